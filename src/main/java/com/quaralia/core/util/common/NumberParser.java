/*
 * Parses an int after trimming, so " 42 " gives 42. Null, empty, non-numeric or out-of-range text
 * gives defaultValue.
 */
package com.quaralia.core.util.common;

/**
 * Number parsing with a fallback.
 */
public class NumberParser {

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

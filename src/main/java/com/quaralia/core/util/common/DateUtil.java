/*
 * Formats a date by pattern in the default locale; a new SimpleDateFormat per call means no
 * instance is shared across threads.
 */
package com.quaralia.core.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

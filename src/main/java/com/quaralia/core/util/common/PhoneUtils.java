package com.quaralia.core.util.common;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for a mainland mobile number (11 digits starting with 1).
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}

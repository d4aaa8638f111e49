/*
 * Stores the gesture lock's on flag and a SHA-256 hex digest of the pattern in SharedPrefs, never
 * the pattern itself. The lock counts as open only when both values are present, and close removes
 * both.
 */
package com.quaralia.ui.component.lockpattern.util;

import android.text.TextUtils;

import com.quaralia.core.config.SharedPrefs;

import java.security.MessageDigest;

/**
 * 手势密码：开关状态与图案（只保存图案的哈希）
 */
public class GestureLockUtil {
    private static final String KEY_OPEN = "gesture_lock_open";
    private static final String KEY_PATTERN = "gesture_lock_pattern";

    public static boolean isOpen() {
        return "1".equals(SharedPrefs.getConfigValue(KEY_OPEN)) && !TextUtils.isEmpty(SharedPrefs.getConfigValue(KEY_PATTERN));
    }

    public static void open() {
        SharedPrefs.setConfigValue(KEY_OPEN, "1");
    }

    public static void close() {
        SharedPrefs.remove(KEY_OPEN);
        SharedPrefs.remove(KEY_PATTERN);
    }

    /**
     * 保存图案（如 "0124"，格子序号 0-8）
     */
    public static void savePattern(String pattern) {
        SharedPrefs.setConfigValue(KEY_PATTERN, hash(pattern));
    }

    public static boolean checkPattern(String pattern) {
        // An empty stored value never matches, so a digest that failed and came back empty cannot
        // unlock.
        String saved = SharedPrefs.getConfigValue(KEY_PATTERN);
        return !TextUtils.isEmpty(saved) && saved.equals(hash(pattern));
    }

    private static String hash(String pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each of the 32 digest bytes gives two characters,
                // 64 in all; byte 0x0a gives "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Answers whether the device has fingerprint hardware and enrolled fingerprints, and keeps the
 * user's on/off switch for fingerprint unlock as a stored config value. The device checks go
 * through getManager with the application context. The switch only reads and writes SharedPrefs
 * and never consults the device.
 */
package com.quaralia.ui.component.lockfinger.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.config.SharedPrefs;

/**
 * 指纹解锁：开关状态，设备能力取自系统的指纹服务
 */
public class FingerLockUtil {
    private static final String KEY_OPEN = "finger_lock_open";

    /**
     * Returns null below API 23, where the fingerprint service does not exist, so the two checks
     * below test for null first.
     */
    public static FingerprintManager getManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * 设备有指纹硬件
     */
    public static boolean isSupported() {
        FingerprintManager manager = getManager(AppManager.getApplication());
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * 设备已录入指纹
     */
    public static boolean hasFingerprints() {
        FingerprintManager manager = getManager(AppManager.getApplication());
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static boolean isOpen() {
        return "1".equals(SharedPrefs.getConfigValue(KEY_OPEN));
    }

    public static void open() {
        SharedPrefs.setConfigValue(KEY_OPEN, "1");
    }

    public static void close() {
        SharedPrefs.remove(KEY_OPEN);
    }
}

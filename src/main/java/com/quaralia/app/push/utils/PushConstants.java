/*
 * Holds the preference keys, string markers, request codes and permission list shared by the push
 * and app classes. The fields are static and not final, so an assignment anywhere changes the
 * value for every reader.
 */
package com.quaralia.app.push.utils;

public class PushConstants {
    public static String KEY_COMPLEX_PASSWORD = "complexpassword";
    public static String KEY_IS_DEBUG_PANEL = "ejs_isDebugPanel";
    /**
     * Used both as a notification-link query parameter name and as a SharedPrefs key:
     * OA_PushTranslater writes it, and PushRouter reads it and clears it after launching.
     */
    public static String KEY_ANDROID_ENTER = "androidenter";
    /**
     * KEY_PAGE_URL is the SharedPrefs key for the pending page; KEY_URL on the next line is the
     * query parameter whose value is copied into it.
     */
    public static String KEY_PAGE_URL = "pageUrl";
    public static String KEY_URL = "url";
    public static String KEY_LAST_APP_CONFIG = "lastAppConfig";
    public static String KEY_LAST_PUSH_REGISTER = "lastPushRegister";
    public static String KEY_LAST_APP_CONFIG_KEYS = "lastAppConfigKeys";
    public static String KEY_IS_STATIC = "isStatic";
    public static String KEY_LAST_STATIC = "LastStatic";
    public static String CLASSIC_STYLE = "classic";
    public static String KEY_NEED_STATIC_CARD = "need_staticcard";
    public static String KEY_PUSH_TOKEN_HW = "pushTokenHw";//华为token

    public static String ANDROID_SUFFIX = ";android";
    public static String EMPTY_STRING = "";
    public static String KEY_LAST_USER_INFO_TIME = "lastGetUserInfoTime";

    public static int DEFAULT_REQUEST_CODE = 99;
    public static int PERMISSION_REQUEST_CODE = 10001;

    /**
     * 应用中使用到的权限列表
     */
    public static String[] REQUIRED_PERMISSIONS = {
            // Launcher
            "com.android.launcher.permission.READ_SETTINGS",
            "com.android.launcher.permission.WRITE_SETTINGS",
            // 系统设置单权限
            "android.permission.WRITE_SETTINGS",
            // 定位单权限
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            // 网络单权限
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            // 设备信息及存储权限
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
}

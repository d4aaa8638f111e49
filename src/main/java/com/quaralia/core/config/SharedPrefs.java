package com.quaralia.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.core.application.AppManager;

/**
 * The app's one key/value store: config from the init reply, user data and app state. A missing
 * key reads as "".
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "frm_config";
    private static final String KEY_TEMP_URL = "key_TempUrl";

    private static SharedPreferences getPrefs() {
        return AppManager.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getConfigValue(String key) {
        String value = getPrefs().getString(key, "");
        return value == null ? "" : value;
    }

    public static void setConfigValue(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            getPrefs().edit().putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    /**
     * The platform address typed into the server setting, tried once at the next start.
     */
    public static String getTempUrl() {
        return getConfigValue(KEY_TEMP_URL);
    }

    public static void setTempUrl(String url) {
        setConfigValue(KEY_TEMP_URL, url);
    }

    public static void clearTempUrl() {
        remove(KEY_TEMP_URL);
    }
}

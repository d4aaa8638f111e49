package com.quaralia.core.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.plugin.manager.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The login session: user info, session token, platform address and version. Everything is kept
 * in SharedPrefs and read from there on each call.
 */
public class UserSession {
    private static final String KEY_USER_INFO = "key_UserInfo";
    private static final String KEY_TOKEN = "key_Token";
    private static final String KEY_PLATFORM_URL = "key_SessionPlatformURL";
    private static final String KEY_PLATFORM_VERSION = "key_PlatformVersion";
    private static final String KEY_HEAD_URL = "ejs_headurl";
    private static final String KEY_PREFIX = "key_Modules_";
    /**
     * The config keys the init reply's commonparams bring.
     */
    private static final String[] CONFIG_KEYS = {"login_url", "tip-rest-url", "home_url", "search_url", "trade_url",
            "communication_url", "transaction_search_url", "interaction_search_url", "android_qdy_url", "conceal_url",
            "identityauthor_url", "feedback_url", "collection_url", "vip_url", "mymessage_url", "cooperation_url",
            "carecord_url", "myorder_url", "app-apk-hash", "app-init-jump-url", "entermenuparams", "home_cards"};

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * The user info object, empty when no user is stored.
     */
    public JSONObject getUserInfo() {
        String json = SharedPrefs.getConfigValue(KEY_USER_INFO);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public void setUserInfo(String json) {
        SharedPrefs.setConfigValue(KEY_USER_INFO, json);
    }

    public String getLoginUser() {
        return getUserInfo().optString("loginid");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            SharedPrefs.setConfigValue(KEY_TOKEN, UUID.randomUUID().toString());
        } else {
            clearToken();
        }
    }

    public String getToken() {
        return SharedPrefs.getConfigValue(KEY_TOKEN);
    }

    public void clearToken() {
        SharedPrefs.remove(KEY_TOKEN);
    }

    public boolean isPluginEnabled(String pluginId) {
        return PluginManager.getInstance().isRegistered(pluginId);
    }

    /**
     * The platform address: the stored setting, else the build's R.string.platform_url.
     */
    public String getPlatformUrl() {
        String url = SharedPrefs.getConfigValue(KEY_PLATFORM_URL);
        return TextUtils.isEmpty(url) ? getString("platform_url") : url;
    }

    public void setPlatformUrl(String url) {
        SharedPrefs.setConfigValue(KEY_PLATFORM_URL, url);
    }

    public String getAppKey() {
        return getString("app_key");
    }

    public String getPlatformVersion() {
        String version = SharedPrefs.getConfigValue(KEY_PLATFORM_VERSION);
        return TextUtils.isEmpty(version) ? "0" : version;
    }

    public void setPlatformVersion(String version) {
        SharedPrefs.setConfigValue(KEY_PLATFORM_VERSION, version);
    }

    /**
     * Removes the config the platform sent at init.
     */
    public void clearConfig() {
        for (String key : CONFIG_KEYS) {
            SharedPrefs.remove(key);
        }
        SharedPrefs.remove(KEY_PLATFORM_VERSION);
    }

    /**
     * The values are read from SharedPrefs on every call, so new config is seen at once.
     */
    public void reloadConfig() {
    }

    public String getHeadUrl() {
        return SharedPrefs.getConfigValue(KEY_HEAD_URL);
    }

    /**
     * Prefix of the per-user keys (followed by the login id).
     */
    public String getKeyPrefix() {
        return KEY_PREFIX;
    }

    private static String getString(String name) {
        Context context = AppManager.getApplication();
        int id = ResManager.getStringInt(name);
        return id == 0 ? "" : context.getString(id);
    }
}

/*
 * Runs the app start-up configuration request and keeps the values the start screen reads. The
 * constructor reads the stored platform URL and app key, creates the init request, registers it
 * with the activity control and loads the jump URL and first-launch flag. initApp clears the user
 * session when both stored values are set and differ from the session's, then sends the request.
 * The reply is written into preferences and the session, and refreshConfig is run again so the
 * getters match.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.common.AppSession;
import com.quaralia.app.contract.init.InitContract;
import com.quaralia.app.request.RequestFactory;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class InitModel implements InitContract {
    private boolean hasFirstLaunch;
    private String jumpUrl;
    private String platformUrl;
    private String appKey;
    private Call<ResponseBody> initRequest;

    public InitModel(ActivityControl activityControl) {
        platformUrl = SharedPrefs.getConfigValue("key_PlatformURL");
        appKey = SharedPrefs.getConfigValue("key_AppKey");
        initRequest = RequestFactory.getInitRequest();
        activityControl.addCall(initRequest);
        refreshConfig();
    }

    @Override
    public boolean isUserLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    @Override
    public boolean isFirstLaunch() {
        return hasFirstLaunch;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public void initApp(Context activity, final ResponseCallback callback) {
        // Both parts must hold: the stored URL and key are each non-empty and each differs from
        // the session's value. If only one of them differs, the session is kept.
        if (!TextUtils.isEmpty(platformUrl) && !platformUrl.equals(UserSession.getInstance().getPlatformUrl())
            && !TextUtils.isEmpty(appKey) && !appKey.equals(UserSession.getInstance().getAppKey())) {
            AppSession appSession = AppSession.getInstance();
            if (appSession != null) {
                appSession.reset();
            }
            UserSession.getInstance().clearConfig();
            UserSession.getInstance().clearToken();
            UserSession.getInstance().setUserInfo(null);
            UserSession.getInstance().setPlatformUrl("");
            UserSession.getInstance().setLoggedIn(false);
            refreshConfig();
        }

        if (initRequest == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        // A request object that isExecuted() reports as used is replaced by its copy from clone() before reuse.
        if (initRequest.isExecuted()) {
            initRequest = initRequest.clone();
        }
        new SimpleRequest(activity, initRequest, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // A null body returns without calling callback.
                if (jsonObject == null) return;
                if (jsonObject.has("commonparams")) {
                    JsonObject commonParams = jsonObject.get("commonparams").getAsJsonObject();
                    // Each common parameter is saved under its own key. A non-empty
                    // "app-init-jump-url" also notifies AppSession, and the session reloads its
                    // config once, after the loop.
                    for (Map.Entry<String, JsonElement> entry : commonParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue().getAsString();
                        if (TextUtils.equals("app-init-jump-url", key) && !TextUtils.isEmpty(value)) {
                            AppSession.onInitJumpUrl();
                        }
                        SharedPrefs.setConfigValue(key, value);
                    }

                    UserSession.getInstance().reloadConfig();
                }

                if (jsonObject.has("entermenuparams")) {
                    SharedPrefs.setConfigValue("entermenuparams", jsonObject.get("entermenuparams").toString());
                }

                // The session's URL and key are saved back, so the next initApp compares against
                // the values from this reply.
                platformUrl = UserSession.getInstance().getPlatformUrl();
                appKey = UserSession.getInstance().getAppKey();
                SharedPrefs.setConfigValue("key_PlatformURL", platformUrl);
                SharedPrefs.setConfigValue("key_AppKey", appKey);

                refreshConfig();
                callback.onResponse(null);
            }

            @Override
            public void onFailure(int errCode, String errDesc, @Nullable JsonObject errData) {
                callback.onFailure(errCode, errDesc, errData);
            }
        }).call();
    }

    @Override
    public void preloadConfig(Context activity) {
        String tempUrl = SharedPrefs.getTempUrl();
        if (TextUtils.isEmpty(tempUrl) || "release".equals("debug")) {
            return;
        }
        Call<ResponseBody> request = RequestFactory.getTempInitRequest(tempUrl);

        new SimpleRequest(activity, request, new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                SharedPrefs.clearTempUrl();
            }

            @Override
            public void onFailure(int errCode, String errDesc, @Nullable JsonObject errData) {
            }
        }).call();
    }

    /**
     * hasFirstLaunch stays true while "key_isFirst" has no stored value.
     */
    public void refreshConfig() {
        jumpUrl = SharedPrefs.getConfigValue("app-init-jump-url");
        hasFirstLaunch = TextUtils.isEmpty(SharedPrefs.getConfigValue("key_isFirst"));
    }
}

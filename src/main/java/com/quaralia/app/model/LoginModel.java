/*
 * Holds main-screen state after login and starts the follow-up calls. The constructor reads the
 * "fromLogin" extra and chooses an IM plugin and an SSO plugin from those enabled in the session.
 * loadUserInfo fetches the user's info and records the platform version. refreshToken and login
 * forward to the chosen plugin's server action.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.contract.login.LoginContract;
import com.quaralia.app.request.RequestFactory;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONObject;

public class LoginModel implements LoginContract {
    private boolean fromLogin;
    private boolean firstCheck;

    private int pageIndex;
    private List<MainPageBean> mainPages;

    private String ssoType;
    private String imType;

    private Call<ResponseBody> userInfoRequest;

    public LoginModel(Intent intent) {
        fromLogin = false;
        firstCheck = true;
        pageIndex = 0;
        // fromLogin is true only when the extra is present with the int value 1.
        if (intent != null && intent.hasExtra("fromLogin")) {
            fromLogin = 1 == intent.getIntExtra("fromLogin", 0);
        }
        // qim is checked first, then fastmsg, then ccim; with none enabled imType stays null.
        if (UserSession.getInstance().isPluginEnabled("qim")) {
            imType = "qim";
        } else if (UserSession.getInstance().isPluginEnabled("fastmsg")) {
            imType = "fastmsg";
        } else if (UserSession.getInstance().isPluginEnabled("ccim")) {
            imType = "ccim";
        }

        if (UserSession.getInstance().isPluginEnabled("sso")) {
            ssoType = "sso";
        }
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public List<MainPageBean> getMainPages() {
        return mainPages;
    }

    @Override
    public void setMainPages(List<MainPageBean> mainPages, int pageIndex) {
        this.mainPages = mainPages;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public boolean takeFirstFlag() {
        if (firstCheck) {
            firstCheck = false;
            return true;
        }
        return false;
    }

    @Override
    public void loadUserInfo(final Context activity, final ResponseCallback callback) {
        if (userInfoRequest == null) {
            JSONObject userinfo = UserSession.getInstance().getUserInfo();
            userInfoRequest = RequestFactory.getUserInfoRequest(userinfo.optString("loginid"), userinfo.optString("userguid"), userinfo.optString("displayname"));
        }
        if (userInfoRequest == null) {
            callback.onResponse(null);
            return;
        }
        if (userInfoRequest.isExecuted()) {
            userInfoRequest = userInfoRequest.clone();
        }
        new SimpleRequest(activity, userInfoRequest, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    int code = data.get("code").getAsInt();
                    String desc = data.get("desc").getAsString();
                    // The version defaults to "0" unless the reply has a primitive "version". It
                    // is saved before the code is checked, so replies with codes 1001 to 1003
                    // still store it. Those three codes go to onFailure with the reply as data,
                    // and any other code goes to onResponse.
                    String version = "0";
                    if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                        version = data.get("version").getAsString();
                    }
                    UserSession.getInstance().setPlatformVersion(version);
                    SharedPrefs.setConfigValue("key_PlatformVersion", version);
                    if (code == 1001 || code == 1002 || code == 1003) {
                        callback.onFailure(code, desc, data);
                    } else {
                        callback.onResponse(data);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                if (callback != null) {
                    callback.onResponse(errData);
                }
            }
        }).setAutoRefreshToken(false).call();
    }

    @Override
    public void refreshToken(Context activity, final ResponseCallback callback) {
        if (TextUtils.isEmpty(ssoType)) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "refreshToken");
        PluginManager.getInstance().invoke(activity, ssoType + ".provider.serverOperation", params, callback);
    }

    @Override
    public void login(Context activity, final ResponseCallback callback) {
        if (TextUtils.isEmpty(imType)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "login");
        PluginManager.getInstance().invoke(activity, imType + ".provider.serverOperation", params, callback);
    }
}

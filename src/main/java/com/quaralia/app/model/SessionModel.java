/*
 * Holds the signed-in user's login id and clears or disconnects the session. clearLoginInfo wipes
 * the session's user info and token and blanks the kept id. disconnectMessage closes the app's
 * connection and, when the message plugin is enabled, asks it to close its local database.
 */
package com.quaralia.app.model;

import com.quaralia.app.common.AppSession;
import com.quaralia.app.contract.account.AccountContract;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.manager.PluginManager;

import java.util.HashMap;
import java.util.Map;

public class SessionModel implements AccountContract {
    private String loginId;
    private String imType;

    public SessionModel() {
        loginId = UserSession.getInstance().getUserInfo().optString("loginid");
        if (UserSession.getInstance().isPluginEnabled("qim")) {
            imType = "qim";
        } else if (UserSession.getInstance().isPluginEnabled("ccim")) {
            imType = "ccim";
        }
    }

    @Override
    public String getLoginId() {
        return loginId;
    }

    @Override
    public void clearLoginInfo() {
        UserSession.getInstance().setUserInfo(null);
        UserSession.getInstance().clearToken();
        loginId = "";
    }

    @Override
    public void disconnectMessage() {
        AppSession.disconnect();

        // 关闭消息插件
        if (UserSession.getInstance().isPluginEnabled("message")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "disconnectDb");
            // Uses the application context and a null callback, so the plugin's result is not
            // reported.
            PluginManager.getInstance().invoke(AppManager.getApplication(), "message.provider.localOperation", params, null);
        }
    }
}

package com.quaralia.stubs.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.plugin.PluginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the contact plugin of the larger product ("contact.provider.serverOperation"). It
 * keeps each user's password in memory (seeded below; an unknown user has the initial password) and
 * editPersonalPwd changes the logged-in user's one. ChangePwdActivity puts the old and the new
 * password under the same (redacted) key, so only the value put last, the new one, arrives here: it
 * is refused when empty or when it is the stored password already.
 */
public class ContactPlugin extends PluginBase {
    public static final String INITIAL_PASSWORD = "111111";
    /** Passwords by login id. */
    public static final Map<String, String> passwords = new HashMap<>();

    static {
        passwords.put("13800000001", "zs2024");
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkParams(params, callback))
            return;
        if ("editPersonalPwd".equals(params.get("method"))) {
            String loginId = UserSession.getInstance().getUserInfo().optString("loginid");
            String password = params.get("");
            String stored = passwords.containsKey(loginId) ? passwords.get(loginId) : INITIAL_PASSWORD;
            if (!checkRequired(loginId, callback) || !checkRequired(password, callback)) {
                return;
            }
            if (TextUtils.equals(password, stored)) {
                if (callback != null) {
                    callback.onFailure(200, "新密码不能与原密码相同", null);
                }
                return;
            }
            passwords.put(loginId, password);
            if (callback != null) {
                callback.onResponse(new JsonObject());
            }
        } else {
            onMethodNotFound(callback);
        }
    }
}

/*
 * Builds, without sending, the request for the current user's module list on the platform.
 */
package com.quaralia.app.api;

import com.quaralia.app.request.RequestFactory;
import com.quaralia.core.util.common.UserSession;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The module list request.
 */
public class ModuleApi {

    public static Call<ResponseBody> getModuleList() {
        PlatformApi api = RequestFactory.getApi(UserSession.getInstance().getPlatformUrl());
        // A null result means no api exists for the platform URL, so callers must check it.
        if (api == null) {
            return null;
        }
        JSONObject userInfo = UserSession.getInstance().getUserInfo();
        JsonObject params = new JsonObject();
        // optString gives an empty string for a missing field, so the params still build, with
        // blank ids.
        params.addProperty("userguid", userInfo.optString("userguid"));
        params.addProperty("loginid", userInfo.optString("loginid"));
        return api.getModuleList(params.toString());
    }
}

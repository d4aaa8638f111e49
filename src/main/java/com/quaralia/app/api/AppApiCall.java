/*
 * Builds, without sending, the platform request for update info about this Android app version.
 */
package com.quaralia.app.api;

import com.quaralia.core.application.AppManager;
import com.quaralia.app.request.RequestFactory;
import com.quaralia.core.util.common.AppUtil;
import com.quaralia.core.util.common.UserSession;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The update check request.
 */
public class AppApiCall {

    public static Call<ResponseBody> getUpdateInfo() {
        PlatformApi api = RequestFactory.getApi(UserSession.getInstance().getPlatformUrl());
        // A null result means no api exists for the platform URL, so callers must check before
        // enqueuing.
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        // The body is one JSON string such as {"platform":"android","versionname":…}.
        params.addProperty("platform", "android");
        params.addProperty("versionname", AppUtil.getVersionName(AppManager.getApplication()));
        return api.getUpdateInfo(params.toString());
    }
}

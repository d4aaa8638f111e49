package com.quaralia.app.api;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.util.common.AppUtil;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The update check request.
 */
public class AppApiCall {

    public static Call<ResponseBody> getUpdateInfo() {
        String url = UserSession.getInstance().getPlatformUrl();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        PlatformApi api = ApiClient.create(url, PlatformApi.class, new SecurityParam());
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("platform", "android");
        params.addProperty("versionname", AppUtil.getVersionName(AppManager.getApplication()));
        return api.getUpdateInfo(params.toString());
    }
}

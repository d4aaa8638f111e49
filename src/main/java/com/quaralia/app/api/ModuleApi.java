package com.quaralia.app.api;

import com.quaralia.core.net.ApiClient;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The module list request.
 */
public class ModuleApi {

    public static Call<ResponseBody> getModuleList() {
        String url = UserSession.getInstance().getPlatformUrl();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        PlatformApi api = ApiClient.create(url, PlatformApi.class, new SecurityParam());
        if (api == null) {
            return null;
        }
        JSONObject userInfo = UserSession.getInstance().getUserInfo();
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userInfo.optString("userguid"));
        params.addProperty("loginid", userInfo.optString("loginid"));
        return api.getModuleList(params.toString());
    }
}

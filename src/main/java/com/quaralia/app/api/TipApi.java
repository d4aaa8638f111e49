package com.quaralia.app.api;

import com.quaralia.app.request.RequestFactory;
import com.quaralia.core.util.common.UserSession;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The tip count request, sent to the tip service named in the init config.
 */
public class TipApi {

    /**
     * tipTypes lists the tip types, each followed by ";".
     */
    public static Call<ResponseBody> getTipCount(String tipRestUrl, String tipTypes) {
        PlatformApi api = RequestFactory.getApi(tipRestUrl);
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        params.addProperty("tiptypes", tipTypes);
        return api.getTipCount(params.toString());
    }
}

/*
 * Creates Retrofit calls to the platform API. Each method builds the service for a base address,
 * either the saved platform address or a temporary one, then packs its parameters into a JSON
 * string. The call it returns has not been executed yet.
 */
package com.quaralia.app.request;

import com.quaralia.app.api.PlatformApi;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Builders of the start-up and user requests to the platform. Each returns an unexecuted Call, or
 * null when no client can be made for the address.
 */
public class RequestFactory {

    /**
     * A null address becomes "", and a trailing slash is added when missing, as Retrofit base URLs
     * require. Example: "x/rest" becomes "x/rest/" and null becomes "/". The result is null
     * whenever ApiClient.create gives null.
     */
    public static PlatformApi getApi(String url) {
        if (url == null) {
            url = "";
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return ApiClient.create(url, PlatformApi.class, new SecurityParam());
    }

    private static String getInitParams() {
        JsonObject params = new JsonObject();
        // The init request sends only the app key, as {"appkey": ...}.
        params.addProperty("appkey", UserSession.getInstance().getAppKey());
        return params.toString();
    }

    public static Call<ResponseBody> getInitRequest() {
        PlatformApi api = getApi(UserSession.getInstance().getPlatformUrl());
        return api == null ? null : api.getInitConfig(getInitParams());
    }

    public static Call<ResponseBody> getTempInitRequest(String tempUrl) {
        // Same init request, but against an address that has not been saved yet, so the address
        // can be tested before it is used.
        PlatformApi api = getApi(tempUrl);
        return api == null ? null : api.getInitConfig(getInitParams());
    }

    public static Call<ResponseBody> getUserInfoRequest(String loginid, String userguid, String displayname) {
        PlatformApi api = getApi(UserSession.getInstance().getPlatformUrl());
        if (api == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("loginid", loginid);
        params.addProperty("userguid", userguid);
        params.addProperty("displayname", displayname);
        // The three values are sent as one JSON string. A null value is added to the JSON as null.
        return api.getUserInfo(params.toString());
    }
}

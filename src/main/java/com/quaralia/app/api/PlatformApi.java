package com.quaralia.app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The platform's endpoints. As with SX_Api, each request is one JSON string in the form field
 * "params", and the base URL must end in "/".
 */
public interface PlatformApi {

    @FormUrlEncoded
    @POST("getInitConfig")
    Call<ResponseBody> getInitConfig(@Field("params") String params);

    @FormUrlEncoded
    @POST("getUserInfo")
    Call<ResponseBody> getUserInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("getUpdateInfo")
    Call<ResponseBody> getUpdateInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("getModuleList")
    Call<ResponseBody> getModuleList(@Field("params") String params);

    @FormUrlEncoded
    @POST("getTipCount")
    Call<ResponseBody> getTipCount(@Field("params") String params);
}

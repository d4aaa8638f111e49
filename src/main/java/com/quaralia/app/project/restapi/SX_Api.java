/*
 * Declares the server endpoints as Retrofit calls with paths relative to the base URL given to
 * ApiClient. All but one are form-encoded POSTs whose single field "params" carries a JSON string
 * built by SX_ApiCall. The upload sends multipart parts instead. Every call returns the raw
 * ResponseBody, so callers parse the reply themselves.
 */
package com.quaralia.app.project.restapi;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Method names follow the server path names. Adding an endpoint means adding a matching builder in
 * SX_ApiCall.
 */
public interface SX_Api {

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("GetSendYZM")
    Call<ResponseBody> getSendYZM(@Field("params") String params);

    /**
     * 根据手机号登录
     */
    @FormUrlEncoded
    @POST("GetUserLoginAndZX")
    Call<ResponseBody> getUserLoginAndZX(@Field("params") String params);


    /**
     * 根据电话号码--查询微信绑定的个人信息
     */
    @FormUrlEncoded
    @POST("TB_WXLoginUser")
    Call<ResponseBody> getTB_WXLoginUser(@Field("params") String params);


    /**
     * 个人信息修改--注册微信推送的属性
     */
    @FormUrlEncoded
    @POST("TB_WXLoginUserSave")
    Call<ResponseBody> getTB_WXLoginUserSave(@Field("params") String params);


    /**
     * 获取首页广告
     */
    @FormUrlEncoded
    @POST("GetADV")
    Call<ResponseBody> getADV(@Field("params") String params);


    /**
     * 获取首页推荐关键字
     */
    @FormUrlEncoded
    @POST("GetDingYueKeyWordList")
    Call<ResponseBody> getDingYueKeyWordList(@Field("params") String params);


    /**
     * 查询当前用户登录历史
     */
    @FormUrlEncoded
    @POST("Get_LoginLog")
    Call<ResponseBody> getLoginLog(@Field("params") String params);


    /**
     * 得到查询token
     */
    @FormUrlEncoded
    @POST("GetUserTokenForAD")
    Call<ResponseBody> getUserTokenForAD(@Field("params") String params);


    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("GetUserLoginOut")
    Call<ResponseBody> getUserLoginOut(@Field("params") String params);


    /**
     * 根据GIUD查询已经上传的文件
     */
    @FormUrlEncoded
    @POST("GetAttachList")
    Call<ResponseBody> getAttachList(@Field("params") String params);


    /**
     * 删除文件
     */
    @FormUrlEncoded
    @POST("deleteattach_clientguid_v7")
    Call<ResponseBody> deleteattach_clientguid_v7(@Field("params") String params);


    /**
     * 上传文件
     */
    @Multipart
    @POST("SX_uploadattach_v7")
    Call<ResponseBody> uploadattach_v7(@Part() List<MultipartBody.Part> parts);


    /**
     * 查询消息数量角标
     */
    @FormUrlEncoded
    @POST("GetApp_NotReadList")
    Call<ResponseBody> getApp_NotReadList(@Field("params") String params);


    /**
     * 记录点击表
     */
    @FormUrlEncoded
    @POST("Get_DianJi")
    Call<ResponseBody> get_DianJi(@Field("params") String params);


    /**
     * 获取数字监察是否支付
     */
    @FormUrlEncoded
    @POST("GetSSJCisZF")
    Call<ResponseBody> getSSJCisZF(@Field("params") String params);


}

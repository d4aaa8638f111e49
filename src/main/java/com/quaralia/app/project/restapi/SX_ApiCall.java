/*
 * Builds each request to the login server and returns an unexecuted Retrofit Call. Every method
 * follows the same steps. It gets an SX_Api service for the URL stored under login_url, returns
 * null if none is available, and fills a JSON object that starts with the request token. It then
 * sends that object's text as the params field. Identity comes from the session's userguid plus
 * stored config values. Device fields are derived from device info, and upload builds multipart
 * parts instead of JSON.
 */
package com.quaralia.app.project.restapi;

import android.content.Context;

import retrofit2.Call;

import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.device.KeyboardUtils;
import com.quaralia.core.util.security.SecurityParam;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class SX_ApiCall {

    /**
     * 获取服务器地址
     */
    private static String getBaseUrl() {
        // Reads the platform URL from the session and adds a trailing slash, because Retrofit base
        // URLs must end in "/". A value ending in "api" becomes "api/".
        String serverIp = UserSession.getInstance().getPlatformUrl();
        if (!serverIp.endsWith("/")) {
            serverIp = serverIp + "/";
        }
        return serverIp;
    }


    /**
     * Every request method passes this key, so all endpoints share one configured base URL.
     */
    private static final String Key_login_url = "login_url";

    /**
     * 获取GetBaseUrl_data数据
     */
    private static String getPostUrlByKey(String key) {
        // The stored value must not be null. The slash is appended only when missing, so a value
        // already ending in "/" is returned unchanged.
        String getBaseUrl_data = SharedPrefs.getConfigValue(key);
        if (!getBaseUrl_data.endsWith("/")) {
            getBaseUrl_data = getBaseUrl_data + "/";
        }
        return getBaseUrl_data;
    }


    /**
     * 发送验证码
     */
    public static Call<ResponseBody> getSendYZM(String telephone) {

        // Callers must handle a null Call, which is returned when ApiClient gives no service. The
        // same check opens every method below.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();

        // Each request body carries this token as its first field.
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("telephone", telephone);

        postData.addProperty("type", "1");
        // The JSON is sent as text inside the params form field, not as a JSON body.
        return api.getSendYZM(postData.toString());
    }


    /**
     * 根据手机号登录
     */
    public static Call<ResponseBody> getUserLoginAndZX(Context context, String telephone, String identifyCode, String foriden) {

        // Sends the number, the code and the foriden flag along with device details.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());
        postData.addProperty("telephone", telephone);
        postData.addProperty("identifycode", identifyCode);
        postData.addProperty("foriden", foriden);
        // phonetype is derived from the device info string. devicenumber needs the caller's
        // context.
        postData.addProperty("phonetype", SX_CommomUtils.getDeviceType(KeyboardUtils.getDeviceInfo()));
        postData.addProperty("devicenumber", KeyboardUtils.getDeviceNumber(context));
        return api.getUserLoginAndZX(postData.toString());
    }


    /**
     * 根据电话号码--查询微信绑定的个人信息
     */
    public static Call<ResponseBody> getTB_WXLoginUser() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());
        // Here the telephone comes from the session's user info, while later methods read it from
        // the stored ejs_telephone value.
        postData.addProperty("telephone", UserSession.getInstance().getUserInfo().optString("telephone"));
        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        return api.getTB_WXLoginUser(postData.toString());
    }


    /**
     * 个人信息修改--注册微信推送的属性
     */
    public static Call<ResponseBody> getTB_WXLoginUserSave(String key, String value) {

        // Sends all four profile fields in one save; the switch below picks which one takes the
        // new value.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        // The telephone sent here is the stored ejs_telephone config value.
        postData.addProperty("telephone", SharedPrefs.getConfigValue("ejs_telephone"));

        // The server expects all four profile fields every time: the field named by key takes
        // value, and the other three are resent from their stored ejs_ values. Any other key
        // sends only the token, userguid and telephone.
        switch (key) {
            case "address":
                postData.addProperty("idname", SharedPrefs.getConfigValue("ejs_idname"));
                postData.addProperty("address", value);
                postData.addProperty("danweiname", SharedPrefs.getConfigValue("ejs_danweiname"));
                postData.addProperty("unitcode", SharedPrefs.getConfigValue("ejs_unitcode"));
                break;
            case "idname":
                postData.addProperty("idname", value);
                postData.addProperty("address", SharedPrefs.getConfigValue("ejs_address"));
                postData.addProperty("danweiname", SharedPrefs.getConfigValue("ejs_danweiname"));
                postData.addProperty("unitcode", SharedPrefs.getConfigValue("ejs_unitcode"));
                break;
            case "danweiname":
                postData.addProperty("idname", SharedPrefs.getConfigValue("ejs_idname"));
                postData.addProperty("address", SharedPrefs.getConfigValue("ejs_address"));
                postData.addProperty("danweiname", value);
                postData.addProperty("unitcode", SharedPrefs.getConfigValue("ejs_unitcode"));
                break;
            case "unitcode":
                postData.addProperty("idname", SharedPrefs.getConfigValue("ejs_idname"));
                postData.addProperty("address", SharedPrefs.getConfigValue("ejs_address"));
                postData.addProperty("danweiname", SharedPrefs.getConfigValue("ejs_danweiname"));
                postData.addProperty("unitcode", value);
                break;
        }

        return api.getTB_WXLoginUserSave(postData.toString());
    }


    /**
     * 获取首页广告
     */
    public static Call<ResponseBody> getADV() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        // Requests the first page with up to five adverts.
        postData.addProperty("currentpageindex", "1");
        postData.addProperty("pagesize", "5");
        postData.addProperty("postersite", "2");
        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        return api.getADV(postData.toString());
    }


    /**
     * 获取首页推荐关键字
     */
    public static Call<ResponseBody> getDingYueKeyWordList() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        // Identifies the user by the session's userguid only.
        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("iskeyword", "0");
        return api.getDingYueKeyWordList(postData.toString());
    }


    /**
     * 查询当前用户登录历史
     */
    public static Call<ResponseBody> getLoginLog(Context context) {

        // The context is needed only to read the device number.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("telephone", SharedPrefs.getConfigValue("ejs_telephone"));
        postData.addProperty("phonetype", SX_CommomUtils.getDeviceType(KeyboardUtils.getDeviceInfo()));
        postData.addProperty("devicenumber", KeyboardUtils.getDeviceNumber(context));
        return api.getLoginLog(postData.toString());
    }

    /**
     * 得到查询token
     */
    public static Call<ResponseBody> getUserTokenForAD(String deviceNumber) {

        // The caller supplies the device number instead of it being read from a context.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("telephone", SharedPrefs.getConfigValue("ejs_telephone"));
        postData.addProperty("phonetype", SX_CommomUtils.getDeviceType(KeyboardUtils.getDeviceInfo()));
        postData.addProperty("devicenumber", deviceNumber);
        return api.getUserTokenForAD(postData.toString());
    }


    /**
     * 退出登录
     */
    public static Call<ResponseBody> getUserLoginOut(String deviceNumber) {

        // Logout sends userguid and device details but no telephone.
        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("phonetype", SX_CommomUtils.getDeviceType(KeyboardUtils.getDeviceInfo()));
        postData.addProperty("devicenumber", deviceNumber);
        return api.getUserLoginOut(postData.toString());
    }


    /**
     * 根据GIUD查询已经上传的文件
     */
    public static Call<ResponseBody> getAttachList() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        // clientguid is filled with the user's userguid. list, delete and upload all send the same
        // cliengtag constant.
        postData.addProperty("clientguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("attachguid", "");
        postData.addProperty("cliengtag", "J740");
        return api.getAttachList(postData.toString());
    }


    /**
     * 删除文件
     */
    public static Call<ResponseBody> deleteattach_clientguid_v7() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        // The request names the attachments only by clientguid and cliengtag.
        postData.addProperty("clientguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        postData.addProperty("cliengtag", "J740");
        return api.deleteattach_clientguid_v7(postData.toString());
    }


    /**
     * 上传文件
     */
    public static Call<ResponseBody> uploadattach_v7(String type, File file) {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();


        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse(type), file);
        // type is sent both as this field and as the file part's media type, such as "image/jpeg".
        // OkHttp's MediaType.parse returns null for a malformed string, leaving the file part
        // without a content type.
        MultipartBody.Part part1 = MultipartBody.Part.createFormData("piccontenttype", type);
        // The server receives the local file name from file.getName() as the upload's filename.
        MultipartBody.Part part2 = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part3 = MultipartBody.Part.createFormData("cliengtag", "J740");
        // clientguid and userguid both carry the session's userguid.
        MultipartBody.Part part4 = MultipartBody.Part.createFormData("clientguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        MultipartBody.Part part5 = MultipartBody.Part.createFormData("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));

        // Parts are added in a fixed order: content type, file, tag, then the two ids.
        parts.add(part1);
        parts.add(part2);
        parts.add(part3);
        parts.add(part4);
        parts.add(part5);

        return api.uploadattach_v7(parts);
    }


    /**
     * 查询消息数量角标
     */
    public static Call<ResponseBody> getApp_NotReadList() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        // Asks for the unread counts of the current user only.
        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        return api.getApp_NotReadList(postData.toString());
    }


    /**
     * 记录点击表
     */
    public static Call<ResponseBody> get_DianJi(String modelType) {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        // The caller supplies modeltype, which names the module whose click is recorded.
        postData.addProperty("modeltype", modelType);
        return api.get_DianJi(postData.toString());
    }


    /**
     * 获取数字监察是否支付
     */
    public static Call<ResponseBody> getSSJCisZF() {

        SX_Api api = ApiClient.create(getPostUrlByKey(Key_login_url), SX_Api.class, new SecurityParam());
        if (api == null) {
            return null;
        }

        JsonObject postData = new JsonObject();
        postData.addProperty("token", SX_CommomUtils.getSXRequestToken());

        postData.addProperty("userguid", UserSession.getInstance().getUserInfo().optString("userguid"));
        // zhifumokuai is fixed to "1" for every check.
        postData.addProperty("zhifumokuai", "1");

        return api.getSSJCisZF(postData.toString());
    }


}

/*
 * Changes the user's profile photo. It checks the chosen file, takes its extension and uploads it
 * through the project API. On success it drops the cached head image and saves the returned file
 * path. Local check failures reach the caller through onFailure with code -1, and request failures
 * are passed on unchanged.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.contract.photo.PhotoContract;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.contact.api.ContactApiCall;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.UserSession;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class PhotoModel extends BaseModel implements PhotoContract {
    public PhotoModel(Context context) {
        super(context);
    }

    @Override
    public void updatePersonalPhoto(String picpath, ResponseCallback callback) {
        // A missing file fails with code -1 and the file_not_found text before any upload. The
        // extension keeps its dot, so "/sdcard/a.jpg" gives ".jpg".
        File file = new File(picpath);
        if (!file.exists()) {
            callback.onFailure(-1, context.getString(R.string.file_not_found), null);
        } else {
            String piccontenttype = picpath.substring(picpath.lastIndexOf("."), picpath.length());
            Map<String, String> params = new HashMap<>();
            params.put("method", "updatePersonalPhoto");
            // 图片扩展名
            params.put("piccontenttype", piccontenttype);
            // 图片全路径
            params.put("picpath", picpath);
            // 更新服务器保存的头像
            uploadPhoto(context, UserSession.getInstance().getUserInfo().optString("userguid"), piccontenttype, picpath, callback);
        }
    }

    private void uploadPhoto(Context context, String userguid, String piccontenttype, String picpath, final ResponseCallback<JsonObject> callback) {
        if (!checkParamPresent(userguid, callback) || !checkParamPresent(piccontenttype + picpath, callback)) {
            return;
        }

        // If the path is set and the file exists, the file is uploaded. If the path is set but the
        // file is gone, the request stays null and the caller gets the parameter error. If the
        // path is empty, only the content type is sent through the contact API.
        Call<ResponseBody> uploadRequest = null;
        if (!TextUtils.isEmpty(picpath)) {
            File file = new File(picpath);
            if (file.exists()) {
                uploadRequest = SX_ApiCall.uploadattach_v7(userguid, file);
            }
        } else {
            uploadRequest = ContactApiCall.updatePhoto(userguid, piccontenttype);
        }
        if (uploadRequest == null) {
            reportParamError(callback);
        } else {
            new SimpleRequest(context, uploadRequest, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // 更新头像缓存
                    String key = UserSession.getInstance().getHeadUrl();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // The cached head image, keyed by the head URL, is deleted and removed from the
                    // disk cache so the new photo is reloaded.
                    imageLoader.getDiskCache().get(key).delete();
                    imageLoader.getDiskCache().remove(key);
                    // 更新服务器保存的头像
                    if (jsonObject.has("filepath")) {
                        // The returned "filepath", when present, is stored as the "ejs_headurl"
                        // config value.
                        SharedPrefs.setConfigValue("ejs_headurl", jsonObject.get("filepath").getAsString());
                    }

                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errCode, @Nullable String errDesc, @Nullable JsonObject errData) {
                    if (callback != null) {
                        callback.onFailure(errCode, errDesc, errData);
                    }
                }
            }).call();
        }
    }

    /**
     * Fails the callback with code -1; a null callback is skipped.
     */
    public void reportParamError(ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "参数错误", null);
        }
    }

    /**
     * Only null is rejected and reported; any other value passes, including an empty string.
     */
    public boolean checkParamPresent(Object param, ResponseCallback callback) {
        if (param == null) {
            reportParamError(callback);
            return false;
        }
        return true;
    }
}

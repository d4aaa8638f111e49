/*
 * Opens an app screen chosen by the "method" entry of a string parameter map. invoke reads every
 * known key first, then matches method case-insensitively against five names. The download,
 * contact and file-listing branches start an activity and answer the callback with null. The two
 * selection branches need an Activity context, pass a request code and never answer the callback.
 * invokeWithHost handles only person selection from a Fragment host, and any other method or host
 * kind goes to onMethodNotFound.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.plugin.PluginBase;
import com.google.gson.JsonObject;

import java.util.Map;

public class AppActionPlugin extends PluginBase {

    @Override
    public void invoke(final Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        // When checkParams returns false the call ends here and none of the keys below are read.
        if (!checkParams(params, callback))
            return;

        // A key that is absent yields null, and each on/off flag below counts as true only when
        // its value is exactly "1", so null, "true" or "01" all mean false.
        String method = params.get("method");
        String userguid = params.get("userguid");
        String sequenceid = params.get("sequenceid");
        String url = params.get("url");
        String fileName = params.get("filename");
        String type = params.get("type");
        String redownload = params.get("redownload");
        String autoOpen = params.get("autoopen");
        String autoStart = params.get("autostart");
        String requestCode = params.get("requestcode");
        String singleMode = params.get("issingle");
        String selectedUsers = params.get("selectedusers");
        String unableSelectUsers = params.get("unableselectusers");
        String path = params.get("path");
        String title = params.get("title");
        String groupEnable = params.get("isgroupenable");
        String maxChooseCount = params.get("maxchoosecount");

        // equalsIgnoreCase returns false for a null argument, so a missing method falls through
        // every branch to the final else.
        if ("goDownloadFile".equalsIgnoreCase(method)) {
            // The download starts only when url passes checkRequired; fileName and type may still
            // be null.
            if (checkRequired(url, callback)) {
                DownloadActivity.go(context, url, fileName, type, "1".equals(redownload), "1".equals(autoOpen), "1".equals(autoStart));
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        } else if ("goContactDetail".equalsIgnoreCase(method)) {
            // Either id is enough; when both are null the call is answered as an unknown method,
            // not as a missing parameter.
            if (userguid != null || sequenceid != null) {
                ContactDetailActivity.go(context, userguid, sequenceid);
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else {
                onMethodNotFound(callback);
            }
        } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {
            // path and title are passed on with no required check, so either may be null.
            FileManageActivity.go(context, path, title);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {
            // requestcode is parsed with 0 as the fallback argument, and the callback is not
            // called in this branch.
            FileManageActivity.go((Activity) context, NumberParser.parseInt(requestCode, 0));
        } else if ("goSelectPerson".equalsIgnoreCase(method) && context instanceof Activity) {
            // maxchoosecount is passed on as raw text, while the two flags use null-tolerant
            // TextUtils.equals against "1".
            ChoosePersonActivity.go((Activity) context, TextUtils.equals("1", singleMode), TextUtils.equals("1", groupEnable), maxChooseCount, selectedUsers, unableSelectUsers, NumberParser.parseInt(requestCode, 0));
        } else {
            onMethodNotFound(callback);
        }
    }

    @Override
    public void invokeWithHost(Context context, Map<String, String> params, Object target, ResponseCallback<JsonObject> callback) {
        if (!checkParams(params, callback))
            return;

        String method = params.get("method");
        String singleMode = params.get("issingle");
        String selectedUsers = params.get("selectedusers");
        String unableSelectUsers = params.get("unableselectusers");
        String requestCode = params.get("requestcode");
        String groupEnable = params.get("isgroupenable");
        String maxChooseCount = params.get("maxchoosecount");

        if ("goSelectPerson".equalsIgnoreCase(method) && target instanceof Fragment) {
            ChoosePersonActivity.go((Fragment) target, TextUtils.equals("1", singleMode), TextUtils.equals("1", groupEnable), maxChooseCount, selectedUsers, unableSelectUsers, NumberParser.parseInt(requestCode, 0));
        } else {
            onMethodNotFound(callback);
        }
    }
}

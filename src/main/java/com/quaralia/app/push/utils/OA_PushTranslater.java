/*
 * Trampoline activity opened from a push notification link. It copies the link's url and
 * androidenter query parameters into config SharedPrefs. When the static appRunning flag is true,
 * it routes at once through PushRouter and finishes. Otherwise it cold-starts the launcher
 * activity named in the manifest meta-data, leaving the stored values for a later PushRouter call.
 * This class only reads appRunning, so whatever sets it decides which branch runs.
 */
package com.quaralia.app.push.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.toast.Toaster;

public class OA_PushTranslater extends FrmBaseActivity {

    public static boolean appRunning = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String openUrl = null;
        Uri data = getIntent().getData();
        if (data != null) {
            String url = "";
            // A missing parameter is stored as an empty string rather than null, so PushRouter
            // sees an empty androidenter and falls back to its url branch.
            if (data.getQueryParameter(PushConstants.KEY_URL) != null) {
                url = data.getQueryParameter(PushConstants.KEY_URL);
            }
            String activity = "";
            if (data.getQueryParameter(PushConstants.KEY_ANDROID_ENTER) != null) {
                activity = data.getQueryParameter(PushConstants.KEY_ANDROID_ENTER);
            }
            openUrl = url;
            SharedPrefs.setConfigValue(PushConstants.KEY_PAGE_URL, url);
            SharedPrefs.setConfigValue(PushConstants.KEY_ANDROID_ENTER, activity);
        }
        if (appRunning) {
            //应用已启动，打开页面并finish
            PushRouter.getInstance().openPendingPage(pageControl);
            // finish removes this trampoline so it does not stay in the back stack above the page
            // just opened.
            finish();
        } else {
            //应用未启动，启动默认页面
            SharedPrefs.setConfigValue(PushConstants.KEY_PAGE_URL, openUrl);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // Both meta-data keys must exist: a missing key makes get return null and toString
                // throw, and the catch below handles that.
                String className = appInfo.metaData.get("launcer_act").toString();
                String packName = appInfo.metaData.get("packName").toString();
                intent.setComponent(new ComponentName(packName, className));
                // 新任务中启动，启动页为任务根
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toaster.showError(this, "");
            }
        }
    }
}

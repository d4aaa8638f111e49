/*
 * Opens the page a push notification asked for, using the url and activity class name that
 * OA_PushTranslater stored in config SharedPrefs. When a class name is stored, that activity is
 * started with the url as the "url" extra. Otherwise an http url is opened through the
 * ejs.provider.openNewPage plugin. In both branches the stored values are cleared only after a
 * page is launched, so a call that cannot launch leaves them for a later call.
 */
package com.quaralia.app.push.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.core.config.SharedPrefs;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.ActivityControl;

import java.util.HashMap;
import java.util.Map;

public class PushRouter {

    private static PushRouter instance;

    /**
     * Lazily creates one shared router; the lock is taken only while instance is still null.
     */
    public static PushRouter getInstance() {
        if (instance == null) {
            synchronized (PushRouter.class) {
                if (instance == null) {
                    instance = new PushRouter();
                }
            }
        }
        return instance;
    }

    public void openPendingPage(ActivityControl pageControl) {
        String pageUrl = SharedPrefs.getConfigValue(PushConstants.KEY_PAGE_URL);
        String activity = SharedPrefs.getConfigValue(PushConstants.KEY_ANDROID_ENTER);
        // A stored class name takes priority: its activity starts even if pageUrl does not begin
        // with http, but nothing starts while pageUrl is empty or pageControl is null.
        if (!TextUtils.isEmpty(activity)) {
            Class target;
            try {
                target = Class.forName(activity);
                if (target != null) {
                    //判断不为空
                    if (pageControl != null && !TextUtils.isEmpty(pageUrl)) {
                        Intent intent = new Intent(pageControl.getContext(), target);
                        intent.putExtra("url", pageUrl);
                        SharedPrefs.setConfigValue(PushConstants.KEY_PAGE_URL, "");
                        SharedPrefs.setConfigValue(PushConstants.KEY_ANDROID_ENTER, "");
                        pageControl.getContext().startActivity(intent);
                    }
                }
            } catch (ClassNotFoundException e) {
                // An unknown class name only prints the trace and keeps both stored values, so
                // each later call repeats the same failed lookup.
                e.printStackTrace();
            }
        } else {
            // Without a class name, only urls beginning with "http" open, which includes https;
            // any other url stays stored.
            if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http")) {
                if (pageControl != null) {
                    Map<String, String> params = new HashMap<>(1);
                    params.put("pageurl", pageUrl);
                    PluginManager.getInstance().invoke(pageControl.getContext(), "ejs.provider.openNewPage", params,
                            null);
                    SharedPrefs.setConfigValue(PushConstants.KEY_PAGE_URL, "");
                    SharedPrefs.setConfigValue(PushConstants.KEY_ANDROID_ENTER, "");
                }
            }
        }
    }
}

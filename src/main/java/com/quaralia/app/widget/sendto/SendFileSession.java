/*
 * Holds, for the whole process, the path of a file to be shared and the chat plugin that will
 * receive it. The provider is chosen once, when the singleton is first built, by checking qim,
 * then fastmsg, then ccim, and stays empty if none is enabled. openSendPage finishes every
 * activity AppManager tracks and ctx itself, then starts the main intent with the file path. ctx
 * must therefore be an Activity.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.core.application.AppManager;
import com.quaralia.core.util.common.IntentUtil;
import com.quaralia.core.util.common.UserSession;

public class SendFileSession {
    private static volatile SendFileSession instance;
    public String fileUrl = "";

    public String provider = "";


    public SendFileSession() {
        if (UserSession.getInstance().isPluginEnabled("qim")) {
            provider = "qim";
        } else if (UserSession.getInstance().isPluginEnabled("fastmsg")) {
            provider = "fastmsg";
        } else if (UserSession.getInstance().isPluginEnabled("ccim")) {
            provider = "ccim";
        }
    }

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads.
     */
    public static SendFileSession getInstance() {
        if (instance == null) {
            synchronized (SendFileSession.class) {
                if (instance == null) {
                    instance = new SendFileSession();
                }
            }
        }
        return instance;
    }

    public void openSendPage(Context ctx) {
        //kill all
        for (Activity act : AppManager.getInstance().getActivityList()) {
            act.finish();
        }
        try {
            Intent intent = IntentUtil.getMainIntent(ctx);
            intent.putExtra("sendto_sendfileurl", fileUrl);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Activity) ctx).finish();
    }

    public Boolean hasFileUrl() {
        return !TextUtils.isEmpty(fileUrl);
    }

    public void clearFileUrl() {
        fileUrl = "";
    }
}

/*
 * Checks that a pay response reaches the web page that began the pay. First, the manifest aliases
 * for both entry activities under the app package must target this package's classes. Then each
 * response code must become a JavaScript answer on the page held by SX_EJSAPI.call. The loop runs
 * a success, then a user cancel, each with a fresh callback and entry activity.
 */
package com.pelverel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.quaralia.app.project.restapi.SX_EJSAPI;
import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's pay result reaches the page that started the pay.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultAnswersThePageCallback() throws Exception {
        // WeChat answers at <package>.wxapi.*
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String entry : new String[]{"WXEntryActivity", "WXPayEntryActivity"}) {
            ActivityInfo info = pm.getActivityInfo(new ComponentName("com.quaralia.app", "com.quaralia.app.wxapi." + entry), 0);
            assertEquals("com.pelverel.wxapi." + entry, info.targetActivity);
        }

        WebView page = new WebView(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        PayResp resp = new PayResp();
        String[] answers = new String[2];
        for (int i = 0; i < 2; i++) {
            // A fresh callback each round, so each answer is read from the page this round set up.
            SX_EJSAPI.call = new Callback(page, "pay");
            resp.errCode = i == 0 ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
            entry.onResp(resp);
            // The entry activity closes itself as soon as it has handled the response.
            assertTrue(entry.isFinishing());
            // The answer is run on the main looper, so it is drained before the last evaluated
            // script is read.
            shadowOf(Looper.getMainLooper()).idle();
            answers[i] = shadowOf(page).getLastEvaluatedJavascript();
        }
        // Success must answer with code 1 and a user cancel with code 0 in the answer's JSON.
        assertTrue(answers[0], answers[0].contains("\"code\":1"));
        assertTrue(answers[1], answers[1].contains("\"code\":0"));
    }
}

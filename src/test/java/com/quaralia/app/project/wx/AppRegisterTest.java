/*
 * Checks that the manifest routes WeChat's refresh broadcast to AppRegister. It then checks that
 * calling AppRegister's onReceive leaves, as the newest sent broadcast, the register action with
 * the registerapp URI for the app id.
 */
package com.quaralia.app.project.wx;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatRefreshRegistersTheAppId() {
        // WeChat's refresh broadcast reaches AppRegister, which registers the app id with WeChat through its SDK.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        // Only the first matching receiver is checked, so the manifest must list AppRegister ahead
        // of any other receiver for this action.
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        // onReceive is called directly; the query above only proves the manifest entry and
        // delivers nothing.
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is taken, so broadcasts sent earlier in the run do not affect the
        // check.
        Intent register = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }
}

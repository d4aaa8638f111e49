package com.quaralia.app.project.wx;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.pelverel.wxapi.WXEntryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatRegisterAndEntry() {
        // WeChat's refresh broadcast reaches AppRegister, which registers with the real WeChat SDK (no WeChat here).
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        assertTrue(entry.isFinishing());
    }
}

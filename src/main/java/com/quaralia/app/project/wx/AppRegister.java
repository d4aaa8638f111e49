/*
 * Broadcast receiver that creates a WeChat API instance on every broadcast it receives and
 * registers the app's id with WeChat.
 */
package com.quaralia.app.project.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app id goes through registerApp instead of being passed here; false turns off
        // signature checking.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}

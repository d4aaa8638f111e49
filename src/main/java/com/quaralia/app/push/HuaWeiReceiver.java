/*
 * Receives Huawei HMS push callbacks. Whenever a message arrives through either onPushMsg
 * overload, it posts an EventMessage with code 4098 on the default EventBus before handing the
 * message to PushReceiver. The token, state and event overrides only delegate to the base class.
 */
package com.quaralia.app.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.quaralia.core.receiver.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class HuaWeiReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Subscribers receive only the event code, not the message bytes or bundle. The post
        // happens before super, so it is already sent even if the base handling throws.
        EventBus.getDefault().post(new EventMessage(4098));
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushMsg(Context context, byte[] data, String msgId) {
        EventBus.getDefault().post(new EventMessage(4098));
        super.onPushMsg(context, data, msgId);
    }
}

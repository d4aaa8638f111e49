/*
 * Sends the push receive broadcast with a JSON payload given as bytes. Through an EventBus
 * subscriber, it checks that exactly one EventMessage of type 4098 is posted.
 */
package com.quaralia.app.push;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.receiver.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiReceiverTest {

    /**
     * Collects every EventMessage delivered to this instance while it is registered on the default
     * bus.
     */
    private final List<EventMessage> received = new ArrayList<>();

    @Subscribe
    public void onReceiveMsg(EventMessage msg) {
        received.add(msg);
    }

    @Test
    public void pushMessagePostsEvent4098() {
        // Registration has to come before the broadcast, and the finally block unregisters even if
        // sending throws, so the default bus holds no reference to this instance in later tests.
        EventBus.getDefault().register(this);
        try {
            // The push broadcast reaches HuaWeiReceiver through its manifest entry.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                    .putExtra("msg_data", "{\"title\":\"新消息\"}".getBytes()));
            // Broadcast delivery is queued on the main looper, so idling it runs the receiver, and
            // any posting it does, before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, received.size());
        assertEquals(4098, received.get(0).type);
    }
}

/*
 * Checks that the pay bridge call starts PayActivity with an order string under the "key" extra.
 * An empty argument yields a mock app-pay order that ends unpaid, and a given order is passed on
 * unchanged. callNative makes the bridge call and asserts which screen started, and each test then
 * inspects that intent.
 */
package com.pelverel;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quaralia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayNativeModuleTest {

    private Intent callNative(String ps) {
        Application app = RuntimeEnvironment.getApplication();
        new PayNativeModule(new ReactApplicationContext(app)).rnCallNative(ps);
        // Reads the launch Robolectric recorded, so the bridge call must come before it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void emptyCallPaysMockOrderAndStaysUnpaid() throws Exception {
        Intent intent = callNative("");
        String order = intent.getStringExtra("key");
        // MockUtil's order: the app-pay parameters, URL-encoded; its placeholder key cannot sign, so the sign is empty.
        assertTrue(order, order.contains("method=alipay.trade.app.pay") && order.contains("app_id=YOUR_APP_ID"));
        assertTrue(order, order.contains("sign_type=RSA2") && order.endsWith("&sign="));

        // The screen is built from the bridge's own intent so it pays exactly the order checked
        // above.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.tv_pay_result);
        String paying = result.getText().toString();
        // Waits up to 200 rounds of 10 ms, about two seconds, for the result text to move off its
        // initial value. Each round runs queued main-looper work, where the result is posted.
        for (int i = 0; i < 200 && paying.equals(result.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("未支付"));
    }

    @Test
    public void givenOrderIsPassedOn() {
        assertEquals("app_id=1&sign=abc", callNative("app_id=1&sign=abc").getStringExtra("key"));
    }
}

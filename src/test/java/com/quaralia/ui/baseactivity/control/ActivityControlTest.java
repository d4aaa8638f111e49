/*
 * Checks that FrmBaseActivity's pageControl cancels the calls given to addCall when the activity
 * is destroyed. A plain Retrofit call to a MockWebServer, whose reply is held back 300 ms, is
 * registered and started through SimpleRequest. The activity is then taken through pause, stop and
 * destroy before the reply can arrive, and neither callback may run.
 */
package com.quaralia.ui.baseactivity.control;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityControlTest {

    /**
     * With no converter factory, Retrofit can still return ResponseBody, so this bare interface is
     * enough to make a real call.
     */
    interface Api {
        @POST("ping")
        Call<ResponseBody> ping();
    }

    /**
     * A call registered with addCall is cancelled when its page is destroyed: the reply that comes
     * afterwards reaches no callback.
     */
    @Test
    public void addedCallStaysSilentAfterDestroy() throws Exception {
        MockWebServer server = new MockWebServer();
        // The reply is queued before start() and delayed 300 ms, leaving time to destroy the
        // activity while the call is open.
        server.enqueue(new MockResponse().setBody("{\"ok\":true,\"data\":{}}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        server.start();
        try {
            ActivityController<FrmBaseActivity> controller = Robolectric.buildActivity(FrmBaseActivity.class).setup();
            Call<ResponseBody> call = new Retrofit.Builder().baseUrl(server.url("/")).build().create(Api.class).ping();
            controller.get().pageControl.addCall(call);
            // Counts calls to both callbacks; any callback at all fails the test.
            final int[] replies = new int[1];
            new SimpleRequest<JsonObject>(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    replies[0]++;
                }

                @Override
                public void onFailure(int code, String text, JsonObject data) {
                    replies[0]++;
                }
            }).call();
            // Waits until the request has reached the server, so destroy cancels a call in flight
            // rather than one not yet sent.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));

            controller.pause().stop().destroy();
            // 600 ms outlasts the 300 ms body delay, and idling runs anything posted to the main
            // thread before the count is checked.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, replies[0]);
        } finally {
            // Runs even when an assertion fails, so the server port is released.
            server.shutdown();
        }
    }
}

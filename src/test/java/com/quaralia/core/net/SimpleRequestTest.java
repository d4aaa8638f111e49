/*
 * Exercises SimpleRequest on Retrofit calls that ApiClient.create builds against a MockWebServer.
 * Each callback appends an Object[] to the shared results list, and await takes these out in order
 * while idling the main looper, so the tests can check both what a callback got and which thread
 * it ran on. The first test checks that the envelope's data is parsed into the callback's type
 * argument, either an object or a list. The second covers an ok:false reply, an HTTP error and a
 * null call. The third checks that a call cancelled in flight reaches neither callback.
 */
package com.quaralia.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.app.project.bean.SX_ImgBean;
import com.quaralia.app.project.bean.SX_YzmBean;
import com.quaralia.app.project.restapi.SX_Api;
import com.quaralia.core.util.security.SecurityParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class SimpleRequestTest {
    private MockWebServer server;
    private SX_Api api;
    /**
     * Shapes vary by callback: [data, ranOnMainThread], [data], [errorCode] or [errorCode,
     * errorText, errorData], and ["response", data] for an unexpected success in failures().
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        api = ApiClient.create(server.url("/").toString(), SX_Api.class, new SecurityParam());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void reply(int status, String body) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
    }

    /**
     * Waits at most about five seconds, idling the main looper each round; with nothing recorded,
     * remove(0) throws and the test fails here.
     */
    private Object[] await() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    @Test
    public void payloadsFollowTheCallbackType() throws Exception {
        reply(200, "{\"ok\":true,\"message\":\"\",\"data\":{\"foriden\":\"f1\"}}");
        new SimpleRequest<SX_YzmBean>(api.getSendYZM("{}"), new ResponseCallback<SX_YzmBean>() {
            @Override
            public void onResponse(SX_YzmBean data) {
                // Records whether the callback ran on the main looper; r[1] must be true.
                results.add(new Object[]{data, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onFailure(int errorCode, String errorText, JsonObject errorData) {
                results.add(new Object[]{errorCode});
            }
        }).call();
        Object[] r = await();
        assertEquals("f1", ((SX_YzmBean) r[0]).getForiden());
        assertEquals(true, r[1]);

        reply(200, "{\"ok\":true,\"message\":\"\",\"data\":[{\"url\":\"u1\"},{\"url\":\"u2\"}]}");
        // Here the type argument is a list, so the two-element data array is expected back as two
        // SX_ImgBean in the same order, the second with url "u2".
        new SimpleRequest<List<SX_ImgBean>>(api.getADV("{}"), new ResponseCallback<List<SX_ImgBean>>() {
            @Override
            public void onResponse(List<SX_ImgBean> data) {
                results.add(new Object[]{data});
            }

            @Override
            public void onFailure(int errorCode, String errorText, JsonObject errorData) {
                results.add(new Object[]{errorCode});
            }
        }).call();
        List<?> list = (List<?>) await()[0];
        assertEquals(2, list.size());
        assertEquals("u2", ((SX_ImgBean) list.get(1)).getUrl());
    }

    /**
     * A success is recorded as ["response", data], so if a failure case succeeds, r[0] holds a
     * string and the integer assertions fail.
     */
    private ResponseCallback<JsonObject> failures() {
        return new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                results.add(new Object[]{"response", data});
            }

            @Override
            public void onFailure(int errorCode, String errorText, JsonObject errorData) {
                results.add(new Object[]{errorCode, errorText, errorData});
            }
        };
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        // HTTP 200 with ok false must still reach onFailure, with the HTTP status as the code, the
        // body's message as the text and its data object as errorData.
        reply(200, "{\"ok\":false,\"message\":\"验证码错误\",\"data\":{\"left\":\"4\"}}");
        new SimpleRequest<JsonObject>(api.getUserLoginAndZX("{}"), failures()).call();
        Object[] r = await();
        assertEquals(200, r[0]);
        assertEquals("验证码错误", r[1]);
        assertEquals("4", ((JsonObject) r[2]).get("left").getAsString());

        // For HTTP 500 the message is still expected from the body, and a null data gives a null
        // errorData.
        reply(500, "{\"ok\":false,\"message\":\"服务器错误\",\"data\":null}");
        new SimpleRequest<JsonObject>(api.getLoginLog("{}"), failures()).call();
        r = await();
        assertEquals(500, r[0]);
        assertEquals("服务器错误", r[1]);
        assertNull(r[2]);

        // Nothing is queued on the server for this case: a null call is expected to fail with -1
        // without any request being sent.
        new SimpleRequest<JsonObject>(null, failures()).call();
        assertEquals(-1, await()[0]);
    }

    @Test
    public void cancelledCallStaysSilent() throws Exception {
        // The body is held back 300 ms so the call is still open when it is cancelled.
        server.enqueue(new MockResponse().setBody("{\"ok\":true,\"data\":{}}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        Call<ResponseBody> call = api.getLoginLog("{}");
        new SimpleRequest<JsonObject>(call, failures()).call();
        // Blocks until the request has reached the server, so cancel() hits a call in flight
        // rather than one not yet sent.
        server.takeRequest(5, TimeUnit.SECONDS);
        call.cancel();
        // 600 ms outlasts the 300 ms delay, and idling then runs anything posted to the main
        // thread, so an empty results list means neither callback fired.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}

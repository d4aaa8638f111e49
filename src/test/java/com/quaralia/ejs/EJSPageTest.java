/*
 * Opens the page screen through PluginManager with "ejs.provider.openNewPage" and then talks to
 * the page's WebView through JSBridge, the way a page script would. openPage checks that the
 * plugin answered during invoke and started EJSPageActivity as a new task, then builds that
 * activity from the captured intent and returns the fragment in fl_ejs_page. callFromPage calls
 * the bridge object registered on the WebView, idles the main looper and returns the last script
 * evaluated, which answer parses into the code, msg and result the page's callback receives.
 */
package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.app.project.utils.SX_ShareDialog;
import com.quaralia.app.project.view.SX_EJSFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSPageActivity;
import com.quaralia.plugin.manager.PluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EJSPageTest {
    private static final String URL = "http://127.0.0.1/page.html";

    /** Opens the page screen through the ejs plugin, as MinePresenter and the others do. */
    private SX_EJSFragment openPage() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", URL);
        // A one-element array lets the anonymous callback set the flag; asserting it right after
        // invoke shows the callback ran before invoke returned.
        final boolean[] answered = {false};
        PluginManager.getInstance().invoke(app, "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorText, JsonObject errorData) {
            }
        });
        assertTrue(answered[0]);
        // Robolectric records activity starts made on the application; Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EJSPageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the captured intent gives it the same extras the plugin put
        // in.
        EJSPageActivity page = Robolectric.buildActivity(EJSPageActivity.class, started).setup().get();
        return (SX_EJSFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_ejs_page);
    }

    /** Calls the bridge entry as a page does, and returns what the page got back. */
    private String callFromPage(WebView wv, String module, String method, String params, String callbackId) {
        // The shadow returns the object that was registered with addJavascriptInterface under
        // JSBridge.NAME; calling it directly runs on the test thread, and idling then runs
        // whatever it posted.
        JSBridge bridge = (JSBridge) shadowOf(wv).getJavascriptInterface(JSBridge.NAME);
        bridge.call(module, method, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(wv).getLastEvaluatedJavascript();
    }

    @Test
    public void openNewPageShowsThePageUrl() {
        assertTrue(UserSession.getInstance().isPluginEnabled("ejs"));
        SX_EJSFragment fragment = openPage();
        assertEquals(URL, shadowOf(fragment.getEjsWebView()).getLastLoadedUrl());
    }

    /** The answer the page's callback gets: ejs._callback("id", {code, msg, result}). */
    private JSONObject answer(String js, String callbackId) throws Exception {
        // The script is passed as the assertion message so a mismatch shows the whole script. The
        // substring runs from the first '{' up to the last ')', so
        // window.ejs&&ejs._callback("c1",{"code":1}) yields {"code":1}.
        assertTrue(js, js.startsWith("window.ejs&&ejs._callback(\"" + callbackId + "\","));
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf(')')));
    }

    @Test
    public void bridgeAnswersPageCalls() throws Exception {
        SX_EJSFragment fragment = openPage();
        WebView wv = fragment.getEjsWebView();
        Activity activity = fragment.getActivity();

        JSONObject reply = answer(callFromPage(wv, "moduleName", "getToken", "{}", "c1"), "c1");
        assertEquals(1, reply.getInt("code"));
        // The token handed to the page must equal the one SX_CommomUtils gives.
        assertEquals(SX_CommomUtils.getSXRequestToken(), reply.getJSONObject("result").getString("token"));

        reply = answer(callFromPage(wv, "moduleName", "nosuch", "{}", "c2"), "c2");
        // An unknown method is answered with code 0.
        assertEquals(0, reply.getInt("code"));

        // no WeChat under Robolectric: the SDK says pay is not supported
        reply = answer(callFromPage(wv, "moduleName", "startWXPay", "{}", "c3"), "c3");
        assertEquals("该手机不支持微信支付!", reply.getString("msg"));

        // The download reply is not checked; instead the activity is expected to start a chooser
        // wrapping an intent whose data is the file URL.
        callFromPage(wv, "moduleName", "download", "{\"url\":\"http://127.0.0.1/f.pdf\"}", "c4");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://127.0.0.1/f.pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        callFromPage(wv, "moduleName", "share", "{\"url\":\"http://127.0.0.1/a.html\",\"title\":\"公告\"}", "c5");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SX_ShareDialog && dialog.isShowing());
        // Choosing ll_friends must dismiss the dialog and start a chooser whose shared text
        // contains the page URL.
        dialog.findViewById(R.id.ll_friends).performClick();
        assertFalse(dialog.isShowing());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/a.html"));

        // a page that registers the back event gets it instead of the page closing
        callFromPage(wv, "event", "registerEvent", "{\"key\":\"OnClickNbBack\"}", "c6");
        // Once OnClickNbBack is registered, the back button must reach the page as a script naming
        // that event, and the activity must stay open.
        fragment.onNbBack();
        assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("'OnClickNbBack'"));
        assertFalse(fragment.getActivity().isFinishing());
    }
}

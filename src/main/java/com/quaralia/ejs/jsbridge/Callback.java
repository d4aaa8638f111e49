/*
 * Sends one result back to the page. applySuccess and applyFail build the {code,msg,result}
 * object, and apply posts a call to ejs._callback with the JSON-quoted id. Only a weak reference
 * to the WebView is held, so a result that arrives after the view is gone is dropped.
 */
package com.quaralia.ejs.jsbridge;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 一次页面调用的回调：把结果 {"code":1|0,"msg":"...","result":{...}} 交给页面的 ejs._callback(id, 结果)。
 * 可在任意线程、在调用之后的任意时刻使用。
 */
public class Callback {
    private final WeakReference<WebView> webViewRef;
    private final String callbackId;

    public Callback(WebView webView, String callbackId) {
        this.webViewRef = new WeakReference<>(webView);
        this.callbackId = callbackId;
    }

    public void applySuccess() {
        applySuccess(new JSONObject());
    }

    public void applySuccess(JSONObject result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, new JSONObject());
    }

    private void apply(int code, String msg, JSONObject result) {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("code", code);
            res.put("msg", msg == null ? "" : msg);
            res.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String js = "window.ejs&&ejs._callback(" + JSONObject.quote(callbackId) + "," + res + ")";
        // Posting lets apply be called from any thread, since evaluateJavascript has to run on the
        // WebView's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}

/*
 * Handles the shim's ejs.on registration: the name in the "key" parameter is added to the loader's
 * jsEvent set. The call fails when the loader is not an IEJSFragment or has no WebloaderControl
 * yet.
 */
package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.WebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

/**
 * 内置模块 "event"：页面用 ejs.on(事件名, 函数) 注册原生事件（如 OnClickNbBack），之后由原生触发。
 */
public class EventApi implements IBridgeImpl {

    public static void registerEvent(WebLoader loader, EJSWebView webView, JSONObject params, Callback callback) {
        WebloaderControl control = loader instanceof IEJSFragment ? ((IEJSFragment) loader).getWebloaderControl() : null;
        if (control == null) {
            callback.applyFail("页面不支持事件");
            return;
        }
        control.jsEvent.register(params.optString("key"));
        callback.applySuccess();
    }
}

/*
 * Connects page script to native modules. SHIM installs window.ejs, whose call passes module,
 * method, JSON params and a callback id to call here. Calls are posted to the WebView's thread,
 * where dispatch looks the method up in the static module table, parses the params and invokes it
 * reflectively. Each outcome shown, including an unknown method or a thrown exception, reaches the
 * page through a Callback. The module table is static, so a registration applies to every bridge
 * instance.
 */
package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quaralia.ejs.view.WebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * JS桥：页面通过 EJSNative.call(模块, 方法, 参数JSON, 回调id) 调用已注册模块的静态方法，
 * 调用在主线程执行，结果经 Callback 回到页面。
 */
public class JSBridge {
    public static final String NAME = "EJSNative";

    /**
     * 页面加载完成后注入的脚本：ejs.call(模块, 方法, 参数, 回调) 调用原生，ejs.on(事件, 函数) 注册导航栏等事件。
     */
    public static final String SHIM = "(function(){if(window.ejs)return;var n=0,cbs={},evs={};"
            + "window.ejs={call:function(m,f,p,cb){var id='c'+(++n);cbs[id]=cb;" + NAME + ".call(m,f,JSON.stringify(p||{}),id);},"
            + "on:function(e,fn){evs[e]=fn;" + NAME + ".call('event','registerEvent',JSON.stringify({key:e}),'');},"
            + "_callback:function(id,r){var cb=cbs[id];delete cbs[id];if(cb)cb(r);},"
            + "_onEvent:function(e,p){var fn=evs[e];if(fn)fn(p);}};})();";

    private static final Class<?>[] PARAMS = {WebLoader.class, EJSWebView.class, JSONObject.class, Callback.class};
    /**
     * Module name to method name to Method; read and written only through the synchronized
     * register and find.
     */
    private static final Map<String, Map<String, Method>> modules = new HashMap<>();

    static {
        register("event", EventApi.class);
    }

    /**
     * 注册模块：保留类中参数为 (WebLoader, EJSWebView, JSONObject, Callback) 的 public static 方法
     */
    public static synchronized void register(String module, Class<? extends IBridgeImpl> cls) {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : cls.getMethods()) {
            // Only an exact parameter match is kept, so a method with other or extra parameters is
            // skipped silently; getMethods lists public methods, inherited ones included.
            // Registering a module name again replaces its whole table.
            if (Modifier.isStatic(method.getModifiers()) && Arrays.equals(method.getParameterTypes(), PARAMS)) {
                methods.put(method.getName(), method);
            }
        }
        modules.put(module, methods);
    }

    private static synchronized Method find(String module, String method) {
        Map<String, Method> methods = modules.get(module);
        return methods == null ? null : methods.get(method);
    }

    private final WebLoader loader;
    private final EJSWebView webView;

    public JSBridge(WebLoader loader, EJSWebView webView) {
        this.loader = loader;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String module, final String method, final String params, final String callbackId) {
        // JavascriptInterface methods are called off the main thread; posting runs dispatch and
        // the module method on the WebView's UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                dispatch(module, method, params, callbackId);
            }
        });
    }

    private void dispatch(String module, String method, String params, String callbackId) {
        Callback callback = new Callback(webView, callbackId);
        Method target = find(module, method);
        if (target == null) {
            callback.applyFail("未找到接口：" + module + "." + method);
            return;
        }
        try {
            // Null or empty params become {}; malformed JSON throws and is reported as a failure
            // below.
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            target.invoke(null, loader, webView, json, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Method.invoke wraps a module's own exception in InvocationTargetException, so the
            // page sees that cause; other errors report themselves.
            callback.applyFail(e.getCause() != null ? e.getCause().toString() : e.toString());
        }
    }
}

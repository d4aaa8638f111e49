package com.quaralia.ejs.jsbridge;

/**
 * 页面可调用的原生接口模块。模块的方法为 public static void 方法名(WebLoader, EJSWebView, JSONObject, Callback)，
 * 用 JSBridge.register(模块名, 类) 注册。
 */
public interface IBridgeImpl {
}

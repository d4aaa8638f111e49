/*
 * Opens a web page for the plugin call. Once the shared parameter check and the required pageurl
 * check pass, it builds an EJSBean and reads pagestyle as an int, passing the bean's 1 as the
 * fallback. It then starts EJSPageActivity.
 */
package com.quaralia.ejs;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageActivity;
import com.quaralia.plugin.PluginBase;

import java.util.Map;

/**
 * 插件 "ejs"：openNewPage 用参数 pageurl（必填）和 pagestyle 打开网页页面。
 */
public class EJSPlugin extends PluginBase {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkParams(params, callback) || !checkRequired(params.get("pageurl"), callback)) {
            return;
        }
        EJSBean bean = new EJSBean(params.get("pageurl"));
        bean.pageStyle = NumberParser.parseInt(params.get("pagestyle"), bean.pageStyle);
        EJSPageActivity.go(context, bean);
        // The callback gets null right after the start request, not when the page closes.
        if (callback != null) {
            callback.onResponse(null);
        }
    }
}

/*
 * Base of the plugins that PluginManager routes calls to by name. Subclasses implement invoke and
 * use the check helpers to stop early. Each helper reports a failure through the callback with
 * code -1 and returns false, so invoke can simply return.
 */
package com.quaralia.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;

import java.util.Map;

/**
 * 插件：由 PluginManager 按插件名注册，调用 "插件名.provider.操作" 时执行 invoke。
 * 失败都通过回调报告（回调可为空）。
 */
public abstract class PluginBase {

    public abstract void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback);

    /**
     * Default ignores target and runs invoke, so only plugins that need the host override this.
     */
    public void invokeWithHost(Context context, Map<String, String> params, Object target, ResponseCallback<JsonObject> callback) {
        invoke(context, params, callback);
    }

    /**
     * Only a null map fails; an empty map passes, and each value is checked by checkRequired.
     */
    protected boolean checkParams(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (params == null) {
            fail(callback, "参数不能为空");
            return false;
        }
        return true;
    }

    /**
     * Null and "" both fail; a value of only spaces passes.
     */
    protected boolean checkRequired(String value, ResponseCallback<JsonObject> callback) {
        if (TextUtils.isEmpty(value)) {
            fail(callback, "缺少必填参数");
            return false;
        }
        return true;
    }

    protected void onMethodNotFound(ResponseCallback<JsonObject> callback) {
        fail(callback, "未找到对应的方法");
    }

    /**
     * A null callback makes every failure silent.
     */
    private void fail(ResponseCallback<JsonObject> callback, String msg) {
        if (callback != null) {
            callback.onFailure(-1, msg, null);
        }
    }
}

/*
 * Routes a call of the form "plugin.rest" to the plugin registered under the part before the first
 * dot. A single lazily made instance holds the name-to-plugin map. Registration and lookup lock on
 * that instance, while the plugin itself runs outside the lock.
 */
package com.quaralia.plugin.manager;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：插件按名称注册，invoke(context, "插件名.provider.操作", 参数, 回调) 交给该插件处理。
 */
public class PluginManager {
    private static PluginManager instance;

    private final Map<String, PluginBase> plugins = new HashMap<>();

    /**
     * Synchronized so that two threads asking at once still get one instance.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Registering a name again replaces the earlier plugin.
     */
    public synchronized void register(String name, PluginBase plugin) {
        plugins.put(name, plugin);
    }

    public synchronized boolean isRegistered(String name) {
        return plugins.containsKey(name);
    }

    public void invoke(Context context, String action, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // A null action becomes "", which finds a plugin only if one was registered under "".
        String name = action == null ? "" : action;
        // Only the text before the first dot is kept: "map.provider.open" looks up "map", while
        // "map" with no dot is used whole.
        if (name.indexOf('.') >= 0) {
            name = name.substring(0, name.indexOf('.'));
        }
        PluginBase plugin;
        // Only the lookup is locked, so a slow plugin never blocks register or other callers.
        synchronized (this) {
            plugin = plugins.get(name);
        }
        if (plugin == null) {
            // A missing plugin is reported as code -1 with the name that was looked up, and is
            // silent when callback is null.
            if (callback != null) {
                callback.onFailure(-1, "插件不存在：" + name, null);
            }
            return;
        }
        // The whole params map goes to the plugin, and the rest of the action string is not passed
        // on.
        plugin.invoke(context, params, callback);
    }
}

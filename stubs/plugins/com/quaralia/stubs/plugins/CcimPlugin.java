package com.quaralia.stubs.plugins;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.PluginBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM plugin "ccim" of the larger product: openNewPage's goChatting,
 * goChattingSendFile, goOtherClientLogin and serverOperation's login only record each request and
 * answer success with the recorded request; no chat client is rebuilt.
 */
public class CcimPlugin extends PluginBase {
    /** Every request taken, oldest first. */
    public static final List<Map<String, String>> requests = new ArrayList<>();

    private static final List<String> METHODS = Arrays.asList("goChatting", "goChattingSendFile", "goOtherClientLogin", "login");

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkParams(params, callback))
            return;
        if (!METHODS.contains(params.get("method"))) {
            onMethodNotFound(callback);
            return;
        }
        requests.add(new HashMap<>(params));
        if (callback != null) {
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                reply.addProperty(entry.getKey(), entry.getValue());
            }
            callback.onResponse(reply);
        }
    }
}

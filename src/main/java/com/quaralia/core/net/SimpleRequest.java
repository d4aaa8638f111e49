/*
 * Wraps one Retrofit Call. call enqueues it and handleResponse reads the envelope on the network
 * thread. convert then turns the data into the type that getDataType finds on the callback's
 * class. postResponse or postFailure hands the outcome to the main thread. The same SimpleRequest
 * can call again, because an already executed Call is cloned.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Call and hands its reply to a ResponseCallback on the main thread. The reply is the
 * envelope {"ok": true|false, "message": "...", "data": payload}; the payload is turned into the
 * callback's type argument. Errors: -1 for no call, I/O or an unreadable reply; the HTTP status for
 * a non-2xx reply; 200 for ok:false. A cancelled call reports nothing.
 */
public class SimpleRequest<T> {
    private final Call<ResponseBody> call;
    private final ResponseCallback<T> callback;
    private boolean autoRefreshToken = true;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread calls or
     * parses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The Context is not used; this behaves the same as the two-argument constructor.
     */
    public SimpleRequest(Context context, Call<ResponseBody> call, ResponseCallback<T> callback) {
        this(call, callback);
    }

    public SimpleRequest(Call<ResponseBody> call, ResponseCallback<T> callback) {
        this.call = call;
        this.callback = callback;
    }

    /**
     * No token service is present, so a 401 always goes to onFailure; the flag is only kept.
     */
    public SimpleRequest<T> setAutoRefreshToken(boolean autoRefreshToken) {
        this.autoRefreshToken = autoRefreshToken;
        return this;
    }

    public void call() {
        if (call == null) {
            // With no Call there is nothing to cancel, so the failure is posted with a null call
            // and reaches any non-null callback.
            postFailure(null, -1, "请求创建失败", null);
            return;
        }
        // A Retrofit Call can be enqueued only once, so a repeated call() runs a clone while the
        // first run uses the given Call itself.
        final Call<ResponseBody> request = call.isExecuted() ? call.clone() : call;
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
                // Replies to a cancelled call are dropped here and checked again when posted.
                if (!c.isCanceled()) {
                    handleResponse(c, response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> c, Throwable t) {
                if (!c.isCanceled()) {
                    postFailure(c, -1, "网络连接失败", null);
                }
            }
        });
    }

    private void handleResponse(Call<ResponseBody> c, Response<ResponseBody> response) {
        // Non-2xx replies are read from errorBody, so the server's message and data can still
        // reach onFailure.
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        JsonElement root = null;
        try {
            if (body != null) {
                // Any read or parse error leaves root null. On a 2xx reply that becomes a format
                // error; on a non-2xx reply only the HTTP status and reason are reported.
                root = JsonParser.parseString(body.string());
            }
        } catch (Exception e) {
            root = null;
        }
        JsonObject envelope = root != null && root.isJsonObject() ? root.getAsJsonObject() : null;
        String message = envelope != null && envelope.has("message") && envelope.get("message").isJsonPrimitive()
                ? envelope.get("message").getAsString() : null;
        JsonElement data = envelope != null ? envelope.get("data") : null;
        // errorData is passed only when data is a JSON object; an array or primitive payload gives
        // null.
        JsonObject errorData = data != null && data.isJsonObject() ? data.getAsJsonObject() : null;

        if (!response.isSuccessful()) {
            // For example, a 404 whose body is {"message":"gone"} reports (404, "gone", null).
            // Without a readable message, the HTTP reason phrase is used instead.
            postFailure(c, response.code(), message != null ? message : response.message(), errorData);
            return;
        }
        // A 2xx reply must carry a primitive ok; otherwise it is reported as -1, even if the body
        // is valid JSON.
        if (envelope == null || !envelope.has("ok") || !envelope.get("ok").isJsonPrimitive()) {
            postFailure(c, -1, "返回数据格式错误", null);
            return;
        }
        if (!envelope.get("ok").getAsBoolean()) {
            // ok:false on a 2xx reply is reported as code 200 with the server's message, which may
            // be null.
            postFailure(c, 200, message, errorData);
            return;
        }
        final Object result;
        try {
            // convert throws when data does not fit the type, such as an array for a JsonObject
            // callback or a Gson mismatch, and that is reported as a format error too.
            result = convert(data);
        } catch (Exception e) {
            postFailure(c, -1, "返回数据格式错误", null);
            return;
        }
        postResponse(c, result);
    }

    private Object convert(JsonElement data) {
        // A missing or JSON null payload gives null to onResponse, whatever the type.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        Type type = getDataType();
        // Raw, Object or JsonElement callbacks get the element unchanged.
        if (type == null || type == Object.class || type == JsonElement.class) {
            return data;
        }
        if (type == JsonObject.class) {
            return data.getAsJsonObject();
        }
        if (type == JsonArray.class) {
            return data.getAsJsonArray();
        }
        // Any other class or parameterized type, such as List<Module>, is parsed by a new Gson
        // instance.
        return new Gson().fromJson(data, type);
    }

    /**
     * The type argument the callback's class gives ResponseCallback, or null for a raw callback.
     */
    private Type getDataType() {
        if (callback == null) {
            return null;
        }
        // Walks the callback's class and its superclasses, looking only at the interfaces each one
        // names directly. So new ResponseCallback<User>(){...} yields User, while a type variable,
        // a lambda or an interface extending ResponseCallback gives null.
        for (Class<?> cls = callback.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Type t : cls.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ResponseCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
                }
            }
        }
        return null;
    }

    private void postResponse(final Call<ResponseBody> c, final Object result) {
        handler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // The cancel check is repeated because the call may be cancelled between parsing
                // on the network thread and this run. The unchecked cast relies on convert having
                // used T's type.
                if (callback != null && (c == null || !c.isCanceled())) {
                    callback.onResponse((T) result);
                }
            }
        });
    }

    private void postFailure(final Call<ResponseBody> c, final int code, final String text, final JsonObject errorData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && (c == null || !c.isCanceled())) {
                    callback.onFailure(code, text, errorData);
                }
            }
        });
    }
}

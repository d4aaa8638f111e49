package com.quaralia.core.net;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * The answer to a request or a plugin call, delivered on the main thread.
 */
public interface ResponseCallback<T> {

    void onResponse(T data);

    void onFailure(int errorCode, @Nullable String errorText, @Nullable JsonObject errorData);
}

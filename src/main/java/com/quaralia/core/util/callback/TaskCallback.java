package com.quaralia.core.util.callback;

/**
 * The result of a background task, delivered on the main thread.
 */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onError(Throwable e);
}

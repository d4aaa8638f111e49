package com.quaralia.core.net;

/**
 * Notified when data a view shows has changed.
 */
public interface ResponseListener {

    void onResponse(Object data);
}

/*
 * Butter Knife binding that finds the WebView with id wssb_webview, assigns it to
 * SX_WebViewActivity.webView, and clears that field again on unbind.
 */
package com.quaralia.app.project.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.app.R;

/**
 * webview
 */
public class SX_WebViewActivity_ViewBinding implements Unbinder {
    private SX_WebViewActivity target;

    @UiThread
    public SX_WebViewActivity_ViewBinding(SX_WebViewActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SX_WebViewActivity_ViewBinding(SX_WebViewActivity target, View source) {
        this.target = target;

        // Butter Knife throws here if the id is missing or the view is not a WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.wssb_webview, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SX_WebViewActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
    }
}

/*
 * Web view subclass that measures against an almost unlimited height, so it can take its full
 * content height inside a scrolling parent.
 */
package com.quaralia.app.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quaralia.ejs.view.webview.EJSWebView;

public class SX_EJSWebView extends EJSWebView {

    public SX_EJSWebView(Context context) {
        super(context);
    }

    public SX_EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SX_EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is kept; the height becomes AT_MOST a very large bound that still fits
        // the spec's size bits, so the content decides the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

}

/*
 * A WebView that keeps a scrollable parent from stealing its touches while the page inside can
 * scroll. Until setParentScrollView is given a parent, touches are handled as in a plain WebView.
 */
package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 网页容器的WebView。放在可滚动的父布局中时，页面滚动期间父布局不拦截触摸事件。
 */
public class EJSWebView extends WebView {
    private ViewGroup parentScrollView;

    public EJSWebView(Context context) {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentScrollView(ViewGroup parent) {
        this.parentScrollView = parent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no parent set there is nothing to hold back, so the event goes straight to WebView.
        if (parentScrollView != null) {
            // 页面自身能滚动时，触摸期间由页面滚动
            int action = event.getAction();
            // True if the page can move down (1) or up (-1), so a page that can scroll only one
            // way still keeps the gesture.
            boolean pageScrolls = canScrollVertically(1) || canScrollVertically(-1);
            // Blocks the parent's interception for every event of the gesture and lifts the block
            // on ACTION_UP or ACTION_CANCEL, so the parent can scroll again on the next gesture.
            parentScrollView.requestDisallowInterceptTouchEvent(pageScrolls && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}

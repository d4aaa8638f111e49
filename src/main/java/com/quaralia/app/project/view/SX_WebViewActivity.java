/*
 * Opens a carousel item's detail page in a WebView. The title comes from the page_title extra and
 * the address from page_url, with JavaScript enabled.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 网页详情页（首页轮播图详情）：标题取 page_title，加载 page_url
 */
public class SX_WebViewActivity extends FrmBaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.sx_webview_activity);
        setTitle(getIntent().getStringExtra("page_title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links load inside this WebView instead of being passed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("page_url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}

/*
 * Sets up one EJSWebView for a page or card loader and relays WebView callbacks to it: progress
 * goes to the loader's progress bar, titles to its page control, and file-chooser requests through
 * a permission check and an activity result. init installs the clients and the JS bridge, then
 * loads the bean's URL. The host forwards onActivityResult, onRequestPermissionsResult and the
 * lifecycle calls. fileCallback and fileIntent carry one pending file choice across those calls,
 * and jsEvent lets native code fire events into the page's ejs object.
 */
package com.quaralia.ejs.control;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 网页加载控制：设置、进度条、JS桥、页面选择文件、返回、生命周期，以及导航栏等原生事件（jsEvent）。
 */
public class WebloaderControl {
    /**
     * onRequestPermissionsResult never compares this code, so any permission result that arrives
     * while a file choice is pending is taken as the answer to this request.
     */
    public static final int REQUEST_PERMISSION_CODE = 0x3E01;
    private static final int REQUEST_FILE_CODE = 0x3E02;

    public final JSEvent jsEvent = new JSEvent();

    private final IEJSFragment loader;
    private final EJSBean bean;
    private final EJSWebView webView;
    /**
     * The page's pending file-chooser callback: set in onShowFileChooser, answered with a Uri
     * array or null, then cleared.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Kept so that a permission granted later can start the same chooser intent.
     */
    private Intent fileIntent;

    public WebloaderControl(IEJSFragment loader, EJSBean bean, EJSWebView webView) {
        this.loader = loader;
        this.bean = bean;
        this.webView = webView;
    }

    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected after every finished load; the shim returns at once if window.ejs
                // already exists, so a repeated finish keeps the existing handlers.
                view.evaluateJavascript(JSBridge.SHIM, null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar pb = loader.getProgressBar();
                if (pb != null) {
                    pb.setProgress(newProgress);
                    // Hidden once progress reaches 100, shown again when a new load reports less.
                    pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (loader.getPageControl() != null) {
                    loader.getPageControl().setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning false tells WebView this client did not take the request; only a
                // Fragment loader can start the chooser, so EJSCardView, a LinearLayout, gets
                // none.
                if (!(loader instanceof Fragment)) {
                    return false;
                }
                // An earlier request still pending is answered with null before it is replaced, so
                // that page call does not wait forever.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                fileIntent = params.createIntent();
                Fragment fragment = (Fragment) loader;
                // With READ_EXTERNAL_STORAGE already granted the chooser starts at once; otherwise
                // the stored intent waits for onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    fragment.startActivityForResult(fileIntent, REQUEST_FILE_CODE);
                } else {
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
                }
                return true;
            }
        });
        // Added before loadUrl so the first page load already sees EJSNative, which the shim
        // injected on finish calls into.
        webView.addJavascriptInterface(new JSBridge(loader, webView), JSBridge.NAME);
        webView.loadUrl(bean.pageUrl);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseResult gives null for a cancelled chooser; clearing the callback afterwards makes
        // later results with this code ignored.
        if (requestCode == REQUEST_FILE_CODE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no file choice pending, the permission result is ignored.
        if (fileCallback == null) {
            return;
        }
        // Only the first result counts, matching the single permission asked for; an empty array,
        // as after an interrupted request, is treated as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((Fragment) loader).startActivityForResult(fileIntent, REQUEST_FILE_CODE);
        } else {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * 返回：网页能后退时后退，否则（或 closePage 为 true 时）关闭页面
     */
    public void goBack(boolean closePage) {
        if (!closePage && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The activity comes from the page control, so a loader without one, such as a card in a
        // plain AppCompatActivity, finishes nothing here.
        Activity activity = loader.getPageControl() == null ? null : loader.getPageControl().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // The bridge object is removed first; the WebView must not be used after destroy.
        webView.removeJavascriptInterface(JSBridge.NAME);
        webView.destroy();
    }

    /**
     * 原生触发的页面事件，页面用 ejs.on(事件名, 函数) 接收
     */
    public class JSEvent {
        /**
         * Names the page passed to ejs.on. fire does not consult this set, so callers wanting to
         * skip unregistered events check isRegistered; the shim's _onEvent also drops events that
         * have no handler.
         */
        private final Set<String> events = new HashSet<>();

        public void register(String eventName) {
            events.add(eventName);
        }

        public boolean isRegistered(String eventName) {
            return events.contains(eventName);
        }

        public void onClickNbBack() {
            fire("OnClickNbBack", "{}");
        }

        public void onClickNbLeft() {
            fire("OnClickNbLeft", "{}");
        }

        public void onClickNbRight(int index) {
            // The parameter is a JavaScript object literal, not JSON: index 2 yields {which:2}, so
            // the page handler reads p.which as 2.
            fire("OnClickNbRight", "{which:" + index + "}");
        }

        public void onClickCardNbRight(int index) {
            fire("OnClickCardNbRight", "{which:" + index + "}");
        }

        public void onClickNbTitle(int index) {
            fire("OnClickNbTitle", "{which:" + index + "}");
        }

        /**
         * 参数值已由调用方按单引号字符串转义
         */
        public void onSearch(Map<String, Object> params) {
            StringBuilder js = new StringBuilder("{");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A comma precedes every entry but the first, detected by the builder still
                // holding only '{'. Example: kw=abc and type=1 become {kw:'abc',type:'1'} in the
                // map's iteration order; keys are written unquoted and every value becomes a
                // string.
                if (js.length() > 1) {
                    js.append(',');
                }
                js.append(entry.getKey()).append(":'").append(entry.getValue()).append('\'');
            }
            fire("OnSearch", js.append('}').toString());
        }

        private void fire(String eventName, String params) {
            // The window.ejs&& guard turns the event into a no-op when the shim has not run yet,
            // for example before the page finished loading; evaluateJavascript must be called on
            // the UI thread.
            webView.evaluateJavascript("window.ejs&&ejs._onEvent('" + eventName + "'," + params + ")", null);
        }
    }
}

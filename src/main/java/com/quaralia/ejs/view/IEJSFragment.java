/*
 * A web page shown as a fragment or a card exposes the views and controls that drive it, such as
 * its web view, its search bar and its progress bar, and lets callers set its swipe-to-refresh
 * colour, state and enablement; its page control comes from WebLoader.
 */
package com.quaralia.ejs.view;

import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.SearchBar;
import com.quaralia.ui.widget.cardview.CardViewContract;

/**
 * 网页页面（Fragment 或卡片）
 */
public interface IEJSFragment extends WebLoader {
    CardViewContract getCardView();

    WebloaderControl getWebloaderControl();

    EJSWebView getEjsWebView();

    SearchBar getSearchBar();

    EJSBean getEJSBean();

    ProgressBar getProgressBar();

    void setSwipeRefreshColor(int color);

    void setSwipeRefreshing(boolean isRefreshing);

    void setSwipeRefreshEnable(boolean isEnable);
}

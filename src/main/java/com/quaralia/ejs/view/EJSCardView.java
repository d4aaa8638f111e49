/*
 * A card that embeds a web page among native content. The constructor inflates the title bar and
 * appends an EJSWebView with zero height. init then sets the real height, takes the page control
 * from an FrmBaseActivity host, and creates and starts a WebloaderControl. As an IEJSFragment it
 * supplies its web view, bean and control, but returns null for the card view, search bar and
 * progress bar, and ignores swipe-refresh calls.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.baseactivity.control.SearchBar;
import com.quaralia.ui.widget.cardview.CardViewContract;

/**
 * 网页卡片：标题栏（图标、标题）和一个固定高度的网页。网页在构造时创建，init 后加载页面。
 */
public class EJSCardView extends LinearLayout implements IEJSFragment {
    public View titleLayout;
    public EJSWebView ejsWebView;
    private ImageView ivIcon;
    private TextView tvTitle;

    private ActivityControl pageControl;
    private EJSBean bean;
    private WebloaderControl control;

    public EJSCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.ejs_card_view, this, true);
        titleLayout = findViewById(R.id.ll_ejs_card_title);
        ivIcon = (ImageView) findViewById(R.id.iv_ejs_card_icon);
        tvTitle = (TextView) findViewById(R.id.tv_ejs_card_title);
        ejsWebView = new EJSWebView(context);
        // Height 0 until init; a card that is never initialised stays collapsed.
        addView(ejsWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setTitle(String title, String iconUrl) {
        tvTitle.setText(title);
        if (TextUtils.isEmpty(iconUrl)) {
            ivIcon.setVisibility(GONE);
        } else {
            ivIcon.setVisibility(VISIBLE);
            Glide.with(getContext()).load(iconUrl).into(ivIcon);
        }
    }

    public void init(AppCompatActivity activity, EJSBean bean, int height) {
        this.bean = bean;
        // Any other activity leaves pageControl null, so web page titles are not shown and goBack
        // finishes nothing.
        if (activity instanceof FrmBaseActivity) {
            pageControl = ((FrmBaseActivity) activity).pageControl;
        }
        // The cast holds because the constructor added the web view with this class's
        // LayoutParams.
        LayoutParams params = (LayoutParams) ejsWebView.getLayoutParams();
        params.height = height;
        ejsWebView.setLayoutParams(params);
        // Calling init again builds a second control on the same WebView, which reinstalls the
        // clients and reloads the page.
        control = new WebloaderControl(this, bean, ejsWebView);
        control.init();
    }

    /**
     * 卡片高度：heightunit 个单位，每单位 50dp；无法解析时为 1 个单位
     */
    public int getCardHeight(String heightunit) {
        float unit = 1;
        try {
            unit = Float.parseFloat(heightunit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: if dipToPx turns 50dp into 100 px, "3" gives 300 px and "1.5" gives 150; null
        // or "abc" throws, is caught and keeps one unit.
        return (int) (DensityUtil.dipToPx(getContext(), 50) * unit);
    }

    /**
     * 网页卡片没有操作按钮栏，只有标题栏
     */
    public void hideActionBar() {
    }

    @Override
    public ActivityControl getPageControl() {
        return pageControl;
    }

    @Override
    public CardViewContract getCardView() {
        return null;
    }

    @Override
    public WebloaderControl getWebloaderControl() {
        return control;
    }

    @Override
    public EJSWebView getEjsWebView() {
        return ejsWebView;
    }

    @Override
    public SearchBar getSearchBar() {
        return null;
    }

    @Override
    public EJSBean getEJSBean() {
        return bean;
    }

    @Override
    public ProgressBar getProgressBar() {
        // Null, so WebloaderControl skips progress updates for cards.
        return null;
    }

    @Override
    public void setSwipeRefreshColor(int color) {
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
    }

    @Override
    public void setSwipeRefreshEnable(boolean isEnable) {
    }
}

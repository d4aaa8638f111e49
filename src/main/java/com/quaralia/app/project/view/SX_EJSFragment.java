/*
 * Fragment that shows a web page in an SX_EJSWebView driven by WebloaderControl. newInstance
 * stores the EJSBean and a page style, letting an ejs_pagestyle URL query override the bean's
 * style. onActivityCreated sets the layout and reads the bean; initView styles the nav bar from
 * URL query values, then creates and initializes the control around the web view. Lifecycle,
 * result and permission callbacks go to the control, and nav bar taps go to its jsEvent. When
 * cardView is set, the fragment acts as a card whose web view height toggles between minHeight and
 * maxHeight.
 */
package com.quaralia.app.project.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.WebloaderControl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.baseactivity.control.SearchBar;
import com.quaralia.ui.baseactivity.control.SearchNbBar;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.baseactivity.control.ThemeManager;
import com.quaralia.ui.widget.cardview.CardViewContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开网页Fragment
 */
public class SX_EJSFragment extends BaseFragment implements IEJSFragment {
    private SX_EJSWebView wv;
    private ProgressBar pb;
    private WebloaderControl control;
    private EJSBean bean;

    /**
     * Set only by the four-argument newInstance; non-null switches the fragment into card mode.
     */
    public CardViewContract cardView;
    private SearchBar searchBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Web view heights used in card mode: minHeight at start and on collapse, maxHeight on expand.
     */
    private int minHeight;
    private int maxHeight;

    public static SX_EJSFragment newInstance(EJSBean ejsBean) {

        SX_EJSFragment fragment = new SX_EJSFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", ejsBean);
        int pageStyle = ejsBean.pageStyle;
        Uri uri = Uri.parse(ejsBean.pageUrl);
        // A non-empty ejs_pagestyle in the URL replaces the bean's style, with the bean's value
        // passed as the parse fallback; for example "?ejs_pagestyle=2" stores 2.
        if (uri != null) {
            String ejsPageStyle = uri.getQueryParameter("ejs_pagestyle");
            if (!TextUtils.isEmpty(ejsPageStyle)) {
                pageStyle = NumberParser.parseInt(ejsPageStyle, pageStyle);
            }
        }
        args.putInt("pageStyle", pageStyle);
        fragment.setArguments(args);
        return fragment;
    }

    public static SX_EJSFragment newInstance(EJSBean ejsBean, int minHeight, int maxHeight, CardViewContract cardView) {
        SX_EJSFragment fragment = newInstance(ejsBean);
        // These three values live only on this instance, not in the arguments bundle.
        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        fragment.maxHeight = maxHeight;
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.sx_ejs_fragment);
        // Must come before initView, since initNavigator reads bean.pageUrl.
        bean = (EJSBean) getArguments().getSerializable("bean");
        initView();
    }


    protected void initView() {
        initNavigator();
        pb = (ProgressBar) findViewById(R.id.pb);
        // If the view is missing or not an SX_EJSWebView, wv stays null and no control is created.
        try {
            wv = (SX_EJSWebView) findViewById(R.id.wv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wv != null) {
            if (cardView != null) {
                RelativeLayout llContent = (RelativeLayout) findViewById(R.id.llContent);
                llContent.setMinimumHeight(minHeight);
                // A card starts collapsed at minHeight.
                ViewGroup.LayoutParams params = wv.getLayoutParams();
                params.height = minHeight;
                wv.setLayoutParams(params);
                // In card mode the web view is added to llContent if it has no parent yet.
                if (wv.getParent() == null) {
                    llContent.addView(wv);
                }
            }
            // The search bar below is created before control.init() runs.
            control = new WebloaderControl(this, bean, wv);
            if (pageControl != null) {
                if (!(pageControl.getNavBar() instanceof SearchNbBar)) {
                    //当导航栏不是SearchNbBar时，另外加载一个搜索栏
                    searchBar = new SearchBar(pageControl);
                    searchBar.init();
                }
            }

            // Runs after the optional search bar exists, so the control can see it through
            // getSearchBar.
            control.init();
        }
    }

    public void setEJSBean(EJSBean bean) {
        this.bean = bean;
    }

    @Override
    public CardViewContract getCardView() {
        return cardView;
    }

    @Override
    public ActivityControl getPageControl() {
        return pageControl;
    }

    @Override
    public WebloaderControl getWebloaderControl() {
        return control;
    }

    @Override
    public SX_EJSWebView getEjsWebView() {
        return wv;
    }

    @Override
    public SearchBar getSearchBar() {
        return searchBar;
    }

    @Override
    public EJSBean getEJSBean() {
        return bean;
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb;
    }

    /**
     * Swipe refresh requests are ignored here.
     */
    @Override
    public void setSwipeRefreshColor(int color) {
    }

    @Override
    public void setSwipeRefreshing(boolean isRefreshing) {
    }

    @Override
    public void setSwipeRefreshEnable(boolean isEnable) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the control.
        if (control != null) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the control's permission request code is forwarded; any other goes to the base
        // class.
        if (requestCode == WebloaderControl.REQUEST_PERMISSION_CODE && control != null) {
            control.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (control != null) {
            control.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (control != null) {
            control.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Child views are removed from the web view before the base class tears down the view.
        if (wv != null) {
            wv.removeAllViews();
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // The control is destroyed before the base class and cleared after it.
        if (control != null) {
            control.onDestroy();
        }
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (control != null) {
            control = null;
        }
    }


    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        if (cardView != null) {
            // Index 1 expands the card to maxHeight; any other index collapses it to minHeight.
            // The page then gets the card-specific event.
            if (index == 1) {
                ViewGroup.LayoutParams params = wv.getLayoutParams();
                params.height = maxHeight;
                wv.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = wv.getLayoutParams();
                params.height = minHeight;
                wv.setLayoutParams(params);
            }
            control.jsEvent.onClickCardNbRight(index);
        } else {
            control.jsEvent.onClickNbRight(index);
        }
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // A button tagged "close" leaves through the base back handling, skipping the page's
        // left-button event.
        if (view.getTag() != null && "close".equals(view.getTag().toString())) {
            super.onNbBack();
            return;
        }
        control.jsEvent.onClickNbLeft();
    }

    @Override
    public void onNbTitle(View v) {
        super.onNbTitle(v);
        control.jsEvent.onClickNbTitle(0);
    }

    @Override
    public void onNbBack() {
        // If the page registered an OnClickNbBack handler it decides what back does; otherwise the
        // control goes back with false.
        if (control.jsEvent.isRegistered("OnClickNbBack")) {
            control.jsEvent.onClickNbBack();
        } else {
            control.goBack(false);
        }
    }

    //清空搜索文字
    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        control.jsEvent.onSearch(params);
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        //转义javascript中的单引号和反斜杠。
        keyword = keyword.replace("\\", "\\\\");
        keyword = keyword.replace("'", "\\'");
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        control.jsEvent.onSearch(params);
    }

    /**
     * 设置导航
     */
    public void initNavigator() {
        // Reads nav styling from the page URL's query: background color, bottom line and speech
        // start.
        String url = bean.pageUrl;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (pageControl != null && uri != null && pageControl.getNavBar() != null) {
                String ejs_nav_bgcolor = uri.getQueryParameter("ejs_nav_bgcolor");
                String ejs_nav_line = uri.getQueryParameter("ejs_nav_line");
                if (!TextUtils.isEmpty(ejs_nav_bgcolor)) {
                    // Quotes are stripped and only 6 or 8 characters are accepted, then prefixed
                    // with "#" as the top bar background.
                    ejs_nav_bgcolor = ejs_nav_bgcolor.replace("\"", "");
                    int length = ejs_nav_bgcolor.length();
                    if (length == 6 || length == 8) {
                        ThemeBean themeBean = ThemeManager.getInstance().getCurrentTheme();
                        ThemeBean newTheme = new ThemeBean();
                        newTheme.otherImage = themeBean.otherImage;
                        newTheme.otherImage2 = themeBean.otherImage2;
                        // The new theme's id is the page URL.
                        newTheme.themeId = bean.pageUrl;
                        newTheme.topbarBackground = "#" + ejs_nav_bgcolor;
                        // A dark color gets the white back icon, white button and title text and
                        // light status bar icons; a light one keeps the current theme's icon and
                        // colors with dark status bar icons.
                        if (isDark(ejs_nav_bgcolor)) {
                            newTheme.topbarBackImage = R.mipmap.img_back_nav_btn_white;
                            newTheme.topbarButtonTextColor = R.color.white;
                            newTheme.topbarTitleTextColor = R.color.white;
                            pageControl.setStatusBarFontIconDark(false);
                        } else {
                            newTheme.topbarBackImage = themeBean.topbarBackImage;
                            newTheme.topbarButtonTextColor = themeBean.topbarButtonTextColor;
                            newTheme.topbarTitleTextColor = themeBean.topbarTitleTextColor;
                            pageControl.setStatusBarFontIconDark(true);
                        }
                        pageControl.getNavBar().setTheme(newTheme);
                    }
                }
                String show_speech = uri.getQueryParameter("ejs_show_speech");
                // With ejs_show_speech=1, the speech plugin enabled and a SearchNbBar, the speech
                // button is clicked 200 ms later; callOnClick needs API 15, hence the version
                // check.
                if (TextUtils.equals("1", show_speech)) {
                    if (UserSession.getInstance().isPluginEnabled("speech")) {
                        if (pageControl.getNavBar() instanceof SearchNbBar) {
                            ((SearchNbBar) pageControl.getNavBar()).speechView.postDelayed(new Runnable() {
                                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        ((SearchNbBar) pageControl.getNavBar()).speechView.callOnClick();
                                    }
                                }
                            }, 200);

                        }
                    }
                }
                // ejs_nav_line=0 hides the nav bar's bottom line.
                if (TextUtils.equals(ejs_nav_line, "0")) {
                    pageControl.getNavBar().hideBottomLine();
                }
            }
        }
    }

    /**
     * 判断颜色是否为深色
     */
    private boolean isDark(String color) {
        boolean isDark = false;
        // Only the last six characters are used, so an eight-character value drops its first two;
        // for example 80FFFFFF is read as FFFFFF, gray 255, not dark.
        if (color.length() >= 6) {
            color = color.substring(color.length() - 6);
        } else {
            return isDark;
        }
        // 截取16进制值
        String r = color.substring(0, 2);
        String g = color.substring(2, 4);
        String b = color.substring(4, 6);
        int red;
        int green;
        int blue;
        try {
            // 将16进制的值转为int
            red = Integer.parseInt(r, 16);
            green = Integer.parseInt(g, 16);
            blue = Integer.parseInt(b, 16);
        } catch (Exception e) {
            return isDark;
        }
        // The weighted gray uses these coefficients. For example, 808080 gives 128 * 1.0 = 128,
        // which is below 192 and so counts as dark.
        double gray = 0.299 * red + 0.587 * green + 0.114 * blue;
        if (gray < 192) {
            isDark = true;
        }
        return isDark;
    }
}

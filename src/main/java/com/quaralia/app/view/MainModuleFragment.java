/*
 * Builds the home module page: a scrolling screen with a header background, a banner carousel fed
 * from a remote list, a module card and a column of web-based cards, with the navigation bar moved
 * into this layout. onActivityCreated sets the layout, wires the shortcuts and top bar, creates
 * and starts the presenter, configures the banner and adds an embedded content fragment for the
 * stored home_url. showView and updateCards are the view callbacks of MainModuleContract, and
 * cardViews caches the built cards by id. Scroll callbacks switch the navigation bar between a
 * transparent white style and an opaque style with a search box, and titleVisible records which
 * one is current.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.contract.FragmentHostContract;
import com.quaralia.app.contract.CardPageContract;
import com.quaralia.app.module.ModuleOpener;
import com.quaralia.app.presenter.CardPagePresenter;
import com.quaralia.app.project.bean.SX_ImgBean;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.app.project.utils.SX_GlideImageLoader;
import com.quaralia.app.project.view.SX_MainContentFragment;
import com.quaralia.app.project.view.SX_WebViewActivity;
import com.quaralia.app.project.card.SX_ModuleCard;
import com.quaralia.app.project.card.SX_ModuleCardNoSilde;
import com.quaralia.app.widget.modulecard.ShortcutMenu;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.ObservableScrollView;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能模块
 */
public class MainModuleFragment extends BaseFragment implements CardPageContract.IView,
        SX_ModuleCard.RefreshTip,
        ObservableScrollView.OnOverScrolledListener, ObservableScrollView.ScrollViewListener {

    @BindView(R.id.ll_slogan)
    LinearLayout llSloganParent;
    @BindView(R.id.ll_nbbar)
    LinearLayout llNbbarParent;
    @BindView(R.id.tv_date)
    TextView tvDate; // 顶部日期
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.iv_bg)
    ImageView ivBg;     // 背景图，用于缩放
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_sx_container)
    LinearLayout llContainer;
    /**
     * Reports both scroll and over-scroll to this fragment, which restyles the navigation bar from
     * the offset.
     */
    @BindView(R.id.sv)
    ObservableScrollView sv;
    /**
     * Its height sets the scroll threshold for the navigation bar style, and pressing it turns off
     * the scroll view's touch flag.
     */
    @BindView(R.id.view_flag)
    View flag;
    /**
     * Hidden in showView.
     */
    @BindView(R.id.ll_edit_card)
    LinearLayout llEditCard;


    private CardPageContract.IPresenter presenter;

    /**
     * True while the navigation bar is in its transparent top style; it is passed to
     * updateStatusBar and lets the delayed update be posted only when the style actually changes.
     */
    private boolean titleVisible = true;

    /**
     * Holds every child of ll_shortcut cast to ImageView, so all children of that layout must be
     * ImageViews; ShortcutMenu receives this array.
     */
    private ImageView[] shortcutViews;

    /**
     * Maps CardBean.id to its built view; created in updateCards and cleared in onDestroy, so it
     * is null before the first updateCards.
     */
    private Map<String, View> cardViews;

    /**
     * Created on the first successful scan result and reused for later scans; released in
     * onDestroy.
     */
    private ModuleOpener scanHelper;
    private ShortcutMenu shortcutMenu;
    private EditText searchEdit;
    /**
     * The navigation bar's flContainer holding the inflated search layout; onOverScrolled toggles
     * its visibility.
     */
    private  FrameLayout searchContainer;
    /**
     * Created in addNoSlideCard from showView; onResume and onActivityResult call into it, so they
     * depend on showView having run.
     */
    private  SX_ModuleCard moduleCard;

    /**
     * An empty Bundle is attached so getArguments returns a non-null value.
     */
    public static MainModuleFragment newInstance() {
        MainModuleFragment fragment = new MainModuleFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onReceiveMsg only fires while the
        // view exists.
        EventBus.getDefault().register(this);
        // The layout must be in place before initShortcutViews, which looks up its views and
        // attaches listeners to them.
        setLayout(R.layout.sx_module_fragment);
        initShortcutViews();
        // Started after the shortcut views are collected, since showShortcutMenu reads them.
        presenter = new CardPagePresenter(pageControl, this);
        presenter.start();

        initBanner();


        // A recreated screen gets its content fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        // The content fragment goes into fl_wv and loads the URL stored under home_url.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 创建要显示在容器中的Fragment实例
        SX_MainContentFragment fragment = SX_MainContentFragment.newInstance(new EJSBean(
                SharedPrefs.getConfigValue("home_url")));
        // 将Fragment添加到指定的容器中
        fragmentTransaction.add(R.id.fl_wv, fragment);
        // 提交事务
        fragmentTransaction.commit();
    }

    /**
     * Besides collecting the shortcut icons, it hooks the scroll listeners, moves the navigation
     * bar in, sizes the header and sets the scaling pivots.
     */
    public void initShortcutViews() {

        LinearLayout parent = (LinearLayout) findViewById(R.id.ll_shortcut);
        shortcutViews = new ImageView[parent.getChildCount()];
        for (int i = 0; i < shortcutViews.length; i++) {
            shortcutViews[i] = (ImageView) parent.getChildAt(i);
        }
        sv.setOverScrolledListener(this);
        sv.setScrollViewListener(this);

        initTopBar();
        adjustHeights();
        // 背景缩放动画
        ViewHelper.setPivotX(ivBg, 0);
        // A press on flag clears the scroll view's touch flag; returning false lets the event go
        // on to other handlers.
        flag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sv.setTouch(false);
                }
                return false;
            }
        });
        // 轮播图缩放动画
        ViewHelper.setPivotX(banner, 0);
    }

    @OnClick(R.id.iv_edit_card)
    public void goEditCardActivity() {
        // The result arrives in onActivityResult under EditCardActivity.REQUEST_CODE, which
        // rebuilds the web cards.
        EditCardActivity.go(pageControl.getFragment(), EditCardActivity.REQUEST_CODE);
    }

    /**
     * Sets up the carousel with the Glide-based loader; the images themselves are supplied later
     * by loadBanners.
     */
    public void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new SX_GlideImageLoader());
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setDelayTime(5000);
        // The callback indexes bannerImages by position, relying on loadBanners having filled
        // bannerUrls in the same order.
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A non-empty twopageurl wins and opens as a local H5 page; only when it is empty
                // is addetails opened in SX_WebViewActivity titled 详情; with both empty nothing
                // opens, yet the count request below is still sent.
                if(!"".equals(bannerImages.get(position).getTwopageurl())){
                    SX_CommomUtils.openLocalH5(pageControl.getContext(),bannerImages.get(position).getTwopageurl());
                }else{
                    if(!"".equals(bannerImages.get(position).getAddetails())){
                        Intent intent = new Intent(pageControl.getContext(), SX_WebViewActivity.class);
                        intent.putExtra("page_title", "详情");
                        intent.putExtra("page_url", bannerImages.get(position).getAddetails());
                        startActivity(intent);
                    }
                }
                //图片点击次数
                new SimpleRequest(SX_ApiCall.get_DianJi("1"), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {

                    }
                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {

                    }
                }).call();
            }
        });
    }

    /**
     * Runs on every onResume, so the banner list is fetched again each time the page returns to
     * the foreground.
     */
    public void loadBanners() {
        new SimpleRequest(SX_ApiCall.getADV(), new ResponseCallback<List<SX_ImgBean>>() {
            @Override
            public void onResponse(List<SX_ImgBean> response) {
                // Clearing first keeps bannerUrls aligned with bannerImages, e.g. three images
                // give three URLs at positions 0 to 2; an empty response clears the URLs but
                // leaves the banner and the images its clicks open as they were.
                bannerUrls.clear();
                if (response.size() > 0) {
                    bannerImages = response;
                    for (int i = 0; i < bannerImages.size(); i++) {
                        bannerUrls.add(bannerImages.get(i).getUrl());
                    }
                    banner.setImages(bannerUrls);
                    banner.start();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                // A failure only shows errorMsg as a toast; the previous images stay.
                toast(errorMsg);
            }
        }).call();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBanners();
        // The module card is refreshed only for a logged-in user.
        if (UserSession.getInstance().isLoggedIn()) {
            moduleCard.updateServerData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanHelper != null) {
            scanHelper.release();
            scanHelper = null;
        }
        if (cardViews != null) {
            cardViews.clear();
            cardViews = null;
        }
        if (shortcutViews != null) {
            shortcutViews = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (moduleCard != null) {
            moduleCard.onDestroy();
            moduleCard = null;
        }
        if (shortcutMenu != null) {
            shortcutMenu.release();
            shortcutMenu = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 reloads the module card.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            moduleCard.updateLocalData();
        } else if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // data is read directly, so a RESULT_OK scan result must carry an intent.
            String result = data.getStringExtra(ScanCaptureActivity.RESULT_EXTRA);
            if (scanHelper == null) {
                scanHelper = new ModuleOpener(pageControl);
            }
            scanHelper.handleScanResult(result);
        } else if (requestCode == EditCardActivity.REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            // 删除旧的EJS卡片
            int count = llContainer.getChildCount();
            int ejsCount = 0;
            for (int i = 1; i < count; i++) {
                if (llContainer.getChildAt(i) instanceof EJSCardView) {
                    ejsCount++;
                }
            }
            llContainer.removeViewsInLayout(count - ejsCount, ejsCount);
            // 重新加载
            updateCards(pageControl.getContext());

            presenter.reloadCards();
        }
    }

    @Override
    public void showShortcutMenu() {
        // A new ShortcutMenu is built on each call over the icons collected in initShortcutViews.
        shortcutMenu = new ShortcutMenu(pageControl, shortcutViews);
        shortcutMenu.show();
    }

    @Override
    public void showView(List<CardBean> cardList) {
        // Appends the module card to llContainer; onActivityResult skips index 0 when counting web
        // cards.
        addNoSlideCard("1");
        // 编辑模式按钮
        llEditCard.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshTip(Object obj) {
        // Only an Integer payload counts: any positive number turns the host's tips on for this
        // fragment, and zero or a negative number turns them off.
        if (getActivity() instanceof FragmentHostContract.FragmentHostCallback && obj instanceof Integer) {
            int num = (Integer) obj;
            ((FragmentHostContract.FragmentHostCallback) getActivity()).onFragmentData(pageControl.getFragment(), num > 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Only events of type 4097 whose data names this same fragment re-apply the status bar
        // state from titleVisible.
        if (4097 == msg.type) {
            if (msg.data != null && msg.data.get("fragment") == this) {
                pageControl.updateStatusBar(titleVisible);
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Plain scrolls take the same path as over-scrolls, using the view's current offsets and
        // no clamping.
        onOverScrolled(scrollView, scrollView.getScrollX(),
                scrollView.getScrollY(), false, false);
    }

    @Override
    public void onOverScrolled(ObservableScrollView scrollView, int scrollX, int scrollY, boolean clampedX,
                               boolean clampedY) {
        // Negative offsets from pulling past the top are treated as 0.
        if (scrollY < 0) {
            scrollY = 0;
        }
        int bannerHeight = banner.getHeight();
        // Past the flag height minus 200 px the bar turns opaque with a black title and a visible
        // search box; e.g. a 600 px flag switches at scrollY 401.
        if (scrollY > flag.getHeight() - 200) {
            pageControl.getNavBar().setBgColor(getResources().getColor(R.color.sx_tab_title_color));

            pageControl.getNavBar().getViewHolder().tvTitle.setTextColor(Color.BLACK);
            pageControl.getNavBar().setTintColor(getResources().getColor(R.color.sx_tab_title_color));

            searchContainer.setVisibility(View.VISIBLE);

            // The flag flips only on crossing the threshold, so one delayed update is posted per
            // crossing; the runnable reads titleVisible 200 ms later, so a quick cross back
            // applies the newer value.
            if (titleVisible) {
                titleVisible = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy clears pageControl; a page left within the delay is skipped.
                        if (pageControl != null) {
                            ((FrmBaseActivity) pageControl.getActivity()).pageControl.updateStatusBar(titleVisible);
                        }
                    }
                }, 200);
            }

        } else {
            pageControl.getNavBar().setBgColor(0);
            pageControl.getNavBar().hideShadow();
            pageControl.getNavBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
            pageControl.getNavBar().setTintColor(Color.WHITE);

            searchContainer.setVisibility(View.GONE);

            if (!titleVisible) {
                titleVisible = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageControl != null) {
                            ((FrmBaseActivity) pageControl.getActivity()).pageControl.updateStatusBar(titleVisible);
                        }
                    }
                }, 200);
            }
        }

        float val = 1 - scrollY / (float) bannerHeight;
        if (val > 1) {
            val = 1;
        }

        // 标语透明度
        val = 1 - (scrollY * 2f) / bannerHeight;
        if (val > 1) {
            val = 1;
        }
        if (val >= 0) {
            ViewHelper.setAlpha(llSloganParent, val);
        }
    }


    /**
     * Each call creates a new SX_ModuleCardNoSilde, stores it in moduleCard and appends it with the
     * shared card spacing.
     */
    public void addNoSlideCard(String type) {
        moduleCard = new SX_ModuleCardNoSilde(pageControl, this);
        moduleCard.setLayoutParams(createCardLayoutParams());
        llContainer.addView(moduleCard);
    }

    @Override
    public void updateCards(Context context) {
        // Walks presenter.getCardList in order: a cached id has its view moved to the end, and a
        // new id gets an EJSCardView built and cached, so afterwards the cards follow the list
        // order; ids that have left the list are not removed here.
        if (cardViews == null) {
            cardViews = new HashMap<>();
        }
        // 卡片
        for (CardBean bean : presenter.getCardList()) {
            if (cardViews.containsKey(bean.id)) {
                View view = cardViews.get(bean.id);
                llContainer.removeView(view);
                llContainer.addView(view);
            } else {
                EJSCardView card = new EJSCardView(context);
                EJSBean ejsBean = new EJSBean(bean.pageurl);
                // The title row is hidden only when both title and iconurl are empty.
                if (TextUtils.isEmpty(bean.title) && TextUtils.isEmpty(bean.iconurl)) {
                    card.titleLayout.setVisibility(View.GONE);
                } else {
                    card.setTitle( bean.title,bean.iconurl);
                }
                // The height comes from heightunit as parsed by the card, and the host activity
                // must be an AppCompatActivity for this cast.
                card.init((AppCompatActivity) pageControl.getActivity(), ejsBean, card.getCardHeight(bean.heightunit));
                // Links the card's web view to the outer scroll view.
                card.ejsWebView.setParentScrollView(sv);
                card.setLayoutParams(createCardLayoutParams());
                card.hideActionBar();
                llContainer.addView(card);
                cardViews.put(bean.id, card);
            }
        }
    }

    @Override
    public Map<String, View> getCardView() {
        // Returns the live map, which is null before the first updateCards and after onDestroy.
        return cardViews;
    }

    /**
     * Kept aligned by index with bannerImages by loadBanners.
     */
    private List<String> bannerUrls = new ArrayList<>();

    private List<SX_ImgBean> bannerImages = new ArrayList<>();

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        // 添加NBBar到布局中
        LinearLayout parent = (LinearLayout) pageControl.getRootView().findViewById(R.id.root_layout);
        // The navigation bar starts as the first child of root_layout; it must be detached there
        // before being added under ll_nbbar, since a view can have only one parent.
        if (parent.getChildAt(0) == pageControl.getNavBar().getView()) {
            parent.removeViewAt(0);
        }

        llNbbarParent.addView(pageControl.getNavBar().getView());
        pageControl.getNavBar().show();

        // Starts in the transparent, white-tinted style that matches scrollY 0 in onOverScrolled.
        pageControl.getNavBar().hideShadow();
        pageControl.getNavBar().setBgColor(Color.TRANSPARENT);
        pageControl.getNavBar().setTintColor(Color.WHITE);
        pageControl.getNavBar().getViewHolder().tvTitle.setTextColor(Color.WHITE);
        pageControl.getNavBar().getViewHolder().ivRight[0].setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().ivRight[0].setImageResource(R.mipmap.sx_img_search_nav_btn);
        // Both this icon and the search box open the H5 page stored under search_url.
        pageControl.getNavBar().getViewHolder().ivRight[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //智能搜索
                SX_CommomUtils.openLocalH5(pageControl.getContext(), SharedPrefs.getConfigValue("search_url"));
            }
        });

        View view  = LayoutInflater.from(getContext()).inflate(R.layout.nbsearch_layout,null);
         // The search layout fills flContainer, inset by 20 dp on the sides and 8 dp at top and
         // bottom.
         searchContainer = pageControl.getNavBar().getViewHolder().flContainer;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(searchContainer.getLayoutParams());
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(DensityUtil.dipToPx(pageControl.getContext(),20),DensityUtil.dipToPx(pageControl.getContext(),8),DensityUtil.dipToPx(pageControl.getContext(),20),DensityUtil.dipToPx(pageControl.getContext(),8));
        searchContainer.setLayoutParams(layoutParams);
        searchContainer.addView(view);
        searchEdit = (EditText) view.findViewById(R.id.et_KeyWord);
        // Not focusable, so a tap runs the click handler instead of opening the keyboard.
        searchEdit.setFocusable(false);

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //智能搜索
                SX_CommomUtils.openLocalH5(pageControl.getContext(), SharedPrefs.getConfigValue("search_url"));
            }
        });
    }


    /**
     * 调整头部背景和轮播图的高度
     */
    private void adjustHeights() {
        // Only with a translucent status bar do the background and banner grow by the status bar
        // height, so that they extend under it; both get the same total height.
        if (pageControl.isStatusBarTranslucent()) {
            // 调整头部背景图高度
            RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
            bgLp.height = pageControl.getStatusBarHeight() + pageControl.getContext().getResources().getDimensionPixelSize(R.dimen
                    .wpl_module_topiv_height);
            ivBg.setLayoutParams(bgLp);

            RelativeLayout.LayoutParams bannerLp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            bannerLp.height = pageControl.getStatusBarHeight() + pageControl.getContext().getResources().getDimensionPixelSize(R.dimen
                    .wpl_module_topiv_height);
            banner.setLayoutParams(bannerLp);

        }
    }

    private LinearLayout.LayoutParams createCardLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin, putting wpl_card_item_spacing between stacked cards.
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing));
        return params;
    }
}

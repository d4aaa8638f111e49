/*
 * App center page with a grid of module icons (ModuleModel list "1") above a vertical container of
 * cards. onActivityCreated registers on EventBus, sets the layout, wires the grid and scroll view,
 * then builds CardPagePresenter with this fragment as its view and starts it. showView adds module
 * cards and updateCards adds or reorders web cards, keyed by card id in cardMap. Results from
 * module management, the scanner and card editing each refresh their own part. onDestroyView
 * unregisters from EventBus and onDestroy releases the presenter and helpers.
 */
package com.quaralia.app.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardBean;
import com.quaralia.app.contract.CardPageContract;
import com.quaralia.app.contract.FragmentHostContract;
import com.quaralia.app.model.ModuleModel;
import com.quaralia.app.module.ModuleOpener;
import com.quaralia.app.presenter.CardPagePresenter;
import com.quaralia.app.project.adapter.SX_AppCenterIconAdapter;
import com.quaralia.app.project.card.SX_AppCenter_ModuleCard;
import com.quaralia.app.project.card.SX_AppCenter_ModuleCardNoSilde;
import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.widget.modulecard.ModuleCardManageActivity;
import com.quaralia.app.widget.modulecard.ShortcutMenu;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SX_AppCenterFragment extends BaseFragment implements CardPageContract.IView,
        SX_AppCenter_ModuleCard.RefreshTip, ObservableScrollView.OnOverScrolledListener,
        ObservableScrollView.ScrollViewListener {


    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.sv)
    ObservableScrollView sv;
    private SX_AppCenter_ModuleCard moduleCard;
    @BindView(R.id.tv_nv_edit)
    NbTextView tv_nv_edit;
    @BindView(R.id.gv_module)
    GridView gv_module;

    private SX_AppCenterIconAdapter sxAppCenterIconAdapter;


    private CardPageContract.IPresenter presenter;

    /**
     * Card id to its EJSCardView; created lazily in updateCards and kept so later updates reuse
     * views instead of rebuilding them. Null before the first update and after onDestroy.
     */
    private Map<String, View> cardMap;

    /**
     * Never changed here; re-applied to the status bar when an EventBus message targets this
     * fragment.
     */
    private boolean isDark = true;

    private ShortcutMenu shortcutView;
    private ModuleOpener openModuleUtil;
    /**
     * Index handed to each module card built in showModule; showView sets it before each call.
     */
    private int typenumber;


    public static SX_AppCenterFragment newInstance() {
        SX_AppCenterFragment fragment = new SX_AppCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // initView touches sv and gv_module, so the layout has to be in place first.
        setLayout(R.layout.sx_appcenter_fragment);
        initView();
        presenter = new CardPagePresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onOverScrolled(ObservableScrollView scrollView,
                               int scrollX,
                               int scrollY,
                               boolean clampedX,
                               boolean clampedY) {

    }

    public void initView() {
        sv.setOverScrolledListener(this);
        sv.setScrollViewListener(this);

        pageControl.setTitle(getString(R.string.sx_appcenter));
        pageControl.setStatusBarFontIconDark(true);

        // The same list key "1" is reloaded in onActivityResult after module management returns.
        sxAppCenterIconAdapter = new SX_AppCenterIconAdapter(ModuleModel.getModuleList("1"), pageControl.getContext());
        gv_module.setAdapter(sxAppCenterIconAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // moduleCard is only created in showView, and only when the card list has a module card.
        if (UserSession.getInstance().isLoggedIn() && moduleCard != null) {
            moduleCard.updateServerData();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (openModuleUtil != null) {
            openModuleUtil.release();
            openModuleUtil = null;
        }
        if (cardMap != null) {
            cardMap.clear();
            cardMap = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        presenter.destroy();
        if (moduleCard != null) {
            moduleCard.onDestroy();
            moduleCard = null;
        }
        if (shortcutView != null) {
            shortcutView.release();
            shortcutView = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the value onedit passes to ModuleCardManageActivity.start; on OK both
        // the module card and the icon grid are reloaded.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //如果参数发生更改，则刷新数据
            if (moduleCard != null) {
                moduleCard.updateLocalData();
            }
            sxAppCenterIconAdapter.setList(ModuleModel.getModuleList("1"));
        } else if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra(ScanCaptureActivity.RESULT_EXTRA);
            // Created on the first scan result and reused afterwards; onDestroy releases it.
            if (openModuleUtil == null) {
                openModuleUtil = new ModuleOpener(pageControl);
            }
            openModuleUtil.handleScanResult(scanResult);
        } else if (requestCode == EditCardActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Counts EJSCardView children after index 0 and removes that many from the end, so web
            // cards are taken to sit at the tail. Example: [module, card, card] gives childCount 3
            // and needRemoveCount 2, removing from index 1. The views stay in cardMap, so
            // updateCards re-adds existing ones by id.
            int childCount = llContainer.getChildCount();
            int needRemoveCount = 0;
            for (int i = 1; i < childCount; i++) {
                if (llContainer.getChildAt(i) instanceof EJSCardView) {
                    needRemoveCount++;
                }
            }
            llContainer.removeViewsInLayout(childCount - needRemoveCount, needRemoveCount);
            updateCards(pageControl.getContext());
            presenter.reloadCards();
        }
    }

    @Override
    public void showView(List<CardBean> card) {
        // Adds one module card for each entry tagged "module"; with a null list it instead adds
        // one per classify entry, setting typenumber to that entry's index first. moduleCard ends
        // up holding only the last card built.
        if (card != null) {
            for (CardBean c : card) {
                if (TextUtils.equals("module", c.nativetag)) {
                    showModule();
                }
            }
        } else {
            for (int i = 0; i < SX_CardUtils.getClassifyList().size(); i++) {
                typenumber = i;
                showModule("1");
            }
        }
    }

    //刷新小红点
    @Override
    public void onRefreshTip(Object value) {
        // Tells the host activity whether the tip count is above zero, only when the host
        // implements the callback and the value is an Integer.
        if (getActivity() instanceof FragmentHostContract.FragmentHostCallback && value instanceof Integer) {
            int number = (Integer) value;
            ((FragmentHostContract.FragmentHostCallback) getActivity()).onFragmentData(pageControl.getFragment(), number > 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Only type 4097 messages whose "fragment" entry is this exact instance restore the status
        // bar icon color.
        if (4097 == message.type) {
            if (message.data != null && message.data.get("fragment") == this) {
                pageControl.setStatusBarFontIconDark(isDark);
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Scroll changes are forwarded with the view's current offsets and no clamping.
        onOverScrolled(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), false, false);
    }

    @Override
    public void showShortcutMenu() {
    }

    public void showModule() {
        showModule("0");
    }

    public void showModule(String type) {
        // Each call builds a new card and adds it to the container; moduleCard is overwritten, so
        // earlier cards stay in the layout but lose this reference.
        moduleCard = new SX_AppCenter_ModuleCardNoSilde(pageControl, this, typenumber);
        moduleCard.setLayoutParams(getLayoutParams());
        llContainer.addView(moduleCard);
    }

    /**
     * Walks the presenter's card list in order. A known id has its view removed and re-added at
     * the end, so the container follows the list order; a new id gets a fresh EJSCardView that is
     * added and remembered.
     */
    @Override
    public void updateCards(Context context) {
        if (cardMap == null) {
            cardMap = new HashMap<>();
        }
        for (CardBean c : presenter.getCardList()) {
            if (cardMap.containsKey(c.id)) {
                llContainer.removeView(cardMap.get(c.id));
                llContainer.addView(cardMap.get(c.id));
            } else {
                EJSCardView view = new EJSCardView(context);
                EJSBean ejsBean = new EJSBean(c.pageurl);
                // The title bar is hidden only when both title and icon URL are empty.
                if (TextUtils.isEmpty(c.title) && TextUtils.isEmpty(c.iconurl)) {
                    view.titleLayout.setVisibility(View.GONE);
                } else {
                    view.setTitle(c.title, c.iconurl);
                }
                view.init((AppCompatActivity) pageControl.getActivity(), ejsBean, view.getCardHeight(c.heightunit));
                // Links the card's web view to the page scroll view sv.
                view.ejsWebView.setParentScrollView(sv);
                view.setLayoutParams(getLayoutParams());
                view.hideActionBar();
                llContainer.addView(view);
                cardMap.put(c.id, view);
            }
        }
    }

    /**
     * Full width, wrapped height, and a bottom margin of wpl_card_item_spacing between cards.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wpl_card_item_spacing));
        return params;
    }

    @Override
    public Map<String, View> getCardView() {
        // May return null before the first updateCards call or after onDestroy.
        return cardMap;
    }


    @OnClick({R.id.tv_nv_edit})
    public void onedit() {

        // Opens card management with request code 0, which onActivityResult checks.
        ModuleCardManageActivity.start(pageControl.getFragment(), 0, 4);
    }

}

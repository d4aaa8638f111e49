/*
 * Hosts the four bottom tabs shown after login in a ViewPager with swiping turned off. onCreate
 * builds the page list and hands it with a starting index to MainPresenterImpl. showPages, the
 * host callback, installs the adapter and, when there is more than one page, the tab bar. Tab taps
 * and page changes stay in step: a tap sets the current item, and a page change selects the tab
 * and posts an EventBus message naming the fragment now shown. The screen also adds an optional ad
 * fragment, sets OA_PushTranslater.appRunning while it exists and sends a login-log request whose
 * reply is ignored.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabBar;
import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.contract.FragmentHostContract;
import com.quaralia.app.presenter.MainPresenterImpl;
import com.quaralia.app.project.restapi.SX_ApiCall;
import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.app.project.view.SX_AdFragment;
import com.quaralia.app.project.view.SX_JLHDFragment;
import com.quaralia.app.project.view.SX_JYGGFragment;
import com.quaralia.app.push.utils.OA_PushTranslater;
import com.quaralia.app.push.utils.PushRouter;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FrmBaseActivity implements FragmentHostContract.FragmentHostCallback {
    @BindView(R.id.ll_tab_parent) LinearLayout llTabParent;
    @BindView(R.id.pager_container) EpointViewPager pagerContainer;
    private MainTabBar tabBar;
    private MainPagerAdapter pageAdapter;
    private FragmentHostContract.MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setStatusBarEnabled(false);

        setLayout(R.layout.wpl_main_activity);
        initPager();
        presenter = new MainPresenterImpl(pageControl, this);
        // The starting tab comes from the main_default_index string resource, parsed with 0 as
        // fallback. Any value outside 0..pages-1 is replaced by 0, so with four pages both "5" and
        // "-1" start on tab 0.
        int initIndex = NumberParser.parseInt(getString(R.string.main_default_index), 0);
        if (initIndex < 0 || initIndex >= buildPages().size()) {
            initIndex = 0;
        }
        // buildPages builds a new list on each call; the call above only supplies the size for the
        // range check.
        presenter.initPages(buildPages(), initIndex);
        presenter.start();
        // A recreated screen gets its ad fragment back from the saved state.
        if (savedInstanceState == null) {
            addAdFragment();
        }
        // Set here and cleared in onDestroy, so it stays true while this screen exists.
        OA_PushTranslater.appRunning = true;
        // Opens any page the push router is holding, now that the main screen is up.
        PushRouter.getInstance().openPendingPage(pageControl);

        // Sends a login-log request; both the reply and a failure are ignored.
        SimpleRequest request = new SimpleRequest(SX_ApiCall.getLoginLog(pageControl.getContext()), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                handleLoginLog(jsonObject);
            }

            public void handleLoginLog(JsonObject response) {

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText, @Nullable JsonObject errorData) {

            }
        });
        request.call();
    }

    public void initPager() {
        pageControl.getNavBar().hide();
        // Swiping is off, so tab taps switch pages through setCurrentItem.
        pagerContainer.setCanSlide(false);

        //ViewPager 切换监听器，在这里通知Fragment变化
        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //更新tab
                if (tabBar != null) {
                    // tabBar is null when showPages received only one page, so this check avoids
                    // selecting a tab that was never built.
                    tabBar.select(position);
                }
                // Posts event code 4097 with the selected page's fragment under the key
                // "fragment", so subscribers can tell which fragment became visible.
                MainPageBean mainPageBean = presenter.getPage(position);
                //用eventbus 通知fragment页面切换
                EventMessage eventMessage = new EventMessage(4097);
                Map<String, Object> map = new HashMap<>();
                map.put("fragment", mainPageBean.fragment);
                eventMessage.data = map;
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private List<MainPageBean> buildPages() {
        List<MainPageBean> pages = new ArrayList<>();

        // 依次添加四个页面，已存在的fragment直接复用
        for (int i = 0; i < 4; i++) {
            MainPageBean pageBean = null;
            // The tag follows the "android:switcher:<pager id>:<position>" form that
            // FragmentPagerAdapter gives its fragments. After the activity is recreated, a
            // fragment found this way is reused instead of a second copy being added.
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerContainer.getId() + ":" + i);
            switch (i) {
                case 0:
                    pageBean = new MainPageBean();
                    pageBean.title = getString(R.string.sx_main_home);
                    pageBean.selectedImageId = R.mipmap.img_home_clicked_tab;
                    pageBean.unselectedImageId = R.mipmap.img_home_normal_tab;
                    f = (f != null) ? f : MainModuleFragment.newInstance();
                    break;
                case 1:
                    pageBean = new MainPageBean();
                    pageBean.title = getString(R.string.sx_main_jygg);
                    pageBean.selectedImageId = R.mipmap.img_deal_clicked_tab;
                    pageBean.unselectedImageId = R.mipmap.img_deal_normal_tab;
                    if (f == null) {
                        // Tabs 1 and 2 are web pages whose URLs come from the stored config values
                        // "trade_url" and "communication_url", with pageStyle 2 and 1
                        // respectively. The EJSBean is built only when no existing fragment was
                        // found.
                        EJSBean ejsBean = new EJSBean();
                        ejsBean.pageStyle = 2;
                        ejsBean.pageUrl = SharedPrefs.getConfigValue("trade_url");
                        f = SX_JYGGFragment.newInstance(ejsBean);
                    }
                    break;
                case 2:
                    pageBean = new MainPageBean();
                    pageBean.title = getString(R.string.sx_main_fwzn);
                    pageBean.selectedImageId = R.mipmap.img_exchange_clicked_tab;
                    pageBean.unselectedImageId = R.mipmap.img_exchange_normal_tab;
                    if (f == null) {
                        EJSBean ejsBean = new EJSBean();
                        ejsBean.pageStyle = 1;
                        ejsBean.pageUrl = SharedPrefs.getConfigValue("communication_url");
                        f = SX_JLHDFragment.newInstance(ejsBean);
                    }
                    break;
                case 3:
                    pageBean = new MainPageBean();
                    pageBean.title = getString(R.string.tab_personal);
                    pageBean.selectedImageId = R.mipmap.img_mine_clicked_tab_btn;
                    pageBean.unselectedImageId = R.mipmap.img_mine_tab_btn;
                    f = (f != null) ? f : MainSettingFragment.newInstance();
                    break;
                default:
                    break;
            }
            pageBean.fragment = f;
            pages.add(pageBean);
        }
        return pages;
    }

    @Override
    public void showPages(List<MainPageBean> pages, int curIndex) {
        // A null or empty list leaves the pager untouched.
        if (pages == null || pages.size() <= 0) {
            return;
        }
        // Keeps every page except the visible one alive offscreen. With four pages the limit is 3,
        // so switching tabs never tears down a tab's fragment.
        pagerContainer.setOffscreenPageLimit(pages.size() - 1);
        setupAdapter(pages, curIndex);
        // A single page gets no tab bar, and tabBar stays null.
        if (pages.size() > 1) {
            setupTabs(pages, curIndex);
        }
    }

    @Override
    public void onFragmentData(Fragment fragment, Object data) {
        if (tabBar != null) {
            // Looks up the fragment's position in the adapter, so data a fragment reports goes to
            // the tab at the same index.
            tabBar.setData(pageAdapter.getPosition(fragment), data);
        }
    }

    @Override
    public void showInitPwdPrompt() {
        // Confirming opens ChangePwdActivity; the other button has no listener.
        AlertDialogUtils.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_modify_init_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //修改密码
                ChangePwdActivity.go(pageControl.getContext());
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is resumed only for a logged-in session.
        if (UserSession.getInstance().isLoggedIn()) {
            presenter.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OA_PushTranslater.appRunning = false;

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back or Home key-down starts the home screen in a new task and consumes the key, so
        // the app moves to the background instead of this activity finishing.
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupAdapter(List<MainPageBean> pages, int curIndex) {
        // An out-of-range index falls back to page 0; for example, index 4 with four pages shows
        // page 0.
        int viewIndex = (curIndex < 0 || curIndex > pages.size() - 1) ? 0 : curIndex;
        // Each time showPages runs, a new adapter replaces any previous one.
        pageAdapter = new MainPagerAdapter(getSupportFragmentManager(), pages);
        pagerContainer.setAdapter(pageAdapter);
        pagerContainer.setCurrentItem(viewIndex, false);
    }

    private void setupTabs(List<MainPageBean> pages, int curIndex) {
        llTabParent.setVisibility(View.VISIBLE);

        tabBar = new MainTabBar(getContext());
        tabBar.setTitleColor(getResources().getColor(R.color.sx_tab_title_color));
        // A tab tap moves the pager without animation; the resulting onPageSelected then selects
        // the tab.
        tabBar.attach(llTabParent, pages, new MainTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                pagerContainer.setCurrentItem(index, false);
            }
        });
        tabBar.select(curIndex);
    }

    public static void go(Context ctx, boolean fromLogin) {
        Intent i = new Intent(ctx, MainActivity.class);
        // fromLogin is stored as the int extra "fromLogin", with the value 1 or 0.
        i.putExtra("fromLogin", fromLogin ? 1 : 0);
        ctx.startActivity(i);
    }

    private void addAdFragment() {
        // The ad fragment is added into fl_ad only when the ad bean's enable value is "1".
        if ("1".equals(SX_CardUtils.getAdBean().getEnable())) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(R.id.fl_ad, SX_AdFragment.newInstance());
            fragmentTransaction.commit();
        }
    }
}

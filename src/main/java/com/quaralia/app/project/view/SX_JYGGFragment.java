/*
 * Shows an EJS page with its navigation bar visible and the first right-hand view hidden. The
 * bar's left layout gets a 10 dp inset, and the search box opens the page configured under
 * "transaction_search_url" instead of taking input. A subscription on the default EventBus
 * reapplies dark status bar icons. It is registered after the activity is created and released in
 * onDestroyView, so those calls must stay paired.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.control.SearchNbBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SX_JYGGFragment extends SX_EJSFragment {
    /**
     * This private flag is never reassigned, so the icons are always set to dark.
     */
    private boolean isDark = true;

    /**
     * 自定义的newInstance方法，可以添加一些参数（本类无参数，只需要固定格式）
     */
    public static SX_JYGGFragment newInstance(EJSBean bean) {
        SX_JYGGFragment fragment = new SX_JYGGFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", 2);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering twice without unregistering makes EventBus throw, so this depends on the
        // matching unregister in onDestroyView.
        EventBus.getDefault().register(this);
        pageControl.getNavBar().show();
        // This assumes the nav bar has at least one right view, otherwise indexing fails.
        pageControl.getNavBar().getViewHolder().rightViews[0].setVisibility(View.GONE);


        //标题栏左侧布局增加左边距
        LinearLayout llLeftView = (LinearLayout) getPageControl().getNavBar().getViewHolder().leftLayout;
        // Building from the current params keeps the width and height while the margin is
        // replaced.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(llLeftView.getLayoutParams());
        lp.setMargins(DensityUtil.dipToPx(pageControl.getContext(), 10), 0, 0, 0);
        llLeftView.setLayoutParams(lp);

        ( (SearchNbBar) pageControl.getNavBar() ).searchView.setFocusable(false);
        ( (SearchNbBar) pageControl.getNavBar() ).searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search field was made non-focusable above, so taps arrive here instead of
                // opening text entry; the cast needs the nav bar to be a SearchNbBar.
                SX_CommomUtils.openLocalH5(pageControl.getContext(), SharedPrefs.getConfigValue("transaction_search_url"));
            }
        });
    }

    /**
     * 接收EventBus事件
     *
     * @param msg msg.type=4097时刷新状态栏图标颜色
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (4097 == msg.type) {
            pageControl.setStatusBarFontIconDark(isDark);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑eventbus
        EventBus.getDefault().unregister(this);
    }
}

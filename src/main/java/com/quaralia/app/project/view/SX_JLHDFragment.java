/*
 * Shows an EJS page with its navigation bar visible, a 10 dp left inset on the bar's left layout,
 * and a search box that opens the page configured under "interaction_search_url" instead of
 * accepting typed text. While the view exists, the fragment listens on the default EventBus so it
 * can reapply dark status bar icons. It registers after the activity is created and unregisters
 * when the view is destroyed, so these two calls must stay paired.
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

public class SX_JLHDFragment extends SX_EJSFragment {
    /**
     * Nothing in this class reassigns this flag, so the status bar is always set to dark icons.
     */
    private boolean isDark = true;

    /**
     * 自定义的newInstance方法，可以添加一些参数（本类无参数，只需要固定格式）
     */
    public static SX_JLHDFragment newInstance(EJSBean bean) {

        SX_JLHDFragment fragment = new SX_JLHDFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", 2);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so every pass through here
        // depends on the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        pageControl.getNavBar().show();

        //标题栏左侧布局增加左边距
        LinearLayout llLeftView = (LinearLayout) getPageControl().getNavBar().getViewHolder().leftLayout;
        // Copying the current params keeps the existing width and height, so only the left margin
        // changes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(llLeftView.getLayoutParams());
        lp.setMargins(DensityUtil.dipToPx(pageControl.getContext(), 10), 0, 0, 0);
        llLeftView.setLayoutParams(lp);

        ( (SearchNbBar) pageControl.getNavBar() ).searchView.setFocusable(false);
        ( (SearchNbBar) pageControl.getNavBar() ).searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search field was made non-focusable just above, so a tap reaches this
                // listener instead of starting text entry. The cast requires the nav bar to be a
                // SearchNbBar.
                SX_CommomUtils.openLocalH5(pageControl.getContext(), SharedPrefs.getConfigValue("interaction_search_url"));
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
            // Because the flag is fixed, any later colour change made elsewhere is undone whenever
            // this message type arrives.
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

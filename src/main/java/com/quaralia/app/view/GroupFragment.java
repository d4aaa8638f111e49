/*
 * Shows the user's own groups and public groups as two tabs over one expandable list, with a
 * sliding tab indicator and pull-to-refresh. ContactGroupPresenter loads the data and calls back
 * into showMyGroups, showPublicGroups, onTabSwitched and hideRefreshing. Public groups are fetched
 * only on the first switch to that tab. Clicks and long presses are ignored while a refresh is
 * running, and refresh is allowed only while the list is scrolled to its top.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupAdapter;
import com.quaralia.app.contract.contactgroup.ContactGroupPresenterApi;
import com.quaralia.app.contract.contactgroup.ContactGroupView;
import com.quaralia.app.presenter.ContactGroupPresenter;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.control.StatusControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.core.util.device.KeyboardUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;
import java.util.Map;

public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ContactGroupView {
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.tv_public)
    TextView tvPublic;
    @BindView(R.id.llCreate)
    View llCreate;
    @BindView(R.id.tv_create)
    DrawableText tvCreate;
    @BindView(R.id.view_slide)
    View viewSlide;
    @BindView(R.id.elv)
    ExpandableListView elv;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One adapter per tab, built on the first show call for that tab and then reused;
     * publicAdapter still being null is the sign that the public tab has never been loaded.
     */
    private GroupAdapter myAdapter;
    private GroupAdapter publicAdapter;

    /**
     * Distance the tab indicator moves for one tab step, set in initView.
     */
    private int slideWidth;

    private ContactGroupPresenterApi presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_group_fragment);
        initView();
        // The spinner is turned on before the presenter starts, so onClick, onChildClick and
        // onItemLongClick ignore input until hideRefreshing ends the first load.
        swipeRefreshLayout.setRefreshing(true);
        presenter = new ContactGroupPresenter(pageControl, this);
        presenter.start();
    }

    public void initView() {
        // For a 1080 px wide screen this gives 540, one tab width, because the indicator spans two
        // equal tabs.
        slideWidth = KeyboardUtils.getScreenWidth(getContext()) / 2;
        // The tags are the tab indexes that onClick reads back and passes to the presenter, 0 for
        // my groups and 1 for public groups.
        tvMy.setTag(0);
        tvPublic.setTag(1);
        tvCreate.setClickAnimation(true);

        elv.setOnChildClickListener(this);
        elv.setOnScrollListener(this);
        tvMy.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The status overlay is built over the list and given to pageControl, so page states such
        // as loading and empty can be shown in place of elv.
        FrameLayout layout_status = (FrameLayout) findViewById(R.id.fl_status);
        StatusControl statusPage = new StatusControl(pageControl, layout_status, elv);
        layout_status.addView(statusPage.getStatusView());
        pageControl.setStatusControl(statusPage);
    }

    @Override
    public void onClick(View view) {
        // Any click during a refresh is dropped, which also blocks switching tabs while a load is
        // in flight.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (view == tvCreate) {
            presenter.showAddGroupDialog();
        } else if (view.getTag() instanceof Integer) {
            int index = (int) view.getTag();
            // Only the first switch to the public tab needs a fetch; later switches reuse
            // publicAdapter.
            boolean needToLoadData = index == 1 && publicAdapter == null;
            if (needToLoadData) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // The create-group bar belongs only to the user's own groups, so it is hidden on the
            // public tab.
            llCreate.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            presenter.switchTab(index, needToLoadData);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void showMyGroups(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> members) {
        // Long press is enabled only while my groups are shown; showPublicGroups clears it again.
        elv.setOnItemLongClickListener(this);
        if (myAdapter == null) {
            myAdapter = new GroupAdapter(getContext(), groups, members, false);
            elv.setAdapter(myAdapter);
        } else {
            // After a tab switch the list may hold the other adapter, so this one is attached
            // again before being notified. Later calls do not use the groups and members passed
            // in; they only re-attach and notify.
            if (elv.getExpandableListAdapter() != myAdapter) {
                elv.setAdapter(myAdapter);
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPublicGroups(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> members) {
        // Public groups cannot be long-pressed, so the listener is removed.
        elv.setOnItemLongClickListener(null);
        if (publicAdapter == null) {
            publicAdapter = new GroupAdapter(getContext(), groups, members, true);
            elv.setAdapter(publicAdapter);
        } else {
            if (elv.getExpandableListAdapter() != publicAdapter) {
                elv.setAdapter(publicAdapter);
            }
            publicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSwitched(int oldIndex, int newIndex) {
        // Switching to the tab that is already shown leaves the indicator and colours unchanged.
        if (oldIndex == newIndex) {
            return;
        }
        // 动画部分
        ViewPropertyAnimator.animate(viewSlide).setDuration(100).translationXBy(slideWidth * (newIndex - oldIndex)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both tabs stay disabled while the 100 ms slide runs and are re-enabled on end or
                // cancel, so a second tap cannot start an overlapping move. Moving from tab 0 to 1
                // with slideWidth 540 shifts the indicator by 540 * (1 - 0) = +540, and moving
                // back shifts it by -540.
                tvMy.setEnabled(false);
                tvPublic.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvMy.setEnabled(true);
                tvPublic.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tvMy.setEnabled(true);
                tvPublic.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 字体颜色部分
        int grey = getResources().getColor(R.color.text_grey);
        int blue = getResources().getColor(R.color.text_blue);
        // Both labels are reset to grey first, then the switch turns only the new tab blue.
        tvMy.setTextColor(grey);
        tvPublic.setTextColor(grey);

        switch (newIndex) {
            case 0:
                // Refresh is re-enabled on either tab, because the list is reset to its top when a
                // new adapter is attached.
                swipeRefreshLayout.setEnabled(true);
                tvMy.setTextColor(blue);
                break;
            case 1:
                swipeRefreshLayout.setEnabled(true);
                tvPublic.setTextColor(blue);
                break;
        }
    }

    @Override
    public void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        if (!swipeRefreshLayout.isRefreshing()) {
            presenter.onChildClick(groupPosition, childPosition);
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = absListView.getChildAt(firstVisibleItem);
        // Refresh is enabled only when the first item is at position 0 and its top edge sits at 0,
        // or no child view is found. Otherwise a downward swipe would start a refresh in the
        // middle of the list instead of scrolling it.
        if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
            //回到顶部
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!swipeRefreshLayout.isRefreshing()) {
            // The adapter stores each row's group and child positions as view tags, and the
            // presenter receives those tags rather than the flat list position.
            int groupId = (int) view.getTag(R.id.tag1);
            int childId = (int) view.getTag(R.id.tag2);
            presenter.onChildLongClick(groupId, childId);
        }
        // Returning true consumes the long press, so it does not also count as a click.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go to the presenter; cancelled ones are dropped.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }
}

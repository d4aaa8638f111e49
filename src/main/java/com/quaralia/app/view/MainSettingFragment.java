/*
 * Personal page fragment showing the user's display name, ouname and avatar, plus two containers
 * of card rows, all supplied by a MinePresenter created once the activity exists. On every resume
 * it empties both containers and asks the presenter to load again. The presenter calls back
 * showUserInfo, showCards and showMoreCards, and the last two hand a container back to the
 * presenter to fill. The presenter is released when the fragment is destroyed.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.R;
import com.quaralia.app.contract.MainSettingContract;
import com.quaralia.app.presenter.MinePresenter;
import com.quaralia.core.application.ImageOptionsHelper;
import com.quaralia.ui.baseactivity.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 个人页面（主页第 4 个标签）
 */
public class MainSettingFragment extends BaseFragment implements MainSettingContract.MainSettingView {
    private MainSettingContract.MainSettingPresenterContract presenter;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvOuname;
    private LinearLayout llCards;
    private LinearLayout llMoreCards;

    public static MainSettingFragment newInstance() {
        return new MainSettingFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up before the presenter is created, so they are already set before any
        // view callback can reach them.
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_mainsetting_fragment);
        pageControl.getNavBar().hide();
        ivHead = (ImageView) findViewById(R.id.iv_mine_head);
        tvName = (TextView) findViewById(R.id.tv_mine_name);
        tvOuname = (TextView) findViewById(R.id.tv_mine_ouname);
        llCards = (LinearLayout) findViewById(R.id.ll_mine_cards);
        llMoreCards = (LinearLayout) findViewById(R.id.ll_mine_more_cards);
        presenter = new MinePresenter(pageControl, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both containers are emptied before each reload so rows from the previous visit are not
        // kept alongside the new ones.
        llCards.removeAllViews();
        llMoreCards.removeAllViews();
        presenter.loadData();
    }

    @Override
    public void showUserInfo(String displayname, String ouname, String headurl) {
        tvName.setText(displayname);
        tvOuname.setText(ouname);
        // The avatar falls back to the default head image as its placeholder.
        ImageLoader.getInstance().displayImage(headurl, ivHead, ImageOptionsHelper.getImageOptions(0, R.mipmap.img_head_default_bg, true, true));
    }

    @Override
    public void showCards(List<List<Map<String, String>>> items) {
        presenter.showCardGroups(llCards, items);
    }

    @Override
    public void showMoreCards(List<List<Map<String, String>>> items) {
        // The second container is filled through a different presenter method than the first one.
        presenter.showCardGroupsAgain(llMoreCards, items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the fragment is destroyed before onActivityCreated ran.
        if (presenter != null) {
            presenter.release();
        }
    }
}

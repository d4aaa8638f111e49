/*
 * Separates the personal page into a view and a presenter. The view shows user info and card
 * groups, each group a list of string maps. The presenter loads and releases that data and lays
 * the groups out into given LinearLayouts.
 */
package com.quaralia.app.contract;

import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

/**
 * 个人页面
 */
public interface MainSettingContract {

    interface MainSettingView {
        void showUserInfo(String displayname, String ouname, String headurl);

        void showCards(List<List<Map<String, String>>> items);

        void showMoreCards(List<List<Map<String, String>>> items);
    }

    interface MainSettingPresenterContract {
        void loadData();

        void release();

        void showCardGroups(LinearLayout groupLayout, List<List<Map<String, String>>> items);

        void showCardGroupsAgain(LinearLayout spaceLayout, List<List<Map<String, String>>> items);
    }
}

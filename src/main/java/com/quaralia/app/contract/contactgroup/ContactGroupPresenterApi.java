/*
 * Actions a contact group screen triggers: tab switching, loading, adding groups, child clicks,
 * long clicks, and activity results.
 */
package com.quaralia.app.contract.contactgroup;

import android.content.Intent;

/**
 * 通讯录分组：页面调用的操作
 */
public interface ContactGroupPresenterApi {
    void start();

    void switchTab(int selectTab, boolean refresh);

    void loadData();

    void showAddGroupDialog();

    void onChildClick(int groupPosition, int childPosition);

    void onChildLongClick(int groupPosition, int childPosition);

    void onActivityResult(int resultCode, Intent data);
}

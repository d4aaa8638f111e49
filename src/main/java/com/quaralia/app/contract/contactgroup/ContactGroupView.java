/*
 * Shows my or public groups with parallel member lists, follows tab changes, and stops the refresh
 * indicator.
 */
package com.quaralia.app.contract.contactgroup;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * 通讯录分组页面
 */
public interface ContactGroupView {
    void showMyGroups(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> members);

    void showPublicGroups(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> members);

    void onTabSwitched(int oldIndex, int newIndex);

    void hideRefreshing();
}

/*
 * Walks a stack of nodes held by the model. initData seeds the stack with rootNode. loadMore loads
 * the children of the node on top of the stack, and onRefresh loads the children of a given node.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.contract.SyncListContract;
import com.quaralia.core.storage.SharedPrefs;
import com.quaralia.ui.baseactivity.control.ActivityControl;

import java.util.Map;

public class SyncListPresenter extends BaseListPresenter {
    private ActivityControl control;

    public SyncListPresenter(ActivityControl control, SyncListContract.SyncListView view) {
        super(control, view);
        this.control = control;
    }

    @Override
    public void initData() {
        // With no stored "key_lastSynTime" the empty-user status page is shown; the root node is
        // pushed either way.
        if (TextUtils.isEmpty(SharedPrefs.get("key_lastSynTime")) && control != null) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, control.getContext().getString(R.string.org_user_empty));
        }
        model.getNodeStack().add(rootNode);
    }

    @Override
    public void loadMore() {
        Map<String, String> lastMap = null;
        if (!model.getNodeStack().isEmpty()) {
            // The last element is the top of the stack; an empty stack passes null.
            lastMap = (Map<String, String>) model.getNodeStack().get(model.getNodeStack().size() - 1);
        }
        model.loadChildren(0, lastMap, this);
    }

    @Override
    public void onRefresh(Map<String, String> params) {
        // Null params are ignored.
        if (params == null) {
            return;
        }
        model.loadChildren(0, params, this);
    }
}

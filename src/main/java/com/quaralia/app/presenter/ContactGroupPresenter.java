/*
 * Drives a two-tab contact-group screen: tab 0 shows the user's own groups and tab 1 shows public
 * groups, and the model holds both. The model is filled by requests that call back into this
 * presenter's onResponse and onFailure. Those callbacks clear the indicators and run checkEmpty to
 * show or hide the empty-status page. When the current tab has data, they push its groups and
 * members to the view. Edits to groups and members (add, rename, delete group, delete member) use
 * their own inline callbacks, which only redraw the own-groups list. A child whose objectguid is
 * "add" is a placeholder that opens the person chooser, and the chosen people come back through
 * onActivityResult and addMembers.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.contract.contactgroup.ContactGroupModel;
import com.quaralia.app.contract.contactgroup.ContactGroupPresenterApi;
import com.quaralia.app.contract.contactgroup.ContactGroupView;
import com.quaralia.app.model.ContactGroupModelImpl;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class ContactGroupPresenter implements ContactGroupPresenterApi, ResponseCallback {

    private ActivityControl control;
    private ContactGroupView view;
    private ContactGroupModel model;
    /**
     * Index of the visible tab: 0 selects own groups and 1 selects public groups. Every callback
     * and click handler reads it to pick which model lists to use.
     */
    private int currentTab = 0;

    public ContactGroupPresenter(ActivityControl control, ContactGroupView view) {
        this.control = control;
        this.view = view;
        this.model = new ContactGroupModelImpl(control.getContext());
    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void switchTab(int selectTab, boolean refresh) {
        // Reselecting the current tab does nothing, so there is no reload and no redraw.
        if (currentTab == selectTab) {
            return;
        }
        // The view gets the old and new index before currentTab is overwritten, because the old
        // value is lost afterwards.
        view.onTabSwitched(currentTab, selectTab);
        currentTab = selectTab;
        // With refresh, the status page is hidden and a request is sent, and onResponse later runs
        // checkEmpty and redraws. Without refresh, the empty page is toggled from what the model
        // already holds.
        if (refresh) {
            control.getStatusPage().hideStatus();
            loadData();
        } else {
            checkEmpty();
        }
        // In both cases the model's current lists are shown at once, so with refresh the view
        // shows earlier data until the request returns. A tab other than 0 or 1 shows nothing
        // here.
        switch (currentTab) {
            case 0:
                view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
                break;
            case 1:
                view.showPublicGroups(model.getPublicGroups(), model.getPublicGroupMembers());
                break;
            default:
                break;
        }

    }

    @Override
    public void loadData() {
        // Only tabs 0 and 1 send a request. For any other index no callback arrives, so onResponse
        // never runs.
        if (currentTab == 0) {
            model.requestMyGroups(this);
        } else if (currentTab == 1) {
            model.requestPublicGroups(this);
        }
    }

    @Override
    public void showAddGroupDialog() {
        final EditText editText = new EditText(control.getContext());
        editText.setHint("请输入分组名称");
        // The input filter caps group names at 50 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        AlertDialogUtils.showInputDialog(control.getContext(), "新建分组", true, editText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed first, so a name of only spaces counts as empty and gets a
                // toast instead of reaching the model.
                String groupName = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(groupName)) {
                    control.showLoading();
                    model.addGroup(groupName, new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            control.toast("新建成功");
                            // On success the own-groups list is redrawn from the model's current
                            // lists, and no new request is sent.
                            view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
                            control.hideLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            // A blank server message falls back to a fixed failure text before the
                            // toast.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "新建失败";
                            }
                            control.toast(errorMsg);
                            control.hideLoading();
                        }
                    });
                } else {
                    control.toast("名称不能为空");
                }
            }
        }, null);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // The tab decides which member list is read. Both lists are indexed first by group
        // position and then by child position.
        String objectguid;
        if (currentTab == 0) {
            objectguid = model.getMyGroupMembers().get(groupPosition).get(childPosition).get("objectguid");

        } else {
            objectguid = model.getPublicGroupMembers().get(groupPosition).get(childPosition).get("objectguid");
        }
        // The "add" entry is the placeholder for adding members. This branch reads the group and
        // its members from the own-group lists.
        if (TextUtils.equals(objectguid, "add")) {
            List<Map<String, String>> list = model.getMyGroupMembers().get(groupPosition);
            JsonArray array = new JsonArray();

            // Collects the guids of the group's existing members, skipping the placeholder, into a
            // JSON array for the chooser. For example, members A and B plus the add entry give
            // ["A","B"].
            for (Map<String, String> map : list) {
                if (!"add".equals(map.get("objectguid"))) {
                    array.add(map.get("objectguid"));
                }
            }
            String groupguid = model.getMyGroups().get(groupPosition).get("groupguid");
            // The group guid is stored in the model before the chooser opens. That way the model
            // still holds the target group when onActivityResult later calls addMembers, which is
            // passed only user guids.
            model.setSelectedGroupGuid(groupguid);

            ChoosePersonActivity.go(control.getFragment(), false, false, null, null, array.toString(), 0);
        } else {
            // Any other child opens the contact detail page for that member's guid.
            ContactDetailActivity.go(control.getContext(), objectguid, null);
        }

    }

    @Override
    public void onChildLongClick(int groupPosition, int childPosition) {
        // A negative child position means the group header itself was long-pressed. It offers
        // rename or delete for that own group.
        if (childPosition < 0) {
            Map<String, String> map = model.getMyGroups().get(groupPosition);
            final String groupName = map.get("groupname");
            final String groupGuid = map.get("groupguid");
            AlertDialogUtils.showListDialog(control.getContext(), groupName, true, new String[]{"修改名称", "删除分组"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the chosen list index: 0 renames the group and 1 deletes it.
                    if (which == 0) {
                        showRenameGroupDialog(groupGuid, groupName);
                    } else if (which == 1) {
                        showDeleteGroupDialog(groupGuid, groupName);
                    }
                }
            });
        } else {
            // A member long-press reads the own-group lists, and the member's own map supplies the
            // group guid used for the delete.
            Map<String, String> map = model.getMyGroupMembers().get(groupPosition).get(childPosition);
            final String objectGuid = map.get("objectguid");
            final String groupGuid = map.get("groupguid");
            final String objectName = map.get("objectname");
            // The add placeholder gets no delete dialog.
            if (!"add".equals(objectGuid)) {
                AlertDialogUtils.showConfirmDialog(control.getContext(), "删除成员", "确认是否删除" + objectName + "?", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.showLoading();
                        model.deleteMember(groupGuid, objectGuid, new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                control.toast("删除成功");
                                // A successful member delete redraws the own-groups list from the
                                // model and does not reload.
                                view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
                                control.hideLoading();
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "删除失败";
                                }
                                control.toast(errorMsg);
                                control.hideLoading();
                            }
                        });

                    }
                }, null);
            }
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Only result code 0 with data is handled. The chooser's selection arrives as a JSON array
        // of maps in the resultData extra.
        if (resultCode == 0 && data != null) {
            String resultData = data.getStringExtra("resultData");
            if (!TextUtils.isEmpty(resultData)) {
                control.showLoading();
                Gson gson = new Gson();
                List<Map<String, String>> list = gson.fromJson(resultData, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (list != null) {
                    // User guids are joined with a semicolon after each one. For example, u1 and
                    // u2 give "u1;u2;".
                    String userguid = "";
                    for (Map<String, String> contactBean : list) {
                        userguid += contactBean.get("userguid") + ";";
                    }
                    // This presenter is the callback, so completion goes through onResponse, which
                    // hides the loading shown above and redraws the current tab.
                    model.addMembers(userguid, this);
                }
            }
        }
    }

    @Override
    public void onResponse(Object data) {
        // Shared completion for tab loads and addMembers. The loading and refresh indicators are
        // cleared whether or not data arrived.
        control.hideLoading();

        // Lists reach the view only when checkEmpty finds groups on the current tab. Otherwise the
        // empty status page stays up.
        if (checkEmpty()) {
            if (currentTab == 0) {
                view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
            } else if (currentTab == 1) {
                view.showPublicGroups(model.getPublicGroups(), model.getPublicGroupMembers());
            }
        }

        view.hideRefreshing();
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
        // Failure shows the message and then runs the success path with null. The indicators are
        // cleared and the view still reflects whatever the model holds.
        control.toast(errorMsg);
        onResponse(null);
    }

    private void showRenameGroupDialog(final String groupGuid, String groupName) {
        final EditText editText = new EditText(control.getContext());
        editText.setText(groupName);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Puts the cursor at the end of the prefilled current name.
        editText.setSelection(groupName.length());
        AlertDialogUtils.showInputDialog(control.getContext(), "修改名称", true, editText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same trimming and empty check as the new-group dialog. The group is identified
                // by groupGuid, not by its name.
                String newName = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    control.showLoading();
                    model.renameGroup(groupGuid, newName, new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            control.toast("修改成功");
                            view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
                            control.hideLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "修改失败";
                            }
                            control.toast(errorMsg);
                            control.hideLoading();
                        }
                    });
                } else {
                    control.toast("名称不能为空");
                }
            }
        }, null);
    }

    private void showDeleteGroupDialog(final String groupGuid, String groupName) {
        AlertDialogUtils.showConfirmDialog(control.getContext(), "删除分组", "确认是否删除" + groupName + "?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control.showLoading();
                model.deleteGroup(groupGuid, new ResponseCallback() {
                    @Override
                    public void onResponse(Object data) {
                        control.toast("删除成功");
                        // After a group delete, the own-groups list is redrawn from the model
                        // without a reload.
                        view.showMyGroups(model.getMyGroups(), model.getMyGroupMembers());
                        control.hideLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "删除失败";
                        }
                        control.toast(errorMsg);
                        control.hideLoading();
                    }
                });
            }
        }, null);
    }

    /**
     * Returns false and shows the no-members status page when the current tab's group list is
     * empty. Otherwise it hides the page and returns true. Since && binds tighter than ||, each
     * tab is checked on its own, and a tab other than 0 or 1 always counts as non-empty.
     */
    private boolean checkEmpty() {
        if (currentTab == 0 && model.getMyGroups().isEmpty() ||
                (currentTab == 1 && model.getPublicGroups().isEmpty())) {
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, "无分组人员");
            return false;
        } else {
            control.getStatusPage().hideStatus();
        }
        return true;
    }
}

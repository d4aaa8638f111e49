/*
 * Presents one type of message as a paged list. The constructor reads "typeid", "typename" and
 * "type" (default -1) from the fragment's arguments and builds the model with them. loadData,
 * refresh, requestData and reload all end in loadList, whose result reaches the view through
 * notifyDataChanged. Tapping an item opens either a native activity named in its push info or a
 * web page through the plugin manager, and a one-entry dialog deletes an item.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.contract.MessageListContract;
import com.quaralia.app.model.MessageListModel;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListPresenter implements MessageListContract.MessageListPresenterContract {

    protected ActivityControl control;
    protected MessageListContract.MessageListView view;
    protected MessageListContract.MessageListModelContract model;
    /**
     * Index of the last tapped item; -1 means none, and refresh resets it to that.
     */
    private int selectedIndex = -1;
    protected String typeId;
    protected String typeName;
    /**
     * True while a list request is in flight; loadList uses it to drop overlapping calls.
     */
    protected Boolean loading = false;

    public MessageListPresenter(ActivityControl control, MessageListContract.MessageListView view) {
        this.control = control;
        this.view = view;

        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        model = new MessageListModel(control.getContext(), typeId, bundle.getInt("type", -1));
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void release() {
        if (view != null) {
            view = null;
        }

        if (control != null) {
            control = null;
        }
    }

    /**
     * Re-applies typeId to the model and the title before loading, and clears the selection.
     */
    public void refresh() {
        model.setTypeId(typeId);
        if (control != null) {
            control.setTitle(typeName);
        }
        selectedIndex = -1;
        requestData();
    }

    @Override
    public void requestData() {
        loadList();
    }

    @Override
    public void openSetting() {
        if (control != null) {
            MessageSetActivity.go(control.getFragment(), model.getMessageType(), 1);
        }
    }

    /**
     * An index at or past the list size is ignored. The item's "pushinfo" map decides the target:
     * a non-empty "androidenter" class name wins over "url", and the URL is used only when it
     * starts with "http".
     */
    @Override
    public void onItemClick(int index) {
        if (index < model.getDataList().size()) {
            selectedIndex = index;
            Map<String, Object> map = (Map<String, Object>) model.getDataList().get(index);
            Object pushInfoObj = map.get("pushinfo");
            if (pushInfoObj instanceof Map) {
                Map<String, Object> pushInfo = (Map<String, Object>) pushInfoObj;
                String androidenter = "";
                String url = "";
                if (pushInfo.containsKey("androidenter")) {
                    androidenter = pushInfo.get("androidenter").toString();
                }
                if (pushInfo.containsKey("url")) {
                    url = pushInfo.get("url").toString();
                }
                if (!TextUtils.isEmpty(androidenter)) {
                    try {
                        // The class is loaded by name; if it can't be found the exception is
                        // printed and nothing opens.
                        Class jump = Class.forName(androidenter);
                        if (jump != null && control != null) {
                            Intent intent = new Intent(control.getContext(), jump);
                            Object objparams = pushInfo.get("params");
                            // Extras come from "params" in one of two shapes. In a map, each key
                            // and value become an extra. In a list of maps, each entry's "name" is
                            // the key and its "value" (as a string, or null) the value. For
                            // example, [{"name":"id","value":5}] puts the extra "id" = "5";
                            // entries without "name" are skipped.
                            if (objparams instanceof Map) {
                                Map<String, String> params = (Map<String, String>) objparams;
                                for (String key : params.keySet()) {
                                    intent.putExtra(key, params.get(key));
                                }
                            } else if (objparams instanceof List) {
                                List<Object> objlist = (List<Object>) objparams;
                                for (Object obj : objlist) {
                                    if (obj instanceof Map) {
                                        Map<String, Object> objmap = (Map<String, Object>) obj;
                                        Object name = objmap.get("name");
                                        if (name != null) {
                                            intent.putExtra(objmap.get("name").toString(), objmap.get("value") != null ? objmap.get("value").toString() : null);
                                        }
                                    }
                                }
                            }
                            control.getContext().startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(url) && url.startsWith("http") && control != null) {
                        Map<String, String> para = new HashMap<String, String>();
                        para.put("pageurl", url);
                        PluginManager.getInstance().invoke(control.getContext(), "ejs.provider.openNewPage", para, null);
                    }
                }
            }
        }
    }

    /**
     * The dialog's only entry is the delete string, so which == 0 is that entry. On success the
     * list is re-shown from the model; on failure the error message is toasted.
     */
    @Override
    public void showDeleteDialog(final int index) {
        AlertDialogUtils.showListDialog(control.getContext(), new String[]{control.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (control != null) {
                        control.showLoading();
                    }
                    model.deleteItem(index, new ResponseCallback<Object>() {
                        @Override
                        public void onResponse(Object response) {
                            if (control != null) {
                                control.hideLoading();
                            }
                            notifyDataChanged(true);
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                            if (control != null) {
                                control.hideLoading();
                                control.toast(errorMsg);
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void nextPage() {
        model.nextPage();
    }

    /**
     * Resets the model to page 1 and loads again, returning true whether or not loadList starts a
     * request.
     */
    @Override
    public boolean reload() {
        model.setPageIndex(1);
        loadList();
        return true;
    }


    /**
     * While loading is true a second call returns at once, so a refresh during a request is
     * dropped, not queued. Both callbacks clear the flag before updating the view, and a failure
     * still re-shows the current data with success = false.
     */
    @Override
    public void loadList() {
        if (loading) {
            return;
        }
        loading = true;
        model.requestList(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                loading = false;
                notifyDataChanged(true);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                loading = false;
                if (control != null) {
                    control.toast(errorMsg);
                }
                notifyDataChanged(false);
            }
        });
    }

    /**
     * Hides the loading indicator and gives the view the success flag, whether more pages exist,
     * the data list and the current page index; skipped once view or control is null.
     */
    public void notifyDataChanged(boolean issuccess) {
        if (view != null && control != null) {
            control.hideLoading();
            view.showList(issuccess, model.hasMore(), model.getDataList(), model.getPageIndex());
        }
    }

    /**
     * Passes the index straight to the model as its page index.
     */
    @Override
    public void setItemState(int index) {
        model.setPageIndex(index);
    }
}

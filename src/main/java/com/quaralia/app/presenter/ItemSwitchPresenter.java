/*
 * Drives a list of on/off items. loadItems fetches them through the model and hands the model's
 * item list to the view. setItemEnabled sends a change for one item only when the requested state
 * differs from the stored one. The Handler created on first load delays showing the list, and
 * release cancels that post and drops view and control, which every callback checks first.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.quaralia.app.contract.NotificationSettingContract;
import com.quaralia.app.model.NotificationSettingModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.NumberParser;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import java.util.Map;

public class ItemSwitchPresenter implements NotificationSettingContract.NotificationSettingPresenterContract {

    private NotificationSettingContract.NotificationSettingView view;
    private NotificationSettingContract.NotificationSettingModelContract model;
    private ActivityControl control;
    private Handler handler;

    public ItemSwitchPresenter(NotificationSettingContract.NotificationSettingView view, ActivityControl control) {
        this.view = view;
        this.control = control;
        model = new NotificationSettingModel(control.getContext());
    }

    /**
     * On success the list is shown 200 ms later, not right away, and the loading indicator stays
     * up until then. A failure only hides the indicator and leaves the view as it was.
     */
    @Override
    public void loadItems() {
        if (control != null) {
            control.showLoading();
        }
        if (handler == null) {
            handler = new Handler();
        }
        model.requestItems(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null handler means release already ran, so the delayed post is skipped.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (control != null && view != null) {
                            control.hideLoading();
                            view.showItems(model.getItems());
                        }
                    }
                }, 200);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (control != null) {
                    control.hideLoading();
                }
            }
        });
    }

    /**
     * The item at index is read as a map and counts as enabled only when it has "isenable" and
     * that value parses to 1. For example, {"isenable": "0"} with isChecked true differs, so an
     * update is sent. With isChecked false nothing happens and no indicator is shown.
     */
    @Override
    public void setItemEnabled(final Boolean isChecked, final int index) {
        Map<String, Object> map = (Map<String, Object>) model.getItems().get(index);
        if (Boolean.valueOf(map.containsKey("isenable")
                && NumberParser.toInt(map.get("isenable")) == 1) != isChecked
                && control != null) {
            control.showLoading();
            model.updateItemEnabled(isChecked, index, new ResponseCallback<Object>() {
                @Override
                public void onResponse(Object response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                    // The list is redrawn from the model's items so the switches show the model's
                    // state rather than the user's tap.
                    if (control != null && view != null) {
                        control.hideLoading();
                        view.showItems(model.getItems());
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Drops every pending delayed post, so a list scheduled by loadItems is never shown after
        // release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (view != null) {
            view = null;
        }

        if (control != null) {
            control = null;
        }
    }

}

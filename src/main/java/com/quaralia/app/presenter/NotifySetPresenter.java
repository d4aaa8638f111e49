/*
 * Shows and edits push and sound settings for messages. loadData requests the push settings and,
 * 200 ms later through a Handler, the message settings; both results render the two switches from
 * the model. The switch setters send a change only when it differs from the model, and on failure
 * re-render the switches. save and markAllIgnored post an EventMessage with code 16640 and
 * {"init": "1"} on the default EventBus, set a result code and finish the activity. release
 * cancels the delayed load and drops view and control.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.contract.MessageSetContract;
import com.quaralia.app.model.MessageSetModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NotifySetPresenter implements MessageSetContract.MessageSetPresenterContract {

    private ActivityControl control;
    private MessageSetContract.MessageSetView view;
    private MessageSetContract.MessageSetModelContract model;
    private Handler handler;

    public NotifySetPresenter(ActivityControl control, MessageSetContract.MessageSetView view) {
        this.control = control;
        this.view = view;
        // The model is built from the application context and the intent that launched the
        // activity.
        model = new MessageSetModel(control.getContext().getApplicationContext(), control.getActivity().getIntent());
    }

    /**
     * The loading indicator is shown after the first request starts and is hidden only by the
     * delayed message-settings request. A failed push request therefore only toasts, and the
     * indicator stays up until the second request returns.
     */
    @Override
    public void loadData() {
        if (handler == null) {
            handler = new Handler();
        }
        model.requestPushSetting(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleResult(response);
            }

            public void handleResult(JsonObject result) {
                if (view != null) {
                    // Push counts as on when its status is 1, and sound when its status is 0;
                    // every render in this class uses this mapping.
                    view.showSwitchState(model.getPushStatus() == 1, model.getSoundStatus() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (null != control) {
                    control.toast(errorMsg);
                }
            }

        });
        if (control != null) {
            control.showLoading();
        }
        // The second request starts 200 ms after the first, not at once; release removes this post
        // if it has not yet run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDelayed();
            }
        }, 200);
    }

    private void loadDelayed() {
        model.requestMessageSetting(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleResult(response);
            }

            public void handleResult(JsonObject result) {
                if (control != null && view != null) {
                    control.hideLoading();
                    view.showSwitchState(model.getPushStatus() == 1, model.getSoundStatus() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (null != control) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }

        });
    }

    @Override
    public void save() {
        if (control != null) {
            control.showLoading();
        }

        model.save(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                handleResult(response);
            }

            public void handleResult(JsonObject result) {
                if (control != null) {
                    control.hideLoading();
                    Map<String, Object> attachMap = new HashMap<>();
                    attachMap.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, attachMap));
                    // The caller receives RESULT_OK here, while markAllIgnored sets result code 2
                    // instead.
                    control.getActivity().setResult(Activity.RESULT_OK);
                    control.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (null != control) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }

        });
    }

    /**
     * Does nothing when the requested state already matches the model. For example, push status 0
     * with isChecked true differs, so an update is sent; push status 1 with isChecked true
     * matches, and nothing happens.
     */
    @Override
    public void setPushEnabled(Boolean isChecked) {
        if ((model.getPushStatus() == 1) != isChecked) {
            if (control != null) {
                control.showLoading();
            }

            model.setPushEnabled(isChecked, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    handleResult(response);
                }

                public void handleResult(JsonObject result) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                    // Re-rendering from the model puts the switch back to the model's state after
                    // a failed change.
                    if (null != control && view != null) {
                        control.hideLoading();
                        control.toast(errorMsg);
                        view.showSwitchState(model.getPushStatus() == 1, model.getSoundStatus() == 0);
                    }
                }

            });
        }
    }

    /**
     * Sound status is inverted. With status 1 the switch counts as off, so isChecked true differs
     * and an update is sent; with status 0 and isChecked true nothing is sent.
     */
    @Override
    public void setSoundEnabled(Boolean isChecked) {
        if ((model.getSoundStatus() == 0) != isChecked) {
            if (control != null) {
                control.showLoading();
            }

            model.setSoundEnabled(isChecked, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    handleResult(response);
                }

                public void handleResult(JsonObject result) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                    if (null != control && view != null) {
                        control.hideLoading();
                        control.toast(errorMsg);
                        view.showSwitchState(model.getPushStatus() == 1, model.getSoundStatus() == 0);
                    }
                }

            });
        }
    }

    /**
     * On success a toast confirms, the same event as save is posted, result code 2 is set and the
     * activity finishes. A failure only hides the indicator and toasts the error.
     */
    @Override
    public void markAllIgnored() {
        if (control != null) {
            control.showLoading();
        }

        model.ignoreAll(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(control.getActivity().getString(R.string.msg_ingnore_all_success));
                    Map<String, Object> attachMap = new HashMap<>();
                    attachMap.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, attachMap));
                    control.getActivity().setResult(2);
                    control.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorDetail) {
                if (null != control) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }

        });
    }

    @Override
    public void release() {
        // Removes the pending delayed message-settings load so it cannot start after release.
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

/*
 * Drives the security settings screen: gesture lock, fingerprint lock, login mode and the entry to
 * change the password. start copies the current state from GestureLockUtil, FingerLockUtil and
 * SecurityModel into the view's switches. Changing a lock switch does not change the lock itself.
 * Instead it launches a gesture or fingerprint Activity, and the lock is opened or closed only in
 * onActivityResult, which branches on the request code. Gesture lock and fingerprint lock exclude
 * each other: acting on one while the other is open only shows a toast.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.contract.security.SecurityContract;
import com.quaralia.app.contract.security.SecurityPresenterApi;
import com.quaralia.app.contract.security.SecurityView;
import com.quaralia.app.model.SecurityModel;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerLockUtil;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.GestureLockUtil;
import com.quaralia.ui.component.lockpattern.util.constant.RequestCode;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;

public class SecurityPresenter implements SecurityPresenterApi {
    private SecurityContract model;
    private ActivityControl control;
    private SecurityView view;

    public SecurityPresenter(ActivityControl control, SecurityView view) {
        this.control = control;
        this.view = view;
        model = new SecurityModel();
    }

    @Override
    public void start() {
        if (view != null) {
            view.setGestureChecked(GestureLockUtil.isOpen());
        }
        // The fingerprint switch is set only on devices where the lock is supported; otherwise the
        // switch keeps whatever state the view gave it.
        if (FingerLockUtil.isSupported() && view != null) {
            view.setFingerChecked(FingerLockUtil.isOpen());
        }
        int loginMode = model.getLoginMode();
        // A negative login mode leaves the switch as it is; 1 checks it, and any other
        // non-negative value unchecks it.
        if (loginMode > -1 && view != null) {
            view.setLoginModeChecked(loginMode == 1);
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            view = null;
        }

        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onChangePwdClick() {
        if (control != null) {
            ChangePwdActivity.go(control.getContext());
        }
    }

    @Override
    public void onGestureSwitchChanged(boolean isChecked) {
        // While the fingerprint lock is open, the gesture switch launches no screen and only a
        // toast is shown.
        if (FingerLockUtil.isOpen() && control != null) {
            control.toast(control.getContext().getString(R.string.set_toast_lockfinger_close));
        } else if (isChecked) {
            openGestureScreen(RequestCode.CLOSE);
        } else {
            openGestureScreen(RequestCode.CREATE);
        }
    }

    @Override
    public void onFingerSwitchChanged(boolean isChecked) {

    }

    @Override
    public void onFingerLockClick() {
        // The checks run in order. An open gesture lock blocks the request first. Next, a device
        // with no enrolled fingerprints gets a dialog that leads to system settings. Only when
        // both checks pass does the fingerprint screen open.
        if (GestureLockUtil.isOpen() && control != null) {
            //当前已开启手势密码
            control.toast(control.getContext().getString(R.string.set_toast_lockpattern_close));
        } else if (!FingerLockUtil.hasFingerprints() && control != null) {
            //当前未开启指纹识别
            AlertDialogUtils.showMessageDialog(control.getContext(), control.getContext().getString(R.string.prompt), control.getContext().getString(R.string.set_text_lockfinger_remind1), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the general system settings screen through its action string.
                            Intent intent = new Intent("android.settings.SETTINGS");
                            // The listener reads control when the dialog is clicked, after it may
                            // have been cleared by destroy.
                            control.getContext().startActivity(intent);
                        }
                    });
            //提醒相关开启权限
        } else if (control != null) {
            //开启指纹解锁图层
            FingerLoginActivity.go(control.getActivity());
        }
    }

    @Override
    public void onGestureVerifyClick() {
        //开启图层
        openGestureScreen(RequestCode.VERIFY);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Each branch changes the stored lock first and then mirrors the new state in the switch.
        // If destroy has already released the view, the result is dropped and the stored lock is
        // left unchanged.
        if (requestCode == RequestCode.CREATE && view != null) {
            GestureLockUtil.open();
            view.setGestureChecked(true);
        } else if (requestCode == RequestCode.CLOSE && view != null) {
            GestureLockUtil.close();
            view.setGestureChecked(false);
        } else if (requestCode == RequestCode.FINGER_LOGIN && view != null) {
            // FINGER_LOGIN toggles the lock: it closes the fingerprint lock if it is open and
            // opens it if it is closed. The same screen therefore serves both directions.
            if (FingerLockUtil.isOpen()) {
            //当前指纹界面处于开启状态
                FingerLockUtil.close();
                view.setFingerChecked(false);
            } else {
                //当前指纹界面处于关闭状态
                FingerLockUtil.open();
                view.setFingerChecked(true);
            }
        }
    }

    /**
     * 开启手势解锁图层
     *
     * @param requestCode
     */
    private void openGestureScreen(int requestCode) {
        // A released control, or a request code other than CREATE, VERIFY or CLOSE, launches
        // nothing. The code is passed to the launched screen, and onActivityResult branches on the
        // same constants.
        if (requestCode == RequestCode.CREATE && control != null) {
            //创建手势
            CreateGestureActivity.go(control.getActivity(), requestCode);
        } else if (requestCode == RequestCode.VERIFY && control != null) {
            //校验手势
            GestureLoginActivity.goVerify(control.getActivity(), requestCode);
        } else if (requestCode == RequestCode.CLOSE && control != null) {
            //关闭手势
            GestureLoginActivity.goClose(control.getActivity(), requestCode);
        }
    }
}

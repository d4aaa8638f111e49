/*
 * Account and security screen with gesture, fingerprint and login-mode switches. The switches are
 * set only by the presenter through the SecurityView callbacks, while row clicks are forwarded to
 * the presenter as events. The presenter is created and started in onCreate after all views and
 * listeners exist. Results from pages it opens come back through onActivityResult, but only when
 * they are RESULT_OK. destroy is called in onDestroy.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.quaralia.app.R;
import com.quaralia.app.contract.security.SecurityPresenterApi;
import com.quaralia.app.contract.security.SecurityView;
import com.quaralia.app.presenter.SecurityPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 账号与安全：修改密码、手势密码、指纹解锁
 */
public class SecuritySettingActivity extends FrmBaseActivity implements SecurityView, View.OnClickListener {
    private SecurityPresenterApi presenter;
    private Switch swGesture;
    private Switch swFinger;
    /**
     * No click listener is attached to this switch or its row here; its state changes only through
     * setLoginModeChecked.
     */
    private Switch swLoginMode;
    private View rlGestureVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_security_activity);
        setTitle(getString(R.string.set_account_save));
        swGesture = (Switch) findViewById(R.id.sw_gesture);
        swFinger = (Switch) findViewById(R.id.sw_finger);
        swLoginMode = (Switch) findViewById(R.id.sw_login_mode);
        rlGestureVerify = findViewById(R.id.rl_gesture_verify);
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
        findViewById(R.id.rl_gesture).setOnClickListener(this);
        findViewById(R.id.rl_finger).setOnClickListener(this);
        // The verify row is kept in a field because setGestureChecked shows or hides it.
        rlGestureVerify.setOnClickListener(this);
        presenter = new SecurityPresenter(pageControl, this);
        // Started last so any callback from start finds the switches and rows already in place.
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        // The rows receive the clicks, not the switches. The password, verify and fingerprint
        // clicks pass no switch state, so the presenter decides what to do.
        if (v.getId() == R.id.rl_change_pwd) {
            presenter.onChangePwdClick();
        } else if (v.getId() == R.id.rl_gesture) {
            // 开关只随页面结果改变，点击时传入当前状态
            presenter.onGestureSwitchChanged(swGesture.isChecked());
        } else if (v.getId() == R.id.rl_gesture_verify) {
            presenter.onGestureVerifyClick();
        } else if (v.getId() == R.id.rl_finger) {
            presenter.onFingerLockClick();
        }
    }

    @Override
    public void setGestureChecked(boolean checked) {
        swGesture.setChecked(checked);
        // The gesture verify row is shown only while the gesture switch is on.
        rlGestureVerify.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFingerChecked(boolean checked) {
        swFinger.setChecked(checked);
    }

    @Override
    public void setLoginModeChecked(boolean checked) {
        swLoginMode.setChecked(checked);
        // The login-mode row is revealed on any call, whether checked is true or false, and
        // nothing here hides it again.
        findViewById(R.id.rl_login_mode).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so the presenter sees only completed ones along
        // with their requestCode and data.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, SecuritySettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Settings menu with three targets: the security page, the about page and logout. Logout clears
 * the stored login info, disconnects messaging, then restarts at InitActivity in a fresh task.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.model.SessionModel;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 设置：账号与安全、关于我们、退出登录
 */
public class SettingActivity extends FrmBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_setting_activity);
        setTitle(getString(R.string.set_title));
        findViewById(R.id.rl_account_security).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_account_security) {
            // The security and about pages are started on top of this one, so back returns here.
            SecuritySettingActivity.go(getContext());
        } else if (v.getId() == R.id.rl_about) {
            AboutActivity.go(getContext());
        } else if (v.getId() == R.id.btn_logout) {
            logout();
        }
    }

    /**
     * 清除登录信息、断开消息，重新走启动流程
     */
    private void logout() {
        SessionModel sessionModel = new SessionModel();
        sessionModel.clearLoginInfo();
        sessionModel.disconnectMessage();
        Intent intent = new Intent(getContext(), InitActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so back
        // from InitActivity cannot reach the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Shows the current platform address for editing. Saving stores the trimmed value both as the
 * session address and as the temporary address, then restarts the app from InitActivity in a fresh
 * task.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 服务器连接配置页面：修改平台地址，保存后重新启动应用
 */
public class ConfigActivity extends FrmBaseActivity implements View.OnClickListener {
    private EditText etPlatformUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_config_activity);
        setTitle(getString(R.string.config_title));
        etPlatformUrl = (EditText) findViewById(R.id.et_platform_url);
        etPlatformUrl.setText(UserSession.getInstance().getPlatformUrl());
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = etPlatformUrl.getText().toString().trim();
        // The trimmed text is stored as it is, even when empty; no format check is done here.
        UserSession.getInstance().setPlatformUrl(url);
        // 启动时InitModel.preloadConfig先校验新地址
        SharedPrefs.setTempUrl(url);
        Intent intent = new Intent(this, InitActivity.class);
        // NEW_TASK together with CLEAR_TASK ends every activity in the task, so nothing left over
        // from the old address survives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void go(Context context) {
        // Unlike the other go helpers, this one adds no NEW_TASK flag, so the caller should pass
        // an Activity context.
        context.startActivity(new Intent(context, ConfigActivity.class));
    }
}

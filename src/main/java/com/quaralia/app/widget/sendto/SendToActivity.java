package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 文件发送页面
 */
public class SendToActivity extends FrmBaseActivity {

    public static void go(Activity activity) {
        activity.startActivity(new Intent(activity, SendToActivity.class));
    }
}

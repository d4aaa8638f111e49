/*
 * Hosts a web fragment that loads the URL stored under the "feedback_url" config key, with this
 * activity's own nav bar hidden.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.app.project.view.SX_EJSFragment;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 意见反馈：在网页容器中打开 feedback_url 页面
 */
public class FeedbackActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        setLayout(R.layout.wpl_feedback_activity);
        // The fragment is added only on first creation, because after a recreate the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            SX_EJSFragment fragment = SX_EJSFragment.newInstance(new EJSBean(SharedPrefs.getConfigValue("feedback_url")));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_feedback, fragment).commit();
        }
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

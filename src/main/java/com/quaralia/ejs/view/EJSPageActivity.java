/*
 * Full-screen host for one web page. go packs the EJSBean into the intent, and onCreate hides the
 * activity's own nav bar and places an SX_EJSFragment built from that bean. Back presses go to the
 * fragment's nav-bar back handling once its control exists.
 */
package com.quaralia.ejs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.app.project.view.SX_EJSFragment;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 网页页面（ejs.provider.openNewPage 打开）：承载一个 SX_EJSFragment，导航栏由 Fragment 自己显示。
 */
public class EJSPageActivity extends FrmBaseActivity {
    private SX_EJSFragment fragment;

    public static void go(Context context, EJSBean bean) {
        Intent intent = new Intent(context, EJSPageActivity.class);
        intent.putExtra("bean", bean);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity, such as the application, can only start an
            // activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        setLayout(R.layout.ejs_page_activity);
        // After recreation the fragment manager restores the fragment, so it is looked up instead
        // of being added a second time.
        if (savedInstanceState == null) {
            fragment = SX_EJSFragment.newInstance((EJSBean) getIntent().getSerializableExtra("bean"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_ejs_page, fragment).commit();
        } else {
            fragment = (SX_EJSFragment) getSupportFragmentManager().findFragmentById(R.id.fl_ejs_page);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.getWebloaderControl() != null) {
            // The fragment decides between web history and closing; without a control yet, the
            // default back handling applies.
            fragment.onNbBack();
        } else {
            super.onBackPressed();
        }
    }
}

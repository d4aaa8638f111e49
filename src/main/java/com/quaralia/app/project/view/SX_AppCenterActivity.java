/*
 * Full-screen host for the app center, with no status bar padding and a hidden nav bar, that adds
 * SX_AppCenterFragment into fl_appcenter on first creation only.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class SX_AppCenterActivity extends FrmBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageControl.setStatusBarPadding(false);
        // The layout must be set before the transaction below, because it provides the
        // fl_appcenter container.
        setLayout(R.layout.sx_appcenter_activity);
        pageControl.getNavBar().hide();

        // A restored activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            initView();
        }
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_appcenter, SX_AppCenterFragment.newInstance());
        ft.commit();
    }
}

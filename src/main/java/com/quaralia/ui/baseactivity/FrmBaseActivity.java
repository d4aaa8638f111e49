package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.baseactivity.control.NbListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's screens: onCreate builds the page control (root_layout with the nav bar and
 * the content area) and shows it; setLayout inflates the screen's layout into the content area and
 * binds its views.
 */
public class FrmBaseActivity extends AppCompatActivity implements NbListener {

    public ActivityControl pageControl;

    private ActivityControl control;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenShotEnable();
        pageControl = control = new ActivityControl(this);
        setContentView(control.getRootView());
    }

    public void setLayout(int layoutResId) {
        LayoutInflater.from(this).inflate(layoutResId, control.getContentView(), true);
        unbinder = ButterKnife.bind(this, control.getRootView());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (control != null) {
            control.setTitle(title == null ? null : title.toString());
        }
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void toast(String msg) {
        control.toast(msg);
    }

    public void showLoading() {
        control.showLoading();
    }

    public void showLoading(String msg) {
        control.showLoading(msg);
    }

    public void hideLoading() {
        control.hideLoading();
    }

    /**
     * Called before the content is set; a screen that must not be captured adds FLAG_SECURE here.
     */
    public void setScreenShotEnable() {
    }

    protected boolean enableSlidClose() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (control != null) {
            control.onDestroy();
        }
    }

    @Override
    public void onNbBack() {
        finish();
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int index) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }
}

/*
 * Lets the user draw a new gesture pattern twice and stores it once both drawings match, then
 * finishes with RESULT_OK for the caller started through go. PatternView reports each finished
 * drawing to onPatternComplete, which uses firstPattern to tell the first drawing from the
 * confirmation.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.util.GestureLockUtil;
import com.quaralia.ui.component.lockpattern.widget.PatternView;

/**
 * 设置手势密码：绘制两次一致后保存，返回 RESULT_OK
 */
public class CreateGestureActivity extends FrmBaseActivity implements PatternView.OnPatternListener {
    private TextView tvTip;
    private PatternView patternView;
    /**
     * Null while waiting for the first drawing; holds that drawing until the confirmation arrives.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_activity);
        setTitle(getString(R.string.lock_gesture_create_title));
        tvTip = (TextView) findViewById(R.id.tv_lock_tip);
        patternView = (PatternView) findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        tvTip.setText(getString(R.string.lock_gesture_draw));
    }

    @Override
    public void onPatternComplete(String pattern) {
        // Clearing first leaves the grid empty for the next drawing, whichever branch runs.
        patternView.clearPattern();
        if (firstPattern == null) {
            firstPattern = pattern;
            tvTip.setText(getString(R.string.lock_gesture_again));
        } else if (firstPattern.equals(pattern)) {
            GestureLockUtil.savePattern(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            // On a mismatch the first drawing is dropped, so the user starts over with two fresh
            // drawings, not one.
            firstPattern = null;
            tvTip.setText(getString(R.string.lock_gesture_notsame));
        }
    }

    public static void go(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CreateGestureActivity.class), requestCode);
    }
}

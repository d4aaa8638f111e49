/*
 * Asks for the stored gesture pattern and acts on a match in one of two ways, chosen by the
 * intent. Started by go with a next class, it replaces itself with that activity. Started by
 * goVerify or goClose, it returns RESULT_OK to the caller, and those two differ only in their
 * title. A wrong pattern shows a tip and keeps the page open for another try.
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
 * 手势密码解锁：启动时解锁后打开下一页；校验、关闭时返回 RESULT_OK
 */
public class GestureLoginActivity extends FrmBaseActivity implements PatternView.OnPatternListener {
    private static final String EXTRA_NEXT = "next";
    private static final String EXTRA_TITLE = "title";

    private TextView tvTip;
    private PatternView patternView;
    private Class<?> next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_activity);
        // Null unless launched by go; a Class is Serializable, so it travels as a serializable
        // extra.
        next = (Class<?>) getIntent().getSerializableExtra(EXTRA_NEXT);
        // The title extra is a string resource id; without it the login title is used.
        setTitle(getString(getIntent().getIntExtra(EXTRA_TITLE, R.string.lock_gesture_login_title)));
        if (next != null) {
            // As the gate before next, the page offers no nav-bar back button.
            pageControl.getNavBar().hideBackButton();
        }
        tvTip = (TextView) findViewById(R.id.tv_lock_tip);
        patternView = (PatternView) findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        tvTip.setText(getString(R.string.lock_gesture_draw));
    }

    @Override
    public void onPatternComplete(String pattern) {
        patternView.clearPattern();
        if (!GestureLockUtil.checkPattern(pattern)) {
            tvTip.setText(getString(R.string.lock_gesture_wrong));
            return;
        }
        if (next != null) {
            // Calling finish right after starting next takes the lock page out of the back stack.
            startActivity(new Intent(this, next));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 启动时解锁，成功后打开 next
     */
    public static void go(Activity activity, Class<? extends Activity> next) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(EXTRA_NEXT, next);
        activity.startActivity(intent);
    }

    /**
     * What RESULT_OK means here is decided by the caller's onActivityResult, keyed by requestCode.
     */
    public static void goVerify(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(EXTRA_TITLE, R.string.lock_gesture_verify_title);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goClose(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GestureLoginActivity.class);
        intent.putExtra(EXTRA_TITLE, R.string.lock_gesture_close_title);
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * A screen that checks a fingerprint in one of two modes. Started with a next activity, it acts as
 * a gate: the back button is hidden, and a match opens next. Started for a result, a match returns
 * RESULT_OK. Authentication starts on each onResume and is cancelled on each onPause, so leaving
 * the screen releases the sensor and coming back starts a new attempt.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.util.FingerLockUtil;
import com.quaralia.ui.component.lockpattern.util.constant.RequestCode;

/**
 * 指纹解锁：启动时验证后打开下一页；从设置打开时验证成功返回 RESULT_OK
 */
public class FingerLoginActivity extends FrmBaseActivity {
    private static final String EXTRA_NEXT = "next";

    private TextView tvTip;
    private Class<?> next;
    private CancellationSignal cancelSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_finger_activity);
        setTitle(getString(R.string.lock_finger_title));
        // The presence of next is what chooses the mode; the second go method leaves it null.
        next = (Class<?>) getIntent().getSerializableExtra(EXTRA_NEXT);
        if (next != null) {
            pageControl.getNavBar().hideBackButton();
        }
        tvTip = (TextView) findViewById(R.id.tv_finger_tip);
        tvTip.setText(getString(R.string.lock_finger_tip));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FingerprintManager manager = FingerLockUtil.getManager(this);
        // With no manager from FingerLockUtil, no check starts and the screen stays open with its
        // tip text.
        if (manager == null) {
            return;
        }
        // Made anew on each resume because a cancelled signal can't be used again.
        cancelSignal = new CancellationSignal();
        manager.authenticate(null, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onVerified();
            }

            @Override
            public void onAuthenticationFailed() {
                // A print that didn't match only updates the tip; the sensor keeps listening.
                tvTip.setText(getString(R.string.lock_finger_fail));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error ends this attempt, and the system's message is shown in place of the
                // tip; a new attempt starts on the next resume.
                tvTip.setText(errString);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * finish runs in both modes, so a gate screen leaves no way back to itself.
     */
    private void onVerified() {
        if (next != null) {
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
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        // Class is Serializable, which is how onCreate reads it back with getSerializableExtra.
        intent.putExtra(EXTRA_NEXT, next);
        activity.startActivity(intent);
    }

    /**
     * 从设置打开，结果回到 RequestCode.FINGER_LOGIN
     */
    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FingerLoginActivity.class), RequestCode.FINGER_LOGIN);
    }
}

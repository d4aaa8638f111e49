/*
 * Tests SecuritySettingActivity's gesture lock, fingerprint lock and login-mode row. Each lock
 * screen that the settings start for a result is built by open and driven either by touch events
 * from draw or by the shadow fingerprint manager. giveBack then hands the screen's result to the
 * settings using the lastRequest that open stored, so every giveBack must follow its own open. The
 * gesture test also runs InitActivity to reach the start-up gate, and the fingerprint test checks
 * that neither lock can be turned on while the other is on.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.util.FingerLockUtil;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.GestureLockUtil;
import com.quaralia.ui.component.lockpattern.widget.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Security: the gesture lock (create, start-up gate, close) and the fingerprint lock, which
 * cannot be on together.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private StubServer server;
    /**
     * Rebuilt in setUp for every test, and rebuilt again inside a test when a setting must be
     * re-read.
     */
    private SecuritySettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = StartSteps.startServer();
        settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the screen the settings opened for a result, lets the test act on it, then returns its result. */
    private <T extends Activity> T open(Class<T> type) {
        // Fails fast if the settings started a screen other than the one the test expects.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        lastRequest = started;
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Written by open and read by giveBack.
     */
    private ShadowActivity.IntentForResult lastRequest;

    private void giveBack(Activity screen) {
        // The lock screen must have finished itself first; receiveResult then passes its result
        // code and data to the settings, as onActivityResult would.
        assertTrue(screen.isFinishing());
        shadowOf(settings).receiveResult(lastRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Turns cells 0 to 8 of the 3x3 grid into one gesture on pattern_view: DOWN on the first cell,
     * MOVE on each later cell, then UP on the last cell. The loop runs cells.length + 1 times, and
     * Math.min keeps that extra UP step on the last cell. Cell c maps to column c % 3 and row c /
     * 3 and is touched at the centre of that cell, with the width used for both axes; for example,
     * on a 300 px view, cell 5 is column 2, row 1, at (250, 150).
     */
    static void draw(Activity screen, int... cells) {
        PatternView view = (PatternView) screen.findViewById(R.id.pattern_view);
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, 0));
        }
    }

    private String tip(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gestureLockGatesStartUpAndNeedsThePatternToClose() throws Exception {
        // Creation needs the pattern twice: 0-1-2-5 followed by 0-1-2 shows the not-same tip,
        // after which a fresh matching pair completes the pattern.
        settings.findViewById(R.id.rl_gesture).performClick();
        CreateGestureActivity create = open(CreateGestureActivity.class);
        draw(create, 0, 1, 2, 5);
        draw(create, 0, 1, 2);
        assertEquals(create.getString(R.string.lock_gesture_notsame), tip(create, R.id.tv_lock_tip));
        draw(create, 0, 1, 2, 5);
        draw(create, 0, 1, 2, 5);
        giveBack(create);
        assertTrue(GestureLockUtil.isOpen());
        assertTrue(((Switch) settings.findViewById(R.id.sw_gesture)).isChecked());

        // the next start-up of a logged-in user stops at the gesture gate
        UserSession.getInstance().setLoggedIn(true);
        SharedPrefs.setConfigValue("key_isFirst", "0");
        // Drains the intents queued so far, so that waitForStarted returns the one InitActivity
        // starts.
        while (StartSteps.nextStarted() != null) {
            // the screens opened so far
        }
        Robolectric.buildActivity(InitActivity.class).setup();
        Intent gate = StartSteps.waitForStarted(3000, 10000);
        assertEquals(GestureLoginActivity.class, StartSteps.screenOf(gate));
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, gate).setup().get();
        // A three-cell pattern is wrong, so the screen stays open and starts nothing; the saved
        // 0-1-2-5 pattern then opens MainActivity.
        draw(login, 0, 1, 2);
        assertEquals(login.getString(R.string.lock_gesture_wrong), tip(login, R.id.tv_lock_tip));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        draw(login, 0, 1, 2, 5);
        assertEquals(MainActivity.class, StartSteps.screenOf(shadowOf(login).getNextStartedActivity()));

        // closing needs the pattern
        settings.findViewById(R.id.rl_gesture).performClick();
        GestureLoginActivity close = open(GestureLoginActivity.class);
        draw(close, 3, 4, 5);
        assertFalse(close.isFinishing());
        draw(close, 0, 1, 2, 5);
        giveBack(close);
        assertFalse(GestureLockUtil.isOpen());
        assertFalse(((Switch) settings.findViewById(R.id.sw_gesture)).isChecked());
    }

    @Test
    public void fingerprintLockTogglesThroughTheFingerprintScreen() {
        // The shadow reports detected hardware and one enrolled fingerprint, so the device looks
        // able to use the fingerprint lock.
        FingerprintManager manager = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager device = Shadow.extract(manager);
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);

        // not while the gesture lock is on
        GestureLockUtil.savePattern("0125");
        GestureLockUtil.open();
        settings.findViewById(R.id.rl_finger).performClick();
        assertEquals(settings.getString(R.string.set_toast_lockpattern_close), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        GestureLockUtil.close();

        settings.findViewById(R.id.rl_finger).performClick();
        FingerLoginActivity finger = open(FingerLoginActivity.class);
        // A failed scan shows the fail tip and keeps the screen open; a successful scan finishes
        // it, and its result turns the fingerprint lock on.
        device.authenticationFails();
        assertEquals(finger.getString(R.string.lock_finger_fail), tip(finger, R.id.tv_finger_tip));
        assertFalse(finger.isFinishing());
        device.authenticationSucceeds();
        giveBack(finger);
        assertTrue(FingerLockUtil.isOpen());
        assertTrue(((Switch) settings.findViewById(R.id.sw_finger)).isChecked());

        // the gesture switch is refused while the fingerprint lock is on
        settings.findViewById(R.id.rl_gesture).performClick();
        assertEquals(settings.getString(R.string.set_toast_lockfinger_close), ShadowToast.getTextOfLatestToast());

        // Tapping the row while the lock is on goes through the same screen, and a successful scan
        // turns the lock off.
        settings.findViewById(R.id.rl_finger).performClick();
        finger = open(FingerLoginActivity.class);
        device.authenticationSucceeds();
        giveBack(finger);
        assertFalse(FingerLockUtil.isOpen());
    }

    @Test
    public void loginModeRowShowsOnlyWhenConfigured() {
        // The row is hidden by default; after login_mode is set to "1", the screen is rebuilt so
        // that the new value is read.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_login_mode).getVisibility());
        SharedPrefs.setConfigValue("login_mode", "1");
        settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_login_mode).getVisibility());
        assertTrue(((Switch) settings.findViewById(R.id.sw_login_mode)).isChecked());
    }
}

/*
 * Runs SMS-code login on LoginActivity against StubServer, whose login URL is stored in
 * SharedPrefs, with secretagree set, before the screen is built. requestCode enters the phone
 * number, taps the code button and waits for the button to disable. The tests then read the code
 * the server issued, log in, and check the session, prefs and next screen. Other tests check the
 * toasts and dialogs that bad input and wrong codes produce, and that the session is stored even
 * after the screen is gone.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quaralia.app.view.StartSteps.screenOf;
import static com.quaralia.app.view.StartSteps.waitForStarted;
import static com.quaralia.app.view.StartSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code login on LoginActivity and LoginPresenter against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private ActivityController<LoginActivity> controller;
    private Activity login;
    private EditText phone;
    private EditText code;
    private TextView getCode;

    @Before
    public void setUp() throws Exception {
        // The server starts first because its login URL must be in the prefs before the activity
        // is built.
        server = StartSteps.startServer();
        SharedPrefs.setConfigValue("login_url", server.getLoginUrl());
        SharedPrefs.setConfigValue("secretagree", "1");
        // The controller is kept so one test can pause, stop and destroy the screen while the
        // login request is in flight.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        phone = login.findViewById(R.id.et_loginid);
        code = login.findViewById(R.id.et_pwd);
        getCode = login.findViewById(R.id.tv_yzm);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void requestCode() throws Exception {
        phone.setText(PHONE);
        getCode.performClick();
        // The disabled button marks the start of the countdown that the first test reads.
        waitUntil(() -> !getCode.isEnabled());
    }

    private String text(int id) {
        return login.getString(id);
    }

    @Test
    public void rightCodeLogsInStoresUserAndOpensMain() throws Exception {
        requestCode();
        // Read right after the disable, the label already shows the 59-second state.
        assertEquals("获取(59s)", getCode.getText().toString());
        code.setText(server.getSmsCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();

        Intent main = waitForStarted(0, 10000);
        assertEquals(MainActivity.class, screenOf(main));
        assertEquals(1, main.getIntExtra("fromLogin", 0));
        assertEquals(PHONE, UserSession.getInstance().getUserInfo().optString("loginid"));
        assertEquals("u-0001", UserSession.getInstance().getUserInfo().optString("userguid"));
        // Besides the session, login stores the phone number and two further values under ejs_
        // config keys.
        assertEquals(PHONE, SharedPrefs.getConfigValue("ejs_telephone"));
        assertEquals("张三", SharedPrefs.getConfigValue("ejs_idname"));
        assertEquals("1", SharedPrefs.getConfigValue("ejs_isrenzheng"));
        assertFalse(UserSession.getInstance().getToken().isEmpty());
    }

    @Test
    public void screenClosedBeforeTheReplyStillStoresTheLogin() throws Exception {
        requestCode();
        code.setText(server.getSmsCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        // The screen is torn down right after the click, so the reply arrives with no live
        // activity, and the session must still be written.
        controller.pause().stop().destroy();

        waitUntil(() -> PHONE.equals(UserSession.getInstance().getUserInfo().optString("loginid")));
    }

    @Test
    public void updateCheckWithoutARequestStaysSilent() throws Exception {
        // A platform URL is set and the screen is rebuilt with needCheckUpdate; after a short wait
        // and an idle, no toast may have been shown.
        UserSession.getInstance().setPlatformUrl("platform");
        Robolectric.buildActivity(LoginActivity.class, new Intent(login, LoginActivity.class).putExtra("needCheckUpdate", true)).setup();
        // The sleep gives background work time to post to the main looper, and the idle then runs
        // whatever was posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothing() throws Exception {
        // An empty phone makes the code button ask for the number, and a seven-digit number is
        // refused both for the code and for login. With a valid number, a code that was never
        // requested brings the code message.
        getCode.performClick();
        assertEquals(text(R.string.sx_login_hint_id), ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        getCode.performClick();
        assertEquals(text(R.string.sx_login_truephone), ShadowToast.getTextOfLatestToast());
        code.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.sx_login_truephone), ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.sx_login_trueyzm), ShadowToast.getTextOfLatestToast());

        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No code was issued and no token stored, so none of the refused attempts reached the
        // server.
        assertNull(server.getSmsCode(PHONE));
        assertEquals("", UserSession.getInstance().getToken());
    }

    @Test
    public void wrongCodesShowTheServerMessageAndTheFifthLocks() throws Exception {
        requestCode();
        // Picks a code certain to differ from the one the server issued.
        code.setText("000000".equals(server.getSmsCode(PHONE)) ? "111111" : "000000");
        for (int i = 1; i <= 4; i++) {
            login.findViewById(R.id.btn_login).performClick();
            final int shown = i;
            // Each failure adds exactly one toast, so a count of i marks the reply to the i-th
            // attempt.
            waitUntil(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        // The fifth wrong code brings the lockout dialog in place of a toast.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> text(R.string.login_more_fail).equals(lastDialogTitle()));
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();

        // locked: the dialog comes at once, without a request
        login.findViewById(R.id.btn_login).performClick();
        // Once locked, another tap opens a new dialog without a request, so the toast count stays
        // at four.
        assertNotSame(locked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(text(R.string.login_more_fail), lastDialogTitle());
        assertEquals(4, ShadowToast.shownToastCount());
    }

    private static String lastDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yields null while no dialog has been shown, so waitUntil can poll before the first one
        // appears.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}

/*
 * Tests where InitActivity routes at start-up against a StubServer. The cases cover intro then
 * login on first launch, login with an agreement dialog, and main, the gesture gate or a
 * configured jump page when logged in. They also cover retrying the config request until a
 * platform answers, and a platform URL set through ConfigActivity. launch builds InitActivity and
 * returns the first screen it starts, allowing up to 3.5 s of app time. A second server, other, is
 * started by two tests and stopped in tearDown only when it was set.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.widget.AgreementDialog;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageActivity;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.GestureLockUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static com.quaralia.app.view.StartSteps.advance;
import static com.quaralia.app.view.StartSteps.open;
import static com.quaralia.app.view.StartSteps.screenOf;
import static com.quaralia.app.view.StartSteps.waitForStarted;
import static com.quaralia.app.view.StartSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Start-up routing from InitActivity against the stand-in server, the intro pages and
 * the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private StubServer server;
    /**
     * Null unless a test starts a second server.
     */
    private StubServer other;

    @Before
    public void setUp() throws Exception {
        server = StartSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        if (other != null) {
            other.stop();
        }
    }

    private Intent launch() throws Exception {
        Robolectric.buildActivity(InitActivity.class).setup();
        return waitForStarted(3500, 10000);
    }

    @Test
    public void firstLaunchStoresConfigThenIntroThenLogin() throws Exception {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // First launch stores the server's login_url in the config, then starts IntroActivity, and
        // InitActivity finishes itself.
        waitUntil(() -> server.getLoginUrl().equals(SharedPrefs.getConfigValue("login_url")));
        assertEquals(IntroActivity.class, screenOf(waitForStarted(3500, 10000)));
        assertTrue(init.isFinishing());

        ViewPager vp = open(new Intent(init, IntroActivity.class)).findViewById(R.id.vp);
        // Two intro pages; clicking the first page's view starts LoginActivity.
        assertEquals(2, vp.getAdapter().getCount());
        vp.getChildAt(0).performClick();
        assertEquals(LoginActivity.class, screenOf(StartSteps.nextStarted()));
    }

    @Test
    public void notLoggedInGoesToLoginWithAgreementUntilAccepted() throws Exception {
        SharedPrefs.setConfigValue("key_isFirst", "0");
        // the routing does not wait for the platform: here it never answers
        UserSession.getInstance().setPlatformUrl("http://127.0.0.1:" + freePort() + "/platform/");
        Intent login = launch();
        assertEquals(LoginActivity.class, screenOf(login));

        // The first opening shows the agreement dialog; after agreeing, opening LoginActivity
        // again shows no new dialog, so the latest dialog is still the same object.
        open(login);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.btn_agreement_agree).performClick();
        open(login);
        assertTrue(ShadowDialog.getLatestDialog() == agreement);
    }

    @Test
    public void loggedInGoesToMainThroughLockGateOrToJumpPage() throws Exception {
        SharedPrefs.setConfigValue("key_isFirst", "0");
        UserSession.getInstance().setLoggedIn(true);
        // Logged in with no lock, start-up goes straight to MainActivity; with a saved and opened
        // pattern, the same launch stops at GestureLoginActivity.
        assertEquals(MainActivity.class, screenOf(launch()));

        GestureLockUtil.savePattern("0124");
        GestureLockUtil.open();
        assertEquals(GestureLoginActivity.class, screenOf(launch()));

        // The jump URL from the server's common parameters is stored in the config first, and
        // start-up then opens it in an EJSPageActivity whose bean carries the URL, even though the
        // gesture lock from the step above is still open.
        String jump = server.getBaseUrl() + "pages/jump.html";
        server.commonparams.addProperty("app-init-jump-url", jump);
        Robolectric.buildActivity(InitActivity.class).setup();
        waitUntil(() -> jump.equals(SharedPrefs.getConfigValue("app-init-jump-url")));
        Intent page = waitForStarted(3500, 10000);
        assertEquals(EJSPageActivity.class, screenOf(page));
        assertEquals(jump, ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void failedConfigRequestIsRetriedUntilThePlatformAnswers() throws Exception {
        SharedPrefs.setConfigValue("key_isFirst", "0");
        // Nothing listens on a free port, so the config request fails, and login_url is still
        // empty after a second.
        int port = freePort();
        UserSession.getInstance().setPlatformUrl("http://127.0.0.1:" + port + "/platform/");
        Robolectric.buildActivity(InitActivity.class).setup();
        Thread.sleep(1000);
        advance(100);
        assertEquals("", SharedPrefs.getConfigValue("login_url"));

        other = new StubServer();
        // Starting a server on that port is not enough on its own: 100 ms of app time later
        // login_url is still empty, and the retry reaches the server only after a further 2000 ms
        // of app time.
        other.start(port);
        Thread.sleep(200);
        advance(100);
        assertEquals("", SharedPrefs.getConfigValue("login_url"));
        advance(2000);
        waitUntil(() -> other.getLoginUrl().equals(SharedPrefs.getConfigValue("login_url")));
        assertEquals(LoginActivity.class, screenOf(waitForStarted(1500, 10000)));
    }

    @Test
    public void changedPlatformUrlIsUsedByTheNextStart() throws Exception {
        SharedPrefs.setConfigValue("secretagree", "1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten taps on the head image open ConfigActivity; secretagree is set to "1" before the
        // screen is built.
        for (int i = 0; i < 10; i++) {
            login.findViewById(R.id.iv_head).performClick();
        }
        Activity config = open(StartSteps.nextStarted());
        assertTrue(config instanceof ConfigActivity);

        other = new StubServer();
        other.start();
        ((EditText) config.findViewById(R.id.et_platform_url)).setText(other.getPlatformUrl());
        // Saving keeps the new URL as the temp URL and restarts at InitActivity; the next start
        // loads the config from the new server and clears the temp URL.
        config.findViewById(R.id.btn_save).performClick();
        Intent restart = StartSteps.nextStarted();
        assertEquals(InitActivity.class, screenOf(restart));
        assertEquals(other.getPlatformUrl(), SharedPrefs.getTempUrl());

        open(restart);
        waitUntil(() -> other.getLoginUrl().equals(SharedPrefs.getConfigValue("login_url"))
                && SharedPrefs.getTempUrl().isEmpty());
    }

    /**
     * Port 0 asks the OS for a free port. The socket is closed on return, so nothing listens on
     * that port until a test starts a server there.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

/*
 * Builds MainActivity as if just logged in, on a HomeTestSupport server for a given phone number,
 * with an ad config JSON stored first. The first test checks the four tabs, a tab click that moves
 * the pager and posts an EventMessage of type 4097 carrying the tab's fragment, the ad, the login
 * log, and the initial-password prompt that opens ChangePwdActivity. After the change, a fresh
 * screen logs in to IM with no prompt, and a recreate keeps one ad fragment. The second test
 * checks a disabled ad and the web tabs' pages and search.
 */
package com.quaralia.app.view;

import static com.quaralia.app.HomeTestSupport.await;
import static com.quaralia.app.HomeTestSupport.nextPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.HomeTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.project.view.SX_AdFragment;
import com.quaralia.app.project.view.SX_JLHDFragment;
import com.quaralia.app.project.view.SX_JYGGFragment;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.SearchNbBar;
import com.quaralia.stubs.plugins.CcimPlugin;
import com.quaralia.stubs.plugins.ContactPlugin;
import com.quaralia.stubs.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen and its web tabs, on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Receives EventMessages from the default bus while registered; start registers and tearDown
     * unregisters.
     */
    private final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @After
    public void tearDown() {
        // Undoes what the tests set up: the bus registration, the live screen, the server, and the
        // static request list and password entry the plugins keep.
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        CcimPlugin.requests.clear();
        ContactPlugin.passwords.remove("13800000002");
    }

    private MainActivity start(String telephone, String adConfig) throws Exception {
        // The server is started for the given number before the config and screen, which are built
        // against it.
        server = HomeTestSupport.startServer(telephone);
        // the ad config is read under the config key the code gives (redacted, kept as it is)
        SharedPrefs.setConfigValue("", adConfig);
        EventBus.getDefault().register(this);
        // fromLogin 1 is the extra LoginActivity puts on the main screen, as LoginTest checks.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromLogin", 1)).setup();
        return controller.get();
    }

    @Test
    public void tabsEventsAdLoginLogAndInitialPasswordPrompt() throws Exception {
        // This account is the one asked to change its initial password below; the ad is enabled
        // with empty image and page URLs.
        MainActivity activity = start("13800000002", "{\"enable\":\"1\",\"image_url\":\"\",\"page_url\":\"\"}");
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_tab_parent);
        assertEquals(4, tabs.getChildCount());
        String[] titles = {"首页", "交易公告", "服务指南", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.main_tab_title)).getText().toString());
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_container);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Only the latest event is checked, since the screen may post others during setup.
        EventMessage event = events.get(events.size() - 1);
        assertEquals(4097, event.type);
        assertTrue(event.data.get("fragment") instanceof SX_JLHDFragment);

        // The ad view sits inside fl_ad here because enable is 1; the second test sets 0 and finds
        // no ad view.
        assertNotNull(((FrameLayout) activity.findViewById(R.id.fl_ad)).findViewById(R.id.rl_ad));

        final StubServer.User user = server.getUser("13800000002");
        // await polls until the server has recorded a login log entry for this user.
        await(() -> !user.loginLog.isEmpty());

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.user_modify_init_pwd), shadowOf(prompt).getMessage().toString());
        // OK on the prompt starts ChangePwdActivity, and its intent is then read from the
        // application's started activities.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());

        // once the password is changed the prompt does not come back, and the IM login follows instead
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.et_oldpwd)).setText("111111");
        ((EditText) change.findViewById(R.id.et_newpwd)).setText("abc123");
        ((EditText) change.findViewById(R.id.et_confirm_newpwd)).setText("abc123");
        // Saving with old password 111111 changes it in ContactPlugin; tearDown removes that entry
        // again.
        change.pageControl.getNavBar().getViewHolder().nbRightTexts[0].performClick();
        // The old screen is destroyed and its prompt remembered, so any prompt from the new screen
        // would be a different dialog.
        controller.pause().stop().destroy();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        CcimPlugin.requests.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A login request in CcimPlugin shows the new screen went on to the IM login, and the
        // latest dialog must still be the old prompt.
        await(() -> CcimPlugin.requests.stream().anyMatch(request -> "login".equals(request.get("method"))));
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        // a recreated screen keeps its one ad
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SX_AdFragment).count());
    }

    @Test
    public void noAdUnlessEnabledAndWebTabsLoadTheirPagesAndSearch() throws Exception {
        MainActivity activity = start("13800000001", "{\"enable\":\"0\",\"image_url\":\"\",\"page_url\":\"\"}");
        assertNull(activity.findViewById(R.id.rl_ad));

        SX_JYGGFragment trade = null;
        SX_JLHDFragment communication = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SX_JYGGFragment) {
                trade = (SX_JYGGFragment) f;
            } else if (f instanceof SX_JLHDFragment) {
                communication = (SX_JLHDFragment) f;
            }
        }
        // Each web tab loads the URL stored under its config key once the screen is set up.
        assertEquals(SharedPrefs.getConfigValue("trade_url"), shadowOf(trade.getEjsWebView()).getLastLoadedUrl());
        assertEquals(SharedPrefs.getConfigValue("communication_url"), shadowOf(communication.getEjsWebView()).getLastLoadedUrl());

        // Earlier started activities are cleared so nextPageUrl sees only the search pages opened
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((SearchNbBar) trade.getPageControl().getNavBar()).searchView.performClick();
        assertEquals(SharedPrefs.getConfigValue("transaction_search_url"), nextPageUrl());
        ((SearchNbBar) communication.getPageControl().getNavBar()).searchView.performClick();
        assertEquals(SharedPrefs.getConfigValue("interaction_search_url"), nextPageUrl());
    }
}

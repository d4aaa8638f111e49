/*
 * Tests the Mine tab (MainSettingFragment) hosted in a bare FrmBaseActivity, plus log out from
 * SettingActivity, against a StubServer that holds one head attachment under "u-0002". showMine
 * adds the fragment and waits for the name to load, row finds a view by its tag text, and
 * openedPage clicks a row and returns the URL of the page it starts, or null. The first test
 * checks the header, each row's configured URL, the certified case and the feedback screen. The
 * second checks that log out ends the session and that the next start-up routes to LoginActivity.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.HomeTestSupport;
import com.quaralia.app.R;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Mine tab and settings: the header with the avatar from GetAttachList, each row's page, the
 * real-name row only while uncertified, settings and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer("13800000002");
        JsonObject head = new JsonObject();
        head.addProperty("cliengtag", "J740");
        // The header's avatar URL is expected to be this url, read back later through
        // UserSession.getHeadUrl.
        head.addProperty("url", server.getBaseUrl() + "files/head.png");
        server.attachments.put("u-0002", new ArrayList<>(Arrays.asList(head)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FrmBaseActivity showMine() throws Exception {
        // FrmBaseActivity supplies the frm_content container, and commitNow attaches the fragment
        // before the wait begins.
        final FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.frm_content, MainSettingFragment.newInstance()).commitNow();
        // The name appears only once the server's reply has run on the main looper, which
        // waitUntil keeps idling for up to 10 seconds.
        StartSteps.waitUntil(() -> ((TextView) host.findViewById(R.id.tv_mine_name)).getText().length() > 0);
        return host;
    }

    /**
     * Depth-first search that checks each view before its children and returns the first view
     * whose tag equals the text. A null tag never matches, and the method returns null when
     * nothing matches, so callers assume the row exists.
     */
    private static View row(View view, String text) {
        if (text.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the click starts nothing, which is how the certified real-name row is
     * checked.
     */
    private String openedPage(FrmBaseActivity host, int title) {
        row(host.findViewById(android.R.id.content), host.getString(title)).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        return page == null ? null : AboutTest.pageUrl(page);
    }

    @Test
    public void headerRowsAndSettings() throws Exception {
        FrmBaseActivity host = showMine();
        assertEquals("李四", ((TextView) host.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("东城工程公司", ((TextView) host.findViewById(R.id.tv_mine_ouname)).getText().toString());
        assertEquals(server.getBaseUrl() + "files/head.png", UserSession.getInstance().getHeadUrl());

        // titles and keys are parallel arrays: the row at index i must open the URL configured
        // under keys[i]; for example, index 0 pairs sx_mine_hyfw with vip_url.
        int[] titles = {R.string.sx_mine_hyfw, R.string.sx_mine_sfsmrz, R.string.sx_mine_collect, R.string.sx_mine_msg,
                R.string.sx_mine_wddd, R.string.sx_mine_record, R.string.sx_mine_swhz, R.string.sx_mine_feedback};
        String[] keys = {"vip_url", "identityauthor_url", "collection_url", "mymessage_url", "myorder_url", "carecord_url",
                "cooperation_url", "feedback_url"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(SharedPrefs.getConfigValue(keys[i]), openedPage(host, titles[i]));
        }
        // The settings row starts SettingActivity rather than a web page.
        row(host.findViewById(android.R.id.content), host.getString(R.string.set_title)).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // once certified, the real-name row shows it and opens nothing
        SharedPrefs.setConfigValue("ejs_isrenzheng", "1");
        host = showMine();
        assertNull(openedPage(host, R.string.sx_mine_sfsmrz));

        // the feedback screen, which no row opens, shows feedback_url in the web container
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Fragment page = feedback.getSupportFragmentManager().findFragmentById(R.id.fl_feedback);
        assertEquals(SharedPrefs.getConfigValue("feedback_url"), ((EJSBean) page.getArguments().getSerializable("bean")).pageUrl);
    }

    @Test
    public void logOutEndsTheSessionAndStartUpShowsLogin() throws Exception {
        // key_isFirst "0" marks the app as already launched, so the restart skips the intro.
        SharedPrefs.setConfigValue("key_isFirst", "0");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Log out restarts at InitActivity; opening it and allowing up to 3 s of app time (10 s
        // real) must yield LoginActivity.
        Intent restart = StartSteps.nextStarted();
        assertEquals(InitActivity.class, StartSteps.screenOf(restart));
        StartSteps.open(restart);
        assertEquals(LoginActivity.class, StartSteps.screenOf(StartSteps.waitForStarted(3000, 10000)));
    }
}

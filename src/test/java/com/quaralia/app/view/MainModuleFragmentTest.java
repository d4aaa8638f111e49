/*
 * Drives the home tab of MainActivity under Robolectric against a StubServer from HomeTestSupport
 * and checks what the home fragment shows and opens. The single test runs in a fixed order: the
 * content web page and search button, the poster banner and its clicks, a reload that returns no
 * posters, the module sync into the database and the tab tip, the web cards and their edit screen,
 * and finally a recreate. Later steps reuse views and server state found earlier, so the steps
 * cannot be reordered freely. The server, the controller and CcimPlugin's request log are shared
 * with tearDown, which releases them after the test.
 */
package com.quaralia.app.view;

import static com.quaralia.app.HomeTestSupport.await;
import static com.quaralia.app.HomeTestSupport.grid;
import static com.quaralia.app.HomeTestSupport.nextPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.quaralia.app.HomeTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.project.card.SX_ModuleCard;
import com.quaralia.app.project.view.SX_MainContentFragment;
import com.quaralia.app.project.view.SX_WebViewActivity;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.stubs.plugins.CcimPlugin;
import com.quaralia.stubs.server.StubServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The home page on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainModuleFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Pause, stop and destroy run in the order the activity lifecycle requires, before the
        // server goes away.
        controller.pause().stop().destroy();
        server.stop();
        // CcimPlugin.requests is static, so anything recorded here would otherwise carry into the
        // next test.
        CcimPlugin.requests.clear();
    }

    @Test
    public void bannerModulesTipsAndWebCards() throws Exception {
        server = HomeTestSupport.startServer("13800000001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainModuleFragment home = null;
        // Keeps the last MainModuleFragment the manager holds; if none is attached, home stays
        // null and the later calls on it fail.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainModuleFragment) {
                home = (MainModuleFragment) f;
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // the home content page and the search page
        SX_MainContentFragment content = (SX_MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_wv);
        assertEquals(SharedPrefs.getConfigValue("home_url"), shadowOf(content.getEjsWebView()).getLastLoadedUrl());
        app.clearNextStartedActivities();
        // ivRight[0] is the first right-hand nav bar button; clearing the started activities first
        // keeps earlier starts from being read as this click's page.
        home.pageControl.getNavBar().getViewHolder().ivRight[0].performClick();
        assertEquals(SharedPrefs.getConfigValue("search_url"), nextPageUrl());

        // the server's three posters, then the indicator
        final Banner banner = (Banner) home.getView().findViewById(R.id.banner);
        // Polls until there are four children: the three posters from the server plus the
        // indicator.
        await(() -> banner.getChildCount() == 4);
        app.clearNextStartedActivities();
        banner.getChildAt(0).performClick();
        assertEquals(server.posters.get(0).get("twopageurl").getAsString(), nextPageUrl());
        // The second poster starts SX_WebViewActivity with its addetails URL as page_url, and the
        // third starts nothing.
        banner.getChildAt(1).performClick();
        Intent details = app.getNextStartedActivity();
        assertEquals(SX_WebViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server.posters.get(1).get("addetails").getAsString(), details.getStringExtra("page_url"));
        banner.getChildAt(2).performClick();
        assertNull(app.getNextStartedActivity());
        // Each of the three clicks is counted by the server under key "1", so await polls until
        // the count reaches 3.
        await(() -> Integer.valueOf(3).equals(server.clicks.get("1")));

        // a reload that finds no posters leaves the shown ones working
        String first = server.posters.get(0).get("twopageurl").getAsString();
        // A one-element array lets the lambda and the anonymous list share a flag. Overriding
        // iterator sets it the moment the server walks the empty list, which shows that the reload
        // request has reached the server.
        final boolean[] asked = {false};
        server.posters = new ArrayList<JsonObject>() {
            @Override
            public Iterator<JsonObject> iterator() {
                asked[0] = true;
                return super.iterator();
            }
        };
        home.loadBanners();
        await(() -> asked[0]);
        // The sleep gives the reply time to come back, and idling the main looper then runs
        // whatever it posted, so the banner has handled the empty result before the click.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The first poster still opens the URL saved before the reload, so an empty reply does not
        // replace the posters already shown.
        banner.getChildAt(0).performClick();
        assertEquals(first, nextPageUrl());

        // the modules synced into the database, category "1" in the grid, the tip count on the tab
        LinearLayout cards = (LinearLayout) home.getView().findViewById(R.id.ll_sx_container);
        // The module card is the container's first child, and the web cards follow it.
        final SX_ModuleCard moduleCard = (SX_ModuleCard) cards.getChildAt(0);
        final View homeTab = ((LinearLayout) activity.findViewById(R.id.ll_tab_parent)).getChildAt(0);
        await(() -> homeTab.findViewById(R.id.main_tab_tip).getVisibility() == View.VISIBLE);
        // Six modules are stored under category "1", the first with 3 tips.
        assertEquals(6, ModuleDbUtil.getModules("1").size());
        assertEquals(3, ModuleDbUtil.getModules("1").get(0).tips);
        // grid(moduleCard) is null-checked first because the grid may not exist until the sync
        // finishes.
        await(() -> grid(moduleCard) != null && grid(moduleCard).getAdapter().getItemCount() == 3);

        // the web cards of the config follow the module card; editing hides one
        assertEquals(3, cards.getChildCount());
        assertTrue(cards.getChildAt(1) instanceof EJSCardView && cards.getChildAt(2) instanceof EJSCardView);
        // Keeps the third child so a later identity check can show that it is the same view object
        // and not a rebuilt one.
        View guide = cards.getChildAt(2);
        home.getView().findViewById(R.id.iv_edit_card).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The intent started for a result is run here in its own EditCardActivity, with one box
        // per web card.
        EditCardActivity editor = Robolectric.buildActivity(EditCardActivity.class, edit).setup().get();
        LinearLayout boxes = (LinearLayout) editor.findViewById(R.id.ll_cards);
        assertEquals(2, boxes.getChildCount());
        boxes.getChildAt(0).performClick();
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not deliver the editor's result to the home activity, so the test
        // passes RESULT_OK back itself.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(2, cards.getChildCount());
        // The remaining card is the same guide view, now at index 1, so hiding removes the first
        // web card without rebuilding the others.
        assertTrue(cards.getChildAt(1) == guide);

        // a recreated screen keeps one home content page
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SX_MainContentFragment).count());
    }
}

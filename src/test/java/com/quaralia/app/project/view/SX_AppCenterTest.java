/*
 * Tests the app centre and how a grid module opens by kind, against a stub server a user has
 * logged into. open stores each server module as a favourite, builds the centre, and waits for its
 * first two module cards and for the resume sync. Tests then tap modules with clickModule and read
 * launched pages with nextPageUrl. tearDown destroys the activity, stops the server and clears the
 * recorded IM plugin requests, so each test must set controller and server first.
 */
package com.quaralia.app.project.view;

import static com.quaralia.app.HomeTestSupport.await;
import static com.quaralia.app.HomeTestSupport.clickModule;
import static com.quaralia.app.HomeTestSupport.grid;
import static com.quaralia.app.HomeTestSupport.nextPageUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.HomeTestSupport;
import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.app.presenter.CardPagePresenter;
import com.quaralia.app.widget.modulecard.ModuleCardManageActivity;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.stubs.plugins.CcimPlugin;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.Map;

/**
 * Opening modules from the grid (ModuleOpener), and the app centre with its cards and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SX_AppCenterTest {
    private StubServer server;
    private ActivityController<SX_AppCenterActivity> controller;
    private LinearLayout cards;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        CcimPlugin.requests.clear();
    }

    /** The app centre with the server's modules stored as favourites and the init config's two classifications. */
    private SX_AppCenterActivity open(String telephone) throws Exception {
        server = HomeTestSupport.startServer(telephone);
        List<ModuleBean> modules = new Gson().fromJson(server.modules, new TypeToken<List<ModuleBean>>() {
        }.getType());
        // Order numbers count down through the list: with six modules the first gets 6 and the
        // last 1.
        for (int i = 0; i < modules.size(); i++) {
            modules.get(i).isFav = 1;
            modules.get(i).orderNum = modules.size() - i;
        }
        ModuleDbUtil.saveModules(modules);
        controller = Robolectric.buildActivity(SX_AppCenterActivity.class).setup();
        cards = (LinearLayout) controller.get().findViewById(R.id.ll_container);
        // The cards are filled in later, so both must hold a grid before any module can be tapped.
        await(() -> grid(cards.getChildAt(0)) != null && grid(cards.getChildAt(1)) != null);
        // the platform sync on resume is done when the tip count is stored
        await(() -> ModuleDbUtil.getModules("1").get(0).tips == 3);
        return controller.get();
    }

    @Test
    public void modulesOpenByKind() throws Exception {
        SX_AppCenterActivity activity = open("13800000002");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StubServer.User user = server.getUser("13800000002");
        // Drops launches left from login and setup so each check reads only the launch its own tap
        // caused.
        app.clearNextStartedActivities();

        // H5: its page with the params appended, the click counted under modeltype
        clickModule(cards.getChildAt(0), 0);
        // The server must count exactly one click under the key "3".
        assertEquals(server.modules.get(0).getAsJsonObject().getAsJsonObject("loadBean").get("h5Enter").getAsString()
                + "?modeltype=3", nextPageUrl());
        await(() -> Integer.valueOf(1).equals(server.clicks.get("3")));

        // subscription check: unsubscribed page, then the subscribed one
        clickModule(cards.getChildAt(0), 1);
        // The subscription check goes to the server first, so the page launch has to be awaited.
        await(() -> app.peekNextStartedActivity() != null);
        assertTrue(nextPageUrl().endsWith("/pages/subscribe.html"));
        // Any subscription entry makes the user count as subscribed.
        user.subscriptions.add(new JsonObject());
        clickModule(cards.getChildAt(0), 1);
        await(() -> app.peekNextStartedActivity() != null);
        assertTrue(nextPageUrl().endsWith("/pages/subscribed.html"));

        // the app-centre module
        clickModule(cards.getChildAt(0), 2);
        assertEquals(SX_AppCenterActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // real name first, then the pay check
        clickModule(cards.getChildAt(1), 0);
        // Without real-name status a dialog asks first, and confirming opens the configured
        // identity page.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SharedPrefs.getConfigValue("identityauthor_url"), nextPageUrl());
        // Marks the user as real-named so the next tap reaches the pay check.
        SharedPrefs.setConfigValue("ejs_isrenzheng", "1");
        clickModule(cards.getChildAt(1), 0);
        await(() -> app.peekNextStartedActivity() != null);
        assertTrue(nextPageUrl().endsWith("/pages/pay.html"));
        // The pay check also waits on the server, and iszhifu "1" switches the result to the paid
        // page.
        user.iszhifu = "1";
        clickModule(cards.getChildAt(1), 0);
        await(() -> app.peekNextStartedActivity() != null);
        assertTrue(nextPageUrl().endsWith("/pages/paid.html"));

        // scan key: the scanner, and its result goes to the IM plugin's other-client login
        clickModule(cards.getChildAt(1), 1);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers the scan as if the scanner had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanCaptureActivity.RESULT_EXTRA, "http://127.0.0.1/qr"));
        // The last recorded request is the one this scan caused.
        Map<String, String> request = CcimPlugin.requests.get(CcimPlugin.requests.size() - 1);
        assertEquals("goOtherClientLogin", request.get("method"));
        assertEquals("http://127.0.0.1/qr", request.get("qrcoderesult"));

        // a native class, with its params as extras
        app.clearNextStartedActivities();
        clickModule(cards.getChildAt(1), 2);
        Intent about = app.getNextStartedActivity();
        assertEquals("com.quaralia.app.view.AboutActivity", about.getComponent().getClassName());
        assertEquals("5", about.getStringExtra("modeltype"));
    }

    @Test
    public void cardPerClassificationAndManagedFavouritesReload() throws Exception {
        SX_AppCenterActivity activity = open("13800000001");
        // Each of the two classifications shows three modules, two web cards follow them, and the
        // favourites grid shows all six.
        assertEquals(3, grid(cards.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(3, grid(cards.getChildAt(1)).getAdapter().getItemCount());
        assertTrue(cards.getChildAt(2) instanceof EJSCardView && cards.getChildAt(3) instanceof EJSCardView);
        GridView icons = (GridView) activity.findViewById(R.id.gv_module);
        assertEquals(6, icons.getAdapter().getCount());

        activity.findViewById(R.id.tv_nv_edit).performClick();
        // The edit link starts the manager for a result, and the manager is built here from that
        // intent.
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        ModuleCardManageActivity manager = Robolectric.buildActivity(ModuleCardManageActivity.class, manage).setup().get();
        LinearLayout rows = (LinearLayout) manager.findViewById(R.id.ll_modules);
        // Unchecking the first row drops its module from favourites, so it is then listed under
        // "0". Moving the third row up changes the saved order.
        rows.getChildAt(0).findViewById(R.id.cb_module).performClick();
        rows.getChildAt(2).findViewById(R.id.tv_module_up).performClick();
        manager.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        List<ModuleBean> favourites = ModuleDbUtil.getModules("1");
        assertEquals(5, favourites.size());
        assertEquals("m4", favourites.get(1).moduleguid);
        assertEquals("m1", ModuleDbUtil.getModules("0").get(0).moduleguid);

        // Delivering the manager's result reloads the icon grid from storage, down to five.
        shadowOf(activity).receiveResult(manage, Activity.RESULT_OK, null);
        assertEquals(5, icons.getAdapter().getCount());
    }

    @Test
    public void recreatedCentreKeepsOneFragment() throws Exception {
        open("13800000001");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment after recreation, so the restored fragment is not joined by a
        // second copy.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cardListWithoutModuleCardOpens() throws Exception {
        server = HomeTestSupport.startServer("13800000001");
        // A card list holding only a shortcut card, so the centre has no module card.
        SharedPrefs.setConfigValue(CardPagePresenter.KEY_CARDS, "[{\"id\":\"tools\",\"nativetag\":\"shortcut\"}]");
        controller = Robolectric.buildActivity(SX_AppCenterActivity.class).setup();
        SX_AppCenterActivity activity = controller.get();
        activity.findViewById(R.id.tv_nv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(manage, Activity.RESULT_OK, null);
        // Returning from management without a module card must leave the container empty.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_container)).getChildCount());
    }
}

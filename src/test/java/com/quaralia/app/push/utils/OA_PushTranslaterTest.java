/*
 * Drives OA_PushTranslater through the push URI it handles, in both states of its static
 * appRunning flag. With the app not running, it starts InitActivity as a launcher and keeps the
 * page URL in SharedPrefs, and a MainActivity built later opens that page. With the app running,
 * it opens the page at once, through EJSPageActivity or through the activity named in
 * androidenter, and leaves the stored URL empty. open checks the manifest resolution and returns
 * the first activity started, and reset clears the shared static and prefs after each test.
 */
package com.quaralia.app.push.utils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.pelverel.PayActivity;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OA_PushTranslaterTest {

    private static final String PAGE = "http://127.0.0.1/notice?id=7";
    /**
     * Kept so the launcher test can destroy the translater when the launcher intent asks for a
     * cleared new task.
     */
    private ActivityController<OA_PushTranslater> translater;

    private Intent open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        // The push URI resolves to OA_PushTranslater through its manifest filter.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("com.quaralia.app://push?" + query));
        assertEquals(OA_PushTranslater.class.getName(),
                app.getPackageManager().resolveActivity(push, 0).activityInfo.name);
        translater = Robolectric.buildActivity(OA_PushTranslater.class, push).setup();
        // getNextStartedActivity consumes the intent, so later reads in a test see only activities
        // started after this one.
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void reset() {
        // appRunning is static and SharedPrefs outlive a single test, so both are restored here or
        // one test's state would leak into the next.
        OA_PushTranslater.appRunning = false;
        SharedPrefs.remove(PushConstants.KEY_PAGE_URL);
        SharedPrefs.remove(PushConstants.KEY_ANDROID_ENTER);
    }

    @Test
    public void appNotRunningStartsLauncherAndKeepsPage() {
        Intent launcher = open("url=" + Uri.encode(PAGE));
        assertEquals("com.quaralia.app.view.InitActivity", launcher.getComponent().getClassName());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(PAGE, SharedPrefs.getConfigValue(PushConstants.KEY_PAGE_URL));

        // On a device a new, cleared task closes the translater and makes InitActivity its root; otherwise
        // InitActivity is no root while a screen is alive, and closes at once.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only when both flags are set is InitActivity treated as the task root; one flag alone
        // leaves root false.
        boolean root = (launcher.getFlags() & newTask) == newTask;
        if (root) {
            translater.destroy();
        }
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class, launcher);
        shadowOf(init.get()).setIsTaskRoot(root);
        assertFalse(init.setup().get().isFinishing());

        // The main screen, once up, marks the app running and opens the kept page.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(OA_PushTranslater.appRunning);
        Intent page;
        // MainActivity may start other screens first, so the loop skips them until the
        // EJSPageActivity intent; if none comes, page ends null and the next line fails.
        do {
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (page != null && !EJSPageActivity.class.getName().equals(page.getComponent().getClassName()));
        assertEquals(PAGE, ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void appRunningOpensPageThroughWebPlugin() {
        OA_PushTranslater.appRunning = true;
        Intent page = open("url=" + Uri.encode(PAGE));
        assertEquals(EJSPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
        // The kept URL has been consumed, so its key reads back as an empty string.
        assertEquals("", SharedPrefs.getConfigValue(PushConstants.KEY_PAGE_URL));
    }

    @Test
    public void appRunningOpensNamedActivityWithUrl() {
        OA_PushTranslater.appRunning = true;
        Intent started = open("url=" + Uri.encode(PAGE) + "&androidenter=" + PayActivity.class.getName());
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
        assertEquals("", SharedPrefs.getConfigValue(PushConstants.KEY_PAGE_URL));
    }
}

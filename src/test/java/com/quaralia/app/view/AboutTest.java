package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.app.module.UpdateConstants;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * About and update: provision text, update check and download against the stand-in server,
 * no update when the versions match, the update-log and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders it resolved in a static cache, which would still hold an
        // earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = StartSteps.startServer();
        SharedPrefs.setConfigValue("conceal_url", server.commonparams.get("conceal_url").getAsString());
    }

    @After
    public void tearDown() {
        // lets ButterKnife's click debouncing enable clicks again for the next test
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void updateIsOfferedDownloadedAndInstalled() throws Exception {
        // the device stand-in reports no free space unless told, and okdownload reserves the file's size
        ShadowStatFs.registerStats(StoragePath.getDownloadPath(), 1000, 1000, 1000);
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_provision), ((TextView) about.findViewById(R.id.tv_provision)).getText().toString());
        // the silent check at start shows the badge only
        StartSteps.waitUntil(() -> about.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        about.findViewById(R.id.rl_update).performClick();
        final String updateNow = about.getString(R.string.update_now);
        StartSteps.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && updateNow.equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.about_hasnew) + ":V9.9.9", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StartSteps.waitUntil(() -> {
            Intent next = shadowOf(about).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("9.9.9.apk"));
    }

    @Test
    public void noUpdateWhenVersionsMatchAndPagesOpen() throws Exception {
        // the manifest's versionName
        server.update.addProperty("versionname", "1.0.0");
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // the silent check at start has to end before a check by hand is taken
        StartSteps.waitUntil(() -> about.findViewById(R.id.tv_noupdate).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.rl_update).performClick();
        StartSteps.waitUntil(() -> about.getString(R.string.about_noupdate).equals(ShadowToast.getTextOfLatestToast()));

        about.findViewById(R.id.rl_share).performClick();
        assertEquals(server.commonparams.get("conceal_url").getAsString(), pageUrl(shadowOf(about).getNextStartedActivity()));
        // the bound clicks are debounced until the main looper runs again
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.rl_updateLogs).performClick();
        // the first four characters of the build's platform_url, then the log page (the redacted index stays)
        assertEquals("http" + UpdateConstants.UPDATE_LOG_PATH, pageUrl(shadowOf(about).getNextStartedActivity()));
    }

    static String pageUrl(Intent page) {
        return ((EJSBean) page.getSerializableExtra("bean")).pageUrl;
    }
}

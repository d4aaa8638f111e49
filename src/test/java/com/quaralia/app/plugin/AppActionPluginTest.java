/*
 * Drives the app plugin's page-facing methods through PluginManager.invoke with string parameters,
 * as a web page would, against a local StubServer started before and stopped after each test.
 * invoke stores the callback's outcome in answer. started picks up the next launched screen and
 * builds it with that intent. So each test calls, checks the answer, then inspects the screen.
 * Covered are download and reopen, contact detail, file listing and picking, and the person
 * picker.
 */
package com.quaralia.app.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app plugin's methods, called as a web page calls them, through PluginManager.invoke.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionPluginTest {
    private StubServer server;
    private Application app;
    /** What the last call answered: "ok" or the failure message. */
    private String answer;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resets the picker's shared selection, which the person test fills, so it does not carry
        // into later tests.
        ChoosePersonManager.getInstance().selectedUsers = new ArrayList<>();
        server.stop();
    }

    /**
     * Turns alternating arguments into parameters, e.g.
     * "method","goContactDetail","userguid","u-0002" becomes {method=goContactDetail,
     * userguid=u-0002}. An odd count fails on the missing value. answer is cleared first, so a
     * call that answers nothing leaves null.
     */
    private void invoke(android.content.Context context, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        answer = null;
        // The name passed is fixed; the "method" parameter picks what runs.
        PluginManager.getInstance().invoke(context, "app.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer = "ok";
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                answer = errorMsg;
            }
        });
    }

    /**
     * Fails unless the next started activity has the given type, then takes that screen through
     * full setup with its launch intent.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void downloadFetchesTheFileAndOpensIt() throws Exception {
        server.files.put("doc/report.txt", "季度报告".getBytes(StandardCharsets.UTF_8));
        // Removing any earlier copy makes the first request a real download rather than the
        // already-fetched case checked later.
        new File(StoragePath.getDownloadPath(), "report.txt").delete();
        invoke(app, "method", "goDownloadFile", "url", server.getBaseUrl() + "files/doc/report.txt",
                "autostart", "1", "autoopen", "1");
        assertEquals("ok", answer);
        DownloadActivity screen = started(DownloadActivity.class);
        Intent opened = null;
        // Polls up to 200 times at 50 ms, about ten seconds, for the download screen to launch a
        // viewer, running queued main-looper work each round.
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertArrayEquals("季度报告".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(StoragePath.getDownloadPath(), "report.txt").toPath()));

        // fetched already and no re-download asked: it offers to open the file it has
        server.files.put("doc/report.txt", "新版".getBytes(StandardCharsets.UTF_8));
        // No autoopen this time, and the server now holds different bytes. The unchanged file
        // afterwards shows nothing was fetched again.
        invoke(app, "method", "goDownloadFile", "url", server.getBaseUrl() + "files/doc/report.txt", "autostart", "1");
        DownloadActivity again = started(DownloadActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click queued before the viewer launch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
        assertArrayEquals("季度报告".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(StoragePath.getDownloadPath(), "report.txt").toPath()));

        // A download without a url fails through onFailure with the missing-parameter message.
        invoke(app, "method", "goDownloadFile");
        assertEquals("缺少必填参数", answer);
    }

    @Test
    public void contactDetailShowsTheContact() {
        // u-0002 is a user the stub server knows, checked by name and mobile on the screen.
        invoke(app, "method", "goContactDetail", "userguid", "u-0002");
        ContactDetailActivity screen = started(ContactDetailActivity.class);
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());

        // A call without a userguid fails with the same method-not-found message as an unknown
        // method name.
        invoke(app, "method", "goContactDetail");
        assertEquals("未找到对应的方法", answer);
        invoke(app, "method", "goNowhere");
        assertEquals("未找到对应的方法", answer);
    }

    @Test
    public void fileManagerListsAndPicks() throws Exception {
        // A folder holding just one empty file, so the single list entry can be checked exactly.
        File dir = new File(app.getFilesDir(), "shown");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "a.txt")).close();
        invoke(app, "method", "goShowDownloadFile", "path", dir.getAbsolutePath(), "title", "附件");
        FileManageActivity shown = started(FileManageActivity.class);
        assertEquals("附件", shown.getTitle().toString());
        ListView list = (ListView) shown.findViewById(R.id.lv_files);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(0));

        File picked = new File(StoragePath.getDownloadPath(), "picked.txt");
        new FileOutputStream(picked).close();
        // A host activity is passed so the picker is started for a result under the given request
        // code.
        FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        invoke(host, "method", "goSelectDownloadFile", "requestcode", "7");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        FileManageActivity picker = Robolectric.buildActivity(FileManageActivity.class, request.intent).setup().get();
        ListView files = (ListView) picker.findViewById(R.id.lv_files);
        // Clicks picked.txt wherever it falls in the download folder's listing, which may hold
        // other files.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("picked.txt".equals(files.getAdapter().getItem(i))) {
                files.performItemClick(null, i, i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(picked.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("resultData"));
    }

    @Test
    public void personPickerReturnsTheChosenPeople() {
        FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        // Multiple choice, with u-0002 preselected and u-0001 excluded. The picker must list three
        // people, the preselected one first and checked.
        invoke(host, "method", "goSelectPerson", "issingle", "0", "selectedusers", "[\"u-0002\"]",
                "unableselectusers", "[\"u-0001\"]", "requestcode", "5");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5, request.requestCode);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_person);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("李四", list.getAdapter().getItem(0));
        assertTrue(list.isItemChecked(0));
        // Checks the second row, then the nav bar's first right text confirms the choice.
        list.performItemClick(null, 1, 1);
        picker.pageControl.getNavBar().getViewHolder().nbRightTexts[0].performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String result = shadowOf(picker).getResultIntent().getStringExtra("resultData");
        // The result JSON must hold both people, and the manager keeps them in order with the
        // newly chosen one second.
        assertTrue(result, result.contains("\"userguid\":\"u-0002\"") && result.contains("\"userguid\":\"u-0003\""));
        assertEquals(2, ChoosePersonManager.getInstance().selectedUsers.size());
        assertEquals("王五", ChoosePersonManager.getInstance().selectedUsers.get(1).get("displayname"));
    }
}

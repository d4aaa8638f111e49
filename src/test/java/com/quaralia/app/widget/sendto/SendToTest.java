/*
 * Drives two screens that end in a call to the IM plugin: the chat-with-my-PC row of
 * ChatDeviceFragment and the send-to list of SendToActivity. setUp points the session at a
 * StubServer and logs in a user whose sequenceid is 1001, and each plugin call is recorded in
 * CcimPlugin.requests, whose last entry the tests check. Because the session, the file-send
 * session and the request list are process-wide singletons, tearDown resets every one of them so
 * one test cannot leak into the next.
 */
package com.quaralia.app.widget.sendto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.view.ChatDeviceFragment;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.stubs.plugins.CcimPlugin;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Chat with my PC (ChatDeviceFragment) and send a file (SendToActivity on SendToPresenter),
 * both through the IM plugin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        UserSession.getInstance().setPlatformUrl(server.getPlatformUrl());
        // The sequenceid set here is the value both tests expect to find under "sequenceid" in the
        // plugin request.
        UserSession.getInstance().setUserInfo("{\"loginid\":\"13800000001\",\"userguid\":\"u-0001\",\"sequenceid\":\"1001\",\"displayname\":\"张三\"}");
        UserSession.getInstance().setLoggedIn(true);
        CcimPlugin.requests.clear();
    }

    @After
    public void tearDown() {
        SendFileSession.getInstance().clearFileUrl();
        CcimPlugin.requests.clear();
        UserSession.getInstance().setLoggedIn(false);
        UserSession.getInstance().setUserInfo(null);
        server.stop();
    }

    /**
     * Reads the newest recorded request; when nothing was recorded, the index is -1 and get
     * throws, which fails the test.
     */
    private Map<String, String> lastRequest() {
        return CcimPlugin.requests.get(CcimPlugin.requests.size() - 1);
    }

    @Test
    public void chatWithMyPcOpensTheChatOnTheImPlugin() {
        FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        ChatDeviceFragment fragment = ChatDeviceFragment.newInstance();
        // commitNow attaches the fragment at once, so its view exists for the findViewById call on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.frm_content, fragment).commitNow();
        fragment.getView().findViewById(R.id.ll_computer).performClick();
        assertEquals("goChatting", lastRequest().get("method"));
        assertEquals("1001", lastRequest().get("sequenceid"));
        assertEquals("7", lastRequest().get("usertype"));
    }

    @Test
    public void sendToMyPcSendsTheFile() throws Exception {
        // Set before the screen is built; the test later expects this exact path, non-ASCII name
        // included, as the request's filepath.
        SendFileSession.getInstance().fileUrl = "/sdcard/Download/合同.pdf";
        SendToActivity screen = Robolectric.buildActivity(SendToActivity.class).setup().get();
        // The pause lets background work finish, and idling then runs what it posted to the main
        // thread, before the rows are counted; two rows are expected.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = (LinearLayout) screen.findViewById(R.id.ll_sendto);
        assertEquals(2, rows.getChildCount());
        // Clicking the first row is expected to show a confirmation dialog; only its positive
        // button, followed by idling the looper, should produce the goChattingSendFile request.
        rows.getChildAt(0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定发送给我的电脑？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("goChattingSendFile", lastRequest().get("method"));
        assertEquals("/sdcard/Download/合同.pdf", lastRequest().get("filepath"));
        assertEquals("1001", lastRequest().get("sequenceid"));
        assertEquals("7", lastRequest().get("usertype"));
        // After sending, the screen is expected to close itself.
        assertTrue(screen.isFinishing());
    }
}

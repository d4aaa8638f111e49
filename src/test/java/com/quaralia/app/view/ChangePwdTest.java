/*
 * Fills ChangePwdActivity's three password fields and presses the navigation bar's right text to
 * save, reading the toast each attempt leaves. The field rules are checked in turn, then the
 * contact plugin refuses one attempt with its own message. A valid change stores the new password
 * in the plugin's map and shows a CommonDialog whose OK button logs the user out and starts
 * InitActivity.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.stubs.plugins.ContactPlugin;
import com.quaralia.ui.widget.dialog.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password through the contact plugin: the field checks, the plugin's refusal and the
 * success dialog that logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {
    private ChangePwdActivity screen;

    @After
    public void tearDown() {
        // ContactPlugin.passwords is static, so the entry written by the successful save is
        // removed to keep later tests unaffected.
        ContactPlugin.passwords.remove("13800000002");
    }

    /**
     * Returns the latest toast, which is an earlier one if this save shows none, so each assertion
     * relies on the order of the calls.
     */
    private String save(String oldPwd, String newPwd, String confirm) {
        ((EditText) screen.findViewById(R.id.et_oldpwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.et_newpwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.et_confirm_newpwd)).setText(confirm);
        screen.pageControl.getNavBar().getViewHolder().nbRightTexts[0].performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksTheFieldsAndChangesThePassword() throws Exception {
        // A logged-in session with this loginid must exist before the screen is built, since the
        // plugin's stored password is read back under that loginid.
        UserSession.getInstance().setUserInfo("{\"loginid\":\"13800000002\",\"userguid\":\"u-0002\"}");
        UserSession.getInstance().setLoggedIn(true);
        screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();

        // The messages come in the order old, new, confirm, mismatch, then same-as-old, so each
        // call fills just enough fields to reach the next one.
        assertEquals(screen.getString(R.string.pwd_input_old), save("", "", ""));
        assertEquals(screen.getString(R.string.pwd_input_new), save("111111", "", ""));
        assertEquals(screen.getString(R.string.pwd_confirm_new), save("111111", "abc123", ""));
        assertEquals(screen.getString(R.string.pwd_notsame_error), save("111111", "abc123", "abc124"));
        assertEquals(screen.getString(R.string.pwd_same_error), save("abc123", "abc123", "abc123"));
        // the plugin refuses a new password that is the current one
        assertEquals("新密码不能与原密码相同", save("000000", "111111", "111111"));

        save("111111", "abc123", "abc123");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, dialog.getClass());
        assertEquals(screen.getString(R.string.pwd_change_success), ((TextView) dialog.findViewById(R.id.frm_dialog_title)).getText().toString());
        assertEquals("abc123", ContactPlugin.passwords.get("13800000002"));
        dialog.findViewById(R.id.frm_dialog_ok).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(InitActivity.class, StartSteps.screenOf(shadowOf(screen).getNextStartedActivity()));
    }
}

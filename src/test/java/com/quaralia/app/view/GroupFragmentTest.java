/*
 * Hosts GroupFragment in a bare FrmBaseActivity and exercises its expandable list of contact
 * groups against ContactPlugin's static data. The first test creates, renames and deletes groups,
 * removes a member and adds people chosen in ChoosePersonActivity, reading results from toasts and
 * the list adapter. The second switches between the public and my tabs and checks that the public
 * list is not fetched again. Dialogs are taken from Robolectric's latest alert dialog, and rows
 * are found by measuring and laying out the list by hand.
 */
package com.quaralia.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonManager;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.stubs.plugins.ContactPlugin;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * Contact groups: GroupFragment (hosted by a plain FrmBaseActivity, as no screen hosts it)
 * on ContactGroupPresenter and ContactGroupModelImpl, through the contact plugin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private FrmBaseActivity host;
    private GroupFragment fragment;
    private ExpandableListView elv;

    @Before
    public void setUp() {
        // seed resets the plugin's groups before the fragment loads them; tearDown seeds again
        // because the tests add and remove groups.
        ContactPlugin.seed();
        UserSession.getInstance().setUserInfo("{\"userguid\":\"u-0001\",\"displayname\":\"张三\"}");
        host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        fragment = new GroupFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the lookup on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.frm_content, fragment).commitNow();
        elv = (ExpandableListView) fragment.findViewById(R.id.elv);
    }

    @After
    public void tearDown() {
        // UserSession, the plugin data and the picker's selected users are shared singletons or
        // statics, so each is reset after every test.
        UserSession.getInstance().setUserInfo(null);
        ContactPlugin.seed();
        ChoosePersonManager.getInstance().selectedUsers = new ArrayList<>();
    }

    private ExpandableListAdapter groups() {
        return elv.getExpandableListAdapter();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Treats the latest dialog's custom view as the EditText itself, fills it and presses OK.
     */
    private void input(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        confirm();
    }

    private void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, such as the refreshed list and the
        // toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the flat list position, laid out. */
    private View row(int flatPosition) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out at 480 by 2000 pixels so its visible rows exist as
        // child views.
        elv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        elv.layout(0, 0, 480, 2000);
        // Child indices count from the first visible position, so the flat position is shifted by
        // it.
        return elv.getChildAt(flatPosition - elv.getFirstVisiblePosition());
    }

    private void longPress(int flatPosition) {
        // Calls the list's long-click listener directly with the laid-out row, the flat position
        // and an id of 0.
        elv.getOnItemLongClickListener().onItemLongClick(elv, row(flatPosition), flatPosition, 0);
    }

    @Test
    public void myGroupsAreLoadedAndEdited() {
        assertEquals(1, groups().getGroupCount());
        assertEquals("项目组", ((Map<?, ?>) groups().getGroup(0)).get("groupname"));
        assertEquals(3, groups().getChildrenCount(0));

        // a blank name is refused, a name makes the group
        fragment.findViewById(R.id.tv_create).performClick();
        input("   ");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, groups().getGroupCount());
        fragment.findViewById(R.id.tv_create).performClick();
        input("新分组");
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups().getGroupCount());

        // rename the first group
        longPress(0);
        // In the group's long-press menu, item 0 leads to the rename input and item 1 to the
        // delete confirmation used at the end.
        shadowOf(dialog()).clickOnItem(0);
        input("项目一组");
        assertEquals("项目一组", ContactPlugin.groups.get(0).groupname);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // delete its first member (李四)
        elv.expandGroup(0);
        // With group 0 expanded, flat position 1 is its first child; a long press on a member asks
        // only for confirmation.
        longPress(1);
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups().getChildrenCount(0));

        // the add row opens the picker without the members; the chosen people join the group
        elv.performItemClick(row(2), 2, 0);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(request);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, request.intent).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.lv_person);
        assertEquals(3, people.getAdapter().getCount());
        // Two people are picked by position, which takes the member count from 2 to 4 once the
        // result is delivered.
        people.performItemClick(null, 1, 1);
        people.performItemClick(null, 2, 2);
        picker.pageControl.getNavBar().getViewHolder().nbRightTexts[0].performClick();
        // The picker's result intent is delivered to the host explicitly under the request it
        // answers.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(4, groups().getChildrenCount(0));

        // delete the new group
        elv.collapseGroup(0);
        // With group 0 collapsed, flat position 1 is the header of the group created earlier.
        longPress(1);
        shadowOf(dialog()).clickOnItem(1);
        confirm();
        assertEquals(1, groups().getGroupCount());
    }

    @Test
    public void publicGroupsLoadOnce() {
        fragment.findViewById(R.id.tv_public).performClick();
        assertEquals(1, groups().getGroupCount());
        assertEquals(4, groups().getChildrenCount(0));
        assertEquals(View.GONE, fragment.findViewById(R.id.llCreate).getVisibility());

        // The group added to the plugin here shows in neither tab afterwards: my still lists one
        // group, and public, already loaded, is not fetched again.
        ContactPlugin.groups.add(new ContactPlugin.Group("g-9", "后加", ""));
        fragment.findViewById(R.id.tv_my).performClick();
        assertEquals(1, groups().getGroupCount());
        assertEquals(3, groups().getChildrenCount(0));
        fragment.findViewById(R.id.tv_public).performClick();
        assertEquals(1, groups().getGroupCount());
    }
}

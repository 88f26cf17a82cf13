/*
 * Logs a fresh user in, builds MainActivity and drives the plus popup on its friends tab. Popup
 * item 0 starts NewGroupActivity; item 1 leads to AddFriendActivity, whose search opens
 * AddFriendContentActivity with matching users. A search that matches nobody shows a dialog with a
 * confirm button. BackendServer's recorded requests show which field the search sent.
 */
package com.weldanix.app.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.friend.add.AddFriendActivity;
import com.weldanix.app.friend.add.AddFriendContentActivity;
import com.weldanix.app.msg.chat.activity.NewGroupActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** The "+" menu of the friends tab and the search for a user to add. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    /**
     * Each test must build it, because close() tears it down without checking.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void logIn() throws Exception {
        TestSupport.setUp();
        // Reuses FriendListsTest's helpers; user() sets the password pass123 that the login uses.
        String phone = FriendListsTest.phone();
        FriendListsTest.user(phone, "我自己", "1");
        TestSupport.logIn(phone, "pass123");
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    /** Taps "+" on the friends tab and then the menu item at position. */
    private void menu(int position) {
        main.get().findViewById(R.id.tab_friend).performClick();
        // Idling lets the tab switch finish before the plus button is tapped.
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.add_image).performClick();
        // The plus button shows a PopupWindow, found as the latest one the shadow application
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Pins which label sits at each position: group chat at 0, add friend at 1. A reordered
        // menu fails here rather than at the click.
        assertEquals(position == 0 ? "发起群聊" : "添加朋友",
                ((TextView) items.getAdapter().getView(position, null, items)).getText().toString());
        shadowOf(items).performItemClick(position);
    }

    private static void search(Activity add, String text) {
        ((EditText) add.findViewById(R.id.add_search_edit)).setText(text);
        // Tapping contentLl starts the search with the text typed into the edit box.
        add.findViewById(R.id.contentLl).performClick();
    }

    @Test
    public void searchByPhoneListsTheUserAndUnknownShowsTheNoUserDialog() throws Exception {
        String phone = FriendListsTest.phone();
        String xiaoming = FriendListsTest.user(phone, "小明", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();

        menu(0);
        assertEquals(NewGroupActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        menu(1);
        final Activity add = TestSupport.follow(main.get());
        assertTrue(add instanceof AddFriendActivity);

        search(add, phone);
        // the login's start of MainActivity stays at the bottom of the started activities
        TestSupport.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null
                && AddFriendContentActivity.class.getName().equals(shadowOf(add).peekNextStartedActivity().getComponent().getClassName()));
        // A phone-number search sends the text as phoneno, while the unknown-name search below
        // sends it as nickname.
        assertEquals(phone, BackendServer.lastRequest("/app/searchUser.app").get("phoneno"));
        Activity results = TestSupport.follow(add);
        assertTrue(results instanceof AddFriendContentActivity);
        ListView rows = (ListView) results.findViewById(R.id.lvContact);
        // Results arrive asynchronously, so the test waits for the single row before reading
        // names.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("小明"), FriendListsTest.names(rows));
        shadowOf(rows).performItemClick(0);
        Intent homepage = shadowOf(results).getNextStartedActivity();
        assertEquals(OtherHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(xiaoming, homepage.getStringExtra("toUserRegid"));

        // Clears earlier dialogs, so getLatestDialog can only find one raised by this search.
        ShadowDialog.reset();
        search(add, "没有这个人");
        // Waits for a dialog that has the confirm button, not just any dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmBt) != null);
        assertEquals("没有这个人", BackendServer.lastRequest("/app/searchUser.app").get("nickname"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirmBt).performClick();
        assertTrue(!dialog.isShowing());
    }
}

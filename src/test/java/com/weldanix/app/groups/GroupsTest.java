/*
 * Exercises the group, contact-picker, blacklist, video-grid and chat-settings screens against the
 * EMChat client classes and the backend server. Before each test, three users are created: the
 * logged-in one and two friends who follow each other. Screens are launched through TestSupport.
 * Activities they start are found by draining Robolectric's started-activity queue, and results
 * are fed back with receiveResult to imitate a picker or confirm dialog returning. Most checks
 * wait on list or grid rows, because names and member lists fill in asynchronously.
 */
package com.weldanix.app.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.msg.chat.activity.AlertDialog;
import com.weldanix.app.msg.chat.activity.BlacklistActivity;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.msg.chat.activity.GroupDetailsActivity;
import com.weldanix.app.msg.chat.activity.GroupPickContactsActivity;
import com.weldanix.app.msg.chat.activity.ImageGridActivity;
import com.weldanix.app.msg.chat.activity.NewGroupActivity;
import com.weldanix.app.msg.chat.activity.PickContactActivity;
import com.weldanix.app.msg.chat.activity.RecorderVideoActivity;
import com.weldanix.app.msg.chat.activity.SettingsActivity;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import server.BackendServer;

/** Groups, contact pickers, blacklist and video picking, on the chat and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Counts setups in this JVM so each one takes a fresh block of three phone numbers.
     */
    private static int seq;
    private String me, friend1, friend2;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Example: with the clock's millisecond count modulo one million at 123456 and seq at 0, n
        // is 13900000000 + 12345600 = 13912345600, so the friends get …601 and …602. The seq*3
        // step gives two setups in the same millisecond disjoint blocks.
        long n = 13900000000L + (System.currentTimeMillis() % 1000000L) * 100 + (seq++) * 3;
        me = Long.toString(n);
        friend1 = Long.toString(n + 1);
        friend2 = Long.toString(n + 2);
        String a = BackendServer.addUser(me, "pass123", "nickname", "我");
        String b = BackendServer.addUser(friend1, "pass123", "nickname", "Bob");
        String c = BackendServer.addUser(friend2, "pass123", "nickname", "Carol");
        // Follows are made in both directions, so each friend counts as a mutual contact of the
        // logged-in user.
        for (String other : new String[] {b, c}) {
            BackendServer.follow(a, other);
            BackendServer.follow(other, a);
        }
        TestSupport.logIn(me, "pass123");
    }

    /** Another user on the chat stand-in (a second device). */
    private static void chatAs(String phone) {
        // Switches the chat client's current user; callers must switch back to the logged-in user
        // before reading that user's conversations.
        EMChatManager.getInstance().login(phone, "pass123", null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes an empty one, so tests that need no extras can pass null.
        return TestSupport.launch(type, intent == null ? new Intent() : intent);
    }

    /** The next screen the activity started of that type (the login's main screen may come in between). */
    private static Intent started(Activity from, Class<?> type) {
        // Each call takes intents off the queue, so any intent skipped here, even one of another
        // type, is gone for later calls.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Failing as an assertion reports a missing screen as a test failure rather than returning
        // null.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static View row(AbsListView list, int position) throws Exception {
        // getChildAt counts only the attached children, so the wait makes sure the row exists
        // before it is taken.
        TestSupport.waitFor(() -> list.getChildCount() > position);
        // Subtracting the first visible position turns an adapter position into a child index;
        // with nothing scrolled it is zero.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void createGroupWithTwoPickedFriends() throws Exception {
        NewGroupActivity newGroup = start(NewGroupActivity.class, null);
        // Saving with an empty name must open the alert screen instead of the picker.
        newGroup.findViewById(R.id.save).performClick();
        Intent alert = started(newGroup, AlertDialog.class);
        assertEquals("群名称不能为空", alert.getStringExtra("msg"));

        ((TextView) newGroup.findViewById(R.id.edit_group_name)).setText("周末");
        newGroup.findViewById(R.id.save).performClick();
        Intent pickIntent = started(newGroup, GroupPickContactsActivity.class);
        // The picker is launched from the exact intent NewGroupActivity started, so it sees the
        // same extras.
        GroupPickContactsActivity picker = TestSupport.launch(GroupPickContactsActivity.class, pickIntent);
        ListView list = (ListView) picker.findViewById(R.id.list);
        // The two mutual friends are the only contacts, so two rows means the list has loaded.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, 0), 0, 0);
        list.performItemClick(row(list, 1), 1, 1);
        TextView save = (TextView) picker.findViewById(R.id.save);
        // The save label counts the checked rows, two here.
        assertEquals("确定(2)", save.getText().toString());
        save.performClick();
        assertTrue(picker.isFinishing());

        // Handing the picker's result back is what makes NewGroupActivity create the group and
        // open its chat.
        shadowOf(newGroup).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> newGroup.isFinishing());
        Intent chat = started(newGroup, ChatActivity.class);
        EMGroup group = EMGroupManager.getInstance().getGroup(chat.getStringExtra("groupId"));
        assertEquals("周末", group.getGroupName());
        // The creator comes first, then the picked members in order.
        assertEquals(Arrays.asList(me, friend1, friend2), group.getMembers());
    }

    private EMGroup groupOf(String... members) throws Exception {
        // Creates the group as the logged-in user, who therefore owns it and is a member besides
        // the ones passed.
        return EMGroupManager.getInstance().createPrivateGroup("周末", "", members, false, 200);
    }

    private static GroupDetailsActivity details(EMGroup group) throws Exception {
        GroupDetailsActivity details = start(GroupDetailsActivity.class,
                new Intent().putExtra("groupId", group.getGroupId()));
        // The progress bar hides once the group details have loaded.
        TestSupport.waitFor(() -> details.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return details;
    }

    /** The grid cell showing the member's name (once /app/searchUser.app answered). */
    private static View cell(GridView grid, String name) throws Exception {
        // The one-element array lets the lambda hand the found cell back out.
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.tv_name);
                if (name.equals(text.getText().toString())) {
                    found[0] = grid.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void groupDetailsShowNameCountAndMembers() throws Exception {
        EMGroup group = groupOf(friend1);
        GroupDetailsActivity details = details(group);
        // The header shows the name with the member count, owner included.
        assertEquals("周末(2)", ((TextView) details.findViewById(R.id.group_name)).getText().toString());
        GridView grid = (GridView) details.findViewById(R.id.gridview);
        cell(grid, "我");
        cell(grid, "Bob");
        // As owner, only the exit-and-delete button is shown; the plain exit button is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_exitdel_grp).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_exit_grp).getVisibility());
    }

    @Test
    public void ownerAddsThenRemovesAMember() throws Exception {
        EMGroup group = groupOf(friend1);
        GroupDetailsActivity details = details(group);
        GridView grid = (GridView) details.findViewById(R.id.gridview);
        cell(grid, "Bob");
        // The cell two before the end of the adapter opens the contact picker, as the check that
        // follows shows.
        grid.getChildAt(grid.getAdapter().getCount() - 2).performClick();
        Intent pickIntent = started(details, GroupPickContactsActivity.class);
        GroupPickContactsActivity picker = TestSupport.launch(GroupPickContactsActivity.class, pickIntent);
        ListView list = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // The picker's row order is not fixed, so Bob's index is looked up; Carol is then at 1 -
        // bob.
        int bob = ((com.weldanix.app.msg.chat.domain.User) list.getAdapter().getItem(0)).getUsername().equals(friend1) ? 0 : 1;
        // An existing member comes up already checked.
        assertTrue(((CheckBox) row(list, bob).findViewById(R.id.checkbox)).isChecked());
        list.performItemClick(row(list, 1 - bob), 1 - bob, 1 - bob);
        picker.findViewById(R.id.save).performClick();
        shadowOf(details).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Membership changes asynchronously after the result is received, so the test waits for
        // it.
        TestSupport.waitFor(() -> group.getMembers().contains(friend2));
        cell(grid, "Carol");
        assertEquals("周末(3)", ((TextView) details.findViewById(R.id.group_name)).getText().toString());

        // The last cell switches the grid into delete mode, which shows a delete badge on member
        // cells.
        grid.getChildAt(grid.getAdapter().getCount() - 1).performClick();
        TestSupport.waitFor(() -> cell(grid, "Carol").findViewById(R.id.badge_delete).getVisibility() == View.VISIBLE);
        // In delete mode, a tap on a member's cell removes that member.
        cell(grid, "Carol").performClick();
        TestSupport.waitFor(() -> !group.getMembers().contains(friend2));
        TestSupport.waitFor(() -> "周末(2)".equals(((TextView) details.findViewById(R.id.group_name)).getText().toString()));

        // A long press asks for confirmation in the alert screen; an OK result then removes Bob.
        cell(grid, "Bob").performLongClick();
        Intent confirm = started(details, AlertDialog.class);
        shadowOf(details).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> !group.getMembers().contains(friend1));
    }

    @Test
    public void blockingGroupMessagesStopsDelivery() throws Exception {
        EMGroup group = groupOf(friend1);
        GroupDetailsActivity details = details(group);
        // The same row toggles blocking; which icon is visible shows the current state.
        details.findViewById(R.id.rl_switch_block_groupmsg).performClick();
        TestSupport.waitFor(() -> details.findViewById(R.id.iv_switch_block_groupmsg).getVisibility() == View.VISIBLE);
        assertTrue(group.isMsgBlocked());
        // While blocked, the message is not kept in the conversation at all, so the count stays 0.
        assertEquals(0, sendToGroupAndCount(group, "一"));

        details.findViewById(R.id.rl_switch_block_groupmsg).performClick();
        TestSupport.waitFor(() -> details.findViewById(R.id.iv_switch_unblock_groupmsg).getVisibility() == View.VISIBLE);
        // After unblocking, only the second message is counted; the first one never arrived.
        assertEquals(1, sendToGroupAndCount(group, "二"));
    }

    /** friend1 sends a text to the group; answers how many messages the group conversation of me holds. */
    private int sendToGroupAndCount(EMGroup group, String text) {
        // friend1 must be the current chat user while sending, and the logged-in user must be
        // restored before the count is read.
        chatAs(friend1);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(group.getGroupId());
        EMChatManager.getInstance().sendMessage(message, null);
        chatAs(me);
        return EMChatManager.getInstance().getConversation(group.getGroupId()).getMsgCount();
    }

    @Test
    public void memberExitsAndOwnerDeletesTheGroup() throws Exception {
        EMGroup group = groupOf(friend1);
        // Logging in as the member makes the details screen offer the plain exit button instead of
        // delete.
        TestSupport.logIn(friend1, "pass123");
        GroupDetailsActivity asMember = details(group);
        assertEquals(View.VISIBLE, asMember.findViewById(R.id.btn_exit_grp).getVisibility());
        asMember.findViewById(R.id.btn_exit_grp).performClick();
        Intent confirm = started(asMember, AlertDialog.class);
        shadowOf(asMember).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(asMember::isFinishing);
        // After exiting, the group is gone from the member's local group list.
        assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));

        // The owner logs back in and deletes the group outright.
        TestSupport.logIn(me, "pass123");
        GroupDetailsActivity asOwner = details(group);
        asOwner.findViewById(R.id.btn_exitdel_grp).performClick();
        confirm = started(asOwner, AlertDialog.class);
        shadowOf(asOwner).receiveResult(confirm, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(asOwner::isFinishing);
        assertFalse(EMGroupManager.getInstance().getAllGroups().contains(group));
    }

    @Test
    public void removingAUserFromTheBlacklist() throws Exception {
        // Blacklist order follows the saved list, so the first row is friend1.
        EMContactManager.getInstance().saveBlackList(Arrays.asList(friend1, friend2));
        BlacklistActivity blacklist = start(BlacklistActivity.class, null);
        ListView list = (ListView) blacklist.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.btn_remove).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // Only friend2 is left, both on screen and in the saved blacklist.
        assertEquals(Arrays.asList(friend2), EMContactManager.getInstance().getBlackListUsernames());
    }

    @Test
    public void pickContactReturnsTheUsername() throws Exception {
        PickContactActivity picker = start(PickContactActivity.class, null);
        ListView list = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        String first = ((com.weldanix.app.msg.chat.domain.User) list.getAdapter().getItem(0)).getUsername();
        // A single tap both picks the contact and finishes the picker with the username as its
        // result.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(first, shadowOf(picker).getResultIntent().getStringExtra("username"));
        assertTrue(Arrays.asList(friend1, friend2).contains(first));
    }

    private static File videoFile(String name, long size) throws Exception {
        File f = File.createTempFile(name, ".mp4");
        f.deleteOnExit();
        // setLength makes a file of exactly the requested size without writing any bytes;
        // deleteOnExit removes it when the JVM ends.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    @Test
    public void videoOver10MbIsRefusedASmallOneReturned() throws Exception {
        // 11 MB is over the 10 MB limit named in the refusal toast; 1 MB is under it.
        File big = videoFile("big", 11L * 1024 * 1024), small = videoFile("small", 1024 * 1024);
        // The rows act as the device's video store: _data holds the path, duration is in
        // milliseconds and _size in bytes.
        TestSupport.DeviceMedia.put(new String[] {"_id", "title", "_data", "duration", "_size", "_display_name"},
                new Object[] {1, "big", big.getPath(), 61000, big.length(), "a.mp4"},
                new Object[] {2, "small", small.getPath(), 5000, small.length(), "b.mp4"});
        ImageGridActivity grid = start(ImageGridActivity.class, null);
        GridView view = (GridView) grid.findViewById(R.id.gridView);
        // Two videos give three cells: position 0 opens the recorder, positions 1 and 2 are the
        // big and small videos.
        assertEquals(3, view.getAdapter().getCount());
        TextView size = (TextView) row(view, 2).findViewById(R.id.chatting_size_iv);
        // 1048576 bytes shows as "1.00MB".
        assertEquals("1.00MB", size.getText().toString());

        view.performItemClick(row(view, 0), 0, 0);
        // Consuming this intent also clears it from the started-activity queue.
        started(grid, RecorderVideoActivity.class);
        view.performItemClick(row(view, 1), 1, 1);
        assertEquals("暂不支持大于10M的视频！", ShadowToast.getTextOfLatestToast());
        // A refused video leaves the grid open so another can be chosen.
        assertFalse(grid.isFinishing());

        view.performItemClick(row(view, 2), 2, 2);
        assertTrue(grid.isFinishing());
        Intent result = shadowOf(grid).getResultIntent();
        assertEquals(small.getPath(), result.getStringExtra("path"));
        // The result carries the video's path and its duration column unchanged.
        assertEquals(5000, result.getIntExtra("dur", 0));
    }

    @Test
    public void chatSettingsSwitchTheSpeaker() throws Exception {
        // The setting is forced on before launch so the checkbox's starting state is known.
        ChatManager.getInstance().getSettings().setSpeakerOn(true);
        SettingsActivity settings = start(SettingsActivity.class, null);
        CheckBox speaker = (CheckBox) settings.findViewById(R.id.switch_speaker);
        assertTrue(speaker.isChecked());
        settings.findViewById(R.id.rl_switch_speaker).performClick();
        // Tapping the row flips the stored setting, not just the checkbox.
        assertFalse(ChatManager.getInstance().getSettings().isSpeakerOn());
    }
}

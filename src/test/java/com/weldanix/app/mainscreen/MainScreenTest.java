/*
 * Checks the main screen of a logged-in user: tab switching, the unread badge, the conversation
 * list with its filter and group avatars, chat disconnection dialogs, logout and exit, a
 * promotional dialog from the login answer, and online-time reporting. Users are created on the
 * backend server, logged in through TestSupport, and messages are sent by briefly logging the chat
 * client in as the sender. After clicks and launches the main looper is idled so posted UI work
 * runs before the assertions. Checks on data that arrives from the server wait with
 * TestSupport.waitFor.
 */
package com.weldanix.app.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.setting.WebViewActivity;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.BackendServer;

/** The main screen and its conversation list, from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {
    /**
     * Shared by all tests in this JVM so each call hands out a new number.
     */
    private static int next = 0;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        // The first call gives "13756000000" and the next "13756000001"; %08d pads to eight digits
        // after the prefix.
        return "137" + String.format("%08d", 56000000 + next++);
    }

    /** Logs in through the login screen; a part-time user (usertype 1) as the login answer would say. */
    private String logIn(String phone, String usertype) throws Exception {
        // The login itself returns the user's regid, and that is what gets passed back.
        String regid = TestSupport.logIn(phone, "123456");
        User user = UserCenter.getIns().getUser();
        // The saved user's type is overwritten after login, so later screens read the given
        // usertype.
        user.setUsertype(usertype);
        UserCenter.getIns().saveUser(user);
        return regid;
    }

    /** Another user sends text messages to {@code to} on the chat stand-in; {@code to} is logged in again. */
    private static void sendAs(String from, String to, String... texts) {
        // The messages are sent while the sender is the chat user; logging the recipient back in
        // afterwards lets the test see them as unread on the recipient's side.
        EMChatManager.getInstance().login(from, "123456", null);
        for (String text : texts) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody(text));
            message.setReceipt(to);
            EMChatManager.getInstance().sendMessage(message, null);
        }
        EMChatManager.getInstance().login(to, "123456", null);
    }

    private MainActivity openMain() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Idling runs work the launch posted, such as fragment transactions and the unread count.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitchAndMessagesTabShowsUnreadCount() throws Exception {
        String me = newPhone(), other = newPhone();
        BackendServer.addUser(other, "123456", "nickname", "Bob");
        logIn(me, "0");
        sendAs(other, me, "hello", "are you there");

        MainActivity main = openMain();
        TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two unread messages sent before the screen opened.
        assertEquals("2", badge.getText().toString());
        assertEquals("雷达", ((TextView) main.findViewById(R.id.tab_radar)).getText().toString());
        // The first tab is shown at start; switching tabs hides the previous fragment instead of
        // removing it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());

        click(main, R.id.tab_message);
        // currentIndex follows tab order: messages 1, friends 2.
        assertEquals(1, main.currentIndex);
        assertTrue(main.chatFragment.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        click(main, R.id.tab_friend);
        assertEquals(2, main.currentIndex);
        assertTrue(main.chatFragment.isHidden());
        click(main, R.id.tab_mine);
        assertTrue(main.getFragment().isVisible());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x55 all-black image encoded as PNG supplies real bytes for the photos.
        ImageIO.write(new BufferedImage(40, 55, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void conversationListShowsTheChatFiltersAndOpensIt() throws Exception {
        String me = newPhone(), other = newPhone();
        BackendServer.addPhoto(BackendServer.addUser(other, "123456", "nickname", "Bob"), png(), true);
        // The logged-in user's own head is set from an uploaded photo, so a group avatar can be
        // built from both heads.
        AppConstants.setHead(BackendServer.addPhoto(logIn(me, "0"), png(), true));
        sendAs(other, me, "hello", "are you there");

        MainActivity main = openMain();
        click(main, R.id.tab_message);
        final ListView list = (ListView) main.chatFragment.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // A row built apart from the list is enough for text checks; its name is filled in later,
        // once the user lookup answers.
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        // The row shows the newest message and the unread count of the conversation.
        assertEquals("are you there", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // the name comes from /app/searchUser.app
        TestSupport.waitFor(() -> "Bob".equals(((TextView) row.findViewById(R.id.name)).getText().toString()));

        EditText query = (EditText) main.chatFragment.getView().findViewById(R.id.query);
        // No conversation matches "zz", so the filtered list is empty; clearing the query brings
        // the row back.
        query.setText("zz");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        query.setText("");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A one-to-one chat opens with the other user's phone as userId.
        assertEquals(other, chat.getStringExtra("userId"));

        // a group with Bob: the row shows the group's name and an avatar composed of the heads
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup("Friday dinner", "", new String[] { other }, true, 50);
        EMMessage inGroup = EMMessage.createSendMessage(EMMessage.Type.TXT);
        inGroup.addBody(new TextMessageBody("see you"));
        inGroup.setReceipt(group.getGroupId());
        inGroup.setChatType(EMMessage.ChatType.GroupChat);
        EMChatManager.getInstance().sendMessage(inGroup, null);
        // The list is refreshed by hand to pick up the group conversation sent from here.
        main.chatFragment.refresh();
        assertEquals(2, list.getAdapter().getCount());
        // the list's own row: a second row built here would load the same heads and cancel the list's loads
        TestSupport.waitFor(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0).findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth() == 200);
        final View groupRow = list.getChildAt(0);
        assertEquals("Friday dinner", ((TextView) groupRow.findViewById(R.id.name)).getText().toString());
        list.performItemClick(groupRow, 0, 0);
        Intent groupChat = shadowOf(main).getNextStartedActivity();
        // A group row opens the chat with chatType 2 and the group's id.
        assertEquals(2, groupChat.getIntExtra("chatType", 0));
        assertEquals(group.getGroupId(), groupChat.getStringExtra("groupId"));
    }

    @Test
    public void chatConnectionNoticesShow() throws Exception {
        logIn(newPhone(), "0");
        MainActivity main = openMain();

        // The test expects code -1023 to raise the account-removed dialog and set the flag.
        EMChatManager.getInstance().notifyDisconnected(-1023);
        ShadowLooper.idleMainLooper();
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_user_removed), shadowOf(removed).getMessage().toString());
        assertTrue(main.getCurrentAccountRemoved());
        // Dismissing it first lets the next lookup return the conflict dialog rather than this
        // one.
        removed.dismiss();

        EMChatManager.getInstance().notifyDisconnected(-1014);
        ShadowLooper.idleMainLooper();
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_connect_conflict), shadowOf(conflict).getMessage().toString());
        assertTrue(main.isConflict);
    }

    @Test
    public void logoutReturnsToLoginAndExitLeaves() throws Exception {
        final String regid = logIn(newPhone(), "0");
        MainActivity main = openMain();
        EMChatManager.getInstance().notifyDisconnected(-1014);
        ShadowLooper.idleMainLooper();
        // Confirming the conflict dialog logs the user out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout clears the saved login flag and the chat client's current user.
        assertFalse((Boolean) PrefsUtils.getValue(app, AppConstants.IS_LOGIN_KEY, false));
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        // The logout request is sent in the background with the user's regid, so the test waits
        // for it.
        TestSupport.waitFor(() -> BackendServer.lastRequest("/app/loginout.app") != null
                && regid.equals(BackendServer.lastRequest("/app/loginout.app").get("regid")));

        logIn(newPhone(), "0");
        MainActivity again = openMain();
        // Pressing back asks for confirmation; confirming finishes the screen and logs out of
        // chat.
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void homeDialogFromTheLoginAnswerOpensItsPage() throws Exception {
        String phone = newPhone();
        // The extra arguments are field-value pairs stored with the user.
        String regid = BackendServer.addUser(phone, "123456", "nickname", "Ann", "sex", "1", "age", "25");
        // The nanoTime suffix makes the id new each run, so the dialog is not treated as one
        // already seen.
        BackendServer.setHomeActivity("act" + System.nanoTime(), BackendServer.addPhoto(regid, png(), false),
                "http://www.example.com/event");
        try {
            logIn(phone, "0");
        } finally {
            // Cleared in finally so later logins, even after a failure, carry no promotion.
            BackendServer.setHomeActivity(null, null, null);
        }

        MainActivity main = openMain();
        // The dialog shows asynchronously, after its image has loaded.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.com/event", page.getStringExtra("web_url"));
        // The page opens with type 6.
        assertEquals(6, page.getIntExtra("type", 0));
        // Tapping the image both opens the page and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineTimeIsReportedAt300SecondsInFront() throws Exception {
        final String regid = logIn(newPhone(), "1");
        // 290 s already counted today: the next 10 s tick reaches 300
        app.getSharedPreferences("time_count", Context.MODE_PRIVATE).edit()
                .putInt("time" + regid, 290).putLong("date" + regid, System.currentTimeMillis()).commit();
        MainActivity main = openMain();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        // Reports MainActivity as the top activity of the running task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TimeCountService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is created here from the same intent.
        TimeCountService counter = Robolectric.buildService(TimeCountService.class, service).create().get();
        // The loop polls for up to 15 seconds, idling the main looper each pass so the service's
        // posted ticks run.
        long end = System.currentTimeMillis() + 15000;
        while (BackendServer.lastRequest("/app/onlinetime.app") == null
                || !regid.equals(BackendServer.lastRequest("/app/onlinetime.app").get("regid"))) {
            assertTrue("no online-time report within 15 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Destroys the service created here once the report has arrived.
        counter.onDestroy();
    }
}

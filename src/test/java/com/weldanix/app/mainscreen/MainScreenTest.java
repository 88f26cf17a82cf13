package com.weldanix.app.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.weldanix.app.App;
import com.weldanix.app.HomeDialogHelper;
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

/** The main screen (issue 6) and its conversation list (issue 9, job 1), from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {
    private static int next = 0;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        return "1390000" + String.format("%04d", (int) (System.nanoTime() % 10000 + next++ * 7) % 10000);
    }

    /** What a login leaves behind: the saved login state and the chat login. */
    private String logIn(String phone, String usertype) {
        String regid = BackendServer.addUser(phone, "123456", "nickname", "Me" + phone.substring(7));
        AppConstants.uuid = "u" + regid;
        AppConstants.regId = regid;
        User user = UserCenter.getIns().getUser();
        user.setRegid(regid);
        user.setUuid(AppConstants.uuid);
        user.setUsertype(usertype);
        UserCenter.getIns().saveUser(user);
        PrefsUtils.putValue(app, AppConstants.IS_LOGIN_KEY, true);
        PrefsUtils.putValue(app, AppConstants.UUID_KEY, AppConstants.uuid);
        PrefsUtils.putValue(app, AppConstants.REG_ID_KEY, regid);
        PrefsUtils.putValue(app, AppConstants.IS_EXIST_KEY, true);
        App.getInstance().setUserName(phone);
        EMChatManager.getInstance().login(phone, "123456", null);
        return regid;
    }

    /** Another user sends text messages to {@code to} on the chat stand-in; {@code to} is logged in again. */
    private static void sendAs(String from, String to, String... texts) {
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
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitchAndMessagesTabShowsUnreadCount() {
        String me = newPhone(), other = newPhone();
        BackendServer.addUser(other, "123456", "nickname", "Bob");
        logIn(me, "0");
        sendAs(other, me, "hello", "are you there");

        MainActivity main = openMain();
        TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("雷达", ((TextView) main.findViewById(R.id.tab_radar)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());

        click(main, R.id.tab_message);
        assertEquals(1, main.currentIndex);
        assertTrue(main.chatFragment.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        click(main, R.id.tab_friend);
        assertEquals(2, main.currentIndex);
        assertTrue(main.chatFragment.isHidden());
        click(main, R.id.tab_mine);
        assertTrue(main.getFragment().isVisible());
    }

    @Test
    public void conversationListShowsTheChatFiltersAndOpensIt() throws Exception {
        String me = newPhone(), other = newPhone();
        BackendServer.addUser(other, "123456", "nickname", "Bob");
        logIn(me, "0");
        sendAs(other, me, "hello", "are you there");

        MainActivity main = openMain();
        click(main, R.id.tab_message);
        final ListView list = (ListView) main.chatFragment.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        assertEquals("are you there", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // the name comes from /app/searchUser.app
        TestSupport.waitFor(() -> "Bob".equals(((TextView) row.findViewById(R.id.name)).getText().toString()));

        EditText query = (EditText) main.chatFragment.getView().findViewById(R.id.query);
        query.setText("zz");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
        query.setText("");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("userId"));
    }

    @Test
    public void chatConnectionNoticesShow() {
        logIn(newPhone(), "0");
        MainActivity main = openMain();

        EMChatManager.getInstance().notifyDisconnected(-1023);
        ShadowLooper.idleMainLooper();
        AlertDialog removed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_user_removed), shadowOf(removed).getMessage().toString());
        assertTrue(main.getCurrentAccountRemoved());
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse((Boolean) PrefsUtils.getValue(app, AppConstants.IS_LOGIN_KEY, false));
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
        TestSupport.waitFor(() -> BackendServer.lastRequest("/app/loginout.app") != null
                && regid.equals(BackendServer.lastRequest("/app/loginout.app").get("regid")));

        logIn(newPhone(), "0");
        MainActivity again = openMain();
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void homeDialogFromTheLoginAnswerOpensItsPage() throws Exception {
        String regid = logIn(newPhone(), "0");
        BufferedImage image = new BufferedImage(40, 55, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String url = BackendServer.addPhoto(regid, png.toByteArray(), false);
        String activityId = "act" + System.nanoTime();
        HomeDialogHelper.parseHomeActivityJson("{\"resultCode\":1,\"message\":\"ok\",\"result\":{\"id\":\"" + regid
                + "\",\"homeActivity\":{\"activityid\":\"" + activityId + "\",\"image\":\"" + url
                + "\",\"url\":\"http://www.example.com/event\"}}}");

        MainActivity main = openMain();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.com/event", page.getStringExtra("web_url"));
        assertEquals(6, page.getIntExtra("type", 0));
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
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TimeCountService.class.getName(), service.getComponent().getClassName());
        TimeCountService counter = Robolectric.buildService(TimeCountService.class, service).create().get();
        long end = System.currentTimeMillis() + 15000;
        while (BackendServer.lastRequest("/app/onlinetime.app") == null
                || !regid.equals(BackendServer.lastRequest("/app/onlinetime.app").get("regid"))) {
            assertTrue("no online-time report within 15 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        counter.onDestroy();
    }
}

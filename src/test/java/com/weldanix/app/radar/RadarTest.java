/*
 * Drives the radar tab of MainActivity under Robolectric against BackendServer, which keeps each
 * request it receives by path so tests can read the parameters. A typical test places users on the
 * server around its own position, logs in, and opens the radar through the interest dialog. It
 * then waits for visible Dot views in the radar container and checks their names, the description
 * count, the timer text or the request parameters. setUp publishes the position through system
 * properties and starts MyLocationService before any screen is built. The static counters give
 * each test a new latitude and each new account a new phone number.
 */
package com.weldanix.app.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.radar.domain.radar.Dot;
import com.weldanix.app.radar.view.TimeView;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.MyLocationService;
import com.weldanix.app.setting.SettingActivity;
import com.weldanix.app.user.UserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The radar tab from the main screen: scan, zoom, pick, view, settings, likeme, push updates, login. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    /**
     * Static so it keeps counting across the instances JUnit creates for each test; the third test
     * run scans at latitude 23, longitude 110.
     */
    private static int town;
    private double lat, lon;
    /**
     * Registration id returned by logIn, compared with the regid parameters the radar sends.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        town++; // each test scans in its own town, farther apart than the backend's radar reach
        lat = 20 + town;
        lon = 110;
        // The baidu stand-in answers this position to the location service that the start screen starts.
        System.setProperty(LocationClient.LAT_PROPERTY, "" + lat);
        System.setProperty(LocationClient.LON_PROPERTY, "" + lon);
        // The service is created and given a start command, then the main looper is idled so what
        // the service posted there runs before a test opens the radar.
        Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Cleared so a test that sets no position does not inherit this one.
        System.clearProperty(LocationClient.LAT_PROPERTY);
        System.clearProperty(LocationClient.LON_PROPERTY);
    }

    /** Adds a user placed north-east of here at the given offset (degrees) with an open radar. */
    private String place(String name, int sex, int age, double dLat, double dLon) {
        // addUser takes the phone and password, then key and value pairs; the sex and age pairs
        // set the profile, and each call takes a fresh phone from phone().
        String regid = BackendServer.addUser(phone(), "pw123456", "nickname", name, "sex", "" + sex, "age", "" + age);
        // placeUser takes longitude before latitude, the reverse of this method's dLat, dLon
        // order; dLat 0.009 from latitude 23 puts the user at 23.009.
        BackendServer.placeUser(regid, lon + dLon, lat + dLat, sex, age, 6);
        return regid;
    }

    /**
     * Static so no two calls in one run register the same number.
     */
    private static int counter;

    private String phone() {
        // The counter is padded to seven digits after a four-digit prefix, giving eleven digits;
        // the first call returns 13970000001.
        return "1397" + String.format("%07d", ++counter);
    }

    private void logIn() throws Exception {
        // Keeps the returned regid in me for the parameter checks.
        me = TestSupport.logIn(phone(), "pw123456");
    }

    /**
     * Kept so a test can pause and resume the same main screen around another screen, as
     * savedSettingsFilterTheDotsAgain does.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the main screen and opens the radar with the default interest ("all"). */
    private MainActivity openRadar() {
        // -1 clicks no interest row, which leaves the dialog's default choice.
        return openRadar(-1);
    }

    /**
     * Taps the control button and expects the latest dialog to be the interest picker with six
     * rows. It optionally clicks one row, then presses open. It returns before any scan result
     * arrives, so callers wait for dots themselves.
     */
    private MainActivity openRadar(int interest) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.control_button).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView interests = (RecyclerView) select.findViewById(R.id.recyclerView);
        assertEquals(6, interests.getAdapter().getItemCount());
        if (interest >= 0) {
            // Idling lets the RecyclerView lay out its rows, so the row at that position exists as
            // a child before it is clicked.
            ShadowLooper.idleMainLooper();
            interests.getChildAt(interest).performClick();
        }
        select.findViewById(R.id.btn_open).performClick();
        return activity;
    }

    /**
     * Only Dot children with alpha above zero are collected, so a dot at alpha 0 is left out of
     * every count and name check.
     */
    private static List<Dot> dots(Activity a) {
        ViewGroup c = (ViewGroup) a.findViewById(R.id.radar_container);
        List<Dot> l = new ArrayList<>();
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof Dot && c.getChildAt(i).getAlpha() > 0) l.add((Dot) c.getChildAt(i));
        }
        return l;
    }

    /**
     * Nicknames in container child order; tests compare the list's toString, for example [Near].
     */
    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (Dot d : dots(a)) names.add(d.getUserProfile().getNickname());
        return names;
    }

    private static String description(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_description)).getText().toString();
    }

    /**
     * Moves the main looper's clock two seconds forward, running delayed posts that a plain idle
     * would leave pending.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void scanShowsThePeopleOfTheSavedSexNearby() throws Exception {
        // Two users of sex 2 and one of sex 1; with the saved sex set to 2 below, only Anna and
        // Bella should become dots.
        place("Anna", 2, 25, 0.009, 0);
        place("Bella", 2, 30, 0.03, 0.03);
        place("Carl", 1, 27, 0, -0.01);
        logIn();
        // Set before the radar opens, so the scan that follows uses it.
        AppConstants.setSex(2);
        final MainActivity activity = openRadar(1); // 电影: those open to any activity are found too
        // waitFor polls until the condition holds; exactly two dots means Carl was left out.
        TestSupport.waitFor(() -> dots(activity).size() == 2);
        // The close request sent on opening carries the setUp position as the string of the
        // double, so longitude 110 is compared as "110.0".
        assertEquals(lon + "", BackendServer.lastRequest("/radar/customClose.app").get("radar.longitude"));
        assertNotNull(BackendServer.lastRequest("/radar/scan.app"));
        assertTrue(names(activity).toString(), names(activity).contains("Anna") && names(activity).contains("Bella"));
        assertTrue(description(activity), description(activity).contains("有 2 人"));
        // The pattern accepts 1:30 to 1:49, so the countdown has started from its full time and
        // run for some seconds.
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().matches("1:[34]\\d"));
    }

    @Test
    public void theTimerEndClosesTheRadarAndAsksToRestart() throws Exception {
        place("Anna", 2, 25, 0.009, 0);
        logIn();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> dots(activity).size() == 1);
        // Counted before forcing the end, so the wait below needs a new close request rather than
        // the one sent on opening.
        final int closes = BackendServer.requests("/radar/customClose.app").size();
        // the last second of the 100 s
        Field count = TimeView.class.getDeclaredField("allTimerCount");
        // Reflection sets the TimeView's private countdown field to 0 so the next tick ends the
        // timer.
        count.setAccessible(true);
        count.setInt(activity.findViewById(R.id.timer_view), 0);
        // Waits for both effects of the end: one more close request and a showing dialog, whose
        // title is checked next.
        TestSupport.waitFor(() -> BackendServer.requests("/radar/customClose.app").size() > closes
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("计时已经结束，是否重新开启雷达？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString());
        // The remaining-time text is hidden once the timer has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void aPartTimeUserOpensThroughThePartTimeClose() throws Exception {
        String phone = phone();
        // Registered directly with usertype 1 instead of through place(), so this account has no
        // radar position; the login below uses the same phone.
        me = BackendServer.addUser(phone, "pw123456", "nickname", "Jo", "sex", "1", "age", "30", "usertype", "1");
        TestSupport.logIn(phone, "pw123456");
        openRadar();
        // Waits for a scan sent by this account, since a scan left by another test could be the
        // last request.
        TestSupport.waitFor(() -> BackendServer.lastRequest("/radar/scan.app") != null
                && me.equals(BackendServer.lastRequest("/radar/scan.app").get("regid")));
        // With usertype 1 the radar opens through the part-time close request, which carries this
        // account's regid.
        assertEquals(me, BackendServer.lastRequest("/radar/parttimeClose.app").get("radar.regid"));
        // userType travels as the string "1".
        assertEquals("1", BackendServer.lastRequest("/radar/scan.app").get("userType"));
    }

    @Test
    public void minusShrinksTheRangeAndTheFarOneGoes() throws Exception {
        // Near is about 1 km north and Far about 5 km (one degree of latitude is about 111 km);
        // one press of minus must shrink the range so it excludes only Far.
        place("Near", 2, 25, 0.009, 0);
        place("Far", 2, 25, 0.045, 0);
        logIn();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> dots(activity).size() == 2);
        // Settling before the click lets the pending work from the scan run, so minus acts on a
        // steady radar.
        settle();
        activity.findViewById(R.id.tv_minus).performClick();
        // Gives the range change time to take effect before the visible dots are read.
        settle();
        assertEquals("[Near]", names(activity).toString());
        assertTrue(description(activity), description(activity).contains("有 1 人"));
    }

    @Test
    public void touchingADotListsThatPerson() throws Exception {
        // Dora is sex 2, age 26; the popup row later shows age then nickname, "26,Dora".
        place("Dora", 2, 26, 0.01, 0);
        logIn();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> dots(activity).size() == 1);
        settle();
        Dot dot = dots(activity).get(0);
        Rect r = new Rect();
        // Screen coordinates of the dot. The touch goes to the scroll view holding the radar, so
        // it travels the normal dispatch path down to the dot.
        dot.getGlobalVisibleRect(r);
        ViewGroup scroll = (ViewGroup) activity.findViewById(R.id.bounce_scroll_view);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // The up comes 50 ms after the down at the same point, which makes a tap rather than a
        // drag or long press.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // The popup is made by the app and has no id, so it is taken from the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.horizontal_recyclerView);
        // Measuring and laying out the list here makes its first row a child that can be read and
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("26,Dora", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(dot.isSelected());
        // Clicking the row opens RadarInfoActivity with the dot's regid as toUserRegid, then
        // closes the popup and clears the dot's selection.
        list.getChildAt(0).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadarInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(dot.getUserProfile().getRegid(), card.getStringExtra("toUserRegid"));
        assertFalse(popup.isShowing());
        assertFalse(dot.isSelected());
    }

    @Test
    public void infoScreenFollowsThenUnfollows() throws Exception {
        String eve = place("Eve", 2, 24, 0.01, 0);
        logIn();
        // A plain activity hosts the launch so RadarInfoActivity starts without the main screen;
        // follow returns the activity the host started.
        Activity host = Robolectric.setupActivity(Activity.class);
        RadarInfoActivity.launch(host, eve);
        final Activity info = TestSupport.follow(host);
        final TextView nickname = (TextView) info.findViewById(R.id.nickname);
        // The nickname is filled in once the profile arrives, so the test polls for it.
        TestSupport.waitFor(() -> "Eve".equals(nickname.getText().toString()));
        final TextView button = (TextView) info.findViewById(R.id.addAttention_button);
        assertEquals("添加关注", button.getText().toString());
        // Each click flips the button text and sends friend or unfriend with Eve's regid as
        // touserid.
        button.performClick();
        TestSupport.waitFor(() -> "取消关注".equals(button.getText().toString()));
        assertEquals(eve, BackendServer.lastRequest("/app/friend.app").get("touserid"));
        button.performClick();
        TestSupport.waitFor(() -> "添加关注".equals(button.getText().toString()));
        assertEquals(eve, BackendServer.lastRequest("/app/unfriend.app").get("touserid"));
        info.findViewById(R.id.chat_btn).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Starting the chat also finishes the info screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void savedSettingsFilterTheDotsAgain() throws Exception {
        // Fay and Gus differ in sex and age; after saving with radio2 chosen, only Fay is
        // expected.
        place("Fay", 2, 22, 0.01, 0);
        place("Gus", 1, 40, 0.02, 0);
        logIn();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> dots(activity).size() == 2);
        // The news control opens the radar settings screen. The main screen is paused while
        // settings are shown and resumed after save, so the saved filter is expected to take
        // effect on resume.
        activity.findViewById(R.id.news).performClick();
        controller.pause();
        Activity settings = TestSupport.follow(activity);
        settings.findViewById(R.id.radio2).performClick();
        settings.findViewById(R.id.tv_save).performClick();
        assertTrue(settings.isFinishing());
        controller.resume();
        settle();
        assertEquals("[Fay]", names(activity).toString());
    }

    @Test
    public void tellFriendsImFreeReachesTheServerAndShares() throws Exception {
        logIn();
        // No radar is opened; the tell-friends action needs only a logged-in main screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Runs the toolbar menu item as a tap would; ok in its dialog sends the likeme request
        // with this account's regid.
        toolbar.getMenu().performIdentifierAction(R.id.menu_tellsomeone, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, BackendServer.lastRequest("/radar/likeme.app").get("regid"));
        toolbar.getMenu().performIdentifierAction(R.id.menu_tellsomeone, 0);
        // Share in the second dialog records a share; the last recorded one carries the radar
        // share URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        UMServiceFactory.Share share = UMServiceFactory.shared().get(UMServiceFactory.shared().size() - 1);
        assertEquals(AppConstants.radarShareUrl, share.targetUrl);
    }

    @Test
    public void aDeletePushRemovesTheDot() throws Exception {
        // Hana's regid is kept to build the push payload; Ida is the dot that should remain.
        String hana = place("Hana", 2, 23, 0.01, 0);
        place("Ida", 2, 23, 0.02, 0.01);
        logIn();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> dots(activity).size() == 2);
        // Delivers a push whose JSON payload has action 2 and Hana's regid; the title and message
        // arguments are not checked.
        PushManager.getInstance().deliver(activity, "t2", "m2", ("{\"action\":2,\"regid\":\"" + hana + "\"}").getBytes());
        // Lets the removal take effect before the visible names are read.
        settle();
        assertEquals("[Ida]", names(activity).toString());
        assertTrue(description(activity), description(activity).contains("有 1 人"));
    }

    @Test
    public void theCompassTurnsTheRadar() throws Exception {
        logIn();
        // The orientation sensor is added before the main screen is built, so the screen can find
        // it when it subscribes.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device faces east, so north turns to the left
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
        settle();
        // Heading 90 should give rotation 270, that is -90 taken modulo 360, within one degree.
        assertEquals(270f, activity.findViewById(R.id.radar_container).getRotation(), 1f);
    }

    @Test
    public void loggingOutClosesTheRadar() throws Exception {
        logIn();
        // Counted before opening so the wait below needs this radar's own scan.
        final int scans = BackendServer.requests("/radar/scan.app").size();
        final MainActivity activity = openRadar();
        TestSupport.waitFor(() -> BackendServer.requests("/radar/scan.app").size() > scans);
        final int closed = BackendServer.requests("/radar/customClose.app").size();
        // Settings are launched over the running main screen; its exit button logs out.
        Activity settings = TestSupport.launch(SettingActivity.class, new Intent(activity, SettingActivity.class));
        settings.findViewById(R.id.exitBtn).performClick();
        // Exactly one more close request: logging out closes the radar once.
        TestSupport.waitFor(() -> BackendServer.requests("/radar/customClose.app").size() == closed + 1);
        TextView time = (TextView) activity.findViewById(R.id.tv_time);
        String stoppedAt = time.getText().toString();
        Thread.sleep(1500); // a running timer ticks every second
        // Idling after the sleep runs any tick that became due; unchanged text shows the timer has
        // stopped.
        ShadowLooper.idleMainLooper();
        assertEquals(stoppedAt, time.getText().toString());
    }

    @Test
    public void openingWithoutLoginGoesToLogin() throws Exception {
        // An empty regid counts as logged out, so opening the radar should start LoginActivity
        // instead.
        UserCenter.getIns().getUser().setRegid("");
        MainActivity activity = openRadar();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

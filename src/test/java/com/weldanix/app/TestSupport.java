package com.weldanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.weldanix.app.user.UserCenter;
import com.weldanix.app.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.BackendServer;

/** What the tests share: the backend stand-in, the server setting pointed at it, the host's permissions. */
public final class TestSupport {

    private static BackendServer server;

    /** Starts the backend stand-in once, points the app at it and grants what the host would. */
    public static BackendServer setUp() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        System.setProperty("weldanix.server", server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        freshUserSingletons();
        return server;
    }

    /**
     * Each test is a fresh process of the app, whose user singletons are made at their first use
     * and read the preferences then (after the login, on the app's own path).
     */
    private static void freshUserSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] { UserManager.class, UserCenter.class }) {
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, make.newInstance());
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from a background thread); fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no HTTP request is in flight, so that no answer lands in a later test. */
    public static void awaitRequests() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("FinalHttp-") && t.getState() != Thread.State.WAITING));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity as the host starts the intent it was handed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * Makes the user on the backend stand-in (with a small profile) and logs the app in as a user
     * does: LoginActivity, phone and password typed, Login clicked; waits for the server's answers
     * and the chat login, after which prefs, UserCenter, AppConstants and the chat hold the login.
     * Answers the user's regid. A phone already on the server is logged in with the given password.
     */
    public static String logIn(String phone, String password) throws Exception {
        setUp();
        String regid = BackendServer.regidOf(phone);
        if (regid == null) {
            regid = BackendServer.addUser(phone, password, "nickname", "用户" + phone.substring(7), "sex", "1", "age", "25");
        }
        logIn(launch(com.weldanix.app.register.LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.weldanix.app.register.LoginActivity.class)
                        .putExtra(com.weldanix.app.register.LoginActivity.IS_STACK_BOTTOM, true)), phone, password);
        return regid;
    }

    /** Types phone and password into the login screen, clicks Login and waits for the login to finish. */
    public static void logIn(final com.weldanix.app.register.LoginActivity login, String phone, String password) throws Exception {
        // Each test stands for a fresh start of the app: no login throttle left from an earlier test.
        com.weldanix.app.tools.DoubleClickController.reset("userLogin");
        ((android.widget.EditText) login.findViewById(R.id.id_login_phone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.id_login_pwd)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        freshUserSingletons();
    }

    /** The device's media store (authority "media"): every query answers the rows that the test put in. */
    public static class DeviceMedia extends ContentProvider {
        private static String[] columns;
        private static Object[][] rows;

        /** Puts the rows in the media store, in the order that its queries answer them. */
        public static void put(String[] columns, Object[]... rows) {
            DeviceMedia.columns = columns;
            DeviceMedia.rows = rows;
            Robolectric.setupContentProvider(DeviceMedia.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(columns);
            for (Object[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

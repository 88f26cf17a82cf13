/*
 * Runs the app's launch path in one Robolectric test and prints where it ends up, asserting
 * nothing. It starts a BackendServer and puts the server's address in the weldanix.server system
 * property. It then resolves the launcher activity from the manifest, runs it, and advances the
 * main looper by 3 s so delayed work fires. If that activity started another, it runs that one too
 * and prints its visible texts. texts and collect also serve other tests for reading a screen.
 */
package com.weldanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * The app's start, with Robolectric as its host (README: `mvn -q test -Dtest=AppStart`): starts the
 * backend stand-in, points the app's server setting at it, launches the manifest's launcher
 * activity, lets its delay pass and prints the screen the user lands on with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before any activity starts, so the app reads this address.
        System.setProperty("weldanix.server", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first matching activity is used.
        Intent intent = main.setClassName(app, found.get(0).activityInfo.name);
        // setup drives the activity through create, start, resume and becoming visible.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + ": " + texts(screen));
        // Advances the looper clock by 3 s so posts delayed by up to that long run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If nothing was started, the launcher screen itself is reported as the landing screen.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + ": " + texts(screen));
        // Stopped after both prints, since the screens may still be talking to it until then.
        server.stop();
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the texts come out in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

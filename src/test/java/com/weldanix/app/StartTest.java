/*
 * Tests the start path through WelcomeActivity. start launches it, advances the main looper by 3
 * s, requires it to be finishing and launches what it started. The first test calls start several
 * times in one run, so each start sees what the previous one left. The first start reaches
 * NavigationActivity, the next reaches LoginActivity, and after logging in a start reaches
 * MainActivity.
 */
package com.weldanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.weldanix.app.register.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app as the launcher does and answers the screen it lands on after the delay. */
    private static Activity start() throws Exception {
        Activity welcome = TestSupport.launch(WelcomeActivity.class, new Intent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The welcome screen must close itself once it hands over.
        assertTrue(welcome.isFinishing());
        return TestSupport.follow(welcome);
    }

    @Test
    public void firstRunLandsOnTheGuideLaterStartsOnLoginThenOnTheMainScreen() throws Exception {
        TestSupport.setUp();
        // The account that the second start logs in with.
        BackendServer.addUser("13911110001", "123456", "nickname", "Ann", "sex", "1", "age", "25");
        Activity guide = start();
        assertTrue(guide instanceof NavigationActivity);
        // The guide's pager has three pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(AppStart.texts(guide).contains("合体雷达"));

        Activity login = start();
        assertTrue(login instanceof LoginActivity);
        TestSupport.logIn((LoginActivity) login, "13911110001", "123456");
        // A finished login hands over to MainActivity.
        assertTrue(TestSupport.follow(login) instanceof MainActivity);
        // With the login saved, a start goes straight to MainActivity.
        assertTrue(start() instanceof MainActivity);
    }

    @Test
    public void leavingTheWelcomeScreenBeforeTheDelayOpensNothing() throws Exception {
        TestSupport.setUp();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Destroyed before the 3 s delay has passed.
        welcome.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Nothing was started, so the delayed start ended with the activity.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}

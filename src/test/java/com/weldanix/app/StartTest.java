package com.weldanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunLandsOnTheGuideAfterTheDelay() throws Exception {
        TestSupport.setUp();
        Activity welcome = TestSupport.launch(WelcomeActivity.class, new Intent());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity guide = TestSupport.follow(welcome);
        assertTrue(guide instanceof NavigationActivity);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(AppStart.texts(guide).contains("合体雷达"));
        assertTrue(welcome.isFinishing());
    }
}

/*
 * Robolectric check that a pass-through push payload with action 1 turns into an app broadcast.
 * The payload goes in through the push SDK's deliver call, and queued main-looper work is drained.
 * Then every broadcast the application sent is scanned for the radar add-user action, and its
 * serialized Info extra must carry the payload's regid.
 */
package com.weldanix.app.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.weldanix.app.radar.domain.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The push SDK hands a pass-through payload to PushReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushReceiverTest {

    @Test
    public void payloadWithAction1BroadcastsTheUserToAdd() {
        Application app = RuntimeEnvironment.getApplication();
        // the push SDK hands a pass-through message to the receiver the manifest declares
        PushManager.getInstance().deliver(app, "t1", "m1", "{\"action\":1,\"regid\":\"r77\",\"nickname\":\"Ann\"}".getBytes());
        ShadowLooper.idleMainLooper();

        // The loop has no break, so if several add-user broadcasts were sent, the last one is the
        // one checked.
        Intent added = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.weldanix.app.ACTION_RADAR_ADD_USER".equals(sent.getAction())) {
                added = sent;
            }
        }
        assertNotNull(added);
        assertEquals("r77", ((Info) added.getSerializableExtra("user")).getRegid());
    }
}

package com.weldanix.app.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.services.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 6, job 5: the push SDK hands a pass-through payload to PushReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushReceiverTest {

    @Test
    public void payloadWithAction1BroadcastsTheUserToAdd() {
        Application app = RuntimeEnvironment.getApplication();
        // what the push SDK delivers for a pass-through message (action 10001)
        Intent push = new Intent().setComponent(new ComponentName(app, PushReceiver.class));
        push.putExtra("action", 10001);
        push.putExtra("taskid", "t1");
        push.putExtra("messageid", "m1");
        push.putExtra("payload", "{\"action\":1,\"regid\":\"r77\",\"nickname\":\"Ann\"}".getBytes());
        new PushReceiver().onReceive(app, push);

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

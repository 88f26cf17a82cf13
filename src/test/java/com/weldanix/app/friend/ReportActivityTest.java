/*
 * Drives the report screen through two tests, using users created on the backend server and a
 * login made through TestSupport. Each test opens ReportActivity with the target's regid in the
 * "toRegId" extra, types a reason and taps submit. It then reads what arrived at /app/report.app.
 * Both tests tap the same throttled submit button, so a tap coming within a second of another one
 * would be dropped.
 */
package com.weldanix.app.friend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.tools.ClickThrottle;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Reporting a user: too short a reason is refused, a long enough one is sent whole. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void tooShortIsRefusedAndLongEnoughIsSent() throws Exception {
        TestSupport.setUp();
        // The logged-in user is the one created with this phone number; the second user made just
        // after is the one being reported.
        String phone = FriendListsTest.phone();
        String me = FriendListsTest.user(phone, "我自己", "1");
        String him = FriendListsTest.user(FriendListsTest.phone(), "骗子", "1");
        TestSupport.logIn(phone, "pass123");
        // The request count is taken as a baseline, so requests already on the server from earlier
        // tests do not upset the check that nothing new was sent.
        int before = BackendServer.requests("/app/report.app").size();

        // Opened with its extra, as radar's ReportClickListener would open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("toRegId", him);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        EditText reason = (EditText) report.findViewById(R.id.edit);

        // Two characters is below the six-character minimum named in the toast, so the tap must
        // only warn and send nothing.
        reason.setText("骗钱");
        report.findViewById(R.id.submit).performClick();
        assertEquals("字数不能少于6个！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // taps within a second of the last are dropped
        // Still equal to the baseline after the pause, so the refused tap sent no request.
        assertEquals(before, BackendServer.requests("/app/report.app").size());

        reason.setText("他发布虚假广告骗钱");
        report.findViewById(R.id.submit).performClick();
        // The screen finishes only after the report succeeded, so waiting for that guarantees the
        // request has reached the server.
        TestSupport.waitFor(report::isFinishing);
        Map<String, String> sent = BackendServer.lastRequest("/app/report.app");
        // The server receives the target as "to", the logged-in user as "from" and the typed text
        // as "remark".
        assertEquals(him, sent.get("to"));
        assertEquals(me, sent.get("from"));
        assertEquals("他发布虚假广告骗钱", sent.get("remark"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReasonWithSpacesAndASlashArrivesWhole() throws Exception {
        TestSupport.setUp();
        String phone = FriendListsTest.phone();
        FriendListsTest.user(phone, "我自己", "1");
        String him = FriendListsTest.user(FriendListsTest.phone(), "骗子", "1");
        TestSupport.logIn(phone, "pass123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("toRegId", him);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        ((EditText) report.findViewById(R.id.edit)).setText("他卖假货 50% 便宜/骗钱");
        ClickThrottle.remove("report_person"); // the other test's tap may be under a second old
        report.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(report::isFinishing);
        assertEquals("他卖假货 50% 便宜/骗钱", BackendServer.lastRequest("/app/report.app").get("remark"));
    }
}

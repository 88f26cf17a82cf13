/*
 * Opens another user's OtherHomepageActivity as the logged-in user and checks what it shows and
 * what it sends. Each test registers both users, and open() waits for the profile to load before
 * any assertion. Following and unfollowing go to /app/friend.app and /app/unfriend.app, and
 * reopening the page confirms the server kept the change. Labelling goes through
 * OtherLabelActivity to /app/addUserLabel.app, after which resuming the homepage makes one more
 * /app/viewInfo.app request.
 */
package com.weldanix.app.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.mine.label.OtherLabelActivity;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.weight.CustomButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import server.BackendServer;

/** Another user's homepage: profile, follow and unfollow, send message, label him. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomepageTest {

    /**
     * me and her hold regids, and herPhone is her login, which the chat screen uses as its user
     * id.
     */
    private String me, herPhone, her;

    @Before
    public void logIn() throws Exception {
        TestSupport.setUp();
        String phone = FriendListsTest.phone();
        me = FriendListsTest.user(phone, "我自己", "1");
        herPhone = FriendListsTest.phone();
        // intro, province and city fill the profile; the page joins province and city with a
        // comma.
        her = BackendServer.addUser(herPhone, "pass123", "nickname", "小红", "sex", "2", "age", "23",
                "intro", "喜欢旅行", "provincesValue", "北京", "cityValue", "朝阳");
        TestSupport.logIn(phone, "pass123");
    }

    /** Opens her homepage as a list row does and waits for it to load. */
    private ActivityController<OtherHomepageActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherHomepageActivity.class);
        intent.putExtra("toUserRegid", her);
        ActivityController<OtherHomepageActivity> page = Robolectric.buildActivity(OtherHomepageActivity.class, intent).setup();
        // The title shows her nickname only after the profile request returns, so this wait marks
        // the end of loading.
        TestSupport.waitFor(() -> "小红".contentEquals(text(page.get(), R.id.tvTitle)));
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void followAndUnfollowChangeTheRelationOnTheServer() throws Exception {
        BackendServer.addPhoto(her, java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="), true);
        OtherHomepageActivity page = open().get();
        // One photo was added, so the photo strip holds one item.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.horizontal_recyclerView)).getAdapter().getItemCount());
        assertEquals("喜欢旅行", text(page, R.id.info));
        assertEquals("23", text(page, R.id.age));
        assertEquals("北京,朝阳", text(page, R.id.location));
        assertEquals("添加关注", text(page, R.id.attention_text));

        page.findViewById(R.id.attention_text).performClick();
        TestSupport.waitFor(() -> "取消关注".equals(text(page, R.id.attention_text)));
        assertEquals(her, BackendServer.lastRequest("/app/friend.app").get("touserid"));
        // A newly opened homepage reads the relation from the server, proving the follow was
        // stored, not only relabelled.
        assertEquals("取消关注", text(open().get(), R.id.attention_text));

        page.findViewById(R.id.attention_text).performClick();
        TestSupport.waitFor(() -> "添加关注".equals(text(page, R.id.attention_text)));
        assertEquals(her, BackendServer.lastRequest("/app/unfriend.app").get("touserid"));
        assertEquals("添加关注", text(open().get(), R.id.attention_text));

        page.findViewById(R.id.sendMsg_text).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with her phone number, not her regid, as userId.
        assertEquals(herPhone, chat.getStringExtra("userId"));
    }

    @Test
    public void labellingHerSendsTheLabelAndTheHomepageReloads() throws Exception {
        ActivityController<OtherHomepageActivity> page = open();
        page.get().findViewById(R.id.assessment).performClick();
        Activity labels = TestSupport.follow(page.get());
        assertTrue(labels instanceof OtherLabelActivity);
        ViewGroup flow = (ViewGroup) labels.findViewById(R.id.flow_layout);
        CustomButton first = (CustomButton) flow.getChildAt(0);
        first.performClick();
        // One click on a label button sets its count to 1.
        assertEquals("1", first.getNumText());
        // the checked state reaches the drawable state, for a selector background
        assertTrue(Arrays.stream(first.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));
        labels.findViewById(R.id.complete_text).performClick();
        TestSupport.waitFor(labels::isFinishing);
        // The first button sends label value 8 together with both regids.
        assertEquals("8", BackendServer.lastRequest("/app/addUserLabel.app").get("label"));
        assertEquals(her, BackendServer.lastRequest("/app/addUserLabel.app").get("toregid"));
        assertEquals(me, BackendServer.lastRequest("/app/addUserLabel.app").get("regid"));

        int viewed = BackendServer.requests("/app/viewInfo.app").size();
        // Resuming the homepage reloads it, making exactly one more viewInfo request.
        page.pause().resume();
        TestSupport.waitFor(() -> BackendServer.requests("/app/viewInfo.app").size() == viewed + 1);
    }
}

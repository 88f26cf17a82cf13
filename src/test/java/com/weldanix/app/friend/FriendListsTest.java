package com.weldanix.app.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.net.NetWorkSetActivity;
import com.weldanix.app.tools.MessageEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The friends tab of the main screen: its three follow lists, filter, paging, reload and network banner. */
@RunWith(RobolectricTestRunner.class)
public class FriendListsTest {

    /**
     * Null until openFriendsTab builds it, which is why close() checks it.
     */
    private ActivityController<MainActivity> main;
    private String me;

    static String phone() {
        // nextInt(89999999) gives 0 to 89999998, so the eight digits after 138 run from 10000000
        // to 99999998. A draw of 0 yields 13810000000.
        return "138" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    static String user(String phone, String nickname, String sex) {
        // Returns the regid BackendServer assigns, with password pass123 and age 24 fixed.
        return BackendServer.addUser(phone, "pass123", "nickname", nickname, "sex", sex, "age", "24");
    }

    @Before
    public void logIn() throws Exception {
        TestSupport.setUp();
        String phone = phone();
        me = user(phone, "我自己", "1");
        TestSupport.logIn(phone, "pass123");
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private FriendFragment openFriendsTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_friend).performClick();
        ShadowLooper.idleMainLooper();
        return (FriendFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab2");
    }

    /** Shows the tab at position and answers its list. */
    private static Fragment tab(FriendFragment friends, int position) {
        ViewPager pager = (ViewPager) friends.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>. The
        // lookup succeeds only after idling has let the pager create that page.
        return friends.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.lvContact);
    }

    /** The names the rows show. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row for each position from the adapter, so names can be read without
            // the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name_text)).getText().toString());
        }
        return names;
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count);
    }

    /** The user scrolls to the last row and lets go. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        // No real scrolling happens under Robolectric, so the scroll listener is told directly
        // that scrolling went idle at the end.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void threeTabsListMutualFollowingAndFollowersSortedByPinyin() throws Exception {
        String zhangPhone = phone(), liPhone = phone();
        String zhang = user(zhangPhone, "张三", "2"), li = user(liPhone, "李四", "2");
        String chen = user(phone(), "陈七", "1"), wang = user(phone(), "王五", "2");
        // Me and zhang follow each other, li and chen are followed only by me, and wang only
        // follows me. That gives one mutual follow, three followed users and two followers.
        BackendServer.follow(me, zhang);
        BackendServer.follow(zhang, me);
        BackendServer.follow(me, li);
        BackendServer.follow(me, chen);
        BackendServer.follow(wang, me);

        FriendFragment friends = openFriendsTab();
        ListView mutual = list(tab(friends, 0));
        waitForRows(mutual, 1);
        assertEquals(Arrays.asList("张三"), names(mutual));
        ListView following = list(tab(friends, 1));
        waitForRows(following, 3);
        assertEquals(Arrays.asList("陈七", "李四", "张三"), names(following));
        ListView followers = list(tab(friends, 2));
        waitForRows(followers, 2);
        assertEquals(Arrays.asList("王五", "张三"), names(followers));
        // Pages are requested ten at a time.
        assertEquals("10", BackendServer.lastRequest("/app/relation.app").get("pageSize"));

        FocusDao focus = new FocusDao(main.get());
        // li appears only in the following list, so FocusDao rows are stored from that list too,
        // keyed by phone.
        assertEquals(li, focus.getFocusByPhone(liPhone).getRegid());
        assertNotNull(focus.getFocusByPhone(zhangPhone));

        // wang sorts first among followers, so row 0 opens wang's homepage.
        shadowOf(followers).performItemClick(0);
        Intent homepage = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OtherHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(wang, homepage.getStringExtra("toUserRegid"));
    }

    @Test
    public void searchBoxFiltersByNicknameAndPhone() throws Exception {
        String chenPhone = phone();
        BackendServer.follow(me, user(phone(), "李四", "2"));
        BackendServer.follow(me, user(chenPhone, "陈七", "1"));
        BackendServer.follow(me, user(phone(), "李小龙", "1"));

        Fragment following = tab(openFriendsTab(), 1);
        ListView list = list(following);
        waitForRows(list, 3);
        EditText search = (EditText) following.getView().findViewById(R.id.search_edit);
        // The filter applies as the text changes, without a request: one character matches two
        // nicknames, and a full phone number matches one user.
        search.setText("李");
        assertEquals(Arrays.asList("李四", "李小龙"), names(list));
        search.setText(chenPhone);
        assertEquals(Arrays.asList("陈七"), names(list));
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshesPageOne() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve followed users are two more than one page of ten, so a second page holds two.
            BackendServer.follow(me, user(phone(), "用户" + i, "2"));
        }
        Fragment following = tab(openFriendsTab(), 1);
        ListView list = list(following);
        waitForRows(list, 10);

        scrollToEnd(list);
        waitForRows(list, 12);
        assertEquals("2", BackendServer.lastRequest("/app/relation.app").get("pageNum"));

        int asked = BackendServer.requests("/app/relation.app").size();
        scrollToEnd(list);
        assertEquals("没有更多了!", ShadowToast.getTextOfLatestToast());
        // With all twelve loaded, a further scroll only shows a toast and sends no request.
        assertEquals(asked, BackendServer.requests("/app/relation.app").size());

        // The refresh listener is private to SwipeRefreshLayout, so reflection reads it and calls
        // onRefresh as a pull gesture would. The refresh reloads page 1.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(following.getView().findViewById(R.id.refresh_view))).onRefresh();
        waitForRows(list, 10);
        assertEquals("1", BackendServer.lastRequest("/app/relation.app").get("pageNum"));
    }

    @Test
    public void anUpdateEventReloadsTheLists() throws Exception {
        int before = BackendServer.requests("/app/relation.app").size();
        ListView mutual = list(tab(openFriendsTab(), 0));
        // Waits until opening the tab has sent at least two relation requests, then idles so their
        // empty results are bound.
        TestSupport.waitFor(() -> BackendServer.requests("/app/relation.app").size() >= before + 2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, mutual.getAdapter().getCount());

        String zhang = user(phone(), "张三", "2");
        BackendServer.follow(me, zhang);
        BackendServer.follow(zhang, me);
        // An update event on the default EventBus makes the lists reload, which picks up the new
        // mutual follow.
        EventBus.getDefault().post(new MessageEvent<String>("update", "update"));
        waitForRows(mutual, 1);
        assertEquals(Arrays.asList("张三"), names(mutual));
    }

    @Test
    public void theNetworkBannerOpensTheNetworkSettingsScreen() throws Exception {
        FriendFragment friends = openFriendsTab();
        friends.getView().findViewById(R.id.setBt).performClick();
        NetWorkSetActivity settings = (NetWorkSetActivity) TestSupport.follow(main.get());
        settings.findViewById(R.id.network_set_button).performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }
}

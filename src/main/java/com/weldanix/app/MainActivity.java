/*
 * Hosts the four main tabs in one container and switches them by hiding and showing, so each
 * fragment keeps its state while another tab is up. onCreate registers chat connection, contact
 * and group listeners and starts TimeCountService; onDestroy undoes both. Each listener callback
 * posts its work to the UI thread as a runnable. A connection conflict or a removed account logs
 * out of chat, shows a notice that cannot be cancelled, and is written into the saved state, so a
 * re-created activity goes straight to login. The static instance and sInstance point at the live
 * activity until it is destroyed.
 */
package com.weldanix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.friend.FriendFragment;
import com.weldanix.app.mine.NewMyFragment;
import com.weldanix.app.msg.chat.Constant;
import com.weldanix.app.msg.chat.activity.ChatAllHistoryFragment;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.net.NetService;
import com.weldanix.app.pinyin.PinyinConverter;
import com.weldanix.app.radar.RadarFragment;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.user.UserCenter;

import java.util.List;

/**
 * 主界面: the radar, messages, friends and mine tabs (shown and hidden, never replaced), the unread
 * badge of the messages tab, the chat connection notices and the exit dialog.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are set together after the restore check in onCreate. onDestroy clears each one only
     * while it still points at this activity, so destroying an older MainActivity does not wipe a
     * newer one's reference.
     */
    public static MainActivity instance;
    public static MainActivity sInstance;

    /** Index of the tab showing: 0 radar, 1 messages, 2 friends, 3 mine. */
    public int currentIndex = 0;
    public ChatAllHistoryFragment chatFragment;
    private RadarFragment radarFragment;
    private FriendFragment friendFragment;
    private NewMyFragment myFragment;
    /**
     * fragments, tabs and currentIndex share one index order (0 radar, 1 messages, 2 friends, 3
     * mine); onClick and showTab depend on it.
     */
    private Fragment[] fragments;
    private View[] tabs;
    private TextView unreadLabel;

    /** Logged in on another device (connection conflict). */
    public boolean isConflict = false;
    /**
     * Set together with isConflict in onConnectionConflict. Only isConflict is saved in
     * onSaveInstanceState and checked in onResume.
     */
    public boolean conflictFlag = false;
    /** The chat account was removed. */
    public boolean removedFlag = false;
    /**
     * Kept so that showNotice does not open a second notice while one is still on screen.
     */
    private AlertDialog noticeDialog;

    /**
     * The listener instances are kept so onDestroy can unregister these exact objects. They stay
     * null when onCreate returns early.
     */
    private ConnectionListener connectionListener;
    private ContactListener contactListener;
    private GroupChangeListener groupChangeListener;
    private Intent timeCountIntent;

    /** 跳转到主界面 */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && (savedInstanceState.getBoolean(Constant.ACCOUNT_REMOVED, false)
                || savedInstanceState.getBoolean("isConflict", false))) {
            // Restored after the account was removed or logged in elsewhere: back to login.
            App.getInstance().logout(null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            // This early return leaves the views, the listeners and the static references unset.
            // onDestroy's null checks cover that case.
            return;
        }
        // The layout must be set before initView, which finds the tab views and the badge in it.
        setContentView(R.layout.main_activity);
        instance = this;
        sInstance = this;
        initView(savedInstanceState);

        connectionListener = new ConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        contactListener = new ContactListener();
        EMContactManager.getInstance().setContactListener(contactListener);
        groupChangeListener = new GroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

        // the online-time counter of part-time users
        timeCountIntent = new Intent(this, TimeCountService.class);
        startService(timeCountIntent);
        // Assumes a logged-in user: getUser() is dereferenced without a null check.
        TimeCountService.startTimer(UserCenter.getIns().getUser().getRegid());

        runOnUiThread(new MainStartRunnable(this));
        HomeDialogHelper.showHomeDialog(this);
    }

    private void initView(Bundle savedInstanceState) {
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        tabs = new View[] { findViewById(R.id.tab_radar), findViewById(R.id.tab_message),
                findViewById(R.id.tab_friend), findViewById(R.id.tab_mine) };
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After a restore the FragmentManager already holds the added fragments under their
            // tags. They are looked up rather than created again, so no second copy is stacked in
            // the container.
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
            radarFragment = (RadarFragment) fm.findFragmentByTag("tab0");
            chatFragment = (ChatAllHistoryFragment) fm.findFragmentByTag("tab1");
            friendFragment = (FriendFragment) fm.findFragmentByTag("tab2");
            myFragment = (NewMyFragment) fm.findFragmentByTag("tab3");
        }
        // A tag that was never added before the save finds nothing, so a new instance is made
        // here; showTab adds it on its first visit.
        if (radarFragment == null) radarFragment = new RadarFragment();
        if (chatFragment == null) chatFragment = new ChatAllHistoryFragment();
        if (friendFragment == null) friendFragment = new FriendFragment();
        if (myFragment == null) myFragment = new NewMyFragment();
        fragments = new Fragment[] { radarFragment, chatFragment, friendFragment, myFragment };

        // Only a fresh start adds the radar tab. On a restore the manager puts back the fragments
        // that were already added.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.fragment_container, radarFragment, "tab0").commit();
        }
        // On a fresh start currentIndex is 0, so the radar tab is selected; after a restore the
        // saved index is used.
        tabs[currentIndex].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the four tab views; any other view is ignored.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
                return;
            }
        }
    }

    /** Hides the current tab's fragment and shows (adding it the first time) the chosen one. */
    private void showTab(int index) {
        // Tapping the tab already showing does nothing, which avoids hiding and showing the same
        // fragment.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(fragments[currentIndex]);
        // A fragment is added only on its first visit, with tag "tab" + index so that initView can
        // find it after a restore. For example, the first tap on friends adds it as "tab2".
        if (!fragments[index].isAdded()) {
            trx.add(R.id.fragment_container, fragments[index], "tab" + index);
        }
        // commit() runs the transaction later, but the selection and currentIndex change at once.
        trx.show(fragments[index]).commit();
        tabs[currentIndex].setSelected(false);
        tabs[index].setSelected(true);
        currentIndex = index;
    }

    /** The mine tab (NewMyFragment). */
    public Fragment getFragment() {
        return myFragment;
    }

    public Fragment getMineFragment() {
        return myFragment;
    }

    public boolean getCurrentAccountRemoved() {
        return removedFlag;
    }

    /** Shows the unread message count on the messages tab. */
    public void updateUnreadBadge() {
        // A count of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        int count = EMChatManager.getInstance().getUnreadMsgsCount();
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /** Unread notices of the "申请与通知" item. */
    public static int getNewFriendsUnreadCount() {
        EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(Constant.NEW_FRIENDS_USERNAME);
        // Returns 0 when no conversation exists under the new-friends name.
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /** Sets the contact's index letter: "#" for digits and non-letters, else the pinyin initial. */
    public static void setUserHeader(String username, User user) {
        // The nick wins when it is not empty; otherwise the username is used. For example, nick
        // "8ball" takes the digit branch and gets "#".
        String headerName = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        // The new-friends entry and a contact with an empty name both get an empty header.
        if (Constant.NEW_FRIENDS_USERNAME.equals(username) || TextUtils.isEmpty(headerName)) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            String initials = PinyinConverter.toPinyinInitials(headerName.substring(0, 1));
            // An empty pinyin result counts as '#'. The initial is lowercased and checked against
            // a to z, so initials "z" give "Z" and any non-letter gives "#".
            char header = initials.isEmpty() ? '#' : Character.toLowerCase(initials.charAt(0));
            user.setHeader(header < 'a' || header > 'z' ? "#" : String.valueOf(Character.toUpperCase(header)));
        }
    }

    /** The chat account was removed (-1023): log out of chat and tell the user. */
    public void onAccountRemoved() {
        // The flag is set before logging out. onResume checks it to skip the refresh, and
        // onSaveInstanceState saves it.
        removedFlag = true;
        App.getInstance().logout(null);
        showNotice(R.string.main_remove_notification, R.string.main_user_removed);
    }

    /** Logged in on another device (-1014): log out of chat and tell the user. */
    public void onConnectionConflict() {
        isConflict = true;
        conflictFlag = true;
        App.getInstance().logout(null);
        showNotice(R.string.main_logoff_notification, R.string.main_connect_conflict);
    }

    private void showNotice(int title, int message) {
        // No dialog is shown while the activity is finishing. While one notice is showing, any
        // later notice is dropped.
        if (isFinishing() || (noticeDialog != null && noticeDialog.isShowing())) {
            return;
        }
        // Not cancellable, so the only way to close it is the OK button, handled by
        // LogoutOnClickListener.
        noticeDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.main_ok, new LogoutOnClickListener(this)).create();
        noticeDialog.show();
    }

    /** 退出登录: tells the server and logs out of chat. */
    void performLogout() {
        com.weldanix.app.user.User user = UserCenter.getIns().getUser();
        // The server call passes the user's uuid, the client id and the regid. The chat logout
        // below runs right away and does not wait for the server's answer.
        NetService.getIns().loginOut(user.getUuid(), AppConstants.getClientId(), user.getRegid(), new EmptyResponseCallback(this));
        App.getInstance().logout(null);
    }

    /** 退出: logs out of chat. */
    void performExit() {
        App.getInstance().logout(null);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. OK is handled by ExitOnClickListener, and
        // Cancel, which has no listener, only closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.main_exit_prompt)
                .setPositiveButton(R.string.main_ok, new ExitOnClickListener(this))
                .setNegativeButton(R.string.main_cancel, null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No refresh after a conflict or a removal, because chat has already been logged out by
        // then.
        if (!isConflict && !removedFlag) {
            runOnUiThread(new MainRefreshRunnable(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads back the conflict and removed flags, and initView reads currentIndex.
        outState.putInt("currentIndex", currentIndex);
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean(Constant.ACCOUNT_REMOVED, removedFlag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the share SDK started for this activity go to the radar tab, which
        // hands them to the SDK's SSO handler; results of the fragments' own requests are already
        // routed by FragmentActivity (their codes carry the fragment index above the low 16 bits).
        if ((requestCode >> 16) == 0 && radarFragment != null && radarFragment.isAdded()) {
            radarFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null connectionListener means none of the three listeners was registered. The contact
        // listener is cleared by setting null because it has a single slot.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
            EMContactManager.getInstance().setContactListener(null);
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }
        if (timeCountIntent != null) {
            stopService(timeCountIntent);
        }
        if (instance == this) {
            instance = null;
        }
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /** 连接监听: syncs chat data when connected; acts on a lost connection on the UI thread. */
    class ConnectionListener implements EMConnectionListener {
        /**
         * Captures the outer activity so callbacks can post to its UI thread.
         */
        final MainActivity mainActivity = MainActivity.this;

        @Override
        public void onConnected() {
            // The chat data is loaded on a new thread rather than on the thread that reports the
            // connection.
            new ChatLoadThread(this).start();
        }

        @Override
        public void onDisconnected(int error) {
            // The error code is handed to the runnable, which runs on the UI thread.
            mainActivity.runOnUiThread(new ConnectionStatusRunnable(this, error));
        }
    }

    /** 好友变化监听 */
    class ContactListener implements EMContactListener {
        final MainActivity mainActivity = MainActivity.this;

        @Override
        public void onContactAdded(List<String> usernames) {
            mainActivity.runOnUiThread(new MainRefreshRunnable(mainActivity));
        }

        @Override
        public void onContactDeleted(List<String> usernames) {
            // The removed usernames are passed to the runnable on the UI thread.
            mainActivity.runOnUiThread(new RemovedFromChatRunnable(this, usernames));
        }

        @Override
        public void onContactInvited(String username, String reason) {
            mainActivity.runOnUiThread(new MainStartRunnable(mainActivity));
        }

        /**
         * Agreed and refused replies cause no action here.
         */
        @Override
        public void onContactAgreed(String username) {
        }

        @Override
        public void onContactRefused(String username) {
        }
    }

    /** 群组变化监听: refreshes the badge and, on the messages tab, the list. */
    class GroupChangeListener implements com.easemob.chat.GroupChangeListener {
        final MainActivity mainActivity = MainActivity.this;

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            // Only invitations, accepted applications, removal from a group and group destruction
            // are acted on, each with its own runnable. The other group events are ignored.
            mainActivity.runOnUiThread(new RefreshRunnable(this));
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            mainActivity.runOnUiThread(new RefreshRunnableThree(this));
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            mainActivity.runOnUiThread(new SafeRefreshRunnable(this));
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            mainActivity.runOnUiThread(new RefreshRunnableTwo(this));
        }
    }
}

/*
 * Final step of login, run as the chat server's callback once LoginManager's chain reaches the
 * chat login. On success it dismisses the progress dialog, records the user name and chat password
 * in App, and loads local groups and conversations. It then turns on push, seeds the contact list
 * with two built-in entries, marks the user as logged in, restarts MainActivity and notifies the
 * LoginManager's finish listener. On error it only dismisses the dialog.
 */
package com.weldanix.app.register.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.msg.chat.db.ChatInitializer;
import com.weldanix.app.msg.chat.db.ContactListCache;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.tools.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ImLoginHandler implements EMCallBack {
    final LoginManager loginHelper;
    private final Context context;

    ImLoginHandler(LoginManager loginHelper, Context context) {
        this.loginHelper = loginHelper;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (loginHelper.progressDialog.isShowing()) {
            loginHelper.progressDialog.dismiss();
        }
        App.getInstance().setUserName(loginHelper.phone);
        // Stores the same fixed string that UserInfoHandler passes as the chat password.
        App.getInstance().setPassword("U9claEA7Em7DGNgLTvlHoK==");
        // ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
        // ** manually load all local groups and
        // conversations in case we are auto login
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            PushManager.getInstance().turnOnPush(loginHelper.context);
            // The contact list is rebuilt with only the two fixed entries, keyed by their user
            // names, and is also saved to the contact cache.
            Map<String, User> map = new HashMap<>();
            User newFriends = new User();
            newFriends.setUsername("item_new_friends");
            newFriends.setNick(context.getResources().getString(R.string.Application_and_notify));
            map.put("item_new_friends", newFriends);
            User groups = new User();
            String groupChatName = context.getResources().getString(R.string.group_chat);
            groups.setUsername("item_groups");
            groups.setNick(groupChatName);
            groups.setHeader("");
            map.put("item_groups", groups);
            App.getInstance().setContactList(map);
            new ChatInitializer(context);
            ArrayList<User> list = new ArrayList<>(map.values());
            ContactListCache.getInstance().saveContactList(list);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while loading chat data ends here, so no navigation happens and the
            // finish listener is not called.
            return;
        }

        // 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                App.currentUserNick.trim());
        // A failed nick update is only logged; login continues.
        if (!updatenick) {
            Log.e("LoginActivity", "update current user nick fail");
        }

        PrefsUtils.putValue(context, "isLogin", true);
        // 进入主页面
        Intent intent = new Intent(context,
                MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Any running MainActivity is finished before the new one is started with
        // FLAG_ACTIVITY_CLEAR_TASK.
        if (MainActivity.instance != null) {
            try {
                MainActivity.instance.finish();
            } catch (Exception e) {
            }
        }
        context.startActivity(intent);

        // Null unless a caller, such as the register flow, set it after constructing LoginManager.
        if (loginHelper.finishListener != null) {
            loginHelper.finishListener.onFinished();
        }
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onError(int code, String message) {
        if (loginHelper.progressDialog.isShowing()) {
            loginHelper.progressDialog.dismiss();
        }
    }
}

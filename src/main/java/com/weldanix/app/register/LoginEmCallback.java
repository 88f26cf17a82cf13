/*
 * The callback for the chat-service login, the last step of the sign-in chain. Both outcomes
 * release the userLogin throttle and dismiss the waiting dialog; toasts are posted with
 * runOnUiThread. On success it records the account and password in App and turns on push. It then
 * loads groups, conversations and contacts and saves the login flags. Finally it closes any open
 * NavigationActivity and MainActivity and opens a new MainActivity in place of the login screen.
 */
package com.weldanix.app.register;

import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.NavigationActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.weight.DialogUtils;

final class LoginEmCallback implements EMCallBack {
    private final String loginAccount;
    final LoginActivity activity;
    private final String successMessage;

    LoginEmCallback(LoginActivity activity, String loginAccount, String successMessage) {
        this.activity = activity;
        this.loginAccount = loginAccount;
        this.successMessage = successMessage;
    }

    @Override
    public final void onSuccess() {
        ClickThrottle.remove("userLogin");
        DialogUtils.dismissWaiting();
        activity.runOnUiThread(new SuccessToastRunnable(this, successMessage));
        App.getInstance().setUsername(loginAccount);
        App.getInstance().setPassword("U9claEA7Em7DGNgLTvlHoK==");
        PushManager.getInstance().turnOnPush(activity);
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            // If any of these three loads throws, LoginFailureRunnable logs the app out and the
            // rest of the success path is skipped. No login flags are saved and the login screen
            // stays open.
            activity.initializeContacts();
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new LoginFailureRunnable(this));
            return;
        }
        // A failed nick update is only logged; it does not stop the login.
        if (!EMChatManager.getInstance()
                .updateCurrentUserNick(App.currentUserNick.trim())) {
            Log.e("LoginActivity", "update current user nick fail");
        }
        PrefsUtils.putValue(activity, AppConstants.IS_LOGIN_KEY, true);
        PrefsUtils.putValue(activity, AppConstants.UUID_KEY, AppConstants.uuid);
        PrefsUtils.putValue(activity, AppConstants.REG_ID_KEY, AppConstants.regId);

        // The static instances are finished and cleared so that only the new MainActivity remains.
        if (NavigationActivity.sInstance != null) {
            NavigationActivity.sInstance.finish();
            NavigationActivity.sInstance = null;
        }
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
            MainActivity.instance = null;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);

        activity.finish();
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onError(int code, String error) {
        ClickThrottle.remove("userLogin");
        DialogUtils.dismissWaiting();
        activity.runOnUiThread(new FailureToastRunnable(this, error));
    }
}

/*
 * Reacts to the result of the logout request that LogoutManager starts. On success it closes the
 * progress dialog, finishes the main screen, and wipes the stored user, the session preferences
 * and the push registration, and only then notifies the optional listener. On error it just closes
 * the dialog and notifies the listener.
 */
package com.weldanix.app.setting.logout;

import android.app.ProgressDialog;
import android.content.Context;

import com.easemob.EMCallBack;
import com.igexin.sdk.PushManager;
import com.weldanix.app.MainActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserManager;

/**
 * Completion callback for App.logout. Success clears every piece of local session state before
 * telling the listener. Error dismisses the dialog and forwards to the listener.
 */
final class LogoutCallback implements EMCallBack {
    final LogoutManager manager;
    private final ProgressDialog dialog;
    private final Context context;
    private final LogoutManager.LogoutListener listener;

    LogoutCallback(LogoutManager manager, ProgressDialog dialog, Context context, LogoutManager.LogoutListener listener) {
        this.manager = manager;
        this.dialog = dialog;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        // Dismissed before any cleanup, as onError also does.
        dialog.dismiss();
        if (null != MainActivity.instance) {
            // The static reference is cleared only after finish returns. If finish throws, the
            // exception is swallowed and the instance stays set.
            try {
                MainActivity.instance.finish();
                MainActivity.instance = null;
            } catch (Exception e) {
            }
        }
        UserManager.getInstance();
        UserManager.clearUser();
        SettingPrefs.clearAll();
        // Removes only the login flag from the share_data store, while the line above wipes the
        // setting_inf store whole.
        PrefsUtils.removeValue(context, AppConstants.IS_LOGIN_KEY);
        AppConstants.setUserType("2");
        PushManager.getInstance().turnOffPush(context);
        // Runs after all local state is cleared, so a listener that reads preferences sees the
        // logged-out values.
        if (null != listener) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onProgress(int progress, String status) {

    }

    @Override
    public final void onError(int code, String message) {
        dialog.dismiss();
        if (null != listener){
            listener.onError();
        }
    }
}

/*
 * A dialog handler for logout. It dismisses the dialog, then removes the login flag, clears the
 * user and settings, and blanks both auto-login preference keys. After storing user type "2" it
 * calls performLogout, stops push, opens LoginActivity, stops the timer and finishes MainActivity.
 * The sequence matches the exit listener apart from performLogout.
 */
package com.weldanix.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserManager;

    final class LogoutOnClickListener implements DialogInterface.OnClickListener {

    	LogoutOnClickListener(MainActivity activity){
    		this.activity = activity;
    	}
    	private final MainActivity activity;
        public final void onClick(final DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            // 设成未登录
            PrefsUtils.removeValue(activity, AppConstants.IS_LOGIN_KEY);
            UserManager.getInstance().clearUser();
            // 清除 SettingPrefs
            SettingPrefs.clearAll();

            // 清除自动登录
            PrefsUtils.putValue(activity, "auto_login_phoneno", "");
            // Blank strings are written rather than the keys being removed, so the keys stay
            // present but empty.
            PrefsUtils.putValue(activity, "auto_login_password", "");

            // 设置用户类型
            AppConstants.setUserType("2");
            activity.performLogout();
            PushManager.getInstance().turnOffPush(activity);
            // The intent is built only after all stored session data is wiped, so LoginActivity
            // starts from a signed-out state.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(LoginActivity.IS_STACK_BOTTOM, true);
            activity.startActivity(intent);
            TimeCountService.stopTimer();
            activity.finish();
        }
    }

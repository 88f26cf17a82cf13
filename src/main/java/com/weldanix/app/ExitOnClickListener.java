/*
 * A dialog button handler that signs the user out and replaces MainActivity with the login screen.
 * On click it dismisses the dialog and clears the stored login flag, the user, the settings and
 * the saved auto-login credentials. It then writes user type "2" and calls performExit. Finally it
 * turns off push, starts LoginActivity, stops the timer service and finishes. It follows the
 * logout listener step for step, except that it calls performExit.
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

    final class ExitOnClickListener implements DialogInterface.OnClickListener {    	
    	ExitOnClickListener(MainActivity activity){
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
            // The credentials are overwritten with empty strings rather than removed, so later
            // reads of these keys return an empty value instead of falling back to a default.
            PrefsUtils.putValue(activity, "auto_login_password", "");

            // 设置用户类型
            AppConstants.setUserType("2");

            activity.performExit();
            PushManager.getInstance().turnOffPush(activity);
            
            // The login state is cleared above before LoginActivity starts, so the login screen
            // opens with no stored user; the IS_STACK_BOTTOM extra is passed as true.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(LoginActivity.IS_STACK_BOTTOM, true);
            activity.startActivity(intent);
            TimeCountService.stopTimer();
            activity.finish();
        }
    }

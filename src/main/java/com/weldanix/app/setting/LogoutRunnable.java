/*
 * Performs the local sign-out on the UI thread once chat logout succeeds. It closes the progress
 * dialog and finishes the main screen if that screen is still referenced. It then wipes stored
 * user data and login flags, turns off push, opens the login screen, stops the timer service and
 * closes the settings screen.
 */
package com.weldanix.app.setting;

import android.app.ProgressDialog;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.weldanix.app.MainActivity;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserManager;

final class LogoutRunnable implements Runnable {
	final ChatLogoutCallback callback;
	private final ProgressDialog progressDialog;

	LogoutRunnable(final ChatLogoutCallback target, final ProgressDialog dialog) {
		super();
		this.callback = target;
		this.progressDialog = dialog;
	}

	@Override
	public final void run() {
		progressDialog.dismiss();
		// 结束后台运行的mainActivity
		if (MainActivity.instance != null) {
			// Any exception from finish() is swallowed so the rest of the sign-out still runs; the
			// static reference is cleared so the finished activity is not held.
			try {
				MainActivity.instance.finish();
				MainActivity.instance = null;
			} catch (Exception e) {
			}
		}
		UserManager.getInstance().clearUser();
		PrefsUtils.removeValue(callback.activity, AppConstants.IS_LOGIN_KEY);
		SettingPrefs.clearAll();
		// Auto-login credentials are overwritten with empty strings rather than removed.
		PrefsUtils.putValue(callback.activity, "auto_login_phoneno", "");
		PrefsUtils.putValue(callback.activity, "auto_login_password", "");
		AppConstants.setUserType("2");
		
		PushManager.getInstance().turnOffPush(callback.activity);

		// The login screen is started before this screen finishes.
		Intent intent = new Intent(callback.activity, LoginActivity.class);
		intent.putExtra(LoginActivity.IS_STACK_BOTTOM, true);
		callback.activity.startActivity(intent);
		TimeCountService.stopTimer();
		callback.activity.finish();
	}
}

package com.weldanix.app.weight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.setting.net.HttpLogout;

/**
 * The prompt's exit button: logs out; on success opens LoginActivity as the bottom of the stack
 * and stops the online timer. Either outcome closes the prompt.
 */
final class LogoutClickListener implements View.OnClickListener {
	private final Activity activity;

	LogoutClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HttpLogout.getInstance().logout(activity, new HttpLogout.callBack() {

			@Override
			public void onSuccess() {
				activity.startActivity(new Intent(activity, LoginActivity.class)
						.putExtra(LoginActivity.IS_STACK_BOTTOM, true));
				TimeCountService.stopTimer();
				DialogUtils.promptDialog.dismiss();
			}

			@Override
			public void onFailure() {
				DialogUtils.promptDialog.dismiss();
			}
		});
	}
}

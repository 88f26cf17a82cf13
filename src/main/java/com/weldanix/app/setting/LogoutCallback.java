package com.weldanix.app.setting;

import android.text.TextUtils;

import com.weldanix.app.tools.ClickThrottle;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutCallback extends net.tsz.afinal.http.AjaxCallBack {
	final SettingActivity activity;

	LogoutCallback(final SettingActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onSuccess(final Object t) {
		String t2 = (String) t;
		// The loginOut throttle key is released on every outcome, success, empty reply or failure,
		// so logout can be tapped again.
		ClickThrottle.remove("loginOut");
		DialogUtils.dismissWaiting();
		LogUtils.error("退出账号  t = " + t2);
		if (TextUtils.isEmpty(t2)) {
			ToastUtils.showToast("退出失败");
		} else {
			try {
				final JSONObject jsUserInfo = new JSONObject(t2);
				final String resultCode = jsUserInfo.getString("resultCode");
				// Only resultCode "1" shows the server message and logs out locally. Any other
				// code leaves the user signed in without a message; an unparseable body shows a
				// failure toast.
				if (resultCode.equals("1")) {
					ToastUtils.showToast(jsUserInfo.getString("message"));
					activity.logout();
				}
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast("退出失败");
			}
		}
	}

	@Override
	public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
		ClickThrottle.remove("loginOut");
		DialogUtils.dismissWaiting();
	}
}

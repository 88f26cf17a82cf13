/*
 * Handles the profile reply that follows a successful auto-login. A result code of 1 stores the
 * parsed profile and marks the user as existing; 0 marks the user as not existing and picks a
 * different start tab. Every reply is cached as mineInfoData. The method then logs in to the chat
 * server with ChatLoginCallback. It sends message 2 to the welcome handler instead when the
 * network is down, the phone number is empty, the reply cannot be parsed or the request fails.
 */
package com.weldanix.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.utils.NetworkUtil;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.user.UserParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback extends AjaxCallBack {
	final WelcomeActivity activity;
	private final String uuid, regId, phoneNumber;

	UserInfoCallback(WelcomeActivity activity, String uuid, String regId, String phoneNo) {
		super();
		this.activity = activity;
		this.uuid = uuid;
		this.regId = regId;
		this.phoneNumber = phoneNo;
	}

	@Override
	public final void onSuccess(Object response) {
		final String result = (String) response;
		try {
			JSONObject resultObj = new JSONObject(result);
			// The code is read as a string, so a reply whose code is neither "1" nor "0" skips
			// both branches but still reaches the chat login below.
			String resultCode = resultObj.getString("resultCode");
			if (resultCode.equals("1")) {
				SettingPrefs.putInt("lastFragment", 0);

				User user = UserParser.parseUser(resultObj);
				user.setUuid(uuid);
				user.setRegid(regId);
				// The user type is taken from the record AutoLoginCallback saved, overriding
				// whatever the parser set.
				user.setUsertype(UserManager.getInstance().getUser2().getUsertype());
				UserManager.getInstance().saveUser(user);
				AppConstants.setGender(user.getSex());
				AppConstants.setFirstLaunch(true);
				PrefsUtils.putValue(activity, AppConstants.IS_EXIST_KEY, true);
			} else if (resultCode.equals("0")) {
				SettingPrefs.putInt("lastFragment", 2);
				AppConstants.setFirstLaunch(false);
				PrefsUtils.putValue(activity, AppConstants.IS_EXIST_KEY, false);
			}
			SettingPrefs.putString("mineInfoData", result);

			// 登录环信聊天服务器
			if (!NetworkUtil.isNetworkConnected(activity)) {
				activity.handler.sendEmptyMessage(2);
				Toast.makeText(activity, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneNumber)) {
				activity.handler.sendEmptyMessage(2);
			} else if (TextUtils.isEmpty("U9eneST4Cc5KSUeYAxzTcA==")) {
				activity.handler.sendEmptyMessage(2);
			} else {// 都通过了，登录环信
				EMChatManager.getInstance().login(phoneNumber, "U9eneST4Cc5KSUeYAxzTcA==",
						new ChatLoginCallback(activity, phoneNumber, "U9eneST4Cc5KSUeYAxzTcA=="));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void onFailure(Throwable t, int statusCode, String response) {
		super.onFailure(t, statusCode, response);
		activity.handler.sendEmptyMessage(2);
	}
}

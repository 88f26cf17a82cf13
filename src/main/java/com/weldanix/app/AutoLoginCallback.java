/*
 * Handles the server's reply to the saved-credential login that WelcomeHandler starts. On a result
 * code of 1 it stores the credentials and session ids in preferences, AppConstants and the user
 * record, then requests the profile with UserInfoCallback, which goes on to the chat login. Every
 * other outcome sends message 2 to the welcome handler, which leads to the login screen: another
 * result code, a parse error or a transport failure.
 */
package com.weldanix.app;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserManager;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class AutoLoginCallback extends AjaxCallBack {
	final WelcomeActivity activity;
	private final String phoneNumber, password;

	AutoLoginCallback(WelcomeActivity activity, String phoneNo, String password) {
		super();
		this.activity = activity;
		this.phoneNumber = phoneNo;
		this.password = password;
	}

	@Override
	public final void onSuccess(Object response) {
		final String jsStr = (String) response;
		try {
			// The popup data is parsed as soon as the reply is read and before the result code is
			// checked, so it is kept even when the login fails.
			JSONObject obj = new JSONObject(jsStr);
			//解析首页弹窗活动数据
			HomeDialogHelper.parseHomeActivity(obj);

			// getInt throws JSONException when the key is missing or not numeric, and that ends in
			// the catch below.
			int resultCode = obj.getInt("resultCode");

			if (resultCode == 1) {
				// 记录自动登录帐号
				JsonRet<Login> jsonRet = GsonHolder.getGson().fromJson(jsStr,
						new LoginResultType(this).getType());
				// WelcomeHandler reads these two values back on the next launch to log in again.
				PrefsUtils.putValue(activity, "auto_login_phoneno", phoneNumber);
				PrefsUtils.putValue(activity, "auto_login_password", password);
				Login result = jsonRet.result;
				AppConstants.setUserType(result.getUsertype());
				AppConstants.uuid = result.getUuid();
				AppConstants.regId = result.getId();
				PrefsUtils.putValue(activity, AppConstants.IS_LOGIN_KEY, true);
				PrefsUtils.putValue(activity, AppConstants.UUID_KEY, AppConstants.uuid);
				PrefsUtils.putValue(activity, AppConstants.REG_ID_KEY, AppConstants.regId);

				// The ids from the login result are copied onto the stored user before the profile
				// request, because UserInfoCallback reads the user type back from this record.
				User user = UserManager.getInstance().getUser2();
				UserManager.getInstance().saveUser(user);
				user.setUuid(result.getUuid());
				user.setRegid(result.getId());
				user.setUsertype(result.getUsertype());
				UserManager.getInstance().saveUser(user);

				ApiClient.getInstance().getViewInfo(AppConstants.uuid, AppConstants.regId, "",
						new UserInfoCallback(activity, AppConstants.uuid, AppConstants.regId, phoneNumber));
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void onFailure(Throwable t, int statusCode, String response) {
		activity.handler.sendEmptyMessage(2);
	}
}

/*
 * Signs the current user out in two stages. exit asks the server to end the session with the
 * cached user's uuid and regid plus the client id. Only when the server reports success does it
 * hand over to logout, which ends the chat session through App and then wipes local login state.
 * Results reach the caller through the nested callBack interface, whose argument may be null.
 */
package com.weldanix.app.setting.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.easemob.EMCallBack;
import com.igexin.sdk.PushManager;
import com.weldanix.app.App;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;

import net.tsz.afinal.http.AjaxCallBack;

public class HttpLogout {
	private static HttpLogout instance;

	private HttpLogout() {
	}

	/**
	 * This is a lazy singleton. The second null check inside the lock stops two threads that both
	 * saw null from each creating an object.
	 */
	public static HttpLogout getInstance() {
		if (instance == null) {
			synchronized (HttpLogout.class) {
				if (instance == null) {
					instance = new HttpLogout();
				}
			}
		}
		return instance;
	}

	public void exit(final Context context, final callBack callback) {
		DialogTools.showWaittingDialog(context);
		// The user's ids are read here, before logout clears UserCenter. After that they would
		// come back empty.
		NetService.getIns().loginOut(
				UserCenter.getIns().getUser().getUuid(),
				AppConstants.getClientId(),
				UserCenter.getIns().getUser().getRegid(),
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A server failure leaves all local state untouched. Only the request's
						// message is shown, and callback is not called.
						DialogTools.closeWaittingDialog();
						ToastView.toast(strMsg);
					}

					@Override
					public void onSuccess(String t) {
						DialogTools.closeWaittingDialog();
						logout(context, callback);
					}
				});
	}

	public void logout(final Context context, final callBack callback) {
		final ProgressDialog pd = new ProgressDialog(context);
		String st = context.getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		App.getIns().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				pd.dismiss();
				// 关闭主界面
				if (MainActivity.sInstance != null) {
					try {
						MainActivity.sInstance.finish();
						MainActivity.sInstance = null;
					} catch (Exception e) {
					}
				}
				// 清除UserCenter信息
				UserCenter.getIns().clear();
				// 清除SettingUtil信息
				SettingPrefs.clearAll();
				PrefsUtils.removeValue(context, AppConstants.IS_LOGIN_KEY);
				// Local state is cleared only after the chat logout succeeds. The caller hears of
				// success last, once push has been turned off.
				AppConstants.setUserType("2");
				// 停止个推
				PushManager.getInstance().turnOffPush(context);
				if (callback != null) {
					callback.onSuccess();
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// On a chat logout error nothing local is cleared, so the user stays logged in on
				// this device.
				pd.dismiss();
				if (callback != null) {
					callback.onFailure();
				}
			}
		});

	}

	public interface callBack {
		public void onFailure();

		public void onSuccess();
	}
}

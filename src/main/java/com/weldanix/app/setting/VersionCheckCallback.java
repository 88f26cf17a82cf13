/*
 * Handles the version-query reply: hides the waiting indicator and, when resultCode is "1", parses
 * the "result" field with Gson into an UpdateVersionEntity and shows its version in a toast.
 */
package com.weldanix.app.setting;

import android.text.TextUtils;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckCallback extends net.tsz.afinal.http.AjaxCallBack {
	final SettingActivity activity;

	VersionCheckCallback(final SettingActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onSuccess(final Object t) {
		String t2 = (String) t;
		DialogUtils.dismissWaiting();
		LogUtils.error("退出账号  t = " + t2);
		// TextUtils.isEmpty covers both null and empty bodies.
		if (TextUtils.isEmpty(t2)) {
			ToastUtils.showToast("查询失败");
		} else {
			try {
				final JSONObject jsUserInfo = new JSONObject(t2);
				final String resultCode = jsUserInfo.getString("resultCode");
				if (resultCode.equals("1")) {
					com.google.gson.Gson gson = new com.google.gson.Gson();
					String jsonStr = jsUserInfo.getString("result");
					UpdateVersionEntity updateEty = gson.fromJson(jsonStr,
							UpdateVersionEntity.class);
					// A JSON null "result" reads back as the text "null", which Gson turns into
					// null, so no toast appears.
					if(updateEty!=null){
						ToastUtils.showToast("当前版本号是:"+updateEty.getVersion());
					}
				}
				// Other result codes and invalid JSON end without any message.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
		// A network failure only hides the indicator, with no toast.
		DialogUtils.dismissWaiting();
	}
}

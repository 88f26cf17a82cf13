/*
 * Handles the server reply to a feedback submission. The waiting indicator is dismissed first in
 * both callbacks.
 */
package com.weldanix.app.setting;

import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OpinionCallback extends net.tsz.afinal.http.AjaxCallBack {
	final OpinionActivity activity;

	OpinionCallback(final OpinionActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onSuccess(final Object t) {
		String t2 = (String) t;
		DialogUtils.dismissWaiting();
		LogUtils.error((new StringBuilder("t==== 意见反馈")).append(t2).toString());
		try {
			final JSONObject jsUserInfo = new JSONObject(t2);
			final String resultCode = jsUserInfo.getString("resultCode");
			// Only resultCode "1" shows the success toast and closes the feedback screen.
			if (resultCode.equals("1")) {
				ToastUtils.showToast("反馈成功");
				activity.finish();
			}
			// Any other resultCode, or a body that is not valid JSON, leaves the screen open with
			// no message.
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(final Throwable t, final int errorNo, final String strMsg) {
		// A network failure keeps the screen open with the user's text and shows a toast.
		DialogUtils.dismissWaiting();
		ToastUtils.showToast("发表失败，请检查网络!");
	}
}

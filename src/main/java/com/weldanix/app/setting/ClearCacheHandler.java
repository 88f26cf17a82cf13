/*
 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
 * creates it; any message hides the waiting indicator and shows a completion toast.
 */
package com.weldanix.app.setting;

import android.os.Handler;
import android.os.Message;

import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

final class ClearCacheHandler extends Handler {
	final SettingActivity activity;

	ClearCacheHandler(final SettingActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void handleMessage(final Message msg) {
		DialogUtils.dismissWaiting();
		ToastUtils.showToast("清理完成！");
	}
}

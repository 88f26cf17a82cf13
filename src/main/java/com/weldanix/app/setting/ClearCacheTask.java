/*
 * Background job that empties the cache and app directories, then sends an empty message to the
 * activity's dismiss handler so the waiting indicator closes.
 */
package com.weldanix.app.setting;

import com.weldanix.app.tools.FileUtils;

final class ClearCacheTask implements Runnable {
	final SettingActivity activity;

	ClearCacheTask(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public final void run() {
		FileUtils.clearDirectory(FileUtils.cacheDir);// 清理缓存
		FileUtils.clearDirectory(FileUtils.appDir);

		activity.dismissHandler.sendEmptyMessage(0);
	}
}

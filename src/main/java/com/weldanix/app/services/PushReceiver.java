/*
 * Handles push broadcasts. For a pass-through message it acknowledges receipt to the push SDK,
 * parses the payload as JSON into Info and re-broadcasts it as a radar add-user or remove-user
 * intent. Only receivers holding RadarFragment.PERMISSION_RADAR_USER get these intents.
 */
package com.weldanix.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.radar.RadarFragment;
import com.weldanix.app.radar.domain.Info;

public class PushReceiver extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored so that doBiness, called later in this method, can send broadcasts.
		mContext = context;
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			bundle.getString("appid");
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset before JSON parsing.
				String data = new String(payload);
				doBiness(data);
				Log.e("GetuiSdkDemo", "receiver payload : " + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");

			break;

		default:
			break;
		}
	}

	/**
	 * Action 1 forwards the whole Info as the "user" extra, action 2 forwards only its regid as
	 * "regId", and any other action is dropped. Parse errors and null results are printed and
	 * swallowed.
	 */
	private void doBiness(String data) {
		try {
			Info info = GsonHolder.getGson().fromJson(data, Info.class);
			if (info.getAction() == 1) {// 添加用户
				mContext.sendBroadcast(new Intent(
						"com.weldanix.app.ACTION_RADAR_ADD_USER").putExtra("user",
						info), RadarFragment.PERMISSION_RADAR_USER);
			} else if (info.getAction() == 2) {// 取消可见
				mContext.sendBroadcast(new Intent(
						"com.weldanix.app.ACTION_RADAR_DELETE_USER").putExtra(
						"regId", info.getRegid()), RadarFragment.PERMISSION_RADAR_USER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

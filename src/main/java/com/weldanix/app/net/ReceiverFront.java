package com.weldanix.app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReceiverFront extends BroadcastReceiver {

	/**
	 * 监听接口
	 */
	public interface NetStateLinstener {
		/**
		 * 当网络发生改变的时候触发
		 * 
		 * @param isNetConnect
		 *            true -> 网络已连接，false -> 网络未连接
		 */
		void onNetChange(boolean isNetConnect);
	}

	/**
	 * Static and keyed by a caller-chosen string. Adding with an existing key replaces the earlier
	 * listener.
	 */
	private static HashMap<String, NetStateLinstener> smapNetStateLinsteners = new HashMap<String, NetStateLinstener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// An exception thrown by a listener is logged and the loop goes on, so later listeners
		// still get that change. The listeners are copied first, so changing the map inside
		// onNetChange does not end the loop.
		try {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				Iterator<NetStateLinstener> it = new ArrayList<NetStateLinstener>(smapNetStateLinsteners.values()).iterator();
				while (it.hasNext()) {
					NetStateLinstener linstener = it.next();
					// Connection state is read again for each listener.
					try {
						linstener.onNetChange(NetWork.isConnect(context));
					} catch (Exception e) {
						Log.w("ReceiverFront", "onNetChange failed", e);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加一个网络状态监听接口
	 * 
	 * @param key
	 *            这个接口的唯一标识
	 * @param linstener
	 *            监听接口
	 */
	public static void addNetStateLinstener(String key, NetStateLinstener linstener) {
		smapNetStateLinsteners.put(key, linstener);
	}

	/**
	 * 将一个注册过的监听接口移除
	 * 
	 * @param key
	 *            接口的唯一标识
	 */
	public static void removeNetStateLinstener(String key) {
		// Removing an unknown key does nothing.
		if (smapNetStateLinsteners.containsKey(key)) {
			smapNetStateLinsteners.remove(key);
		}
	}

}

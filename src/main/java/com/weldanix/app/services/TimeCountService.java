/*
 * Counts, per registration id, the seconds this app spends in the foreground each day, and reports
 * once a daily threshold is reached. startTimer sets the static id that a worker thread started in
 * onCreate reads. While the user isJianZhi, each 10-second tick adds 10 to the count kept in the
 * "time_count" preferences. A successful onlinetime report zeroes the count and marks the day
 * done, and a new day resets both.
 */
package com.weldanix.app.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.weldanix.app.App;
import com.weldanix.app.net.NetService;
import com.weldanix.app.user.UserCenter;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

public class TimeCountService extends Service implements Runnable {

	private int countTime = 0;
	private SharedPreferences sp = null;
	private static String mRegId = "";
	/**
	 * Volatile so the worker thread sees the write from onDestroy; the loop then ends after its
	 * current sleep.
	 */
	private volatile boolean flag = true;
	private int tick = 10;
	/**
	 * Compared against seconds: 300 is 30 ticks of 10 seconds.
	 */
	private final int fourHours = 300;

	@Override
	public void onCreate() {
		super.onCreate();
		if (sp == null) {
			sp = App.applicationContext.getSharedPreferences("time_count",
					Context.MODE_PRIVATE);
		}
		init();
		new Thread(this).start();
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		flag = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resumes today's stored count, or clears the count and the success flag when the stored date
	 * is absent or from another day.
	 */
	private void init() {
		if (isToday(mRegId)) {
			countTime = getTime(mRegId);
		} else {
			saveTime(mRegId, 0);
			setIsSuccessToday(mRegId, false);
		}
	}

	private int getTime(String regId) {
		return sp.getInt("time" + regId, 0);
	}

	/**
	 * Apart from a reset to 0, the stored time only grows here, so a smaller nonzero value is not
	 * written. The date is always refreshed to now.
	 */
	private void saveTime(String regId, int time) {
		SharedPreferences.Editor editor = sp.edit();
		if (time == 0 || time > getTime(regId)) {
			editor.putInt("time" + regId, time);
		}
		editor.putLong("date" + regId, System.currentTimeMillis());
		editor.commit();
	}

	private long getDate(String regId) {
		return sp.getLong("date" + regId, -1);
	}

	private boolean isSuccessToday(String regId) {
		return sp.getBoolean("isSuccessToday" + regId, false);
	}

	private void setIsSuccessToday(String regId, boolean isSuccessToday) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSuccessToday" + regId, isSuccessToday);
		editor.commit();
	}

	/**
	 * Matches day, month and year in the local time zone; a missing date (-1) counts as not today.
	 */
	private boolean isToday(String regId) {
		boolean ret = false;
		long d = getDate(regId);
		if (d >= 0) {
			Date date = new Date(d);
			Date now = new Date();
			if ((now.getDate() == date.getDate())
					&& (now.getMonth() == date.getMonth())
					&& (now.getYear() == date.getYear())) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void run() {
		while (flag) {
			try {
				Thread.sleep(tick * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mRegId == null || mRegId.isEmpty()
					|| !UserCenter.getIns().getUser().isJianZhi()) {
				continue;
			}
			// The count is re-read from storage before a tick is added, so stored 290 becomes 300
			// and triggers the report.
			if (isToday(mRegId)) {
				if (!isSuccessToday(mRegId)) {
					if (isRunningForeground()) {
						countTime = getTime(mRegId);
						countTime += tick;
						saveTime(mRegId, countTime);
						check(countTime);
					}
				}
			} else {
				saveTime(mRegId, 0);
				setIsSuccessToday(mRegId, false);
			}
		}
	}

	private boolean isRunningForeground() {
		ActivityManager am = (ActivityManager) App.applicationContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the package of the top activity in the most recent task with this app's own
		// package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		return !TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName());
	}

	private void check(int time) {
		// Until a report succeeds, each later foreground tick at or above 300 sends another
		// request.
		if (time >= fourHours) {
			requestHttp();
		}
	}

	private void requestHttp() {
		// Sends the logged-in user's regid, while the success handler clears the counters stored
		// under mRegId.
		NetService.getIns().onlinetime(UserCenter.getIns().getUser().getRegid(), new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				saveTime(mRegId, 0);
				setIsSuccessToday(mRegId, true);
			}
		});
	}

	private void toast(final String msg) {
		if (msg != null && !msg.isEmpty()) {
			// Posts to the main looper so the toast can be requested from the worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.applicationContext, msg,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void startTimer(String regId) {
		mRegId = regId;
	}

	public static void stopTimer() {
		mRegId = "";
	}
}

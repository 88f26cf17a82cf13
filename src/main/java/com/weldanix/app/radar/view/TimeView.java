/*
 * Counts down a whole number of seconds on a background Timer and shows the remainder as m:ss in
 * the tv_time text view. Each tick runs on the Timer thread, decrements the count under the view's
 * lock and posts a message to the handler, which updates the text on the thread that created the
 * view. When the count drops below zero, a timeout message hides the text and notifies the
 * listener. startTimer does nothing while a task is active, so resetTimer stops the current one
 * first; onDetachedFromWindow also ends the Timer thread.
 */
package com.weldanix.app.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.AnimationUtil;
import com.weldanix.app.tools.FontUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 雷达匹配的时间控制器
 * 
 *
 */
@SuppressLint("NewApi")
public class TimeView extends LinearLayout{

	private TextView mTimerTv;
	private OnTimerStartListener mListener;
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * view, normally the main thread, and the text view is touched only there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Timeout: hides the label, zeroes the count and sets isTimeOut.
			case 1:
				mTimerTv.setVisibility(View.GONE);
				allTimerCount = 0;
				isTimeOut = true;
				if (mListener != null) {
					mListener.OnTimerStop();
				}
				break;
			case 2:
				// Formats counts under 120: 75 shows "1:15" and 5 shows "0:05".
				if (allTimerCount >= 60) {
					String time = (allTimerCount - 60) + "";
					if (time.length() == 1) {
						time = "0" + time;
					}
					mTimerTv.setText("1:" + time);
				} else {
					String time = allTimerCount + "";
					if (time.length() == 1) {
						time = "0" + time;
					}
					mTimerTv.setText("0:" + time);
				}
				isTimeOut = false;
				break;
			}
		};

	};

	private Context mContext;

	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// tv_time must be among this layout's inflated children, because startTimer and the
		// handler use it without a null check.
		mTimerTv = (TextView) findViewById(R.id.tv_time);
		if (!isInEditMode()) {
			FontUtils.setTextFont(mContext, mTimerTv);
		}
	}

	int allTimerCount = 0;
	private Timer timer = null;
	private TimerTask timerTask = null;
	public boolean isTimeOut = false;
	public synchronized void startTimer(int duration) {
		if (timerTask == null) {
			allTimerCount = duration;
			mTimerTv.setVisibility(View.VISIBLE);
			if (AppConstants.getGender() == 2) {
				mTimerTv.setTextColor(Color.rgb(255, 172, 198));
			} else {
				mTimerTv.setTextColor(Color.rgb(120, 208, 255));
			}
			mTimerTv.setTextColor(getResources().getColor(R.color.white));
			mTimerTv.setText("1:40");
			AnimationUtil.startZoomInAnim(mTimerTv);
			if (mListener != null) {
				mListener.OnTimerStart();
			}
			timerTask = new TimerTask() {

				@Override
				public void run() {
					synchronized (TimeView.this) {
						// A task that was cancelled and replaced while its run was waiting for the
						// lock finds it is no longer current and quits without touching the count.
						if (timerTask != this) {
							cancel();
							return;
						}
						allTimerCount = allTimerCount - 1;
						handler.sendEmptyMessage(2);
						// With duration 3, the ticks leave 2, 1, 0 and then -1, so the timeout
						// fires on the fourth tick, four seconds after start.
						if (allTimerCount < 0) {
							handler.sendEmptyMessage(1);
							// Reentrant: this thread already holds the view's lock, so calling the
							// synchronized stopTimer does not block.
							stopTimer();
						}
					}

				}
			};

			// The first tick comes after one second, then one every second. The single Timer is
			// reused until the view is detached; only the task is replaced.
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(timerTask, 1 * 1000, 1 * 1000);
		}

	}
	/**
	 * 结束定时器
	 */
	public synchronized void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}
	/**
	 * 重置定时器
	 *
	 */
	public void resetTimer(int duration)
	{
		// Clearing timerTask first is what lets startTimer begin again instead of ignoring the
		// call.
		stopTimer();
		startTimer(duration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		synchronized (this) {
			stopTimer();
			if (timer != null) {
				// Timer.cancel ends the background thread; startTimer creates a new Timer if the
				// view is used again.
				timer.cancel();
				timer = null;
			}
		}
	}
	
	/**
	 * 设置计时器开始停止的监听器
	 * @param mListener
	 */
	public void setOnTimerListener(OnTimerStartListener mListener) {
		this.mListener = mListener;
	}
	/**
	 * 计时器开始停止的监听器
	 *
	 */
	public interface OnTimerStartListener{
		
		/**
		 * 计时器开始
		 */
		void OnTimerStart();
		/**
		 * 计时器结束
		 */
		void OnTimerStop();
	}
	
}

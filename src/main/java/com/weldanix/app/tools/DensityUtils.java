package com.weldanix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Screen sizes and dp to pixel conversion.
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	/** dp to pixels, rounded: 5 dp at density 2.75 gives 14. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** Same as dip2px. */
	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The status bar height in pixels, 0 where it can't be read. */
	public static int getStatusBarHeight(Activity activity) {
		return new StatusBarHelper(activity).getPaddingTop();
	}

	/** The screen y of the top of the activity's content view (below the status bar). */
	public static int getContentViewTop(Activity activity) {
		View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int[] location = new int[2];
		content.getLocationOnScreen(location);
		return location[1];
	}
}

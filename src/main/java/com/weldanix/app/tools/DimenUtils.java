package com.weldanix.app.tools;

import android.content.Context;

/**
 * dp to pixel conversion for the range seek bar; the same rounding as DensityUtils.dip2px.
 */
public final class DimenUtils {

	private DimenUtils() {
	}

	public static int dpToPx(Context context, int dp) {
		return DensityUtils.dip2px(context, dp);
	}
}

package com.weldanix.app.msg.chat.util.image;

import android.os.Build;

/**
 * Tells the video grid whether the platform keeps a fling smooth by itself (hardware-accelerated
 * lists, API 11 and up). Where it does not, thumbnail loading pauses while the grid flings.
 */
public final class FlingDetector {

	private FlingDetector() {
	}

	public static boolean isFlinging() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}

package com.weldanix.app.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * View animations.
 */
public final class AnimationUtil {

	private AnimationUtil() {
	}

	/** Grows the view from nothing to its full size about its centre in 400 ms. */
	public static void startZoomInAnim(View view) {
		ScaleAnimation zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoomIn.setDuration(400);
		zoomIn.setInterpolator(new OvershootInterpolator());
		view.startAnimation(zoomIn);
	}
}

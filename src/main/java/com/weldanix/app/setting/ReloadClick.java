/*
 * Reload button handler: reloads the current page and spins the reload icon once as feedback.
 */
package com.weldanix.app.setting;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

final class ReloadClick implements View.OnClickListener {
	final WebViewActivity activity;

	ReloadClick(final WebViewActivity target) {
		super();
		this.activity = target;
	}

	@Override
	public final void onClick(final View v) {
		activity.webView.reload();

		final View reloadIcon = activity.reloadIcon;

		// The animation is skipped when no reload icon view was found in the layout.
		if (null != reloadIcon) {
			// Rotates 0 to 359 degrees around the icon's centre (0.5, 0.5 relative) over 500 ms,
			// easing in and out; fillAfter holds the final angle.
			final RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(500);
			ra.setInterpolator(new AccelerateDecelerateInterpolator());
			ra.setFillAfter(true);
			reloadIcon.startAnimation(ra);
		}
	}
}

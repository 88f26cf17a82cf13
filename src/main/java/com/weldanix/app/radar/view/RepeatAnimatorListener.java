/*
 * On each repeat of the animation it is attached to, calls the layer's repeat listener if one is
 * set.
 */
package com.weldanix.app.radar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RepeatAnimatorListener extends AnimatorListenerAdapter {
	final AngleGradientLayer layer;

	public RepeatAnimatorListener(AngleGradientLayer layer) {
		super();
		this.layer = layer;
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
		super.onAnimationRepeat(animation);
		// The listener is read at each repeat, so a listener set later still gets called.
		if (layer.repeatListener != null)
			layer.repeatListener.onRepeat();
	}
}

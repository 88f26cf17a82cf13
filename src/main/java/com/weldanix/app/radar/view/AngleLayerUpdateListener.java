/*
 * Passes each animated value of a float ValueAnimator on to the layer's spin listener, if one is
 * set.
 */
package com.weldanix.app.radar.view;

import android.animation.ValueAnimator;

public final class AngleLayerUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final AngleGradientLayer layer;

	public AngleLayerUpdateListener(AngleGradientLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values, because this cast and unboxing would otherwise
		// fail.
		final float mAngle = (Float) animation.getAnimatedValue();
		if (layer.getSpinListener() != null)
			layer.getSpinListener().onSpinDegreesChanged(mAngle);
	}
}

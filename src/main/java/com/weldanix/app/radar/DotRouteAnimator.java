/*
 * Does the same per-frame computation as DotPathAnimator. Each animated fraction times the path
 * length picks a point on the path via PathMeasure, written into the position array. The dot is
 * centered on that point, minus offsetX horizontally and minus offsetY and the top inset
 * vertically.
 */
package com.weldanix.app.radar;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

import com.weldanix.app.radar.domain.radar.Dot;

final class DotRouteAnimator implements ValueAnimator.AnimatorUpdateListener {

    final RadarFragment fragment;

    DotRouteAnimator(RadarFragment fragment, PathMeasure measure, float[] position,
                     Dot dot, int offsetX, int offsetY, int topInset) {
        this.fragment = fragment;
        this.measure = measure;
        this.position = position;
        this.dot = dot;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetTop = topInset;
    }

    private final PathMeasure measure;
    private final float[] position;
    private final Dot dot;
    private final int offsetX;
    private final int offsetY;
    private final int offsetTop;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // A fraction of 0 gives the path start and 1 gives its end, because the distance runs from
        // 0 up to getLength().
        measure.getPosTan(value * measure.getLength(), position, null);
        dot.setX(position[0] - dot.getWidth() / 2 - offsetX);
        // For a point y of 500, height 40, offsetY 8 and topInset 24, the dot's y becomes 500 - 20
        // - 8 - 24 = 448.
        dot.setY(position[1] - dot.getHeight() / 2 - offsetY - offsetTop);
    }

}

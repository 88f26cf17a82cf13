/*
 * Moves a dot along a path while a ValueAnimator runs. Each animated fraction is scaled by the
 * path length, and PathMeasure writes the point at that distance into the position array. The dot
 * is then placed so its center sits on that point, shifted left by offsetX and up by offsetY plus
 * offsetTop.
 */
package com.weldanix.app.radar;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

import com.weldanix.app.radar.domain.radar.Dot;

final class DotPathAnimator implements ValueAnimator.AnimatorUpdateListener {

    final RadarFragment fragment;

    DotPathAnimator(RadarFragment fragment, PathMeasure pathMeasure, float[] position,
                    Dot dot, int horizontalExtra, int verticalExtra, int topInset) {
        this.fragment = fragment;
        this.measure = pathMeasure;
        this.position = position;
        this.dot = dot;
        this.offsetX = horizontalExtra;
        this.offsetY = verticalExtra;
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
        // The animated value must be a Float, or the cast throws. A fraction of 0.5 on a 400 px
        // path asks for the point at 200 px.
        float value = (float) animation.getAnimatedValue();
        measure.getPosTan(value * measure.getLength(), position, null);
        // getWidth() / 2 is integer division, so a width of 41 halves to 20. For a point x of 300,
        // width 40 and offsetX 10, the dot's x becomes 300 - 20 - 10 = 270.
        dot.setX(position[0] - dot.getWidth() / 2 - offsetX);
        dot.setY(position[1] - dot.getHeight() / 2 - offsetY - offsetTop);
    }

}

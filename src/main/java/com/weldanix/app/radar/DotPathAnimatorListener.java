/*
 * Moves a dot along a path while a value animator runs. Each update turns the animated fraction
 * into a distance along the measured path and reads that point into the shared buffer. The dot is
 * then placed so its centre sits on the point, shifted by fixed offsets.
 */
package com.weldanix.app.radar;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

import com.weldanix.app.radar.domain.radar.Dot;

final class DotPathAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final PathMeasure pathMeasure;
    final RadarFragment owner;
    private final Dot dot;
    /**
     * Holds the x, y point and is reused on every frame, so no array is allocated per update.
     */
    private final float[] positionBuffer;
    private final int offsetX;
    private final int offsetY;
    private final int baseOffsetY;

    DotPathAnimatorListener(RadarFragment radarFragment, PathMeasure pathmeasure, float[] af, Dot dot, int i, int j, int k) {
        super();
        this.owner = radarFragment;
        this.pathMeasure = pathmeasure;
        this.positionBuffer = af;
        this.dot = dot;
        this.offsetX = i;
        this.offsetY = j;
        this.baseOffsetY = k;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
        // The animated values are taken as a fraction of the length: 0.5 on a path of length 400
        // reads the point at 200. The tangent is not needed, so null is passed.
        pathMeasure.getPosTan(f * pathMeasure.getLength(), positionBuffer, null);
        dot.setX(positionBuffer[0] - (float)(dot.getWidth() / 2) - (float)offsetX);
        // Half the height, computed by integer division, centres the dot. Both offsetY and
        // baseOffsetY are subtracted, so the total y shift is their sum.
        dot.setY((positionBuffer[1] - (float)(dot.getHeight() / 2) - (float)offsetY) - (float)baseOffsetY);
    }

}

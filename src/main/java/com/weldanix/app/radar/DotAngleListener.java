/*
 * Selects radar dots as the sweep passes them. On each spin angle from AngleGradientLayer, every
 * dot whose bearing plus the fragment's currentBearing lies within 20 degrees of that angle, and
 * is not yet selected, goes to RadarFragment.selectDot.
 */
package com.weldanix.app.radar;

import com.weldanix.app.radar.domain.radar.Dot;
import com.weldanix.app.radar.view.AngleGradientLayer;

final class DotAngleListener implements AngleGradientLayer.SpinListener {

    DotAngleListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onSpin(float newAngle) {
        for (int i = 0; i < fragment.dots.size(); i++) {
            Dot dot = fragment.dots.get(i);
            float bearing = (float) (dot.getBearing() + fragment.currentBearing);
            // Only sums below -360 are wrapped, by one turn; for example, -370 becomes -10. Every
            // other sum is compared unchanged.
            if (bearing < -360.0f) {
                bearing += 360.0f;
            }
            if (Math.abs(bearing - (double) newAngle) <= 20.0D && !dot.isSelected()) {
                RadarFragment.selectDot(dot);
            }
        }
    }
}

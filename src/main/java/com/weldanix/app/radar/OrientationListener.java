/*
 * Feeds orientation-sensor readings into the radar fragment: the azimuth is negated into
 * currentBearing, and downY is derived from that bearing through getRadianOrientation.
 */
package com.weldanix.app.radar;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener {
    final RadarFragment radarActivity;

    OrientationListener(final RadarFragment radarFragment) {
        radarActivity = radarFragment;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            final float azimuth = event.values[0];
            // Negating the azimuth means a heading of 90 degrees stores -90.
            radarActivity.currentBearing = -azimuth;

            radarActivity.downY = RadarFragment.getRadianOrientation(radarActivity.currentBearing);
        }
    }
}

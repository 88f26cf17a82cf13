/*
 * Moves a coordinate to a random point within a fixed radius in degrees and returns it as
 * {latitude, longitude}.
 */
package com.weldanix.app.tools;

import java.util.Random;

/**
 * 随机偏移量
 */
public final class RandomOffset {

    public static double[] jitter(double latitude, double longitude) {
        double baseLatitude = latitude;
        double baseLongitude = longitude;
        double radiusInDegrees = 0.13513512909412384;

        Random random = new Random();
        double u = random.nextDouble();
        double v = random.nextDouble();
        // Taking the square root of u spreads points evenly over the disc's area rather than
        // bunching them at the centre.
        double w = radiusInDegrees * Math.sqrt(u);
        double t = 2 * Math.PI * v;
        double x = w * Math.cos(t);
        double y = w * Math.sin(t);

        // Adjust the x-coordinate for the shrinking of the east-west distances.
        double new_x = x / Math.cos(Math.toRadians(baseLatitude));

        double newLatitude = baseLatitude + y;
        // At latitude 60° cos is 0.5, so the east-west offset is doubled in degrees; neither
        // result is clamped or wrapped to valid ranges.
        double newLongitude = baseLongitude + new_x;

        return new double[]{newLatitude, newLongitude};
    }
}

// Stand-in for the Baidu map SDK class com.baidu.mapapi.utils.DistanceUtil; that SDK is not served by any registry.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Great-circle distances. */
public final class DistanceUtil {
    private static final double EARTH_RADIUS_M = 6371000.0;

    private DistanceUtil() {
    }

    /** Haversine distance in metres between two points (earth radius 6371000 m); -1 if either is null. */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}

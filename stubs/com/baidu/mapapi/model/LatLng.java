// Stand-in for the Baidu map SDK class com.baidu.mapapi.model.LatLng; that SDK is not served by any registry.
package com.baidu.mapapi.model;

/** A geographic point in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

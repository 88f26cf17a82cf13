// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation; that SDK is not served by any registry.
package com.baidu.location;

/** One location fix. */
public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

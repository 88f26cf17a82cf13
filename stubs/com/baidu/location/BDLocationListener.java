// Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener; that SDK is not served by any registry.
package com.baidu.location;

/** Receives the fixes a LocationClient delivers. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

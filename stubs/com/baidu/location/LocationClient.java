// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient; that SDK is not served by any registry.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates at a fixed test position. start() and requestLocation() (while started) each post one
 * fix to the registered listeners on the main thread. The position is read at delivery time from
 * the JVM system properties {@code weldanix.lat} and {@code weldanix.lon} (defaults 39.9087,
 * 116.3975).
 */
public class LocationClient {
    public static final String LAT_PROPERTY = "weldanix.lat";
    public static final String LON_PROPERTY = "weldanix.lon";
    static final double DEFAULT_LAT = 39.9087;
    static final double DEFAULT_LON = 116.3975;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The fix does not depend on the settings. */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    private void deliver() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : listeners) {
                    BDLocation location = new BDLocation();
                    location.setLatitude(readDouble(LAT_PROPERTY, DEFAULT_LAT));
                    location.setLongitude(readDouble(LON_PROPERTY, DEFAULT_LON));
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Holds permission name strings as constants under a nested permission class.
 */
package com.weldanix.app;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String app = "getui.permission.GetuiService.com.weldanix.app";
    }
}

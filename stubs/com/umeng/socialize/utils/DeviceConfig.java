// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.DeviceConfig; that SDK is not served by any registry.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Device queries. */
public final class DeviceConfig {
    private DeviceConfig() {
    }

    /** Whether the package manager knows the package. */
    public static boolean isAppInstalled(String packageName, Context context) {
        if (packageName == null || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

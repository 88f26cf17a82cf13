// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.BitmapUtils; that SDK is not served by any registry.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Image cache helpers; the stand-in downloads nothing, so a url has no cached file. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Decodes a local image file; null for a url or a missing file. */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The cache file path an image url would be stored under. */
    public static String getFileName(String url) {
        String name = "umeng_" + Integer.toHexString(url == null ? 0 : url.hashCode());
        return new File(System.getProperty("java.io.tmpdir"), name).getAbsolutePath();
    }
}

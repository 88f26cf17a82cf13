// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage; that SDK is not served by any registry.
package com.umeng.socialize.media;

import android.content.Context;

/** A shared image: a drawable resource, a local file path or a web url. */
public class UMImage extends UMediaObject {
    private final int resId;
    private final String location;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.location = null;
    }

    /** location is an http(s) url or a local file path. */
    public UMImage(Context context, String location) {
        this.resId = 0;
        this.location = location;
    }

    @Override
    public String toUrl() {
        return location != null && (location.startsWith("http://") || location.startsWith("https://"))
                ? location : null;
    }

    /** The local file of the image, or null for a resource or url image. */
    public String getImageCachePath() {
        return location != null && toUrl() == null ? location : null;
    }

    /** "res:<id>", the url or the path. */
    @Override
    public String toString() {
        return location != null ? location : "res:" + resId;
    }
}

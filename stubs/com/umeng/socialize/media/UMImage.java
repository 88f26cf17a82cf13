// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage; that SDK is not served by any registry.
package com.umeng.socialize.media;

import android.content.Context;

/** A shared image from a drawable resource. */
public class UMImage extends UMediaObject {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    /** The local file of the image: a resource image has none. */
    public String getImageCachePath() {
        return null;
    }

    /** "res:<id>" */
    @Override
    public String toString() {
        return "res:" + resId;
    }
}

/*
 * Wraps Universal Image Loader display calls with shared settings. Both displayImage overloads
 * pass the same FadeInListener, which fades an image in only the first time its URL finishes
 * loading in this process. The other methods build option sets that callers pass back into the
 * three-argument displayImage.
 */
package com.weldanix.app.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldanix.app.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 此类加载图片的封装
 */
public final class ImageLoaderHelper {
    /**
     * One listener is shared by every display call, so the record of already shown URLs is shared
     * too.
     */
    private static ImageLoadingListener fadeListener = new FadeInListener();

    /**
     * showImageOnLoading, showImageForEmptyUri and showImageOnFail all get the same drawable.
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
     */
    public static DisplayImageOptions defaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.mall_defalut);
        builder.showImageForEmptyUri(R.drawable.mall_defalut);
        builder.showImageOnFail(R.drawable.mall_defalut);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        return builder.build();
    }

    /**
     * The caller's options decide caching and placeholders; the fade still comes from
     * fadeListener.
     */
    public static void displayImage(ImageView imageview, String s, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(s, imageview, options, fadeListener);
    }

    /**
     * Same settings as defaultOptions except that no loading, empty-URI or failure drawable is set.
     */
    public static void displayImage(ImageView imageview, String s) {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.considerExifParams(true);
        loader.displayImage(s, imageview, builder.build(), fadeListener);
    }

    /**
     * Sets only cacheInMemory and cacheOnDisk, keeping the builder's default bitmap config.
     */
    public static DisplayImageOptions buildOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        return builder.build();
    }

    private static final class FadeInListener extends SimpleImageLoadingListener {
        /**
         * URLs that have already faded in. Entries are never removed, so the list grows with each
         * new URL, and contains scans it from the start.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // A null bitmap adds no entry, so a later successful load of that URL still fades.
            if (bitmap != null) {
                // The cast holds because both displayImage overloads here pass an ImageView.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(s);
                if (firstDisplay) {
                    // Fades over 500 ms; later completions for the same URL show without the
                    // animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(s);
                }
            }
        }

    }
}

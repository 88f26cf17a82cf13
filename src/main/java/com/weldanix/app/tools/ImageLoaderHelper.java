package com.weldanix.app.tools;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 此类加载图片的封装
 */
public final class ImageLoaderHelper {
    /**
     * One listener shared by every display call, so its URL list spans the whole app.
     */
    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener fadeListener = new FadeInListener();

    /**
     * Fields a, b and c all get the same drawable. RGB_565 stores 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    public static c_2 defaultOptions() {
        c_2.a_2 builder = new c_2.a_2();
        builder.a = R.drawable.mall_defalut;
        builder.b = R.drawable.mall_defalut;
        builder.c = R.drawable.mall_defalut;
        builder.h = true;
        builder.i = true;
        builder = builder.a(Bitmap.Config.RGB_565);
        builder.m = true;
        return builder.a();
    }

    public static void displayImage(ImageView imageview, String s, c_2 options) {
        d_2.a().a(s, imageview, options, fadeListener);
    }

    /**
     * Same settings as defaultOptions except that no drawables are set for a, b and c.
     */
    public static void displayImage(ImageView imageview, String s) {
        d_2 loader = d_2.a();
        c_2.a_2 builder = new c_2.a_2();
        builder.h = true;
        builder.i = true;
        builder = builder.a(Bitmap.Config.RGB_565);
        builder.m = true;
        loader.a(s, imageview, builder.a(), fadeListener);
    }

    /**
     * Sets only h and i, keeping the builder's default bitmap config.
     */
    public static c_2 buildOptions() {
        c_2.a_2 builder = new c_2.a_2();
        builder.h = true;
        builder.i = true;
        return builder.a();
    }

    private static final class FadeInListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        /**
         * Synchronized so concurrent callbacks do not corrupt it. It is never cleared, so it grows
         * by one entry per distinct URL.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<>());

        @Override
        public final void a(String s, View view, Bitmap bitmap) {
            // view must be an ImageView. The call with 500 runs only the first time a URL yields a
            // non-null bitmap; later displays of that URL skip it.
            if (bitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(s);
                if (firstDisplay) {
                    com.b.a.b.c.b.a(imageView, 500);
                    displayedUrls.add(s);
                }
            }
        }

    }
}

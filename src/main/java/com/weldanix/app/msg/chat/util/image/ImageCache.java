package com.weldanix.app.msg.chat.util.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

/**
 * Memory cache of thumbnails keyed by file path. The cache is kept in a retained, view-less
 * fragment, so it survives the activity being recreated (e.g. on rotation).
 */
public final class ImageCache {

	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> memoryCache;

	private ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sized in kilobytes, like memCacheSize.
				int kb = bitmap.getByteCount() / 1024;
				return kb == 0 ? 1 : kb;
			}
		};
	}

	/** The cache held by the fragment manager's retained fragment, created on first use. */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		ImageCache cache = retainFragment.cache;
		if (cache == null) {
			cache = new ImageCache(params);
			retainFragment.cache = cache;
		}
		return cache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && memoryCache.get(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : memoryCache.get(key);
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	/** How big the memory cache may grow, in kilobytes. */
	public static final class ImageCacheParams {
		public int memCacheSize = 5 * 1024;
	}

	/** Keeps the cache across configuration changes. */
	public static final class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}

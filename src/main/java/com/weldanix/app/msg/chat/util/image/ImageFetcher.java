package com.weldanix.app.msg.chat.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails off the UI thread into image views, through the memory cache. Loading
 * can be paused (while the grid flings, or another screen is on top) and resumed.
 */
public final class ImageFetcher {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private ExecutorService executor;
	private ImageCache imageCache;
	private int imageSize;
	public boolean pauseWork = false;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

	/** Starts the loader threads. */
	public void initCache() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(2);
		}
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = ImageCache.getInstance(fragmentManager, params);
	}

	/** Shows the cached thumbnail of the video at path at once, else loads it in the background. */
	public void loadImage(final String path, ImageView imageView) {
		if (path == null) {
			return;
		}
		Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(path);
		if (cached != null) {
			imageView.setTag(path);
			imageView.setImageBitmap(cached);
			return;
		}
		initCache();
		imageView.setTag(path);
		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap bitmap = createThumbnail(path);
				if (bitmap == null) {
					return;
				}
				if (imageCache != null) {
					imageCache.addBitmapToCache(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView view = viewRef.get();
						// A recycled cell may show another video by now.
						if (view != null && path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap createThumbnail(String path) {
		try {
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			if (frame == null || imageSize <= 0) {
				return frame;
			}
			return ThumbnailUtils.extractThumbnail(frame, imageSize, imageSize);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (pauseWork) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Stops the loader threads; waiting loads are dropped. */
	public void closeCache() {
		setPauseWork(false);
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** Drops the cached thumbnails. */
	public void flushCache() {
		if (imageCache != null) {
			imageCache.clearCache();
		}
	}
}

/*
 * Shows one chat picture full screen in a zoomable view and closes on a tap. A local uri is
 * decoded at once on the UI thread, scaled to about twice the screen size. Otherwise the remote
 * path is downloaded on a background thread and the result is handed back through runOnUiThread.
 * Both paths end in showBitmap, which falls back to a default picture and shows a toast when a
 * source was given but no bitmap came of it.
 */
package com.weldanix.app.msg.chat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.msg.chat.widget.photoview.PhotoView;
import com.weldanix.app.net.ImageDownloader;

/**
 * A chat picture full screen: from the local file (extra "uri"), else loaded from where it was
 * uploaded (extras "remotepath", "secret"). A tap closes it.
 */
public class ShowBigImage extends BaseActivity {
	private PhotoView image;
	private ProgressBar loading;
	/**
	 * Set once by whichever path ran; null means nothing could be loaded.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (PhotoView) findViewById(R.id.image);
		loading = (ProgressBar) findViewById(R.id.pb_load_local);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		final String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null) {
			bitmap = decodeScaled(uri.getPath());
			showBitmap();
		} else if (remotePath != null) {
			loading.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap downloaded = ImageDownloader.download(remotePath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The download can finish after the screen was closed, and its result
							// is then dropped.
							if (isFinishing()) {
								return;
							}
							loading.setVisibility(View.GONE);
							bitmap = downloaded;
							showBitmap();
						}
					});
				}
			}).start();
		} else {
			// With neither extra, the default picture shows and no toast appears.
			showBitmap();
		}
	}

	private void showBitmap() {
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.image_default_big);
			if (getIntent().hasExtra("uri") || getIntent().hasExtra("remotepath")) {
				Toast.makeText(this, R.string.load_image_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Decodes the file at most about twice the screen size. */
	private Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int max = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// Doubles the sample until both sides fit. For example, a 4000x3000 photo on a 1080x1920
		// screen gives max 3840: 4000/1 exceeds it, so sample becomes 2 and 2000x1500 fits. An
		// unreadable file leaves the bounds at -1, so the loop never runs.
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// The second decode yields about 1/sample of each side, or null for an unreadable file,
		// which leads to the failure toast.
		return BitmapFactory.decodeFile(path, options);
	}
}

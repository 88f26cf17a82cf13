package com.weldanix.app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image synchronously (call it off the UI thread): an http(s) URL over the network, any
 * other string as a local file path. Returns null when it cannot be loaded.
 */
public final class ImageDownloader {
	private ImageDownloader() {
	}

	public static Bitmap download(String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
			return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

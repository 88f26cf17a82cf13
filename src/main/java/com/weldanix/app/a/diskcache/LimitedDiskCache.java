/*
 * An image-loader disk cache with a size cap. Each save first sums the bytes of every file under
 * cacheDir. At or above maxSize, it deletes top-level files in LastModifiedComparator order until
 * at least trimSize bytes are freed, then defers to BaseDiskCache. getFile maps a key to a file
 * name, trying a _wifi or raw-key name first and otherwise a name suffixed with the current
 * network type.
 */
package com.weldanix.app.a.diskcache;

import android.graphics.Bitmap;

import com.weldanix.app.App;
import com.weldanix.app.net.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 带限制的磁盘文件缓存器
 * 
 */
public final class LimitedDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache {

	public LimitedDiskCache(File cacheDir) {
		super(cacheDir);
	}

	/**
	 * 314572800 bytes is 300 × 1024 × 1024. The field is public and non-final, so any code may
	 * change the limit at runtime.
	 */
	public static long maxSize = 314572800L;// 300M
	/**
	 * 10485760 bytes is 10 × 1024 × 1024, the least a single trim frees before its loop stops.
	 */
	public static long trimSize = 10485760L;

	private long getSize() throws Exception {
		return computeSize(cacheDir);
	}

	/**
	 * Recurses into subdirectories so nested files count toward the total; for example, two 4-byte
	 * files plus a subfolder holding a 2-byte file give 10.
	 */
	private long computeSize(File dir) throws Exception {
		long size = 0;
		File[] files = dir.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				size += computeSize(files[i]);
			} else {
				size += files[i].length();
			}
		}
		return size;
	}

	private void trimCache() {

		File originDir = cacheDir;

		Comparator<File> comp = new LastModifiedComparator(this);
		File[] files = originDir.listFiles();
		ArrayList<File> list = new ArrayList<File>();
		long sum = 0L;

		// Only regular files directly in cacheDir are candidates; subdirectories count toward
		// getSize but are never trimmed here.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile())
				list.add(files[i]);
		}
		Collections.sort(list, comp);
		Iterator<File> it = list.iterator();
		while (it.hasNext()) {
			File file = it.next();
			long fileSize = file.length();
			file.delete();
			sum += fileSize;
			// Each file's size is read before it is deleted. For example, with trimSize at 10 MiB,
			// deleting files of 6 MiB and then 5 MiB stops after the second, at 11 MiB.
			if (sum >= trimSize)
				break;
		}

	}

	@Override
	public boolean save(String key, InputStream data, com.nostra13.universalimageloader.utils.IoUtils.CopyListener listener) throws IOException {
		try {
			// A failure while sizing or trimming is printed and swallowed, so the save still goes
			// ahead. The check runs before the write, so the new file is not counted until the
			// next save.
			if (getSize() >= maxSize)
				trimCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.save(key, data, listener);
	}

	@Override
	public boolean save(String key, Bitmap bitmap) throws IOException {
		// Same pre-write size check as the stream overload.
		try {
			if (getSize() >= maxSize) {
				trimCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.save(key, bitmap);
	}

	/**
	 * 返回缓存文件，找不到时改用带网络类型后缀的文件名
	 */
	@Override
	protected File getFile(String key) {
		// local holds the network type ApiClient reports; only the fallback name below uses it.
		String local = ApiClient.getNetworkType(App.getInstance());
		String relativePath = (key.split("@"))[0];
		String dir = null;
		File originDir;
		File file;
		// For example, key "a.jpg@200" gives relativePath "a.jpg" and a first name built from
		// "a.jpg_wifi". Key "a.jpg" has no "@", so the whole key is used. Anything after the first
		// "@" is dropped.
		if (key.split("@").length > 1) {
			dir = relativePath + "_wifi";
		} else {
			dir = key;
		}
		String path = fileNameGenerator.generate(dir);

		originDir = cacheDir;
		// Switches to reserveCacheDir only when cacheDir is missing, cannot be created, and reserveCacheDir exists or can be made.
		if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
			originDir = reserveCacheDir;
		}

		file = new File(originDir, path);

		// When the first name has no file, the name is rebuilt from relativePath plus "_" and the
		// network type, for example "a.jpg_" + local. The returned File may still not exist.
		if (!file.exists()) {
			String networkType = fileNameGenerator.generate(relativePath + "_" + local);
			file = new File(originDir, networkType);
		}
		return file;
	}

}

/*
 * File helpers for external storage. It holds two directory paths fixed at class load, empties
 * directories recursively and deletes an app database. It also checks that storage is mounted and
 * names a file inside a created folder.
 */
package com.weldanix.app.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtils {
    /**
     * Both paths are built once, when the class loads, from the external storage root at that
     * moment.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().toString() + "/demoapp/cache";
    public static String appDir = Environment.getExternalStorageDirectory().toString() + "/demoapp";

    /**
     * Deletes every file below s, descending into subdirectories, but leaves all directories in
     * place. It returns true only when a subdirectory was found. A missing path, a plain file, an
     * unlistable directory or one holding only files gives false. Failed deletions are not
     * reported.
     */
    public static boolean clearDirectory(String s) {
        boolean flag = false;
        File file = new File(s);
        if (file.exists() && file.isDirectory()) {
            String names[] = file.list();
            if (names == null) {
                return flag;
            }
            for (int i = 0; i < names.length; i++) {
                File file1;
                // Avoids a doubled separator when s already ends with one.
                if (s.endsWith(File.separator)) {
                    file1 = new File((new StringBuilder(String.valueOf(s))).append(names[i]).toString());
                } else {
                    file1 = new File((new StringBuilder(String.valueOf(s))).append(File.separator).append(names[i]).toString());
                }
                if (file1.isFile()) {
                    file1.delete();
                }
                if (file1.isDirectory()) {
                    clearDirectory((new StringBuilder(String.valueOf(s))).append("/").append(names[i]).toString());
                    flag = true;
                }
            }

        }
        return flag;
    }

    public static void deleteDatabase(Context context, String s) {
        context.deleteDatabase(s);
    }

    /** Whether external storage is mounted for reading and writing. */
    public static boolean getSDCardState() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file named fileName in dir under the external storage root; the directory is created. */
    public static File createSDFile(String dir, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        // Only the folder is made; the returned File is not created on disk.
        return new File(folder, fileName);
    }
}

// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.SocializeUtils; that SDK is not served by any registry.
package com.umeng.socialize.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers the share handlers use. */
public final class SocializeUtils {
    /** Image uris handed to other apps by earlier shares, to be released by deleteUriImage. */
    public static final List<Uri> deleteUris = new CopyOnWriteArrayList<>();

    private SocializeUtils() {
    }

    /** {hasSim, message}: whether the device's SIM card is ready, and no message of its own. */
    public static Object[] readSIMCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new Object[] {tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY, null};
    }

    /** A uri for a local image file, or null when the path names no file. */
    public static Uri insertImage(Context context, String path) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }

    /** Releases the recorded uris (the stand-in made no copies, so nothing is deleted on disk). */
    public static void deleteUriImage(Context context, Collection<Uri> uris) {
        if (uris != null) {
            uris.clear();
        }
    }

    /** Share statistics: nothing is sent. */
    public static void sendAnalytic(Context context, String descriptor, String content, UMediaObject media,
            String platform) {
    }

    public static void safeShowDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            // no window to show it in
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // already gone
        }
    }
}

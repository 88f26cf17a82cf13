// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.LoadingDialog; that SDK is not served by any registry.
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Builds the progress dialog shown while a share prepares. */
public final class LoadingDialog {
    private LoadingDialog() {
    }

    public static ProgressDialog createProgressDialog(Context context, SHARE_MEDIA platform, String message,
            boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}

/*
 * Opens the popup's target page in WebViewActivity when the image is tapped, dismissing the dialog
 * first.
 */
package com.weldanix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weldanix.app.setting.WebViewActivity;

import java.lang.ref.SoftReference;

final class HomeDialogClickListener implements View.OnClickListener {
    private final SoftReference<Dialog> dialogRef;
    private final Activity activity;
    private long lastClickTime;

    HomeDialogClickListener(SoftReference<Dialog> dialogRef, Activity activity) {
        super();
        this.dialogRef = dialogRef;
        this.activity = activity;
        lastClickTime = 0;
    }

    @Override
    public final void onClick(final View v) {
        // Taps do nothing while no target URL has been parsed.
        if (!TextUtils.isEmpty(HomeDialogHelper.targetUrl)) {
            long currentTime = System.currentTimeMillis();
            // Clicks within 1500 ms of the last accepted one are ignored. Because lastClickTime
            // starts at 0 the first tap always passes, and a second tap 1000 ms later is dropped.
            if (currentTime - lastClickTime >= 1500) {
                lastClickTime = currentTime;
                Dialog homeDialog = dialogRef.get();
                homeDialog.dismiss();

                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("web_url", HomeDialogHelper.targetUrl);
                intent.putExtra("type", 6);
                activity.startActivity(intent);
            }
        }

    }
}

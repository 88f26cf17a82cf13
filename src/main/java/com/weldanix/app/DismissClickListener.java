/*
 * Closes the home popup when its close button is tapped, reaching the dialog through the soft
 * reference it shares with the popup's other listeners.
 */
package com.weldanix.app;

import android.app.Dialog;
import android.view.View;

import java.lang.ref.SoftReference;

final class DismissClickListener implements View.OnClickListener {
    private final SoftReference<Dialog> dialogRef;

    DismissClickListener(SoftReference<Dialog> dialogRef) {
        super();
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(final View v) {
        Dialog homeDialog = dialogRef.get();
        homeDialog.dismiss();
    }
}

/*
 * Click listener for NewMyUpdateActivity that keeps a Dialog and, when clicked, does nothing but
 * dismiss it.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewMyUpdateActivity activity;

    DismissDialogClickListener(NewMyUpdateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener for NewMyUpdateActivity holding a Dialog. A click dismisses that dialog and
 * leaves all other state unchanged.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewMyUpdateActivity activity;

    CancelDialogClickListener(NewMyUpdateActivity a, Dialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener for MineUpdateActivity built with a Dialog. A click just dismisses the given
 * dialog and changes nothing else.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.view.View;

final class CancelGenderDialogListener implements View.OnClickListener {

    private final Dialog dialog;
    final MineUpdateActivity activity;

    CancelGenderDialogListener(MineUpdateActivity a, Dialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener built with a MineUpdateActivity and an AlertDialog. A click only dismisses the
 * AlertDialog and leaves the activity's state as it was.
 */
package com.weldanix.app.mine;

import android.app.AlertDialog;
import android.view.View;

final class CancelDeleteAlertListener implements View.OnClickListener {

    private final AlertDialog dialog;
    final MineUpdateActivity activity;

    CancelDeleteAlertListener(MineUpdateActivity a, AlertDialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Click listener built with a NewMyUpdateActivity and an AlertDialog. A click only dismisses that
 * dialog and changes nothing else.
 */
package com.weldanix.app.mine;

import android.app.AlertDialog;
import android.view.View;

final class CancelAlertClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    final NewMyUpdateActivity activity;

    CancelAlertClickListener(NewMyUpdateActivity a, AlertDialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * On click, passes MineUpdateActivity's selectedPhoto to MineUpdateActivity.deletePhoto and then
 * dismisses the dialog. The field is read at click time, not at construction.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.view.View;

final class DeletePhotoConfirmListener implements View.OnClickListener {

    private final Dialog dialog;
    final MineUpdateActivity activity;

    DeletePhotoConfirmListener(MineUpdateActivity a, Dialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        MineUpdateActivity.deletePhoto(activity, activity.selectedPhoto);
        dialog.dismiss();
    }
}

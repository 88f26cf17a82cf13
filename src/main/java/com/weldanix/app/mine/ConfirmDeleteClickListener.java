/*
 * On click, passes the MineUpdatePhotoEntity fixed at construction to
 * NewMyUpdateActivity.deletePhoto, then dismisses the confirmation dialog.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.view.View;

/**
 * 删除照片确认警告框
 */
final class ConfirmDeleteClickListener implements View.OnClickListener {
    private final MineUpdatePhotoEntity entity;
    final NewMyUpdateActivity activity;
    private final Dialog dialog;

    ConfirmDeleteClickListener(NewMyUpdateActivity activity, MineUpdatePhotoEntity entity, Dialog dialog) {
        this.activity = activity;
        this.entity = entity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NewMyUpdateActivity.deletePhoto(activity, entity);
        dialog.dismiss();
    }
}

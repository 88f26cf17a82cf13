/*
 * Starts the system camera so it writes its photo to a fixed file URI, stores that URI in
 * MineUpdateActivity's static tempPhotoUri so the result can be found later, and closes the photo
 * dialog.
 */
package com.weldanix.app.mine;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * 打开相机拍照
 */
final class CameraClickListener implements View.OnClickListener {
    final MineUpdateActivity activity;

    CameraClickListener(MineUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MineUpdateActivity.tempPhotoUri = Uri.parse("file:///sdcard/temp.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MineUpdateActivity.tempPhotoUri);
        // Request code 1 identifies this camera request when its result comes back to the
        // activity.
        activity.startActivityForResult(intent, 1);
        activity.photoDialog.dismiss();
    }
}

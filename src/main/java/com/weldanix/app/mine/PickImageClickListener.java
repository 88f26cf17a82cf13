/*
 * Opens MultiImageSelectorActivity for a result with the camera option hidden and
 * select_count_mode 0, and then dismisses the dialog holding this option.
 */
package com.weldanix.app.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 选择图片
 */
final class PickImageClickListener implements View.OnClickListener {
    final NewMyUpdateActivity activity;
    private final Dialog dialog;

    PickImageClickListener(NewMyUpdateActivity a, Dialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        // Request code 1000 lets NewMyUpdateActivity tell this picker result apart from its other
        // results.
        activity.startActivityForResult(intent, 1000);
        dialog.dismiss();
    }
}

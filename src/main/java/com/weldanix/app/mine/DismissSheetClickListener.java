/*
 * Closes NewMyUpdateActivity's genderDialog, which is read when the click happens. If that field
 * is still null, the click does nothing.
 */
package com.weldanix.app.mine;

import android.view.View;

/**
 * 取消修改性别
 */
final class DismissSheetClickListener implements View.OnClickListener {
    final NewMyUpdateActivity activity;

    DismissSheetClickListener(NewMyUpdateActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.genderDialog != null) {
            activity.genderDialog.dismiss();
        }
    }
}

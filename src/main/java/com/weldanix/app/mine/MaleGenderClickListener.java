/*
 * Selects male: saves gender code 1 through AppConstants.setGender, shows "男" in sexItem, colors
 * both sexItem and labelItem blue, and then closes genderDialog.
 */
package com.weldanix.app.mine;

import android.view.View;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;

/**
 * 选择性别
 */
final class MaleGenderClickListener implements View.OnClickListener {
    final NewMyUpdateActivity activity;

    MaleGenderClickListener(NewMyUpdateActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        AppConstants.setGender(1);
        activity.labelItem.setTextViewColor(R.color.blue);
        activity.sexItem.setValue("男");
        activity.sexItem.setTextViewColor(R.color.blue);
        // Called without a null check, so genderDialog must exist before this listener fires.
        activity.genderDialog.dismiss();
    }
}

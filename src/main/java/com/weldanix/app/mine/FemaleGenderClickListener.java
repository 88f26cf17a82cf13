/*
 * Selects female: stores gender code 2 through AppConstants.setGender, shows "女" in sexItem,
 * colors both sexItem and labelItem pink, and then closes genderDialog.
 */
package com.weldanix.app.mine;

import android.view.View;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;

final class FemaleGenderClickListener implements View.OnClickListener {
    final NewMyUpdateActivity activity;

    FemaleGenderClickListener(NewMyUpdateActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        AppConstants.setGender(2);
        activity.labelItem.setTextViewColor(R.color.pink);
        activity.sexItem.setValue("女");
        activity.sexItem.setTextViewColor(R.color.pink);
        // There is no null check here, so genderDialog must already be assigned.
        activity.genderDialog.dismiss();
    }
}

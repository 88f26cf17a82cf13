/*
 * Turns the gender radio choice on the scan setting screen into a code on the activity. The first
 * child maps to 1, the third to 2, and any other state, including the second child, to 4.
 */
package com.weldanix.app.radar;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class ScanSettingCheckListener implements RadioGroup.OnCheckedChangeListener {

    final RadarScanSettingActivity activity;

    ScanSettingCheckListener(RadarScanSettingActivity radarSettingButton) {
        super();
        this.activity = radarSettingButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        // Buttons are matched to children by identity, so the mapping depends on child order in
        // the group. With nothing checked the lookup yields null and the code becomes 4.
        RadioButton radiobutton = (RadioButton) activity.findViewById(radiogroup.getCheckedRadioButtonId());
        if (radiobutton == radiogroup.getChildAt(0))
            activity.gender = 1;
        else if (radiobutton == radiogroup.getChildAt(2))
            activity.gender = 2;
        else
            activity.gender = 4;
    }

}

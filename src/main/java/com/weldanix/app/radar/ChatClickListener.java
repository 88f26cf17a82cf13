/*
 * Handles a click in the scan-select flow. With no regid, the user gets a login toast and
 * LoginActivity. With a regid, the SettingPrefs value "lastFragment" chooses the next step: a
 * value of 2 shows the prompt for the fragment's userProfile. Any other value dismisses
 * scanSelectDialog, resets the scan state, restores the control button icon and resets the timer
 * view.
 */
package com.weldanix.app.radar;

import android.text.TextUtils;
import android.view.View;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

final class ChatClickListener implements View.OnClickListener {

    ChatClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        String regid = UserManager.getInstance().getUser2().getRegid();
        // The value is read before the login check but only matters in the logged-in branch.
        int lastFragment = SettingPrefs.getInt2("lastFragment");
        if (TextUtils.isEmpty(regid)) {
            ToastUtils.show("尚未登录，请先登录");
            LoginActivity.start(fragment.getActivity());
        } else {
            if (lastFragment == 2) {
                DialogUtils.showPrompt(fragment.getActivity(), fragment.userProfile);
            } else {
                fragment.scanSelectDialog.dismiss();
                RadarFragment.resetScanState(fragment);
                // scanLevel indexes the icon arrays, so a negative level leaves the current image
                // alone. Gender 1 picks the blue set and any other gender the red set; for
                // example, level 2 with gender 1 shows hobbyIconsBlue[2].
                if (fragment.scanLevel >= 0) {
                    if (AppConstants.getGender() == 1) {
                        fragment.controlButton.setImageResource(AppConstants.hobbyIconsBlue[fragment.scanLevel]);
                    } else {
                        fragment.controlButton.setImageResource(AppConstants.hobbyIconsRed[fragment.scanLevel]);
                    }
                }
                fragment.timerView.reset();
            }
        }

    }
}

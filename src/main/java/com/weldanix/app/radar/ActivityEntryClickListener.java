/*
 * Handles a tap on the radar screen's activity entry. A logged-out user is sent to LoginActivity
 * and sees a "not logged in" toast, limited by the fragment's shared lastClickTime. A logged-in
 * user whose stored IS_EXIST_KEY flag is true gets the activity list page, built from their regid,
 * opened in WebViewActivity. Every other logged-in user gets a prompt dialog tied to the hosting
 * MainActivity's MineFragment.
 */
package com.weldanix.app.radar;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.MineFragment;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.services.TimeCountService;
import com.weldanix.app.setting.WebViewActivity;
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;

final class ActivityEntryClickListener implements View.OnClickListener {

    ActivityEntryClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            long currentTime = System.currentTimeMillis();
            // The toast shows only when more than 2500 ms have passed since the last one shown.
            // For example, a toast at 10000 ms suppresses a tap at 12000 ms but not one at 12600
            // ms. LoginActivity is started on every logged-out tap either way.
            if (currentTime - fragment.lastClickTime > 2500) {
                Toast.makeText(fragment.getActivity(), R.string.Not_logged_in,
                        Toast.LENGTH_SHORT).show();
                fragment.lastClickTime = currentTime;
            }
            fragment.startActivity(new Intent(
                    fragment.getActivity(), LoginActivity.class));
            // TimeCountService.clearAccount runs on every logged-out tap, including taps where the
            // toast was throttled.
            TimeCountService.clearAccount();
            return;
        }

        // The preference defaults to false when unset, so a user without the stored flag always
        // takes the prompt branch.
        boolean isExist = (boolean) PrefsUtils.getValue(fragment.getActivity(), AppConstants.IS_EXIST_KEY, false);
        if (isExist) {
            String url = "http://www.radar-app.example/appInfo/app/activityList.html/" + UserManager.getInstance().getRegid();
            Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("type", 6);
            fragment.startActivity(intent);
        } else {
            // Both casts require the host to be MainActivity and its getMineFragment to return a
            // MineFragment; any other host throws ClassCastException here.
            MainActivity activity = (MainActivity) fragment.getActivity();
            MineFragment mineFragment = (MineFragment) activity.getMineFragment();
            DialogUtils.showPrompt(fragment.getActivity(), mineFragment);
        }

    }
}

/*
 * Gates the radar setting button. A logged-out user is sent to login, gets a toast at most once
 * per 2.5 seconds, and has the timing service account cleared. A logged-in user without the
 * existence flag in prefs gets a prompt tied to the Mine fragment. Every other user gets the scan
 * setting screen.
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
import com.weldanix.app.tools.PrefsUtils;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;

final class RadarLoginClickListener implements View.OnClickListener {

    final RadarFragment owner;

    RadarLoginClickListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onClick(View view) {

        if (!UserManager.getInstance().isLoggedIn()) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime lives on the fragment and RadarScanClickListener uses it too, so taps
            // on either button share the throttle. Taps at 1000 and 3000 ms show one toast, and a
            // tap at 4000 ms shows another.
            if (currentTime - owner.lastClickTime > 2500L) {
                Toast.makeText(owner.getActivity(), R.string.Not_logged_in, Toast.LENGTH_SHORT).show();
                owner.lastClickTime = currentTime;

            }
            // Login opens on every tap, even when the toast is held back.
            owner.startActivity(new Intent(owner.getActivity(), LoginActivity.class));

            TimeCountService.clearAccount();
        } else if (!(Boolean) PrefsUtils.getValue(owner.getActivity(), AppConstants.IS_EXIST_KEY, false)) {
            // The cast requires the fragment to be hosted by MainActivity.
            MainActivity mainActivity = (MainActivity) owner.getActivity();
            MineFragment mineFragment = (MineFragment) mainActivity.getMineFragment();
            DialogUtils.showPrompt(owner.getActivity(), mineFragment);

        } else {
            owner.startActivity(new Intent(owner.getActivity(), RadarScanSettingActivity.class));
        }
    }
}

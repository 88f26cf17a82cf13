/*
 * Gates the radar scan button. A logged-out user gets a throttled toast, the login screen and a
 * cleared timing service account. A logged-in user without the existence flag gets the Mine
 * fragment prompt. Any other user goes on to RadarFragment.openScanSettings.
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

final class RadarScanClickListener
        implements View.OnClickListener {

    final RadarFragment owner;

    RadarScanClickListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onClick(View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            long l = System.currentTimeMillis();
            // The 2.5 second window uses the fragment's shared lastClickTime, so a recent toast
            // from the setting button also holds this one back.
            if (l - owner.lastClickTime > 2500L) {
                Toast.makeText(owner.getActivity(), R.string.Not_logged_in, Toast.LENGTH_SHORT).show();
                owner.lastClickTime = l;
            }
            // Login opens on every tap, whether or not the toast was shown.
            owner.startActivity(new Intent(owner.getActivity(), LoginActivity.class));
            TimeCountService.clearAccount();
        } else if (!(Boolean) PrefsUtils.getValue(owner.getActivity(), AppConstants.IS_EXIST_KEY, false)) {
            MineFragment minefragment = (MineFragment) ((MainActivity) owner.getActivity()).getMineFragment();
            DialogUtils.showPrompt(owner.getActivity(), minefragment);
        } else {
            // Opening is handed to the fragment rather than started here.
            RadarFragment.openScanSettings(owner);
        }
    }

}

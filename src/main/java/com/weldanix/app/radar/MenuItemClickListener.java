/*
 * Handles toolbar menu clicks on the radar screen with the same login gate as the activity entry.
 * A logged-out user gets the throttled toast, the login screen and TimeCountService.clearAccount,
 * and the click is reported as not handled. A logged-in user with the IS_EXIST_KEY flag gets the
 * click reported as handled. Everyone else sees the prompt tied to MainActivity's MineFragment.
 */
package com.weldanix.app.radar;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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

final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    MenuItemClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (!UserManager.getInstance().isLoggedIn()) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime lives on the fragment and ActivityEntryClickListener writes it too. A
            // toast from either listener therefore suppresses the other's for the next 2500 ms.
            if (currentTime - fragment.lastClickTime > 2500) {
                Toast.makeText(fragment.getActivity(), R.string.Not_logged_in,
                        Toast.LENGTH_SHORT).show();
                fragment.lastClickTime = currentTime;
            }
            fragment.startActivity(new Intent(
                    fragment.getActivity(), LoginActivity.class));
            TimeCountService.clearAccount();
            // Returning false tells the Toolbar the item was not consumed.
            return false;
        }

        // An unset preference reads as false, which leads to the prompt branch.
        boolean isExist = (boolean) PrefsUtils.getValue(fragment.getActivity(), AppConstants.IS_EXIST_KEY, false);
        if (isExist) {
            menuItem.getItemId();
            // Only this branch returns true, marking the menu click as consumed.
            return true;
        } else {
            // The host activity must be MainActivity and its getMineFragment must return a
            // MineFragment, or the casts throw.
            MainActivity activity = (MainActivity) fragment.getActivity();
            MineFragment mineFragment = (MineFragment) activity.getMineFragment();
            DialogUtils.showPrompt(fragment.getActivity(), mineFragment);
        }

        return false;
    }

}

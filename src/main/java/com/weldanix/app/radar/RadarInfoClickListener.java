/*
 * Routes clicks on the user detail screen. The back view closes the screen. The follow button
 * calls follow or unfollow, based on the relation state that the follow, unfollow and load
 * callbacks keep in photoIndex.
 */
package com.weldanix.app.radar;

import android.view.View;

import com.weldanix.app.R;

final class RadarInfoClickListener implements View.OnClickListener {

    final RadarInfoActivity activity;

    RadarInfoClickListener(RadarInfoActivity info) {
        super();
        this.activity = info;
    }

    @Override
    public final void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_back:
                activity.finish();
                break;
            case R.id.addAttention_button:

                // 1 means followed and 0 means not followed; any other value makes the press do
                // nothing.
                if (activity.photoIndex == 1) {
                    RadarInfoActivity.unfollowUser(activity);
                } else if (activity.photoIndex == 0) {
                    RadarInfoActivity.followUser(activity);
                }
                break;
        }
    }
}

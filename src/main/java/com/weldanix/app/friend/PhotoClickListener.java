/*
 * Handles taps on the profile photo strip by passing the tapped photo's URL and the activity's
 * avatarImage to d_2.
 */
package com.weldanix.app.friend;

import com.b.a.b.d_2;
import com.weldanix.app.mine.photo.PhotoRecyclerAdapter;

final class PhotoClickListener implements PhotoRecyclerAdapter.OnItemClickListener {

    final ProfileLoadCallback profileCallback;

    PhotoClickListener(ProfileLoadCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    @Override
    public final void onItemClick(int position) {
        // labelAdapter is read at tap time, so the lookup uses whichever adapter the latest
        // profile load installed.
        String url = profileCallback.activity.labelAdapter.getItem(position);
        d_2.a().a(url, profileCallback.activity.avatarImage);
    }
}

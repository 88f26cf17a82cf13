/*
 * Opens the homepage of the tapped user in the mutual-follow list, passing that user's regid to
 * OtherHomepageActivity.
 */
package com.weldanix.app.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldanix.app.R;
import com.weldanix.app.tools.SettingPrefs;

/**
 * 列表item点击事件
 *
 */
final class MutualItemClickListener implements AdapterView.OnItemClickListener {

    final MutualFollowFragment fragment;

    MutualItemClickListener(MutualFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int lastFragment = SettingPrefs.getInt2("lastFragment");
        // Taps are ignored while the saved lastFragment setting is 2.
        if (lastFragment == 2) {
            return;
        }
        // Read from the adapter's list, not fragment.friends, so the position matches the
        // filtered, sorted rows on screen.
        FriendEntity obj = fragment.adapter.friends.get(position);

        Intent intent = new Intent(fragment.getActivity(), OtherHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserRegid", obj.getRegid());
        intent.putExtras(bundle);
        fragment.getActivity().startActivity(intent);
        // Plays the open animation for the new screen and none for the one being left.
        fragment.getActivity().overridePendingTransition(R.anim.activity_open, 0);
    }
}

/*
 * Opens OtherHomepageActivity for a tapped row in FollowingFragment with the row's regid under
 * "toUserRegid", following the same rule as FriendItemClickListener: nothing happens while the
 * stored int "lastFragment" is 2.
 */
package com.weldanix.app.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldanix.app.R;
import com.weldanix.app.tools.SettingPrefs;

final class RelatedItemClickListener implements AdapterView.OnItemClickListener {
    final FollowingFragment fragment;

    RelatedItemClickListener(FollowingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
                                  long id) {
        if (SettingPrefs.getInt2("lastFragment") != 2) {
            // The position indexes the adapter's list rather than any unfiltered list the fragment
            // holds, so it matches the row that was tapped.
            FriendEntity friendEntity = fragment.adapter.friends.get(position);
            Intent intent = new Intent(fragment.getActivity(), OtherHomepageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("toUserRegid",
                    friendEntity.getRegid());
            intent.putExtras(bundle);
            fragment.getActivity().startActivity(intent);
            // Only an enter animation is given; 0 leaves the exit without one.
            fragment.getActivity().overridePendingTransition(R.anim.activity_open, 0);
        }
    }
}

/*
 * Opens RadarInfoActivity for a tapped scan result, using the adapter position as an index into
 * the fragment's allUsers, so the adapter must list users in that same order. Afterwards,
 * scanPopup is closed if it is showing.
 */
package com.weldanix.app.radar;

import com.weldanix.app.radar.adapter.InfoAdapter;
import com.weldanix.app.radar.domain.Info;

final class InfoPickListener implements InfoAdapter.ItemClickListener {

    InfoPickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onItemClick(int position) {
        Info info = fragment.allUsers.get(position);
        RadarInfoActivity.startRadarInfo(fragment.getActivity(), info.getRegid());
        if (fragment.scanPopup.isShowing()) {
            fragment.scanPopup.dismiss();
        }
    }

}

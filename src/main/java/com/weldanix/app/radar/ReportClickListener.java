/*
 * Opens the report screen for the user shown on the detail page, passing that user's registration
 * id as the "toRegId" extra.
 */
package com.weldanix.app.radar;

import android.content.Intent;
import android.view.View;

import com.weldanix.app.friend.ReportActivity;
import com.weldanix.app.user.User;

final class ReportClickListener implements View.OnClickListener {

    final RadarInfoActivity activity;
    /**
     * The user is fixed when the listener is made, so a report always targets that user.
     */
    private final User user;

    ReportClickListener(RadarInfoActivity radarInfoButton, User user) {
        super();
        this.activity = radarInfoButton;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("toRegId", user.getRegid());
        activity.startActivity(intent);

    }

}

/*
 * Submits the report on click, except when ClickThrottle refuses the key "report_person" with a
 * 1000 ms window.
 */
package com.weldanix.app.friend;

import android.view.View;

import com.weldanix.app.tools.ClickThrottle;

final class ReportClickListener implements View.OnClickListener {
    final ReportActivity activity;

    ReportClickListener(ReportActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isAllowed("report_person", 1000L)) {
            ReportActivity.submitReport(activity);
        }
    }
}

/*
 * On click, dismisses the fragment's clearDialog, and does nothing when that dialog was never
 * created, so an early tap cannot throw.
 */
package com.weldanix.app.radar;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        if (fragment.clearDialog != null) {
            fragment.clearDialog.dismiss();
        }
    }
}

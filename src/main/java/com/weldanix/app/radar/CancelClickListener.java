/*
 * On click, dismisses its dialog and sets the fragment's clearMode back to false, leaving the
 * timer untouched, unlike ConfirmClickListener.
 */
package com.weldanix.app.radar;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final RadarFragment radarActivity;
    private final Dialog dialog;

    CancelClickListener(final RadarFragment radarFragment, final Dialog dialog) {
        radarActivity = radarFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        dialog.dismiss();
        radarActivity.clearMode = false;
    }
}

/*
 * On click, dismisses its dialog, resets the fragment's clearMode flag to false and then restarts
 * the fragment's timerView, so the dialog is closed before the restart.
 */
package com.weldanix.app.radar;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final RadarFragment radarActivity;
    private final Dialog dialog;

    ConfirmClickListener(final RadarFragment radarFragment, final Dialog dialog) {
        radarActivity = radarFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        radarActivity.clearMode = false;
        radarActivity.timerView.restart();
    }
}

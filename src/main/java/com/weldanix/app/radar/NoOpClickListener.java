/*
 * A click listener whose onClick does nothing, so taps on the view it is attached to have no
 * effect.
 */
package com.weldanix.app.radar;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    NoOpClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        // Do nothing
    }

}

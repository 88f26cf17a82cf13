/*
 * Steps the distance seek bar by one unit: the minus view lowers the selected maximum and the plus
 * view raises it. Clicks on any other view do nothing.
 */
package com.weldanix.app.radar;

import android.view.View;

import com.weldanix.app.R;

final class RadarZoomClickListener implements View.OnClickListener {

    final RadarFragment owner;

    RadarZoomClickListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onClick(View view) {
        float value;
        switch (view.getId()) {
            case R.id.tv_minus:
                value = (Float) owner.distanceSeekBar.getSelectedMaxValue();
                // The current maximum is read as a Float and set back one lower, e.g. 5 becomes 4.
                owner.distanceSeekBar.setSelectedChangedValue(value - 1F);
                break;
            case R.id.tv_plus:
                value = (Float) owner.distanceSeekBar.getSelectedMaxValue();
                // The same step upward, e.g. 5 becomes 6.
                owner.distanceSeekBar.setSelectedChangedValue(value + 1F);
                break;
        }
    }

}

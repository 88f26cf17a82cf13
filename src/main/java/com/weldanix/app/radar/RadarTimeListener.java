/*
 * Links the timer view to the radar. Starting the timer turns the radar on, and each tick sets the
 * fragment's clearMode flag and turns the radar off.
 */
package com.weldanix.app.radar;

import com.weldanix.app.radar.view.TimeView;

final class RadarTimeListener implements TimeView.OnTimerListener {

    final RadarFragment owner;

    RadarTimeListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onTick() {
        // The flag is set before the toggle call, so the fragment already holds it when
        // toggleRadar runs.
        owner.clearMode = true;
        RadarFragment.toggleRadar(owner, false);
    }

    @Override
    public final void onStart() {
        RadarFragment.toggleRadar(owner, true);
    }

}

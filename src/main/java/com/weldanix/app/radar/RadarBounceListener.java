/*
 * Fades the radar screen's controls in step with the bounce scroll view. onScrolled always applies
 * the given alpha to both images, and to the top or bottom controls only when the matching edge
 * flag is set. onReset makes everything fully opaque again.
 */
package com.weldanix.app.radar;

import com.weldanix.app.radar.view.BounceScrollView;

final class RadarBounceListener implements BounceScrollView.BounceListener {

    final RadarFragment owner;

    RadarBounceListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onReset() {
        owner.bigImage.setAlpha(1.0F);
        owner.smallImage.setAlpha(1.0F);
        owner.seekBarLayout.setAlpha(1.0F);
        owner.toolbar.setAlpha(1.0F);
        owner.timerView.setAlpha(1.0F);

    }

    @Override
    public final void onScrolled(float alpha, boolean isAtTop, boolean isAtBottom) {
        owner.bigImage.setAlpha(alpha);
        owner.smallImage.setAlpha(alpha);
        // Only the side named by the flags fades, so a pull at one edge leaves the other side's
        // controls untouched.
        if (isAtTop) {
            owner.toolbar.setAlpha(alpha);
            owner.timerView.setAlpha(alpha);
        }
        if (isAtBottom) {
            owner.seekBarLayout.setAlpha(alpha);
        }
    }


}

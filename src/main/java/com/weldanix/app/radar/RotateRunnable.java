/*
 * Runs a loop that reposts itself every 20 ms while rotationView is non-null. Each pass moves the
 * current angle downX toward the target downY through interpolateAngle and rotates the view to it.
 * Each visible dot other than centerDot is counter-rotated by the same angle, so it stays upright.
 */
package com.weldanix.app.radar;

import android.view.View;

import com.weldanix.app.radar.domain.radar.Dot;

import java.util.ArrayList;
import java.util.List;

final class RotateRunnable implements Runnable {

    RotateRunnable(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void run() {
        if (fragment.rotationView != null) {
            // When the angles are equal, the frame does no work but the loop keeps polling.
            if (fragment.downX != fragment.downY) {
                fragment.downX = RadarFragment.interpolateAngle(fragment, fragment.downX, fragment.downY);
                fragment.rotationView.setRotation(fragment.downX);
                // Working on a copy keeps the removal of centerDot from changing fragment.dots.
                List<Dot> commonFriends = new ArrayList<>(fragment.dots);
                commonFriends.remove(fragment.centerDot);
                for (Dot dot : commonFriends) {
                    if (dot.getVisibility() == View.VISIBLE) {
                        dot.setRotation(-fragment.downX);
                    }
                }
            }
            // The repost sits inside the null check, so the loop stops once rotationView becomes
            // null.
            fragment.handler.postDelayed(RotateRunnable.this, 20);
        }
    }

}

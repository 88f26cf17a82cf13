/*
 * Drives a radar dot's removal animation. At start it shows the dot with no badge or background
 * and takes it out of the list of dots for its clock direction, which is held in a view tag on the
 * dot. The first dot left in that list is then shown with a count badge. At the end the dot is
 * detached from its container.
 */
package com.weldanix.app.radar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weldanix.app.R;
import com.weldanix.app.radar.domain.radar.Dot;

import java.util.List;

final class DotAnimatorListener extends AnimatorListenerAdapter {

    private final ViewGroup container;
    private final Dot dot;
    final RadarFragment owner;

    DotAnimatorListener(RadarFragment radarfragment, Dot dot1, ViewGroup viewgroup) {
        super();
        owner = radarfragment;
        dot = dot1;
        container = viewgroup;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        dot.setVisibility(View.VISIBLE);
        dot.setShowBadge(false);
        dot.setBackgroundColor(0);
        // A missing tag means the dot is not grouped, so only the reset above applies.
        List list = (List) dot.getTag(R.id.dots_in_the_oclock_direction_tag);
        if (list != null) {
            list.remove(dot);
            // the first remaining dot in this direction shows the count of the rest
            if (!list.isEmpty()) {
                Dot dot1 = (Dot) list.get(0);
                dot1.setVisibility(View.VISIBLE);
                String s;
                // The count includes the dot that gets the badge and is capped in the label: 120
                // remaining shows "99+", 5 shows "5".
                if (list.size() > 99) {
                    s = "99+";
                } else {
                    s = String.valueOf(list.size());
                }
                dot1.setBadgeText(s);
                // With only one dot left nothing is hidden behind it, so its badge and frame are
                // turned off even though the text was already set.
                if (list.size() == 1) {
                    dot1.setBackgroundColor(0);
                    dot1.setShowBadge(false);
                } else {
                    dot1.setBackgroundResource(R.drawable.avatar_frame);
                    dot1.setShowBadge(true);
                }
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The dot is removed only at the end, so it stays on screen for the whole animation.
        container.removeView(dot);
    }
}

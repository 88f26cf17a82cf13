/*
 * Takes a dot out of its clock-direction group while it animates away. At the start, the dot
 * leaves the list stored in its tag. If the dot has a picture, it is shown with no badge or
 * background, and the group's new first dot becomes visible with a badge counting the dots that
 * remain. At the end, the dot is hidden and removed from the parent layout.
 */
package com.weldanix.app.radar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.weldanix.app.R;
import com.weldanix.app.radar.domain.radar.Dot;

import java.util.List;

final class DotBadgeStartListener extends AnimatorListenerAdapter {

    final RadarFragment fragment;

    DotBadgeStartListener(RadarFragment fragment, Dot dot, ViewGroup parent) {
        super();
        this.fragment = fragment;
        this.dot = dot;
        this.parent = parent;
    }

    private final Dot dot;
    private final ViewGroup parent;

    @Override
    public final void onAnimationStart(Animator animation) {
        List<Dot> angleItems = (List<Dot>) dot.getTag(R.id.dots_in_the_oclock_direction_tag);
        if (angleItems != null) {
            // This is the list object held in the dot's tag, so the removal changes what any later
            // read of that tag returns.
            angleItems.remove(dot);
        }
        if (dot.isWithPicture()) {
            dot.setVisibility(View.VISIBLE);
            dot.setShowBadge(false);
            dot.setBackgroundColor(Color.TRANSPARENT);
            if (angleItems != null) {
                angleItems.remove(dot);
                if (!angleItems.isEmpty()) {
                    Dot newItem = angleItems.get(0);
                    newItem.setVisibility(View.VISIBLE);
                    int size = angleItems.size();
                    newItem.setBadgeText(size > 99 ? "99+" : String.valueOf(size));
                    // For example, with two dots left the leader shows "2" with a frame and a
                    // visible badge. With one left its text is "1", but the badge is hidden and
                    // the background transparent.
                    if (angleItems.size() == 1) {
                        newItem.setBackgroundColor(Color.TRANSPARENT);
                        newItem.setShowBadge(false);
                    } else {
                        newItem.setBackgroundResource(R.drawable.avatar_frame);
                        newItem.setShowBadge(true);
                    }
                }
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The dot is set GONE before removal, so it leaves the layout only once the animation has
        // finished.
        dot.setVisibility(View.GONE);
        parent.removeView(dot);
    }

}

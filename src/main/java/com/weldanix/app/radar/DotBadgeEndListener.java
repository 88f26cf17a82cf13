/*
 * Runs when a dot's animation ends and updates the group of dots stored in its clock-direction
 * tag. When the group's first dot has a picture, it gets a count badge capped at "99+" and a frame
 * if the group has several members, and the animated dot jumps to that dot's position. Finally the
 * animated dot is shown or hidden according to moveCloser.
 */
package com.weldanix.app.radar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.weldanix.app.R;
import com.weldanix.app.radar.domain.radar.Dot;

import java.util.List;

final class DotBadgeEndListener extends AnimatorListenerAdapter {

    final RadarFragment fragment;

    DotBadgeEndListener(RadarFragment fragment, Dot dot, boolean moveCloser) {
        super();
        this.fragment = fragment;
        this.dot = dot;
        this.moveCloser = moveCloser;
    }

    private final Dot dot;
    private final boolean moveCloser;

    @Override
    public final void onAnimationEnd(Animator animation) {
        List<Dot> angleItems = (List<Dot>) dot.getTag(R.id.dots_in_the_oclock_direction_tag);
        if (angleItems != null && !angleItems.isEmpty()) {
            Dot newItem = angleItems.get(0);
            if (newItem.isWithPicture()) {
                // For example, a size of 1 sets the text "1" but keeps the badge hidden with no
                // frame, while a size of 150 shows "99+" with the frame.
                int size = angleItems.size();
                if (size > 1) {
                    newItem.setBackgroundResource(R.drawable.avatar_frame);
                }
                newItem.setBadgeText(size > 99 ? "99+" : String.valueOf(size));
                newItem.setShowBadge(size > 1);
                dot.setX(newItem.getX());
                dot.setY(newItem.getY());
            }
        }
        // This runs even when the tag list is missing or empty, so visibility always follows
        // moveCloser.
        dot.setVisibility(moveCloser ? View.VISIBLE : View.INVISIBLE);
    }

}

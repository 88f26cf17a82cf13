/*
 * When the popup it is attached to closes, deselects each dot in the fragment's selectedDots and
 * empties that list, so the next selection starts from nothing.
 */
package com.weldanix.app.radar;

import android.widget.PopupWindow;

import com.weldanix.app.radar.domain.radar.Dot;

import java.util.Iterator;

final class RadarPopupDismissListener implements PopupWindow.OnDismissListener {

    final RadarFragment owner;

    RadarPopupDismissListener(RadarFragment radarFragment) {
        super();
        this.owner = radarFragment;
    }

    @Override
    public final void onDismiss() {
        Iterator iterator = owner.selectedDots.iterator();
        while (iterator.hasNext()) {
            Dot dot = (Dot) iterator.next();
            dot.setSelected(false);
            // Removing through the iterator empties the list in the same pass without a
            // ConcurrentModificationException.
            iterator.remove();
        }

    }

}

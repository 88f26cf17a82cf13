/*
 * Handles a long press on a card by reading the holder's position and then returning false.
 */
package com.weldanix.app.radar.adapter;

import android.view.View;

final class InfoLongClickListener implements View.OnLongClickListener {
final InfoAdapter adapter;
private final InfoViewHolder holder;

InfoLongClickListener(InfoAdapter infoAdapter, InfoViewHolder holder2) {
    adapter = infoAdapter;
    holder = holder2;
}

public final boolean onLongClick(View v) {
    holder.getPosition();
    // Returning false tells the view system that the long press was not consumed.
    return false;
}
}

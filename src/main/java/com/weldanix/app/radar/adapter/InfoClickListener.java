/*
 * Forwards a card tap to the adapter's itemClickListener, passing the holder's position as read at
 * click time rather than at bind time.
 */
package com.weldanix.app.radar.adapter;

import android.view.View;

final class InfoClickListener implements View.OnClickListener {
final InfoAdapter adapter;
private final InfoViewHolder holder;

InfoClickListener(InfoAdapter infoAdapter, InfoViewHolder holder2) {
    adapter = infoAdapter;
    holder = holder2;
}

public final void onClick(View v) {
    int p = holder.getPosition();
    adapter.itemClickListener.onItemClick(p);
}
}

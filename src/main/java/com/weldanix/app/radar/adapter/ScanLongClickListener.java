/*
 * Handles a long press by reading the holder's position and then returning false.
 */
package com.weldanix.app.radar.adapter;

import android.view.View;

final class ScanLongClickListener implements View.OnLongClickListener {
final ScanAdapter adapter;
private final ScanViewHolder holder;

ScanLongClickListener(ScanAdapter scanAdapter, ScanViewHolder holder2) {
    adapter = scanAdapter;
    holder = holder2;
}

public final boolean onLongClick(View v) {
    holder.getPosition();
    // Returning false leaves the long press unconsumed.
    return false;
}
}

/*
 * Forwards a tap to the ScanAdapter's listener with the holder's image view and its position as
 * read at click time.
 */
package com.weldanix.app.radar.adapter;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {
final ScanAdapter adapter;
private final ScanViewHolder holder;

ScanClickListener(ScanAdapter scanAdapter, ScanViewHolder holder2) {
    adapter = scanAdapter;
    holder = holder2;
}

public final void onClick(View v) {
    int p = holder.getPosition();
    adapter.mOnItemClickListener.onItemClick(holder.iv, p);
}
}

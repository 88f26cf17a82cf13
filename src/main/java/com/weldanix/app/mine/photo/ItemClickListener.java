/*
 * Item click handler for PhotoRecyclerAdapter that reports the clicked holder's position to the
 * adapter's OnItemClickListener.
 */
package com.weldanix.app.mine.photo;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final PhotoRecyclerAdapter adapter;
    private final PhotoViewHolder holder;

    ItemClickListener(final PhotoRecyclerAdapter adapter, final PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // The position is read when the click happens, not at bind time, so it follows the
        // holder's current place in the list.
        final int position = holder.getPosition();
        adapter.listener.onItemClick(position);
    }
}

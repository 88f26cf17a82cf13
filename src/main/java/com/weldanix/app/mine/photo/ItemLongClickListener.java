/*
 * Long-click handler attached by PhotoRecyclerAdapter when a long-click listener is set. It
 * returns false, so the view does not treat the long press as handled.
 */
package com.weldanix.app.mine.photo;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final PhotoRecyclerAdapter adapter;
    private final PhotoViewHolder holder;

    ItemLongClickListener(final PhotoRecyclerAdapter adapter, final PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View view) {
        holder.getPosition();
        return false;
    }
}

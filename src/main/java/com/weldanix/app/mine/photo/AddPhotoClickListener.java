/*
 * Click handler for the grid's trailing add-photo cell; it forwards to the adapter's listener's
 * onAddClick.
 */
package com.weldanix.app.mine.photo;

import android.view.View;

final class AddPhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    private final int position;

    AddPhotoClickListener(final PhotoGridAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The listener is read at click time, so one set after binding still receives the click.
        if (adapter.listener != null) {
            adapter.listener.onAddClick();
        }
    }
}

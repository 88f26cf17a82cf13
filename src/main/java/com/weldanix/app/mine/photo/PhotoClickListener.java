/*
 * Click handler for a photo cell in PhotoGridAdapter that passes the bound photo entity to the
 * adapter's listener, if one is set.
 */
package com.weldanix.app.mine.photo;

import android.view.View;

import com.weldanix.app.mine.MineUpdatePhotoEntity;

final class PhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    private final MineUpdatePhotoEntity entity;

    PhotoClickListener(final PhotoGridAdapter adapter, final MineUpdatePhotoEntity entity) {
        this.adapter = adapter;
        // The entity is captured at bind time, so the click reports that object rather than a
        // position that a reorder could change.
        this.entity = entity;
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            adapter.listener.onClick(entity);
        }
    }
}

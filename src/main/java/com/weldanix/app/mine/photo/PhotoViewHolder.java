/*
 * Caches the item's ImageView once, when the holder is created, so binds reuse it without another
 * lookup.
 */
package com.weldanix.app.mine.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.weldanix.app.R;

final class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    public PhotoViewHolder(final View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv);
    }
}

/*
 * Holds the views of one card from item_staggered_view, so each bind reuses them instead of
 * searching the layout again.
 */
package com.weldanix.app.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.weight.SelectableRoundedImageView;

final class InfoViewHolder extends RecyclerView.ViewHolder {

  SelectableRoundedImageView avatarView;
  TextView nameView;
  TextView distanceView;

  public InfoViewHolder(View view) {
    super(view);
    nameView = (TextView) view.findViewById(R.id.tv_name);
    distanceView = (TextView) view.findViewById(R.id.tv_distance);
    avatarView = (SelectableRoundedImageView) view.findViewById(R.id.imagview);
    // The corner radius is set once when the holder is created, so a bind never has to set it
    // again.
    avatarView.setCornerRadius(8, 8);
  }

}

/*
 * Holds the name text, distance text and rounded image views from one inflated card, looked up
 * once so binding does not search again. The first two corner radii are set to 8 dp and the last
 * two to 0.
 */
package com.weldanix.app.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.weight.SelectableRoundedImageView;

class MyStaggeredViewHolder extends RecyclerView.ViewHolder {
	TextView mNameTv;
	TextView mDistanceTv;
	SelectableRoundedImageView mImg;

	public MyStaggeredViewHolder(View itemView) {
		super(itemView);
		mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
		mDistanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
		mImg = (SelectableRoundedImageView) itemView.findViewById(R.id.imagview);
		mImg.setCornerRadiiDP(8, 8, 0, 0);
	}

}

package com.weldanix.app.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.app.R;

final class ScanViewHolder extends RecyclerView.ViewHolder {

	TextView titleView;
	ImageView iconView;

	/**
	 * Looks up the item_scan_select_view children once per holder, so binds skip findViewById.
	 */
	public ScanViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.textView);
		iconView = (ImageView) itemView.findViewById(R.id.imageView);
	}
}

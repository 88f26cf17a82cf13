/*
 * Caches one row's text view and image view, found by id when the holder is created, so binds can
 * reuse them.
 */
package com.weldanix.app.radar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.app.R;

final class ScanViewHolder extends RecyclerView.ViewHolder {

	TextView tv;
	ImageView iv;

	public ScanViewHolder(View itemView) {
		super(itemView);
		tv = (TextView) itemView.findViewById(R.id.textView);
		iv = (ImageView) itemView.findViewById(R.id.imageView);
	}
}

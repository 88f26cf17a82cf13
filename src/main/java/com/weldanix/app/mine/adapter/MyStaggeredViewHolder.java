/*
 * Looks up the ImageView with id iv once, when the holder is built, for PhotoAdapter to bind.
 */
package com.weldanix.app.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.weldanix.app.R;

class MyStaggeredViewHolder extends RecyclerView.ViewHolder {  

	ImageView mImg;
	
	public MyStaggeredViewHolder(View itemView) {  
        super(itemView);  
        mImg = (ImageView) itemView.findViewById(R.id.iv);
    } 
}

/*
 * A RelativeLayout page that inflates navigation_page into itself and fills its image, title and
 * content views from the constructor arguments.
 */
package com.weldanix.app.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

public class NavigationLayout extends RelativeLayout {
	
	private RelativeLayout layout;
	private ImageView iv;
	private RelativeLayout mBg;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public NavigationLayout(Context context, int resId, String title,
			String cotent) {
		super(context);
		// With a non-null root, inflate attaches the views to this and returns this, so layout is
		// this view itself.
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.navigation_page, this);
		
		mBg = (RelativeLayout) layout.findViewById(R.id.global_view);
		
		iv = (ImageView) layout.findViewById(R.id.phone_content);
		iv.setImageResource(resId);

		TextView tv2 = (TextView) layout.findViewById(R.id.title);
		tv2.setText(title);

		TextView tv3 = (TextView) layout.findViewById(R.id.content);
		tv3.setText(cotent);
		
		FontUtils.setTextFont(context,tv2,tv3);

	}

	public ImageView getIv() {
		return iv;
	}

	/**
	 * Only replaces the stored reference; the image shown in the layout is not changed.
	 */
	public void setIv(ImageView iv) {
		this.iv = iv;
	}

	public RelativeLayout getmBg() {
		return mBg;
	}

	public void setmBg(RelativeLayout mBg) {
		this.mBg = mBg;
	}

	

}

/*
 * A labelled row that inflates item_edit_view into itself and shows a description, a value text
 * with an optional hint, and an arrow icon whose visibility the caller chooses.
 */
package com.weldanix.app.mine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

@SuppressLint("ResourceAsColor")
public class EditItemLayout extends LinearLayout {

	private TextView mInfoTv;
	private Context mContext;
	private ImageView arrow;

	public EditItemLayout(Context context, String desc, boolean isShow, String... hint) {
		super(context);

		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_edit_view, this);

		TextView descTv = (TextView) view.findViewById(R.id.desc);
		descTv.setText(desc);

		mInfoTv = (TextView) view.findViewById(R.id.info);
		arrow = (ImageView) view.findViewById(R.id.arrows);

		// Only the first hint is used; any further varargs are ignored.
		if (hint.length > 0) {
			mInfoTv.setHint(hint[0]);
		}

		// 右侧箭头标志
		ImageView arrowsIv = (ImageView) view.findViewById(R.id.arrows);
		// This is the same R.id.arrows view held in the arrow field, so setArrowVisable later
		// toggles this icon.
		arrowsIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
		
		FontUtils.setTextFont(context, descTv, mInfoTv);
	}

	public void setValue(String value) {
		mInfoTv.setText(value);
	}
	
	public void setTextViewColor(int colorId){
		// colorId is a color resource id, resolved here through the context's resources.
		mInfoTv.setTextColor(mContext.getResources().getColor(colorId));
	}
	
	public void setSingleLine(boolean isSingleLine){
		if(isSingleLine){
			mInfoTv.setSingleLine(true);
		}else{
			mInfoTv.setSingleLine(false);
		}
	}

	public String getValue() {
		// Returns trimmed text, so "  abc " reads back as "abc".
		return mInfoTv.getText().toString().trim();
	}
	
	public void setArrowVisable(boolean visable){
		if(arrow != null){
			arrow.setVisibility(visable ? View.VISIBLE : View.GONE);
		}
	}

}

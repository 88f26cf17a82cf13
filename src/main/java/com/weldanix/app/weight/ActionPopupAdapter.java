/*
 * Turns the items list of a TitlePopupWindow into rows of a list, one TextView per item. It keeps
 * no copy: count, items and text are read from the popup's list each time, using the popup's
 * context to build views.
 */
package com.weldanix.app.weight;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldanix.app.tools.DensityUtils;

/**
 * The rows of a TitlePopupWindow: one white centred TextView per item.
 */
public class ActionPopupAdapter extends BaseAdapter {

	private final TitlePopupWindow popup;

	public ActionPopupAdapter(TitlePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return popup.items.size();
	}

	@Override
	public Object getItem(int position) {
		return popup.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Casting convertView is sound because the rows handed back for reuse are the TextViews
		// this adapter made.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(popup.context);
			// Styling runs only when a row is created; a reused row keeps it and only its text
			// changes. At density 3, 20 dp and 12 dp give 60 px and 36 px of padding.
			int horizontal = DensityUtils.dip2px(popup.context, 20);
			int vertical = DensityUtils.dip2px(popup.context, 12);
			textView.setPadding(horizontal, vertical, horizontal, vertical);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextColor(0xFFFFFFFF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		textView.setText(popup.items.get(position).text);
		return textView;
	}
}

package com.weldanix.app.weight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu under the title bar: a list of text items. The caller positions it (see
 * TitlePopup.show): it reads the anchor into location and anchorRect, sets listView's adapter to an
 * ActionPopupAdapter when itemsChanged, and shows it at (screenWidth - 10 - getWidth() / 2,
 * anchorRect.bottom) with popupGravity. A tap on an item closes the popup and tells listener.
 */
public class TitlePopupWindow extends PopupWindow {

	public interface ItemSelectListener {
		void onItemSelected(int position);
	}

	public ItemSelectListener listener;
	/** The anchor's screen position, written by the caller before showing. */
	public final int[] location = new int[2];
	/** The anchor's screen bounds. */
	public final Rect anchorRect = new Rect();
	/** True when items were added since the adapter was last set. */
	public boolean itemsChanged;
	public final ListView listView;
	public final int popupGravity = Gravity.NO_GRAVITY;
	public final int screenWidth;

	final List<TextHolder> items = new ArrayList<TextHolder>();
	final Context context;

	public TitlePopupWindow(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected TitlePopupWindow(Context context, int width, int height) {
		super(context);
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xEE333333));

		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(0x33FFFFFF));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
		setContentView(listView);
	}

	public void addItem(TextHolder item) {
		if (item != null) {
			items.add(item);
			itemsChanged = true;
		}
	}
}

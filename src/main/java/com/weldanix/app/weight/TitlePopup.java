/*
 * Keeps the ActionItems in a list parallel to the parent's TextHolder items, so a row position
 * from the parent's listView maps straight to its ActionItem. setItemOnClickListener wraps the
 * caller's listener as the parent's ItemSelectListener. show rebuilds the adapter only after items
 * change, then places the popup.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A TitlePopupWindow built from ActionItems, shown under an anchor view.
 */
public class TitlePopup extends TitlePopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private static final int LIST_PADDING = 10;

	private final List<ActionItem> actions = new ArrayList<ActionItem>();

	public TitlePopup(Context context, int width, int height) {
		super(context, width, height);
	}

	public void addAction(ActionItem action) {
		// Null actions go into neither list, which keeps the indexes aligned.
		if (action != null) {
			actions.add(action);
			addItem(new TextHolder(action.mTitle));
		}
	}

	public void setItemOnClickListener(final OnItemOnClickListener onItemOnClickListener) {
		// Replaces any listener set earlier.
		listener = new ItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				if (onItemOnClickListener != null) {
					onItemOnClickListener.onItemClick(actions.get(position), position);
				}
			}
		};
	}

	/** Shows the popup at the right edge of the screen, just below anchor. */
	public void show(View anchor) {
		anchor.getLocationOnScreen(location);
		anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		if (itemsChanged) {
			itemsChanged = false;
			// A new ActionPopupAdapter over this popup is made only after addAction.
			listView.setAdapter(new ActionPopupAdapter(this));
		}
		// On a 1080 px screen with a 300 px wide popup, x = 1080 - 10 - 150 = 920; y is the
		// anchor's bottom edge on screen.
		showAtLocation(anchor, popupGravity, screenWidth - LIST_PADDING - getWidth() / 2, anchorRect.bottom);
	}
}

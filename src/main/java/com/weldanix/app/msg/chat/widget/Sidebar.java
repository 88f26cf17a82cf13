/*
 * Draws a fixed column of index labels down the view and scrolls an attached ListView while a
 * finger is down or moving on it. The touch y is mapped to a label, and the list jumps to the
 * first row of the section with the same text in its adapter. Drawing and hit-testing split the
 * height into the same equal bands, one per label. With no list set, or when the adapter (after
 * unwrapping any header/footer wrapper) is not a SectionIndexer, a touch only tints the
 * background.
 */
package com.weldanix.app.msg.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index beside a contact list: touching a letter scrolls the list to the first row of
 * that section (the list's adapter is a SectionIndexer whose sections are these letters).
 */
public class Sidebar extends View {
	/**
	 * Order matters: band i of the view belongs to entry i, and an entry is matched to the
	 * adapter's sections by comparing its text with each section's string form.
	 */
	private static final String[] SECTIONS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint;
	private ListView listView;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				context.getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label's baseline sits a quarter band above the band's bottom: a 580 px view with 29
		// labels has 20 px bands, so label 0 is drawn at y 15 and label 1 at y 35.
		float height = (float) getHeight() / SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				// Returning true for DOWN keeps the later MOVE and UP events coming to this view;
				// the tint stays while the finger is down and is cleared on UP or CANCEL.
				setBackgroundColor(Color.parseColor("#33000000"));
				scrollToSection(sectionAt(event.getY()));
				return true;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				setBackgroundColor(Color.TRANSPARENT);
				return true;
			default :
				return super.onTouchEvent(event);
		}
	}

	private int sectionAt(float y) {
		// Clamped because a moving finger can leave the view: with 20 px bands, y = -30 gives
		// -1.5, which truncates to -1 and is raised to 0, and any y past the bottom gives the last
		// label.
		int index = (int) (y / ((float) getHeight() / SECTIONS.length));
		return Math.max(0, Math.min(SECTIONS.length - 1, index));
	}

	private void scrollToSection(int index) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// A list with header or footer views wraps its adapter, so the SectionIndexer is looked
		// for in the wrapped adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		if (sections == null) {
			return;
		}
		String letter = SECTIONS[index];
		// Searched from the end, so if the adapter repeats a section text the last match wins; a
		// label with no matching section leaves the list where it is.
		for (int i = sections.length - 1; i >= 0; i--) {
			if (letter.equals(String.valueOf(sections[i]))) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}

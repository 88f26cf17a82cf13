/*
 * Adds load-more to a SwipeRefreshLayout by watching both touches and list scrolling.
 * dispatchTouchEvent records where a gesture started and where it is now. On release, and on each
 * scroll callback from the ListView found at first layout, canLoad checks four things: no load or
 * refresh is running, the finger has moved up by at least the touch slop, and the last row is
 * visible. load then shows the footer and calls the listener. The caller ends the cycle with
 * setLoading(false), which also clears the recorded gesture.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldanix.app.tools.DensityUtils;

/**
 * A SwipeRefreshLayout that also loads more: when the user pulls its ListView child up past the
 * last row, OnLoadListener.onLoad runs and a "loading" footer shows until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * The smallest upward travel, in pixels, that counts as a pull.
	 */
	private final int touchSlop;
	private ListView listView;
	private View footerView;
	private OnLoadListener onLoadListener;
	/**
	 * Blocks new loads from the moment load starts until setLoading(false).
	 */
	private boolean loading;
	/**
	 * Tracks whether the footer is attached, so it is neither added twice nor removed when absent.
	 */
	private boolean footerShown;
	/**
	 * Raw screen Y of the gesture's start; downY - lastY is how far the finger has moved up.
	 */
	private float downY;
	private float lastY;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** Shows or hides the loading footer; while loading, no further load starts. */
	public void setLoading(boolean loading) {
		this.loading = loading;
		// Before the first layout finds the list, only the flag is stored and no footer is added.
		if (listView == null) {
			return;
		}
		if (loading) {
			if (!footerShown) {
				// Passing false makes the footer not selectable, so tapping it does nothing as a
				// row.
				listView.addFooterView(getFooterView(), null, false);
				footerShown = true;
			}
		} else {
			if (footerShown) {
				listView.removeFooterView(getFooterView());
				footerShown = false;
			}
			// Zeroing both stops the rest of this gesture from starting another load: a later move
			// sets lastY above 0, so downY - lastY turns negative.
			downY = 0;
			lastY = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The list is looked up once and is the first ListView child. Setting this layout as its
		// scroll listener replaces any scroll listener set before.
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					listView = (ListView) child;
					listView.setOnScrollListener(this);
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates stay comparable while the list scrolls under the finger.
			downY = event.getRawY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A pull that ends on the last row loads even if no scroll callback followed it.
			if (canLoad()) {
				load();
			}
			break;
		default:
			break;
		}
		// Every event still reaches SwipeRefreshLayout, so pull-to-refresh keeps working.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs while the list moves, so an upward pull that scrolls onto the last row loads at
		// once.
		if (canLoad()) {
			load();
		}
	}

	private boolean canLoad() {
		// With a touchSlop of 16 px, downY 900 and lastY 850 give 50 ≥ 16, so a 50 px pull up on
		// the last row qualifies.
		return !loading && !isRefreshing() && downY - lastY >= touchSlop && isAtLastRow();
	}

	private boolean isAtLastRow() {
		if (listView == null) {
			return false;
		}
		ListAdapter adapter = listView.getAdapter();
		// With 10 rows the last visible position must be 9; an empty adapter or a missing adapter
		// never loads.
		return adapter != null && adapter.getCount() > 0
				&& listView.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private void load() {
		if (onLoadListener != null) {
			// The flag is set before the callback, so a listener that calls setLoading(false) at
			// once is not overwritten afterwards.
			setLoading(true);
			onLoadListener.onLoad();
		}
	}

	private View getFooterView() {
		// Built on first use and kept, so removeFooterView gets the same instance that was added.
		if (footerView == null) {
			LinearLayout footer = new LinearLayout(getContext());
			footer.setGravity(Gravity.CENTER);
			int padding = DensityUtils.dip2px(getContext(), 10);
			footer.setPadding(padding, padding, padding, padding);
			ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			footer.addView(progress);
			TextView text = new TextView(getContext());
			text.setText("正在加载...");
			text.setPadding(padding, 0, 0, 0);
			footer.addView(text);
			footerView = footer;
		}
		return footerView;
	}
}

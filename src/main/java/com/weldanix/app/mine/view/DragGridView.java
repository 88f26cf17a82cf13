/*
 * Tracks each gesture in dispatchTouchEvent. A press on a movable cell schedules
 * mLongClickRunnable after one second, and moving past the touch slop or lifting the finger
 * cancels it. When it fires, startDrag copies the cell into a translucent, untouchable overlay
 * window and asks the adapter to hide the real cell. While isDrag is set, every event is consumed:
 * a move repositions the overlay and reorders items as the finger crosses cells, and lifting or
 * cancelling removes the overlay. mDragPosition follows the dragged item's current position
 * through each swap.
 */
package com.weldanix.app.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * A GridView whose cells can be dragged: a long press picks a cell up, moving over another cell
 * moves the item there (the adapter, a {@link DragGridBaseAdapter}, reorders its data), and
 * lifting the finger drops it. The last cell is the grid's add cell and is neither picked up nor
 * a drop target.
 */
public class DragGridView extends GridView {

	/**
	 * How long a press must be held before the cell is picked up.
	 */
	private static final long DRAG_RESPONSE_MS = 1000;

	/**
	 * Runs on the main looper, so startDrag can touch views and the window manager.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final WindowManager mWindowManager;
	private final int mTouchSlop;

	private DragGridBaseAdapter mDragAdapter;
	private boolean isDrag = false;
	/**
	 * The adapter position the dragged item has now; swapTo updates it after each reorder.
	 */
	private int mDragPosition = INVALID_POSITION;
	private int mDownX, mDownY;
	/**
	 * The finger's offset inside the picked-up cell, so the overlay keeps the same spot under the
	 * finger.
	 */
	private int mOffsetX, mOffsetY;
	private ImageView mDragImageView;
	private WindowManager.LayoutParams mWindowLayoutParams;

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// With any other adapter mDragAdapter is null, and ACTION_DOWN never schedules a drag.
		if (adapter instanceof DragGridBaseAdapter) {
			mDragAdapter = (DragGridBaseAdapter) adapter;
		} else {
			mDragAdapter = null;
		}
	}

	/** Positions that can be dragged or dropped on: every cell but the last (the add cell). */
	private boolean isMovable(int position) {
		// For example, with 5 items (4 photos and the add cell), positions 0 to 3 are movable and
		// 4 is not. INVALID_POSITION, which pointToPosition returns for a gap, is excluded.
		return position != INVALID_POSITION && getAdapter() != null
				&& position < getAdapter().getCount() - 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// While dragging, events are not passed to super, so the grid neither scrolls nor clicks.
		if (isDrag) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				moveDragImage(x, y);
				// pointToPosition can return INVALID_POSITION over a gap; swapTo rejects it.
				swapTo(pointToPosition(x, y));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDragPosition = pointToPosition(x, y);
			// Drops any callback still pending from an earlier gesture before a new one may be
			// scheduled.
			mHandler.removeCallbacks(mLongClickRunnable);
			if (mDragAdapter != null && isMovable(mDragPosition)) {
				mHandler.postDelayed(mLongClickRunnable, DRAG_RESPONSE_MS);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// The child index is the adapter position minus the first visible position. The result is
		// null if the cell has scrolled off, and then no drag starts.
		View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (cell == null) {
			return;
		}
		isDrag = true;
		// The cell under the finger no longer gets this gesture (no click when it ends).
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		// Sent to super directly: isDrag is already true, so this class's own dispatch would
		// consume the event.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();

		// Both the touch point and the cell edges are in the grid's coordinates.
		mOffsetX = mDownX - cell.getLeft();
		mOffsetY = mDownY - cell.getTop();
		createDragImage(cell);
		mDragAdapter.setHideItem(mDragPosition);
	}

	private void createDragImage(View cell) {
		// For a zero-size cell no overlay is made. The drag still runs, and moveDragImage and
		// stopDrag check for the missing view.
		if (cell.getWidth() <= 0 || cell.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		int[] location = new int[2];
		getLocationOnScreen(location);
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The grid's screen origin plus the touch point minus the offset gives the cell's corner
		// on screen. For example, grid at (0,300), touch at (150,120), cell at (120,100): the
		// overlay goes to (120,400).
		mWindowLayoutParams.x = location[0] + mDownX - mOffsetX;
		mWindowLayoutParams.y = location[1] + mDownY - mOffsetY;
		mWindowLayoutParams.alpha = 0.6f;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable, so events keep reaching the grid under the overlay.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mDragImageView = new ImageView(getContext());
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	}

	private void moveDragImage(int x, int y) {
		if (mDragImageView == null) {
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		mWindowLayoutParams.x = location[0] + x - mOffsetX;
		mWindowLayoutParams.y = location[1] + y - mOffsetY;
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
	}

	private void swapTo(int position) {
		if (position == mDragPosition || !isMovable(position)) {
			return;
		}
		// The item now sits at the new position, so that cell is the one hidden. For example,
		// dragging from 1 to 3 calls reorderItems(1,3), then mDragPosition becomes 3 and cell 3 is
		// hidden.
		mDragAdapter.reorderItems(mDragPosition, position);
		mDragPosition = position;
		mDragAdapter.setHideItem(position);
	}

	private void stopDrag() {
		isDrag = false;
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
		// setHideItem is given INVALID_POSITION, so no valid position is marked hidden.
		mDragAdapter.setHideItem(INVALID_POSITION);
		mDragPosition = INVALID_POSITION;
	}
}

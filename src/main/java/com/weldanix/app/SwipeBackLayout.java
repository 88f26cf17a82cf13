package com.weldanix.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The root SwipeBackActivity puts around its window content: dragging the content to the right
 * moves it along, and letting go past half the width slides it out and finishes activity (short
 * of that it slides back). Only a mainly horizontal drag to the right is taken from the children.
 */
public class SwipeBackLayout extends FrameLayout {

	private static final int ANIMATION_MS = 200;

	/** The activity finished by a completed swipe. */
	public Activity activity;

	private final int touchSlop;
	private View contentView;
	private float downX;
	private float downY;
	private boolean dragging;
	private boolean finishing;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The view that moves with the finger (the activity's former decor child). */
	public void setContentView(View view) {
		contentView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (contentView == null || finishing) {
			return super.onInterceptTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = Math.abs(event.getRawY() - downY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (contentView == null || finishing) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			if (!dragging && dx > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				contentView.setTranslationX(Math.max(0f, dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (contentView.getTranslationX() > getWidth() / 2f) {
					slideOut();
				} else {
					contentView.animate().translationX(0f).setDuration(ANIMATION_MS).start();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void slideOut() {
		finishing = true;
		contentView.animate().translationX(getWidth()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			}
		}).start();
	}
}

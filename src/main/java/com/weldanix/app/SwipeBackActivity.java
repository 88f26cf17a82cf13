/*
 * A base activity that moves the window's content into a SwipeBackLayout inflated from
 * R.layout.base and adds slide animations. onCreate takes the decor view's first child, gives it
 * the theme's window background, reparents it into the layout, and puts the layout back under the
 * decor view. startActivity and onBackPressed then set the matching enter and exit transitions.
 */
package com.weldanix.app;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class SwipeBackActivity extends BaseActivity {

	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
		swipeBackLayout.activity = this;

		// 从主题文件中获取窗口背景色
		TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		// 0 is returned when the theme defines no windowBackground resource. recycle returns the
		// TypedArray for reuse, so a must not be used afterward.
		int windowBackground = a.getResourceId(0, 0);
		a.recycle();

		// 获得Activity根视图
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundResource(windowBackground);
		// The child must be removed from decor before addView, because a View can have only one
		// parent; adding it first would throw IllegalStateException.
		decor.removeView(decorChild);
		swipeBackLayout.addView(decorChild);
		swipeBackLayout.setContentView(decorChild);
		decor.addView(swipeBackLayout);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition has to follow the start call to affect it, so every launch
		// from a subclass slides in from the right.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

}

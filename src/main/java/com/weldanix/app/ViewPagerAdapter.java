/*
 * A PagerAdapter over a fixed list of views, one page per list entry. instantiateItem adds the
 * page's view to the ViewPager and returns that view as the page key, destroyItem removes it
 * again, and isViewFromObject matches pages by identity.
 */
package com.weldanix.app;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		// A null list yields zero pages rather than an exception.
		return views != null ? views.size() : 0;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// Returning the view itself makes it the key later passed to destroyItem and
		// isViewFromObject.
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		// This works by identity because each page key is the page's own View.
		return container == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

}

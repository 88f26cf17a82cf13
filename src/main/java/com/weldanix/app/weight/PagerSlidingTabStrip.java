/*
 * Draws a tab row that tracks a ViewPager. setViewPager registers a PageListener and builds the
 * tabs. The listener's onPageScrolled writes currentPosition and currentPositionOffset, and onDraw
 * reads them to slide the indicator between neighbouring tabs. onPageSelected recolours the
 * titles, and the idle scroll state snaps the strip to the current tab. setViewPager must run
 * before anything else here that reads pager, since building the tabs and colouring them both go
 * through it.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.DensityUtils;

/**
 * A row of tab titles bound to a ViewPager: one TextView per page (its page title), sharing the
 * width equally. Tapping a tab shows its page, and a line under the tabs follows the pager as it
 * scrolls; the current tab's title is coloured.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds one TextView per adapter page, in page order, so a child's index equals its page
	 * position; onDraw and scrollToChild rely on that.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;
	private final int selectedColor;
	/**
	 * Opaque grey for the titles of pages that are not current.
	 */
	private final int normalColor = 0xFF666666;

	private ViewPager pager;
	/**
	 * The page the indicator starts from and how far (0 up to but not including 1) the pager has
	 * scrolled towards the next page, as the pager reports them.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width so the zero-width, equal-weight tabs fill
		// it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and then the indicator would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Indicator thickness: 2 dp converted to pixels.
		indicatorHeight = DensityUtils.dip2px(context, 2);
		selectedColor = context.getResources().getColor(R.color.title_bar_color);
		indicatorPaint.setColor(selectedColor);
	}

	/** Builds one tab per page of the pager's adapter (which must already be set). */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// notifyDataSetChanged reads the adapter's count and titles, so a pager without an adapter
		// is rejected.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// The listener keeps the indicator and the title colours in step with later swipes and
		// taps.
		pager.addOnPageChangeListener(new PageListener());
		// The indicator starts under the pager's current page, with no partial scroll.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Rebuilding from scratch keeps each child's index equal to its page position.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = DensityUtils.dip2px(getContext(), 12);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener captures its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, padding, padding, padding);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the width equally: 4 pages on a 1080 px strip give 270
			// px each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabColors();
	}

	private void updateTabColors() {
		// The current page's title gets selectedColor, which is the title bar colour; every other
		// title is grey.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedColor : normalColor);
		}
	}

	/**
	 * With no tabs built yet there is no child to scroll to.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// The tab's left edge plus offset: tab 2 at left 540 with offset 135 scrolls to 675.
		int scrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		smoothScrollTo(scrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isInEditMode skips drawing in the layout editor.
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// While the pager is between two pages, each edge moves linearly from the current tab
		// towards the next one.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Current tab spans 0..270, next 270..540, offset 0.5: left = 0.5*270 + 0.5*0 = 135,
			// right = 0.5*540 + 0.5*270 = 405.
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		// A bar indicatorHeight pixels tall along the strip's bottom edge.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private final class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page whose left part is on screen, and positionOffset is how far the
			// next page has come in.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// getChildAt answers null for an index that has no tab.
			if (tab != null) {
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			// Redraws so onDraw moves the indicator to the new offset.
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Only the colours change on selection; the indicator follows onPageScrolled.
			updateTabColors();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the swipe settles, the strip scrolls to the current tab with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}
}

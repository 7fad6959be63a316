/*
 * Builds one TextView tab per page in a LinearLayout inside the scroll view, and draws the
 * indicator, underline and dividers itself in onDraw. setViewPager takes over the pager's
 * page-change listener. The scroll callbacks set current and offset and pass each event on to
 * delegate. Text-related setters restyle the tabs through updateTabs; setters for drawn parts only
 * ask for a redraw.
 */
package com.example.truelike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, a title each: a tap shows its page, and an indicator under the
 * current tab follows the pages as they scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * current is the tab the indicator starts from; offset, from 0 up to below 1, is how far the
	 * indicator has moved toward the next tab.
	 */
	private int current = 0;
	private float offset = 0;

	private boolean shouldExpand = false;
	private int dividerColor = 0x1A000000;
	private int underlineColor = 0x1A000000;
	/**
	 * All heights and the text size are in pixels.
	 */
	private int underlineHeight = 2;
	private int indicatorColor = 0xFF666666;
	private int indicatorHeight = 8;
	private int textSize = 24;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackground = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower than it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this turns it back on so that the indicator is
		// drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes a tab for each page of the pager. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager, so other listeners must go through
		// setOnPageChangeListener. The pager must already have its adapter when this is called.
		pager.setOnPageChangeListener(this);
		// Calling this again rebuilds the tabs, for example after the page count changes.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		current = pager.getCurrentItem();
		updateTabs();
	}

	/** The listener that the page changes are handed on to. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand, every tab gets width 0 and weight 1, so the tabs share the width
			// equally. Otherwise each tab is as wide as its text plus 24 px padding on each side.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setBackgroundResource(tabBackground);
			// The size is in pixels, so the user's font scale does not change it.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == current ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0)
			return;
		int height = getHeight();
		View tab = tabsContainer.getChildAt(current);
		float left = tab.getLeft(), right = tab.getRight();
		// Between pages, the indicator slides toward the next tab. For example, from a tab
		// spanning 0 to 100 toward one spanning 100 to 250, an offset of 0.4 gives 40 to 160.
		if (offset > 0 && current + 1 < count) {
			View next = tabsContainer.getChildAt(current + 1);
			left += offset * (next.getLeft() - left);
			right += offset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// The underline spans the container's width, which can be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// count tabs give count minus 1 dividers, each at a tab's right edge, from a quarter to
		// three quarters of the height in integer pixels: a height of 80 draws from 20 to 60.
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, height / 4, x, height * 3 / 4, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While scrolling only the indicator moves; the text colours change in onPageSelected.
		current = position;
		offset = positionOffset;
		invalidate();
		if (delegate != null)
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		updateTabs();
		if (delegate != null)
			delegate.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null)
			delegate.onPageScrollStateChanged(state);
	}

	/**
	 * Changes the tab layout params, so the tabs are restyled.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	/**
	 * Drawn parts are read in onDraw, so a redraw is enough.
	 */
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Applied to each tab at once, in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabs();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabs();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabs();
	}
}

package com.obbenix.historyscreen_helperclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle. A tap on a
 * tab shows its page, and a line under the tabs follows the pager as it is swiped. The strip is
 * the pager's OnPageChangeListener, so nothing else should set one on that pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/* The page the pager shows; kept up to date as pages are selected. */
	public int currentPosition = 0;

	private LinearLayout tabsContainer;
	private ViewPager pager;

	/* Where the pager is scrolled to: page scrolledPosition plus scrolledOffset of the next. */
	private int scrolledPosition = 0;
	private float scrolledOffset = 0f;

	private Paint indicatorPaint;
	private int indicatorHeight;
	private int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(Color.WHITE);
	}

	/**
	 * Builds the tabs from the pager's adapter and starts following the pager. The adapter must
	 * be set on the pager first.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/** Colour of the line under the current tab. */
	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		scrolledPosition = currentPosition;
		scrolledOffset = 0f;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextColor(Color.WHITE);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Equal shares of the width; a strip too narrow for them scrolls instead.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	/** The tab of the current page in bold, the others plain. */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTypeface(null, i == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/** Keeps the tab under the line in view when the tabs are wider than the strip. */
	private void scrollToChild(int position, float offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		int x = tab.getLeft() + (int) (offset * tab.getWidth());
		scrollTo(Math.max(0, x - (getWidth() - tab.getWidth()) / 2), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0
				|| scrolledPosition >= tabsContainer.getChildCount()) {
			return;
		}
		// The line runs under the current tab, sliding towards the next one as the pager moves.
		View currentTab = tabsContainer.getChildAt(scrolledPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (scrolledOffset > 0f && scrolledPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(scrolledPosition + 1);
			lineLeft = scrolledOffset * nextTab.getLeft() + (1f - scrolledOffset) * lineLeft;
			lineRight = scrolledOffset * nextTab.getRight() + (1f - scrolledOffset) * lineRight;
		}
		int height = getHeight();
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scrolledPosition = position;
			scrolledOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
		}

		public void onPageSelected(int position) {
			currentPosition = position;
			updateTabStyles();
			// A page chosen without a swipe (a tab tap, setCurrentItem) may not scroll the line.
			if (scrolledOffset == 0f) {
				scrolledPosition = position;
				invalidate();
			}
		}

		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrolledPosition = pager.getCurrentItem();
				scrolledOffset = 0f;
				scrollToChild(scrolledPosition, 0f);
				invalidate();
			}
		}
	}
}

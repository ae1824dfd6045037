package com.velsario.viewpagertransformations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A ViewPager that moves on to the next page by itself every few seconds, back to the first after
 * the last, and can give its pages a PageTransformer effect while they scroll.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Changes how a page looks from where it stands while the pager scrolls. */
	public interface PageTransformer {
		/**
		 * @param page the page's view
		 * @param position where the page stands against the shown one: 0 shown, -1 one page
		 *            to the left, 1 one page to the right, fractions while scrolling
		 */
		void transformPage(View page, float position);
	}

	/* Time each page stays before the next one is shown. */
	private static final long INTERVAL = 4000;

	/**
	 * Bound to the main looper, so setCurrentItem in scrollTask always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScrolling = false;
	private PageTransformer pageTransformer;
	private boolean reverseDrawingOrder;

	private final Runnable scrollTask = new Runnable() {
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Wraps after the last page: with 3 pages, current item 2 gives next 3, which
				// becomes 0.
				if (next >= getAdapter().getCount()) {
					next = 0;
				}
				setCurrentItem(next, true);
			}
			// Reposts even with fewer than two pages, so the loop keeps running and picks up pages
			// added later.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	/** Starts turning the pages; it stops while the pager is off the window. */
	public void startAutoScroll() {
		autoScrolling = true;
		// Removing first keeps repeated calls from stacking two loops that would turn pages twice
		// per interval.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	/**
	 * Sets the effect given to the pages as they scroll.
	 *
	 * @param reverseDrawingOrder true to draw the pages from the last to the first, so a page
	 *            is drawn over the one to its right
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		this.pageTransformer = transformer;
		this.reverseDrawingOrder = reverseDrawingOrder;
		// Custom drawing order is on only while a transformer is set, so getChildDrawingOrder is
		// used only then.
		setChildrenDrawingOrderEnabled(transformer != null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if startAutoScroll was called; the first turn after reattaching waits a
		// full INTERVAL.
		if (autoScrolling) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so an off-window pager is not scrolled and the handler no longer holds
		// this view.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (pageTransformer == null) {
			return;
		}
		int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// The width is zero before the first layout; returning here avoids dividing by zero.
		if (clientWidth <= 0) {
			return;
		}
		int scrollX = getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Decor views are not pages, so they get no transform.
			if (lp.isDecor) {
				continue;
			}
			// Example: client width 1000, left padding 0, scrollX 1000 and child left 2000 give
			// 1.0, one page to the right.
			float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / clientWidth;
			pageTransformer.transformPage(child, transformPos);
		}
	}

	/** Draws the pages in the order of where they stand, left to right or the reverse. */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Rebuilt on every call, once per child per draw.
		int[] order = new int[childCount];
		for (int k = 0; k < childCount; k++) {
			order[k] = k;
		}
		// A small insertion sort on the pages' left edges; a pager holds only a few pages.
		for (int k = 1; k < childCount; k++) {
			int index = order[k];
			int j = k - 1;
			while (j >= 0 && comesAfter(order[j], index)) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = index;
		}
		return order[i];
	}

	private boolean comesAfter(int first, int second) {
		int firstLeft = getChildAt(first).getLeft();
		int secondLeft = getChildAt(second).getLeft();
		// Strict comparisons leave children with equal left edges in their index order.
		return reverseDrawingOrder ? firstLeft < secondLeft : firstLeft > secondLeft;
	}
}

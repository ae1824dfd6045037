/*
 * Stand-in for SlidingMenu of the SlidingMenu library, which no registry serves. A small working
 * version: the menu panel lies behind the content; toggle() shows the panel and moves the content
 * right, or hides the panel and moves the content back, and tells the open/close listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Share of the width the content moves right by while the menu shows. */
	private static final float MENU_SHARE = 0.8f;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private View menu;
	private View content;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Sets the left panel. It lies behind the content and starts hidden. */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		addView(menu, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Sets the content, which lies above the panel. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		content.setTranslationX(menuShowing ? menuWidth(getWidth()) : 0);
	}

	/** Shows the panel if it is hidden, otherwise hides it. */
	public void toggle() {
		// The change is immediate; the library's toggle() slides the content with an animation.
		menuShowing = !menuShowing;
		if (menu != null) {
			menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		}
		if (content != null) {
			content.setTranslationX(menuShowing ? menuWidth(getWidth()) : 0);
		}
		if (menuShowing && openListener != null) {
			openListener.onOpen();
		} else if (!menuShowing && closeListener != null) {
			closeListener.onClose();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Only the left side is supported, so the mode is ignored. */
	public void setMode(int mode) {
	}

	/** Opening by swipe is not supported, so the touch mode is ignored. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	private int menuWidth(int width) {
		return (int) (width * MENU_SHARE);
	}

	/** The panel is as wide as the part the content uncovers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = width - menuWidth(width);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Keeps the content moved right while the menu shows when the width changes. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (content != null && menuShowing) {
			content.setTranslationX(menuWidth(w));
		}
	}
}

package com.velsario.viewpagertransformations;

import android.view.View;

/**
 * Pages shrink and fade as they scroll away from the middle and grow back as they come in.
 */
public class ZoomOutPageTransformer implements AutoScrollViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	public ZoomOutPageTransformer() {
	}

	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		// Out of range, only alpha is set; scale and translation keep the values from the last
		// in-range call.
		if (position < -1 || position > 1) {
			// Out of sight on either side.
			view.setAlpha(0f);
		} else {
			// Between one page to the left and one to the right: shrink towards MIN_SCALE, and
			// pull the page in so the shrunken pages still touch.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// Example: height 1000, width 600 and scale 0.85 give vertMargin 75 and horzMargin 45,
			// so a left page moves 45 - 37.5 = 7.5.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Pages on the left move right and pages on the right move left, both towards the
			// middle.
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// Fade with the size: MIN_ALPHA at MIN_SCALE, fully shown at full size.
			view.setAlpha(MIN_ALPHA
					+ (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}

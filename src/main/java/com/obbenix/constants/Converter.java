package com.obbenix.constants;

import android.content.Context;

/**
 * Size conversion for values written in code.
 */
public class Converter {

	/**
	 * Turns a size given in dp into pixels of this screen (value times the display density), so
	 * 20 gives 20 px on a medium-density screen and 40 px on an extra-high one. Rounded to the
	 * nearest pixel.
	 */
	public static int pxTodpConvert(Context context, int value) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values: 15 dp at density 1.5
		// is 22.5, giving 23.
		return (int) (value * density + 0.5f);
	}
}

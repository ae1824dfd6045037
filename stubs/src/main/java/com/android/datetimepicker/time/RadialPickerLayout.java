/*
 * Stand-in for RadialPickerLayout of the AOSP datetimepicker library, which no registry serves. The
 * app only names it as the type of OnTimeSetListener's first parameter; the stand-in passes null.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RadialPickerLayout extends View {

	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

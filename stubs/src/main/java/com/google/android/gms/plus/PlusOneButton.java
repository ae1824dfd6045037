/*
 * Stand-in for the +1 button of Google Play services, which no registry serves. It is a plain
 * label reading "+1"; with no Google sign-in it does nothing else.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setGravity(Gravity.CENTER);
	}

	/** With no Google sign-in there is nothing to set up for the page. */
	public void initialize(String url, int activityRequestCode) {
	}
}

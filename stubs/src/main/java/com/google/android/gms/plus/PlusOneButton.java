/*
 * Stand-in for the +1 button of Google Play services, which no registry serves. It is a plain
 * label reading "+1"; with no Google sign-in it records the page URL and does nothing else.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	private String url;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setGravity(Gravity.CENTER);
	}

	/** Sets the page the button is for. */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}

/*
 * Public-field holder for one currency row's text views, flag image, flag layout and progress bar,
 * with no logic of its own.
 */
package com.obbenix.viewholders;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CurrencyViewHolder {
	public TextView countryName;
	public TextView currencyCode;
	public TextView currencySymbol;
	public ImageView currencyFlag;
	public RelativeLayout flagLayout;
	public ProgressBar preogBar;

}

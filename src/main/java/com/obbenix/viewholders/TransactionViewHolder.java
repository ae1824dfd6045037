/*
 * Public-field holder for many row views, from amounts and dates to a progress bar and clickable
 * layouts; it has no logic, and view fields left unset stay null.
 */
package com.obbenix.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TransactionViewHolder {
	public TextView heading;
	public TextView account;
	public TextView toAccount;
	public TextView fromAccount;
	public TextView day;
	public TextView month_year;
	public ImageView categoryIcon;
	public TextView categoryName;
	public ImageView paymentModeIcon;
	public TextView paymentMode;
	public TextView timePeriod;
	public TextView amount;
	public TextView spentAmount;
	public TextView leftAmount;
	public TextView leftText;
	public ProgressBar progressBar;
	public TextView reminderClass;
	public TextView dateNotify;
	public TextView dateReminder;
	public ImageView reminderOn_OffIcon;
	public LinearLayout moreOptions;
	public LinearLayout budgetTransactionIdClick;
	public LinearLayout savePendingTransaction;
	public RelativeLayout cancelImage;
	/**
	 * pos starts at 0 and nothing in this class updates it; whoever fills the holder must set it.
	 */
	public int pos=0; 

}

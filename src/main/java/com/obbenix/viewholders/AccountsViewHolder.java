/*
 * Public-field holder for the text, image and layout views of one account row; it has no logic, so
 * the code that fills it must set each field before use.
 */
package com.obbenix.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder for Accounts
 */
public class AccountsViewHolder {
	
	public TextView userName;
	public TextView accountType;
	public ImageView userIcon;
	public TextView expenseAmount;
	public TextView incomeAmount;
	public TextView balanceAmount;
	public ImageView userAccountConnectingLine;
	public LinearLayout moreAccountOptions;
	
}

/*
 * Feeds a list view with one row per user account from a Vector, showing each account's name,
 * picture, kind and money totals. Each getView call inflates a new row, reads that user's income
 * and expense totals from AccessDatabaseTables, and formats them with the user's default currency.
 * remove and getAccountAtPosition both do nothing useful unless the list holds more than one
 * account, so the last remaining account cannot be removed or fetched through them. Each row's
 * more-options layout is tagged with the user's tokenId.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.AccountsViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * 
 * This class fetches list of all the created users(aka account)
 * 
 */
public class AccountsView extends BaseAdapter {

	/*Vector containing Objects to fetch the user values*/
	private Vector<UserRegisterBean> list;
	private LayoutInflater inflater;
	private AccountsViewHolder viewHolder;
	/*Holds a reference to the baseActivity*/
	private Activity baseActiviy;
	private RefrenceWrapper refrenceWrapper;
	
	/**
	 * Keeps the caller's Vector by reference, so remove() also changes the caller's list. The
	 * inflater and the RefrenceWrapper are taken from the activity once, here.
	 */
	public AccountsView(Vector<UserRegisterBean> list,Activity baseActivity)
	{
		this.inflater = baseActivity.getLayoutInflater();
		this.list = list;
		this.baseActiviy = baseActivity;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}
	
	/**
	 * It removes a particular user, as long as more than one is left.
	 */
	public void remove(int userIndex)
	{
		// With one account left the call does nothing; for example, a one-entry list stays
		// unchanged after remove(0). With two or more entries, an index outside the list throws
		// from Vector.remove.
		if(list.size()>1)
		{
			list.remove(userIndex);
			notifyDataSetChanged();
		}
	}
	
	public UserRegisterBean getAccountAtPosition(int userIndex)
	{
		// Returns null whenever the list holds one entry or fewer, matching remove(), so callers
		// must check for null. With two or more entries it returns the user at that index.
		return (list.size()>1?list.get(userIndex):null);
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		
		// A new row is inflated on every call and the recycled view is not used, so each bind
		// repeats the database reads below.
		LinearLayout row = (LinearLayout)inflater.inflate(R.layout.accounts_view, null);
		
		TextView userName = (TextView) row.findViewById(R.id.userName);
		ImageView userIcon = (ImageView) row.findViewById(R.id.userImage);
		ImageView userAccountConnectingLine = (ImageView) row.findViewById(R.id.accountConnectingLine);
		TextView balanceAmount = (TextView) row.findViewById(R.id.balanceAmount);
		TextView incomeAmount = (TextView) row.findViewById(R.id.incomeAmount);
		TextView expenseAmount = (TextView) row.findViewById(R.id.expenseAmount);
		TextView accountType = (TextView) row.findViewById(R.id.accountType);
		LinearLayout moreAccountOptions = (LinearLayout) row.findViewById(R.id.accountMoreOptions);
		
		UserRegisterBean userRegisterBean = list.get(pos);
		
		/*The tokenId refers to user id*/
		String tokenId = userRegisterBean.getTokenId();

		// Position 0 is labelled the main account and has no connecting line. Every later position
		// is labelled a sub account, with the line shown.
		if(pos==0)
		{
			userAccountConnectingLine.setVisibility(View.GONE);
			accountType.setText("Main Account");
		}else
		{
			userAccountConnectingLine.setVisibility(View.VISIBLE);
			accountType.setText("Sub Account");
		}
		
		/*User name*/
		userName.setText(userRegisterBean.getUserName());
		userName.setTypeface(refrenceWrapper.getTypeface());
		
		/*User picture*/
		if(userRegisterBean.getB()!=null)
		{
			userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(baseActiviy, userRegisterBean.getB(), userIcon));
		}else 
		{
			// Without a stored picture, the default user picture from DefaultValues is shown.
			userIcon.setImageBitmap(new DefaultValues(baseActiviy).getDefaultUserPic());
		}
		
		// Both totals are queried per row with the user's tokenId, and the balance is their
		// difference. For example, income 500.0 and expense 120.0 show the currency code followed
		// by 380.0, because the doubles are printed by plain string concatenation.
		double totalamountIncome = new AccessDatabaseTables().getTotalIncome(baseActiviy, tokenId);
		double totalamountExpense = new AccessDatabaseTables().getTotalExpense(baseActiviy, tokenId);
		
		String currencyCode = new DefaultValues(baseActiviy).getDefaultCurrency(tokenId);
		incomeAmount.setText(currencyCode+" "+totalamountIncome);
		expenseAmount.setText(currencyCode+" "+totalamountExpense);
		
		balanceAmount.setText(currencyCode+" "+(totalamountIncome-totalamountExpense));
		
		// tokenId is the only account identifier stored on the row's views.
		moreAccountOptions.setTag(userRegisterBean.getTokenId());
		
		incomeAmount.setTypeface(refrenceWrapper.getTypeface());;
		accountType.setTypeface(refrenceWrapper.getTypefaceBold());
		expenseAmount.setTypeface(refrenceWrapper.getTypeface());
		balanceAmount.setTypeface(refrenceWrapper.getTypeface());
		
		
		// A hide status of 0 greys out the name; any other value uses the default text colour.
		if(userRegisterBean.getHidestatus() == 0)
		{
			userName.setTextColor(baseActiviy.getResources().getColor(R.color.grey));	
		}else
		{
			userName.setTextColor(baseActiviy.getResources().getColor(R.color.textColorDefault));
		}
		
		((TextView) row.findViewById(R.id.incomeAccountTextView)).setTypeface(refrenceWrapper.getTypeface());;
		((TextView) row.findViewById(R.id.expenseAccountTextView)).setTypeface(refrenceWrapper.getTypeface());;
		((TextView) row.findViewById(R.id.balanceAccountTextView)).setTypeface(refrenceWrapper.getTypeface());;
		
		return row;
	}

}

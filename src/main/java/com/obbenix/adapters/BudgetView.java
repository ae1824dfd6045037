/*
 * Lists budgets with their description, limit, category, payment mode, date range, owning account
 * and how much of the limit is spent. Rows are recycled through a TransactionViewHolder stored as
 * the view's tag, so the view lookups run only when a row is first inflated. For each budget, the
 * spent amount is read from AccessDatabaseTables and turned into an integer percentage for the
 * progress bar, plus spent and remaining figures. The cancel control is shown, and wired to the
 * listener given to the constructor, only when the hosting activity is a HomeScreen.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * This class shows budget values on diffrent activity.
 *
 */
public class BudgetView extends BaseAdapter {

	/**
	 * Holds budget values
	 */
	private Vector<BudgetBean> list;
	private LayoutInflater inflater;
	private TransactionViewHolder viewHolder;
	private Activity baseActiviy;
	private View.OnClickListener onclik;
	private RefrenceWrapper refrenceWrapper;

	
	/**
	 * The listener is attached only to each row's cancel control, and only when the activity is a
	 * HomeScreen.
	 */
	public BudgetView(Vector<BudgetBean> list, Activity baseActivity, View.OnClickListener onclick)
	{
		this.inflater = baseActivity.getLayoutInflater();
		this.list = list;
		this.baseActiviy = baseActivity;
		this.onclik  =onclick;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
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
		
		Log.e("Budget List ", "Paint start"+pos);
		// The holder field is reset on each call. A recycled view must carry the
		// TransactionViewHolder set below as its tag, or the cast fails.
		viewHolder = null;
		if (view != null)
		{
			viewHolder = (TransactionViewHolder) view.getTag();
		} else
		{
			view = inflater.inflate(R.layout.budgethistory_view, null);
			viewHolder = new TransactionViewHolder();
			viewHolder.account = (TextView) view.findViewById(R.id.account);
			viewHolder.heading = (TextView) view.findViewById(R.id.heading);
			viewHolder.amount = (TextView) view.findViewById(R.id.budgetAmount);
			viewHolder.categoryName = (TextView) view.findViewById(R.id.category);
			viewHolder.paymentMode = (TextView) view.findViewById(R.id.paymentModeTextView);
			viewHolder.spentAmount = (TextView) view.findViewById(R.id.spentAmount);
			viewHolder.leftAmount = (TextView) view.findViewById(R.id.leftAmount);
			viewHolder.leftText = (TextView) view.findViewById(R.id.leftorspentText);
			viewHolder.budgetTransactionIdClick = (LinearLayout) view.findViewById(R.id.budgetTransactionId);
			viewHolder.dateReminder = (TextView) view.findViewById(R.id.budgetDate);
			viewHolder.categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
			viewHolder.paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
			viewHolder.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			viewHolder.cancelImage = (RelativeLayout) view.findViewById(R.id.cancelImage);

			view.setTag(viewHolder);
		}
		
		BudgetBean budget = list.get(pos);

		/*If no description is given while entering the budget values*/
		if(budget.getDescription()!=null && !budget.getDescription().equals(""))
		{
			viewHolder.heading.setText(budget.getDescription());	
		}else
		{
			viewHolder.heading.setText(baseActiviy.getResources().getString(R.string.nodescription));
		}
		
		// The currency comes from the budget's own account, so budgets belonging to different
		// accounts can show different currency codes.
		viewHolder.amount.setText(new DefaultValues(baseActiviy).getDefaultCurrency(budget.getAccount()) + " "+refrenceWrapper.getConvertedTextFromDecimalFormat(budget.getAmount(),true));
		viewHolder.categoryName.setText(budget.getCategory());
		viewHolder.paymentMode.setText(budget.getPaymentMode());
		
		refrenceWrapper.setCategoryIconAccordingString(baseActiviy, budget.getCategory(), viewHolder.categoryIcon);
		refrenceWrapper.setPaymentModeIconAccordingStringSrc(baseActiviy, budget.getPaymentMode(), viewHolder.paymentModeIcon);
		
		/*Day and month of the budget's start and end*/
		String date = refrenceWrapper.getDate(budget.getDateFrom().getTime())+" "+refrenceWrapper.getMonthAccordingMillis(baseActiviy,budget.getDateFrom().getTime());
		String dateTo = refrenceWrapper.getDate(budget.getDateTo().getTime())+" "+refrenceWrapper.getMonthAccordingMillis(baseActiviy,budget.getDateTo().getTime());

		viewHolder.dateReminder.setText(date+" to "+dateTo);
		
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActiviy);
		
		// A budget whose account UserRegisterHandler cannot find is labelled with the guest
		// string.
		UserRegisterBean user = (handler.getUser(budget.getAccount()));
		if(user!=null)
		{
			viewHolder.account.setText(user.getUserName());
		}else
		{
			viewHolder.account.setText(baseActiviy.getResources().getString(R.string.guest));
		}
		
		double max = budget.getAmount();
		
		/*Gets the actual value of budget spent*/
		double progress = new AccessDatabaseTables().getTotalAmountSpentInaCategory(baseActiviy, budget);
		
		// The spent share is a whole percent, truncated by the int cast: a limit of 200 gives 25
		// with 50 spent and 125 with 250 spent. A limit of 0 makes the double division infinite or
		// NaN, which the cast turns into Integer.MAX_VALUE or 0.
		int temp = (int) ((progress*100)/max);
		
		if(baseActiviy instanceof HomeScreen)
		{
			viewHolder.cancelImage.setVisibility(View.VISIBLE);
			viewHolder.cancelImage.setOnClickListener(onclik);
			// The cancel tag is the text 5@@ followed by the transaction id, while the row's click
			// area below carries the bare id.
			viewHolder.cancelImage.setTag("5@@"+budget.getTransactionId());
		}else
		{
			viewHolder.cancelImage.setVisibility(View.GONE);
		}
		
		viewHolder.budgetTransactionIdClick.setTag(budget.getTransactionId());
		// The bar runs from 0 to 100, so the percentage above maps directly onto it.
		viewHolder.progressBar.setMax(100);
		viewHolder.progressBar.setProgress((int)temp);

		viewHolder.spentAmount.setText(new DefaultValues(baseActiviy).getDefaultCurrency(budget.getAccount()) + " "+refrenceWrapper.getConvertedTextFromDecimalFormat(progress,true));
		viewHolder.leftAmount.setText(new DefaultValues(baseActiviy).getDefaultCurrency(budget.getAccount()) + " "+refrenceWrapper.getConvertedTextFromDecimalFormat(max-progress,true));
		
		/*If budget is exceeded,it changes the Text*/
		if(max-progress<0)
		{
			viewHolder.leftText.setText(baseActiviy.getResources().getString(R.string.amountExceeded));
		}else
		{
			viewHolder.leftText.setText(baseActiviy.getResources().getString(R.string.Left));
		}
		
		viewHolder.account.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.heading.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.amount.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.dateReminder.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.paymentMode.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.spentAmount.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.leftAmount.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)view.findViewById(R.id.budgetTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.spentAmountTextView)).setTypeface(refrenceWrapper.getTypeface());
		
		// The divider line is hidden only on the last row. The else branch is needed so that a
		// recycled view bound to an earlier position shows the line again.
		if(pos==list.size()-1)
		{
			((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);
		}else
		{
			((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
		}
		return view;
	}

}

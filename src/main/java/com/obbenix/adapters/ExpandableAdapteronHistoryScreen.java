/*
 * Feeds an expandable list of transaction history grouped by month: each group row shows a month
 * label with its income, expense and balance totals, and each child row shows one transaction of
 * that month. Group data comes from a map keyed by group position, whose entries hold the month's
 * transactions and totals. The month labels come from a list indexed by the same positions. Only a
 * growing prefix of the months is exposed: the constructor shows the first four, and each time the
 * last visible group row is drawn four more are added and the list is refreshed.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.DataBeanForHistoryScreen;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.helper.DefaultValues;

import in.velsario.ExpenseManager.R;

import java.util.LinkedHashMap;
import java.util.Vector;

public class ExpandableAdapteronHistoryScreen extends BaseExpandableListAdapter{
	private Activity context;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Keyed by group position, so the entry for key n belongs to the n-th month label.
	 * getChildView and getChildrenCount read it without a null check and expect an entry for every
	 * visible group.
	 */
	private LinkedHashMap<Integer, DataBeanForHistoryScreen> transactionList = new LinkedHashMap<Integer, DataBeanForHistoryScreen>();
	private ShowAllTransactions transactionFragment;
	/**
	 * Full list of month labels. Group rows read their label from here by position, while
	 * updateMonthList holds the prefix that is currently exposed.
	 */
	private Vector<String> monthList = new Vector<>();
	/**
	 * Number of months exposed so far. It grows by four on each call to updateMonthList and is
	 * never reset.
	 */
	private int endLimit = 0;
	private Vector<String> updateMonthList = new Vector<>();
	/**
	 * Chooses the group row totals: "Income" shows only income, "Expense" only expense, and any
	 * other value shows all three.
	 */
	private String type= "Income";

	public ExpandableAdapteronHistoryScreen(Vector<String> monthList,
			LinkedHashMap<Integer, DataBeanForHistoryScreen> transactionList,
			Activity con, ShowAllTransactions transactionfragments, String type) {
		this.context = con;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(con);
		// Clears the field's own initial vectors before they are replaced. The caller's list is
		// assigned afterwards and is not cleared.
		this.monthList.clear();
		updateMonthList.clear();
		this.transactionList = transactionList;
		this.monthList = monthList;
		this.transactionFragment = transactionfragments;
		this.type =type;
		// Exposes the first four months without notifying, since nothing can observe the adapter
		// before the constructor returns.
		updateMonthList(false);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// Shows four more months each time the last visible group is reached
	private void updateMonthList(boolean updateAdapter) {
		// Example with ten months: calls one to three give endLimit 4, 8 and 12, exposing 4, 8 and
		// then all 10 months. Once endLimit reaches the size, the full list itself is used and
		// later calls add nothing.
		endLimit = endLimit + 4;
		Vector<String> list = new Vector<>();
		if (endLimit < monthList.size()) {
			for (int i = 0; i < endLimit; i++) {
				list.add(monthList.get(i));
			}
		} else {
			// Shares the caller's vector instead of building a prefix, so later changes to that
			// vector change the group count.
			list = monthList;
		}
		updateMonthList = list;
		if (updateAdapter) {
			// Refreshes the list so getGroupCount reports the larger prefix.
			notifyDataSetChanged();
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// Reuses a recycled row when the list supplies one, so every visibility and background
		// below is set on each call to undo a previous row's state.
		if (convertView == null) { 
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater
					.inflate(R.layout.transaction_view_row, null);
		} else {
			view = convertView;
		}
		LinearLayout transactionViewHome=(LinearLayout)view.findViewById(R.id.transactionViewHome);
		TextView account = (TextView) view.findViewById(R.id.account);
		TextView amount = (TextView) view.findViewById(R.id.amount);
		TextView heading = (TextView) view.findViewById(R.id.heading);
		TextView categoryName = (TextView) view.findViewById(R.id.category);
		TextView month_year = (TextView) view.findViewById(R.id.year);
		ImageView categoryIcon = (ImageView) view
				.findViewById(R.id.categoryIcon);
		TextView note = (TextView) view.findViewById(R.id.note);
		// Looks up the month's entry by boxed group position, then the transaction by child
		// position.
		AddTransactionBean bean = transactionList.get(groupPosition)
				.getTransactionList().get(childPosition);
		note.setTypeface(refrenceWrapper.getTypeface());
		amount.setText(new DefaultValues(context).getDefaultCurrency(bean
				.getTokenID())
				+ " "
				+ refrenceWrapper.getConvertedTextFromDecimalFormat(
						bean.getAmount(), true));
		// Stores the transaction id on the category label so code reading the tag can tell which
		// transaction the row shows.
		categoryName.setTag(bean.getTransactionId());
		categoryName.setText(bean.getCategory());
		categoryName.setTypeface(refrenceWrapper.getTypeface());
		refrenceWrapper.setCategoryIconAccordingString(context,
				bean.getCategory(), categoryIcon);
		// A missing or empty description falls back to the no-description string; the heading is
		// hidden either way.
		if (bean.getPicDescription() != null
				&& !bean.getPicDescription().equals("")) {
			heading.setText(bean.getPicDescription());
		} else {
			heading.setText(context.getResources().getString(
					R.string.nodescription));
		}
		heading.setVisibility(View.GONE);
		heading.setTypeface(refrenceWrapper.getTypeface());
		month_year.setText(refrenceWrapper.getDate(bean.getDate().getTime())
				+ " "
				+ refrenceWrapper.getMonthAccordingMillis(context, bean
						.getDate().getTime()));
		month_year.setTypeface(refrenceWrapper.getTypefaceBold());
		// Transaction type 0 is drawn in the expense colour, every other value in the income
		// colour.
		if (bean.getTransactionType() == 0) {
			amount.setTextColor(context.getResources().getColor(
					R.color.expenseColor));
		} else {
			amount.setTextColor(context.getResources().getColor(
					R.color.incomeColor));
		}
		amount.setTypeface(refrenceWrapper.getTypeface());
		UserRegisterHandler registerHandler = UserRegisterHandler
				.getUserRegisterHandler(context);
		UserRegisterBean registerBean = registerHandler.getUser(bean
				.getTokenID());
		// Rows whose token has no registered user are labelled with the guest string.
		if (registerBean != null) {
			account.setText(registerBean.getUserName());
		} else {
			account.setText(context.getResources().getString(R.string.guest));
		}
		account.setTypeface(refrenceWrapper.getTypeface());
		// The last child hides both separators and takes the bottom shadow that closes the group's
		// card. The first of several children also shows the upper separator line11, and the
		// others show only the lower separator with side shadows. Example with three children:
		// child 0 shows both lines, child 1 only line, child 2 neither.
		if(childPosition== (getChildrenCount(groupPosition)-1)){
			((RelativeLayout)view.findViewById(R.id.line)).setVisibility(View.GONE);
			((RelativeLayout)view.findViewById(R.id.line11)).setVisibility(View.GONE);			
			transactionViewHome.setBackgroundResource(R.drawable.dropshadowbottom);
		}else{
			if(childPosition==0){
				((RelativeLayout)view.findViewById(R.id.line11)).setVisibility(View.VISIBLE);
			}else{
				((RelativeLayout)view.findViewById(R.id.line11)).setVisibility(View.GONE);				
			}
			((RelativeLayout)view.findViewById(R.id.line)).setVisibility(View.VISIBLE);
			transactionViewHome.setBackgroundResource(R.drawable.dropshadowleftright);
			
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns zero for a null or empty transaction list, but the month's map entry itself must
		// exist.
		return (transactionList.get(groupPosition).getTransactionList() != null && transactionList
				.get(groupPosition).getTransactionList().size() > 0) ? transactionList
				.get(groupPosition).getTransactionList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// Reports no groups until both the exposed months and the transaction map hold data. After
		// that it gives one group per exposed month, not per map entry.
		return (updateMonthList.size() > 0 && transactionList != null && transactionList
				.size() > 0) ? updateMonthList.size() : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater
					.inflate(R.layout.history_summarydata, null);
		} else {
			view = convertView;
		}
		TextView dateField = (TextView) view.findViewById(R.id.summaryTextView);

		// Reads the label from the full month list; the group position stays inside the exposed
		// prefix, so the index is valid.
		dateField.setText(monthList.get(groupPosition));
		double totalIncome = 0;
		double totalExpense = 0;
		// Totals stay at zero when the map has no entry for this position. The size check assumes
		// keys run from 0 without gaps.
		if (transactionList != null && transactionList.size() > groupPosition
				&& transactionList.get(groupPosition) != null) {
			totalIncome = transactionList.get(groupPosition).getTotalIncome();
			totalExpense = transactionList.get(groupPosition).getTotalExpense();
		}
		// All three amounts use the currency of the fragment's current token, while child rows use
		// each transaction's own token. The balance is income minus expense, so 500 and 320 give
		// 180.
		DefaultValues defaultVal = new DefaultValues(context);
		LinearLayout mainsummaryLayout=(LinearLayout)view.findViewById(R.id.mainsummaryLayout);
		// The expand arrow is hidden for months with no income and no expense.
		if(totalIncome==0 && totalExpense==0)
		{
			((ImageView) view.findViewById(R.id.arrow)).setVisibility(View.GONE);
			
		}
		else{
					((ImageView) view.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);

		}
		((TextView) view.findViewById(R.id.summaryTextView))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.incomeAmount))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.expenseAmount))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.balanceAmount))
				.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.incomeAmountTexView))
		.setTypeface(refrenceWrapper.getTypeface());
((TextView) view.findViewById(R.id.expenseAmountTextView))
		.setTypeface(refrenceWrapper.getTypeface());
((TextView) view.findViewById(R.id.balanceAmountTextView))
		.setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.incomeAmount))
				.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId) + " "
						+ refrenceWrapper.getConvertedTextFromDecimalFormat(
								totalIncome, true));
		((TextView) view.findViewById(R.id.expenseAmount))
				.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId) + " "
						+ refrenceWrapper.getConvertedTextFromDecimalFormat(
								totalExpense, true));

		((TextView) view.findViewById(R.id.balanceAmount))
				.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId) + " "
						+ refrenceWrapper.getConvertedTextFromDecimalFormat(
								totalIncome - totalExpense, true));
		if (type.equals("Income")) {
			((LinearLayout) view.findViewById(R.id.expenseLayout)).setVisibility(View.GONE); 
			((LinearLayout) view.findViewById(R.id.balanceLayout)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.incomeLayout)).setVisibility(View.VISIBLE);
		}else if (type.equals("Expense")) {
			((LinearLayout) view.findViewById(R.id.incomeLayout)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.balanceLayout)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.expenseLayout)).setVisibility(View.VISIBLE);
		}else {
			((LinearLayout) view.findViewById(R.id.incomeLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.expenseLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.balanceLayout)).setVisibility(View.VISIBLE);
		}
		// Drawing the last exposed group extends the prefix by four and notifies the list, so
		// months are added as the user scrolls down. Once all months are exposed, the count stops
		// growing.
		if (groupPosition == getGroupCount() - 1) {
			updateMonthList(true);
		}
		// The framework passes the group's expanded state in this parameter. An expanded group
		// gets the top shadow that joins its children, and a collapsed one gets the closed shadow.
		if(isLastChild){
			mainsummaryLayout.setBackgroundResource(R.drawable.dropshadowtop);
		}else{
			mainsummaryLayout.setBackgroundResource(R.drawable.dropshadow);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

}

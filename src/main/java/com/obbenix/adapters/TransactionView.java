/*
 * Turns a Vector of transactions into list rows preceded by one summary row, so positions are
 * shifted by one: position 0 is the summary and position n shows list index n-1. The summary shows
 * income, expense and their difference from values given to setAmounts, plus the header text given
 * to the constructor. Every call inflates a fresh row; convertView is never reused. Binding the
 * last transaction row calls the static PageSwipeHistoryScreenWithFilters.loadListData(true) and
 * sets its loading flag, so scrolling to the end asks for more data.
 */
package com.obbenix.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.historyscreen_helperclasses.PageSwipeHistoryScreenWithFilters;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class TransactionView extends BaseAdapter {
	private LayoutInflater inflater;
	private Vector<AddTransactionBean> list;
	private TransactionViewHolder viewHolder;
	private FragmentActivity baseActiviy;
	/**
	 * incomeAmount, expenseAmount and tokenId are 0, 0 and null until setAmounts is called.
	 */
	private double incomeAmount;
	private double expenseAmount;
	private String tokenId;
	private String header;
	private RefrenceWrapper refrenceWrapper;

	public TransactionView(Vector<AddTransactionBean> bean,
			FragmentActivity baseActiviy, String header) {
		this.inflater = baseActiviy.getLayoutInflater();
		this.list = bean;
		this.baseActiviy = baseActiviy;
		this.header = header;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);

	}

	/**
	 * The next getView reads from the new Vector; no refresh is triggered here.
	 */
	public void setList(Vector<AddTransactionBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// One extra row for the summary; a null list gives no rows at all, summary included.
		return list != null ? list.size() + 1 : 0;
	}

	/**
	 * Values are only stored; the balance is computed at bind time as income minus expense.
	 */
	public void setAmounts(double incomeAmount, double expenseAmount,
			String tokenId) {
		this.incomeAmount = incomeAmount;
		this.expenseAmount = expenseAmount;
		this.tokenId = tokenId;

	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		viewHolder = null;
		View view;
		// The summary layout is used only on a HistoryScreen host at position 0; its holder reuses
		// account, amount and heading for the income, expense and balance fields.
		if (baseActiviy instanceof HistoryScreen && pos == 0) {

			view = (LinearLayout) inflater.inflate(R.layout.history_summarydata,
					null);
			viewHolder = new TransactionViewHolder();
			viewHolder.account = (TextView) view
					.findViewById(R.id.incomeAmount);
			viewHolder.amount = (TextView) view
					.findViewById(R.id.expenseAmount);
			viewHolder.heading = (TextView) view
					.findViewById(R.id.balanceAmount);
			viewHolder.timePeriod = (TextView) view
					.findViewById(R.id.summaryTextView);
			view.setTag(viewHolder);

		} else {

			view = (LinearLayout) inflater.inflate(R.layout.transaction_view_row,
					null);
			viewHolder = new TransactionViewHolder();
			viewHolder.account = (TextView) view.findViewById(R.id.account);
			viewHolder.amount = (TextView) view.findViewById(R.id.amount);
			viewHolder.heading = (TextView) view.findViewById(R.id.heading);
			viewHolder.categoryName = (TextView) view
					.findViewById(R.id.category);
			viewHolder.month_year = (TextView) view.findViewById(R.id.year);
			viewHolder.leftText = (TextView) view.findViewById(R.id.note);
			viewHolder.categoryIcon = (ImageView) view
					.findViewById(R.id.categoryIcon);
			view.setTag(viewHolder);

		}
		int val;
		// Placeholder bean, replaced from the list for every position above 0.
		AddTransactionBean bean = new AddTransactionBean();
		boolean showAllDetails;
		if (pos == 0)
			showAllDetails = false;

		else {
			showAllDetails = true;
			// Undoes the summary shift: position 1 reads index 0, position 5 reads index 4.
			val = pos - 1;

			if (val >= 0 && val <= list.size())
				bean = list.get(val);

		}

		// categoryName is only set for transaction_view_row holders, so the summary layout always
		// goes to the else branch.
		if (showAllDetails && viewHolder != null
				&& viewHolder.categoryName != null) {

			viewHolder.amount.setText(new DefaultValues(baseActiviy)
					.getDefaultCurrency(bean.getTokenID())
					+ " "
					+ refrenceWrapper.getConvertedTextFromDecimalFormat(
							bean.getAmount(), true));
			viewHolder.amount.setTypeface(refrenceWrapper.getTypeface());
			viewHolder.categoryName.setText(bean.getCategory());
			viewHolder.categoryName.setTag(bean.getTransactionId());
			viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());
			refrenceWrapper.setCategoryIconAccordingString(baseActiviy,
					bean.getCategory(), viewHolder.categoryIcon);

			if (bean.getPicDescription() == null
					|| bean.getPicDescription().equals(""))
				viewHolder.heading.setText(baseActiviy.getResources().getString(
						R.string.nodescription));
			else
				viewHolder.heading.setText(bean.getPicDescription());
			viewHolder.heading.setTypeface(refrenceWrapper.getTypeface());

			viewHolder.month_year.setText(refrenceWrapper.getDate(bean.getDate()
					.getTime())
					+ " "
					+ refrenceWrapper.getMonthAccordingMillis(baseActiviy, bean
							.getDate().getTime()));
			viewHolder.month_year.setTypeface(refrenceWrapper.getTypeface());

			// Type 0 is drawn in the expense colour; every other value uses the income colour.
			if (bean.getTransactionType() == 0)
				viewHolder.amount.setTextColor(baseActiviy.getResources()
						.getColor(R.color.expenseColor));
			else
				viewHolder.amount.setTextColor(baseActiviy.getResources()
						.getColor(R.color.incomeColor));

			UserRegisterHandler registerHandler = UserRegisterHandler
					.getUserRegisterHandler(baseActiviy);
			UserRegisterBean registerBean = registerHandler.getUser(bean
					.getTokenID());

			// With no user registered under the token id, the row shows the guest label.
			if (registerBean != null)
				viewHolder.account.setText(registerBean.getUserName());

			else
				viewHolder.account.setText(baseActiviy.getResources()
						.getString(R.string.guest));
			viewHolder.leftText.setTypeface(refrenceWrapper.getTypeface());
			viewHolder.account.setTypeface(refrenceWrapper.getTypeface());
			// Last row: hide the divider and request the next page of data
			if (pos == list.size()) {
				((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
						.setVisibility(View.GONE);
				PageSwipeHistoryScreenWithFilters.loadListData(true);
				// The flag is set right after the load request is made.
				PageSwipeHistoryScreenWithFilters.loading = true;
			}

			else
				((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
						.setVisibility(View.VISIBLE);

		} else {
			// All three summary amounts use the currency for the tokenId given to setAmounts.
			DefaultValues defaultVal = new DefaultValues(baseActiviy);
			viewHolder.account.setText(defaultVal
					.getDefaultCurrency(tokenId)
					+ " "
					+ refrenceWrapper.getConvertedTextFromDecimalFormat(
							incomeAmount, true));
			viewHolder.amount.setText(defaultVal
					.getDefaultCurrency(tokenId)
					+ " "
					+ refrenceWrapper.getConvertedTextFromDecimalFormat(
							expenseAmount, true));

			// Balance is income minus expense, e.g. 500 and 320 give 180; it is negative when
			// expense is larger.
			viewHolder.heading.setText(defaultVal
					.getDefaultCurrency(tokenId)
					+ " "
					+ refrenceWrapper.getConvertedTextFromDecimalFormat(
							incomeAmount - expenseAmount, true));
			viewHolder.heading.setTypeface(refrenceWrapper.getTypefaceBold());
			viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());
			viewHolder.account.setTypeface(refrenceWrapper.getTypefaceBold());
			viewHolder.timePeriod.setTypeface(refrenceWrapper.getTypefaceBold());
			// The header passed to the constructor labels the summary row.
			viewHolder.timePeriod.setText(header);

		}

		return view;

	}

}

/*
 * Turns a Vector of transactions into transaction_view_row rows, one per element with no summary
 * row, for the budget screen. getView reuses a recycled row through the TransactionViewHolder kept
 * in its tag, or inflates one and tags a new holder, then fills amount with currency, category and
 * icon, description, date, colour by type and account name from the bean at that position.
 * Formatting and typefaces come from the RefrenceWrapper obtained in the constructor.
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

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class TransactionViewBudgetScreen extends BaseAdapter {
	private LayoutInflater inflater;
	private Vector<AddTransactionBean> list;
	private TransactionViewHolder viewHolder;
	private FragmentActivity baseActiviy;
	private RefrenceWrapper refrenceWrapper;

	public TransactionViewBudgetScreen(Vector<AddTransactionBean> bean,
			FragmentActivity baseActiviy) {
		this.inflater = baseActiviy.getLayoutInflater();
		this.list = bean;
		this.baseActiviy = baseActiviy;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
	}

	/**
	 * Replaces the backing Vector; later getCount and getView calls read the new one.
	 */
	public void setList(Vector<AddTransactionBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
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
		LinearLayout view;
		// Recycled rows are assumed to be LinearLayouts tagged with a holder by this adapter.
		if (convertView != null) {
			view = (LinearLayout) convertView;
			viewHolder = (TransactionViewHolder) view.getTag();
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
			viewHolder.categoryIcon = (ImageView) view
					.findViewById(R.id.categoryIcon);

			view.setTag(viewHolder);

		}
		AddTransactionBean bean = new AddTransactionBean();
		// pos indexes the list directly, so it must lie in 0..size-1.
		bean = list.get(pos);
		viewHolder.amount.setText(new DefaultValues(baseActiviy)
				.getDefaultCurrency(bean.getTokenID())
				+ " "
				+ refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),true));
		// Unlike the history rows, the amount here is bold.
		viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());
		viewHolder.categoryName.setText(bean.getCategory());
		viewHolder.categoryName.setTag(bean.getTransactionId());
		viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());
		refrenceWrapper.setCategoryIconAccordingString(baseActiviy, bean.getCategory(),
				viewHolder.categoryIcon);

		// A null or empty description is replaced by the nodescription text.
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
				+ refrenceWrapper.getMonthAccordingMillis(baseActiviy, bean.getDate()
						.getTime()));
		viewHolder.month_year.setTypeface(refrenceWrapper.getTypeface());

		// Type 0 uses the expense colour; any other value uses the income colour.
		if (bean.getTransactionType() == 0)
			viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(
					R.color.expenseColor));
		else
			viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(
					R.color.incomeColor));

		UserRegisterHandler registerHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActiviy);
		// The account name comes from the user registered under the transaction's token id, with
		// the guest label when none exists.
		UserRegisterBean registerBean = registerHandler.getUser(bean
				.getTokenID());

		if (registerBean != null)
			viewHolder.account.setText(registerBean.getUserName());

		else
			viewHolder.account.setText(baseActiviy.getResources().getString(
					R.string.guest));
		viewHolder.account.setTypeface(refrenceWrapper.getTypeface());
		// Only the last row hides its divider; the else branch restores it on recycled rows that
		// were previously last.
		if (pos == list.size() - 1)
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
					.setVisibility(View.GONE);

		else
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
					.setVisibility(View.VISIBLE);

		return view;

	}
}

/*
 * Turns a vector of transaction beans that carry a warranty end date into list rows. Each row
 * shows the amount with a currency prefix, colored by transaction type, plus category,
 * description, purchase date, a "date to warranty-end" period, the account name, and a progress
 * bar of how much of the warranty has elapsed. Widgets are cached in a TransactionViewHolder on
 * each row's tag and refilled on every getView call. A cancel control is shown only when the
 * hosting activity is a HomeScreen, where it is wired to the listener passed into the constructor.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class WarrantyView extends BaseAdapter {
	private LayoutInflater inflater;
	private Vector<AddTransactionBean> list;
	private Activity baseActiviy;
	private RefrenceWrapper refrenceWrapper;
	private TransactionViewHolder viewHolder;
	/**
	 * One listener is shared by every row's cancel control, so each control's tag carries the
	 * row's transaction id.
	 */
	private View.OnClickListener onclick;

	public WarrantyView(Vector<AddTransactionBean> bean, Activity baseActiviy,
						View.OnClickListener onclick) {
		this.inflater = baseActiviy.getLayoutInflater();
		this.list = bean;
		this.baseActiviy = baseActiviy;
		this.onclick = onclick;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		viewHolder = null;
		View view = null;
		// Reusing convertView means every widget below must be set on each call, or values from
		// the previous bean remain.
		if (convertView != null) {
			view = convertView;
			viewHolder = (TransactionViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.warranty_view_row, null);
			viewHolder = new TransactionViewHolder();
			viewHolder.account = (TextView) view.findViewById(R.id.account);
			viewHolder.amount = (TextView) view.findViewById(R.id.amount);
			viewHolder.heading = (TextView) view.findViewById(R.id.heading);
			viewHolder.timePeriod = (TextView) view.findViewById(R.id.timePeriod);
			viewHolder.month_year = (TextView) view.findViewById(R.id.year);
			viewHolder.categoryName = (TextView) view.findViewById(R.id.category);
			viewHolder.categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			viewHolder.cancelImage = (RelativeLayout) view.findViewById(R.id.cancelImage);

			view.setTag(viewHolder);
		}

		final AddTransactionBean bean = list.get(pos);

		// The currency prefix is chosen by the bean's token id, which is also the key used for the
		// account name below.
		viewHolder.amount.setText(new DefaultValues(baseActiviy)
				.getDefaultCurrency(bean.getTokenID())
				+ " " + refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),true));

		viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());

		viewHolder.categoryName.setText(bean.getCategory());
		viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());

		refrenceWrapper.setCategoryIconAccordingString(baseActiviy, bean.getCategory(),
				viewHolder.categoryIcon);

		// check if description is null then display Default nodescription msg
		if (bean.getPicDescription() != null && !bean.getPicDescription().equals(""))
			viewHolder.heading.setText(bean.getPicDescription());
		else
			viewHolder.heading.setText(baseActiviy.getResources().getString(R.string.nodescription));

		viewHolder.heading.setTypeface(refrenceWrapper.getTypeface());

		// Only type 0 is painted as expense; any other value gets the income color.
		if (bean.getTransactionType() == 0) {
			viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(R.color.expenseColor)); // expense red color
		} else {
			viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(R.color.incomeColor)); // income color
		}

		viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());

		// set month-year.....//
		viewHolder.month_year.setText(refrenceWrapper.getDate(bean.getDate().getTime()) + " "
				+ refrenceWrapper.getMonthAccordingMillis(baseActiviy, bean.getDate().getTime()));
		viewHolder.month_year.setTypeface(refrenceWrapper.getTypeface());

		// set the expire warranty month......//

		String warrantyDate = refrenceWrapper.getDate(bean.getWarranty().getTime());
		String warrantyMonth_Year = refrenceWrapper.getMonthAccordingMillis(baseActiviy,
				bean.getWarranty().getTime());

		// Visibility is set in both branches so a recycled row from another host state does not
		// keep the wrong setting; the tag takes the form "1@@" followed by the transaction id.
		if (baseActiviy instanceof HomeScreen) {
			viewHolder.cancelImage.setVisibility(View.VISIBLE);
			viewHolder.cancelImage.setOnClickListener(onclick);
			viewHolder.cancelImage.setTag("1" + "@@" + bean.getTransactionId());
		} else
			viewHolder.cancelImage.setVisibility(View.GONE);

		// Reuses the purchase date text set on month_year above, so that text must be set before
		// this line.
		viewHolder.timePeriod.setText(" " + viewHolder.month_year.getText().toString() + " to "
				+ warrantyDate + " " + warrantyMonth_Year);
		viewHolder.timePeriod.setTypeface(refrenceWrapper.getTypefaceBold());

		UserRegisterHandler registerHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActiviy);

		// An unknown token id shows the guest string instead of an account name.
		UserRegisterBean registerBean = registerHandler.getUser(bean.getTokenID());

		if(registerBean != null)
		  viewHolder.account.setText(registerBean.getUserName());
		else
			viewHolder.account.setText(baseActiviy.getResources().getString(R.string.guest));

		viewHolder.account.setTypeface(refrenceWrapper.getTypeface());

		try {

			// Warranty length in seconds, which keeps the value within int for spans up to about
			// 68 years; a 365-day warranty gives max 31,536,000.
			int warrantyTime = (int) ((bean.getWarranty().getTime() - bean.getDate()
					.getTime()) / 1000);

			// Seconds elapsed since purchase; 100 days in gives 8,640,000, about 27% of a 365-day
			// bar; ProgressBar clamps values below 0 or above max.
			int progress = (int) ((refrenceWrapper.getCalenderInstance()
					.getTimeInMillis() - bean.getDate().getTime()) / 1000);

			viewHolder.progressBar.setMax(warrantyTime);
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setTag(bean.getTransactionId());

		} catch (Exception e) {
			// Only the progress block is guarded; on an exception the row is still returned, with
			// the bar keeping whatever max, progress and tag it already had.
			e.printStackTrace();
		}

		// Hides the divider under the final row only, resetting it for recycled rows elsewhere.
		if (pos == list.size() - 1) {
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
		}

		return view;
	}
}

/*
 * Turns a Vector of ReminderBean records into list rows, each showing amount with currency,
 * heading, category with icon, account name, alert state, the reminder's due date and the moment
 * its notification fires. getView either reuses a recycled row through the TransactionViewHolder
 * kept in the view's tag, or inflates reminder_view and builds a new holder, then fills every
 * field from the bean at that position. Number, date and typeface formatting all go through the
 * RefrenceWrapper obtained once in the constructor. getItem and getItemId return null and 0, so
 * callers must read beans from their own list.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;
import java.util.Vector;

public class ReminderView extends BaseAdapter {
	private LayoutInflater inflater;
	private Vector<ReminderBean> list;
	/**
	 * Shared across calls but reset and reassigned at the start of every getView, so it only holds
	 * the holder of the row currently being bound.
	 */
	private TransactionViewHolder viewHolder;
	private Activity baseActiviy;
	private RefrenceWrapper refrenceWrapper;

	public ReminderView(Vector<ReminderBean> bean, Activity baseActiviy) {
		this.inflater = baseActiviy.getLayoutInflater();
		// The Vector is stored as given, not copied, so later changes to it are seen by the next
		// getCount and getView calls.
		this.list = bean;
		this.baseActiviy = baseActiviy;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
	}

	@Override
	public int getCount() {
		// A null list is treated as an empty list rather than failing.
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
		// A recycled row is assumed to come from this adapter, i.e. a LinearLayout whose tag is a
		// TransactionViewHolder; any other view here would fail the casts.
		if (convertView != null) {
			view = (LinearLayout) convertView;
			viewHolder = (TransactionViewHolder) view.getTag();
		} else {

			view = (LinearLayout) inflater
					.inflate(R.layout.reminder_view, null);
			viewHolder = new TransactionViewHolder();
			viewHolder.account = (TextView) view.findViewById(R.id.account);
			viewHolder.amount = (TextView) view.findViewById(R.id.amount);
			viewHolder.heading = (TextView) view.findViewById(R.id.heading);
			viewHolder.categoryName = (TextView) view
					.findViewById(R.id.categoryName);
			viewHolder.dateReminder = (TextView) view
					.findViewById(R.id.reminderDate);

			viewHolder.dateNotify = (TextView) view
					.findViewById(R.id.reminderNotify);

			viewHolder.categoryIcon = (ImageView) view
					.findViewById(R.id.categoryIcon);
			view.setTag(viewHolder);

		}
		// pos must lie in 0..size-1; the list is read directly with no bounds check.
		ReminderBean bean = list.get(pos);
		// The price is stored as a String and parsed on every bind, so a non-numeric value throws
		// NumberFormatException here.
		viewHolder.amount.setText(new DefaultValues(baseActiviy)
				.getDefaultCurrency(bean.getTokenId()) + " "
				+ refrenceWrapper.getConvertedTextFromDecimalFormat(
						Double.parseDouble(bean.getReminderPrice()), true));
		viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());
		viewHolder.heading.setText(bean.getReminderHeading());
		viewHolder.heading.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.categoryName.setText(bean.getReminderCategory());
		viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());
		viewHolder.categoryName.setTag(bean.getReminderRowId());
		refrenceWrapper.setCategoryIconAccordingString(baseActiviy,
				bean.getReminderCategory(), viewHolder.categoryIcon);
		// Due-date text is assembled as "date month at time am_pm"; these four strings are reused
		// below and overwritten when the notify moment differs.
		String date = refrenceWrapper
				.getDate(bean.getReminderDate().getTime());
		String monthYear = refrenceWrapper.getMonthAccordingMillis(baseActiviy,
				bean.getReminderDate().getTime());
		String time = refrenceWrapper.getHours_Minutes(bean.getReminderDate()
				.getTime());
		String am_pm = refrenceWrapper
				.getAM_PM(bean.getReminderDate().getTime());
		viewHolder.dateReminder.setText(date + " " + monthYear + " "
				+ baseActiviy.getResources().getString(R.string.at) + " "
				+ time + " " + am_pm);

		// The alert label is not in the holder, so it is looked up by id on every bind.
		if (bean.isReminderAlertOn()) {
			((TextView) view.findViewById(R.id.alert)).setText(baseActiviy
					.getResources().getString(R.string.AlertOn));
		} else
			((TextView) view.findViewById(R.id.alert)).setText(baseActiviy
					.getResources().getString(R.string.AlertOff));
		// The calendar starts at the due moment and, for sub-alarms, is moved back to the
		// notification moment.
		Calendar cal = refrenceWrapper.getCalenderInstance();
		cal.setTimeInMillis(bean.getReminderDate().getTime());

		// val picks the lead unit: 0, or no sub-alarm, shows the due moment itself; 1 moves back
		// by the period in days; 2 by the period in hours. Example: due 10 March 09:00, val 1,
		// period 2 gives 8 March 09:00. Any other val keeps the due-date strings.
		int val = bean.getReminderWhenToAlert();
		if (val == 0 || !bean.isReminderHasSubAlarm()) {

			time = refrenceWrapper.getHours_Minutes(bean.getReminderDate()
					.getTime());
			am_pm = refrenceWrapper.getAM_PM(bean.getReminderDate().getTime());
		} else {

			if (val == 1) {
				cal.add(Calendar.DATE, -bean.getReminderTimePeriod());
				long milis = cal.getTimeInMillis();
				date = refrenceWrapper.getDate(milis);
				monthYear = refrenceWrapper.getMonthAccordingMillis(
						baseActiviy, milis);
				time = refrenceWrapper.getHours_Minutes(milis);
				am_pm = refrenceWrapper.getAM_PM(milis);

			} else if (val == 2) {
				cal.add(Calendar.HOUR, -bean.getReminderTimePeriod());
				long milis = cal.getTimeInMillis();
				date = refrenceWrapper.getDate(milis);
				monthYear = refrenceWrapper.getMonthAccordingMillis(
						baseActiviy, milis);
				time = refrenceWrapper.getHours_Minutes(milis);
				am_pm = refrenceWrapper.getAM_PM(milis);
			}
		}
		viewHolder.dateNotify.setText(date + " " + monthYear + " "
				+ baseActiviy.getResources().getString(R.string.at) + " "
				+ time + " " + am_pm);
		// Overrides the heading set earlier so a null or empty heading shows the noHeading text
		// instead of a blank.
		if (bean.getReminderHeading() == null
				|| bean.getReminderHeading().equals(""))
			viewHolder.heading.setText(baseActiviy.getResources().getString(
					R.string.noHeading));

		else
			viewHolder.heading.setText(bean.getReminderHeading());

		// The type is compared with literal strings; Expense and Income show the due-date line in
		// their colour, any other value hides that line and uses blueHeader. A null type throws
		// here.
		if (bean.getReminderTransactionType().equals("Expense")) {
			viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(
					R.color.expenseColor));
			((TextView) view.findViewById(R.id.yearText)).setVisibility(View.VISIBLE);
			viewHolder.dateReminder.setVisibility(View.VISIBLE);
		}

		else if (bean.getReminderTransactionType().equals("Income")) {
			viewHolder.amount
					.setTextColor(baseActiviy.getResources().getColor(
							R.color.incomeColor));
			((TextView) view.findViewById(R.id.yearText)).setVisibility(View.VISIBLE);
			viewHolder.dateReminder.setVisibility(View.VISIBLE);
		}

		else {
			((TextView) view.findViewById(R.id.yearText)).setVisibility(View.GONE);
			viewHolder.dateReminder.setVisibility(View.GONE);
			viewHolder.amount
					.setTextColor(baseActiviy.getResources().getColor(
							R.color.blueHeader));
		}
		// The account name is resolved by the reminder's token id; when no user matches, the guest
		// label is shown.
		UserRegisterHandler registerHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActiviy);
		UserRegisterBean registerBean = registerHandler.getUser(bean
				.getTokenId());

		if (registerBean != null)
			viewHolder.account.setText(registerBean.getUserName());

		else
			viewHolder.account.setText(baseActiviy.getResources().getString(
					R.string.guest));
		viewHolder.account.setTypeface(refrenceWrapper.getTypeface());
		// The divider under the row is hidden only on the final row.
		if (pos == list.size() - 1)
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
					.setVisibility(View.GONE);

		else
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
					.setVisibility(View.VISIBLE);

		((TextView) view.findViewById(R.id.nextreminder)).setTypeface(refrenceWrapper.getTypeface());
		viewHolder.dateNotify.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.alert)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.yearText)).setTypeface(refrenceWrapper.getTypeface());
		viewHolder.dateReminder.setTypeface(refrenceWrapper.getTypefaceBold());
		
		
		// Once the alarm has fired, both labels switch from next-due wording to last-due wording;
		// both branches set them because recycled rows keep old text.
		if(bean.isReminderAlarmInvoked())
		{
			((TextView) view.findViewById(R.id.nextreminder)).setText(baseActiviy
					.getResources().getString(R.string.lastreminderdue));
			
			((TextView) view.findViewById(R.id.yearText)).setText(baseActiviy
					.getResources().getString(R.string.lasttransactiondue));
		}
		
		else
		{
			((TextView) view.findViewById(R.id.nextreminder)).setText(baseActiviy
					.getResources().getString(R.string.nextReminderDueDate));
			((TextView) view.findViewById(R.id.yearText)).setText(baseActiviy
					.getResources().getString(R.string.transationDueDate));
		}
		return view;

	}

}

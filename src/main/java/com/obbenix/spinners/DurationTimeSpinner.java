/*
 * Binds a Spinner of period labels to the transaction list: each selection is parsed into day,
 * month and year parts, turned into a start and end time in milliseconds on the
 * ShowAllTransactions fragment, and the fragment's pgSwipeNew.showAllData is then called. The
 * constructor sizes the spinner from the labels, installs the inner adapter and registers the
 * outer object as the selection listener. The adapter draws the closed spinner and each open-list
 * row in grey text with the wrapper's typeface. How the times are built depends on the fragment's
 * viewDuration, which must already hold one of the yearly, monthly, weekly or daily strings.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.fragments.ShowAllTransactions;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;

public class DurationTimeSpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Fragment whose viewDuration is read and whose startTimeinMillis and endTimeInMillis are
	 * written on each selection.
	 */
	private ShowAllTransactions transactionFragment;

	public DurationTimeSpinner(Context ctx, Spinner spinner, String durationTimeArray[],ShowAllTransactions transactionFragment) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		this.transactionFragment = transactionFragment;
		// The width is computed from all labels at once and the height wraps the content; these
		// RelativeLayout params replace any set in the layout file.
		int spinnerWidth = refrenceWrapper.getSpinnerWidth(durationTimeArray, ctx);
		this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
		DurationTimeSpinnerAdapter adapter = new DurationTimeSpinnerAdapter(ctx, R.layout.spinner_custom_layout, durationTimeArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	/**
	 * Array Adapter for duration spinner
	 *
	 */
	class DurationTimeSpinnerAdapter extends ArrayAdapter<String> {

		int resourceId;
		String[] items;

		public DurationTimeSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			// The adapter has no ctx field of its own, so this assigns the enclosing spinner's
			// ctx, which getView and getCustomView then read.
			ctx = context;
			resourceId = textViewResourceId;
			items = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Open-list rows are built by getCustomView.
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Builds the closed-spinner view: inflates resourceId when there is nothing to reuse,
		 * styles its textView1, then hands that TextView to ArrayAdapter.getDropDownView as the
		 * view to reuse, so ArrayAdapter sets the item text on it and returns the TextView itself;
		 * onItemSelected's cast of child 0 to TextView relies on this.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			if (view == null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);

			}

			TextView period = (TextView) view.findViewById(R.id.textView1);
			period.setText(items[position]);

			period.setTextColor((ctx.getResources().getColor(R.color.grey)));
			period.setTypeface(refrenceWrapper.getTypeface());
			view = super.getDropDownView(position, period, parent);
			return view;
		}

		/**
		 * Each open-list row reuses convertView or inflates resourceId without a parent, and the
		 * whole inflated view is returned with textView1 set to the label.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// changing dropdown color
			// retrieve the TextView item
			View view = convertView;
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			}

			TextView categoryName = (TextView) view.findViewById(R.id.textView1);
			categoryName.setText(items[position]);
			categoryName.setTextColor((ctx.getResources().getColor(R.color.grey)));
			categoryName.setTypeface(refrenceWrapper.getTypeface());

			return view;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Re-selecting and restyling child 0 keeps the closed spinner grey in the shared
			// typeface; casting ctx to Activity throws for any other Context, which the outer
			// catch absorbs.
			spinner.setSelection(position);
			((TextView) parent.getChildAt(0)).setTextColor((ctx.getResources().getColor(R.color.grey)));
			((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx)
					.getTypeface());
			// Labels are split by shape: words without " to " are day-month-year or month-year, "
			// to " marks a week range, anything else is a bare year. A three-token label gives
			// date, mon via getMonthNumber and year; a two-token label leaves date at 0.
			String tempStr = (String) spinner.getSelectedItem();
			tempStr = tempStr.trim();
			// Zero stays in any part a label does not supply; the end parts are set only for week
			// ranges.
			int date = 0, mon = 0, year = 0;
			int dateEnd = 0, monEnd = 0, yearEnd = 0;
			
			if (tempStr.contains(" ") && !tempStr.contains(" to ")) {
				String tempYear[] = tempStr.split(" ");
				
				if (tempYear.length > 2) {
					date = Integer.parseInt(tempYear[0]);
					mon = refrenceWrapper.getMonthNumber(ctx, tempYear[1]);
					year = Integer.parseInt(tempYear[2]);
				} else {
					mon = refrenceWrapper.getMonthNumber(ctx, tempYear[0]);
					year = Integer.parseInt(tempYear[1]);
				}
			} else{
				if (tempStr.contains(" to ")) { // Weekly time interval

					// Both halves of a week range need day, month and year tokens; a shorter half
					// throws ArrayIndexOutOfBoundsException, caught below.
					String tempArray[] = tempStr.split(" to ");
					String tempArrayWeekly[] = tempArray[0].trim().split(" ");

					// Parsing the start date of the week
					date = Integer.parseInt(tempArrayWeekly[0]);
					mon = refrenceWrapper.getMonthNumber(ctx, tempArrayWeekly[1]);
					year = Integer.parseInt(tempArrayWeekly[2]);

					// Parsing the end date of the week
					tempArrayWeekly = tempArray[1].trim().split(" ");
					dateEnd = Integer.parseInt(tempArrayWeekly[0]);
					monEnd = refrenceWrapper.getMonthNumber(ctx, tempArrayWeekly[1]);
					yearEnd = Integer.parseInt(tempArrayWeekly[2]);

				} else {
					// A single word must be all digits, or parseInt throws before the fragment is
					// touched.
					year = Integer.parseInt(tempStr);
				}
			}

			
			// The branch follows the fragment's current viewDuration, not the label's shape; if
			// none of the four strings matches, nothing is updated and showAllData is not called.
			if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.yearly))){
				// Year is already selected, modifying parameters
				transactionFragment.viewDuration = ctx.getResources().getString(R.string.yearly);
				// For year 2015 this gives 2015-01-01 00:00:00 to 2015-12-31 23:59:59.
				String startTime = (year) + "-01-01" + " 00:00:00";
				String endTime = (year) + "-12-31" + " 23:59:59";
				transactionFragment.startTimeinMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startTime);
				transactionFragment.endTimeInMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endTime);
				transactionFragment.pgSwipeNew.showAllData(transactionFragment.mainView);
			}else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.monthly))){
				transactionFragment.viewDuration = ctx.getResources().getString(R.string.monthly);
				int daysCount = 31;
				// Month is not zero-padded: year 2016 and mon 2 give 2016-2-01 00:00:00.
				String startTime = (year) + "-" + mon + "-01" + " 00:00:00";
				transactionFragment.startTimeinMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startTime);
				
				Calendar cal = refrenceWrapper.getCalenderInstance();
				try {
					// Day 1 is set first so a calendar sitting on the 31st cannot roll into the
					// next month; Calendar months count from 0, hence mon - 1. For February 2016
					// this yields 29, so the end is 2016-2-29 23:59:59; on failure daysCount stays
					// 31.
					cal.set(Calendar.DATE, 1);
					cal.set(Calendar.MONTH, mon - 1);
					cal.set(Calendar.YEAR, year);
					daysCount = cal.getActualMaximum(Calendar.DATE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String endTime = (year) + "-" + (mon) + "-" + daysCount + " 23:59:59";
				transactionFragment.endTimeInMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endTime);
				
				transactionFragment.pgSwipeNew.showAllData(transactionFragment.mainView);
			}else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.weekly))) {
				transactionFragment.viewDuration = ctx.getResources().getString(R.string.weekly);
				// Start uses the first half of the range and end the second, so a week crossing a
				// month or year keeps each side's own month and year.
				String startTime = (year) + "-" + mon + "-" + date + " 00:00:00";
				String endTime = (yearEnd) + "-" + (monEnd) + "-" + (dateEnd) + " 23:59:59";

				transactionFragment.startTimeinMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startTime);
				transactionFragment.endTimeInMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endTime);

				transactionFragment.pgSwipeNew.showAllData(transactionFragment.mainView);
			} else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.daily))) {
				transactionFragment.viewDuration = ctx.getResources().getString(R.string.daily);
				// Start and end share one day: date 7, mon 3, year 2015 give 2015-3-7 00:00:00 to
				// 2015-3-7 23:59:59.
				String startTime = year + "-" + mon + "-" + date + " 00:00:00";
				String endTime = year + "-" + mon + "-" + date + " 23:59:59";
				transactionFragment.startTimeinMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startTime);
				transactionFragment.endTimeInMillis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endTime);
				transactionFragment.pgSwipeNew.showAllData(transactionFragment.mainView);
			} 

		} catch (Exception e) {
			// Any parse, cast or lookup failure only prints a stack trace.
			e.printStackTrace();
		}	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}

/*
 * Stand-in for the date picker of the AOSP datetimepicker library (in the app's changed form: a
 * support-v4 DialogFragment with a theme argument), which no registry serves. A small working
 * version: its dialog is the platform's date picker dialog, and the date the user sets goes to the
 * listener.
 */
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener callBack;
	private int year;
	private int month;
	private int day;
	private int themeResId;

	public DatePickerDialog() {
	}

	/**
	 * A picker starting at the given date; month counts from 0. A theme id of 0 gives the
	 * platform's default dialog theme.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int themeResId) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.callBack = callBack;
		dialog.year = year;
		dialog.month = monthOfYear;
		dialog.day = dayOfMonth;
		dialog.themeResId = themeResId;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), themeResId,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// A picker rebuilt by the system after a restart has no listener.
						if (callBack != null) {
							callBack.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
						}
					}
				}, year, month, day);
	}
}

/*
 * Stand-in for the time picker of the AOSP datetimepicker library (in the app's changed form: a
 * support-v4 DialogFragment), which no registry serves. A small working version: its dialog is the
 * platform's time picker dialog, in 24-hour form when the device uses it, and the time the user
 * sets goes to the listener.
 */
package com.android.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		/** The view is always null here: the platform dialog has no RadialPickerLayout. */
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener callBack;
	private int hourOfDay;
	private int minute;

	public TimePickerDialog() {
	}

	public void setStartTime(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
	}

	public void setOnTimeSetListener(OnTimeSetListener callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.TimePickerDialog(getActivity(),
				new android.app.TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// A picker rebuilt by the system after a restart has no listener.
						if (callBack != null) {
							callBack.onTimeSet(null, hourOfDay, minute);
						}
					}
				}, hourOfDay, minute, DateFormat.is24HourFormat(getActivity()));
	}
}

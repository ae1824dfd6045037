/*
 * Lets the user turn five reminder notifications on or off and choose the time and day options for
 * each, reading and writing the settings through AppSharedPreferences. onCreate picks a
 * Switch-based layout or, below API 14, a ToggleButton layout, and records the choice in val. It
 * then wires the click and checked listeners, fills the time rows from stored "@@"-separated
 * strings and finally syncs the switches. A tapped row is ignored while its switch is off;
 * otherwise the tap records the row in the static currentSelected and opens a clock or a
 * NotificationOptionsDialog. A picked time is reformatted, shown and passed to
 * RefrenceWrapper.committingTime together with currentSelected.
 */
package com.obbenix;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.obbenix.customviews.CustomTimerDialog;
import com.obbenix.customviews.NotificationOptionsDialog;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class NotificationActivity extends FragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Tells updateTimeDisplay which time row the clock was opened for: 0 daily transaction, 1
	 * daily report, 2 weekly, 3 monthly, 4 yearly. The field is static, so every instance of this
	 * activity shares it.
	 */
	public static int currentSelected = 1;
	private Switch switch1;
	private Switch switch2;
	private Switch switch3;
	private Switch switch4;
	private Switch switch5;
	/**
	 * Cached on/off states of the five reminders. onClick checks them to ignore taps on disabled
	 * rows, and initialiseSwitchesState reloads them from preferences after every toggle.
	 */
	private boolean switchActive1 = true;
	private boolean switchActive2 = true;
	private boolean switchActive3 = true;
	private boolean switchActive4 = true;
	private boolean switchActive5 = true;
	private AppSharedPreferences pref;
	private RefrenceWrapper refrenceWrapper;
	private TextView dailyTime, dailyPeriod, second, third, fourth, fifth,
			first, dailyTransactionTime, dailyTransactionPeriod, weeklyTime,
			weeklyPeriod, monthlyPeriod, monthlyTime, yearlyPeriod, yearlyTime;
	/**
	 * True when the Switch layout is in use (API 14 and up). When false, the ToggleButton fields
	 * and their separate toggleText labels are used instead, and the switch fields stay null.
	 */
	private boolean val = true;
	private TextView toggleText1, toggleText2, toggleText3, toggleText4,
			toggleText5;
	private ToggleButton toggle1, toggle2, toggle3, toggle4, toggle5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Switch widgets need API 14, so older devices get a layout built from ToggleButtons that
		// reuse the ids switch1..switch5.
		if (android.os.Build.VERSION.SDK_INT < 14) {
			val = false;
			setContentView(R.layout.setting_screen_notification_below_activity);
		} else {
			val = true;
			setContentView(R.layout.setting_screen_notification_activity);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// Supplies the typefaces, the day and month labels and the time saving used throughout
		// this screen.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		// Both layouts share the ids switch1..switch5, so onCheckedChanged can dispatch by id
		// alone. Only the cast and the label handling differ.
		if (val) {
			switch1 = (Switch) findViewById(R.id.switch1);
			switch1.setOnCheckedChangeListener(this);

			switch2 = (Switch) findViewById(R.id.switch2);
			switch2.setOnCheckedChangeListener(this);

			switch3 = (Switch) findViewById(R.id.switch3);
			switch3.setOnCheckedChangeListener(this);

			switch4 = (Switch) findViewById(R.id.switch4);
			switch4.setOnCheckedChangeListener(this);

			switch5 = (Switch) findViewById(R.id.switch5);
			switch5.setOnCheckedChangeListener(this);
		} else {
			// Setting Toggle Textviews
			toggleText1 = (TextView) findViewById(R.id.text1);
			toggleText2 = (TextView) findViewById(R.id.text2);
			toggleText3 = (TextView) findViewById(R.id.text3);
			toggleText4 = (TextView) findViewById(R.id.text4);
			toggleText5 = (TextView) findViewById(R.id.text5);
			// Setting Toggle Buttons
			toggle1 = (ToggleButton) findViewById(R.id.switch1);
			toggle1.setOnCheckedChangeListener(this);

			toggle2 = (ToggleButton) findViewById(R.id.switch2);
			toggle2.setOnCheckedChangeListener(this);

			toggle3 = (ToggleButton) findViewById(R.id.switch3);
			toggle3.setOnCheckedChangeListener(this);

			toggle4 = (ToggleButton) findViewById(R.id.switch4);
			toggle4.setOnCheckedChangeListener(this);

			toggle5 = (ToggleButton) findViewById(R.id.switch5);
			toggle5.setOnCheckedChangeListener(this);
		}

		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));

		((LinearLayout) findViewById(R.id.dailyTransaction))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.dailyReportTime))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.weeklyReportTime))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.monthlyReportTime))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.yearlyReportTime))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.dayOfMonth))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.dayOfMonthYear))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.monthOfYear))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.dayOfWeek)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.dailyTrsanctionEveryday))
				.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.backButton))
				.setOnClickListener(this);

		// These views, and the time views below, must be found before initialiseSwitchesState
		// runs. Checking a switch fires onCheckedChanged, which recolours them.
		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		third = (TextView) findViewById(R.id.third);
		fourth = (TextView) findViewById(R.id.fourth);
		fifth = (TextView) findViewById(R.id.fifth);

		((TextView) findViewById(R.id.activity_main_content_title))
				.setTypeface(refrenceWrapper.getTypefaceBold());

		dailyTime = (TextView) findViewById(R.id.dailyTime);
		dailyPeriod = (TextView) findViewById(R.id.dailyPeriod);
		dailyTransactionTime = (TextView) findViewById(R.id.dailyTransactionTime);
		dailyTransactionPeriod = (TextView) findViewById(R.id.dailyTransactionPeriod);
		weeklyTime = (TextView) findViewById(R.id.weeklyTime);
		weeklyPeriod = (TextView) findViewById(R.id.weeklyPeriod);
		monthlyTime = (TextView) findViewById(R.id.monthlyTime);
		monthlyPeriod = (TextView) findViewById(R.id.monthlyPeriod);
		yearlyTime = (TextView) findViewById(R.id.yearlyTime);
		yearlyPeriod = (TextView) findViewById(R.id.yearlyPeriod);

		// The preferences instance must exist before the setInitial methods and
		// initialiseSwitchesState, because all of them read from it.
		pref = AppSharedPreferences.getInstance(this);

		setInitialDailyTime();
		setInitialDailyTransactionTime();
		setInitialWeeklyTime();
		setInitialMonthlyTime();
		setInitialYearlyTime();
		// Runs after all listeners are attached. Any switch that moves from the layout's state to
		// the stored one then triggers onCheckedChanged and gets its rows coloured. A switch whose
		// stored state equals its current one fires no callback.
		initialiseSwitchesState(true);
		LinearLayout main = (LinearLayout) findViewById(R.id.mainLayout);

		// Views tagged "1".."31" except "11" and "22" get the regular typeface
		for (int i = 1; i < 32; i++) {
			// Tags 11 and 22 fall inside the date range but belong to switch labels, which the
			// next loop sets in bold. The other label tags, 33 to 55, lie above 31 and are never
			// reached here.
			if (i == 11 || i == 22)
				continue;

			TextView date = (TextView) main.findViewWithTag("" + i);
			date.setTypeface(refrenceWrapper.getTypeface());

		}

		// Switch labels are tagged "11", "22", ... "55"
		for (int i = 1; i <= 5; i++) {
			// The tag "" + i + i builds "11", "22" and so on up to "55". In the ToggleButton
			// layout those tags sit on TextView labels rather than on the buttons.
			if (val) {
				Switch re = (Switch) main.findViewWithTag("" + i + i);
				re.setTypeface(refrenceWrapper.getTypefaceBold());
			} else {
				TextView re = (TextView) main.findViewWithTag("" + i + i);
				re.setTypeface(refrenceWrapper.getTypefaceBold());
			}

		}
	}

	/**
	 * Reloads all five on/off flags from preferences and sets each widget to match. The stored
	 * defaults are on for every reminder except the daily report. CompoundButton calls its
	 * listener only when the checked state actually changes, so re-applying the same value, as
	 * happens at the end of onCheckedChanged, does not recurse.
	 */
	private void initialiseSwitchesState(boolean setState) {
		switchActive1 = pref.getBooleanValue(
				"daily_reminder_for_transaction_status", true);
		switchActive2 = pref.getBooleanValue(
				"daily_reminder_report_status", false);
		switchActive3 = pref.getBooleanValue(
				"weekly_reminder_report_status", true);
		switchActive4 = pref.getBooleanValue(
				"monthly_reminder_report_status", true);
		switchActive5 = pref.getBooleanValue(
				"yearly_reminder_report_status", true);

		if (switchActive1) {
			if (val) {
				switch1.setChecked(true);
			} else {
				toggle1.setChecked(true);
			}
		} else {
			if (val) {
				switch1.setChecked(false);
			} else {
				toggle1.setChecked(false);
			}
		}

		if (switchActive2) {
			if (val) {
				switch2.setChecked(true);
			} else {
				toggle2.setChecked(true);
			}
		} else {
			if (val) {
				switch2.setChecked(false);
			} else {
				toggle2.setChecked(false);
			}
		}

		if (switchActive3) {
			if (val) {
				switch3.setChecked(true);
			} else {
				toggle3.setChecked(true);
			}
		} else {
			if (val) {
				switch3.setChecked(false);
			} else {
				toggle3.setChecked(false);
			}
		}

		if (switchActive4) {
			if (val) {
				switch4.setChecked(true);
			} else {
				toggle4.setChecked(true);
			}
		} else {
			if (val) {
				switch4.setChecked(false);
			} else {
				toggle4.setChecked(false);
			}
		}

		if (switchActive5) {
			if (val) {
				switch5.setChecked(true);
			} else {
				toggle5.setChecked(true);
			}
		} else {
			if (val) {
				switch5.setChecked(false);
			} else {
				toggle5.setChecked(false);
			}
		}
	}

	public void setInitialDailyTime() {
		// The stored value is hour@@minute@@period, where period 0 means AM and any other value
		// means PM. For example, "7@@05@@1" shows "7:05" and "PM". The hour is shown unpadded
		// here, while updateTimeDisplay writes a zero-padded hour.
		String[] times = pref.getStringValue(
				"daily_reminder_report_time", "7@@00@@0").split("@@");
		// The minute is parsed before padding, so a stored "5" and a stored "05" both display as
		// ":05".
		if (Integer.parseInt(times[1]) < 10) {
			dailyTime.setText(Integer.parseInt(times[0]) + ":0"
					+ Integer.parseInt(times[1]));
		} else
			dailyTime.setText(Integer.parseInt(times[0]) + ":"
					+ Integer.parseInt(times[1]));

		if (Integer.parseInt(times[2]) == 0) {
			dailyPeriod.setText("AM");
		} else
			dailyPeriod.setText("PM");
	}

	/**
	 * Uses the daily report format plus a fourth field for frequency. Values 1, 2 and 3 select the
	 * everyday, every-2-days and every-3-days labels; any other value leaves the label unchanged.
	 */
	public void setInitialDailyTransactionTime() {
		String[] times = pref.getStringValue(
				"daily_reminder_for_transaction_time",
				"7@@00@@1@@1").split("@@");
		if (Integer.parseInt(times[1]) < 10) {
			dailyTransactionTime.setText(Integer.parseInt(times[0]) + ":0"
					+ Integer.parseInt(times[1]));
		} else
			dailyTransactionTime.setText(Integer.parseInt(times[0]) + ":"
					+ Integer.parseInt(times[1]));

		if (Integer.parseInt(times[2]) == 0) {
			dailyTransactionPeriod.setText("AM");
		} else
			dailyTransactionPeriod.setText("PM");
		if (Integer.parseInt(times[3]) == 1) {
			first.setText(getString(R.string.everyday));
		} else if (Integer.parseInt(times[3]) == 2) {
			first.setText(getString(R.string.every_2_days));
		} else if (Integer.parseInt(times[3]) == 3) {
			first.setText(getString(R.string.every_3_days));
		}
	}

	/**
	 * The fourth field is a day-of-week number that RefrenceWrapper.getdayOfWeek turns into the
	 * label shown in the second row.
	 */
	public void setInitialWeeklyTime() {
		String[] times = pref.getStringValue(
				"weekly_reminder_report_time", "7@@00@@0@@2").split(
				"@@");
		if (Integer.parseInt(times[1]) < 10) {
			weeklyTime.setText(Integer.parseInt(times[0]) + ":0"
					+ Integer.parseInt(times[1]));
		} else
			weeklyTime.setText(Integer.parseInt(times[0]) + ":"
					+ Integer.parseInt(times[1]));

		if (Integer.parseInt(times[2]) == 0) {
			weeklyPeriod.setText("AM");
		} else
			weeklyPeriod.setText("PM");
		second.setText(refrenceWrapper.getdayOfWeek(
				Integer.parseInt(times[3]), this));
	}

	public void setInitialMonthlyTime() {
		String[] times = pref.getStringValue(
				"monthly_reminder_report_time", "7@@00@@0@@1").split(
				"@@");
		if (Integer.parseInt(times[1]) < 10) {
			monthlyTime.setText(Integer.parseInt(times[0]) + ":0"
					+ Integer.parseInt(times[1]));
		} else
			monthlyTime.setText(Integer.parseInt(times[0]) + ":"
					+ Integer.parseInt(times[1]));

		if (Integer.parseInt(times[2]) == 0) {
			monthlyPeriod.setText("AM");
		} else
			monthlyPeriod.setText("PM");
		// The fourth field, the day of the month, is shown exactly as stored, without parsing.
		third.setText(times[3]);
	}

	/**
	 * The value has five fields: hour, minute, period, day of month and a month number. The month
	 * number is incremented by one before it reaches RefrenceWrapper.getMonth, so a stored 0 is
	 * passed as 1.
	 */
	public void setInitialYearlyTime() {
		String[] times = pref.getStringValue(
				"yearly_reminder_report_time", "7@@00@@0@@1@@0").split(
				"@@");
		if (Integer.parseInt(times[1]) < 10) {
			yearlyTime.setText(Integer.parseInt(times[0]) + ":0"
					+ Integer.parseInt(times[1]));
		} else
			yearlyTime.setText(Integer.parseInt(times[0]) + ":"
					+ Integer.parseInt(times[1]));

		if (Integer.parseInt(times[2]) == 0) {
			yearlyPeriod.setText("AM");
		} else
			yearlyPeriod.setText("PM");
		fourth.setText(times[3]);
		fifth.setText(refrenceWrapper.getMonth(this,
				Integer.parseInt(times[4]) + 1));
	}

	/**
	 * Each reminder's rows respond only while that reminder's flag is on. Time rows set
	 * currentSelected and open the clock. Option rows open NotificationOptionsDialog with an
	 * index: 0 daily transaction frequency, 1 day of week, 2 day of month, 3 the yearly day row, 4
	 * month of year.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dailyReportTime) {
			if (!switchActive2)
				return;
			// Must be set before openClock, because the picker callback reads this static value
			// when it saves.
			currentSelected = 1;
			openClock(dailyTime, dailyPeriod);
		} else if (v.getId() == R.id.weeklyReportTime) {
			if (!switchActive3)
				return;
			currentSelected = 2;
			openClock(weeklyTime, weeklyPeriod);
		} else if (v.getId() == R.id.dayOfWeek) {
			if (!switchActive3)
				return;
			new NotificationOptionsDialog(this, 1).show();
		}

		else if (v.getId() == R.id.monthlyReportTime) {
			if (!switchActive4)
				return;
			currentSelected = 3;
			openClock(monthlyTime, monthlyPeriod);
		} else if (v.getId() == R.id.dayOfMonth) {
			if (!switchActive4)
				return;
			new NotificationOptionsDialog(this, 2).show();
		}

		else if (v.getId() == R.id.yearlyReportTime) {
			if (!switchActive5)
				return;
			currentSelected = 4;
			openClock(yearlyTime, yearlyPeriod);
		} else if (v.getId() == R.id.dayOfMonthYear) {
			if (!switchActive5)
				return;
			new NotificationOptionsDialog(this, 3).show();
		} else if (v.getId() == R.id.monthOfYear) {
			if (!switchActive5)
				return;
			new NotificationOptionsDialog(this, 4).show();
		} else if (v.getId() == R.id.dailyTransaction) {
			if (!switchActive1)
				return;
			currentSelected = 0;
			openClock(dailyTransactionTime, dailyTransactionPeriod);
		} else if (v.getId() == R.id.dailyTrsanctionEveryday) {
			if (!switchActive1)
				return;
			new NotificationOptionsDialog(this, 0).show();
		} else if (v.getId() == R.id.backButton)
			finish();
	}

	/**
	 * On API 14 and up, converts the displayed 12-hour text back into a 24-hour start time for the
	 * picker. Older devices get CustomTimerDialog instead, which receives the two views directly.
	 */
	private void openClock(final TextView time, final TextView am_pm) {

		if (android.os.Build.VERSION.SDK_INT >= 14) {

			// Text such as "3:30" splits into hour 3 and minute 30. If the text has no colon, both
			// stay 0.
			String[] timeInt = ("" + time.getText()).split(":");
			int hourOfDay = 0;
			if (timeInt != null && timeInt.length > 1) {
				hourOfDay = Integer.parseInt(timeInt[0].trim());

			}
			// PM adds 12 except at hour 12. So "3:30" with PM opens at 15:30, and "12:15" with PM
			// opens at 12:15.
			if (am_pm.getText().equals("PM") && hourOfDay != 12)
				hourOfDay += 12;

			int minute = 00;
			if (timeInt != null && timeInt.length > 1) {
				minute = Integer.parseInt(timeInt[1].trim());
			}

			// The listener captures the same two views, so the picked time is written back to the
			// row that was tapped.
			TimePickerDialog dailog = new TimePickerDialog();
			dailog.setStartTime(hourOfDay, minute);
			dailog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(RadialPickerLayout view, int hourOfDay,
						int minute) {
					updateTimeDisplay(hourOfDay, minute, time, am_pm);

				}
			});
			dailog.show(getSupportFragmentManager(), "timePicker");
		} else {
			// On older devices this dialog takes over both display and saving for the row.
			new CustomTimerDialog(this, time, am_pm).show();

		}
	}

	/**
	 * Formats a 24-hour pick back into the row's 12-hour display and saves it. For example, 15:07
	 * becomes hour 3, shown as "03:07" with "PM". A pick of 0:45 stays hour 0, shown as "00:45"
	 * with "AM".
	 */
	private void updateTimeDisplay(int mhourOfDay, int mMinsofDay,
			final TextView time, final TextView am_pm) {
		int hour;

		if (mhourOfDay > 12) {
			if (mhourOfDay == 24) {
				hour = 0;
			} else {
				hour = mhourOfDay - 12;
			}
		} else {
			hour = mhourOfDay;
		}
		String AM_PM;

		// Hours 12 to 23 count as PM, so noon (12) shows as "12" with "PM".
		if (mhourOfDay > 11) {
			AM_PM = "PM";
		} else {
			AM_PM = "AM";
		}

		String hourStr = hour + "";
		String minStr = mMinsofDay + "";
		if (hour < 10) {
			hourStr = "0" + hour;
		}

		if (mMinsofDay < 10) {
			minStr = "0" + mMinsofDay;
		}

		time.setText(hourStr + ":" + minStr);
		am_pm.setText(AM_PM);
		// The padded strings, not the integers, go to committingTime, along with currentSelected
		// to say which reminder the time belongs to.
		refrenceWrapper.committingTime(this, currentSelected, hourStr, minStr,
				AM_PM);
	}

	/**
	 * Handles both Switch and ToggleButton events by id. Turning a reminder on greys its label and
	 * rows and stores true under its status key. Turning it off restores textColorDefault and
	 * stores false.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch1) {
			if (isChecked) {
				if (val) {
					switch1.setTextColor(getResources().getColor(R.color.grey));
				} else {
					toggleText1.setTextColor(getResources().getColor(
							R.color.grey));
				}
				first.setTextColor(getResources().getColor(R.color.grey));
				dailyTransactionTime.setTextColor(getResources().getColor(
						R.color.grey));
				dailyTransactionPeriod.setTextColor(getResources().getColor(
						R.color.grey));
				pref.commitBooleanValue(
						"daily_reminder_for_transaction_status", true);
			} else {
				if (val) {
					switch1.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				} else {
					toggleText1.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				}
				first.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				dailyTransactionTime.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				dailyTransactionPeriod.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				pref.commitBooleanValue(
						"daily_reminder_for_transaction_status",
						false);
			}
		} else if (buttonView.getId() == R.id.switch2) {
			if (isChecked) {
				if (val) {
					switch2.setTextColor(getResources().getColor(R.color.grey));
				} else {
					toggleText2.setTextColor(getResources().getColor(
							R.color.grey));
				}
				dailyTime.setTextColor(getResources().getColor(R.color.grey));
				dailyPeriod
						.setTextColor(getResources().getColor(R.color.grey));
				pref.commitBooleanValue(
						"daily_reminder_report_status", true);
			} else {
				if (val) {
					switch2.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				} else {
					toggleText2.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				}
				dailyTime.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				dailyPeriod.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				pref.commitBooleanValue(
						"daily_reminder_report_status", false);
			}
		} else if (buttonView.getId() == R.id.switch3) {
			if (isChecked) {
				if (val) {
					switch3.setTextColor(getResources().getColor(R.color.grey));
				} else {
					toggleText3.setTextColor(getResources().getColor(
							R.color.grey));
				}
				second.setTextColor(getResources().getColor(R.color.grey));
				weeklyTime
						.setTextColor(getResources().getColor(R.color.grey));
				weeklyPeriod.setTextColor(getResources()
						.getColor(R.color.grey));
				pref.commitBooleanValue(
						"weekly_reminder_report_status", true);
			} else {
				if (val) {
					switch3.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				} else {
					toggleText3.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				}
				second.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				weeklyTime.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				weeklyPeriod.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				pref.commitBooleanValue(
						"weekly_reminder_report_status", false);
			}
		} else if (buttonView.getId() == R.id.switch4) {
			if (isChecked) {
				if (val) {
					switch4.setTextColor(getResources().getColor(R.color.grey));
				} else {
					toggleText4.setTextColor(getResources().getColor(
							R.color.grey));
				}
				third.setTextColor(getResources().getColor(R.color.grey));
				monthlyTime.setTextColor(getResources().getColor(R.color.grey));
				monthlyPeriod.setTextColor(getResources().getColor(
						R.color.grey));
				pref.commitBooleanValue(
						"monthly_reminder_report_status", true);
			} else {
				if (val) {
					switch4.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				} else {
					toggleText4.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				}
				third.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				monthlyTime.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				monthlyPeriod.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				pref.commitBooleanValue(
						"monthly_reminder_report_status", false);
			}
		} else if (buttonView.getId() == R.id.switch5) {
			if (isChecked) {
				if (val) {
					switch5.setTextColor(getResources().getColor(R.color.grey));
				} else {
					toggleText5.setTextColor(getResources().getColor(
							R.color.grey));
				}
				fourth.setTextColor(getResources().getColor(R.color.grey));
				fifth.setTextColor(getResources().getColor(R.color.grey));
				yearlyTime.setTextColor(getResources().getColor(R.color.grey));
				yearlyPeriod.setTextColor(getResources()
						.getColor(R.color.grey));
				pref.commitBooleanValue(
						"yearly_reminder_report_status", true);
			} else {
				if (val) {
					switch5.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				} else {
					toggleText5.setTextColor(getResources().getColor(
							R.color.textColorDefault));
				}
				fourth.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				fifth.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				yearlyTime.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				yearlyPeriod.setTextColor(getResources().getColor(
						R.color.textColorDefault));
				pref.commitBooleanValue(
						"yearly_reminder_report_status", false);
			}
		}
		// Reloads every switchActive flag from the preferences just written, so onClick sees the
		// new state. The widgets already match, so no further callbacks fire.
		initialiseSwitchesState(false);
	}
}

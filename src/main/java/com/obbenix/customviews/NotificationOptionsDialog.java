/*
 * Shows a list of choices for one field of a reminder schedule and saves the picked value into
 * shared preferences. The constructor's type decides what is offered: an interval, a weekday, a
 * day (1 to 28) for the monthly or yearly report, or a month. onItemClick rewrites one field of an
 * "@@"-separated preference string. It then refreshes the owning NotificationActivity, resets all
 * alarms through RunningNotification, and closes the dialog.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.NotificationActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.NotificationOptionsAdapter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.notifications.RunningNotification;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class NotificationOptionsDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private RefrenceWrapper refrenceWrapper;
	/**
	 * Selects what is being edited: 0 is the daily interval, 1 the weekly day, 2 the monthly day,
	 * 3 the yearly day and 4 the yearly month.
	 */
	private int type = 0;
	private AppSharedPreferences pref;
	private NotificationActivity ctx;

	public NotificationOptionsDialog(NotificationActivity context, int type) {
		super(context, R.style.Theme_CustomDialogDimEnabled);
		ctx = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_dialog_options);
		
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		LinearLayout layoutMainDialog	=	(LinearLayout)findViewById(R.id.dialogBox);
		
		// Sets the minimum width to half the screen, so a 1080-pixel-wide screen gives at least
		// 540 pixels.
		layoutMainDialog.setMinimumWidth((int) (0.5f*width));
		
		getWindow().setBackgroundDrawable(null);

		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		
		pref = AppSharedPreferences.getInstance(ctx);
		
		ListView listView = (ListView) findViewById(R.id.dialog_listview);
		TextView header = (TextView) findViewById(R.id.heading);

		header.setTypeface(refrenceWrapper.getTypefaceBold());

		Vector<String> stringVector = new Vector<String>();
		
		// The order of these entries defines the list positions that onItemClick turns into stored
		// values.
		if (type == 0) {
			stringVector.add(getContext().getString(R.string.everyday));
			stringVector.add(getContext().getString(R.string.every_2_days));
			stringVector.add(getContext().getString(R.string.every_3_days));
			header.setText(R.string.select_interval);
		} else if (type == 1) {
			stringVector.add(refrenceWrapper.getdayOfWeek(1,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(2,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(3,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(4,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(5,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(6,ctx));
			stringVector.add(refrenceWrapper.getdayOfWeek(7,ctx));
			header.setText(R.string.select_day_of_a_week);
		} else if (type == 2) {
			// Day choices stop at 28, a date that every month contains.
			for(int i=1;i<=28;i++){
				stringVector.add(""+i);
			}
			header.setText(R.string.select_day_of_a_month);
		} else if (type == 3) {
			for(int i=1;i<=28;i++){
				stringVector.add(""+i);
			}
			header.setText(R.string.select_day_of_a_year);
		}else if (type == 4) {
			stringVector.add(refrenceWrapper.getMonth(ctx,1));
			stringVector.add(refrenceWrapper.getMonth(ctx,2));
			stringVector.add(refrenceWrapper.getMonth(ctx,3));
			stringVector.add(refrenceWrapper.getMonth(ctx,4));
			stringVector.add(refrenceWrapper.getMonth(ctx,5));
			stringVector.add(refrenceWrapper.getMonth(ctx,6));
			stringVector.add(refrenceWrapper.getMonth(ctx,7));
			stringVector.add(refrenceWrapper.getMonth(ctx,8));
			stringVector.add(refrenceWrapper.getMonth(ctx,9));
			stringVector.add(refrenceWrapper.getMonth(ctx,10));
			stringVector.add(refrenceWrapper.getMonth(ctx,11));
			stringVector.add(refrenceWrapper.getMonth(ctx,12));
			header.setText(R.string.select_month_of_a_year);
		}
		
		NotificationOptionsAdapter notificationOptionsAdapter = new NotificationOptionsAdapter(
				stringVector, ctx);

		listView.setAdapter(notificationOptionsAdapter);
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
		if(type == 0){
			// Splits the stored value on "@@", using a four-field default when it is missing. Only
			// field 3 changes. For example, picking the second entry (pos 1) turns "7@@00@@1@@1"
			// into "7@@00@@1@@2".
			String[] ar = pref.getStringValue("daily_reminder_for_transaction_time", "7@@00@@1@@1").split("@@");
			
			// List positions are zero-based, but field 3 is stored one-based, so the first entry
			// is saved as 1.
			ar[3] = ""+(pos+1);
			pref.commitStringValue("daily_reminder_for_transaction_time", ar[0]+"@@"+ar[1]+"@@"+ar[2]+"@@"+ar[3]);
			ctx.setInitialDailyTransactionTime();
		}else if(type == 1){
			String[] ar = pref.getStringValue("weekly_reminder_report_time", "7@@00@@0@@2").split("@@");
			
			ar[3] = ""+(pos+1);
			pref.commitStringValue("weekly_reminder_report_time", ar[0]+"@@"+ar[1]+"@@"+ar[2]+"@@"+ar[3]);
			ctx.setInitialWeeklyTime();
		}else if(type == 2){
			String[] ar = pref.getStringValue("monthly_reminder_report_time", "7@@00@@0@@1").split("@@");
			
			ar[3] = ""+(pos+1);
			pref.commitStringValue("monthly_reminder_report_time", ar[0]+"@@"+ar[1]+"@@"+ar[2]+"@@"+ar[3]);
			ctx.setInitialMonthlyTime();
		}else if(type == 3){
			// The yearly value has five fields, and types 3 and 4 share this key. Type 3 writes
			// the day into field 3, and type 4 writes the month into field 4. A stored value with
			// fewer than five fields throws ArrayIndexOutOfBoundsException when it is joined back.
			String[] ar = pref.getStringValue("yearly_reminder_report_time", "7@@00@@0@@1@@0").split("@@");
			
			ar[3] = ""+(pos+1);
			pref.commitStringValue("yearly_reminder_report_time", ar[0]+"@@"+ar[1]+"@@"+ar[2]+"@@"+ar[3]+"@@"+ar[4]);
			ctx.setInitialYearlyTime();
		}else if(type == 4){
			String[] ar = pref.getStringValue("yearly_reminder_report_time", "7@@00@@0@@1@@0").split("@@");
			
			// The month is stored zero-based, so choosing the third entry (pos 2) saves "2".
			ar[4] = ""+(pos);
			pref.commitStringValue("yearly_reminder_report_time", ar[0]+"@@"+ar[1]+"@@"+ar[2]+"@@"+ar[3]+"@@"+ar[4]);
			ctx.setInitialYearlyTime();
		}
		
		// Resets every alarm once the new preference value has been committed and the activity has
		// been refreshed. The dialog then closes.
		new RunningNotification(ctx).setAllAlarm(ctx);
		
		cancel();
	}

}

/*
 * Sets five repeating RTC_WAKEUP alarms. Each one delivers to DelayInAddingTransactionNotification
 * with an id extra: 10 for the transaction reminder, 6 for the daily report, 7 weekly, 8 monthly
 * and 9 yearly. Each time comes from an "@@"-separated preference string, always set in the future
 * from tomorrow, next week, next month or next year. The constructor sets all alarms only while a
 * one-time flag is still unset. Later changes need the single setters, which the receiver calls on
 * each monthly and yearly delivery.
 */
package com.obbenix.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.util.Calendar;

public class RunningNotification {

	/**
	 * The flag is stored before the alarms are set, so every later construction skips setAllAlarm.
	 */
	public RunningNotification(Context ctx) {
		AppSharedPreferences pref=AppSharedPreferences.getInstance(ctx);
		boolean val=pref.getBooleanValue("daily_notification_set", false);
		if(!val){
			pref.commitBooleanValue("daily_notification_set", true);
			setAllAlarm(ctx);
		}
	}
	public void setAllAlarm(Context ctx){
		setDailyReminderNotification(ctx);
		setDailyNotification(ctx);
		setWeeklyNotification(ctx);
		setMonthlyNotification(ctx);
		setYearlyNotification(ctx);
	}
	
	public void setDailyReminderNotification(Context ctx){
		Calendar calendar=Calendar.getInstance();
		
		// Setting format is hour@@minute@@AM_PM@@days; hour uses the 12-hour Calendar.HOUR field
		// (0-11, so a stored 12 is taken as 0), and AM_PM is 0 for AM, 1 for PM.
		String[]  timeString=AppSharedPreferences.getInstance(ctx).getStringValue("daily_reminder_for_transaction_time", "7@@00@@1@@1").split("@@");
		// The first alarm is always tomorrow, even when today's time is still ahead.
		calendar.add(Calendar.DATE, 1);
		
		calendar.set(Calendar.HOUR, Integer.parseInt(timeString[0]) % 12);
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeString[1]));
		calendar.set(Calendar.AM_PM, Integer.parseInt(timeString[2]));
		// Field 3 gives the repeat interval in days. The default gives 7 PM tomorrow, repeating
		// daily.
		setAlarm(Integer.parseInt(timeString[3]), 10, ctx, calendar);
	}	
	public void setDailyNotification(Context ctx){
		Calendar calendar=Calendar.getInstance();
		// The default "7@@00@@0" is 7 AM. The report always repeats every day under id 6.
		String[]  timeString=AppSharedPreferences.getInstance(ctx).getStringValue("daily_reminder_report_time", "7@@00@@0").split("@@");
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR, Integer.parseInt(timeString[0]) % 12);
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeString[1]));
		calendar.set(Calendar.AM_PM, Integer.parseInt(timeString[2]));
		setAlarm(1, 6, ctx, calendar);
	}	
	private void setWeeklyNotification(Context ctx){
		Calendar calendar=Calendar.getInstance();
		String[]  timeString=AppSharedPreferences.getInstance(ctx).getStringValue("weekly_reminder_report_time", "7@@00@@0@@2").split("@@");
		// The calendar moves a week ahead, then to the chosen weekday. getActualMaximum of
		// DAY_OF_WEEK is 7, so the weekly interval is seven days.
		calendar.add(Calendar.WEEK_OF_YEAR, 1);
		calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(timeString[3]));
		calendar.set(Calendar.HOUR, Integer.parseInt(timeString[0]) % 12);
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeString[1]));
		calendar.set(Calendar.AM_PM, Integer.parseInt(timeString[2]));
		int maxDays=calendar.getActualMaximum(Calendar.DAY_OF_WEEK);
		setAlarm(maxDays, 7, ctx, calendar);
	}
	
	public void setMonthlyNotification(Context ctx){
		Calendar calendar=Calendar.getInstance();
		String[]  timeString=AppSharedPreferences.getInstance(ctx).getStringValue("monthly_reminder_report_time", "7@@00@@0@@1").split("@@");
		calendar.add(Calendar.MONTH, 1);
		// The chosen day is set within next month, and the time fields follow in the same way as
		// the daily alarms.
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeString[3]));
		calendar.set(Calendar.HOUR, Integer.parseInt(timeString[0]) % 12);
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeString[1]));
		calendar.set(Calendar.AM_PM, Integer.parseInt(timeString[2]));
		// The interval is the day count of the target month; DelayInAddingTransactionNotification
		// sets the alarm again on each delivery, so later months keep the chosen date.
		int maxDays=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		setAlarm(maxDays, 8, ctx, calendar);
	}
	public void setYearlyNotification(Context ctx){
		Calendar calendar=Calendar.getInstance();
		String[]  timeString=AppSharedPreferences.getInstance(ctx).getStringValue("yearly_reminder_report_time", "7@@00@@0@@1@@0").split("@@");
		// The day, time and zero-based month are set within next year. The interval is that year's
		// day count, 365 or 366, and the receiver resets it on each delivery.
		calendar.add(Calendar.YEAR, 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timeString[3]));
		calendar.set(Calendar.HOUR, Integer.parseInt(timeString[0]) % 12);
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeString[1]));
		calendar.set(Calendar.AM_PM, Integer.parseInt(timeString[2]));
		calendar.set(Calendar.MONTH, Integer.parseInt(timeString[4]));
		int maxDays=calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
		setAlarm(maxDays, 9, ctx, calendar);
		
	}
	private void setAlarm(int maxDays,int id,Context ctx,Calendar calendar){
		AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ctx,DelayInAddingTransactionNotification.class); 
		intent.putExtra(ParameterConstants.ROW_ID_REMINDER,id);
		// The id doubles as the request code, so each alarm kind has its own PendingIntent.
		// FLAG_CANCEL_CURRENT replaces an existing one, and the cancel clears any alarm for an
		// equal intent before the new one is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		if(pendingIntent!=null)
			alarmManager.cancel(pendingIntent);
		Log.e("Next Reminder for id", "="+id+" "+calendar.getTime()+" ("+(maxDays*24*60*60*1000L)+")");
		Log.e("Next Reminder for id", "="+id+" "+calendar.getTime()+" ("+(maxDays*24*60*60*1000L)+")");
		// The interval is computed in long: 365 days is 31,536,000,000 ms, which would overflow an
		// int.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),maxDays*24*60*60*1000L, pendingIntent);
		
	}

	
}

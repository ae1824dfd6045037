/*
 * Schedules and cancels one wake-up alarm per reminder row through AlarmManager, each firing a
 * broadcast to MyBroadCastReceiver. The row id doubles as the PendingIntent request code, so it
 * must parse as an int or Integer.parseInt throws NumberFormatException.
 */
package com.obbenix.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obbenix.constants.ParameterConstants;

public class ReminderManager {
	private Context mContext = null;
 
	public ReminderManager(Context context) {
		mContext = context;
	}
 
	/*
	 * This method is to set the reminder
	 */
	public void setReminder(String rowId,long triggerAtTime) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, MyBroadCastReceiver.class);
		i.putExtra(ParameterConstants.ROW_ID_REMINDER, rowId);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code. For
		// example, setting row "42" twice leaves only the newest alarm and extras.
		PendingIntent pi = PendingIntent.getBroadcast(mContext,Integer.parseInt(rowId), i,PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP,triggerAtTime, pi);
	}
 
	/*
	 *  This method is to cancel the reminder 
	 */
	public void cancelReminder(String rowId) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, MyBroadCastReceiver.class);
		// Intent matching ignores extras, so this intent without the row id still matches the
		// alarm set under the same request code.
		PendingIntent pi = PendingIntent.getBroadcast(mContext,Integer.parseInt(rowId), i,PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		
	}
	
	
	public void cancelReminderIfExists(String rowId)
	{
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, MyBroadCastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext,Integer.parseInt(rowId), i,PendingIntent.FLAG_CANCEL_CURRENT);
		if(pi!=null)
		am.cancel(pi);	
	}
	
}

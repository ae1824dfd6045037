/*
 * Schedules and cancels wake-up alarms that broadcast to MyBroadCastReceiver, each keyed by a
 * request code parsed from the reminder's row id. setReminder carries the row id as an extra, and
 * the cancel methods rebuild a matching PendingIntent with the same request code and target so
 * that AlarmManager.cancel can find it.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ReminderManager {
	private Context mContext = null;
	
	public ReminderManager(Context context){
		mContext = context;
	}
	
	public void setReminder(String rowId, long triggerAtTime) {
		// Get the AlarmManager service
		AlarmManager alarmManager
				          = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, MyBroadCastReceiver.class);
		// The extra keeps the id as given, commas included, so the receiver sees the unjoined
		// value.
		intent.putExtra("rowId", rowId);
		// Composite ids "a,b" are joined into one number for the request code
		if(rowId.indexOf(",")>0)
		{
			String part[]=rowId.split(",");
			// Joins the first two parts as text, so "3,7" becomes "37" and then request code 37.
			rowId=part[0]+part[1];
		}
		PendingIntent alarmSender
                      = PendingIntent.getBroadcast(mContext, Integer.parseInt(rowId), intent,
                           PendingIntent.FLAG_CANCEL_CURRENT);
	
		// RTC_WAKEUP reads triggerAtTime as wall-clock milliseconds since the epoch and wakes the
		// device when it fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, alarmSender);
	}
	
	public void cancelReminder(String rowId)
	{
		AlarmManager alarmManager
         = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, MyBroadCastReceiver.class);
		PendingIntent alarmSender
		= PendingIntent.getBroadcast(mContext, Integer.parseInt(rowId), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(alarmSender);  
	}
	public void cancelReminderIfExists(String rowId)
	{
		AlarmManager alarmManager
         = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, MyBroadCastReceiver.class);
		PendingIntent alarmSender
		= PendingIntent.getBroadcast(mContext, Integer.parseInt(rowId), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if(alarmSender != null)
			alarmManager.cancel(alarmSender);
	}

}

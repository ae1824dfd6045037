/*
 * Runs a backup export on every broadcast it receives. On the boot-completed broadcast, it also
 * schedules a repeating wake-up alarm aimed at this same receiver for 04:00 today and every 24
 * hours after, so later alarm broadcasts take the plain export branch.
 */
package in.velsario.ExpenseManager.pending;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.velsario.export.Export_for_backup;

import java.util.Calendar;

public class AutoBackupReceiver extends BroadcastReceiver {

	public String time;
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 04);
		calendar.set(Calendar.MINUTE, 00);
		
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

			
			new Export_for_backup().export(mContext);
			
			
            Intent myIntent = new Intent(mContext, AutoBackupReceiver.class);
			        
			    	// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so each boot
			    	// replaces the schedule instead of adding another.
			    	PendingIntent recurringDownload = PendingIntent.getBroadcast(mContext,0,myIntent,PendingIntent.FLAG_CANCEL_CURRENT);
				    
			        AlarmManager alarms = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			         
			        // set alarm to fire at 04:00 today, and every 24 hours thereafter
			        alarms.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
			                           1000*60*60*24, recurringDownload);
		} else {
			new Export_for_backup().export(mContext);
		}
		
	}

	

}

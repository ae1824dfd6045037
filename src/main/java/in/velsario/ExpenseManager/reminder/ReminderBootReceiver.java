/*
 * Re-arms the alarms of every reminder not yet marked as invoked by reading all reminders and
 * passing each firing time to ReminderManager. The sub-alarm ids it builds with a ",1" suffix are
 * the ones MyBroadCastReceiver routes to its early notification.
 */
package in.velsario.ExpenseManager.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderBootReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("Reminder","Inside Boot Reminder");
		ReminderDb db=ReminderDb.getInstance(context);
		ArrayList<Reminder> reminderList=db.getAllReminders();
		db.close();
		ReminderManager alarm=new ReminderManager(context);
		for (Reminder reminder:reminderList)
		{
			// Reminders flagged as invoked are one-off reminders that have already fired, so they
			// are skipped.
			if (!reminder.isReminderAlarmInvoked()){
			Calendar cal = Calendar.getInstance();
			cal.setTime(reminder.getReminderDate());
			int mDay = cal.get(Calendar.DATE);
			int mMonth = cal.get(Calendar.MONTH);
			int mYear = cal.get(Calendar.YEAR);
			 // The fresh calendar keeps the current seconds, then takes the stored date plus the
			 // reminder's hour and minute.
			 cal = Calendar.getInstance();

				cal.set(Calendar.DATE, mDay);
				cal.set(Calendar.MONTH, mMonth);
				cal.set(Calendar.YEAR, mYear);

				String[] timeChunks = reminder.getReminderTime().split(":");

				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeChunks[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(timeChunks[1]));
				
				alarm.setReminder(reminder.getReminderRowId(), cal.getTimeInMillis());

				if (reminder.isReminderHasSubAlarm())
				{
					// The sub-alarm is set back from the main time: mode 1 subtracts the period in
					// days and mode 2 in hours. With period 3, mode 1 fires three days early. Any
					// other mode sets no sub-alarm.
					int alertTime=reminder.getReminderWhenToAlert();
					switch(alertTime)
					{
					
					case 1:	cal.add(Calendar.DATE, reminder.getReminderTimePeriod() * -1);
							alarm.setReminder(reminder.getReminderRowId()+","+1, cal.getTimeInMillis());
							break;
							
					case 2:
							cal.add(Calendar.HOUR_OF_DAY, reminder.getReminderTimePeriod() * -1);
							alarm.setReminder(reminder.getReminderRowId()+","+1, cal.getTimeInMillis());
							break;
					}
				}
			}	
		}
		
	}

}

/*
 * Re-arms reminder alarms whenever this receiver gets a broadcast. It gathers the reminders of
 * every registered user token, then schedules each reminder not marked invoked at its saved due
 * date. The alarm is moved earlier by the early-alert period only while the sub-alarm flag is set.
 * Any exception ends the work silently, so the remaining reminders are not scheduled.
 */
package com.obbenix.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbenix.db.AppDb;
import com.obbenix.db.ReminderTable;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;

import java.util.Calendar;
import java.util.Vector;

public class ReminderBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Reminder", "Inside Boot Reminder");
        AppDb db;
        try {
            db = AppDb.getInstance(context);

            UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler(context);

            // Every user registered on the device is covered, not only the current token.
            Vector<UserRegisterBean> userRegisterBeans = userRegisterHandler.getAllUserBean();

            Vector<ReminderBean> reminderBeans = new Vector<ReminderBean>();
            ReminderTable reminderTable = (ReminderTable) db.getTableObject("Reminder");
            for(int counter=0; counter<userRegisterBeans.size(); counter++)
            	reminderBeans.addAll(reminderTable.getAllRemindersForId(userRegisterBeans.get(counter).getTokenId(),context, false));
            ReminderManager reminderManager = new ReminderManager(context);
            for (ReminderBean reminder : reminderBeans) {
                // The early-alert offset is applied only while the early alert is still to come (the
                // sub-alarm flag); a reminder already past it gets its alarm at the due time.
                if (!reminder.isReminderAlarmInvoked()) {
                    // Reschedule the alarm, moved earlier by the early-alert period if any
                    int val = reminder.isReminderHasSubAlarm() ? reminder.getReminderWhenToAlert() : 0;
                    long milis = reminder.getReminderDate().getTime();
                    // Uses the default Calendar, not the wrapper calendar that MyBroadCastReceiver
                    // uses.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(milis);
                    if (val == 1) {
                        cal.add(Calendar.DATE, -reminder.getReminderTimePeriod());
                        milis = cal.getTimeInMillis();
                    } else if (val == 2) {
                        // Hours before. For example, a period of 3 with a due time of 09:00 arms
                        // the alarm at 06:00 the same day.
                        cal.add(Calendar.HOUR, -reminder.getReminderTimePeriod());
                        milis = cal.getTimeInMillis();
                    }
                    // Uses the same row id that MyBroadCastReceiver later reads from the intent.
                    reminderManager.setReminder(reminder.getReminderRowId(), milis);
                }
            }
        } catch (Exception e) {

        }

    }

}

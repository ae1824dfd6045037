/*
 * Receives the repeating alarms set by RunningNotification, which carry an int extra of 6 to 10: 6
 * to 9 select the daily, weekly, monthly or yearly report, and 10 selects the daily reminder to
 * add a transaction. For 8 and 9 it first sets the next alarm. It then checks that the chosen kind
 * is enabled in AppSharedPreferences. A report adds up income and expense for a time window and
 * formats them with the currency. The reminder checks how many days have passed since the last
 * transaction. The result is posted as a notification, built with Notification.Builder on newer
 * platforms and with a RemoteViews layout on older ones.
 */
package com.obbenix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.obbenix.AddTransaction;
import com.obbenix.NotificationActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;

public class DelayInAddingTransactionNotification extends BroadcastReceiver {

	/** Tag of the notifications posted here, the reports and the daily nudge. */
	private static final String TAG = "report";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// An intent without the extra gives -1, which matches no branch, so val stays false and
		// nothing is posted.
		int id=intent.getIntExtra(ParameterConstants.ROW_ID_REMINDER, -1);
		AppSharedPreferences pref=AppSharedPreferences.getInstance(ctx);
		// At most one of the kind flags is set, and val records that an enabled kind was chosen.
		boolean val=false,dailyReminder=false,dailyReport=false,weeklyReport=false,monthlyReport=false,yearlyReport=false;
		// Only a due reminder, or a report with nonzero income or expense, sets this; it alone
		// decides whether anything is posted.
		boolean showNotification=false;
		// Months and years differ in length, so their reports are set again from the chosen date.
		if(id==8)
			new RunningNotification(ctx).setMonthlyNotification(ctx);
		else if(id==9)
			new RunningNotification(ctx).setYearlyNotification(ctx);
		
		// The daily report defaults to off when its setting was never saved; the weekly, monthly
		// and yearly reports and the reminder default to on.
		if(id==6 && pref.getBooleanValue("daily_reminder_report_status",false))
		{
			val=true;dailyReport=true;
			}
		else if(id==7 && pref.getBooleanValue("weekly_reminder_report_status",true))
		{
			val=true;weeklyReport=true;
			}
		else if(id==8 && pref.getBooleanValue("monthly_reminder_report_status",true))
		{
			val=true;monthlyReport=true;
			}
		else if(id==9 && pref.getBooleanValue("yearly_reminder_report_status",true))
		{
			val=true;yearlyReport=true;
			}
		else if(id==10 && pref.getBooleanValue("daily_reminder_for_transaction_status",true))
		{
			val=true;dailyReminder=true;
			}
		// The current time in milliseconds, cast to int, keeps only its low 32 bits; both pending
		// intents use it as their request code.
		int requestID = (int) System.currentTimeMillis(); 
		// The back stack is built from the manifest parents of NotificationActivity, so Back from
		// the opened screen leads to its parent. This pending intent serves the Settings action on
		// both paths.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
		Intent resultIntent2 = new Intent(ctx, NotificationActivity.class);
		resultIntent2.putExtra("VALUE", "QUICK");
		stackBuilder.addParentStack(NotificationActivity.class);
		stackBuilder.addNextIntent(resultIntent2);
		PendingIntent resultPendingIntent2 =
				stackBuilder.getPendingIntent(requestID,PendingIntent.FLAG_UPDATE_CURRENT);
		// This pending intent opens AddTransaction with VALUE set to DETAIL; it is wired to the
		// add action, which only the reminder shows.
		TaskStackBuilder stackBuilder1 = TaskStackBuilder.create(ctx);
		Intent resultIntent1 = new Intent(ctx, AddTransaction.class);
		resultIntent1.putExtra("VALUE", "DETAIL");
		stackBuilder1.addParentStack(AddTransaction.class);
		stackBuilder1.addNextIntent(resultIntent1);
		PendingIntent resultPendingIntent1 =
				stackBuilder1.getPendingIntent(requestID,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.InboxStyle inboxStyle=new Notification.InboxStyle();
		Notification.Builder  mBuilder = null;
		// The report lines are balance, income and expense, in that order; for the reminder they
		// stay null and are never added to the style.
		String[] events = new String[3];
		String title=ctx.getResources().getString(R.string.app_nameshort);
		String title1=ctx.getResources().getString(R.string.app_name);
		String dailyReportTitle=title+" Daily Report";
		String weeklyReportTitle=title+" Weekly Report";
		String monthlyReportTitle=title+" Monthly Report";
		String yearlyReportTitle=title+" Yearly Report";
		// Holds the whole message as one sentence; the older RemoteViews path shows it as body and
		// ticker.
		String remoteViewContent="";
		if(val){
			// The calendar starts at the current moment, and each branch derives its window from
			// it.
			Calendar cal=Calendar.getInstance();
			if(dailyReminder){
				long currentMillis=System.currentTimeMillis();
				// The last transaction time is stored as a string of epoch milliseconds; the
				// default "0" is the epoch, so with none recorded the reminder is always due.
				long lastTransactionTime=Long.parseLong(pref.getStringValue("last_transaction_time", "0"));
				
				// remind only when the configured number of days has passed since the last transaction
				cal.setTimeInMillis(lastTransactionTime);
				// Field 3 of the setting is the day count, which is 1 in the default. Example:
				// last transaction at 10:00 with 3 days set, so the reminder is due from 10:00
				// three days later.
				cal.add(Calendar.DATE, Integer.parseInt(pref.getStringValue("daily_reminder_for_transaction_time", "7@@00@@1@@1").split("@@")[3]));
				long newcurrentMillis=cal.getTimeInMillis();
				if(currentMillis>=newcurrentMillis){
					String text=ctx.getResources().getString(R.string.notransactionAddedYet);
					remoteViewContent=text;
					mBuilder =new Notification.Builder(ctx)
							.setContentTitle(title1).setAutoCancel(true)
							.setContentText(text)
							.setStyle(new Notification.BigTextStyle()
							.bigText(text));
					showNotification=true;
				}
			}else if(dailyReport){
				// Start is the previous day at 00:00, and end is one day after that at 23:59. Only
				// hour and minute are set, so seconds and milliseconds keep their current values.
				cal.add(Calendar.DATE, -1);
				cal.set((Calendar.HOUR_OF_DAY), 0);
				cal.set(Calendar.MINUTE, 0);
				long startMillis=cal.getTimeInMillis();
				cal.add(Calendar.DATE, 1);
				cal.set((Calendar.HOUR_OF_DAY), 23);
				cal.set(Calendar.MINUTE, 59);
				long endMillis=cal.getTimeInMillis();
				// Income and expense are queried separately over the same window. The balance is
				// their difference and may be negative.
				double income=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Income", "", "",startMillis, endMillis);
				double expense=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Expense", "", "",startMillis, endMillis);
				double balance=income-expense;
				String balanceString=attachCurrencyAndConvertAmount(balance,ctx);
				String incomeString=attachCurrencyAndConvertAmount(income,ctx);
				String expenseString=attachCurrencyAndConvertAmount(expense,ctx);
				events[0] = new String("Last Day Balance "+balanceString);
				events[1] = new String("Last Day Income "+incomeString);
				events[2] = new String("Last Day Expense "+expenseString);
				remoteViewContent="Last Day Balance is "+balanceString+", Income is " +incomeString+", Expense is "+expenseString;
				// The collapsed notification shows only the balance line; the inbox style adds all
				// three lines later.
				mBuilder =new Notification.Builder(ctx)
				.setContentTitle(dailyReportTitle).setAutoCancel(true)
				.setContentText(events[0]);
				// A window with no income and no expense posts nothing, so quiet periods give no
				// report.
				if(income>0 || expense>0){
					showNotification=true;
					inboxStyle.setBigContentTitle(dailyReportTitle);
				}
			}else if(weeklyReport){
				// Field 3 is the report weekday as a Calendar DAY_OF_WEEK value; the default 2 is
				// Calendar.MONDAY.
				String  stringDate=pref.getStringValue("weekly_reminder_report_time", "7@@00@@0@@2").split("@@")[3];
				// The calendar steps back a week, moves to the report weekday and is set to 00:00
				// for the start. It then moves forward one week, at 23:59, for the end.
				cal.add(Calendar.WEEK_OF_YEAR, -1);
				cal.set(Calendar.DAY_OF_WEEK,Integer.parseInt(stringDate));
				cal.set((Calendar.HOUR_OF_DAY), 0);
				cal.set(Calendar.MINUTE, 0);
				long startMillis=cal.getTimeInMillis();
				cal.add(Calendar.WEEK_OF_YEAR, 1);
				cal.set((Calendar.HOUR_OF_DAY), 23);
				cal.set(Calendar.MINUTE, 59);
				long endMillis=cal.getTimeInMillis();
				double income=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Income", "", "",startMillis, endMillis);
				double expense=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Expense", "", "", startMillis, endMillis);
				double balance=income-expense;
				String balanceString=attachCurrencyAndConvertAmount(balance, ctx);
				String incomeString=attachCurrencyAndConvertAmount(income,ctx);
				String expenseString=attachCurrencyAndConvertAmount(expense,ctx);
				events[0] = new String("Last Week Balance "+balanceString);
				events[1] = new String("Last Week Income "+incomeString);
				events[2] = new String("Last Week Expense "+expenseString);
				remoteViewContent="Last Week Balance is "+balanceString+", Income is " +incomeString+", Expense is "+expenseString;
				mBuilder =new Notification.Builder(ctx)
				.setContentTitle(weeklyReportTitle).setAutoCancel(true)
				.setContentText(events[0]);
				if(income>0 || expense>0){
					showNotification=true;
					inboxStyle.setBigContentTitle(weeklyReportTitle);
				}
			}else if(monthlyReport){
				// Field 3 is the day of the month. Example: day 1, run on the 15th, gives a start
				// on the 1st of the previous month at 00:00 and an end on the 1st of this month at
				// 23:59.
				String  stringDate=pref.getStringValue("monthly_reminder_report_time", "7@@00@@0@@1").split("@@")[3];
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(stringDate));
				
				cal.set((Calendar.HOUR_OF_DAY), 0);
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.MONTH, -1);
				long startMillis=cal.getTimeInMillis();
				cal.add(Calendar.MONTH, 1);
				cal.set((Calendar.HOUR_OF_DAY), 23);
				cal.set(Calendar.MINUTE, 59);
				long endMillis=cal.getTimeInMillis();
				double income=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Income", "", "",startMillis, endMillis);
				double expense=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Expense", "", "",startMillis, endMillis);
				double balance=income-expense;
				String balanceString=attachCurrencyAndConvertAmount(balance,ctx);
				String incomeString=attachCurrencyAndConvertAmount(income,ctx);
				String expenseString=attachCurrencyAndConvertAmount(expense,ctx);
				events[0] = new String("Last Month Balance "+balanceString);
				events[1] = new String("Last Month Income "+incomeString);
				events[2] = new String("Last Month Expense "+expenseString);
				remoteViewContent="Last Month Balance is "+balanceString+", Income is " +incomeString+", Expense is "+expenseString;
				mBuilder =new Notification.Builder(ctx)
				.setContentTitle(monthlyReportTitle).setAutoCancel(true)
				.setContentText(events[0]);
				if(income>0 || expense>0){
					showNotification=true;
					inboxStyle.setBigContentTitle(monthlyReportTitle);
				}
			}else if(yearlyReport){
				// Fields 3 and 4 are day and month, and the month is a zero-based Calendar value,
				// so the default means 1 January. The start is that date last year at 00:00. The
				// end is one year later minus a day at 23:59, so the default window runs from 1
				// January to 31 December of last year.
				String  dateDate=pref.getStringValue("yearly_reminder_report_time", "7@@00@@0@@1@@0").split("@@")[3];
				String  monthDate=pref.getStringValue("yearly_reminder_report_time", "7@@00@@0@@1@@0").split("@@")[4];
				cal.set(Calendar.DATE, Integer.parseInt(dateDate));
				cal.set(Calendar.MONTH, Integer.parseInt(monthDate));
				cal.set((Calendar.HOUR_OF_DAY), 0);
				cal.set(Calendar.MINUTE, 0);
				cal.add(Calendar.YEAR, -1);
				long startMillis=cal.getTimeInMillis();
				cal.add(Calendar.YEAR, 1);
				cal.add(Calendar.DATE, -1);
				cal.set((Calendar.HOUR_OF_DAY), 23);
				cal.set(Calendar.MINUTE, 59);
				long endMillis=cal.getTimeInMillis();
				double income=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Income", "", "", startMillis, endMillis);
				double expense=new AccessDatabaseTables().getTotalIncome_ExpensewithFilterAndViewTypeGraph(ctx, "",
						"", "Expense", "", "", startMillis, endMillis);
				double balance=income-expense;
				String balanceString=attachCurrencyAndConvertAmount(balance, ctx);
				String incomeString=attachCurrencyAndConvertAmount(income,ctx);
				String expenseString=attachCurrencyAndConvertAmount(expense,ctx);
				events[0] = new String("Last Year Balance "+balanceString);
				events[1] = new String("Last Year Income "+incomeString);
				events[2] = new String("Last Year Expense "+expenseString);
				mBuilder =new Notification.Builder(ctx)
				.setContentTitle(yearlyReportTitle).setAutoCancel(true)
				.setContentText(events[0]);
				remoteViewContent="Last Year Balance is "+balanceString+", Income is " +incomeString+", Expense is "+expenseString;
				if(income>0 || expense>0){
					showNotification=true;
					inboxStyle.setBigContentTitle(yearlyReportTitle);
				}
			}
			
			// When this is true, mBuilder was always assigned in the same branch, so the builder
			// path below has a builder.
			if(showNotification){
				
				NotificationManager mNotifyMgr =(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// Above Ice Cream Sandwich MR1 the notification is built with Notification.Builder
				// and actions; otherwise a custom RemoteViews layout is used.
				if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					mBuilder.setSmallIcon(R.drawable.notification_dem_icon);
					// Reports expand to their three lines with the report title as ticker; the
					// reminder gets the add-transaction action and the app name instead.
					if(!dailyReminder){
						for (int i=0; i < events.length; i++) {	
							inboxStyle.addLine(events[i]);
						}
						mBuilder.setStyle(inboxStyle);
						if(dailyReport)
							mBuilder.setTicker(dailyReportTitle);
						else if(weeklyReport)
							mBuilder.setTicker(weeklyReportTitle);
						else if(monthlyReport)
							mBuilder.setTicker(monthlyReportTitle);
						else if(yearlyReport)
							mBuilder.setTicker(yearlyReportTitle);
					}else{
						mBuilder.addAction(R.drawable.icon_add, ctx.getResources().getString(R.string.transactionsNotification) , resultPendingIntent1);
						mBuilder.setTicker(title1);
					}
					// Each notification on this path gets a Settings action, and it is added after
					// any add action.
					mBuilder.addAction(R.drawable.icon_setting, ctx.getResources().getString(R.string.settings), resultPendingIntent2);
					// Posting with the alarm id means each report type replaces its own previous
					// notification; the tag keeps these apart from the reminders' notifications,
					// whose ids are reminder row ids.
					mNotifyMgr.notify(TAG, id, mBuilder.build());	
				}else{
					// On the older path, title and body are set on the dem_notification layout,
					// and only the reminder makes the add button visible.
					RemoteViews contentView = new RemoteViews(ctx.getPackageName(),R.layout.dem_notification);
					if(dailyReminder){
						contentView.setTextViewText(R.id.title, title1);
						contentView.setViewVisibility(R.id.add, View.VISIBLE);
					}
					else if(dailyReport)
						contentView.setTextViewText(R.id.title, dailyReportTitle);
					else if(weeklyReport)
						contentView.setTextViewText(R.id.title, weeklyReportTitle);
					else if(monthlyReport)
						contentView.setTextViewText(R.id.title, monthlyReportTitle);
					else if(yearlyReport)
						contentView.setTextViewText(R.id.title, yearlyReportTitle);
					contentView.setTextViewText(R.id.text, remoteViewContent);
					contentView.setOnClickPendingIntent(R.id.setings, resultPendingIntent2);
					// Both buttons are wired whatever the kind, the add button to AddTransaction
					// and the settings button to NotificationActivity.
					contentView.setOnClickPendingIntent(R.id.add, resultPendingIntent1);
					
					// This legacy constructor takes the icon, the ticker text (the full sentence)
					// and the timestamp. The pattern waits 1000 ms, vibrates for 1000 ms, then
					// pauses for 1000 ms.
					Notification notification = new Notification(R.drawable.dem_icon,remoteViewContent,
		                       System.currentTimeMillis());
					notification.vibrate=new long[]{1000, 1000, 1000};
					// With auto-cancel, a tap dismisses the notification.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentView = contentView;
					// The same tag and alarm id are used as on the builder path, so either path
					// replaces the earlier notification of the same kind.
					mNotifyMgr.notify(TAG, id, notification);					
				}
			}
		
		}
	}
	/**
	 * The result is the default currency for the main token id, a space, then the amount formatted
	 * by RefrenceWrapper.
	 */
	private String attachCurrencyAndConvertAmount(double amount,Context ctx) {
		RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		DefaultValues df= new DefaultValues(ctx);
		return df.getDefaultCurrency(refrenceWrapper.getMainTokenId(ctx)) + " "+refrenceWrapper.getConvertedTextFromDecimalFormat(amount, true);
	}
	

}

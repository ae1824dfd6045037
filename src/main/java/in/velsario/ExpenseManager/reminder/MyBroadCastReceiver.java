/*
 * Receives reminder alarms and turns each one into database work and a notification. onReceive
 * routes on the "rowId" extra. A value with a comma, such as "7,1", is an early sub-alarm that
 * only posts a heads-up notification. A plain id goes through handleTransaction, which records an
 * expense or income row when the reminder has that type, moves the reminder to its next
 * occurrence, re-arms its alarm and then notifies. The rowId and date_format fields are shared
 * state filled during a call: notification ids come from rowId, and getDateString reads
 * date_format, which only getCurrency fills, so getCurrency must run first.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.TransactionItemShow;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Reminder id for the broadcast being handled, with any ",1" suffix removed; it must be all
	 * digits because notification ids and request codes are parsed from it.
	 */
	private String rowId = "";
	private Context mContext = null;
	/**
	 * Date display setting from the settings row; it stays null until getCurrency has run.
	 */
	private String date_format;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String temp = intent.getStringExtra("rowId");
		// A comma after the first character marks a sub-alarm id of the form "<id>,1", as
		// ReminderBootReceiver sets it; only the part before the comma is the reminder id.
		if (temp.indexOf(",")>0) {
			rowId = temp.split(",")[0];
			ReminderDb db = ReminderDb.getInstance(mContext);
			Reminder reminder = db.getReminder(rowId);
			db.close();
			// Sub-alarms never write transactions or reschedule; they only warn ahead of time, and
			// only when the reminder has alerts on.
			if (reminder.isReminderAlertOn())
				manageSubAlarmNotification(reminder);
		} else {
			rowId = temp;
			handleTransaction();
		}
		Log.e("Inside BroadCastReceiver ",
				"Inside BroadCastReceiver " + intent.getStringExtra("rowId"));
	}

	private void manageSubAlarmNotification(Reminder reminder) {
		// Called before getDateString below because it is what loads date_format.
		String currency = getCurrency();
		String transactionType = "a";
		if (!reminder.getReminderTransactionType().equalsIgnoreCase("None"))
			transactionType = "an " + reminder.getReminderTransactionType();
		// For an Expense reminder priced "12.5" this reads "You have an Expense reminder of
		// <currency> 12.50 for <heading>"; a "None" type yields "a reminder" and no sub-heading.
		String heading = "You have " + transactionType + " reminder of "
				+ currency + " "
				+ largeNum(Double.parseDouble(reminder.getReminderPrice()))
				+ " for " + reminder.getReminderHeading();
		String subHeading = "";
		if (!reminder.getReminderTransactionType().equalsIgnoreCase("None")) {
			String connector = " added to ";
			if (reminder.getReminderTransactionType().equalsIgnoreCase(
					"Expense"))
				connector = " deducted from ";
			// The date is written as MM-dd-yyyy because that is the order getDateString splits.
			DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			String date = df.format(reminder.getReminderDate());
			subHeading = "This would be" + connector + "your balance on "
					+ getDateString(date);
		}
		// main body of the custom notification

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification);

		// set the icon in the notification
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.title, heading);
		contentView.setTextViewText(R.id.text, subHeading);

		// Define manager which controls notifications
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create notification
		Notification notification = new Notification(R.drawable.icon,
				"A new notification", System.currentTimeMillis());
		notification.vibrate = new long[] { 1000, 1000, 1000 };
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// activity to open when notification is clicked
		Intent intent = new Intent(mContext, ReminderItemShow.class);
		intent.putExtra("rowId", reminder.getReminderRowId());
		// Appending "1" to the id gives the sub-alarm a request code and notification id different
		// from createNotification's bare id for the same reminder: reminder 7 gets 71 here and 7
		// there.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				Integer.parseInt(rowId + "1"), intent, 0);

		// Set contents of notification in notification
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;

		// make the notification fire

		notificationManager.notify(Integer.parseInt(rowId + "1"), notification);

	}

	/**
	 * Reads settings row 1 for the currency symbol and, as a side effect, stores its date format
	 * in date_format, which getDateString needs.
	 */
	private String getCurrency() {

		ExpenseDb eDb = new ExpenseDb(mContext);
		eDb.open();
		Cursor cur = eDb.fetchSettingsData(new Long(1));
		String currency = cur.getString(cur.getColumnIndex("expense_currency"));
		date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
		cur.close();
		eDb.close();
		return currency;
	}

	/**
	 * Runs for the main alarm. Expense and Income each insert a transaction and then reschedule,
	 * "None" only reschedules, and any other type does neither. The notification comes last so
	 * that getTransactionRowId can find the row just inserted.
	 */
	private void handleTransaction() {
		ReminderDb db = ReminderDb.getInstance(mContext);
		Reminder reminder = db.getReminder(rowId);
		db.close();
		String transactionType = reminder.getReminderTransactionType();
		if (transactionType.equalsIgnoreCase("Expense"))
			handleExpense(reminder);
		else if (transactionType.equalsIgnoreCase("Income"))
			handleIncome(reminder);
		else if(transactionType.equalsIgnoreCase("None"))
		{
			// Inserts nothing; the recurrence moves on as for the other types.
			Calendar cal = Calendar.getInstance();
			cal.setTime(reminder.getReminderDate());
			try {
				checkForAlarmReschedule(reminder, cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// This runs for every transaction type; "None" opens the reminder itself.
		if (reminder.isReminderAlertOn())
			createNotification(reminder);

	}

	/**
	 * Copies the reminder into a new income row dated on the reminder's current date, then
	 * advances the reminder to its next occurrence.
	 */
	private void handleIncome(Reminder reminder) {
		String dateString = "";

		String description = reminder.getReminderDescription();
		String price = largeNum(Double.parseDouble(reminder.getReminderPrice()));
		description = description.trim().replace(",", "~");

		Calendar cal = Calendar.getInstance();
		cal.setTime(reminder.getReminderDate());
		int mDay = cal.get(Calendar.DATE);
		int mMonth = cal.get(Calendar.MONTH);
		int mYear = cal.get(Calendar.YEAR);

		// this values will be inserted in the database.
		String month = getMonthName(mMonth);
		String gp = month + "-" + Integer.toString(mYear);

		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The month is made one-based, and parsing then re-formatting zero-pads the fields:
			// month 3, day 5 become "<year>-03-05". On a parse failure dateString stays empty and
			// the row is still inserted.
			String raw_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
			dateString = sdfSource.format(sdfSource.parse(raw_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		// Day and month are passed as one-based text, and the format argument is fixed at
		// MM-dd-yyyy whatever the user setting.
		eDbIncome.createIncome(description, price, dateString,
				reminder.getReminderCategory(),
				Integer.toString(mDay), Integer.toString(mMonth + 1),
				Integer.toString(mYear), month, gp, "MM-dd-yyyy",
				reminder.getReminderPaymentMode(),reminder.getReminderImage());
		eDbIncome.close();
		try {
			checkForAlarmReschedule(reminder, mDay, mMonth, mYear);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the firing time from the given day, zero-based month and year plus the reminder's
	 * time, then moves it forward by the recurrence interval, re-arms the alarm for that moment
	 * and saves the new date. Seconds and milliseconds keep the current clock's values.
	 */
	private void checkForAlarmReschedule(Reminder reminder, int mDay,
			int mMonth, int mYear) throws ParseException {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, mDay);
		cal.set(Calendar.MONTH, mMonth);
		cal.set(Calendar.YEAR, mYear);

		// The reminder time must be hour and minute joined by a colon; "18:30" gives hour 18 and
		// minute 30, and any other shape throws here.
		String[] timeChunks = reminder.getReminderTime().split(":");

		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeChunks[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(timeChunks[1]));

		ReminderManager alarm = new ReminderManager(mContext);
		String recurring_type = reminder.getReminderRecurringType();
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		ReminderDb db = ReminderDb.getInstance(mContext);
		if (recurring_type.equalsIgnoreCase("Weekly")) {
			cal.add(Calendar.DATE, 7);
			alarm.setReminder(reminder.getReminderRowId(), cal.getTimeInMillis());
			// Only the calendar day is saved, through MM-dd-yyyy, so the stored date carries no
			// time of day; the time stays in the separate reminder time field.
			reminder.setReminderDate(df.parse((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + "-"
					+ cal.get(Calendar.YEAR)));
			db.updateReminder(reminder);
		} else if (recurring_type.equalsIgnoreCase("Monthly")) {
			// Calendar clamps a day that is past the end of the next month: day 31 followed by a
			// 30-day month becomes day 30, and later months continue from 30.
			cal.add(Calendar.MONTH, 1);
			alarm.setReminder(reminder.getReminderRowId(), cal.getTimeInMillis());
			reminder.setReminderDate(df.parse((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + "-"
					+ cal.get(Calendar.YEAR)));
			db.updateReminder(reminder);
			Log.e("Monthly", reminder.getReminderDate().toString());
		} else if (recurring_type.equalsIgnoreCase("Half Monthly")) {
			cal.add(Calendar.DATE, 15);
			alarm.setReminder(reminder.getReminderRowId(), cal.getTimeInMillis());
			reminder.setReminderDate(df.parse((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + "-"
					+ cal.get(Calendar.YEAR)));
			db.updateReminder(reminder);
			Log.e("Half Monthly", reminder.getReminderDate().toString());
		} else if (recurring_type.equalsIgnoreCase("BiWeekly")) {
			cal.add(Calendar.DATE, 14);
			alarm.setReminder(reminder.getReminderRowId(), cal.getTimeInMillis());
			reminder.setReminderDate(df.parse((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + "-"
					+ cal.get(Calendar.YEAR)));
			db.updateReminder(reminder);
			Log.e("BiWeekly", reminder.getReminderDate().toString());
		} else if (recurring_type.equalsIgnoreCase("None")) {
			// A one-off reminder is only flagged as invoked, which makes ReminderBootReceiver skip
			// it, and no new alarm is set. An unrecognised recurring type changes nothing.
			reminder.setReminderAlarmInvoked(true);
			db.updateReminder(reminder);
		}
		
		db.close();

	}

	/**
	 * Same steps as handleIncome, but it writes an expense row instead.
	 */
	private void handleExpense(Reminder reminder) {

		String dateString = "";

		String description = reminder.getReminderDescription();
		String price = largeNum(Double.parseDouble(reminder.getReminderPrice()));
		description = description.trim().replace(",", "~");

		Calendar cal = Calendar.getInstance();
		cal.setTime(reminder.getReminderDate());
		int mDay = cal.get(Calendar.DATE);
		int mMonth = cal.get(Calendar.MONTH);
		int mYear = cal.get(Calendar.YEAR);
		
		

		// this values will be inserted in the database.
		String month = getMonthName(mMonth);
		String gp = month + "-" + Integer.toString(mYear);

		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String raw_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
			dateString = sdfSource.format(sdfSource.parse(raw_date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		eDbExpense.createExpense(description, price, dateString,
				reminder.getReminderCategory(),
				Integer.toString(mDay), Integer.toString(mMonth + 1),
				Integer.toString(mYear), month, gp, "MM-dd-yyyy",
				reminder.getReminderPaymentMode(),reminder.getReminderImage());
		eDbExpense.close();
		try {
			checkForAlarmReschedule(reminder, mDay, mMonth, mYear);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps Calendar's zero-based month to its English name; values outside 0 to 11 give an empty
	 * string.
	 */
	private String getMonthName(int mMonth) {
		String month = "";
		switch (mMonth) {
		case 0:
			month = "January";
			break;
		case 1:
			month = "February";
			break;

		case 2:
			month = "March";
			break;
		case 3:
			month = "April";
			break;

		case 4:
			month = "May";
			break;

		case 5:
			month = "June";
			break;

		case 6:
			month = "July";
			break;

		case 7:
			month = "August";
			break;

		case 8:
			month = "September";
			break;

		case 9:
			month = "October";
			break;

		case 10:
			month = "November";
			break;

		case 11:
			month = "December";
			break;
		default:
			month = "";
		}
		return month;
	}

	/**
	 * Posts the notification for a main alarm under the bare rowId as its id, so a later firing of
	 * the same reminder replaces the earlier notification if it is still shown.
	 */
	@SuppressWarnings("deprecation")
	public void createNotification(Reminder reminder) {
		String heading = "Daily Expense Manager";
		String description = "";
		String currency = getCurrency();
		if (reminder.getReminderTransactionType().equalsIgnoreCase("None"))
			description = "This is reminder "
					+ reminder.getReminderHeading()
					+ " "
					+ currency
					+ largeNum(Double.parseDouble(reminder
							.getReminderPrice())) + "via Daily Expense Manager";
		else {

			String connector = " added to ";
			if (reminder.getReminderTransactionType().equalsIgnoreCase(
					"Expense"))
				connector = " deducted from ";
			description = currency
					+ largeNum(Double.parseDouble(reminder.getReminderPrice()))
					+ connector
					+ "your balance in the Daily Expense Manager"
					+ " for reminder " + reminder.getReminderHeading();
		}
		// main body of the custom notification

		@SuppressWarnings("deprecation")
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification);

		// set the icon in the notification
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.title, heading);
		contentView.setTextViewText(R.id.text, description);

		// Define manager which controls notifications
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create notification
		Notification notification = new Notification(R.drawable.icon,
				"A new notification", System.currentTimeMillis());
		notification.vibrate = new long[] { 1000, 1000, 1000 };
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// activity to open when notification is clicked
		Intent intent = new Intent(mContext, TransactionItemShow.class);
		// A "None" reminder opens the reminder itself; other types open the transaction that
		// handleTransaction just inserted, found through getTransactionRowId.
		if (reminder.getReminderTransactionType().equalsIgnoreCase("None"))
			intent = new Intent(mContext, ReminderItemShow.class).putExtra("rowId", reminder.getReminderRowId());
		else {
			intent.putExtra("id", getTransactionRowId(reminder));
			intent.putExtra("TRANSACTION TYPE",
					reminder.getReminderTransactionType());
		}

		// FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
		// these new extras, so a tap opens the newest transaction id.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				Integer.parseInt(rowId), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set contents of notification in notification
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;

		// make the notification fire

		notificationManager.notify(Integer.parseInt(rowId), notification);

	}

	/**
	 * Returns, as text, the _id of the last row in the full expense or income cursor and treats it
	 * as the row just inserted. This relies on handleExpense or handleIncome having run first and
	 * on the cursor holding at least one row. Any type other than Expense reads the income table.
	 */
	private String getTransactionRowId(Reminder reminder) {
		String rowId = "";
		if (reminder.getReminderTransactionType().equalsIgnoreCase("Expense")) {
			ExpenseDb eDbExpense = new ExpenseDb(mContext);
			eDbExpense.open();
			Cursor expenseCursor = eDbExpense.fetchForAll();
			expenseCursor.moveToLast();
			rowId = expenseCursor.getInt(expenseCursor
					.getColumnIndex("_id"))
					+ "";
			expenseCursor.close();
			eDbExpense.close();
		} else {
			IncomeDb eDbIncome = new IncomeDb(mContext);
			eDbIncome.open();
			Cursor incomeCursor = eDbIncome.fetchForAll();
			incomeCursor.moveToLast();
			rowId = incomeCursor.getInt(incomeCursor
					.getColumnIndex("_id"))
					+ "";
			incomeCursor.close();
			eDbIncome.close();

		}

		return rowId;
	}

	/**
	 * Takes an MM-dd-yyyy string and swaps day and month unless the saved setting is also
	 * MM-dd-yyyy: "03-05-<year>" becomes "05-03-<year>". date_format must already have been set by
	 * getCurrency.
	 */
	private String getDateString(String sDate) {
		String[] temp = sDate.split("-");
		String month = temp[0];
		String date = temp[1];
		String year = temp[2];
		String formattedDate = sDate;

		if (!date_format.equalsIgnoreCase("MM-dd-yyyy")) {
			formattedDate = date + "-" + month + "-" + year;
		}
		return formattedDate;
	}

	/**
	 * Formats to two decimals with no grouping: 1234.5 gives "1234.50" and 3 gives "3.00".
	 */
	private String largeNum(double cost) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);
	}

}

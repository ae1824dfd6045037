/*
 * Drives the reminder feature and the scheduled notifications through their real screens under
 * Robolectric, then checks the stored rows, the alarms held by the AlarmManager shadow and the
 * notifications shown. Reminders are entered with addReminder and read back by heading through row
 * from the Reminder table. Their alarms are found by reminderAlarm, and fire delivers an alarm as
 * the system would. notification and open then follow what is shown and where a tap leads.
 * Expected times are built by at from the same local calendar the form uses, so due dates and
 * alarm times compare as exact millisecond values.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.ReminderTable;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.ShowAllReminders;
import com.obbenix.fragments.ShowReminderDetails;
import com.obbenix.fragments.ShowTransactionDetails;
import com.obbenix.reminders.ReminderItemShow;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

/**
 * Reminders (ReminderScreen, the alarm through MyBroadCastReceiver, the reboot through ReminderBootReceiver) and
 * the daily nudge and reports (RunningNotification, DelayInAddingTransactionNotification, NotificationActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest extends AppTestBase {

	/**
	 * Positions in the form's selectClass spinner, not stored values, so a reordered spinner list
	 * changes what each constant picks.
	 */
	private static final int INCOME = 0, EXPENSE = 1, NONE = 2;
	/**
	 * Positions in the form's selectPeriod recurrence spinner; addReminder passes them straight to
	 * setSelection.
	 */
	private static final int MONTHLY = 2, WEEKLY = 4, ONCE = 6;
	/**
	 * Codes read only by addReminder: AT_TIME presses nothing, TWO_DAYS_BEFORE switches to days
	 * and presses the down arrow once (stored period 2), THREE_HOURS_BEFORE switches to hours and
	 * presses twice (stored period 3).
	 */
	private static final int AT_TIME = 0, TWO_DAYS_BEFORE = 1, THREE_HOURS_BEFORE = 2;

	@Before
	public void fresh() throws Exception {
		mediaScanner();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Local time, days from today, as the reminder form stores it (seconds 0). */
	private static long at(int daysAhead, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Days are added before the clock fields are set, so the result is that calendar day at
		// the given time even across a month end; e.g. at(5, 9, 30) is 09:30:00.000 five days from
		// today, matching the reminder dates exactly.
		c.add(Calendar.DATE, daysAhead);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static ReminderScreen openReminders() throws Exception {
		HomeScreen home = startAsGuest();
		ReminderScreen rs = leftPanel(home, R.id.reminders);
		// The progress bar going away marks the list as loaded; tests click add or read the list
		// only after that.
		assertTrue(waitFor(() -> rs.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		return rs;
	}

	private static void pickTime(FragmentActivity a, int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) dialog(a, "timePicker");
		// A negative hour confirms the dialog as it stands, which tests use to check that a plain
		// OK keeps the time already shown; the minute is then ignored.
		if (hour >= 0) {
			picker.updateTime(hour, minute);
		}
		// Only the OK button hands the time to the screen, and idling lets that run before the
		// caller reads the result.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Fills the reminder form as a user does and saves it: amount, heading, description, category, payment mode,
	 * income/expense/none, recurrence, date (days from today) and time (hour:30), when to alert, the bell, a photo.
	 */
	private static void addReminder(ReminderScreen rs, String amount, String heading, int type, int recurrence,
			int daysAhead, int hour, int alert, boolean bellOff, boolean photo) throws Exception {
		// Account position 0 is the first entry of the form's account spinner.
		addReminder(rs, 0, amount, heading, type, recurrence, daysAhead, hour, alert, bellOff, photo);
	}

	/** The same, for the account at that place in the form's account list. */
	private static void addReminder(ReminderScreen rs, int account, String amount, String heading, int type, int recurrence,
			int daysAhead, int hour, int alert, boolean bellOff, boolean photo) throws Exception {
		rs.findViewById(R.id.addReminder).performClick();
		idle();
		// The form is the fragment tagged "5"; its views are looked up inside that fragment's view
		// because ids such as selectAccount and saveReminder also exist on the list screen.
		View form = fragmentView(rs, "5");
		((Spinner) form.findViewById(R.id.selectAccount)).setSelection(account);
		((TextView) form.findViewById(R.id.amount)).setText(amount);
		((TextView) form.findViewById(R.id.heading)).setText(heading);
		((TextView) form.findViewById(R.id.description)).setText(heading + " note");
		form.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		// The category and payment-mode choices are views tagged with their text, found from the
		// window's decor view rather than the form's view.
		rs.getWindow().getDecorView().findViewWithTag("House property").performClick();
		idle();
		form.findViewById(R.id.selectModeLayout).performClick();
		idle();
		rs.getWindow().getDecorView().findViewWithTag("Cheque").performClick();
		idle();
		((Spinner) form.findViewById(R.id.selectClass)).setSelection(type);
		((Spinner) form.findViewById(R.id.selectPeriod)).setSelection(recurrence);
		idle();
		form.findViewById(R.id.dateLayout).performClick();
		idle();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, daysAhead);
		DatePickerDialog date = (DatePickerDialog) dialog(rs, "datePicker");
		// Both Calendar and DatePicker count months from zero, so the month passes through
		// unchanged.
		date.getDatePicker().updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		form.findViewById(R.id.timeLayout).performClick();
		idle();
		// The minute is fixed at 30, so every reminder added here falls at hour:30, which the
		// at(..., 30) expectations mirror.
		pickTime(rs, hour, 30);
		// Each press of the down arrow raises the count by one from its starting value: one press
		// gives rent's stored period 2, two presses give salary's 3.
		if (alert == TWO_DAYS_BEFORE) {
			form.findViewById(R.id.buttonDays).performClick();
			form.findViewById(R.id.scroll_down).performClick();
		} else if (alert == THREE_HOURS_BEFORE) {
			form.findViewById(R.id.buttonHours).performClick();
			form.findViewById(R.id.scroll_downHours).performClick();
			form.findViewById(R.id.scroll_downHours).performClick();
		}
		// The bell button turns alerting off; salary added this way reads back isReminderAlertOn
		// as false.
		if (bellOff) {
			form.findViewById(R.id.notification).performClick();
		}
		if (photo) {
			form.findViewById(R.id.camera).performClick();
			idle();
			// The camera click starts an activity for result whose EXTRA_OUTPUT names a file;
			// picture is given that file's path before RESULT_OK is delivered, so the screen finds
			// its image where it asked for it.
			ShadowActivity.IntentForResult camera = shadowOf(rs).getNextStartedActivityForResult();
			picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(rs).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
			idle();
		}
		rs.findViewById(R.id.saveReminder).performClick();
		idle();
		// Waiting until the progress bar is gone means the save has finished before callers read
		// the table or the alarms.
		assertTrue(waitFor(() -> rs.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
	}

	private static Vector<ReminderBean> rows() {
		// Reads the stored reminders straight from the Reminder table object, independent of what
		// the list screen shows.
		return ((ReminderTable) AppDb.getInstance(app()).getTableObject("Reminder")).getAllRemindersForId("", app(), false);
	}

	/**
	 * Linear search by heading; returns the first match, or null, which the deletion tests wait
	 * for.
	 */
	private static ReminderBean row(String heading) {
		for (ReminderBean b : rows()) {
			if (heading.equals(b.getReminderHeading())) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Only the guest account's transactions, the account every booking in these tests goes to.
	 */
	private static Vector<AddTransactionBean> transactions() {
		return ((TransactionTable) AppDb.getInstance(app()).getTableObject("Transactions")).getAllTransactionsForID("0_GUEST", app(), false);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static ScheduledAlarm reminderAlarm(ReminderBean b) {
		// Reminder alarms are told apart by receiver name and the reminder's row id, so each
		// reminder's alarm is found on its own.
		return alarm("MyBroadCastReceiver", b.getReminderRowId());
	}

	/** The alarm's time comes: the system sends its PendingIntent's intent to the receiver. */
	private static void fire(ScheduledAlarm a) throws Exception {
		// A missing alarm fails here with a clear message instead of a null dereference inside the
		// shadow.
		assertNotNull("no alarm", a);
		shadowOf(alarmManager()).fireAlarm(a);
		idle();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The shown notification with that id, under any tag. */
	private static Notification notification(int id) {
		// Only the id is compared and tags are ignored, so when two active notifications share an
		// id the first one listed is returned.
		for (android.service.notification.StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
			if (n.getId() == id) {
				return n.getNotification();
			}
		}
		return null;
	}

	/** The user taps the notification: its PendingIntent starts the screen, built here as Android does. */
	private static FragmentActivity open(PendingIntent tap) throws Exception {
		// send() only records the activity start on the application's shadow; that recorded intent
		// is then taken and turned into a running activity by start.
		tap.send();
		idle();
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** "Continue" on the delete question the screen shows. */
	private static void confirmDeletion() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs keeps dialogs that were already dismissed, so only a deletion dialog
			// still showing counts; the first such dialog gets its continue button clicked.
			if (d instanceof CustomAlertDeletionDialog && d.isShowing()) {
				d.findViewById(R.id.continu).performClick();
				return;
			}
		}
		fail("no delete question shown");
	}

	/** Taps the row of the list that shows that heading. */
	private static void openRow(ReminderScreen rs, String heading) {
		ListView list = (ListView) rs.findViewById(R.id.reminderListview);
		Vector<ReminderBean> shown = ((ShowAllReminders) rs.getSupportFragmentManager().findFragmentByTag("4")).reminders;
		// The index comes from the reminders vector of the fragment tagged "4" and is clicked in
		// the ListView, which relies on the adapter showing rows in that vector's order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (heading.equals(shown.get(i).getReminderHeading())) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		fail("no row " + heading);
	}

	@Test
	public void addsRemindersWithAllTheirFieldsAndListsThem() throws Exception {
		ReminderScreen rs = openReminders();
		assertEquals(View.VISIBLE, rs.findViewById(R.id.noreminders).getVisibility());
		// Rent is an expense, weekly, due in 5 days at 09:30 with an alert two days before and a
		// photo; salary is income, monthly, due in 3 days at 12:30 with an alert three hours
		// before and the bell off.
		addReminder(rs, "25.5", "rent", EXPENSE, WEEKLY, 5, 9, TWO_DAYS_BEFORE, false, true);
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, THREE_HOURS_BEFORE, true, false);

		assertEquals(2, ((ListView) rs.findViewById(R.id.reminderListview)).getAdapter().getCount());

		// a second account, added from the list's account spinner (its last line), with a reminder of its own
		Spinner accounts = (Spinner) rs.findViewById(R.id.selectAccount);
		// The spinner's last entry opens the new-account fragment tagged "18"; saving it adds
		// BANK, which the form's account spinner then lists at position 1.
		accounts.setSelection(accounts.getCount() - 1);
		idle();
		((TextView) fragmentView(rs, "18").findViewById(R.id.accountName)).setText("BANK");
		rs.findViewById(R.id.saveReminder).performClick();
		idle();
		addReminder(rs, 1, "70", "loan", NONE, ONCE, 4, 18, AT_TIME, false, false);
		assertEquals("BANK", UserRegisterHandler.getUserRegisterHandler(rs).getUser(row("loan").getTokenId()).getUserName());
		// the list shows all accounts' reminders, or one account's
		ListView list = (ListView) rs.findViewById(R.id.reminderListview);
		// Each pair is a spinner position and a row count: 0 lists all three reminders, 1 the
		// guest's rent and salary, 2 BANK's loan alone.
		for (int[] shown : new int[][] { { 0, 3 }, { 1, 2 }, { 2, 1 } }) {
			accounts.performClick();
			idle();
			accounts.setSelection(shown[0]);
			assertTrue(waitFor(() -> list.getAdapter().getCount() == shown[1]));
		}
		ReminderBean rent = row("rent");
		// The description reads "rent note" because addReminder types the heading plus " note";
		// the when-to-alert value differs between the days choice (1 here) and the hours choice (2
		// for salary).
		assertEquals("25.5 rent note House property Cheque Expense Weekly 1/2 alert on true",
				rent.getReminderPrice() + " " + rent.getReminderDescription() + " " + rent.getReminderCategory() + " "
						+ rent.getReminderPaymentMode() + " " + rent.getReminderTransactionType() + " " + rent.getReminderRecurringType()
						+ " " + rent.getReminderWhenToAlert() + "/" + rent.getReminderTimePeriod() + " alert on " + rent.isReminderAlertOn());
		assertEquals(at(5, 9, 30), rent.getReminderDate().getTime());
		assertNotNull(rent.getReminderImage());
		assertEquals("0_GUEST", rent.getTokenId());
		ReminderBean salary = row("salary");
		assertEquals("Income Monthly 2/3 false", salary.getReminderTransactionType() + " " + salary.getReminderRecurringType() + " "
				+ salary.getReminderWhenToAlert() + "/" + salary.getReminderTimePeriod() + " " + salary.isReminderAlertOn());
		assertEquals(at(3, 12, 30), salary.getReminderDate().getTime());
		// each alarm is set for its early alert: two days, three hours before
		assertEquals(at(3, 9, 30), reminderAlarm(rent).triggerAtTime);
		assertEquals(at(3, 9, 30), reminderAlarm(salary).triggerAtTime);
	}

	@Test
	public void viewsEditsAndDeletesAReminder() throws Exception {
		ReminderScreen rs = openReminders();
		addReminder(rs, "25.5", "rent", EXPENSE, WEEKLY, 5, 9, TWO_DAYS_BEFORE, false, true);
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, THREE_HOURS_BEFORE, false, false);
		// The id is kept because row("rent") is null after deletion, but the alarm lookup still
		// needs it.
		String rentId = row("rent").getReminderRowId();

		openRow(rs, "rent");
		// Tapping a row shows the details fragment tagged "16".
		View details = fragmentView(rs, "16");
		assertEquals("rent", ((TextView) details.findViewById(R.id.heading)).getText().toString());
		assertEquals("Weekly", ((TextView) details.findViewById(R.id.recurring)).getText().toString());

		rs.findViewById(R.id.editTransaction).performClick();
		idle();
		View form = fragmentView(rs, "5");
		((TextView) form.findViewById(R.id.amount)).setText("30");
		// One more press of the days arrow takes the period from 2 to 3, so the alarm moves to
		// three days before the due time: day 5 at 09:30 becomes day 2 at 09:30.
		form.findViewById(R.id.scroll_down).performClick();
		rs.findViewById(R.id.saveReminder).performClick();
		idle();
		assertTrue(waitFor(() -> rs.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		ReminderBean rent = row("rent");
		assertEquals("30 3", rent.getReminderPrice() + " " + rent.getReminderTimePeriod());
		assertEquals(at(2, 9, 30), reminderAlarm(rent).triggerAtTime);

		openRow(rs, "rent");
		rs.findViewById(R.id.deleteTransaction).performClick();
		idle();
		confirmDeletion();
		assertTrue(waitFor(() -> row("rent") == null));
		assertEquals(1, rows().size());
		// deleting cancels the reminder's alarm
		assertNull(alarm("MyBroadCastReceiver", rentId));
		// Only rent's alarm goes; salary's is still scheduled.
		assertNotNull(reminderAlarm(row("salary")));
	}

	@Test
	public void theAlarmGivesTheEarlyAlertThenBooksTheTransactionAndMovesOn() throws Exception {
		ReminderScreen rs = openReminders();
		addReminder(rs, "25.5", "rent", EXPENSE, WEEKLY, 5, 9, TWO_DAYS_BEFORE, false, false);
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, THREE_HOURS_BEFORE, false, false);
		ReminderBean rent = row("rent");
		// Reminder notifications use the reminder's row id as their notification id.
		int rentId = Integer.parseInt(rent.getReminderRowId());

		// The first firing is the early alert: it only shows a notification, books nothing, and
		// moves the alarm to the due time itself.
		fire(reminderAlarm(rent));
		Notification early = notification(rentId);
		assertTrue(early.tickerText.toString().contains("(Reminder)"));
		assertTrue(transactions().isEmpty());
		assertFalse(row("rent").isReminderHasSubAlarm());
		assertEquals(at(5, 9, 30), reminderAlarm(rent).triggerAtTime);
		// Tapping the early alert opens ReminderItemShow with the reminder details fragment.
		FragmentActivity shown = open(early.contentIntent);
		assertTrue(shown instanceof ReminderItemShow);
		assertTrue(shown.getSupportFragmentManager().findFragmentByTag("16") instanceof ShowReminderDetails);

		// The second firing, at the due time, books a transaction with the reminder's amount,
		// category and mode, dated at the due time rather than at the moment the alarm ran.
		fire(reminderAlarm(rent));
		Vector<AddTransactionBean> booked = transactions();
		assertEquals(1, booked.size());
		assertEquals("0 25.5 House property Cheque", booked.get(0).getTransactionType() + " " + booked.get(0).getAmount() + " "
				+ booked.get(0).getCategory() + " " + booked.get(0).getPaymentmode());
		assertEquals(at(5, 9, 30), booked.get(0).getDate().getTime());
		// the weekly reminder moves on a week, its alarm two days before that
		assertEquals(at(12, 9, 30), row("rent").getReminderDate().getTime());
		assertEquals(at(10, 9, 30), reminderAlarm(rent).triggerAtTime);
		// After the booking, the same notification id leads to the booked transaction's details
		// instead.
		shown = open(notification(rentId).contentIntent);
		assertTrue(shown.getSupportFragmentManager().findFragmentByTag("16") instanceof ShowTransactionDetails);

		ReminderBean salary = row("salary");
		// Salary also takes two firings, early alert then due time; its next date is one calendar
		// month on, computed with Calendar.add so that 30- and 31-day months give the matching
		// date.
		fire(reminderAlarm(salary));
		fire(reminderAlarm(salary));
		assertEquals(2, transactions().size());
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(at(3, 12, 30));
		next.add(Calendar.MONTH, 1);
		assertEquals(next.getTimeInMillis(), row("salary").getReminderDate().getTime());
	}

	/** The phone restarts: its alarms are gone, then the system sends BOOT_COMPLETED to the receivers the manifest names for it. */
	private static void reboot() throws Exception {
		// A copy is walked so that cancelling does not change the list being iterated; every
		// pending alarm is cleared, as a restart would clear it.
		for (ScheduledAlarm a : new ArrayList<ScheduledAlarm>(shadowOf(alarmManager()).getScheduledAlarms())) {
			alarmManager().cancel(a.operation);
		}
		// The broadcast reaches the receivers registered for BOOT_COMPLETED, and idling lets them
		// reschedule before the test reads the alarms.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	@Test
	public void aRebootSetsTheAlarmsAgain() throws Exception {
		ReminderScreen rs = openReminders();
		addReminder(rs, "25.5", "rent", EXPENSE, WEEKLY, 5, 9, TWO_DAYS_BEFORE, false, false);
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, THREE_HOURS_BEFORE, false, false);
		// Rent's early alert is given before the restart, so the two reminders are in different
		// states when their alarms are rebuilt.
		fire(reminderAlarm(row("rent")));

		reboot();
		// salary's early alert is still to come; rent's has been given, so its alarm is at the due time
		assertEquals(at(3, 9, 30), reminderAlarm(row("salary")).triggerAtTime);
		assertEquals(at(5, 9, 30), reminderAlarm(row("rent")).triggerAtTime);
		// Rescheduling after the boot books nothing.
		assertTrue(transactions().isEmpty());
	}

	private static String pref(String key) {
		return AppSharedPreferences.getInstance(app()).getStringValue(key, "");
	}

	/** Weekday and 24-hour time of an alarm, e.g. "Fri 07:00". */
	private static String when(long millis) {
		// The English locale keeps the weekday names fixed whatever the device language.
		return new java.text.SimpleDateFormat("EEE HH:mm", java.util.Locale.ENGLISH).format(new java.util.Date(millis));
	}

	private static String day(long millis) {
		// Minute precision, so report alarm dates compare without seconds.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH).format(new java.util.Date(millis));
	}

	/**
	 * Report and nudge alarms all go to DelayInAddingTransactionNotification and are told apart by
	 * the id passed in.
	 */
	private static ScheduledAlarm reportAlarm(int id) {
		return alarm("DelayInAddingTransactionNotification", id);
	}

	private static NotificationActivity openNotificationSettings(HomeScreen home) throws Exception {
		// The notification mode entry in settings starts NotificationActivity, which follow hands
		// back.
		SettingScreen settings = leftPanel(home, R.id.setting);
		settings.findViewById(R.id.notificationMode).performClick();
		idle();
		return follow(settings);
	}

	/** Picks a line of the NotificationOptionsDialog just opened. */
	private static void choose(int position) {
		idle();
		// The latest dialog is taken to be the options dialog just opened; the click on its list
		// picks by position.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(position);
		idle();
	}

	@Test
	public void theDailyNudgeAndTheReports() throws Exception {
		HomeScreen home = startAsGuest();
		// the app's start sets the nudge (10, daily at 7 PM) and the daily, weekly, monthly and yearly reports (6-9)
		ScheduledAlarm nudge = reportAlarm(10);
		assertEquals(Duration.ofDays(1).toMillis(), nudge.interval);
		assertTrue(when(nudge.triggerAtTime).endsWith("19:00"));
		for (int id = 6; id <= 9; id++) {
			assertNotNull(reportAlarm(id));
		}
		// a month's length varies: a delivered monthly report sets the next one anew on the chosen day (the 1st) of the
		// month after the delivery, not a fixed count of days later; the clock stands still here, so that is the same date
		String monthly = day(reportAlarm(8).triggerAtTime);
		fire(reportAlarm(8));
		assertEquals(monthly, day(reportAlarm(8).triggerAtTime));
		// With nothing added, the nudge shows the no-transaction text and two actions: the first
		// opens AddTransaction, the second the notification settings.
		fire(nudge);
		Notification n = notification(10);
		assertEquals(app().getString(R.string.notransactionAddedYet), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(open(n.actions[0].actionIntent) instanceof AddTransaction);
		assertTrue(open(n.actions[1].actionIntent) instanceof NotificationActivity);

		// nothing happened last week: no weekly report
		fire(reportAlarm(7));
		assertNull(notification(7));
		// A transaction built by bean with Auto and Cash, dated inside last week, makes the weekly
		// report appear.
		AddTransactionBean spent = bean(home, "Auto", "Cash");
		// last week as the weekly report counts it: from the Monday of last week to this week's Monday
		Calendar lastWeek = Calendar.getInstance();
		// Worked: today minus one week, moved to that week's Monday, plus one day gives last
		// week's Tuesday, a day inside the counted window and away from both of its edges.
		lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
		lastWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		lastWeek.add(Calendar.DATE, 1);
		spent.setDate(new Timestamp(lastWeek.getTimeInMillis()));
		insert(home, spent);
		fire(reportAlarm(7));
		CharSequence[] lines = notification(7).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		// The third line, index 2, carries the week's expense total.
		assertEquals("Last Week Expense $ 40", lines[2].toString());
		// the daily report is off until the user turns it on
		fire(reportAlarm(6));
		assertNull(notification(6));
	}

	@Test
	public void notificationSettingsMoveTheNudgeAndTheReports() throws Exception {
		HomeScreen home = startAsGuest();
		NotificationActivity settings = openNotificationSettings(home);
		settings.findViewById(R.id.dailyTransaction).performClick();
		idle();
		pickTime(settings, 20, 15);
		settings.findViewById(R.id.dailyTrsanctionEveryday).performClick();
		choose(1);
		// The stored value holds the hour as 08 for 20:15 and ends in 2, matching the two-day
		// interval checked below.
		assertEquals("08@@15@@1@@2", pref("daily_reminder_for_transaction_time"));
		ScheduledAlarm nudge = reportAlarm(10);
		// Compared by weekday and time only: the first nudge falls tomorrow at 20:15.
		assertEquals(when(at(1, 20, 15)), when(nudge.triggerAtTime));
		assertEquals(Duration.ofDays(2).toMillis(), nudge.interval);

		// the weekly report moves to Fridays and keeps its time, 7 AM
		settings.findViewById(R.id.dayOfWeek).performClick();
		choose(5);
		assertEquals("Fri 07:00", when(reportAlarm(7).triggerAtTime));

		// the nudge turned off: its alarm still comes, but shows nothing
		settings.findViewById(R.id.switch1).performClick();
		fire(reportAlarm(10));
		assertNull(notification(10));
	}

	@Test
	public void deletingFromTheListsOptionsRemovesTheReminderAndItsAlarm() throws Exception {
		ReminderScreen rs = openReminders();
		addReminder(rs, "25.5", "rent", EXPENSE, WEEKLY, 5, 9, TWO_DAYS_BEFORE, false, false);
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, THREE_HOURS_BEFORE, false, false);
		String rentId = row("rent").getReminderRowId();

		// Each row holds a view tagged with its reminder's row id; clicking it opens the
		// more-options popup.
		rs.findViewById(R.id.reminderListview).findViewWithTag(rentId).performClick();
		// The main looper is advanced 20 ms so anything the click posts with a short delay has run
		// before the popup is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View popup = rs.findViewById(R.id.moreOptionPopup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		popup.findViewById(R.id.delete).performClick();
		idle();
		confirmDeletion();
		assertTrue(waitFor(() -> row("rent") == null));
		assertTrue(waitFor(() -> ((ListView) rs.findViewById(R.id.reminderListview)).getAdapter().getCount() == 1));
		assertNull(alarm("MyBroadCastReceiver", rentId));
		// Deleting from the popup leaves the reminder screen open.
		assertFalse(rs.isFinishing());
	}

	@Test
	public void twelveNoonStaysNoon() throws Exception {
		HomeScreen home = startAsGuest();
		NotificationActivity settings = openNotificationSettings(home);
		settings.findViewById(R.id.dailyTransaction).performClick();
		idle();
		// Noon is the edge of a 12-hour clock: the stored hour stays 12 and the alarm falls
		// tomorrow at 12:30.
		pickTime(settings, 12, 30);
		assertEquals("12@@30@@1@@1", pref("daily_reminder_for_transaction_time"));
		assertEquals(when(at(1, 12, 30)), when(reportAlarm(10).triggerAtTime));
		// the clock opens on the time shown, and confirmed as it is, the time stays
		settings.findViewById(R.id.dailyTransaction).performClick();
		idle();
		assertEquals(12, shadowOf((TimePickerDialog) dialog(settings, "timePicker")).getHourOfDay());
		pickTime(settings, -1, 0);
		assertEquals("12@@30@@1@@1", pref("daily_reminder_for_transaction_time"));

		ReminderScreen rs = leftPanel(home, R.id.reminders);
		assertTrue(waitFor(() -> rs.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		// The same check for a reminder: salary at 12:30 is edited, its time dialog is confirmed
		// unchanged, and the stored date must still be 12:30.
		addReminder(rs, "100", "salary", INCOME, MONTHLY, 3, 12, AT_TIME, false, false);
		openRow(rs, "salary");
		rs.findViewById(R.id.editTransaction).performClick();
		idle();
		fragmentView(rs, "5").findViewById(R.id.timeLayout).performClick();
		idle();
		pickTime(rs, -1, 0);
		rs.findViewById(R.id.saveReminder).performClick();
		idle();
		assertEquals(at(3, 12, 30), row("salary").getReminderDate().getTime());
	}

	@Test
	public void aRemindersNotificationAndAReportKeepTheirOwnPlaces() throws Exception {
		ReminderScreen rs = openReminders();
		// the sixth reminder's row id is 6, the daily report's notification id
		for (int i = 1; i <= 6; i++) {
			// Six non-recurring reminders due a minute ago are added directly through
			// AccessDatabaseTables, one per call, with no early alert.
			ReminderBean b = new ReminderBean();
			b.setTokenId("0_GUEST");
			b.setReminderPrice("10");
			b.setReminderHeading("bill " + i);
			b.setReminderDescription("");
			b.setReminderCategory("House property");
			b.setRemindersubCategory("");
			b.setReminderPaymentMode("Cheque");
			b.setReminderTransactionType("Expense");
			b.setReminderRecurringType("None");
			b.setReminderDate(new Timestamp(System.currentTimeMillis() - Duration.ofMinutes(1).toMillis()));
			b.setReminderAlertOn(true);
			Vector<ReminderBean> one = new Vector<ReminderBean>();
			one.add(b);
			new AccessDatabaseTables().addReminder(rs, one, true, false, i);
		}
		ReminderBean sixth = row("bill 6");
		assertEquals("6", sixth.getReminderRowId());
		// With no early alert set, a single firing books the transaction.
		fire(reminderAlarm(sixth));
		assertEquals(1, transactions().size());
		// The daily report is switched on through its preference so that the report alarm shows a
		// notification.
		AppSharedPreferences.getInstance(rs).commitBooleanValue("daily_reminder_report_status", true);
		fire(reportAlarm(6));
		// Two active notifications, reminder 6 and daily report 6, show that neither one replaced
		// the other.
		assertEquals(2, shadowOf(notifications()).size());
	}
}

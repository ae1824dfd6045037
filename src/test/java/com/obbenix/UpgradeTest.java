/*
 * Tests the one-time import, at first start, of the older version's six databases into the current
 * app's tables. makeOldData writes rows through the older version's own database classes into the
 * folder that oldFolder names. Each test then launches the app and waits, through waitFor, for
 * either the UpgradeAttentionDialog or the upgrade flag. transactions, reminders and paymentModes
 * read the imported rows back as strings, so a whole import can be compared with one list. app and
 * pref are set again before every test from Robolectric's application.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.obbenix.customviews.UpgradeAttentionDialog;
import com.obbenix.db.AppDb;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.db.ReminderTable;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.upgradefromdemfree.model.Category;

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.ExpenseManager.db.PendingDbAdapter;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.PaymentMode;
import in.velsario.model.Reminder;

/**
 * The one-time upgrade from the older free version at first start (ObbeNix's UpgradeAysncTask, SyncHandler and
 * the old-database readers of com.obbenix.upgradefromdemfree).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UpgradeTest extends AppTestBase {

	/**
	 * The old database file names; after a full import the first test expects each of them to be
	 * gone from oldFolder.
	 */
	private static final String[] OLD_DBS = { "expense_database", "incomeDatabase", "category_database",
			"paymentMode_database", "pendingDatabase", "reminderDatabase" };

	private Context app;
	private AppSharedPreferences pref;

	@Before
	public void freshPhone() throws Exception {
		// Robolectric gives each test its own application, so pref is fetched again here rather
		// than kept from an earlier test.
		app = RuntimeEnvironment.getApplication();
		pref = AppSharedPreferences.getInstance(app);
	}

	/** The older version's folder on the SD card, where its own database classes keep their files. */
	private File oldFolder() {
		// Resolves to <external storage>/Android/data/<package>, the same path the upgrade is
		// expected to search.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
	}

	/** A user of the older version: its six databases written by its own classes, two rows of each kind, and its lock PIN. */
	private void makeOldData() {
		// The folder is made before any old database is opened, since the old classes keep their
		// files in it.
		oldFolder().mkdirs();
		// Rows below name these two categories, so every expense, income and pending row points at
		// one of them.
		for (String name : new String[] { "Rent", "Pets" }) {
			Category category = new Category();
			category.setCategory(name);
			CategoryDb.getInstance(app).addValues(category);
		}
		// The first test expects "Check" to come back as "Cheque" on imported rows and not to be
		// listed among the new payment modes, while "Wallet" is kept as it is.
		for (String name : new String[] { "Check", "Wallet" }) {
			PaymentMode mode = new PaymentMode();
			mode.setpaymentMode(name);
			PaymentModeDb.getInstance(app).addValues(mode);
		}
		ExpenseDb expense = new ExpenseDb(app).open();
		// The day-first pattern stored here is what the first test reads back as DATE_FORMAT being
		// true.
		expense.updateSettings(1, "$", "dd-MM-yyyy");
		expense.createExpense("lunch", "12.5", "2015-03-04", "Rent", "4", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Check", null);
		expense.createExpense("vet", "40", "2015-03-05", "Pets", "5", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Wallet", null);
		expense.close();
		IncomeDb income = new IncomeDb(app).open();
		income.createIncome("salary", "1000", "2015-03-01", "Rent", "1", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Check", null);
		income.createIncome("gift", "50", "2015-03-02", "Pets", "2", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Wallet", null);
		income.close();
		PendingDbAdapter pending = new PendingDbAdapter(app).open();
		// The leading 0 or 1 becomes the transaction type: the first test expects taxi under type
		// 0 and refund under type 1.
		pending.createPending(0, "taxi", "7", "03-06-2015", "Rent", "6", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Check", null);
		pending.createPending(1, "refund", "9", "03-07-2015", "Pets", "7", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Wallet", null);
		pending.close();
		for (int n = 0; n < 2; n++) {
			Reminder reminder = new Reminder();
			// Due two and three days ahead: for n = 0 the offset is 2 * 86400000 ms, which is 48
			// hours.
			reminder.setReminderDate(new Date(System.currentTimeMillis() + (n + 2) * 86400000L));
			reminder.setReminderTime("09:30");
			reminder.setReminderHeading("bill" + n);
			reminder.setReminderPrice("20.50");
			reminder.setReminderDescription("note" + n);
			// The first reminder is a weekly expense and the second a one-off income; "Week" is
			// expected to come back as "Weekly", while "None" stays the same.
			reminder.setReminderTransactionType(n == 0 ? "Expense" : "Income");
			reminder.setReminderCategory("Rent");
			reminder.setReminderPaymentMode("Wallet");
			reminder.setReminderRecurringType(n == 0 ? "Week" : "None");
			reminder.setReminderAlertOn(true);
			ReminderDb.getInstance(app).addReminder(reminder);
		}
		// The older version's lock PIN; after the import it should be the lock-screen password,
		// with password protection switched on.
		app.getSharedPreferences("demPreferences", 0).edit().putString("Password", "4321").commit();
	}

	private boolean upgraded() {
		// Defaults to false, so a missing key reads as "not upgraded yet".
		return pref.getBooleanValue(AppSharedPreferences.UpgradeFromDemFreeToDemNew, false);
	}

	/** The guest's transactions as "type amount description payment-mode", sorted. */
	private List<String> transactions() {
		List<String> rows = new ArrayList<String>();
		// Only the guest account "0_GUEST" is read, and the imported rows are expected to land
		// there.
		for (AddTransactionBean b : ((TransactionTable) AppDb.getInstance(app).getTableObject("Transactions"))
				.getAllTransactionsForID("0_GUEST", app, false)) {
			rows.add(b.getTransactionType() + " " + b.getAmount() + " " + b.getPicDescription() + " " + b.getPaymentmode());
		}
		// The sort is by string, not by number: "0 40.0 vet" comes before "0 7.0 taxi" because '4'
		// sorts before '7'.
		Collections.sort(rows);
		return rows;
	}

	private List<String> reminders() {
		List<String> rows = new ArrayList<String>();
		for (ReminderBean b : ((ReminderTable) AppDb.getInstance(app).getTableObject("Reminder")).getAllRemindersForId("0_GUEST", app, false)) {
			rows.add(b.getReminderHeading() + " " + b.getReminderPrice() + " " + b.getReminderTransactionType() + " "
					+ b.getReminderRecurringType() + " " + b.getReminderPaymentMode());
		}
		Collections.sort(rows);
		return rows;
	}

	private List<String> paymentModes() {
		List<String> rows = new ArrayList<String>();
		// Left unsorted, because callers only test whether a mode is contained.
		for (PaymentModeBean b : ((PaymentModeTable) AppDb.getInstance(app).getTableObject("Paymentmode")).getAllValues(app)) {
			rows.add(b.getpaymentMode());
		}
		return rows;
	}

	private static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstStartImportsTheOlderVersionsDataOnce() throws Exception {
		makeOldData();
		Activity start = launch();
		// The dialog is the sign that the import has finished; waitFor polls until it shows or
		// gives up.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeAttentionDialog));
		assertTrue(upgraded());
		// day first, as the old version showed dates
		assertTrue(pref.getBooleanValue(AppSharedPreferences.DATE_FORMAT, false));
		// Amounts come back as doubles, so "40" reads "40.0" while "12.5" stays the same. The
		// undated-row case is not part of this set, which holds the six makeOldData rows in sorted
		// order.
		assertEquals(java.util.Arrays.asList("0 12.5 lunch Cheque", "0 40.0 vet Wallet", "0 7.0 taxi Cheque",
				"1 1000.0 salary Cheque", "1 50.0 gift Wallet", "1 9.0 refund Wallet"), transactions());
		assertEquals(java.util.Arrays.asList("bill0 20.5 Expense Weekly Wallet", "bill1 20.5 Income None Wallet"), reminders());
		assertTrue(paymentModes().contains("Wallet"));
		assertFalse(paymentModes().contains("Check"));
		assertEquals("4321", pref.getStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, ""));
		assertTrue(pref.getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, false));
		// Because the PIN came over, the first screen goes on to the lock screen.
		assertEquals(LockActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		// Every old database file must be deleted once its data has been moved.
		for (String name : OLD_DBS) {
			assertFalse(name, new File(oldFolder(), name).exists());
		}

		// the app started again while it is still in memory: nothing is imported twice, and the lock, already shown, is not shown again
		ShadowDialog.reset();
		Activity again = launch();
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeAttentionDialog);
		// The counts match the first import, six transactions and two reminders, so nothing was
		// added twice.
		assertEquals(6, transactions().size());
		assertEquals(2, reminders().size());
		// No activity is started this time, so the lock does not appear again.
		assertNull(nextStarted(again));
	}

	@Test
	public void olderDataWithoutPaymentModesOrRemindersIsStillImported() throws Exception {
		// first, an expense that the older version saved without a date: it is left out, the rows after it still come
		oldFolder().mkdirs();
		ExpenseDb broken = new ExpenseDb(app).open();
		// A null date on a row written before makeOldData's rows; since the count below stays at
		// six, this row is skipped and the rows after it are still read.
		broken.createExpense("undated", "3", null, "Rent", "4", "3", "2015", "March", "March-2015", "MM-dd-yyyy", "Check", null);
		broken.close();
		makeOldData();
		// Deletes the payment-mode and reminder files by the names the upgrade's readers use, so
		// the import runs without them.
		new File(oldFolder(), com.obbenix.upgradefromdemfree.db.PaymentModeDb.DATABASE_NAME).delete();
		new File(oldFolder(), com.obbenix.upgradefromdemfree.db.ReminderDb.DATABASE_NAME).delete();
		launch();
		// No dialog is checked here; the flag alone shows that the import ran to the end.
		assertTrue(waitFor(() -> upgraded()));
		assertEquals(6, transactions().size());
		assertTrue(reminders().isEmpty());
	}

	@Test
	public void withNoOldDataTheFlagIsSetAtOnce() throws Exception {
		Activity start = launch();
		assertTrue(waitFor(() -> upgraded()));
		idle();
		// With nothing to import, no dialog appears even after idle has run all pending work.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeAttentionDialog);
		start.findViewById(R.id.skiplogin).performClick();
		assertTrue(follow(start) instanceof HomeScreen);
	}

	@Test
	public void backIsRefusedWhileTheUpgradeRuns() throws Exception {
		makeOldData();
		Activity start;
		// the upgrade's first read of the old data waits on this lock, so it is still running here
		synchronized (com.obbenix.upgradefromdemfree.db.ExpenseDb.lock) {
			start = launch();
			start.onBackPressed();
			start.onBackPressed();
			assertFalse(start.isFinishing());
		}
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeAttentionDialog));
		// The same two presses that were refused while the lock was held close the screen once the
		// dialog has shown.
		start.onBackPressed();
		start.onBackPressed();
		assertTrue(start.isFinishing());
	}

	@Test
	public void theAppsOwnFolderWithoutOldDatabasesIsNoUpgrade() throws Exception {
		// the system makes <sdcard>/Android/data/<package>/files for an app that asks for its external files folder
		new File(oldFolder(), "files").mkdirs();
		launch();
		assertTrue(waitFor(() -> upgraded()));
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeAttentionDialog);
	}
}

/*
 * Drives the Settings screen and the screens around it under Robolectric against the test server.
 * It exports to the emulated SD card and checks the CSV backup and XLS sheets, imports current,
 * older and free-app CSV files, and covers currency, date format, password lock, data deletion,
 * profile editing, help and the rating prompts. Each test starts from a card emptied by the
 * @Before hook, and most build their data through seededSettings, which writes straight into the
 * database before opening Settings from the left panel. The helpers act as a user would: they tap
 * rows, pick dialog entries by id and wait for the toast or pop-up that ends the background work.
 * New exports are found by comparing the export folder before and after, and sheets and view trees
 * are flattened into "|"-joined strings so one assertion can check a whole row.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.customviews.CorruptedCsvDialog;
import com.obbenix.customviews.EmailBackupPopup;
import com.obbenix.customviews.FacebookPopup;
import com.obbenix.customviews.GooglePlusPopup;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.RateUsPopup;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.import_export_data.ExportData;
import com.velsario.import_export_data.ImportData;
import com.velsario.import_export_data.ImportProData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/**
 * Settings: export, import, reports, currency, date format, password, deleting data, profile, and help and prompts
 * (the update prompt, which the server's message raises, is SyncTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	/**
	 * Shared reader and writer of the app's tables; tests use it both to seed data and to read
	 * back what an import or a delete left behind.
	 */
	private final AccessDatabaseTables db = new AccessDatabaseTables();
	/**
	 * The current test's home screen; back() and returnHomeUntil deliver results to it, so each
	 * test sets it before leaving Settings.
	 */
	private HomeScreen home;

	@Before
	public void freshInstall() throws Exception {
		// Points the emulated card at the folder ImportProData reads and empties it, so no file
		// from an earlier test shows up in an import list or the export folder.
		sdCard(ImportProData.class, "FILE_PATH3");
	}

	// ---- the jobs

	@Test
	public void exportsAFullBackupAsCsvAndMailsIt() throws Exception {
		// Opens Settings for the guest after seeding two transactions, a budget, a reminder, a
		// Bank account and a 40 transfer to it.
		SettingScreen s = seededSettings();
		// textll1 is the backup option of the export dialog; the given name becomes the file name
		// with .csv added.
		File csv = export(s, R.id.textll1, "Backup 1");
		assertEquals(new File(exportDir(), "Backup 1.csv"), csv);
		List<String> rows = Files.readAllLines(csv.toPath());
		// The first row must be the 3.0 heading, built by the same helper the exporter's heading
		// comes from.
		assertEquals(ExportData.getHeadingString(ExportData.allDataCSVHeading), rows.get(0));
		assertEquals(4, starting(rows, "11,0,").size()); // two transactions and the two halves of the transfer
		// Rows are picked by their first two columns: the expense row carries the guest token,
		// Food and 12.5, and the rows starting with 5, 3 and 4 carry the budget's 500, the
		// reminder's heading and the Bank account.
		assertTrue(starting(rows, "11,0,Expense,").get(0).contains(",0_GUEST,Food,,12.5,"));
		assertTrue(starting(rows, "5,0,").get(0).contains(",0_GUEST,Food,,500.0,"));
		assertTrue(starting(rows, "3,0,").get(0).contains(",Rent due,"));
		assertTrue(starting(rows, "4,0,").get(0).contains(",0_GUEST,0_Bank,"));
		// The rows starting with 10 and 7 are checked only by count, and the rows starting with 6
		// need only exist.
		assertEquals(2, starting(rows, "10,0,").size());
		assertEquals(4, starting(rows, "7,0,").size());
		assertFalse(starting(rows, "6,0,").isEmpty());

		// The label under Export says where the files are, then and on the next visit.
		assertEquals("*" + exportDir(), text(s, R.id.exportDataPathView));
		assertEquals(View.VISIBLE, s.findViewById(R.id.exportDataPathView).getVisibility());
		// "Now" on the pop-up mails the backup
		dialog().findViewById(R.id.updatepopup_now).performClick();
		// The mail goes out through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT, with the exported CSV attached as a file URI.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(csv), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(s.getString(R.string.Daily_Expense_Manager_Backup), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Tapping Now also dismisses the pop-up.
		assertFalse(dialog().isShowing());
		// back() hands the result to the home screen before Settings is opened again from its left
		// panel.
		back(s);
		assertEquals("*" + exportDir(), text(leftPanel(home, R.id.setting), R.id.exportDataPathView));
	}

	@Test
	public void exportsAllTransactionsAsXls() throws Exception {
		SettingScreen s = seededSettings();
		// The yen is picked first so that the price heading of the sheet carries its sign.
		pickCurrency(s, "Japan");
		// textll2 is the transactions sheet; with null the offered name is kept, so only its start
		// and its extension are checked.
		File xls = export(s, R.id.textll2, null);
		assertTrue(xls.getName(), xls.getName().startsWith(s.getString(R.string.mytransactions)) && xls.getName().endsWith(".xls"));
		List<String> rows = cells(xls);
		assertEquals("SNo|Transaction Type|Name|Date|Category|Price (¥)|Description|Pic|Payment Mode|Location|Warranty|With Person", rows.get(0));
		// Eight rows: the heading, four transactions (the transfer once out of the guest and once
		// into Bank) and three totals.
		assertEquals(8, rows.size());
		assertTrue(rows.get(1).startsWith("1|Expense|GUEST|"));
		assertTrue(rows.get(1).contains("|Food|12.5|note Food|"));
		assertTrue(rows.get(4).startsWith("4|Income|Bank|"));
		// Totals: income is the 100 salary plus 40 into Bank, 140; expense is 12.5 plus 40 out,
		// 52.5; the balance is 140 minus 52.5, 87.5. Each is written as text with a leading space.
		assertTrue(rows.get(5).endsWith("|Total Income| 140.0"));
		assertTrue(rows.get(6).endsWith("|Total Expense| 52.5"));
		assertTrue(rows.get(7).endsWith("|Total Balance| 87.5"));
		assertEquals("*" + exportDir(), text(s, R.id.viewReportsDataPathView));
		// Showing the reports path also sets IsViewReportPathShown in preferences.
		assertTrue(AppSharedPreferences.getInstance(s).getBooleanValue(AppSharedPreferences.IsViewReportPathShown, false));
	}

	@Test
	public void exportsACustomSelection() throws Exception {
		SettingScreen s = seededSettings();
		s.findViewById(R.id.exportData).performClick();
		idle();
		dialog().findViewById(R.id.textll4).performClick();
		idle();
		// The custom export opens as a fragment inside Settings, tagged "33", and takes over the
		// heading.
		assertEquals(s.getString(R.string.customize_your_export), s.heading.getText().toString());
		View custom = fragmentView(s, "33");
		// Ticks the expense kind only, then opens the category picker.
		custom.findViewById(R.id.expense_checkbox_layout).performClick();
		custom.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		Dialog categories = dialog();
		categories.findViewById(R.id.dialogbox_selectall_layout).performClick(); // untick all
		ListView list = (ListView) categories.findViewById(R.id.dialog_listview);
		// Food is found by its position in the handler's full category list, which the dialog's
		// list is expected to follow.
		shadowOf(list).performItemClick(CategoryHandler.getCategoryHandler(s).getAllCategoryList().indexOf("Food"));
		categories.findViewById(R.id.ok_button).performClick();
		assertEquals("Food", text(custom, R.id.selectCategory));

		// The fragment's own export button writes at once with no name dialog; the e-mail pop-up
		// marks the end of the writing.
		custom.findViewById(R.id.exportData).performClick();
		assertTrue(waitFor(() -> dialog() instanceof EmailBackupPopup));
		// The card was emptied before the test, so the one file in the export folder is this
		// export.
		List<String> rows = cells(exportDir().listFiles()[0]);
		assertEquals(5, rows.size()); // heading, the Food expense, three totals
		assertTrue(rows.get(1).contains("|Expense|GUEST|") && rows.get(1).contains("|Food|12.5|"));
		// Total Expense is row 3, so the totals keep the order income, expense, balance, as in the
		// full sheet.
		assertTrue(rows.get(3).endsWith("|Total Expense| 12.5"));
	}

	@Test
	public void viewsTheReports() throws Exception {
		sdCard(ImportData.class, "FILE_PATH4"); // the reader of the reports list
		SettingScreen s = seededSettings();
		// A report and a backup are both written; the list must hold only the .xls, shown as its
		// name and its folder joined by texts().
		File xls = export(s, R.id.textll2, "April");
		export(s, R.id.textll1, "Backup"); // a backup is no report
		s.findViewById(R.id.viewReports).performClick();
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.import_file_List_view);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).contains("April.xls|*" + exportDir()));
		// Tapping the report opens it with the spreadsheet MIME type on a file URI.
		shadowOf(list).performItemClick(0);
		Intent view = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(xls), view.getData());
		assertEquals("application/vnd.ms-excel", view.getType());
	}

	@Test
	public void restoresABackupIntoAnEmptyInstall() throws Exception {
		// The backup is made by the seeded guest of the first install.
		File csv = export(seededSettings(), R.id.textll1, null);
		// Pending server requests are let finish before the app data is cleared.
		letRequestsEnd();
		clearAppData(); // the phone is wiped; the SD card keeps the backup
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		// The new guest starts empty, so every row found after the import came from the file.
		assertTrue(db.getAllTransactions(s, "", false).isEmpty());

		assertEquals(s.getString(R.string.data_imported_successfully), importFile(s, R.id.importData, csv.getName()));
		List<String> txns = new ArrayList<String>();
		for (AddTransactionBean t : db.getAllTransactions(s, "", false)) {
			// Each transaction is reduced to token, type, category and amount, then sorted, so
			// database order plays no part.
			txns.add(t.getTokenID() + " " + t.getTransactionType() + " " + t.getCategory() + " " + t.getAmount());
		}
		txns.sort(null);
		// The transfer comes back as two transactions, one per account, both Transfer and 40.0,
		// next to the guest's food and salary.
		assertEquals(Arrays.asList("0_Bank 1 Transfer 40.0", "0_GUEST 0 Food 12.5", "0_GUEST 0 Transfer 40.0",
				"0_GUEST 1 Salary 100.0"), txns);
		assertEquals(500, db.getAllBudget(s, "", false).get(0).getAmount(), 0);
		assertEquals("Rent due", db.getAllReminders(s, "", false).get(0).getReminderHeading());
		assertEquals("0_Bank", db.getAllTransfer(s, "", false).get(0).getAccountToId());
		assertEquals("Bank", UserRegisterHandler.getUserRegisterHandler(s).getUser("0_Bank").getUserName());
		// The static flag tells the screen that an import has just happened.
		assertTrue(SettingScreen.justImportedAFile);
	}

	@Test
	public void importsABackupOfVersion21() throws Exception {
		// An old backup in the DEM_PRO_DATA folder with the 23-column 2.1 heading: an expense, an
		// income, a category, a payment mode, a budget and a reminder, all dated MM-dd-yyyy.
		File old = write("DEM_PRO_DATA", "old backup.csv", H21,
				"1,Expense,MM-dd-yyyy,03-05-2013,10:00,Food,Cash,lunch,,12.5,,1,,,,,,,,0,0,,",
				"2,Income,MM-dd-yyyy,03-06-2013,10:00,Salary,Cash,pay,,900,,1,,,,,,,,0,0,,",
				"3,category,MM-dd-yyyy,,,Hobby,,,,,,,,,,,,,,0,0,,",
				"4,PaymentMode,MM-dd-yyyy,,,,Wallet,,,,,,,,,,,,,0,0,,",
				"5,Budget,MM-dd-yyyy,,,Food,Cash,,,200,,,Groceries,,,,,,,0,0,03-01-2013,03-31-2013",
				"6,Reminder,MM-dd-yyyy,03-20-2013,09:30,Rent,Cash,flat,,300,Expense,,Pay rent,Monthly,,1,2,true,,0,0,,");
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		assertEquals(s.getString(R.string.data_imported_successfully), importFile(s, R.id.importData, old.getName()));
		List<String> txns = new ArrayList<String>();
		for (AddTransactionBean t : db.getAllTransactions(s, "", false)) {
			txns.add(t.getTransactionType() + " " + t.getCategory() + " " + t.getAmount() + " " + t.getDate());
		}
		txns.sort(null);
		// 03-05-2013 read as MM-dd-yyyy is 5 March 2013; the 10:00 of the time column does not
		// reach the stored date, which is at midnight.
		assertEquals(Arrays.asList("0 Food 12.5 2013-03-05 00:00:00.0", "1 Salary 900.0 2013-03-06 00:00:00.0"), txns);
		assertTrue(CategoryHandler.getCategoryHandler(s).getAllCategoryList().contains("Hobby"));
		assertTrue(PaymentModeHandler.getPaymentModeHandler(s).getAllPaymentMode().contains("Wallet"));
		assertEquals(200, db.getAllBudget(s, "", false).get(0).getAmount(), 0);
		assertEquals("Pay rent", db.getAllReminders(s, "", false).get(0).getReminderHeading());
		assertFalse(old.exists()); // an old file is removed once it is imported
	}

	@Test
	public void importsTheFreeAppsData() throws Exception {
		sdCard(ImportData.class, "FILE_PATH4"); // the reader of the free app's files
		// The free app's format: the cost carries a dollar sign that the import strips ($12.5 is
		// stored as 12.5), and a row of type Category adds only the category.
		write("DEM_TO_DEMPRO", "free.csv", "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type",
				"1,03-05-2013,MM-dd-yyyy,Food,lunch,$12.5,Cash,Expense",
				"2,03-06-2013,MM-dd-yyyy,Salary,pay,$900,Cash,Income",
				"3,,,Hobby,,,,Category");
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		assertEquals(s.getString(R.string.data_imported_successfully), importFile(s, R.id.importDemFreeDataLayout, "free.csv"));
		List<String> txns = new ArrayList<String>();
		for (AddTransactionBean t : db.getAllTransactions(s, "", false)) {
			txns.add(t.getTransactionType() + " " + t.getCategory() + " " + t.getAmount() + " " + t.getPicDescription());
		}
		txns.sort(null);
		// The free file's description column is stored as the picture description.
		assertEquals(Arrays.asList("0 Food 12.5 lunch", "1 Salary 900.0 pay"), txns);
		assertTrue(CategoryHandler.getCategoryHandler(s).getAllCategoryList().contains("Hobby"));
	}

	@Test
	public void importsTheFreeAppsRemindersFile() throws Exception {
		// The reminders file goes through the same free-app import row as the transactions file,
		// with its own 20-column heading.
		write("DEM_TO_DEMPRO", "reminders.csv", "SNo,Date,Time,DateFormat,Heading,Category,PaymentMode,WhenToAlert,TimePeriod,"
				+ "SubAlarm,Cost,Description,TransactionType,RecurringType,Alarm,Text,ReminderAlert,Image,Timestamp,InsertFor",
				"1,03-20-2013,09:30,MM-dd-yyyy,Pay rent,Rent,Cash,2,1,true,300,flat,Expense,Monthly,false,Rent is due,true,,1363771800000,Reminder");
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		assertEquals(s.getString(R.string.data_imported_successfully), importFile(s, R.id.importDemFreeDataLayout, "reminders.csv"));
		ReminderBean r = db.getAllReminders(s, "", false).get(0);
		// Heading, price and recurrence come from the Heading, Cost and RecurringType columns: Pay
		// rent, 300, Monthly.
		assertEquals("Pay rent 300 Monthly", r.getReminderHeading() + " " + r.getReminderPrice() + " " + r.getReminderRecurringType());
		assertEquals(2, r.getReminderWhenToAlert()); // alert two (periods) before
		// TimePeriod 1 is kept as given.
		assertEquals(1, r.getReminderTimePeriod());
	}

	@Test
	public void reportsACorruptedFile() throws Exception {
		// The row has 25 fields, two more than the 23 of the 2.1 heading.
		File bad = write("DEM_PRO_DATA", "bad.csv", H21,
				"1,Expense,MM-dd-yyyy,03-05-2013,10:00,Food,Cash,lunch,,12.5,,1,,,,,,,,0,0,,,one column, too many");
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		// No toast ends this import: importFile returns null because the corrupted-file dialog
		// appeared, and the file stays on the card.
		assertNull(importFile(s, R.id.importData, "bad.csv"));
		assertTrue(dialog() instanceof CorruptedCsvDialog);
		assertTrue(db.getAllTransactions(s, "", false).isEmpty());
		assertTrue(bad.exists());

		// The dialog's send row mails the bad file to the feedback address through a chooser.
		dialog().findViewById(R.id.sendcsvll).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(bad), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(s.getString(R.string.feedback_EMail_ID), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// the free app's file, cut short after its first row: nothing of it is imported
		sdCard(ImportData.class, "FILE_PATH4");
		// The second row stops after its date, so the whole file is refused, its complete first
		// row included.
		write("DEM_TO_DEMPRO", "cut.csv", "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type",
				"1,03-05-2013,MM-dd-yyyy,Food,lunch,$12.5,Cash,Expense", "2,03-06-2013");
		assertEquals(s.getString(R.string.csv_file_is_corrupted), importFile(s, R.id.importDemFreeDataLayout, "cut.csv"));
		assertTrue(db.getAllTransactions(s, "", false).isEmpty());
	}

	@Test
	public void changesTheCurrency() throws Exception {
		SettingScreen s = seededSettings();
		pickCurrency(s, "Japan");
		// The currency is stored under a key that ends in @@@@0, and the value pairs the code with
		// the sign.
		assertEquals("JPY - ¥", AppSharedPreferences.getInstance(s).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@0", null));
		assertEquals(s.getString(R.string.selectCurrency) + " (¥)", text(s, R.id.selectCurrencytvTextView));
		assertEquals(s.getString(R.string.settings), s.heading.getText().toString());
		back(s);
		// The home screen redraws after back(), so its texts are polled until the 100 salary shows
		// with the yen sign; no dollar sign may remain.
		assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("¥ 100|")));
		assertFalse(texts(home.getWindow().getDecorView()).contains("$"));
	}

	@Test
	public void changesTheDateFormat() throws Exception {
		// One transaction gives the history something to list.
		addTransaction(home = startAsGuest(), 0, 12.5, "Food", 0);
		SettingScreen s = leftPanel(home, R.id.setting);
		s.findViewById(R.id.dateFormat).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.dateFormatLayout).getVisibility());
		s.findViewById(R.id.otherFormatLinear).performClick();
		// Picking the other format sets DATE_FORMAT to true.
		assertTrue(AppSharedPreferences.getInstance(s).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false));
		back(s);

		// The history's custom range shows its dates day first.
		ShowAllTransactions f = customRange(leftPanel(home, R.id.viewHistory));
		pickDate(f, R.id.selectDateFrom, 2024, 1, 9);
		// Day 9, month argument 1, year 2024 shows as 9-2-2024, day first.
		assertEquals("9-2-2024", text(f.mainView, R.id.selectDateFrom));
	}

	@Test
	public void turnsPasswordProtectionOnAndOff() throws Exception {
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		// The password fragment replaces the Settings heading until OK on the completion dialog.
		s.findViewById(R.id.password_protection).performClick();
		idle();
		assertEquals(s.getString(R.string.password_protection), s.heading.getText().toString());
		// The two entries match, four characters pass the length check and the mail is valid, so
		// the save goes through.
		typePassword(s, "4321", "4321", "me@example.com");
		assertTrue(waitFor(() -> dialog() instanceof ProcessCompletionDialog));
		AppSharedPreferences pref = AppSharedPreferences.getInstance(s);
		assertEquals("4321", pref.getStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, null));
		assertTrue(pref.getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, false));
		// The test server's store is read while holding its class lock; the recovery mail is kept
		// under the device id.
		synchronized (DemServer.class) {
			assertEquals("me@example.com", DemServer.store().applockEmails.get(com.obbenix.helper.GetIMEINO.getIMEINO(s)));
		}
		dialog().findViewById(R.id.ok).performClick();
		idle();
		assertEquals(s.getString(R.string.settings), s.heading.getText().toString());

		// With protection on, a second tap on the row turns it off at once and opens no password
		// fragment.
		s.findViewById(R.id.password_protection).performClick();
		assertFalse(pref.getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, true));
		assertNull(s.getSupportFragmentManager().findFragmentByTag("31"));
	}

	@Test
	public void deletesTheTickedKindsOfData() throws Exception {
		SettingScreen s = seededSettings();
		s.findViewById(R.id.deleteDemData).performClick();
		idle();
		Dialog kinds = dialog();
		// Each layout toggles its own tick.
		kinds.findViewById(R.id.expenseDeleteLayout).performClick();
		kinds.findViewById(R.id.expenseDeleteLayout).performClick(); // ticked, then unticked: nothing is picked
		kinds.findViewById(R.id.ok_button).performClick();
		// With nothing ticked, OK only shows a toast and leaves the dialog open.
		assertEquals(s.getString(R.string.selectTable), ShadowToast.getTextOfLatestToast());
		assertTrue(kinds.isShowing());
		kinds.findViewById(R.id.incomeDeletelayout).performClick();
		kinds.findViewById(R.id.budgetDeleteLayout).performClick();
		kinds.findViewById(R.id.ok_button).performClick();
		idle();
		// The confirmation lists the picked kinds, comma-separated, income before budget.
		assertEquals(s.getString(R.string.deletefolloeingselecteddata) + " " + s.getString(R.string.income) + ", "
				+ s.getString(R.string.budget) + " ?", text(dialog().getWindow().getDecorView(), R.id.heading));
		dialog().findViewById(R.id.continu).performClick();
		assertTrue(waitFor(() -> dialog() instanceof ProcessCompletionDialog));

		List<String> left = new ArrayList<String>();
		for (AddTransactionBean t : db.getAllTransactions(s, "", false)) {
			left.add(t.getTransactionType() + " " + t.getCategory());
		}
		left.sort(null);
		assertEquals(Arrays.asList("0 Food", "0 Transfer"), left); // the expenses stay
		assertTrue(db.getAllBudget(s, "", false).isEmpty());
		// The kinds left unticked, reminders and transfers, keep their rows.
		assertEquals(1, db.getAllReminders(s, "", false).size());
		assertEquals(1, db.getAllTransfer(s, "", false).size());
	}

	@Test
	public void changesTheProfile() throws Exception {
		DemServer.User u = serverUser("pat@example.com", "PAT");
		SettingScreen s = leftPanel(home = signedIn(u), R.id.setting);
		// The change-profile row is visible for this signed-in account.
		assertEquals(View.VISIBLE, s.findViewById(R.id.changeProfile).getVisibility());
		s.findViewById(R.id.changeProfile).performClick();
		idle();
		View profile = fragmentView(s, "35");
		// The profile fragment, tagged "35", lists the name, the mail and the password abc123 as
		// plain text.
		assertEquals("Options|Name|PAT|E-mail|pat@example.com|Password|abc123|", texts(profile));
		View edit = editProfile(s);
		((EditText) edit.findViewById(R.id.accountName)).setText("PATRICIA");
		((EditText) edit.findViewById(R.id.user_account_screen_passwordtext)).setText("xyz789");
		((EditText) edit.findViewById(R.id.user_account_screen_reenterpasswordtext)).setText("xyz789");
		// The photo row opens a source dialog; gallery starts a pick for a result, answered here
		// with the picture's URI.
		edit.findViewById(R.id.profilePhotoLayout).performClick();
		idle();
		dialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(s)));
		idle(); // the picture is cropped and shown
		assertTrue("the picked picture stays", new File(s.getFilesDir(), "face.png").exists());
		edit.findViewById(R.id.user_account_screen_submit).performClick();
		idle();

		assertEquals(s.getString(R.string.accountSuccessfullyUpdated), ShadowToast.getTextOfLatestToast());
		UserRegisterBean saved = UserRegisterHandler.getUserRegisterHandler(s).getUser(u.accountId);
		assertEquals("PATRICIA", saved.getUserName());
		assertEquals("xyz789", saved.getPassword());
		// The stored picture is 300 pixels wide, and its pixel (150, 150) holds the expected
		// colour.
		assertEquals(300, saved.getB().getWidth());
		assertEquals(0xff3366cc, saved.getB().getPixel(150, 150));
		// The profile fragment that is already open shows the new name and password without being
		// reopened.
		assertEquals("Options|Name|PATRICIA|E-mail|pat@example.com|Password|xyz789|", texts(profile));
	}

	@Test
	public void changesTheNameFromThePictureInTheLeftPanel() throws Exception {
		DemServer.User u = serverUser("max@example.com", "MAX");
		// Tapping the picture in the left panel opens the profile as its own activity, not as a
		// Settings fragment.
		UserProfileActivity p = leftPanel(home = signedIn(u), R.id.userimagelayout_ll);
		assertEquals(p.getString(R.string.UserProfile), p.heading.getText().toString());
		View edit = editProfile(p);
		((EditText) edit.findViewById(R.id.accountName)).setText("MAXINE");
		edit.findViewById(R.id.user_account_screen_submit).performClick();
		idle();
		assertEquals("MAXINE", UserRegisterHandler.getUserRegisterHandler(p).getUser(u.accountId).getUserName());
		assertTrue(texts(fragmentView(p, "35")).contains("|MAXINE|"));
		// With the edit screen gone, back finishes the profile activity.
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void showsTheChangeLogAndMailsSupport() throws Exception {
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		s.findViewById(R.id.changelogs).performClick();
		idle();
		assertEquals(s.getString(R.string.changeLog), s.heading.getText().toString());
		// The change log is fragment "36" and begins with Version 3.0.
		assertTrue(texts(fragmentView(s, "36")).startsWith("Version 3.0|"));
		// Back first removes the fragment rather than closing Settings; a later back closes it.
		s.onBackPressed();
		idle();
		assertNull(s.getSupportFragmentManager().findFragmentByTag("36"));

		s.findViewById(R.id.sendMail_ll).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(s.getString(R.string.feedback_EMail_ID), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The support mail's body carries the device's API level and the id from
		// getIMEINOForRetrieve.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Current API : " + android.os.Build.VERSION.SDK_INT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(com.obbenix.helper.GetIMEINO.getIMEINOForRetrieve(s)));
		s.onBackPressed();
		assertTrue(s.isFinishing());
	}

	@Test
	public void showsHelp() throws Exception {
		// Help opens from the left panel as its own activity.
		HelpContentActivity help = leftPanel(startAsGuest(), R.id.help);
		String shown = texts(help.getWindow().getDecorView());
		assertTrue(shown.startsWith("Back|Help|How to use the app|Adding transactions|"));
		assertTrue(shown.contains("Version - " + RefrenceWrapper.getRefrenceWrapper(help).getApplicationVersion(help)));
		help.findViewById(R.id.helpcontent_dem_link).performClick();
		Intent web = shadowOf(help).getNextStartedActivity();
		// The site link points at the local test server's port.
		assertEquals("http://127.0.0.1:" + port + "/demweb/", web.getDataString());
		help.findViewById(R.id.backheadingLayout).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void promptsToRateLikeAndPlusOneInTurn() throws Exception {
		// First open is dated three days back, which the prompts checked below depend on.
		installedDaysAgo(3);
		AppSharedPreferences pref = AppSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());

		// Settings is opened and left again until the home screen raises the rate pop-up.
		returnHomeUntil(home = startAsGuest(), () -> dialog() instanceof RateUsPopup && dialog().isShowing());
		dialog().findViewById(R.id.rateus_now).performClick();
		// Rate now opens the review address and records REVIEW.
		assertEquals(StoreType.getReviewUrlForPro(), shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(pref.getBooleanValue(AppSharedPreferences.REVIEW, false));

		returnHomeUntil(home = startAsGuest(), () -> dialog() instanceof FacebookPopup && dialog().isShowing()); // the next session
		dialog().findViewById(R.id.ok_facebook_popup).performClick();
		assertEquals("https://www.facebook.com/examplepage", shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(pref.getBooleanValue(AppSharedPreferences.FACEBOOK_LIKE, false));

		// The third prompt starts an activity instead of showing a dialog; the loop waits for that
		// intent, and follow() yields the pop-up it opens.
		returnHomeUntil(home = startAsGuest(), () -> shadowOf(home).peekNextStartedActivity() != null);
		GooglePlusPopup plus = follow(home);
		plus.findViewById(R.id.ok_googleplus).performClick();
		assertTrue(pref.getBooleanValue(AppSharedPreferences.GOOGLE_LIKE, false));

		// Dialogs shown before this point are left out of the check for repeats.
		int shown = ShadowDialog.getShownDialogs().size();
		// A predicate that is never true runs the loop its full nine returns, so 9 shows it ran to
		// the end.
		assertEquals(9, returnHomeUntil(home = startAsGuest(), () -> false)); // all done: no more prompts
		for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			assertFalse(d instanceof RateUsPopup || d instanceof FacebookPopup);
		}
		// No activity was started by any of those nine returns either.
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	// ---- rules and refusals

	@Test
	public void exportRefusesWhatItCannotWrite() throws Exception {
		SettingScreen s = seededSettings();
		s.findViewById(R.id.exportData).performClick();
		idle();
		dialog().findViewById(R.id.textll1).performClick();
		idle();
		// A name with @, %, a comma and a quote is refused with a toast before any file is
		// written.
		type(dialog(), "@%,'");
		dialog().findViewById(R.id.exportBtn).performClick();
		assertEquals(s.getString(R.string.enter_a_valid_file_name_), ShadowToast.getTextOfLatestToast());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100); // under 4 MB free
		// Each refusal reopens the dialog and waits for its own toast.
		refusedExport(s, s.getString(R.string.not_enough_space_to_save_data_));
		// An unmounted card gets its own message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		refusedExport(s, s.getString(R.string.external_sd_card_is_not_mounted_));
		// Neither the bad name nor the two refusals created the export folder.
		assertFalse(exportDir().exists());
	}

	@Test
	public void importSkipsWhatItHasAndWhatBelongsToAnotherAccount() throws Exception {
		DemServer.User u = serverUser("kim@example.com", "KIM");
		SettingScreen s = leftPanel(home = signedIn(u), R.id.setting);
		addTransaction(s, 0, 8, "Food", 0);
		// The account's backup, holding its one Food transaction of 8.
		File mine = export(s, R.id.textll1, "mine");
		write("DEM_PRO_DATA_NEW/ExportData", "theirs.csv", // the same backup, as if made by account 99
				FileUtils.readFileToString(mine, "UTF-8").replace("\n11," + u.tokenId + ",", "\n11,99,"));
		// Later closes the e-mail pop-up the export left open.
		dialog().findViewById(R.id.updatepopup_later).performClick();

		String mismatch = s.getString(R.string.data_not_imported_because_ofaccountmismatch);
		assertEquals(mismatch, importFile(s, R.id.importData, "mine.csv")); // every row is here already
		assertEquals(mismatch, importFile(s, R.id.importData, "theirs.csv"));
		// Neither import added a row.
		assertEquals(1, db.getAllTransactions(s, "", false).size());
	}

	@Test
	public void importOfOnlyRemindersFromVersion21IsReportedDone() throws Exception {
		// A 2.1 file with one reminder row and nothing else; the import must still end with the
		// success toast.
		write("DEM_PRO_DATA", "reminders.csv", H21,
				"1,Reminder,MM-dd-yyyy,03-20-2013,09:30,Rent,Cash,flat,,300,Expense,,Pay rent,Monthly,,1,2,true,,0,0,,");
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		assertEquals(s.getString(R.string.data_imported_successfully), importFile(s, R.id.importData, "reminders.csv"));
		assertEquals("Pay rent", db.getAllReminders(s, "", false).get(0).getReminderHeading());
	}

	@Test
	public void importPutsAReminderPictureOnTheReminder() throws Exception {
		// A 20 by 20 PNG filled with one colour, served by the test server under the reminder's
		// picture key.
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff00aa00);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		synchronized (DemServer.class) {
			DemServer.store().pictures.put("reminder_pics/1400000000000_0", png.toByteArray());
		}
		// A 3.0 reminder row: column 0 holds 3, column 4 a local server URL whose path ends with
		// the stored key, column 5 the guest token; every other column is "-".
		String[] reminder = row(0, "3", 1, "0", 2, "0", 3, "1400000000000", 4,
				"http://127.0.0.1:" + port + "/DemMobile/PicUrl/reminder_pics/1400000000000_0", 5, "0_GUEST", 6, "Rent",
				7, "", 8, "300", 9, "1400000000000", 10, "0", 11, "1400000000000", 13, "flat", 14, "Cash", 19, "Rent due",
				20, "0", 21, "0", 22, "false", 23, "Monthly", 24, "false", 25, "false");
		// Written with the 3.0 heading into the export folder, where the import list finds it.
		write("DEM_PRO_DATA_NEW/ExportData", "reminder.csv", ExportData.getHeadingString(ExportData.allDataCSVHeading),
				String.join(",", reminder));
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		s.findViewById(R.id.importData).performClick();
		idle();
		// The one file in the list is clicked here directly, not through importFile, since the
		// rows, the toast and the picture are each awaited below.
		shadowOf((ListView) dialog().findViewById(R.id.import_file_List_view)).performItemClick(0);
		// Polls up to 200 times, 50 ms apart, about 10 seconds, for the reminder row.
		for (int i = 0; i < 200 && db.getAllReminders(s, "", false).isEmpty(); i++) {
			Thread.sleep(50); // the rows are in before the picture arrives
		}
		assertTrue(waitFor(() -> s.getString(R.string.data_imported_successfully).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> db.getAllReminders(s, "", false).get(0).getReminderImage() != null));
		// Pixel (1, 1) of the stored image has the fill colour, so the served PNG became the
		// reminder's picture.
		assertEquals(0xff00aa00, db.getAllReminders(s, "", false).get(0).getReminderImage().getPixel(1, 1));
	}

	@Test
	public void passwordProtectionRefusesBadInput() throws Exception {
		SettingScreen s = leftPanel(home = startAsGuest(), R.id.setting);
		s.findViewById(R.id.password_protection).performClick();
		idle();
		String device = com.obbenix.helper.GetIMEINO.getIMEINO(s);
		// Each bad form is typed in turn, and correctionText shows one warning at a time:
		// mismatch, too short, bad mail, empty confirmation.
		typePassword(s, "4321", "4322", "me@example.com");
		assertEquals(s.getString(R.string.matching_password_warning), text(s, R.id.correctionText));
		typePassword(s, "123", "123", "me@example.com");
		assertEquals(s.getString(R.string.minimum_password_warning), text(s, R.id.correctionText));
		typePassword(s, "4321", "4321", "me at example");
		assertEquals(s.getString(R.string.valid_mail_warning), text(s, R.id.correctionText));
		typePassword(s, "4321", "", "me@example.com");
		assertEquals(s.getString(R.string.pleasereenteryourpassword), text(s, R.id.correctionText));
		// After the four refusals protection is still off and no recovery mail reached the server.
		assertFalse(AppSharedPreferences.getInstance(s).getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, false));
		synchronized (DemServer.class) {
			assertFalse(DemServer.store().applockEmails.containsKey(device));
		}
	}

	@Test
	public void profileRefusesAWeakPasswordOrABadName() throws Exception {
		DemServer.User u = serverUser("lee@example.com", "LEE");
		SettingScreen s = leftPanel(home = signedIn(u), R.id.setting);
		s.findViewById(R.id.changeProfile).performClick();
		idle();
		View edit = editProfile(s);
		((EditText) edit.findViewById(R.id.user_account_screen_passwordtext)).setText("abcdef");
		((EditText) edit.findViewById(R.id.user_account_screen_reenterpasswordtext)).setText("abcdef");
		// abcdef is refused with passWordCondition, while xyz789, typed below, is accepted.
		edit.findViewById(R.id.user_account_screen_submit).performClick();
		idle();
		assertEquals(s.getString(R.string.passWordCondition), text(edit, R.id.correctionText));
		((EditText) edit.findViewById(R.id.accountName)).setText("L@E");
		((EditText) edit.findViewById(R.id.user_account_screen_passwordtext)).setText("xyz789");
		((EditText) edit.findViewById(R.id.user_account_screen_reenterpasswordtext)).setText("xyz789");
		edit.findViewById(R.id.user_account_screen_submit).performClick();
		idle();
		// A name with @ is refused even with a good password, and neither attempt saved anything.
		assertEquals(s.getString(R.string.specialCharactersNotAllowed), text(edit, R.id.correctionText));
		UserRegisterBean saved = UserRegisterHandler.getUserRegisterHandler(s).getUser(u.accountId);
		assertEquals("LEE", saved.getUserName());
		assertEquals("abc123", saved.getPassword());
	}

	@Test
	public void deletingNeedsATick() throws Exception {
		SettingScreen s = seededSettings();
		s.findViewById(R.id.deleteDemData).performClick();
		idle();
		Dialog kinds = dialog();
		// OK with no tick only toasts and keeps the dialog; cancel then leaves all four
		// transactions.
		kinds.findViewById(R.id.ok_button).performClick();
		assertEquals(s.getString(R.string.selectTable), ShadowToast.getTextOfLatestToast());
		assertTrue(kinds.isShowing());
		kinds.findViewById(R.id.cancel_button).performClick();
		assertEquals(4, db.getAllTransactions(s, "", false).size());
	}

	// ---- steps

	/** 2.1 backups (PRO 2.1): record type in column 1, 23 columns. */
	private static final String H21 = "SNo,RecordType,DateFormat,Date,Time,Category,PaymentMode,Description,Image,Price($),"
			+ "TransactionType,TimeStamp,Heading,RecurringType,RecurringReminder,AlertAt,AlertPeriod,AlertReminder,"
			+ "Notification,HideStatusCategory,HideStatusPaymentMode,BudgetFromDate,BudgetToDate";

	/**
	 * The phone's SD card, mounted with room to spare. The import classes keep the card's path in static fields
	 * from their first use (in any test of this run), so the card is the folder that the given class keeps.
	 */
	private static void sdCard(Class<?> reader, String field) throws Exception {
		// The path field is static, so it is read by reflection with a null instance.
		java.lang.reflect.Field f = reader.getDeclaredField(field);
		f.setAccessible(true);
		File sd = new File((String) f.get(null));
		sd.mkdirs();
		// Empties the folder so that files from earlier tests of the run are gone.
		FileUtils.cleanDirectory(sd);
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks with 50000 free and available, so the export's space check passes.
		ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
	}

	private static File exportDir() {
		// The folder follows the card set by the last sdCard call.
		return new File(Environment.getExternalStorageDirectory(), "DEM_PRO_DATA_NEW/ExportData");
	}

	private static File write(String dir, String name, String... lines) throws Exception {
		// writeLines creates missing parent folders, so the dir needs no mkdirs.
		File f = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
		FileUtils.writeLines(f, Arrays.asList(lines));
		return f;
	}

	/** A row of the 3.0 backup: "-" in every column but the given (column, value) pairs. */
	private static String[] row(Object... pairs) {
		// One cell per column of allDataCSVHeading; pairs alternate an Integer column and a String
		// value, so row(0, "3") puts 3 in column 0.
		String[] r = new String[ExportData.allDataCSVHeading.length];
		Arrays.fill(r, "-");
		for (int i = 0; i < pairs.length; i += 2) {
			r[(Integer) pairs[i]] = (String) pairs[i + 1];
		}
		return r;
	}

	/** The guest with two transactions, a budget, a reminder, a second account and a transfer to it, in Settings. */
	private SettingScreen seededSettings() throws Exception {
		// A fresh guest install that becomes the test's home screen.
		home = startAsGuest();
		addTransaction(home, 0, 12.5, "Food", 1); // ids are the second plus these milliseconds, the transfer's 0 and 5
		addTransaction(home, 1, 100, "Salary", 7);
		// The guest's token tags each seeded record.
		String guest = account(home);
		long now = System.currentTimeMillis();
		BudgetBean b = new BudgetBean();
		b.setAccount(guest);
		b.setAmount(500);
		b.setCategory("Food");
		b.setSubcategory("");
		b.setPaymentMode("Cash");
		b.setDescription("month");
		// The budget runs from one day (86400000 ms) before now to 20 days after, so today falls
		// inside it.
		b.setDateFrom(new Timestamp(now - 86400000L));
		b.setDateTo(new Timestamp(now + 20 * 86400000L));
		db.addingTransactionto_BudgetTable(home, new Vector<BudgetBean>(Arrays.asList(b)), true, false);
		ReminderBean r = new ReminderBean();
		r.setReminderHeading("Rent due");
		r.setReminderPrice("300");
		r.setReminderCategory("Rent");
		r.setRemindersubCategory("");
		r.setReminderPaymentMode("Cash");
		r.setReminderDescription("flat");
		r.setReminderTransactionType("0");
		r.setReminderRecurringType("Monthly");
		// The reminder falls due three days ahead.
		r.setReminderDate(new Timestamp(now + 3 * 86400000L));
		r.setTokenId(guest);
		db.addReminder(home, new Vector<ReminderBean>(Arrays.asList(r)), true, false, 0);
		// A second account, Bank, inserted straight into the UserInfo table so the transfer has a
		// target.
		UserRegisterBean bank = new UserRegisterBean();
		bank.setTokenId("0_Bank");
		bank.setUserName("Bank");
		((UserProfileRegisterTable) AppDb.getInstance(home).getTableObject("UserInfo")).insertUser(home, bank);
		TransferBean t = new TransferBean();
		t.setAccountFromId(guest);
		t.setAccountToId("0_Bank");
		t.setAmount(40);
		t.setCategory("Transfer");
		t.setSubcategory("");
		t.setPaymentMode("Cash");
		t.setDescription("savings");
		t.setDate(new Timestamp(now));
		// A transfer of 40 from the guest to Bank, which the export shows as two transactions.
		db.addingTransactionto_TransferTable(home, new Vector<TransferBean>(Arrays.asList(t)), true, false);
		return leftPanel(home, R.id.setting);
	}

	private static String account(Activity a) {
		// Takes the first user bean's token; with one account this is the guest.
		return UserRegisterHandler.getUserRegisterHandler(a).getAllUserBean().get(0).getTokenId();
	}

	private void addTransaction(Activity a, int type, double amount, String category, int millis) {
		AddTransactionBean b = new AddTransactionBean();
		b.setTransactionType(type);
		b.setAmount(amount);
		b.setCategory(category);
		b.setSubCategory("");
		b.setPaymentmode("Cash");
		b.setPicDescription("note " + category);
		// Each transaction is dated now and described as "note" plus its category, e.g. note Food.
		b.setDate(new Timestamp(System.currentTimeMillis()));
		b.setTokenID(account(a));
		// millis is passed to the database call as given; seededSettings passes 1 and 7.
		db.addingTransactionto_Income_ExpenseTable(a, new Vector<AddTransactionBean>(Arrays.asList(b)), "", true, millis, false);
	}

	/** Export, an option of the export dialog, a file name (null keeps the offered one), Export; the file written. */
	private static File export(SettingScreen s, int option, String name) throws Exception {
		// If the folder does not exist yet, no file counts as earlier.
		List<File> before = exportDir().exists() ? Arrays.asList(exportDir().listFiles()) : new ArrayList<File>();
		s.findViewById(R.id.exportData).performClick();
		idle();
		dialog().findViewById(option).performClick();
		idle();
		if (name != null) {
			type(dialog(), name);
		}
		dialog().findViewById(R.id.exportBtn).performClick();
		// The e-mail pop-up appears once the file is written, so waiting for it waits for the
		// export.
		assertTrue(waitFor(() -> dialog() instanceof EmailBackupPopup && dialog().isShowing()));
		// The first file missing from the earlier list is the new one; if there is none, the
		// export wrote nothing.
		for (File f : exportDir().listFiles()) {
			if (!before.contains(f)) {
				return f;
			}
		}
		throw new AssertionError("no file written");
	}

	private static void refusedExport(SettingScreen s, String toast) throws Exception {
		s.findViewById(R.id.exportData).performClick();
		idle();
		dialog().findViewById(R.id.textll1).performClick();
		idle();
		// Clears old toasts so the wait matches only this refusal.
		ShadowToast.reset();
		dialog().findViewById(R.id.exportBtn).performClick();
		assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Sets the file-name field of the given dialog.
	 */
	private static void type(Dialog d, String text) {
		((EditText) d.findViewById(R.id.fileName)).setText(text);
	}

	/** Taps an import row, then the named file in its list; the toast the import ends with (null for none). */
	private static String importFile(SettingScreen s, int row, String name) throws Exception {
		s.findViewById(row).performClick();
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.import_file_List_view);
		// Keeps the last row whose text begins with the name and "|" (a.csv matches "a.csv|…", not
		// "a.csv.bak|…"); the position stays -1 if none matches.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).startsWith(name + "|")) {
				position = i;
			}
		}
		// Resets toasts so only the import's own toast counts.
		ShadowToast.reset();
		shadowOf(list).performItemClick(position);
		// An import ends with a toast, or for a corrupted file with the dialog and no toast, which
		// returns null.
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null || dialog() instanceof CorruptedCsvDialog));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Settings, the currency row, a search for the country, its row, OK. */
	private static void pickCurrency(SettingScreen s, String country) {
		s.findViewById(R.id.select_currency_ll).performClick();
		idle();
		((EditText) s.findViewById(R.id.search_edittext)).setText(country);
		ListView list = (ListView) s.findViewById(R.id.currencyList);
		// The search must narrow the list to one currency, which is then picked.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		idle();
		// A confirmation dialog reports the save; its OK closes it.
		assertEquals(s.getString(R.string.selectedCurrencySavedSuccessfully), text(dialog().getWindow().getDecorView(), R.id.mainText));
		dialog().findViewById(R.id.ok).performClick();
		idle();
	}

	private static void typePassword(SettingScreen s, String password, String again, String email) {
		// Fills password, confirmation and recovery mail through the base class's type helper,
		// then saves.
		type(s, R.id.password_input, password);
		type(s, R.id.re_password_input, again);
		type(s, R.id.security_mail_input, email);
		s.findViewById(R.id.save_password_button).performClick();
		idle();
	}

	/** Leaves Settings for the home screen, which gets its result as Android would deliver it. */
	private void back(SettingScreen s) {
		s.onBackPressed();
		idle();
		assertTrue(s.isFinishing());
		// receiveResult is given the intent Settings was started with, s.getIntent(), and
		// RESULT_CANCELED with no data, as a back press yields.
		shadowOf(home).receiveResult(s.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
	}

	/**
	 * Opens Settings from the home screen and comes back, until the home screen has prompted (the
	 * number of returns) or nine times (9).
	 */
	private int returnHomeUntil(HomeScreen h, java.util.concurrent.Callable<Boolean> prompted) throws Exception {
		int returns = 0;
		// The prompt is checked before each return, so a prompt already showing ends the loop at
		// 0.
		while (returns < 9 && !prompted.call()) {
			back(leftPanel(h, R.id.setting));
			returns++;
			letRequestsEnd(); // the home screen's reload, which decides on a prompt
			idle();
		}
		return returns;
	}

	/** The app was first opened the given number of days ago. */
	private static void installedDaysAgo(int days) {
		AppSharedPreferences pref = AppSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		pref.commitBooleanValue(AppSharedPreferences.OPENED_FIRSTTIME, true);
		// Marks the app as opened and stores the first-open time in ms as a string: 3 days gives
		// now minus 259200000.
		pref.commitStringValue(AppSharedPreferences.TWO_DAYS_GAP_TO_SHOW_POPUP, "" + (System.currentTimeMillis() - days * 86400000L));
	}

	/** Signs the user in from the launcher; the home screen, once the account's download has ended. */
	private HomeScreen signedIn(DemServer.User u) throws Exception {
		HomeScreen home = signIn(u);
		letRequestsEnd();
		// Waits until no dialog is up, so the sign-in's dialogs are closed before the test taps
		// anything.
		assertTrue(waitFor(() -> dialog() == null || !dialog().isShowing()));
		return home;
	}

	/** The profile's menu, then Edit: the change-profile screen. */
	private static View editProfile(android.support.v4.app.FragmentActivity host) {
		// The options button of fragment "35", then the menu's first item, opens fragment "34".
		fragmentView(host, "35").findViewById(R.id.accountMoreOptions).performClick();
		popupMenu(R.id.one);
		return fragmentView(host, "34");
	}

	private static Dialog dialog() {
		// The latest dialog may already be dismissed, so callers check isShowing where it matters.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Keeps the rows with the given prefix, in file order.
	 */
	private static List<String> starting(List<String> rows, String prefix) {
		List<String> out = new ArrayList<String>();
		for (String r : rows) {
			if (r.startsWith(prefix)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The rows of the sheet, cells joined by "|". */
	private static List<String> cells(File xls) throws Exception {
		List<String> out = new ArrayList<String>();
		// Reads the first sheet only; each cell is read as a string, as the text totals such as "
		// 140.0" are.
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			for (Row r : wb.getSheetAt(0)) {
				List<String> c = new ArrayList<String>();
				// Iterates only the cells a row has, so absent cells add no field.
				for (Cell cell : r) {
					c.add(cell.getStringCellValue());
				}
				out.add(String.join("|", c));
			}
		}
		return out;
	}

	/** The texts shown in the view and its children, each followed by "|". */
	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A visible TextView, EditTexts included, adds its text and a "|".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			b.append(((TextView) v).getText()).append('|');
		}
		// Children are visited in order, and a hidden child's whole subtree is left out.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}

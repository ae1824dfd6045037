/*
 * Drives the older version's activities under Robolectric. Each test starts a screen with start,
 * passing the extras its callers pass, then types, clicks and taps list rows as a user would. It
 * checks either what shown collects from the view tree, or what expenses, incomes and pending read
 * straight from the old databases as "|"-joined strings built by rows. A move from one screen to
 * the next is a follow, which takes the activity a screen started, paired with returnTo, which
 * gives the result back. idle, waitFor and pickTime come from the shared base class.
 */
package in.velsario.ExpenseManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.ExpenseManager.db.PendingDbAdapter;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.ExpenseManager.helper.CategoryHandler;
import in.velsario.ExpenseManager.pending.AddEditWidgetTransaction;
import in.velsario.ExpenseManager.pending.AllPendingTransactionList;
import in.velsario.ExpenseManager.pending.MyWidgetProvider;
import in.velsario.ExpenseManager.pending.PendingExpenseItemShow;
import in.velsario.ExpenseManager.pending.UpdateWidgetService;
import in.velsario.ExpenseManager.reminder.AddReminder;
import in.velsario.ExpenseManager.reminder.DeleteReminder;
import in.velsario.ExpenseManager.reminder.EditReminder;
import in.velsario.ExpenseManager.reminder.ReminderHomeScreen;
import in.velsario.ExpenseManager.reminder.ReminderItemShow;
import in.velsario.ExpenseManager.reminder.ViewReminder;
import in.velsario._import.ImportTransaction;
import in.velsario.export.ExportDatabase;
import in.velsario.export.ExportPopUp;

/**
 * The older version's screens under in.velsario, each started as the host starts it (an explicit intent with
 * the extras its callers pass: the widget, a list row, the alarm), and driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OldVersionTest extends com.obbenix.AppTestBase {

	/**
	 * Positions in AddEditTransaction's spinners: FOOD and GIFTS index the category spinner, and
	 * CASH and CHECK index the payment-mode spinner. The lists later show these as Food, Gifts,
	 * Cash and Check.
	 */
	private static final int FOOD = 2, GIFTS = 6, CASH = 0, CHECK = 1;

	@Test
	public void addedExpenseAndIncomeShowInEveryList() throws Exception {
		addLunchAndSalary();
		// Each pair holds a list screen's class name and one text that screen must show: a
		// category, a description, today's month name or a payment mode.
		String[][] lists = { { "AllTransactionList", "Food" }, { "CategoryWiseList", "Gifts" },
				{ "DateWiseList", "Lunch" }, { "MonthWiseList", today("MMMM") }, { "PaymentWiseList", "Check" } };
		for (String[] list : lists) {
			final Activity a = start(Class.forName("in.velsario.ExpenseManager." + list[0]).asSubclass(Activity.class));
			// Amounts are shown with two decimals, so the entered 12.5 must appear as "12.50" and
			// 1000 as "1000.00".
			assertTrue(list[0], waitFor(() -> shown(a).contains("12.50") && shown(a).contains("1000.00")));
			assertTrue(list[0] + ": " + shown(a), shown(a).contains(list[1]));
		}
		// The stored row keeps the date as yyyy-MM-dd and the category by name, not by position.
		assertTrue(expenses().get(0).contains("|Lunch|12.50|" + today("yyyy-MM-dd") + "|Food|"));
		assertTrue(incomes().get(0).contains("|Check|"));
	}

	@Test
	public void theListLoadsWhereDecimalsAreWrittenWithAComma() throws Exception {
		java.util.Locale before = java.util.Locale.getDefault();
		// GERMANY formats decimals with a comma, for example 12,50. The finally block restores the
		// default so that later tests are not affected.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			addLunchAndSalary();
			final AllTransactionList all = start(AllTransactionList.class);
			assertTrue(waitFor(() -> shown(all).contains("Food") && shown(all).contains("Gifts")));
		} finally {
			java.util.Locale.setDefault(before);
		}
	}

	@Test
	public void expenseAndIncomeEditedAndDeletedFromTheLists() throws Exception {
		addLunchAndSalary();
		final AllTransactionList all = start(AllTransactionList.class);
		assertTrue(waitFor(() -> shown(all).contains("12.50")));
		// Each entry is a description, the amount as the list shows it, and the new amount to
		// type.
		String[][] edits = { { "Lunch", "12.50", "15" }, { "Salary", "1000.00", "900" } };
		for (int i = 0; i < 2; i++) {
			// The second round switches AllTransactionList to its income tab before tapping that
			// tab's list.
			if (i == 1) {
				click(all, R.id.incomeButton);
			}
			tap((ListView) all.findViewById(i == 0 ? R.id.viewExpense : R.id.viewIncome), 0);
			TransactionItemShow item = follow(all);
			assertTrue(shown(item).contains(edits[i][0]));
			click(item, R.id.Button01);
			AddEditTransaction edit = follow(item);
			assertEquals(edits[i][1], text(edit, R.id.priceEditText));
			type(edit, R.id.priceEditText, edits[i][2]);
			save(edit);
			returnTo(all, item);
			final String[] change = edits[i];
			// After the edit, "15" must show as "15.00" and the old "12.50" must be gone. The
			// database keeps it as "15.0", as checked below.
			assertTrue(waitFor(() -> shown(all).contains(change[2] + ".00") && !shown(all).contains(change[1])));
		}
		assertTrue(expenses().get(0).contains("|Lunch|15.0|") && incomes().get(0).contains("|Salary|900.0|"));
		// TextView06 is expected to show the income total once the income tab is open.
		assertTrue(text(all, R.id.TextView06).contains("900.00")); // the income view's total, not the balance

		final CategoryWiseList byCategory = start(CategoryWiseList.class);
		for (final String description : new String[] { "Lunch", "Salary" }) {
			assertTrue(waitFor(() -> shown(byCategory).contains(description)));
			row(byCategory, description).performClick();
			TransactionItemShow item = follow(byCategory);
			click(item, R.id.Button02);
			ConfirmBox box = follow(item);
			// button1 accepts the confirmation; databaseDeletedOnlyAfterConfirmation shows that
			// button2 declines it.
			click(box, R.id.button1);
			returnTo(item, box);
			returnTo(byCategory, item);
			assertTrue(waitFor(() -> !shown(byCategory).contains(description)));
		}
		assertTrue(expenses().isEmpty() && incomes().isEmpty());
	}

	@Test
	public void searchFindsTheChosenCategoriesAndPayModes() throws Exception {
		save(add(false, "Lunch", "12.5", FOOD, CASH));
		// Category 5 and Check keep this expense out of the search below, so "30.00" must not
		// appear in the results.
		save(add(false, "Book", "30", 5, CHECK));
		save(add(true, "Salary", "1000", GIFTS, CASH));
		CustomSearch search = start(CustomSearch.class);
		search.findViewById(R.id.CategoryButton).performClick();
		pick(search, 0);
		search.findViewById(R.id.paymentButton).performClick();
		pick(search, 1 + CASH);
		// The payment button takes the name of the ticked mode.
		assertEquals("Cash", text(search, R.id.paymentButton));
		click(search, R.id.rb1);
		click(search, R.id.rb2);
		click(search, R.id.searchButton);
		SearchResult result = follow(search);
		String found = shown(result);
		assertTrue(found, found.contains("12.50") && found.contains("1000.00") && !found.contains("30.00"));
		tap((ListView) result.findViewById(R.id.viewAll), 0);
		assertTrue(shown(follow(result)).contains("Lunch"));
	}

	@Test
	public void csvExportedImportedAndXlsExported() throws Exception {
		addLunchAndSalary();
		ExpenseSettings settings = start(ExpenseSettings.class);
		click(settings, R.id.exportButton);
		File csv = exportAndMail(follow(settings), R.id.button_All);
		String written = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
		// The CSV header lists the columns in order, and each row ends with its type and a picture
		// marker; "No Image" appears for an entry saved without a picture.
		assertTrue(written, written.startsWith("SNo,Date,Date Format,Category,Description,Cost,Payment Mode")
				&& written.contains(",Food,Lunch,12.50,Cash,Expense,No Image") && written.contains(",Gifts,Salary,1000.00,Check,Income,"));

		click(settings, R.id.importButton);
		ImportTransaction importing = follow(settings);
		// Tapping the exported file's row imports it back, so each table should double from one
		// row to two.
		row(importing, csv.getName()).performClick();
		assertTrue(waitFor(() -> expenses().size() == 2 && incomes().size() == 2));
		// Built from today's date, for example "March-2015", to match the month column the import
		// fills.
		String monthYear = today("MMMM") + "-" + today("yyyy");
		assertTrue(expenses().get(1), expenses().get(1).contains("|Lunch|12.50|" + today("yyyy-MM-dd") + "|Food|")
				&& expenses().get(1).contains("|" + monthYear + "|"));
		assertTrue(incomes().get(1).contains("|" + monthYear + "|"));

		click(settings, R.id.exportButton);
		// The same export screen, opened again, now writes an Excel workbook, which POI must be
		// able to open.
		try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(exportAndMail(follow(settings), R.id.button_excel)))) {
			assertNotNull(xls.getSheet("AllInfo"));
		}
	}

	@Test
	public void customXlsExportedAndMailed() throws Exception {
		save(add(false, "Lunch", "12.5", FOOD, CASH));
		CustomExport export = start(CustomExport.class);
		export.findViewById(R.id.Spinner02export).performClick();
		pick(export, 0);
		export.findViewById(R.id.Spinner03export).performClick();
		pick(export, 0);
		click(export, R.id.rb2export);
		File xls = exportAndMail(export, R.id.exportButton);
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
			assertNotNull(book.getSheet("Custom"));
		}
		// back from the mail app, Android requeries every cursor the screen manages: none may be closed
		for (Cursor c : shadowOf(export).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}

	@Test
	public void categoriesAndPayModesAddedRenamedAndDeleted() throws Exception {
		ExpenseSettings settings = start(ExpenseSettings.class);
		// Each row holds one kind's add, rename and delete buttons: categories first, then payment
		// modes.
		int[][] screens = { { R.id.categoryAddButton, R.id.categoryEditButton, R.id.categoryDeleteButton },
				{ R.id.payModeAddButton, R.id.payModeEditButton, R.id.payModeDeleteButton } };
		String[][] names = { { "Pets", "Animals" }, { "Wallet", "E-Wallet" } };
		for (int kind = 0; kind < 2; kind++) {
			click(settings, screens[kind][0]);
			addName(follow(settings), names[kind][0]);
			// Position 13 is the new category, because 13 built-in categories fill positions 0 to
			// 12, as the count after deletion confirms. In the second round, payment position 4 is
			// where the new mode is expected.
			save(add(false, "Food for " + kind, "5", 13, 4 * kind));
			assertTrue(expenses().get(kind).contains("|" + names[kind][0] + "|"));

			click(settings, screens[kind][1]);
			Activity list = follow(settings);
			tap((ListView) list.findViewById(R.id.listView1), 0);
			Activity rename = follow(list);
			type(rename, R.id.editText1, names[kind][1]);
			click(rename, R.id.button1);
			returnTo(list, rename);
			assertTrue(shown(list).contains(names[kind][1]));
			// Renaming also updates the name stored on the existing expense.
			assertTrue(expenses().get(kind), expenses().get(kind).contains("|" + names[kind][1] + "|"));
		}
		// CategoryHandler is expected to map id 13 to the renamed category.
		assertEquals("Animals", CategoryHandler.getInstance(settings).getCategoryName(13));
		for (int kind = 0; kind < 2; kind++) {
			click(settings, screens[kind][2]);
			Activity list = follow(settings);
			tap((ListView) list.findViewById(R.id.listView1), 0);
			ConfirmBox box = follow(list);
			click(box, R.id.button1);
			returnTo(list, box);
			assertEquals(0, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		}
		// Deleting removes only the user-added names; the 13 built-in categories remain in
		// CategoryHandler.
		assertTrue(CategoryDb.getInstance(settings).getAllValues().isEmpty());
		assertTrue(PaymentModeDb.getInstance(settings).getAllValues().isEmpty());
		assertEquals(13, CategoryHandler.getInstance(settings).getCategoryList().size());
	}

	@Test
	public void databaseDeletedOnlyAfterConfirmation() throws Exception {
		addLunchAndSalary();
		ExpenseSettings settings = start(ExpenseSettings.class);
		click(settings, R.id.deleteButton);
		DeleteDatabase delete = follow(settings);
		click(delete, R.id.button_expense);
		ConfirmBox box = follow(delete);
		// button2 declines, so the expense survives and the delete screen stays open.
		click(box, R.id.button2);
		returnTo(delete, box);
		assertEquals(1, expenses().size());
		assertFalse(delete.isFinishing());
		click(delete, R.id.button_All);
		box = follow(delete);
		// button1 confirms deleting everything, and the screen closes after that.
		click(box, R.id.button1);
		returnTo(delete, box);
		assertTrue(delete.isFinishing());
		assertTrue(expenses().isEmpty() && incomes().isEmpty());
	}

	@Test
	public void widgetEntriesWaitInPendingUntilEdited() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Creating the widget starts its update service; that start is taken next and run by hand
		// so the widget's buttons get their click intents.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(UpdateWidgetService.class, service).create().startCommand(0, 1);
		View buttons = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);

		buttons.findViewById(R.id.quick_add).performClick();
		AddEditWidgetTransaction quick = startedFrom(app);
		// reset empties the date field; the entry keeps today's date
		click(quick, R.id.resetButton);
		type(quick, R.id.descriptionEditText, "Taxi");
		type(quick, R.id.priceEditText, "7");
		save(quick);

		buttons.findViewById(R.id.camera).performClick();
		AddEditWidgetTransaction camera = startedFrom(app);
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera result carries an 8x8 bitmap in the "data" extra; it is stored as a blob,
		// which rows prints as "image".
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		save(camera);
		assertEquals(2, pending().size());
		// Pending rows keep the amount with two decimals and the date as MM-dd-yyyy.
		assertTrue(pending().get(0).contains("|Taxi|7.00|" + today("MM-dd-yyyy") + "|"));
		assertTrue(pending().get(1).endsWith("|image"));

		buttons.findViewById(R.id.add).performClick();
		// The plain add button opens the full form rather than the pending one.
		assertTrue(startedFrom(app) instanceof AddEditTransaction);

		final AllPendingTransactionList list = start(AllPendingTransactionList.class);
		// shown ends every text with "|", so "|7.0|" matches a text that is exactly "7.0".
		assertTrue(waitFor(() -> shown(list).contains("|7.0|")));
		tap((ListView) list.findViewById(R.id.viewExpense), 0);
		PendingExpenseItemShow item = follow(list);
		assertTrue(shown(item).contains("Taxi"));
		click(item, R.id.Button01);
		// Saving from the pending item's edit form moves the entry into the expense table and
		// removes it from pending.
		save(follow(item));
		assertEquals(1, pending().size());
		assertTrue(expenses().get(0).contains("|Taxi|7.0|"));
	}

	@Test
	public void reminderAddedEditedAndDeletedWithItsAlarm() throws Exception {
		ReminderHomeScreen home = start(ReminderHomeScreen.class);
		click(home, R.id.relativeLayout2);
		AddReminder add = follow(home);
		fillReminder(add, "Rent", 9, 30);
		save(add);
		ScheduledAlarm alarm = alarms().get(0);
		// The alarm's intent names the reminder by its row id, and the first reminder gets "1".
		assertEquals("1", shadowOf(alarm.operation).getSavedIntent().getStringExtra("rowId"));
		// Times are compared in whole minutes, so the seconds and milliseconds at arming time do
		// not matter.
		assertEquals(time(0, 9, 30), alarm.triggerAtTime / 60000);

		click(home, R.id.relativeLayout4);
		ViewReminder view = follow(home);
		tap((ListView) view.findViewById(R.id.listView1), 0);
		ReminderItemShow shownReminder = follow(view);
		assertTrue(shown(shownReminder).contains("Rent"));

		click(home, R.id.relativeLayout3);
		EditReminder edit = follow(home);
		tap((ListView) edit.findViewById(R.id.listView1), 0);
		AddReminder change = follow(edit);
		setTime(change, 18, 0);
		save(change);
		returnTo(edit, change);
		// Minutes are stored without zero padding, so 18:00 reads "18:0".
		assertEquals("18:0", ReminderDb.getInstance(home).getReminder("1").getReminderTime());
		// Re-arming replaces the old alarm instead of adding a second one.
		assertEquals(1, alarms().size());
		assertEquals(time(0, 18, 0), alarms().get(0).triggerAtTime / 60000);

		shadowOf((AlarmManager) home.getSystemService(AlarmManager.class)).fireAlarm(alarms().get(0));
		idle();
		// When it fires, the reminder writes its description and price as an expense.
		assertTrue(expenses().get(0), expenses().get(0).contains("|Monthly rent|250.00|"));

		click(home, R.id.relativeLayout5);
		DeleteReminder delete = follow(home);
		tap((ListView) delete.findViewById(R.id.listView1), 0);
		ConfirmBox box = follow(delete);
		click(box, R.id.button1);
		returnTo(delete, box);
		assertTrue(ReminderDb.getInstance(home).getAllReminders().isEmpty());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void noneReminderFiresWithNoTransactionAndOpensItself() throws Exception {
		AddReminder add = start(AddReminder.class);
		fillReminder(add, "Call bank", 11, 0);
		((Spinner) add.findViewById(R.id.Spinner01)).setSelection(2);
		idle();
		save(add);
		shadowOf((AlarmManager) add.getSystemService(AlarmManager.class)).fireAlarm(alarms().get(0));
		idle();
		assertTrue(expenses().isEmpty() && incomes().isEmpty());
		// The reminder is marked as fired even though no transaction was written.
		assertTrue(ReminderDb.getInstance(add).getReminder("1").isReminderAlarmInvoked());
		NotificationManager notices = add.getSystemService(NotificationManager.class);
		// Starting the notification's content intent must open this reminder's detail screen.
		ReminderItemShow opened = start(shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent());
		assertTrue(shown(opened).contains("Call bank"));
	}

	@Test
	public void editingAReminderReArmsThatReminderOnly() throws Exception {
		for (String heading : new String[] { "Rent", "Fees" }) {
			AddReminder add = start(AddReminder.class);
			fillReminder(add, heading, heading.equals("Rent") ? 9 : 10, 0);
			// With rb2 each reminder is armed twice, because the expected list below holds ids
			// like "1" and "1,1" for every reminder.
			click(add, R.id.rb2);
			save(add);
		}
		EditReminder edit = start(EditReminder.class);
		tap((ListView) edit.findViewById(R.id.listView1), 0);
		AddReminder change = follow(edit);
		setTime(change, 18, 0);
		save(change);
		returnTo(edit, change);
		List<String> armed = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms()) {
			armed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("rowId") + "@" + alarm.triggerAtTime / 60000);
		}
		java.util.Collections.sort(armed);
		// The list is string-sorted, so for reminder 1 "1,1@" (the day before, at 18:00) comes
		// before "1@" (today). Reminder 2 keeps 10:00, which shows the edit re-armed only the
		// reminder that was changed.
		assertEquals(java.util.Arrays.asList("1,1@" + time(-1, 18, 0), "1@" + time(0, 18, 0), "2,1@" + time(-1, 10, 0),
				"2@" + time(0, 10, 0)), armed);
	}

	@Test
	public void incompleteFormsAreRefusedWithAMessage() throws Exception {
		AddEditTransaction transaction = add(false, "Lunch", "", FOOD, CASH);
		click(transaction, R.id.saveButton);
		assertAlert(transaction, "Please enter Item Price");
		// The widget's quick form, opened with the extras its quick-add button would pass.
		AddEditWidgetTransaction quick = start(AddEditWidgetTransaction.class, "VALUE", "QUICK", "isEdit", "false");
		click(quick, R.id.saveButton);
		assertAlert(quick, "Enter at least one value");
		AddReminder reminder = start(AddReminder.class);
		type(reminder, R.id.priceEditText, "250");
		click(reminder, R.id.saveButton);
		assertAlert(reminder, "Please Enter  Heading ");
		CustomSearch search = start(CustomSearch.class);
		click(search, R.id.searchButton);
		assertAlert(search, "Please select check box ");
		// A refused search starts no result screen.
		assertNull(shadowOf(search).getNextStartedActivity());
		assertTrue(expenses().isEmpty() && pending().isEmpty() && ReminderDb.getInstance(search).getAllReminders().isEmpty());
	}

	@Test
	public void unknownCsvAndEmptyExportEndOnTheFailurePopUp() throws Exception {
		// A CSV whose header the importer does not know.
		Files.write(new File(Environment.getExternalStorageDirectory(), "bank.csv").toPath(), "Date,Amount\n1-1-2015,5\n".getBytes());
		ImportTransaction importing = start(ImportTransaction.class);
		row(importing, "bank.csv").performClick();
		assertTrue(shown(follow(importing)).contains(importing.getString(R.string.import_failed)));
		assertTrue(expenses().isEmpty());
		ExportDatabase export = start(ExportDatabase.class);
		click(export, R.id.button_All);
		// Exporting with empty tables ends on the pop-up with the no-data text.
		assertTrue(shown(follow(export)).contains(export.getString(R.string.no_data_found)));
	}

	// ---- steps

	private static void assertAlert(Activity screen, String message) {
		// Only the most recent dialog is checked, so a call must come straight after the click
		// that should raise it.
		android.app.Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof CustomAlertDialog && alert.isShowing());
		assertEquals(message, ((TextView) alert.findViewById(R.id.textView1)).getText().toString());
		// A refused form must keep its screen open; the dismiss below frees the next check from
		// this alert.
		assertFalse(screen.isFinishing());
		alert.dismiss();
	}

	private static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// extras are read as key and value pairs, so ("VALUE", "DETAIL", "isEdit", "false") gives
		// two extras. An odd count throws on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup takes the activity through create, start and resume, so its views are ready to
		// use.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** An expense (lunch, 12.5, food, cash) and an income (salary, 1000, gifts, check), each saved. */
	private static void addLunchAndSalary() {
		save(add(false, "Lunch", "12.5", FOOD, CASH));
		save(add(true, "Salary", "1000", GIFTS, CHECK));
	}

	/** The widget's "add" button: a new entry on AddEditTransaction, filled in. */
	private static AddEditTransaction add(boolean income, String description, String price, int category, int payMode) {
		// These are the extras that the widget's add button passes, per the javadoc above.
		AddEditTransaction a = start(AddEditTransaction.class, "VALUE", "DETAIL", "isEdit", "false");
		if (income) {
			click(a, R.id.incomeButton);
		}
		type(a, R.id.descriptionEditText, description);
		type(a, R.id.priceEditText, price);
		((Spinner) a.findViewById(R.id.Spinner01)).setSelection(category);
		((Spinner) a.findViewById(R.id.Spinner02)).setSelection(payMode);
		// Runs the spinners' posted selection callbacks, so the chosen category and mode are in
		// place before save.
		idle();
		return a;
	}

	private static void addName(Activity add, String name) {
		type(add, R.id.editText1, name);
		click(add, R.id.button1);
		// The name screen must close after saving, which means the name was accepted.
		assertTrue(add.isFinishing());
	}

	private static void fillReminder(AddReminder a, String heading, int hour, int minute) {
		type(a, R.id.headingEditText, heading);
		type(a, R.id.priceEditText, "250");
		type(a, R.id.descriptionEditText, "Monthly rent");
		setTime(a, hour, minute);
	}

	private static void setTime(AddReminder a, int hour, int minute) {
		click(a, R.id.timeSelector);
		// The time selector opens a picker, and the base class's pickTime answers it.
		pickTime(hour, minute);
	}

	/** Today (plus the given days) at the given time, in whole minutes, as the reminder screens arm it. */
	private static long time(int days, int hour, int minute) {
		// Only the day, hour and minute are changed, and the division below drops the leftover
		// seconds. For example, 09:30:42 becomes the minute count of 09:30, the same way alarm
		// times are compared.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis() / 60000;
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/** Opens the category or pay-mode picker the screen started, ticks one box and comes back. */
	private static void pick(Activity from, int box) throws Exception {
		// box is passed to findViewById as it is, so it must match a view in the picker screen.
		Activity list = follow(from);
		list.findViewById(box).performClick();
		click(list, list instanceof CategoryList ? R.id.okbuttonCategory : R.id.okbuttonPayment);
		returnTo(from, list);
	}

	/** Runs an export, answers "send mail" on its pop-up and returns the file the mail attaches. */
	private static File exportAndMail(final Activity screen, int button) throws Exception {
		click(screen, button);
		// The export may finish off the main thread, so the test waits until the pop-up has been
		// started.
		assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		ExportPopUp popUp = follow(screen);
		click(popUp, R.id.button1);
		returnTo(screen, popUp);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The mail chooser wraps the send intent under EXTRA_INTENT, and that intent's
		// EXTRA_STREAM is the attachment. Its path is read directly as a file path.
		Uri attached = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(attached.getPath());
		assertTrue(file + " is not there", file.isFile());
		return file;
	}

	private static <T extends Activity> T startedFrom(Application app) throws Exception {
		// Starts, through the base class's start(Intent), whatever activity the application
		// started last.
		return start(shadowOf(app).getNextStartedActivity());
	}

	private static void save(Activity a) {
		click(a, R.id.saveButton);
		// Finishing after the click is the sign that the form was accepted; a refused form stays
		// open.
		assertTrue(a.isFinishing());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle runs the work the click posted before the caller checks anything.
		idle();
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void returnTo(Activity from, Activity started) {
		// The started activity's own intent identifies the request, and its result code and data
		// are passed on unchanged.
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		idle();
	}

	private static void tap(ListView list, int position) {
		// The row view is built fresh from the adapter, so the tap works even when the list has
		// not been laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The row (the text's parent) that shows the given text. */
	private static View row(Activity a, String text) {
		List<View> found = new ArrayList<>();
		find(a.getWindow().getDecorView(), text, found);
		assertFalse(text + " is not shown", found.isEmpty());
		// The first match in depth-first order is used, and its parent is taken as the clicked
		// row.
		return (View) found.get(0).getParent();
	}

	private static void find(View v, String text, List<View> found) {
		// Only texts that match exactly count; ViewGroups that are not TextViews are searched
		// further.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			found.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}

	/** Every text the screen shows, with the rows of its lists. */
	private static String shown(Activity a) {
		StringBuilder out = new StringBuilder();
		texts(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			// Each text ends with "|", so a caller can look for "|x|" to match a whole text.
			out.append(((TextView) v).getText()).append('|');
		}
		// A ListView's rows are built for every adapter position, including rows off screen, and
		// its attached children are not walked a second time.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListAdapter adapter = ((ListView) v).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				texts(adapter.getView(i, null, (ListView) v), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<String> expenses() {
		// ExpenseDb.open returns the opened database, while IncomeDb's open is called on its own
		// line below; both are closed once the rows are read.
		ExpenseDb db = new ExpenseDb(RuntimeEnvironment.getApplication()).open();
		List<String> rows = rows(db.fetchForAll());
		db.close();
		return rows;
	}

	private static List<String> incomes() {
		IncomeDb db = new IncomeDb(RuntimeEnvironment.getApplication());
		db.open();
		List<String> rows = rows(db.fetchForAll());
		db.close();
		return rows;
	}

	private static List<String> pending() {
		PendingDbAdapter db = new PendingDbAdapter(RuntimeEnvironment.getApplication()).open();
		List<String> rows = rows(db.fetchForAll());
		db.close();
		return rows;
	}

	/** Each row as its columns joined with "|"; a stored picture reads "image". */
	private static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Columns are joined with "|" and the first has no leading separator; a blob
				// column prints as "image" instead of its bytes.
				row.append(i == 0 ? "" : "|").append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "image" : c.getString(i));
			}
			rows.add(row.toString());
		}
		// The cursor is closed here, so callers receive a plain list.
		c.close();
		return rows;
	}

	private static String today(String pattern) {
		// ENGLISH keeps month names in English, such as "March", whatever the default locale,
		// including the German one set in another test.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}
}

/*
 * Drives the app under Robolectric against a local DemServer, checking that sign-in downloads the
 * server's records, local changes upload and reach a second device, another device's changes
 * arrive at the next home load, and the sign-out, guest, message, alarm and offline paths behave.
 * Tests seed the server by writing into a user's records map under the DemServer.class lock. They
 * then open the app through signIn or homeLoad and poll with waitFor until the server store, the
 * local database and settled all agree. Records are keyed "T:<id>" for database types 0 and 1 and
 * "<type>:<id>" otherwise, which stored, field and idOf rely on.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.SelectCurrencyDialog;
import com.obbenix.customviews.UpdateDialog;
import com.obbenix.customviews.UpgradeAttentionDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.LeftPanelFragment;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.networkconnection.NetworkConnection;
import com.velsario.networkconnection.NetworkConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/** Sync with the server: the download at sign-in, uploads, pulls, accounts, sessions, sign-out, messages. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {

	/**
	 * One day in milliseconds, used for budget end dates and reminder dates relative to a record's
	 * id or the current time.
	 */
	private static final long DAY = 86400000L;

	/** Lets the app's requests and background loads end before the server stops and the next test starts. */
	@After
	public void letTheAppSettle() throws Exception {
		// The server, its store and the app's statics outlive a test, so a request still running
		// here must end before the next test seeds its own data; the waitFor result is not
		// asserted.
		waitFor(() -> settled());
	}

	@Test
	public void signInDownloadsTheAccountPageByPage() throws Exception {
		DemServer.User u = serverUser("ANNA");
		long id = 1400000000000L;
		// All five seeded records share one id, and their key prefixes 6:, 7:, 4:, 5: and 3: keep
		// them apart in the user's map; the assertions below look each one up by that same id.
		record(u, 6, id, "category", "TRAVEL", "sub_category", "", "transaction_type", 0, "hide_status", "0");
		record(u, 7, id, "payment_mode", "PAYPAL", "hide_status", "0");
		record(u, 4, id, "price", 30, "category", "TRAVEL", "sub_category", "", "description", "move",
				"payment_mode", "Cash", "usertoken_id_from", u.accountId, "usertoken_id_to", u.accountId,
				"income_id", "", "expense_id", "", "transaction_date", id);
		record(u, 5, id, "price", 100, "category", "TRAVEL", "sub_category", "", "account_id", u.accountId,
				"description", "", "payment_mode", "Cash", "budget_date_from", id, "budget_date_to", id + 30 * DAY);
		record(u, 3, id, "price", "25", "category", "TRAVEL", "sub_category", "", "payment_mode", "Cash",
				"description", "", "reminder_heading", "RENT", "account_id", u.accountId, "transaction_date", id + DAY,
				"reminder_recurring_type", "Once", "reminder_time_period", 0, "reminder_when_to_alert", 0,
				"transaction_type", 0, "reminder_alarm", 0, "reminder_alert", 1, "reminder_sub_alarm", 0);
		// one more than a page
		for (int i = 0; i <= DemServer.PAGE_SIZE; i++) {
			// Ids run from id to id + PAGE_SIZE; the first shares its id with the records above
			// but is stored under "T:", so nothing is overwritten.
			transaction(u, id + i, "12.5");
		}

		HomeScreen home = signIn(u);
		// downloadDone reads the per-token LOGIN_DONE flag, and settled waits for any page
		// requests still in flight.
		assertTrue(waitFor(() -> downloadDone(home) && settled()));

		assertEquals("TRAVEL", categoryTable(home).getCategory_SubcategoryForTransactionid(String.valueOf(id), home).get(0));
		assertEquals("PAYPAL", ((PaymentModeTable) AppDb.getInstance(home).getTableObject("Paymentmode"))
				.getPaymentModeForId(String.valueOf(id), home).getpaymentMode());
		AccessDatabaseTables tables = new AccessDatabaseTables();
		assertNotNull(tables.getTransferTransaction(home, String.valueOf(id)));
		assertEquals(100, tables.getBudgetTransaction(home, String.valueOf(id)).getAmount(), 0);
		assertEquals("RENT", tables.getAllReminders(home, u.accountId, false).get(0).getReminderHeading());
		// A count of PAGE_SIZE + 1 shows the download went past the first page; for example, a
		// PAGE_SIZE of 50 needs 51 rows and so a second page.
		assertEquals(DemServer.PAGE_SIZE + 1, tables.getAllTransactions(home, u.accountId, false).size());
	}

	@Test
	public void phoneChangesAreSentMarkedAndReachASecondDevice() throws Exception {
		DemServer.User u = serverUser("BEN");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		AccessDatabaseTables tables = new AccessDatabaseTables();
		// One record of each kind is added locally through the same AccessDatabaseTables calls the
		// screens use; the home load below is expected to upload them.
		tables.addCategoryToDb(vector(category("PETS")), home, true, false, 0);
		tables.addPaymentModeToDb(vector(paymentMode("VOUCHER")), home, true, false, 0);
		tables.addingTransactionto_Income_ExpenseTable(home, vector(expense(u, 40)), "", true, 10, false);
		tables.addingTransactionto_TransferTable(home, vector(transfer(u, 15)), true, false);
		tables.addingTransactionto_BudgetTable(home, vector(budget(u, 300)), true, false);
		tables.addReminder(home, vector(reminder(u, "GAS")), true, false, 20);

		HomeScreen next = homeLoad();
		// the expense, the transfer's two halves, and one record of each other type
		assertTrue(waitFor(() -> stored(u, "T:") == 3 && stored(u, "") == 8 && nothingToAdd(next) && settled()));
		// The expense is found by its amount because its id is assigned locally and cannot be
		// known in advance.
		AddTransactionBean expense = expenseOf(next, u, 40);

		// Rows are stamped by the second, so the edit must fall in a later second than the upload
		// or it could look no newer.
		nextSecond();
		expense.setAmount(45);
		tables.updatingTransactionto_Income_ExpenseTable(next, expense, 0, expense.getTransactionId(), true);
		// Each prefix has exactly one key at this point, so idOf picks the record just uploaded
		// for each type.
		tables.deletingCategory(idOf(u, "6:"), next, true, 0);
		tables.deletingPaymentMode(idOf(u, "7:"), next, true);
		tables.deleteTransactionFrom_Transfer(next, idOf(u, "4:"), true, false);
		tables.deleteTransactionFrom_Budget(next, idOf(u, "5:"), true, false);
		tables.deleteReminderFromTransactionId(next, idOf(u, "3:"), true, false);
		HomeScreen third = homeLoad();
		// The server keeps the price as the string of a double, so 45 arrives as "45.0"; one
		// record is left, because 8 minus the transfer's two halves minus the five other records
		// is 1, and the local deletion queue must be empty too.
		assertTrue(waitFor(() -> "45.0".equals(field(u, "T:" + expense.getTransactionId(), "price")) && stored(u, "") == 1
				&& tables.getAllIdTobeDeletedFromServer(third).isEmpty() && settled()));

		clearAppData();
		// Cleared data and a new ANDROID_ID make the next sign-in look like a different phone to
		// the server.
		Settings.Secure.putString(third.getContentResolver(), Settings.Secure.ANDROID_ID, "second-phone");
		HomeScreen other = signIn(u);
		assertTrue(waitFor(() -> downloadDone(other) && settled()));
		// The second device must receive only the edited expense, at its new amount, and none of
		// the deleted records.
		assertEquals(1, tables.getAllTransactions(other, u.accountId, false).size());
		assertEquals(45, tables.getIncomeTransaction(other, expense.getTransactionId()).getAmount(), 0);
		assertTrue(tables.getAllReminders(other, u.accountId, false).isEmpty());
	}

	@Test
	public void anotherPhonesChangesArePulledAtSessionStart() throws Exception {
		DemServer.User u = serverUser("CARL");
		long id = 1410000000000L;
		transaction(u, id, "10");
		record(u, 6, id, "category", "GIFTS", "sub_category", "", "transaction_type", 0, "hide_status", "0");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));

		// Each upload carries deviceid "other-phone", so the server treats it as another device's
		// change to pull here: an add at id + 1, an edit of id to 99, and a delete of the type-6
		// category at id.
		otherPhone(u, "addDataUpgrade", "[" + transactionJson(u, id + 1, "7") + "]");
		otherPhone(u, "editDataUpgrade", "[" + transactionJson(u, id, "99") + "]");
		otherPhone(u, "deleteDataUpgrade", "[{\"transaction_id\":\"" + id + "\",\"transaction_type\":6,\"usertoken_id\":\""
				+ u.tokenId + "\",\"boolean\":0}]");

		HomeScreen next = homeLoad();
		AccessDatabaseTables tables = new AccessDatabaseTables();
		// The pull happens at the next session start, so all three effects are polled after
		// homeLoad and not asserted right away.
		assertTrue(waitFor(() -> tables.getIncomeTransaction(next, String.valueOf(id + 1)) != null
				&& tables.getIncomeTransaction(next, String.valueOf(id)).getAmount() == 99
				&& categoryTable(next).getCategory_SubcategoryForTransactionid(String.valueOf(id), next).isEmpty()
				&& settled()));
	}

	@Test
	public void accountsAndTheCurrencyReachTheServer() throws Exception {
		DemServer.User u = serverUser("DORA");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		AccessDatabaseTables tables = new AccessDatabaseTables();
		// The sub-account id is the user's token with a suffix, and that is how the server's
		// subAccounts map is keyed.
		String savings = u.tokenId + "_SAVINGS";
		tables.addUserToUserRegisterTable(home, account(savings, "SAVINGS", null), true);
		// The rename must be stamped in a later second than the new sub-account.
		nextSecond();
		tables.updateUserToUserRegisterTable(home, account(u.accountId, "DORA B", u.email), true, true);
		homeLoad();
		// The server applies the main account's rename to u.name and the new sub-account to
		// u.subAccounts.
		assertTrue(waitFor(() -> subAccountName(u, savings) != null && "DORA B".equals(u.name) && settled()));

		nextSecond();
		tables.updateUserToUserRegisterTable(home, account(savings, "SAVINGS PLUS", null), true, false);
		homeLoad();
		assertTrue(waitFor(() -> "SAVINGS PLUS".equals(subAccountName(u, savings)) && settled()));

		SelectCurrencyDialog currencies = new SelectCurrencyDialog(home);
		currencies.show();
		// Clicks the fourth row (position 3); the chosen currency is then read back from the
		// per-token preference, so the test does not depend on the list's order.
		shadowOf((ListView) currencies.findViewById(R.id.currencyList)).performItemClick(3);
		String currency = prefs(home).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + u.tokenId, "");
		HomeScreen next = homeLoad();
		assertTrue(waitFor(() -> currency.equals(u.currency) && settled()));

		clearAppData();
		Settings.Secure.putString(next.getContentResolver(), Settings.Secure.ANDROID_ID, "second-phone");
		HomeScreen other = signIn(u);
		assertTrue(waitFor(() -> downloadDone(other) && settled()));
		// The second device must get the currency and the renamed sub-account from the download.
		assertEquals(currency, prefs(other).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + u.tokenId, ""));
		assertEquals("SAVINGS PLUS", UserRegisterHandler.getUserRegisterHandler(other).getUser(savings).getUserName());

		tables.deleteTransactionsForAccountId(other, savings, true);
		HomeScreen last = homeLoad();
		// The server's sub-account list and the local queue of accounts to delete must both empty
		// out.
		assertTrue(waitFor(() -> u.subAccounts.isEmpty() && tables.getAllAccountsTobeDeletedFromServer(last).isEmpty()));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsIsSignedOut() throws Exception {
		DemServer.User u = serverUser("EVA");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		// the account is signed in on another phone since
		post(DemServer.LOGIN_PATH, "cn=forceLogin&email=" + u.email + "&password=" + u.password + "&deviceid=other-phone");

		HomeScreen next = homeLoad();
		// The notice dialog appears asynchronously after the home load's session check, so it is
		// polled for and not asserted at once.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDeletionDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		confirm();
		assertTrue(waitFor(() -> shadowOf(next).peekNextStartedActivity() != null));
		assertTrue(follow(next) instanceof ObbeNix);
		// MAIN_TOKEN_ID goes back to "0", the same default downloadDone falls back to when nobody
		// is signed in.
		assertEquals("0", prefs(next).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, ""));
		assertEquals("other-phone", u.activeDevice);
	}

	@Test
	public void signOutFromTheLeftPanel() throws Exception {
		DemServer.User u = serverUser("FINN");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));

		// The logout row lives inside the left panel's menu_frame, so it is looked up there rather
		// than on the activity as a whole.
		home.findViewById(R.id.menu_frame).findViewById(R.id.logout).performClick();
		idle();
		confirm();
		assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
		Activity launcher = follow(home);
		assertTrue(launcher instanceof ObbeNix);
		// With nobody signed in, the launcher must stay put and start nothing further.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertNull(u.activeDevice);
		assertEquals("0", prefs(home).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, ""));
		// The per-token LOGOUT_DONE flag is keyed with "@@@@" and the token, like the other
		// per-account preferences.
		assertTrue(prefs(home).getBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN + "@@@@" + u.tokenId, false));
	}

	@Test
	public void theGuestsDeviceIsSentOnce() throws Exception {
		synchronized (DemServer.class) {
			// Clearing under the server's lock starts the guest count at zero for this test.
			DemServer.store().guests.clear();
		}
		HomeScreen home = startAsGuest();
		// GUEST_EMAIL_SEND turns false once the device has been sent.
		assertTrue(waitFor(() -> guests() == 1 && !prefs(home).getBooleanValue(AppSharedPreferences.GUEST_EMAIL_SEND, true)));
		synchronized (DemServer.class) {
			DemServer.store().guests.clear();
		}
		startAsGuest();
		// A second send would show up as a new guest, but there is no event to wait for, so the
		// test waits for settled and then checks that the count is still zero.
		assertTrue(waitFor(() -> settled()));
		assertEquals(0, guests());
	}

	/** The session-start message (smaas): its attention dialog, the update bar and prompt, the directory switch. */
	@Test
	public void theServersMessageUpdateAndDirectoryAreShown() throws Exception {
		// serviceMessage is the server's shared map; a copy is kept so that the finally block puts
		// the old values back for later tests.
		Map<String, Object> message = DemServer.store().serviceMessage;
		Map<String, Object> before = new LinkedHashMap<String, Object>(message);
		try {
			synchronized (DemServer.class) {
				// These values are what the assertions below look for in the attention dialog, the
				// update bar, the update prompt and the left panel.
				message.put("mps", true);
				message.put("header", "NOTICE");
				message.put("body", "Servers move tonight");
				message.put("bText", "OK");
				message.put("update_message", "Version 9 is out");
				message.put("update_url", "http://example.invalid/app");
				message.put("demDirectory", true);
			}
			HomeScreen home = startAsGuest();
			assertTrue(waitFor(() -> shown(UpgradeAttentionDialog.class) != null && shown(UpdateDialog.class) != null
					&& LeftPanelFragment.demDirectory.getVisibility() == View.VISIBLE));
			assertEquals("Servers move tonight", text(shown(UpgradeAttentionDialog.class).getWindow().getDecorView(), R.id.midText1));
			assertEquals(View.VISIBLE, home.findViewById(R.id.update_ll).getVisibility());
			assertTrue(text(home, R.id.update_text_marque).startsWith("Version 9 is out"));
			assertEquals("http://example.invalid/app", prefs(home).getStringValue(AppSharedPreferences.UPDATE_URL, ""));
			Dialog update = shown(UpdateDialog.class);
			assertEquals("Version 9 is out", text(update.getWindow().getDecorView(), R.id.update_popup_textview));
			// Pressing the prompt's update button starts an activity whose data is the update URL
			// and sets UPDATE_AVAILABLE to false.
			update.findViewById(R.id.updatepopup_now).performClick();
			assertEquals("http://example.invalid/app", shadowOf(home).getNextStartedActivity().getDataString());
			assertFalse(prefs(home).getBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, true));
		} finally {
			synchronized (DemServer.class) {
				message.putAll(before);
			}
		}
	}

	@Test
	public void aSubAccountDeletedOnAnotherPhoneIsRemovedHere() throws Exception {
		DemServer.User u = serverUser("GUS");
		// A sub-account is seeded on the server before sign-in so that the download brings it and
		// its transaction to this phone.
		DemServer.Account bob = new DemServer.Account();
		bob.accountId = u.tokenId + "_BOB";
		bob.name = "BOB";
		synchronized (DemServer.class) {
			u.subAccounts.put(bob.accountId, bob);
		}
		long id = 1420000000000L;
		transaction(u, id, "5");
		// A type-0 record at id + 1 on the sub-account, next to the main account's record at id.
		record(u, 0, id + 1, "price", "6", "category", "TRAVEL", "sub_category", "", "location", "",
				"payment_mode", "Cash", "description", "", "account_id", bob.accountId, "warranty", 0,
				"transaction_date", id, "person", "", "transaction_type", 0, "transaction_insert_from", 0,
				"transaction_reference_id", "");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		AccessDatabaseTables tables = new AccessDatabaseTables();
		assertEquals(1, tables.getAllTransactions(home, bob.accountId, false).size());

		// The delete comes from another deviceid, so this phone learns of it only at the next home
		// load.
		post(DemServer.DATA_PATH, "cn=deleteSubaccount&token_id=" + u.tokenId + "&deviceid=other-phone&account_id="
				+ bob.accountId);
		HomeScreen next = homeLoad();
		assertTrue(waitFor(() -> UserRegisterHandler.getUserRegisterHandler(next).getUser(bob.accountId) == null
				&& settled()));
		// The sub-account's transaction must go with it, while the main account's single
		// transaction stays.
		assertEquals(0, tables.getAllTransactions(next, bob.accountId, false).size());
		assertEquals(1, tables.getAllTransactions(next, u.accountId, false).size());
	}

	/** The reminder's alarm runs in a receiver, not an activity: its upload is still answered and marked. */
	@Test
	public void aReminderFiredInTheBackgroundSendsItsTransaction() throws Exception {
		DemServer.User u = serverUser("HANS");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		AccessDatabaseTables tables = new AccessDatabaseTables();
		tables.addReminder(home, vector(reminder(u, "WATER")), true, false, 0);

		// its alarm, not the daily nudge's or a report's, which may come sooner
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// The reminder's row id picks its own alarm out of all the scheduled ones.
		String row = tables.getAllReminders(home, u.accountId, false).get(0).getReminderRowId();
		shadowOf(alarms).fireAlarm(alarm("MyBroadCastReceiver", row));
		idle();
		// Firing the alarm is expected to upload the reminder and also a transaction made from it,
		// so one "3:" key and one "T:" key appear.
		assertTrue(waitFor(() -> stored(u, "3:") == 1 && stored(u, "T:") == 1 && nothingToAdd(home) && settled()));
		// The reminder's price "20" reaches the server as the double string "20.0".
		assertEquals("20.0", field(u, "T:" + idOf(u, "T:"), "price"));
		// The static flag must be cleared after the upload even though no activity sent it.
		assertFalse(NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST);
	}

	@Test
	public void rowsStayQueuedWhileTheServerCannotBeReachedAndGoAtTheNextLoad() throws Exception {
		DemServer.User u = serverUser("IDA");
		HomeScreen home = signIn(u);
		assertTrue(waitFor(() -> downloadDone(home) && settled()));
		AccessDatabaseTables tables = new AccessDatabaseTables();
		tables.addingTransactionto_Income_ExpenseTable(home, vector(expense(u, 12)), "", true, 0, false);

		// With the server stopped, the home load's upload fails, and the row must stay in the
		// queue with the flag cleared.
		DemServer.stop();
		HomeScreen offline = homeLoad();
		assertTrue(waitFor(() -> settled()));
		assertEquals(1, tables.getAllTransactionToBeAddedOnServer(offline, 0).size());
		assertFalse(NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST);

		// The server restarts on the same port, so the app's saved address still reaches it.
		DemServer.start(port);
		HomeScreen online = homeLoad();
		assertTrue(waitFor(() -> stored(u, "T:") == 1 && nothingToAdd(online) && settled()));
	}

	// ---- steps

	/** A user kept by the server, as if registered from another phone. */
	private static DemServer.User serverUser(String name) {
		// The email is made from the lowercased name, giving each test its own account.
		return serverUser(name.toLowerCase() + "@example.com", name);
	}

	/** A record kept by the server for the user, with the fields the app uploads. */
	private static void record(DemServer.User u, int type, long id, Object... fields) {
		// The map keeps insertion order, with databaseType and transaction_id first; fields come
		// as name and value pairs, so an odd count throws ArrayIndexOutOfBoundsException at
		// fields[i + 1].
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("databaseType", type);
		r.put("transaction_id", String.valueOf(id));
		for (int i = 0; i < fields.length; i += 2) {
			r.put((String) fields[i], fields[i + 1]);
		}
		synchronized (DemServer.class) {
			// Types 0 and 1 share the "T" prefix: type 1 with id 5 gives "T:5", and type 6 with id
			// 5 gives "6:5".
			u.records.put((type == 0 || type == 1 ? "T" : String.valueOf(type)) + ":" + id, r);
		}
	}

	private static void transaction(DemServer.User u, long id, String price) {
		record(u, 0, id, "price", price, "category", "TRAVEL", "sub_category", "", "location", "",
				"payment_mode", "Cash", "description", "", "account_id", u.accountId, "warranty", 0,
				"transaction_date", id, "person", "", "transaction_type", 0, "transaction_insert_from", 0,
				"transaction_reference_id", "");
	}

	/** Another phone signed in to the same account sends a JSON upload of its own. */
	private void otherPhone(DemServer.User u, String cn, String records) throws Exception {
		String json = "{\"cn\":\"" + cn + "\",\"token_id\":\"" + u.tokenId + "\",\"deviceid\":\"other-phone\",\"data\":"
				+ records + "}";
		// The form carries cn in plain text and again inside the URL-encoded JSON sent as the data
		// field.
		post(DemServer.DATA_PATH, "cn=" + cn + "&data=" + URLEncoder.encode(json, "UTF-8"));
	}

	private void post(String path, String form) throws Exception {
		// Posts straight to the local server on the shared port, as another client would.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// Fails the test unless the server's reply reports "status":true.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":true"));
	}

	private static String transactionJson(DemServer.User u, long id, String price) {
		return "{\"databaseType\":0,\"transaction_id\":\"" + id + "\",\"price\":\"" + price
				+ "\",\"category\":\"TRAVEL\",\"sub_category\":\"\",\"location\":\"\",\"payment_mode\":\"Cash\","
				+ "\"description\":\"\",\"account_id\":\"" + u.accountId + "\",\"warranty\":0,\"transaction_date\":" + id
				+ ",\"person\":\"\",\"transaction_type\":0,\"transaction_insert_from\":0,\"transaction_reference_id\":\"\","
				+ "\"attachments\":\"\"}";
	}

	/** The app opened again: the launcher routes the signed-in user to a new HomeScreen, which syncs. */
	private static HomeScreen homeLoad() throws Exception {
		Activity start = launch();
		HomeScreen home = follow(start);
		// Robolectric resumes the launcher though it finished in onCreate, so it routes a second time
		while (shadowOf(start).getNextStartedActivity() != null) {
			// dropped
		}
		// The loop's empty body drops each further intent the launcher started, so a later peek or
		// follow sees only what the new HomeScreen starts.
		return home;
	}

	/** The app's background work (home loads, requests) has ended. */
	private static boolean settled() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Since && binds tighter than ||, any NetworkConnection thread counts as busy whatever
			// its state, but an AsyncTask thread counts only when runnable or blocked, so idle
			// pool threads waiting for work do not.
			if (t instanceof NetworkConnection || t.getName().startsWith("AsyncTask")
					&& (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
				return false;
			}
		}
		return true;
	}

	/** Rows are stamped with the second they were sent in; a later edit must fall in a later second. */
	private static void nextSecond() throws InterruptedException {
		// Sleeps until 10 ms past the next second boundary; at 400 ms into a second it sleeps 610
		// ms, and at 0 ms it sleeps 1010 ms, landing in the next second either way.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
	}

	/**
	 * The empty prefix matches every key and so counts all of the user's records.
	 */
	private static int stored(DemServer.User u, String keyPrefix) {
		synchronized (DemServer.class) {
			int n = 0;
			for (String key : u.records.keySet()) {
				n += key.startsWith(keyPrefix) ? 1 : 0;
			}
			return n;
		}
	}

	private static Object field(DemServer.User u, String key, String name) {
		synchronized (DemServer.class) {
			// Returns null while the record is absent, which the waits treat as not arrived yet.
			Map<String, Object> r = u.records.get(key);
			return r == null ? null : r.get(name);
		}
	}

	/** The id of the user's first record whose key starts so ("6:" a category, "T:" a transaction...). */
	private static String idOf(DemServer.User u, String keyPrefix) {
		// Returns the first matching key in the map's iteration order, or null when there is none;
		// this is unambiguous only when a single key has that prefix.
		synchronized (DemServer.class) {
			for (String key : u.records.keySet()) {
				if (key.startsWith(keyPrefix)) {
					return key.substring(keyPrefix.length());
				}
			}
			return null;
		}
	}

	private static boolean nothingToAdd(Activity a) {
		AccessDatabaseTables t = new AccessDatabaseTables();
		// Covers all six local upload queues; true only when each is empty.
		return t.getAllCategoryToBeAddedOnServer(a).isEmpty() && t.getAllPaymentModeToBeAddedOnServer(a).isEmpty()
				&& t.getAllTransactionToBeAddedOnServer(a, 0).isEmpty() && t.getAllTransferToBeAddedOnServer(a).isEmpty()
				&& t.getAllBudgetToBeAddedOnServer(a).isEmpty() && t.getAllRemindersToBeAddedOnServer(a).isEmpty();
	}

	private static AddTransactionBean expenseOf(Activity a, DemServer.User u, double amount) {
		for (AddTransactionBean b : new AccessDatabaseTables().getAllTransactions(a, u.accountId, false)) {
			// Exact double comparison works here because the amounts are whole numbers set
			// directly.
			if (b.getAmount() == amount) {
				return b;
			}
		}
		// Fails the test outright rather than returning null to the caller.
		throw new AssertionError("no transaction of " + amount);
	}

	@SafeVarargs
	private static <T> Vector<T> vector(T... items) {
		// The AccessDatabaseTables add methods take Vectors, so the items are copied into one.
		return new Vector<T>(Arrays.asList(items));
	}

	/* Records as the add screens build them. */
	private static CategoryBean category(String name) {
		CategoryBean b = new CategoryBean();
		b.setCategory(name);
		// A category with a single empty sub-category.
		b.setSubCtageories(vector(""));
		b.setCategoryClass(0);
		return b;
	}

	private static PaymentModeBean paymentMode(String name) {
		PaymentModeBean b = new PaymentModeBean();
		b.setpaymentMode(name);
		return b;
	}

	private static AddTransactionBean expense(DemServer.User u, double amount) {
		AddTransactionBean b = new AddTransactionBean();
		b.setAmount(amount);
		b.setCategory("TRAVEL");
		b.setSubCategory("");
		b.setDate(new Timestamp(System.currentTimeMillis()));
		b.setPaymentmode("Cash");
		b.setTokenID(u.accountId);
		b.setTransactionType(0);
		b.setPicDescription("");
		b.setLocation("");
		b.setWithperson("");
		b.setTransactionReferenceId("");
		return b;
	}

	private static TransferBean transfer(DemServer.User u, double amount) {
		TransferBean b = new TransferBean();
		b.setAmount(amount);
		b.setCategory("TRAVEL");
		b.setSubcategory("");
		b.setDate(new Timestamp(System.currentTimeMillis()));
		b.setPaymentMode("Cash");
		b.setAccountFromId(u.accountId);
		b.setAccountToId(u.accountId);
		b.setDescription("");
		return b;
	}

	private static BudgetBean budget(DemServer.User u, double amount) {
		BudgetBean b = new BudgetBean();
		b.setAmount(amount);
		b.setCategory("TRAVEL");
		b.setSubcategory("");
		b.setAccount(u.accountId);
		b.setDescription("");
		b.setPaymentMode("Cash");
		b.setDateFrom(new Timestamp(System.currentTimeMillis()));
		// The budget spans 30 days from now.
		b.setDateTo(new Timestamp(System.currentTimeMillis() + 30 * DAY));
		return b;
	}

	private static ReminderBean reminder(DemServer.User u, String heading) {
		ReminderBean b = new ReminderBean();
		b.setReminderHeading(heading);
		b.setReminderPrice("20");
		b.setReminderCategory("TRAVEL");
		b.setRemindersubCategory("");
		b.setReminderPaymentMode("Cash");
		b.setReminderDescription("");
		b.setTokenId(u.accountId);
		// Due one day ahead; the price "20" is what the fired alarm later uploads.
		b.setReminderDate(new Timestamp(System.currentTimeMillis() + DAY));
		b.setReminderRecurringType("Once");
		b.setReminderTransactionType("Expense");
		return b;
	}

	private static UserRegisterBean account(String tokenId, String name, String email) {
		UserRegisterBean b = new UserRegisterBean();
		b.setTokenId(tokenId);
		b.setUserName(name);
		// Callers pass null for a sub-account's email.
		b.setEmailAddress(email);
		return b;
	}

	private static String subAccountName(DemServer.User u, String accountId) {
		synchronized (DemServer.class) {
			DemServer.Account a = u.subAccounts.get(accountId);
			// Returns null while the sub-account is absent, which the waits treat as not yet
			// uploaded.
			return a == null ? null : a.name;
		}
	}

	private static int guests() {
		synchronized (DemServer.class) {
			return DemServer.store().guests.size();
		}
	}

	/** The dialog of that kind on screen, or null. */
	private static Dialog shown(Class<? extends Dialog> kind) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog must be of that class and still showing; the first match in the shown list
			// wins.
			if (kind.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	private static AppSharedPreferences prefs(Activity a) {
		return AppSharedPreferences.getInstance(a);
	}

	private static boolean downloadDone(Activity a) {
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(a);
		// The flag is keyed by the current MAIN_TOKEN_ID; with nobody signed in it reads the "0"
		// key and defaults to false.
		return prefs.getBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@"
				+ prefs.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0"), false);
	}

	private static CategoryTable categoryTable(Activity a) {
		// The database hands out its tables by name, and this one is cast to CategoryTable.
		return (CategoryTable) AppDb.getInstance(a).getTableObject("Category");
	}
}

/*
 * Covers transfers between accounts, and the accounts themselves, through the transfer, budget and
 * account settings screens, reading the database back through AccessDatabaseTables. Most tests
 * start from transfersWithBank, which opens the guest's transfer screen and adds a second account
 * BANK. That gives the tokens 0_GUEST and 0_BANK, with GUEST before BANK in the from and to
 * spinners. A saved transfer is checked together with its two transactions: an expense on the from
 * account and an income on the to account. The helpers under "steps" wrap the form, list and menu
 * taps; accounts() uses the home field that transfersWithBank sets, so it must run after it.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;

import in.velsario.ExpenseManager.R;

/** Transfers between accounts, and accounts: added from a screen's spinner, managed from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferAccountTest extends AppTestBase {

	/**
	 * One helper for the database reads; account() makes its own because it is static.
	 */
	private final AccessDatabaseTables db = new AccessDatabaseTables();
	/**
	 * Set by transfersWithBank; accounts() and the budget steps go back to it through its left
	 * panel, so it stays null in a test that never calls transfersWithBank.
	 */
	private HomeScreen home;

	@Test
	public void addsTransfersBetweenTwoAccountsAndBrowsesThemPerAccount() throws Exception {
		TransferScreen t = transfersWithBank();
		// the first one dated yesterday at 09:15
		t.findViewById(R.id.addTransfer).performClick();
		idle();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		t.findViewById(R.id.dateSlectorLayout).performClick();
		idle();
		// The date is taken from a Calendar moved back one day, so the test does not depend on
		// today's date.
		pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
		t.findViewById(R.id.timeSlectorLayout).performClick();
		idle();
		pickTime(9, 15);
		addTransfer(t, "25", 0, 1, "rent", false);
		assertEquals("Transfer added successfully", ShadowToast.getTextOfLatestToast());
		// The second transfer runs the other way, BANK to GUEST; together they make two transfers
		// and four transactions.
		addTransfer(t, "10", 1, 0, "back");

		Vector<TransferBean> rows = transfers(t);
		assertEquals(2, rows.size());
		// transfer() matches on the from account, which is unique here because each account sends
		// one transfer.
		TransferBean first = transfer(t, "0_GUEST");
		assertEquals("0_BANK", first.getAccountToId());
		assertEquals(25, first.getAmount(), 0);
		assertEquals("rent", first.getDescription());
		AddTransactionBean expense = txn(t, first.getExpenseTransactionId());
		AddTransactionBean income = txn(t, first.getIncomeTransactionId());
		assertEquals("0_GUEST", expense.getTokenID());
		assertEquals(0, expense.getTransactionType());
		assertEquals("0_BANK", income.getTokenID());
		assertEquals(1, income.getTransactionType());
		assertEquals(25, income.getAmount(), 0);
		// Both transactions carry the transfer's id as their reference and share its date, which
		// ties the three rows together.
		assertEquals(first.getTransactionId(), expense.getTransactionReferenceId());
		assertEquals(first.getTransactionId(), income.getTransactionReferenceId());
		// The stored date, printed in GMT, must read the same as yesterday at 09:15 printed in the
		// default zone.
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		yesterday.set(Calendar.HOUR_OF_DAY, 9);
		yesterday.set(Calendar.MINUTE, 15);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(yesterday.getTime()), gmt.format(first.getDate()));
		assertEquals(first.getDate(), expense.getDate());
		assertEquals(first.getDate(), income.getDate());
		assertEquals(4, txns(t).size());
		// the list shows the first account's transfers, then each account's, then all
		ListView list = (ListView) t.findViewById(R.id.transferListview);
		// Before any account is chosen the list shows one row, GUEST -> BANK: only the first
		// account's transfers.
		assertTrue(waitFor(() -> listCount(t) == 1 && text(row(list, 0), R.id.fromaccount).equals("GUEST -> BANK")));
		Spinner accounts = (Spinner) t.findViewById(R.id.selectAccount);
		// As the row counts and labels show, spinner position 2 is BANK, 1 is GUEST and 0 shows
		// every transfer.
		choose(accounts, 2);
		assertTrue(waitFor(() -> listCount(t) == 1 && text(row(list, 0), R.id.fromaccount).equals("BANK -> GUEST")));
		choose(accounts, 1);
		assertTrue(waitFor(() -> listCount(t) == 1 && text(row(list, 0), R.id.fromaccount).equals("GUEST -> BANK")));
		choose(accounts, 0);
		assertTrue(waitFor(() -> listCount(t) == 2));

		// an edit that changes no date keeps yesterday's
		choose(accounts, 1);
		// Position 1 (GUEST) again, so row 0 is GUEST -> BANK; saving after changing only the
		// amount must keep yesterday's date rather than the time of the edit.
		openRow(t, 0);
		t.findViewById(R.id.editTransaction).performClick();
		idle();
		type(t, R.id.enterAmount, "30");
		t.findViewById(R.id.saveTransfer).performClick();
		idle();
		assertEquals("Transfer updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(first.getDate(), transfer(t, "0_GUEST").getDate());
	}

	@Test
	public void showsATransferAndEditsIt() throws Exception {
		TransferScreen t = transfersWithBank();
		addTransfer(t, "25", 0, 1, "rent");
		openRow(t, 0);
		// The details show the amount with a "$ " prefix and the accounts by name, with the edit
		// button visible.
		assertEquals("$ 25", text(t, R.id.amount));
		assertEquals("GUEST", text(t, R.id.accountFrom));
		assertEquals("BANK", text(t, R.id.accountTo));
		assertEquals("rent", text(t, R.id.description));
		assertEquals(View.VISIBLE, t.findViewById(R.id.editTransaction).getVisibility());

		t.findViewById(R.id.editTransaction).performClick();
		idle();
		type(t, R.id.enterAmount, "40");
		type(t, R.id.enterDescription, "more rent");
		t.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		// For a transfer the category picker is fragment "8"; addExpense switches it to expense
		// categories so Food can be tapped.
		fragmentView(t, "8").findViewById(R.id.addExpense).performClick();
		idle();
		tap(t, R.id.groupClick, "Food");
		t.findViewById(R.id.selectModeLayout).performClick();
		idle();
		tap(t, R.id.groupClick, "Cheque");
		assertEquals("Food", text(t, R.id.selectCategory));
		t.findViewById(R.id.saveTransfer).performClick();
		idle();

		assertEquals("Transfer updated successfully", ShadowToast.getTextOfLatestToast());
		TransferBean edited = transfer(t, "0_GUEST");
		assertEquals(40, edited.getAmount(), 0);
		assertEquals("more rent", edited.getDescription());
		assertEquals("Food/Cheque", edited.getCategory() + "/" + edited.getPaymentMode());
		// Editing a transfer rewrites both of its transactions: each must carry the new amount,
		// category and mode.
		for (String id : new String[] { edited.getExpenseTransactionId(), edited.getIncomeTransactionId() }) {
			assertEquals(40, txn(t, id).getAmount(), 0);
			assertEquals("Food/Cheque", txn(t, id).getCategory() + "/" + txn(t, id).getPaymentmode());
		}
		assertEquals(1, transfers(t).size());
		// After the save the screen is back on the list, with the add button shown and still one
		// transfer.
		assertTrue(waitFor(() -> listCount(t) == 1 && t.findViewById(R.id.addTransfer).getVisibility() == View.VISIBLE));
	}

	@Test
	public void deletesATransfer() throws Exception {
		TransferScreen t = transfersWithBank();
		addTransfer(t, "25", 0, 1, "rent");
		addTransfer(t, "10", 1, 0, "back");
		// Filtering to GUEST leaves one row, GUEST -> BANK, so the delete removes the first
		// transfer and BANK's transfer survives.
		choose((Spinner) t.findViewById(R.id.selectAccount), 1);
		assertTrue(waitFor(() -> listCount(t) == 1));
		openRow(t, 0);
		t.findViewById(R.id.deleteTransaction).performClick();
		idle();
		confirm();

		// the transfer's two transactions go after it
		assertTrue(waitFor(() -> txns(t).size() == 2));
		assertEquals(1, transfers(t).size());
		assertEquals("0_BANK", transfers(t).get(0).getAccountFromId());
		assertTrue(waitFor(() -> "Transfer deleted successfully".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> listCount(t) == 0 && t.findViewById(R.id.notransfers).getVisibility() == View.VISIBLE));
	}

	@Test
	public void editsAndDeletesFromTheListPopup() throws Exception {
		TransferScreen t = transfersWithBank();
		addTransfer(t, "25", 0, 1, "rent");
		addTransfer(t, "10", 1, 0, "back");
		choose((Spinner) t.findViewById(R.id.selectAccount), 1);
		assertTrue(waitFor(() -> listCount(t) == 1));
		ListView list = (ListView) t.findViewById(R.id.transferListview);

		// The same edit and delete, reached through the row's category popup instead of the
		// details; the screen must stay open after the delete.
		moreOptions(list);
		t.findViewById(R.id.edit).performClick();
		idle();
		type(t, R.id.enterAmount, "30");
		t.findViewById(R.id.saveTransfer).performClick();
		idle();
		assertEquals(30, transfer(t, "0_GUEST").getAmount(), 0);

		assertTrue(waitFor(() -> listCount(t) == 1));
		moreOptions(list);
		t.findViewById(R.id.delete).performClick();
		idle();
		confirm();
		// the transfer's two transactions go after it
		assertTrue(waitFor(() -> txns(t).size() == 2));
		assertEquals(1, transfers(t).size());
		assertEquals("0_BANK", transfers(t).get(0).getAccountFromId());
		assertFalse(t.isFinishing());
		assertTrue(waitFor(() -> listCount(t) == 0));
	}

	@Test
	public void refusesATransferWithinOneAccount() throws Exception {
		TransferScreen t = transfersWithBank();
		// The same account on both sides (position 1 in each spinner) is refused first, then an
		// empty amount; neither attempt writes a transfer or a transaction.
		addTransfer(t, "25", 1, 1, "");
		assertEquals("The from and to accounts cannot be the same.", ShadowToast.getTextOfLatestToast());
		addTransfer(t, "", 0, 1, "");
		assertEquals(t.getString(R.string.entersomeamount), ShadowToast.getTextOfLatestToast());
		assertEquals(0, transfers(t).size());
		assertEquals(0, txns(t).size());
	}

	@Test
	public void addsAnAccountWithAPhoto() throws Exception {
		TransferScreen t = leftPanel(startAsGuest(), R.id.transfer);
		Spinner s = (Spinner) t.findViewById(R.id.selectAccount);
		// Choosing the spinner's last entry opens the new-account form, tag "18"; this test starts
		// without BANK, so it does not use transfersWithBank.
		s.setSelection(s.getCount() - 1);
		idle();
		// The name is trimmed and upper-cased to MY SAVINGS, and its token drops the space:
		// 0_MYSAVINGS.
		type(t, R.id.accountName, " my savings ");
		// The photo comes through the image dialog's gallery button with request code 3, as in the
		// transaction form, and must be kept as face.png.
		fragmentView(t, "18").findViewById(R.id.userImage).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		idle();
		ShadowActivity.IntentForResult gallery = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(3, gallery.requestCode);
		shadowOf(t).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(t)));
		idle();
		assertTrue("the picked picture stays", new File(t.getFilesDir(), "face.png").exists());
		t.findViewById(R.id.saveTransfer).performClick();
		idle();

		assertEquals("Account added successfully", ShadowToast.getTextOfLatestToast());
		UserRegisterBean saved = account(t, "0_MYSAVINGS");
		assertEquals("MY SAVINGS", saved.getUserName());
		assertNotNull(saved.getB());
		assertEquals(0, saved.getHidestatus());
		// The spinner grows to four entries, with the new account at position 2.
		assertTrue(waitFor(() -> s.getCount() == 4));
		assertEquals("MY SAVINGS", s.getItemAtPosition(2));
	}

	@Test
	public void refusesGuestAndRepeatedAccountNames() throws Exception {
		TransferScreen t = transfersWithBank();
		// "gu est" is refused as Guest, so the check ignores the space and the case; "Bank" then
		// clashes with BANK, and only the two accounts remain.
		addAccountFromSpinner(t, "gu est", R.id.saveTransfer);
		assertEquals("The name Guest is not allowed.", ShadowToast.getTextOfLatestToast());
		type(t, R.id.accountName, "Bank");
		t.findViewById(R.id.saveTransfer).performClick();
		idle();
		assertEquals("An account with this name already exists.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getAllHidden_NonhiddenUsers(t).size());
	}

	@Test
	public void showsEachAccountsFiguresAndEditsOne() throws Exception {
		TransferScreen t = transfersWithBank();
		addTransfer(t, "25", 0, 1, "rent");
		// After one transfer of 25 from GUEST to BANK, GUEST is the main account and BANK a sub
		// account; BANK shows income 25 and expense 0, and GUEST shows expense 25 and balance 0 -
		// 25 = -25.
		AccountSetting a = accounts(t);
		View guest = accountRow(a, "GUEST");
		View bank = accountRow(a, "BANK");
		assertEquals(a.getString(R.string.mainAccount), text(guest, R.id.accountType));
		assertEquals(a.getString(R.string.subAccount), text(bank, R.id.accountType));
		assertTrue(waitFor(() -> text(bank, R.id.incomeAmount).equals("$ 25")));
		assertEquals("$ 0", text(bank, R.id.expenseAmount));
		assertEquals("$ 25", text(guest, R.id.expenseAmount));
		assertEquals("$ -25", text(guest, R.id.balanceAmount));

		// Menu item one opens the edit form; the new name is saved as typed, "Bank Two", not
		// upper-cased as when adding, and the token stays 0_BANK.
		menu(bank, R.id.one);
		type(a, R.id.accountName, "Bank Two");
		a.findViewById(R.id.saveAccount).performClick();
		idle();
		assertEquals("Account updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Bank Two", account(a, "0_BANK").getUserName());
		assertTrue(waitFor(() -> accountRow(a, "Bank Two") != null));
	}

	@Test
	public void deletesAnAccountWithItsData() throws Exception {
		TransferScreen t = transfersWithBank();
		// CASH becomes the third account, so from-position 2 is CASH: the transfers are GUEST ->
		// BANK 25 and CASH -> GUEST 5.
		addAccountFromSpinner(t, "cash", R.id.saveTransfer);
		addTransfer(t, "25", 0, 1, "rent");
		addTransfer(t, "5", 2, 0, "cash out");
		t.finish();
		// The budget screen is reached from the home field set by transfersWithBank.
		BudgetScreen budgets = leftPanel(home, R.id.budget2);
		for (int account = 1; account <= 2; account++) {
			// One budget of 50 per account, at budget-form positions 1 and 2, which the check
			// after the delete shows to be BANK and CASH; later() lets the clock move between the
			// saves, as addTransfer does.
			budgets.findViewById(R.id.addBudget).performClick();
			idle();
			((Spinner) fragmentView(budgets, "10").findViewById(R.id.selectAccount))
					.setSelection(account);
			type(budgets, R.id.enterAmount, "50");
			later();
			budgets.findViewById(R.id.saveBudget).performClick();
			idle();
		}
		assertEquals(2, db.getAllBudget(budgets, "", false).size());
		AccountSetting a = accounts(budgets);

		// Menu item two deletes after a confirm; the account row, the toast and the budgets are
		// each awaited with waitFor.
		menu(accountRow(a, "BANK"), R.id.two);
		confirm();
		assertTrue(waitFor(() -> account(a, "0_BANK") == null));
		assertTrue(waitFor(() -> "Account deleted successfully".equals(ShadowToast.getTextOfLatestToast())));
		// its budgets go last
		assertTrue(waitFor(() -> db.getAllBudget(a, "", false).size() == 1));
		// Only CASH -> GUEST of the two transfers does not involve BANK, so one transfer remains,
		// no transaction keeps BANK's token and two account rows are left.
		assertEquals(1, transfers(a).size());
		assertEquals("0_CASH", db.getAllBudget(a, "", false).get(0).getAccount());
		for (AddTransactionBean b : txns(a)) {
			assertNotEquals("0_BANK", b.getTokenID());
		}
		assertTrue(waitFor(() -> accountRows(a) == 2));
	}

	@Test
	public void hidesAnAccountWhichIsThenNotDeleted() throws Exception {
		TransferScreen t = transfersWithBank();
		addTransfer(t, "25", 0, 1, "rent");
		AccountSetting a = accounts(t);
		// Hiding uses the same edit form, toggling hidestatus before the save; the account still
		// has its row in settings.
		menu(accountRow(a, "BANK"), R.id.one);
		a.findViewById(R.id.hidestatus).performClick();
		idle();
		a.findViewById(R.id.saveAccount).performClick();
		idle();
		assertEquals(1, account(a, "0_BANK").getHidestatus());
		assertEquals(1, db.getAllHiddenAccountsData(a).size());
		assertTrue(waitFor(() -> accountRow(a, "BANK") != null));
		// its transfers leave the lists
		assertEquals(0, db.getAllTransfer(a, "", true).size());

		// a hidden account (or the last one shown) is refused
		menu(accountRow(a, "BANK"), R.id.two);
		confirm();
		assertTrue(waitFor(() -> "A hidden account cannot be deleted.".equals(ShadowToast.getTextOfLatestToast())));
		assertNotNull(account(a, "0_BANK"));
		assertEquals(1, transfers(a).size());
	}

	// ---- steps

	/** The guest's transfer screen, with a second account BANK added from its spinner. */
	private TransferScreen transfersWithBank() throws Exception {
		// Also stores home for later steps; BANK is added through the spinner's form and saved
		// with saveTransfer.
		home = startAsGuest();
		TransferScreen t = leftPanel(home, R.id.transfer);
		addAccountFromSpinner(t, "bank", R.id.saveTransfer);
		return t;
	}

	/**
	 * The header's add button, then the form: amount, from and to (positions in the account spinners),
	 * description, save. A user takes a moment over it, so the clock moves on (ids are times).
	 */
	private static void addTransfer(TransferScreen t, String amount, int from, int to, String description) throws Exception {
		addTransfer(t, amount, from, to, description, true);
	}

	/**
	 * With open=false the form already open is left as it is, so a caller can set the date and
	 * time before calling this.
	 */
	private static void addTransfer(TransferScreen t, String amount, int from, int to, String description, boolean open)
			throws Exception {
		if (open) {
			t.findViewById(R.id.addTransfer).performClick();
			idle();
		}
		type(t, R.id.enterAmount, amount);
		((Spinner) t.findViewById(R.id.selectfrom)).setSelection(from);
		((Spinner) t.findViewById(R.id.selectTo)).setSelection(to);
		type(t, R.id.enterDescription, description);
		later();
		t.findViewById(R.id.saveTransfer).performClick();
		idle();
	}

	private static int listCount(TransferScreen t) {
		ListView list = (ListView) t.findViewById(R.id.transferListview);
		// Counts 0 unless the list has an adapter and both the list and the othertransfer
		// container are visible, so a list hidden behind the details or a form counts as empty.
		return list.getAdapter() == null || list.getVisibility() != View.VISIBLE
				|| t.findViewById(R.id.othertransfer).getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
	}

	/** Taps a row of the transfer list: its details. */
	private static void openRow(TransferScreen t, int position) throws Exception {
		ListView list = (ListView) t.findViewById(R.id.transferListview);
		// Waits until the row exists; the item click passes row 0's view whatever the position,
		// and the position picks the transfer.
		assertTrue(waitFor(() -> listCount(t) > position));
		list.performItemClick(row(list, 0), position, 0);
		idle();
	}

	/** Taps the row's category, which opens the edit/delete popup. */
	private static void moreOptions(ListView list) throws Exception {
		row(list, 0).findViewById(R.id.categoryName).performClick();
		later();
	}

	/** Back to home, its left panel's settings, then the accounts row. */
	private AccountSetting accounts(Activity from) throws Exception {
		// Finishes the current screen and reaches settings through home; it returns once settings
		// shows one row per account, hidden ones included.
		from.finish();
		Activity settings = leftPanel(home, R.id.setting);
		settings.findViewById(R.id.newaccount).performClick();
		idle();
		AccountSetting a = follow(settings);
		assertTrue(waitFor(() -> accountRows(a) == db.getAllHidden_NonhiddenUsers(a).size()));
		return a;
	}

	private static int accountRows(AccountSetting a) {
		return ((LinearLayout) a.findViewById(R.id.mainAccountLayout)).getChildCount();
	}

	/** The account list's row that shows the given name. */
	private static View accountRow(AccountSetting a, String name) {
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.mainAccountLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.userName).equals(name)) {
				return rows.getChildAt(i);
			}
		}
		// Null when no row shows the name, which lets waitFor wait for a renamed row to appear.
		return null;
	}

	/** The row's three dots, then an item of the menu they open. */
	private static void menu(View accountRow, int item) {
		accountRow.findViewById(R.id.accountMoreOptions).performClick();
		idle();
		popupMenu(item);
	}

	private Vector<TransferBean> transfers(Activity a) {
		// With false the hidden accounts' transfers are included, as the hide test shows.
		return db.getAllTransfer(a, "", false);
	}

	private TransferBean transfer(Activity a, String from) {
		for (TransferBean b : transfers(a)) {
			// Returns the first transfer sent from that token, or null if there is none.
			if (b.getAccountFromId().equals(from)) {
				return b;
			}
		}
		return null;
	}

	private Vector<AddTransactionBean> txns(Activity a) {
		return db.getAllTransactions(a, "", false);
	}

	private AddTransactionBean txn(Activity a, String id) {
		for (AddTransactionBean b : txns(a)) {
			// Searches all transactions by id and returns null when none matches.
			if (b.getTransactionId().equals(id)) {
				return b;
			}
		}
		return null;
	}

	private static UserRegisterBean account(Activity a, String token) {
		// Reads hidden and shown accounts alike, so a hidden account is still found; null means
		// the account is gone.
		for (UserRegisterBean b : new AccessDatabaseTables().getAllHidden_NonhiddenUsers(a)) {
			if (b.getTokenId().equals(token)) {
				return b;
			}
		}
		return null;
	}
}

/*
 * Drives the budget and warranty screens as a user would, starting as guest from the launcher and
 * going through the left panel, then checks both what the screens show and what
 * AccessDatabaseTables reads back from the tables. Small private steps (addBudget, addWarranty,
 * open, longPress, moreOptions, backHome) wrap the taps, and listCount and warrantyCount count a
 * list only once its section is visible. The home field holds the HomeScreen a test started from,
 * which transaction and backHome need, so a test sets it through startAsGuest, budgets or
 * startAsGuestHome before calling them.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.fragments.ShowAllBudgets;

import in.velsario.ExpenseManager.R;

/**
 * Budgets (add, figures, details, edit, delete, action mode, home) and warranties (list, add, open, home); the
 * home screen's cards of exceeded budgets and expiring warranties (issue 6's too).
 * Native graphics: a warranty's details decode its (missing) picture as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BudgetWarrantyTest extends AppTestBase {

	/**
	 * Reads the stored budgets and warranties directly, so each test checks the saved record as
	 * well as the screen.
	 */
	private final AccessDatabaseTables db = new AccessDatabaseTables();
	private HomeScreen home;

	@Test
	public void addsABudget() throws Exception {
		BudgetScreen s = budgets();
		addBudget(s, "100", "food");
		assertEquals("Budget added successfully", ShadowToast.getTextOfLatestToast());
		addBudget(s, "40", "more food");

		Vector<BudgetBean> rows = db.getAllBudget(s, "", false);
		assertEquals(2, rows.size());
		BudgetBean b = budget(s, "food");
		// A budget saved without touching the other fields takes the guest account, category Auto
		// and payment mode Cash, is not hidden from home (0), and spans whole days, from midnight
		// to 23:59:59.
		assertEquals("0_GUEST", b.getAccount());
		assertEquals(100, b.getAmount(), 0);
		assertEquals("Auto", b.getCategory());
		assertEquals("Cash", b.getPaymentMode());
		assertEquals(0, b.getShownOnHomeScreen());
		assertTrue(b.getDateFrom().toString().endsWith("00:00:00.0"));
		assertTrue(b.getDateTo().toString().endsWith("23:59:59.0"));
		// The list reloads asynchronously, so its row count is polled rather than read at once.
		assertTrue(waitFor(() -> listCount(s) == 2));
	}

	@Test
	public void showsWhatEachBudgetHasSpent() throws Exception {
		home = startAsGuest();
		// Two expenses of 30 and 50 in the form's first category and mode; both budgets below
		// count them, so each has spent 80.
		transaction(false, "30");
		transaction(false, "50");
		BudgetScreen s = leftPanel(home, R.id.budget2);
		addBudget(s, "100", "food");
		addBudget(s, "60", "less food");
		assertTrue(waitFor(() -> listCount(s) == 2));

		View left = budgetRow(s, "food");
		// For the budget of 100: spent 80, left 100 - 80 = 20, progress 80.
		assertEquals("$ 80", text(left, R.id.spentAmount));
		assertEquals("$ 20", text(left, R.id.leftAmount));
		assertEquals(s.getString(R.string.Left), text(left, R.id.leftorspentText));
		assertEquals(80, ((ProgressBar) left.findViewById(R.id.progressBar)).getProgress());
		View exceeded = budgetRow(s, "less food");
		// For the budget of 60: left 60 - 80 = -20, labelled as exceeded, with the bar held at 100
		// rather than at 80 / 60 of it.
		assertEquals("$ -20", text(exceeded, R.id.leftAmount));
		assertEquals(s.getString(R.string.amountExceeded), text(exceeded, R.id.leftorspentText));
		assertEquals(100, ((ProgressBar) exceeded.findViewById(R.id.progressBar)).getProgress());
	}

	@Test
	public void opensABudgetWithItsExpensesAndEditsIt() throws Exception {
		home = startAsGuest();
		transaction(false, "30");
		transaction(false, "50");
		BudgetScreen s = leftPanel(home, R.id.budget2);
		addBudget(s, "100", "food");
		open(s, "food");
		assertEquals("$ 100", text(s, R.id.amount));
		assertEquals("food", text(s, R.id.description));
		assertEquals("GUEST", text(s, R.id.account));
		// Both expenses fall within the budget, so its details list two transactions.
		assertEquals(2, ((ListView) s.findViewById(R.id.transactionList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, s.findViewById(R.id.deleteTransaction).getVisibility());

		// Edit opens the form on the same screen; saving updates the record in place, so the table
		// still holds one budget.
		s.findViewById(R.id.editTransaction).performClick();
		idle();
		type(s, R.id.enterAmount, "120");
		type(s, R.id.addDescription, "all food");
		s.findViewById(R.id.saveBudget).performClick();
		idle();
		assertEquals("Budget updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAllBudget(s, "", false).size());
		assertEquals(120, budget(s, "all food").getAmount(), 0);
		// After saving, the screen goes back to the list, where the add button shows again.
		assertTrue(waitFor(() -> listCount(s) == 1 && s.findViewById(R.id.addBudget).getVisibility() == View.VISIBLE));
	}

	@Test
	public void deletesABudget() throws Exception {
		BudgetScreen s = budgets();
		addBudget(s, "100", "food");
		addBudget(s, "40", "fuel");
		open(s, "food");
		s.findViewById(R.id.deleteTransaction).performClick();
		idle();
		// The deletion and its toast come after the confirmation has been handled, so both are
		// polled.
		confirm();
		assertTrue(waitFor(() -> db.getAllBudget(s, "", false).size() == 1));
		assertNotNull(budget(s, "fuel"));
		assertTrue(waitFor(() -> "Budget deleted successfully".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> listCount(s) == 1));
	}

	@Test
	public void refusesABudgetWithoutAmountOrEndingBeforeItStarts() throws Exception {
		BudgetScreen s = budgets();
		// An empty amount is refused first, with nothing saved.
		addBudget(s, "", "food");
		assertEquals(s.getString(R.string.entersomeamount), ShadowToast.getTextOfLatestToast());

		type(s, R.id.enterAmount, "100");
		// The end date is set to yesterday, before the form's start date, which is refused with
		// the latergreater message and leaves the table empty.
		s.findViewById(R.id.toLayoutSelector).performClick();
		idle();
		java.util.Calendar yesterday = java.util.Calendar.getInstance();
		yesterday.add(java.util.Calendar.DATE, -1);
		pickDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH),
				yesterday.get(java.util.Calendar.DATE));
		s.findViewById(R.id.saveBudget).performClick();
		idle();
		assertEquals(s.getString(R.string.latergreater), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getAllBudget(s, "", false).size());
	}

	@Test
	public void editsAndDeletesThroughTheActionModeMoreThanOnce() throws Exception {
		BudgetScreen s = budgets();
		addBudget(s, "100", "food");
		addBudget(s, "40", "fuel");
		ShowAllBudgets list = (ShowAllBudgets) s.getSupportFragmentManager().findFragmentByTag("11");

		// A long press starts the action mode; a second long press on the same row ends it.
		longPress(s, "food");
		assertNotNull(list.mActionMode);
		longPress(s, "food");
		assertNull(list.mActionMode);

		longPress(s, "food");
		// R.id.one is edit in the action mode's menu; choosing it closes the mode and opens the
		// form for that budget.
		list.mActionMode.getMenu().performIdentifierAction(R.id.one, 0);
		idle();
		assertNull(list.mActionMode);
		type(s, R.id.enterAmount, "90");
		s.findViewById(R.id.saveBudget).performClick();
		idle();
		assertEquals(90, budget(s, "food").getAmount(), 0);

		assertTrue(waitFor(() -> listCount(s) == 2));
		longPress(s, "fuel");
		// R.id.two is delete; after confirming, only fuel goes and the screen stays open on its
		// list.
		list.mActionMode.getMenu().performIdentifierAction(R.id.two, 0);
		idle();
		confirm();
		assertTrue(waitFor(() -> budget(s, "fuel") == null));
		assertNotNull(budget(s, "food"));
		assertTrue(waitFor(() -> listCount(s) == 1));
		assertFalse(s.isFinishing());
	}

	@Test
	public void editsAndDeletesFromTheListPopup() throws Exception {
		BudgetScreen s = budgets();
		addBudget(s, "100", "food");
		addBudget(s, "40", "fuel");
		assertTrue(waitFor(() -> listCount(s) == 2));

		// The row's options popup puts its edit and delete views on the screen itself, where they
		// are tapped.
		moreOptions(s, "food");
		s.findViewById(R.id.edit).performClick();
		idle();
		type(s, R.id.enterAmount, "70");
		s.findViewById(R.id.saveBudget).performClick();
		idle();
		assertEquals(70, budget(s, "food").getAmount(), 0);

		assertTrue(waitFor(() -> listCount(s) == 2));
		moreOptions(s, "fuel");
		s.findViewById(R.id.delete).performClick();
		idle();
		confirm();
		assertTrue(waitFor(() -> budget(s, "fuel") == null));
		assertTrue(waitFor(() -> listCount(s) == 1));
		assertFalse(s.isFinishing());
	}

	@Test
	public void showsAnExceededBudgetOnHomeUntilHidden() throws Exception {
		home = startAsGuest();
		transaction(false, "30");
		transaction(false, "50");
		BudgetScreen s = leftPanel(home, R.id.budget2);
		addBudget(s, "100", "food");
		addBudget(s, "60", "less food");
		// Home shows a card only for a budget spent beyond its amount: less food (60, spent 80)
		// appears, food (100, spent 80) does not.
		backHome(s);
		ViewGroup shown = (ViewGroup) home.findViewById(R.id.budgetListLayout);
		assertTrue(waitFor(() -> shown.getChildCount() == 1 && shown.getVisibility() == View.VISIBLE));
		assertEquals("less food", text(shown.getChildAt(0), R.id.heading));
		assertEquals("$ 80", text(shown.getChildAt(0), R.id.spentAmount));

		// Hiding the card sets shownOnHomeScreen to 1 and empties the section, hiding its heading,
		// while both budgets stay stored.
		shown.getChildAt(0).findViewById(R.id.cancelImage).performClick();
		assertTrue(waitFor(() -> shown.getChildCount() == 0 && home.findViewById(R.id.budgetHeading).getVisibility() == View.GONE));
		assertEquals(1, budget(home, "less food").getShownOnHomeScreen());
		assertEquals(2, db.getAllBudget(home, "", false).size());
	}

	@Test
	public void addsAWarrantyThroughPlusAndOpensIt() throws Exception {
		WarrantyScreen w = leftPanel(startAsGuestHome(), R.id.warranty);
		// Amount 200, length 5 in unit 2 (days), on the first account.
		w = addWarranty(w, "200", "5", 2, 0, "phone");
		assertEquals("Warranty added successfully", ShadowToast.getTextOfLatestToast());
		AddTransactionBean phone = warranty(w, "phone");
		assertEquals(200, phone.getAmount(), 0);
		assertEquals("0_GUEST", phone.getTokenID());
		// The warranty ends 5 days after the purchase date; days are compared as shown strings, so
		// the time of day plays no part.
		assertEquals(day(phone.getDate().getTime() + 5 * DAY), day(phone.getWarranty().getTime()));
		WarrantyScreen shown = w;
		assertTrue(waitFor(() -> warrantyCount(shown) == 1));

		ListView rows = (ListView) w.findViewById(R.id.warrantyListview);
		// Tapping the only row opens its details on the same screen.
		rows.performItemClick(row(rows, 0), 0, 0);
		idle();
		assertEquals("$ 200", text(w, R.id.amount));
		assertEquals("phone", text(w, R.id.description));
		assertEquals(View.VISIBLE, w.findViewById(R.id.editTransaction).getVisibility());
	}

	@Test
	public void aWarrantyOfFourteenMonthsOpensForEditingAsFourteenMonths() throws Exception {
		// Length 14 in unit 1 (months), on the first account.
		WarrantyScreen w = addWarranty(leftPanel(startAsGuestHome(), R.id.warranty), "300", "14", 1, 0, "tv");
		WarrantyScreen shown = w;
		assertTrue(waitFor(() -> warrantyCount(shown) == 1));
		ListView rows = (ListView) w.findViewById(R.id.warrantyListview);
		rows.performItemClick(row(rows, 0), 0, 0);
		idle();
		w.findViewById(R.id.editTransaction).performClick();
		idle();
		View form = fragmentView(w, "1");
		// The edit form keeps the length as entered, 14 with months selected, not restated in
		// years.
		assertEquals("14", text(form, R.id.warrantyAmount));
		assertEquals(1, ((Spinner) form.findViewById(R.id.warrantyPeriod)).getSelectedItemPosition());
	}

	@Test
	public void listsWarrantiesPerAccountWithTheirEndDates() throws Exception {
		WarrantyScreen w = leftPanel(startAsGuestHome(), R.id.warranty);
		// Adds a bank account from the spinner, so the warranty form can put the fridge on it at
		// position 1.
		addAccountFromSpinner(w, "bank", R.id.saveTransaction);
		w = addWarranty(w, "200", "5", 2, 0, "phone");
		// The fridge: 900, length 2 in unit 0 (years), on the bank account.
		w = addWarranty(w, "900", "2", 0, 1, "fridge");
		WarrantyScreen list = w;
		Spinner accounts = (Spinner) w.findViewById(R.id.selectAccount);
		ListView rows = (ListView) w.findViewById(R.id.warrantyListview);
		AddTransactionBean fridge = warranty(w, "fridge");

		// The list starts on the phone's account alone; position 2 of the list's account spinner
		// shows only the fridge, and position 0 shows both.
		assertTrue(waitFor(() -> warrantyCount(list) == 1 && text(row(rows, 0), R.id.heading).equals("phone")));
		choose(accounts, 2);
		assertTrue(waitFor(() -> warrantyCount(list) == 1 && text(row(rows, 0), R.id.heading).equals("fridge")));
		java.util.Calendar end = java.util.Calendar.getInstance();
		end.setTime(fridge.getDate());
		end.add(java.util.Calendar.YEAR, 2);
		// A row's period ends at the purchase date plus the two years, computed here with
		// Calendar.
		assertTrue(text(row(rows, 0), R.id.timePeriod).endsWith(" to " + day(end.getTimeInMillis())));
		choose(accounts, 0);
		assertTrue(waitFor(() -> warrantyCount(list) == 2));
	}

	@Test
	public void showsExpiringWarrantiesOnHomeUntilHidden() throws Exception {
		WarrantyScreen w = leftPanel(startAsGuestHome(), R.id.warranty);
		// The phone's 5 days end soon and the fridge's 2 years do not, so only the phone reaches
		// home's expiring cards.
		w = addWarranty(w, "200", "5", 2, 0, "phone");
		w = addWarranty(w, "900", "2", 0, 0, "fridge");
		backHome(w);
		ViewGroup shown = (ViewGroup) home.findViewById(R.id.warrantyListLayout);
		assertTrue(waitFor(() -> shown.getChildCount() == 1 && shown.getVisibility() == View.VISIBLE));
		assertEquals("phone", text(shown.getChildAt(0), R.id.heading));
		assertEquals("$ 200", text(shown.getChildAt(0), R.id.amount));

		// Hiding sets shown_on_homescreen to 1, so the expiring query returns nothing while both
		// warranties stay stored.
		shown.getChildAt(0).findViewById(R.id.cancelImage).performClick();
		assertTrue(waitFor(() -> shown.getChildCount() == 0 && home.findViewById(R.id.warrantyHeading).getVisibility() == View.GONE));
		assertEquals(1, warranty(home, "phone").getShown_on_homescreen());
		assertEquals(0, db.getTop5TobeExpiredWarranties(home, "").size());
		assertEquals(2, db.getAllWarrantyContainingTransactions(home, "").size());
	}

	@Test
	public void countsOnlyTheAccountsOwnExpensesOfItsCategory() throws Exception {
		home = startAsGuest();
		// An expense of 30 and an income of 20 on the guest account, before the transfer of 10 to
		// the bank.
		transaction(false, "30");
		transaction(true, "20");
		// a transfer of 10 to BANK, in the transfer form's first category
		TransferScreen t = leftPanel(home, R.id.transfer);
		addAccountFromSpinner(t, "bank", R.id.saveTransfer);
		t.findViewById(R.id.addTransfer).performClick();
		idle();
		type(t, R.id.enterAmount, "10");
		((Spinner) t.findViewById(R.id.selectTo)).setSelection(1);
		later();
		t.findViewById(R.id.saveTransfer).performClick();
		idle();
		backHome(t);

		BudgetScreen s = leftPanel(home, R.id.budget2);
		addBudget(s, "100", "guest");
		s.findViewById(R.id.addBudget).performClick();
		idle();
		((Spinner) fragmentView(s, "10").findViewById(R.id.selectAccount)).setSelection(1);
		type(s, R.id.enterAmount, "100");
		type(s, R.id.addDescription, "bank");
		later();
		s.findViewById(R.id.saveBudget).performClick();
		idle();
		assertEquals("0_BANK", budget(s, "bank").getAccount());
		// Position 0 of the list's account spinner shows both budgets.
		choose((Spinner) s.findViewById(R.id.selectAccount), 0);
		assertTrue(waitFor(() -> listCount(s) == 2));
		// Guest has spent 30, without the income or the transfer; bank has spent 0, though the
		// transfer went into it.
		assertEquals("$ 30", text(budgetRow(s, "guest"), R.id.spentAmount));
		assertEquals("$ 0", text(budgetRow(s, "bank"), R.id.spentAmount));
	}

	// ---- steps

	/** The day of the given time as the lists show it, e.g. "17 December 2026". */
	private static String day(long millis) {
		return new java.text.SimpleDateFormat("d MMMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(millis));
	}

	/**
	 * Milliseconds in one day, for a warranty's end counted in days.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Keeps the home screen in the field, so backHome can deliver a result to it later.
	 */
	private HomeScreen startAsGuestHome() throws Exception {
		home = startAsGuest();
		return home;
	}

	/**
	 * "+" on the warranty list: the warranty form (the list screen closes), with amount, warranty
	 * length and unit (0 years, 1 months, 2 days), account (spinner position) and description; saving
	 * opens the warranty list again, which is returned.
	 */
	private static WarrantyScreen addWarranty(WarrantyScreen w, String amount, String length, int unit, int account,
			String description) throws Exception {
		w.findViewById(R.id.textPlus).performClick();
		idle();
		AddTransaction add = follow(w);
		// The plus on the warranty list opens AddTransaction in its warranty mode.
		assertTrue(add.fromWarranty);
		type(add, R.id.enterAmount, amount);
		((Spinner) add.findViewById(R.id.selectAccount)).setSelection(account);
		((Spinner) add.findViewById(R.id.warrantyPeriod)).setSelection(unit);
		// Lets the spinners' selection handlers run before the length and description are typed.
		idle();
		type(add, R.id.warrantyAmount, length);
		type(add, R.id.addDescription, description);
		// Moves the clock to the next second, since records are keyed by the second they are saved
		// in.
		later();
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		// Saving starts the warranty list again; that new screen is what the caller goes on with.
		return follow(add);
	}

	private AddTransactionBean warranty(Activity a, String description) {
		for (AddTransactionBean b : db.getAllWarrantyContainingTransactions(a, "")) {
			// Warranties are matched by the description kept as their picture description.
			if (description.equals(b.getPicDescription())) {
				return b;
			}
		}
		return null;
	}

	private static int warrantyCount(WarrantyScreen w) {
		ListView list = (ListView) w.findViewById(R.id.warrantyListview);
		// Counts 0 until the adapter is set and the otherwarranty section is visible, so a wait
		// sees only a shown list.
		return list.getAdapter() == null || w.findViewById(R.id.otherwarranty).getVisibility() != View.VISIBLE ? 0
				: list.getAdapter().getCount();
	}

	private BudgetScreen budgets() throws Exception {
		home = startAsGuest();
		return leftPanel(home, R.id.budget2);
	}

	private BudgetBean budget(Activity a, String description) {
		for (BudgetBean b : db.getAllBudget(a, "", false)) {
			if (description.equals(b.getDescription())) {
				return b;
			}
		}
		return null;
	}

	private static int listCount(BudgetScreen s) {
		ListView list = (ListView) s.findViewById(R.id.budgetListview);
		// The same rule as warrantyCount, with the otherbudgets section.
		return list.getAdapter() == null || s.findViewById(R.id.otherbudgets).getVisibility() != View.VISIBLE ? 0
				: list.getAdapter().getCount();
	}

	/** The budget list's row with the given description. */
	private static View budgetRow(BudgetScreen s, String description) {
		ListView list = (ListView) s.findViewById(R.id.budgetListview);
		// Looks only at rows up to listCount, laying the list out at each step, and fails the test
		// if no heading matches.
		for (int i = 0; i < listCount(s); i++) {
			if (text(row(list, i), R.id.heading).equals(description)) {
				return row(list, i);
			}
		}
		throw new AssertionError("no budget row " + description);
	}

	/** Taps a budget row: its details with the expenses it sums. */
	private static void open(BudgetScreen s, String description) throws Exception {
		assertTrue(waitFor(() -> listCount(s) > 0));
		View row = budgetRow(s, description);
		ListView list = (ListView) s.findViewById(R.id.budgetListview);
		// row() returns the child at the position, so the row's child index is its position.
		list.performItemClick(row, list.indexOfChild(row), 0);
		idle();
	}

	/** Presses a budget row long, as the list reports it. */
	private static void longPress(BudgetScreen s, String description) throws Exception {
		assertTrue(waitFor(() -> listCount(s) > 0));
		View row = budgetRow(s, description);
		ListView list = (ListView) s.findViewById(R.id.budgetListview);
		// Calls the list's long-click listener directly with the row and its position, instead of
		// simulating a press.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.indexOfChild(row), 0);
		idle();
	}

	/** The row's options button, which opens the edit/delete popup. */
	private static void moreOptions(BudgetScreen s, String description) throws Exception {
		budgetRow(s, description).findViewById(R.id.budgetMoreOptions).performClick();
		// later() rather than idle(): a second passes with its due work run, so the edit that
		// follows saves in a new second.
		later();
	}

	/** An expense (or income) added from home's header, with the form's first category and payment mode. */
	private void transaction(boolean income, String amount) throws Exception {
		// A new second for each transaction, whose id is its save time.
		later();
		addTransaction(home, amount, income);
	}

	/** Back on a screen's list: it closes, and home takes the result and reloads. */
	private void backHome(Activity screen) throws Exception {
		screen.onBackPressed();
		idle();
		assertTrue(screen.isFinishing());
		// Delivers the closed screen's result to home, naming the screen's class, as Android would
		// after back.
		shadowOf(home).receiveResult(new android.content.Intent(home, screen.getClass()), Activity.RESULT_CANCELED, null);
		idle();
	}

	private static void addBudget(BudgetScreen s, String amount, String description) throws Exception {
		s.findViewById(R.id.addBudget).performClick();
		idle();
		type(s, R.id.enterAmount, amount);
		type(s, R.id.addDescription, description);
		// A new second before each save keeps two budgets of one test from sharing an id.
		later();
		s.findViewById(R.id.saveBudget).performClick();
		idle();
	}
}

package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.DataBeanForHistoryScreen;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.helper.SavingImageInSdCard;

import in.velsario.ExpenseManager.R;

/**
 * The history screen (issue 10): grouped browsing, the custom range as list and line chart, the
 * view/filter/order dialogs, and a transaction opened, edited and deleted from history (issue 7's too); on the
 * guest's transactions of January to March 2024 in five categories and four payment modes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryTest extends AppTestBase {

	/** The guest's transactions; income 1300 and expense 376 in all. */
	private static void seed(Activity a) {
		Vector<String> cats = CategoryHandler.getCategoryHandler(a).getAllCategoryList();
		Vector<String> modes = PaymentModeHandler.getPaymentModeHandler(a).getAllPaymentMode();
		add(a, 1, 1000, cats.get(0), modes.get(0), "2024-01-10 10:00:00", 1);
		add(a, 0, 200, cats.get(1), modes.get(1), "2024-01-15 10:00:00", 2);
		add(a, 0, 50, cats.get(0), modes.get(0), "2024-02-03 10:00:00", 3);
		add(a, 1, 300, cats.get(1), modes.get(0), "2024-03-20 10:00:00", 4);
		// The loop adds expenses of 10 to 18 on February 10 to 18, 126 in all. With 200 and 50
		// that gives 376 expense, and 50 + 126 = 176 for February.
		for (int i = 0; i < 9; i++) {
			// i % 3 spreads the loop over categories 2 to 4 (10+13+16=39, 11+14+17=42,
			// 12+15+18=45) and i % 4 over all four modes. The weekly, category and payment totals
			// the tests expect rest on these days and amounts.
			add(a, 0, 10 + i, cats.get(2 + i % 3), modes.get(i % 4), "2024-02-" + (10 + i) + " 09:00:00", 5 + i);
		}
	}

	private static void add(Activity a, int type, double amount, String cat, String mode, String date, int n) {
		AddTransactionBean b = new AddTransactionBean();
		// Every transaction goes to the account at index 0, the guest's.
		b.setTokenID(RefrenceWrapper.getRefrenceWrapper(a).getAccountTokenId(a, 0));
		b.setTransactionType(type);
		b.setAmount(amount);
		b.setCategory(cat);
		b.setSubCategory("");
		b.setPaymentmode(mode);
		b.setPicDescription("t" + n);
		b.setDate(Timestamp.valueOf(date));
		((TransactionTable) AppDb.getInstance(a).getTableObject("Transactions")).insertData(b, a, n);
	}

	/** The guest with the transactions above, on the history screen opened from the left panel. */
	private HistoryScreen history() throws Exception {
		HomeScreen home = startAsGuest();
		seed(home);
		return leftPanel(home, R.id.viewHistory);
	}

	/** Taps a row of the grouping menu and waits until its groups are loaded and shown. */
	private static ShowAllTransactions group(HistoryScreen hist, int row) throws Exception {
		hist.findViewById(row).performClick();
		idle();
		// The groups load in the background. Reading hashMapAll before every header has its entry,
		// or before the list has groups, would see a partial load.
		final ShowAllTransactions f = (ShowAllTransactions) hist.getSupportFragmentManager().findFragmentByTag("14");
		assertTrue(waitFor(() -> f.hashMapAll.size() > 0 && f.hashMapAll.size() == f.headerList.size()
				&& shown(f) != null && shown(f).getExpandableListAdapter() != null
				&& shown(f).getExpandableListAdapter().getGroupCount() > 0));
		return f;
	}

	/** Lets scrolling and animations finish. */
	private static void idleASecond() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The list on the page of the current tab, or null while that page is not laid out. */
	private static ExpandableListView shown(ShowAllTransactions f) {
		for (int i = 0; f.viewPager != null && i < f.viewPager.getChildCount(); i++) {
			View page = f.viewPager.getChildAt(i);
			// ViewPager places page n at n times its width, so the current page is the one whose
			// left edge matches. A page not yet laid out has width 0 and is skipped.
			if (page.getWidth() > 0 && page.getLeft() == f.viewPager.getCurrentItem() * f.viewPager.getWidth()) {
				return (ExpandableListView) page.findViewById(R.id.historyexpandableListview);
			}
		}
		return null;
	}

	/** "header income expense" of each group, as computed for the screen. */
	private static List<String> totals(ShowAllTransactions f) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < f.hashMapAll.size(); i++) {
			DataBeanForHistoryScreen g = f.hashMapAll.get(i);
			// The int casts drop the fraction, so totals read "1300" and not "1300.0".
			out.add(g.getHeaderName() + " " + (int) g.getTotalIncome() + " " + (int) g.getTotalExpense());
		}
		return out;
	}

	private static ListView list(ShowAllTransactions f) {
		return (ListView) f.mainView.findViewById(R.id.historyListview);
	}

	/** Waits for a reload of the custom list and returns the rows on screen below its summary row. */
	private static List<String> rows(final ShowAllTransactions f) throws Exception {
		loaded(f);
		ListView l = list(f);
		List<String> out = new ArrayList<String>();
		// Row 0 is the summary row. Only views on screen are read, so this holds no more rows than
		// the list has laid out.
		for (int i = 1; i < l.getChildCount(); i++) {
			out.add(text(l.getChildAt(i), R.id.category) + " " + text(l.getChildAt(i), R.id.amount));
		}
		return out;
	}

	/** Opens a dialog of the bottom bar and returns it. */
	private static Dialog bottom(HistoryScreen hist, int id) {
		hist.findViewById(id).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the chart at the given fractions of its width and height; returns the toast it shows. */
	private static String tapChart(ShowAllTransactions f, float fx, float fy) {
		LinearLayout chart = (LinearLayout) f.mainView.findViewById(R.id.chart_container);
		// The chart is the container's last child.
		View g = chart.getChildAt(chart.getChildCount() - 1);
		float x = fx * g.getWidth();
		float y = fy * g.getHeight();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void browsesMonthlyGroupsWithTheirTotalsOnEachTab() throws Exception {
		HistoryScreen hist = history();
		ShowAllTransactions f = group(hist, R.id.monthly);
		idleASecond();
		// Months are newest first. February's 176 is 50 plus the loop's 126.
		assertEquals(Arrays.asList("March 2024 300 0", "February 2024 0 176", "January 2024 1000 200"), totals(f));

		// The "both" tab shows each month with its income, expense and balance.
		View march = shown(f).getChildAt(0);
		assertEquals("March 2024", text(march, R.id.summaryTextView));
		assertEquals("$ 300", text(march, R.id.incomeAmount));
		assertEquals("$ 0", text(march, R.id.expenseAmount));
		assertEquals("$ 300", text(march, R.id.balanceAmount));

		// The expense tab shows only the months with expenses, and only their expense.
		((ViewGroup) f.tabs.getChildAt(0)).getChildAt(2).performClick();
		idleASecond();
		ExpandableListView expense = shown(f);
		// Only February and January have expenses; March has income only.
		assertEquals(2, expense.getExpandableListAdapter().getGroupCount());
		assertEquals("February 2024", text(expense.getChildAt(0), R.id.summaryTextView));
		assertEquals("$ 176", text(expense.getChildAt(0), R.id.expenseAmount));
		assertEquals(View.GONE, expense.getChildAt(0).findViewById(R.id.incomeLayout).getVisibility());
	}

	@Test
	public void browsesEveryOtherGrouping() throws Exception {
		HistoryScreen hist = history();
		Object[][] cases = {
				{ R.id.all, Arrays.asList("All 1300 376") },
				{ R.id.yearly, Arrays.asList("2024 1300 376") },
				{ R.id.weekly, Arrays.asList("18 Mar 2024 to 24 Mar 2024 300 0", "12 Feb 2024 to 18 Feb 2024 0 105",
						"5 Feb 2024 to 11 Feb 2024 0 21", "29 Jan 2024 to 4 Feb 2024 0 50",
						"15 Jan 2024 to 21 Jan 2024 0 200", "8 Jan 2024 to 14 Jan 2024 1000 0") },
				{ R.id.category, Arrays.asList("Annuity or pension 1000 50", "Auto 300 200", "Bill Payments 0 39",
						"Books/Stationary 0 42", "Capital Gains 0 45") },
				{ R.id.payment, Arrays.asList("Cash 1300 92", "Cheque 0 226", "Credit Card 0 30", "Debit Card 0 28") } };
		for (Object[] c : cases) {
			ShowAllTransactions f = group(hist, (Integer) c[0]);
			assertEquals(c[1], totals(f));
			hist.onBackPressed();
			idle();
		}

		// Thirteen days: the list starts with a few groups and loads more at its end.
		ShowAllTransactions daily = group(hist, R.id.daily);
		assertEquals("20 March 2024 300 0", totals(daily).get(0));
		// Thirteen distinct days: January 10 and 15, February 3, March 20, and February 10 to 18.
		assertEquals(13, daily.hashMapAll.size());
		ExpandableListView l = shown(daily);
		assertTrue(l.getExpandableListAdapter().getGroupCount() < 13);
		// Selecting the last loaded group makes the list load more, and five rounds reach all
		// thirteen.
		for (int i = 0; i < 5; i++) {
			l.setSelection(l.getExpandableListAdapter().getGroupCount() - 1);
			idle();
		}
		assertEquals(13, l.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void showsACustomRangeAsPagesOfTenRows() throws Exception {
		HistoryScreen hist = history();
		ShowAllTransactions f = customRange(hist);
		assertEquals(View.VISIBLE, hist.historyBottomLayout.getVisibility());
		// The range of all thirteen transactions opens at its first ten (and the summary row).
		assertEquals(11, list(f).getAdapter().getCount());
		// Months are zero-based here: 1 is February and 2 is March, as the labels "2-1-2024" and
		// "3-31-2024" show.
		pickDate(f, R.id.selectDateFrom, 2024, 1, 1);
		pickDate(f, R.id.selectDateTo, 2024, 2, 31);
		assertEquals("2-1-2024", text(f.mainView, R.id.selectDateFrom));
		assertEquals("3-31-2024", text(f.mainView, R.id.selectDateTo));
		ListView l = list(f);
		View summary = l.getChildAt(0);
		// From February 1 to March 31 the income is March's 300 and the expense is 50 + 126 = 176,
		// so the balance is 124.
		assertEquals("$ 300", text(summary, R.id.incomeAmount));
		assertEquals("$ 176", text(summary, R.id.expenseAmount));
		assertEquals("$ 124", text(summary, R.id.balanceAmount));

		// Eleven transactions from February 1 to March 31: ten, then the last one at the list's end.
		assertEquals(11, l.getAdapter().getCount());
		// Selecting row 10 reaches the end of the first page, which loads the eleventh
		// transaction.
		l.setSelection(10);
		idle();
		assertEquals(12, l.getAdapter().getCount());
	}

	@Test
	public void showsACustomRangeAsALineChartWhosePointsCanBeTapped() throws Exception {
		HistoryScreen hist = history();
		ShowAllTransactions f = customRange(hist);
		f.spinnerRepresentationType.setSelection(1);
		assertTrue(waitFor(() -> ((ViewGroup) f.mainView.findViewById(R.id.chart_container)).getChildCount() == 1));
		assertEquals(View.GONE, ((View) list(f).getParent()).getVisibility());
		assertEquals("$ 1300", text(f.mainView, R.id.incomeAmount1));
		assertEquals("$ 376", text(f.mainView, R.id.expenseAmount1));
		// One point per category; the highest, income 1000 of the first category, is top left.
		assertEquals(Arrays.asList("Annuity or pension", "Auto", "Bill Payments", "Books/Stationary", "Capital Gains"),
				f.filterVal_categories_or_payment);
		// Top left is the first category's point and the highest value, 1000.
		assertEquals("Income in Annuity or pension : 1000", tapChart(f, 0f, 0f));
	}

	@Test
	public void viewFilterAndOrderDialogsChangeTheRows() throws Exception {
		HistoryScreen hist = history();
		ShowAllTransactions f = customRange(hist);
		pickDate(f, R.id.selectDateFrom, 2024, 1, 1);
		pickDate(f, R.id.selectDateTo, 2024, 2, 31);
		assertEquals(11, list(f).getAdapter().getCount());

		Dialog view = bottom(hist, R.id.historyViewBottomLayout);
		view.findViewById(R.id.buttonIncomeLayout).performClick();
		view.findViewById(R.id.ok).performClick();
		// With income only, the range holds a single row: March's 300 in Auto.
		assertEquals(Arrays.asList("Auto $ 300"), rows(f));

		view = bottom(hist, R.id.historyViewBottomLayout);
		view.findViewById(R.id.buttonBothLayout).performClick();
		view.findViewById(R.id.ok).performClick();
		loaded(f);
		Dialog order = bottom(hist, R.id.historyOrderBottomLayout);
		// Highest amount first: 300, then February 3's 50, then 18, the largest of the loop.
		order.findViewById(R.id.buttonheightAmountLayout).performClick();
		order.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("Auto $ 300", "Annuity or pension $ 50", "Capital Gains $ 18"), rows(f).subList(0, 3));

		// Categories: none, then Bill Payments alone.
		bottom(hist, R.id.historyFilterBottomLayout).findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		Dialog cats = ShadowDialog.getLatestDialog();
		// Select-all first clears every tick, so only the tapped row is chosen. Position 2 is Bill
		// Payments.
		cats.findViewById(R.id.dialogbox_selectall_layout).performClick();
		shadowOf((ListView) cats.findViewById(R.id.dialog_listview)).performItemClick(2);
		cats.findViewById(R.id.ok_button).performClick();
		// Bill Payments holds loop items 0, 3 and 6, with amounts 10, 13 and 16, still highest
		// first.
		assertEquals(Arrays.asList("Bill Payments $ 16", "Bill Payments $ 13", "Bill Payments $ 10"), rows(f));

		// Payment modes: none, then Cash alone, on top of the category.
		bottom(hist, R.id.historyFilterBottomLayout).findViewById(R.id.selectPaymentModeLayout).performClick();
		idle();
		Dialog modes = ShadowDialog.getLatestDialog();
		modes.findViewById(R.id.dialogbox_selectall_layout).performClick();
		// Of those three, only item 0 (amount 10) is in mode 0, which is Cash.
		shadowOf((ListView) modes.findViewById(R.id.dialog_listview)).performItemClick(0);
		modes.findViewById(R.id.ok_button).performClick();
		assertEquals(Arrays.asList("Bill Payments $ 10"), rows(f));
	}

	/**
	 * From the home screen's history link: a reminder's transaction with a picture, its details, its
	 * full-screen picture, an edit (mended: that lost the reminder origin) and the delete after the
	 * confirmation, the list reloading each time.
	 */
	@Test
	public void opensEditsAndDeletesATransactionFromHistory() throws Exception {
		HomeScreen home = startAsGuest();
		seed(home);
		AddTransactionBean bean = bean(home, "Auto", "Cash");
		bean.setDate(Timestamp.valueOf("2024-04-02 10:00:00"));
		bean.setPicDescription("fuel");
		bean.setTransaction_inserted_from(3);
		bean.setB(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		String id = insert(home, bean);
		home.findViewById(R.id.historyClick).performClick();
		idle();
		HistoryScreen hist = follow(home);
		final ShowAllTransactions f = group(hist, R.id.monthly);
		idleASecond();

		// April's only transaction: expense 40.
		openFirst(f);
		// Tag "16" is the details fragment, and "27" below is the full-screen picture.
		assertEquals("16", top(hist, R.id.history_fragments));
		assertEquals("fuel", text(hist, R.id.description));
		// the picture saved as "<id>.png" is found again under the id
		assertNotNull(new SavingImageInSdCard().getImageFromExternalStorage(id, hist));
		hist.findViewById(R.id.transactionImage).performClick();
		idle();
		assertEquals("27", top(hist, R.id.history_fragments));
		assertEquals(50, ((BitmapDrawable) ((ImageView) hist.findViewById(R.id.fullImageView)).getDrawable()).getBitmap().getWidth());
		hist.onBackPressed();
		idle();

		hist.editTransaction.performClick();
		idle();
		assertEquals("40", text(hist, R.id.enterAmount));
		type(hist, R.id.enterAmount, "55");
		hist.editHistoryTransaction.performClick();
		// April makes a fourth month. The wait lasts until its group shows the new expense of 55.
		assertTrue(waitFor(() -> f.hashMapAll.size() == 4 && f.hashMapAll.get(0) != null
				&& f.hashMapAll.get(0).getTotalExpense() == 55));
		AddTransactionBean edited = new AccessDatabaseTables().getIncomeTransaction(hist, id);
		assertEquals(55, edited.getAmount(), 0);
		// The origin set on insert (3) must survive the edit.
		assertEquals(3, edited.getTransaction_inserted_from());
		assertEquals("14", top(hist, R.id.history_fragments));

		idleASecond();
		openFirst(f);
		hist.deleteTransaction.performClick();
		idle();
		confirm();
		assertTrue(waitFor(() -> f.hashMapAll.size() == 3));
		assertEquals(Arrays.asList("March 2024 300 0", "February 2024 0 176", "January 2024 1000 200"), totals(f));
		// Once the row is deleted, the lookup returns a bean without an id.
		assertNull(new AccessDatabaseTables().getIncomeTransaction(hist, id).getTransactionId());
	}

	/** Opens the first group of the shown list and taps its first transaction: its details. */
	private static void openFirst(ShowAllTransactions f) {
		ExpandableListView l = shown(f);
		// Flat position 0 is the group header, and clicking it expands the group. Position 1 is
		// then its first transaction.
		shadowOf(l).performItemClick(0);
		idle();
		shadowOf(l).performItemClick(1);
		idle();
	}

	@Test
	public void refusesAReversedRangeAndAnEmptySelectionAndNamesTheTappedSeries() throws Exception {
		HistoryScreen hist = history();
		ShowAllTransactions f = customRange(hist);
		loaded(f);
		long from = f.startTimeinMillis;

		// From after To: a message, and the range stays.
		pickDate(f, R.id.selectDateFrom, 2024, 2, 25);
		assertEquals(hist.getString(R.string.wrongTimeDuration), ShadowToast.getTextOfLatestToast());
		// The refused date leaves the start of the range as it was.
		assertEquals(from, f.startTimeinMillis);

		// A category filter with nothing ticked is refused and the dialog stays open.
		bottom(hist, R.id.historyFilterBottomLayout).findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		Dialog cats = ShadowDialog.getLatestDialog();
		cats.findViewById(R.id.dialogbox_selectall_layout).performClick();
		cats.findViewById(R.id.ok_button).performClick();
		assertEquals("Select atleast one Item.", ShadowToast.getTextOfLatestToast());
		assertTrue(cats.isShowing());
		// The earlier selection of 24 categories stays, since the refused OK changes nothing.
		assertEquals(24, f.selectedCategList.size());
		cats.findViewById(R.id.cancel_button).performClick();

		// In the expense-only chart the one series holds expenses, and a tap says so.
		f.spinnerRepresentationType.setSelection(1);
		assertTrue(waitFor(() -> ((ViewGroup) f.mainView.findViewById(R.id.chart_container)).getChildCount() == 1));
		Dialog view = bottom(hist, R.id.historyViewBottomLayout);
		view.findViewById(R.id.buttonExpenseLayout).performClick();
		view.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> ((ViewGroup) f.mainView.findViewById(R.id.chart_container)).getChildCount() == 1
				&& f.mainView.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		// With five category points across the chart, 0.3 of the width lands nearest the second
		// point, Auto, whose expense is 200.
		assertEquals("Expense in Auto : 200", tapChart(f, 0.3f, 0f));
	}
}

/*
 * Loads the stored expense and income records and shows them as monthly cards in three ViewFlipper
 * panes: a combined pane with a net balance, an income pane and an expense pane. onCreate reads
 * the date format and currency from settings row 1, builds the slider and calls
 * handleProgressThread. That method fills the year, month and transaction lists from the two
 * databases on a worker thread, then builds the card views on the UI thread and empties the lists.
 * dataForAll only merges what dataForExpense and dataForIncome produced, so it must run after
 * both. Dragging the slider or tapping the income or expense button picks the pane, and a row tap
 * opens a detail screen whose OK result triggers a full reload.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.model.Transaction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MonthWiseList extends Activity {

	/**
	 * Expense database helper that also supplies the settings row. It is opened in onCreate and
	 * again in onActivityResult, because dataForExpense closes it when it finishes.
	 */
	private ExpenseDb eDbExpense;
	/**
	 * Income database helper; dataForIncome opens and closes it itself on every load.
	 */
	private IncomeDb eDbIncome;
	/**
	 * Pixel width of sliderLayout, read after the first layout pass in handleSlider. It is 0 until
	 * then, and both drag clamping and the release thirds are measured against it.
	 */
	private int sliderLayoutWidth;
	/**
	 * Both come from settings row 1 and stay null if that row is absent; date_format picks the day
	 * and month order in getDateString, and currency is printed beside every monthly total.
	 */
	private String date_format = null, currency;
	private ViewFlipper viewFlipper = null;
	private RelativeLayout sliderLayout;
	/**
	 * Draggable handle inside sliderLayout; the touch listener moves it and reads its touched flag
	 * and its part_X value.
	 */
	private Slider slider;
	/**
	 * Type text of the most recently tapped row, forwarded to the detail screen.
	 */
	private String transactionType;
	/**
	 * Request code that onActivityResult checks before reloading.
	 */
	private static final int ACTIVITY_MONTH = 222;
	/**
	 * Shared MM-dd-yyyy format. The dataFor methods parse rebuilt date strings with it, and the
	 * create methods format dates with it and then split on "-", so they rely on month, day, year
	 * order.
	 */
	private DateFormat df;
	/**
	 * Containers for the flipper panes; displayIncome shows child 1, displayExpense child 2, and
	 * the middle slider position shows child 0.
	 */
	private LinearLayout layoutExpense, layoutIncome, layoutAll;
	private CustomProgressDialog progressDialog;

	/**
	 * Parallel to yearListExpense: entry i holds the sorted distinct months that have expenses in
	 * yearListExpense.get(i).
	 */
	ArrayList<ArrayList<Integer>> monthListExpense = new ArrayList<ArrayList<Integer>>(); // 2-D ArrayList
	/**
	 * Years from fetchAllYear, sorted ascending; index i is the key into monthListExpense and
	 * expenseDataList.
	 */
	ArrayList<Integer> yearListExpense = new ArrayList<Integer>(); // 1-D ArrayList
	/**
	 * expenseDataList.get(i).get(j) holds the expenses of year i in month
	 * monthListExpense.get(i).get(j), newest date first.
	 */
	ArrayList<ArrayList<ArrayList<Transaction>>> expenseDataList = new ArrayList<ArrayList<ArrayList<Transaction>>>(); // 3-D ArrayList

	/**
	 * Same parallel layout as the expense lists, keyed by yearListIncome.
	 */
	ArrayList<ArrayList<Integer>> monthListIncome = new ArrayList<ArrayList<Integer>>(); // 2-D ArrayList
	ArrayList<Integer> yearListIncome = new ArrayList<Integer>(); // 1-D ArrayList
	ArrayList<ArrayList<ArrayList<Transaction>>> incomeDataList = new ArrayList<ArrayList<ArrayList<Transaction>>>(); // 3-D ArrayList

	/**
	 * Entry i is the sorted union of expense and income months for yearListAll.get(i).
	 */
	ArrayList<ArrayList<Integer>> monthListAll = new ArrayList<ArrayList<Integer>>(); // 2-D ArrayList
	/**
	 * allDataList.get(i).get(j) holds that month's expenses followed by its incomes.
	 */
	ArrayList<ArrayList<ArrayList<Transaction>>> allDataList = new ArrayList<ArrayList<ArrayList<Transaction>>>(); // 3-D ArrayList
	/**
	 * Sorted union of the expense and income years.
	 */
	ArrayList<Integer> yearListAll = new ArrayList<Integer>(); // 1-D ArrayList

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_monthwise_transaction);
		layoutExpense = (LinearLayout) findViewById(R.id.viewExpense);
		layoutIncome = (LinearLayout) findViewById(R.id.viewIncome);
		layoutAll = (LinearLayout) findViewById(R.id.viewAll);
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		eDbExpense = new ExpenseDb(this);
		eDbIncome = new IncomeDb(this);
		eDbExpense.open();
		// Settings are always read from row id 1; only the first row of the cursor is used.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		if (cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		df = new SimpleDateFormat("MM-dd-yyyy");
		sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);
		// The slider starts centered, which matches child 0, the flipper's default pane.
		slider = new Slider(this);
		slider.setBackgroundResource(R.drawable.transparent_slider);
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
		sliderLayout.addView(slider, slider_LP);
		handleSlider();
		// Loading is asynchronous, so onCreate returns while the worker thread is still querying.
		handleProgressThread();
	}

	/**
	 * Shows a progress dialog, runs the three dataFor methods on a new thread, then posts view
	 * building to the UI thread. It is called from onCreate and again after an edit returns
	 * RESULT_OK.
	 */
	private void handleProgressThread() {
		// ShowProgressDialog
		progressDialog = new CustomProgressDialog(this, "Retrieving Transactions");
		progressDialog.show();

		// Starting a new thread to retrieve data from DB
		new Thread(new Runnable() {
			public void run() {
				// Retrieving data from DB
				try {
					// dataForAll reads the lists built by the two calls before it, so this order
					// is required. A ParseException on a stored date ends the loading, and the UI
					// step then builds from whatever the lists hold at that point.
					dataForExpense();
					dataForIncome();
					dataForAll();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// generating view components of all items
				runOnUiThread(new Runnable() {
					public void run() {
						// Removing the old cards first stops a reload from appending a second copy
						// of every month.
						layoutAll.removeAllViews();
						layoutExpense.removeAllViews();
						layoutIncome.removeAllViews();
						// The combined pane is built before the dialog is dismissed; the income
						// and expense panes are built after it.
						createAll();
						progressDialog.dismiss();
						createIncome();
						createExpense();
						// Once the views exist, the lists are no longer read, so they are emptied;
						// the next reload refills them from the databases.
						freeMemory();
					}

					private void freeMemory() {
						monthListExpense.clear();
						expenseDataList.clear();
						yearListExpense.clear();
						monthListIncome.clear();
						incomeDataList.clear();
						yearListIncome.clear();
						allDataList.clear();
						monthListAll.clear();
						yearListAll.clear();
					}
				});
			}
		}).start();
	}

	/**
	 * Adds one card per month to layoutExpense, newest first, by walking the ascending year and
	 * month lists backwards. Each card gets a header, one row per expense, and the month total.
	 */
	private void createExpense() {
		for (int i = expenseDataList.size() - 1; i >= 0; i--) {
			ArrayList<ArrayList<Transaction>> dataListOfOneYear = expenseDataList.get(i);
			for (int j = dataListOfOneYear.size() - 1; j >= 0; j--) {
				ArrayList<Transaction> dataListOfOneMonth = dataListOfOneYear.get(j);
				// The header comes from the first transaction, since every item in a month list
				// shares that month and year. A date formatted as "12-31-2012" splits into 12, 31
				// and 2012 and yields "December - 2012".
				Transaction temp = dataListOfOneMonth.get(0);

				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_expense, null);
				TextView header = (TextView) view.findViewById(R.id.list_header_title);
				TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
				String dateTemp = df.format(temp.getDate());
				String[] parts = dateTemp.split("-"); // 0- month, 1- date, 2- year
				header.setText(new StringBuilder().append(getMonthName(Integer.parseInt(parts[0]))).append(" - ").append(parts[2]).toString());
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
				// Clears any children defined in the layout resource so that only the rows added
				// below appear.
				linearLayout.removeAllViews();
				double totalprice = 0;
				for (Transaction obj : dataListOfOneMonth) {
					RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
					linearLayout.addView(layout);
					TextView date = (TextView) layout.findViewById(R.id.TextView01);
					TextView price = (TextView) layout.findViewById(R.id.TextView02);
					TextView category = (TextView) layout.findViewById(R.id.TextView03);
					// rowId and transactionType are hidden fields that handleItemClick reads back
					// when this row is tapped.
					TextView id = (TextView) layout.findViewById(R.id.rowId);
					TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);

					String tranType = obj.getTransactionType();
					date.setText(getDateString(df.format(obj.getDate())));
					price.setText(largeNum(obj.getPrice()));
					category.setText(obj.getCategory());
					id.setText(obj.getId() + "");
					transactionType.setText(tranType);
					// Expense rows are red and all others green; dataForExpense tags every item
					// here EXPENSE.
					if (tranType.equals("EXPENSE"))
						price.setTextColor(getResources().getColor(R.color.dark_red));
					else
						price.setTextColor(getResources().getColor(R.color.green));
					totalprice += obj.getPrice();
				}
				// For the currency values listed in this check, the amount is written before the
				// symbol; any other currency is written in front. A total of 45.5 therefore shows
				// as "45.50" followed by the currency, or the currency followed by "45.50".
				if (currency.equalsIgnoreCase("?") || currency.equalsIgnoreCase("?") || 
						currency.equalsIgnoreCase("?") || currency.equalsIgnoreCase("?")) {
					totalValue.setText("" + largeNum(totalprice) + " " + currency);
				} else {
					totalValue.setText("" + currency + " " + largeNum(totalprice));
				}
				layoutExpense.addView(view);
			}
		}
	}

	/**
	 * Same card building as createExpense, but filled from incomeDataList into layoutIncome with
	 * the income card layout.
	 */
	private void createIncome() {
		for (int i = incomeDataList.size() - 1; i >= 0; i--) {
			ArrayList<ArrayList<Transaction>> dataListOfOneYear = incomeDataList.get(i);
			for (int j = dataListOfOneYear.size() - 1; j >= 0; j--) {
				ArrayList<Transaction> dataListOfOneMonth = dataListOfOneYear.get(j);
				Transaction temp = dataListOfOneMonth.get(0);

				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_income, null);
				TextView header = (TextView) view.findViewById(R.id.list_header_title);
				TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
				String dateTemp = df.format(temp.getDate());
				String[] parts = dateTemp.split("-"); // 0- month, 1- date, 2- year
				header.setText(new StringBuilder().append(getMonthName(Integer.parseInt(parts[0]))).append(" - ").append(parts[2]).toString());
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
				linearLayout.removeAllViews();
				double totalprice = 0;
				for (Transaction obj : dataListOfOneMonth) {
					RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
					linearLayout.addView(layout);
					TextView date = (TextView) layout.findViewById(R.id.TextView01);
					TextView price = (TextView) layout.findViewById(R.id.TextView02);
					TextView category = (TextView) layout.findViewById(R.id.TextView03);
					TextView id = (TextView) layout.findViewById(R.id.rowId);
					TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);

					String tranType = obj.getTransactionType();
					date.setText(getDateString(df.format(obj.getDate())));
					price.setText(largeNum(obj.getPrice()));
					category.setText(obj.getCategory());
					id.setText(obj.getId() + "");
					transactionType.setText(tranType);
					if (tranType.equals("EXPENSE"))
						price.setTextColor(getResources().getColor(R.color.dark_red));
					else
						price.setTextColor(getResources().getColor(R.color.green));
					// Every item here is tagged INCOME, so amounts show green and the total is a
					// plain sum.
					totalprice += obj.getPrice();
				}
				if (currency.equalsIgnoreCase("?") || currency.equalsIgnoreCase("?") || 
						currency.equalsIgnoreCase("?") || currency.equalsIgnoreCase("?")) {
					totalValue.setText("" + largeNum(totalprice) + " " + currency);
				} else {
					totalValue.setText("" + currency + " " + largeNum(totalprice));
				}
				layoutIncome.addView(view);
			}
		}
	}

	/**
	 * Builds the combined cards into layoutAll. Each card lists a month's expenses and incomes and
	 * shows the net balance instead of a sum.
	 */
	private void createAll() {
		for (int i = allDataList.size() - 1; i >= 0; i--) {
			ArrayList<ArrayList<Transaction>> dataListOfOneYear = allDataList.get(i);
			for (int j = dataListOfOneYear.size() - 1; j >= 0; j--) {
				ArrayList<Transaction> dataListOfOneMonth = dataListOfOneYear.get(j);
				Transaction temp = dataListOfOneMonth.get(0);

				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_all, null);
				TextView header = (TextView) view.findViewById(R.id.list_header_title);
				TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
				String dateTemp = df.format(temp.getDate());
				String[] parts = dateTemp.split("-"); // 0- month, 1- date, 2- year
				header.setText(new StringBuilder().append(getMonthName(Integer.parseInt(parts[0]))).append(" - ").append(parts[2]).toString());
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
				linearLayout.removeAllViews();
				double totalIncome = 0, totalExpense = 0;
				for (Transaction obj : dataListOfOneMonth) {
					RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
					linearLayout.addView(layout);
					TextView date = (TextView) layout.findViewById(R.id.TextView01);
					TextView price = (TextView) layout.findViewById(R.id.TextView02);
					TextView category = (TextView) layout.findViewById(R.id.TextView03);
					TextView id = (TextView) layout.findViewById(R.id.rowId);
					TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);

					String tranType = obj.getTransactionType();
					date.setText(getDateString(df.format(obj.getDate())));
					price.setText(largeNum(obj.getPrice()));
					category.setText(obj.getCategory());
					id.setText(obj.getId() + "");
					transactionType.setText(tranType);
					// Only EXPENSE rows count against the balance; any other type is added as
					// income.
					if (tranType.equals("EXPENSE")) {
						price.setTextColor(getResources().getColor(R.color.dark_red));
						totalExpense += obj.getPrice();
					} else {
						price.setTextColor(getResources().getColor(R.color.green));
						totalIncome += obj.getPrice();
					}
				}
				// Incomes of 500 and expenses of 120.5 give 379.5, shown as "379.50"; a month
				// where spending exceeds income shows a negative figure.
				double totalBalance = (totalIncome - totalExpense);
				// For the four currency symbols listed here, the amount is written before the
				// symbol; any other currency precedes it.
				if (currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || 
						currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫")) {
					totalValue.setText("" + largeNum(totalBalance) + " " + currency);
				} else {
					totalValue.setText("" + currency + " " + largeNum(totalBalance));
				}
				layoutAll.addView(view);
			}
		}
	}

	/**
	 * Builds the expense lists in three passes: sorted years, sorted distinct months per year, and
	 * then each month's transactions. It closes eDbExpense at the end, so the helper must be
	 * opened again before the next call.
	 */
	private void dataForExpense() throws ParseException {
		// clear year, month and data lists of expenses
		monthListExpense.clear();
		expenseDataList.clear();
		yearListExpense.clear();

		Cursor cur = eDbExpense.fetchAllYear();
		if (cur.moveToFirst()) {
			do {
				// Years are stored as text and parsed to int so that they sort numerically.
				yearListExpense.add(Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("expense_year"))));
			} while (cur.moveToNext());
		}
		cur.close();
		Collections.sort(yearListExpense);

		for (int i = 0; i < yearListExpense.size(); i++) {
			// crating monthList for each year and adding to global monthList
			ArrayList<Integer> tempMonthList = new ArrayList<Integer>();
			cur = eDbExpense.fetchAllMonth(yearListExpense.get(i));
			if (cur.moveToFirst()) {
				do {
					// A month may come back as "3" or "03"; both parse to 3, so the contains check
					// keeps one entry per month.
					Integer month = Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("expense_month")));
					// if tempMonthList does not already contain month then add it.
					if (!tempMonthList.contains(month))
						tempMonthList.add(month);
				} while (cur.moveToNext());
			}
			Collections.sort(tempMonthList);
			monthListExpense.add(tempMonthList);
			cur.close();
		}

		// creating data list for all data for each month of every year
		for (int i = 0; i < yearListExpense.size(); i++) {
			// getting the year and corresponding monthList
			int year = yearListExpense.get(i);
			ArrayList<Integer> monthListOfOneYear = monthListExpense.get(i);
			ArrayList<ArrayList<Transaction>> transactionListOfyear = new ArrayList<ArrayList<Transaction>>();
			for (Integer month : monthListOfOneYear) {
				ArrayList<Transaction> transactionListOfMonth = new ArrayList<Transaction>();
				// The month is first queried without padding. For months below 10, a second query
				// with a leading zero follows, so records stored either way end up in the same
				// list.
				cur = eDbExpense.fetchMonthItem(month + "", year); // month = 1, 2, 3
				if (cur.moveToFirst()) {
					do {
						// Stored dates are yyyy-MM-dd; reordering "2012-12-31" to "12-31-2012"
						// lets df parse it.
						String[] dateItems = cur.getString(cur.getColumnIndexOrThrow("expense_date")).split("-"); // yyyy-MM-dd
						String date = new StringBuilder().append(dateItems[1]).append("-").append(dateItems[2]).append("-").append(dateItems[0]).toString(); // MM-dd-yyyy
						Transaction expense = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
								cur.getString(cur.getColumnIndexOrThrow("expense_description")),
								cur.getString(cur.getColumnIndexOrThrow("expense_category")),
								cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")), 
								df.parse(date),
								cur.getDouble(cur.getColumnIndexOrThrow("expense_cost")));
						// The type tag drives the row color and totals in the create methods and
						// is passed on to the detail screen.
						expense.setTransactionType("EXPENSE");
						transactionListOfMonth.add(expense);
					} while (cur.moveToNext());
				}
				cur.close();

				// To handle 01,02,03,...,09
				if (month < 10) {
					cur = eDbExpense.fetchMonthItem("0" + month, year); // month
																		// = 01,
																		// 02,
																		// 03,
																		// ...,
																		// 09
					if (cur.moveToFirst()) {
						do {
							String[] dateItems = cur.getString(cur.getColumnIndexOrThrow("expense_date")).split("-");
							String date = new StringBuilder().append(dateItems[1]).append("-")
									.append(dateItems[2]).append("-").append(dateItems[0]).toString();
							Transaction expense = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
									cur.getString(cur.getColumnIndexOrThrow("expense_description")),
									cur.getString(cur.getColumnIndexOrThrow("expense_category")),
									cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")), 
									df.parse(date),
									cur.getDouble(cur.getColumnIndexOrThrow("expense_cost")));
							expense.setTransactionType("EXPENSE");
							transactionListOfMonth.add(expense);
						} while (cur.moveToNext());
					}
				}
				cur.close();
				/*
				 * After fetching all items of one month for every month it is
				 * sorted in descending order based on the days in the month
				 * Ex: Sorted one month Data: 12-31-2012, 12-30-2012,
				 * 12-28-2012, 12-27-2012, 12-22-2012, 12-18-2012
				 */
				Collections.sort(transactionListOfMonth, new Comparator<Transaction>() {
					public int compare(Transaction m1, Transaction m2) {
						return m2.getDate().compareTo(m1.getDate());
					}
				});
				// Adding transactionList of month to transactionList of year
				transactionListOfyear.add(transactionListOfMonth);
			}
			// Adding transactionList of year to expenseDataList
			expenseDataList.add(transactionListOfyear);
		}
		eDbExpense.close();
	}

	/**
	 * Mirrors dataForExpense for incomes, except that it opens eDbIncome at the start as well as
	 * closing it at the end, so it needs no earlier open.
	 */
	private void dataForIncome() throws ParseException {
		// clear year, month and data lists of incomes
		monthListIncome.clear();
		incomeDataList.clear();
		yearListIncome.clear();

		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllYear();
		if (cur.moveToFirst()) {
			do {
				yearListIncome.add(Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("income_year"))));
			} while (cur.moveToNext());
		}
		cur.close();
		Collections.sort(yearListIncome);

		for (int i = 0; i < yearListIncome.size(); i++) {
			// crating monthList for each year and adding to global monthList
			ArrayList<Integer> tempMonthList = new ArrayList<Integer>();
			cur = eDbIncome.fetchAllMonth(yearListIncome.get(i));
			if (cur.moveToFirst()) {
				do {
					Integer month = Integer.parseInt(cur.getString(cur
							.getColumnIndexOrThrow("income_month")));
					// if tempMonthList does not already contain month then add
					// it.
					if (!tempMonthList.contains(month))
						tempMonthList.add(month);
				} while (cur.moveToNext());
			}
			Collections.sort(tempMonthList);
			monthListIncome.add(tempMonthList);
			cur.close();
		}

		// creating data list for all data for each month of every year
		for (int i = 0; i < yearListIncome.size(); i++) {
			// getting the year and corresponding monthList
			int year = yearListIncome.get(i);
			ArrayList<Integer> monthList = monthListIncome.get(i);
			ArrayList<ArrayList<Transaction>> transactionListOfyear = new ArrayList<ArrayList<Transaction>>();
			for (Integer month : monthList) {
				ArrayList<Transaction> transactionListOfMonth = new ArrayList<Transaction>();
				// Same unpadded-then-padded query pair as for expenses, so "4" and "04" months
				// merge.
				cur = eDbIncome.fetchMonthItem(month + "", year); // month = 1,
																  // 2, 3
				if (cur.moveToFirst()) {
					do {
						String[] dateItems = cur
								.getString(
										cur.getColumnIndexOrThrow("income_date"))
								.split("-"); // yyyy-MM-dd
						String date = new StringBuilder().append(dateItems[1])
								.append("-").append(dateItems[2]).append("-")
								.append(dateItems[0]).toString(); // MM-dd-yyyy
						Transaction income = new Transaction(
								cur.getInt(cur
										.getColumnIndexOrThrow("_id")),
								cur.getString(cur
										.getColumnIndexOrThrow("income_description")),
								cur.getString(cur
										.getColumnIndexOrThrow("income_category")),
								cur.getString(cur
										.getColumnIndexOrThrow("income_pay_mode")), 
								df.parse(date),
								cur.getDouble(cur
										.getColumnIndexOrThrow("income_cost")));
						// Any tag other than EXPENSE makes createAll add the amount to income.
						income.setTransactionType("INCOME");
						transactionListOfMonth.add(income);
					} while (cur.moveToNext());
				}
				cur.close();

				// To handle 01,02,03,...,09
				if (month < 10) {
					cur = eDbIncome.fetchMonthItem("0" + month, year); // month
																	   // = 01,
																	   // 02, 03,
																	   // ..., 09
					if (cur.moveToFirst()) {
						do {
							String[] dateItems = cur.getString(
									cur.getColumnIndexOrThrow("income_date"))
									.split("-");
							String date = new StringBuilder()
									.append(dateItems[1]).append("-")
									.append(dateItems[2]).append("-")
									.append(dateItems[0]).toString();
									Transaction income = new Transaction(
											cur.getInt(cur.getColumnIndexOrThrow("_id")),
											cur.getString(cur.getColumnIndexOrThrow("income_description")),
											cur.getString(cur.getColumnIndexOrThrow("income_category")),
											cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")),
											df.parse(date),
											cur.getDouble(cur.getColumnIndexOrThrow("income_cost")));
									income.setTransactionType("INCOME");
									transactionListOfMonth.add(income);
						} while (cur.moveToNext());
					}
				}
				cur.close();
				/*
				 * After fetching all items of one month for every month it is
				 * sorted in descending order based on the days in the month
				 * Ex: Sorted one month Data: 12-31-2012, 12-30-2012,
				 * 12-28-2012, 12-27-2012, 12-22-2012, 12-18-2012
				 */
				Collections.sort(transactionListOfMonth,new Comparator<Transaction>() {
					public int compare(Transaction m1, Transaction m2) {
						return m2.getDate().compareTo(m1.getDate());
					}
				});
				// Adding transactionList of month to transactionList of year
				transactionListOfyear.add(transactionListOfMonth);
			}
			// Adding transactionList of year to incomeDataList
			incomeDataList.add(transactionListOfyear);
		}
		eDbIncome.close();
	}
	
	/**
	 * Merges the expense and income lists by year and month without querying any database, so it
	 * only sees what the two earlier dataFor calls loaded.
	 */
	private void dataForAll() {
		// clearing year and monthLists for all items
		allDataList.clear();
		monthListAll.clear();
		yearListAll.clear();
		// adding all the elements of yearListExpense to yearListAll
		for (Integer year : yearListExpense) {
			yearListAll.add(year);
		}
		// adding the unique elements of yearListIncome to yearListAll
		for (Integer year : yearListIncome) {
			if (!yearListAll.contains(year))
				yearListAll.add(year);
		}
		Collections.sort(yearListAll);

		for (int i = 0; i < yearListAll.size(); i++) {
			ArrayList<Integer> monthListOfOneyear = new ArrayList<Integer>();
			Integer year = yearListAll.get(i);
			// indexOf maps the year back to its slot in the expense lists; it returns -1 when that
			// year has no expenses.
			int index = yearListExpense.indexOf(year);
			if (index != -1) {
				ArrayList<Integer> monthList = monthListExpense.get(index);
				for (Integer month : monthList)
					monthListOfOneyear.add(month);
			}
			index = yearListIncome.indexOf(year);
			if (index != -1) {
				ArrayList<Integer> monthList = monthListIncome.get(index);
				for (Integer month : monthList)
					// adding the unique elements of monthListIncome to monthListOfOneyear
					if (!monthListOfOneyear.contains(month))
						monthListOfOneyear.add(month);
			}
			// Months are merged as a union too: expense months [1, 3] and income months [2, 3]
			// give [1, 2, 3].
			Collections.sort(monthListOfOneyear);
			monthListAll.add(monthListOfOneyear);
		}

		// creating data list for all data for each month of every year
		for (int i = 0; i < monthListAll.size(); i++) {
			Integer year = yearListAll.get(i);
			ArrayList<Integer> monthListOfYear = monthListAll.get(i);
			ArrayList<ArrayList<Transaction>> allDataOfOneYear = new ArrayList<ArrayList<Transaction>>();
			for (Integer month : monthListOfYear) {
				ArrayList<Transaction> allDataOfOneMonth = new ArrayList<Transaction>();
				// index stays -1 unless both the year and the month exist in the expense lists, so
				// a missing combination adds nothing.
				int index = -1;
				int yearIndex = yearListExpense.indexOf(year);
				if (yearIndex != -1)
					index = monthListExpense.get(yearIndex).indexOf(month);
				if (index != -1) {
					ArrayList<ArrayList<Transaction>> expenseDataOfOneYear = expenseDataList.get(yearIndex);
					ArrayList<Transaction> expenseDataOfOneMonth = expenseDataOfOneYear.get(index);
					for (Transaction transaction : expenseDataOfOneMonth) {
						allDataOfOneMonth.add(transaction);
					}
				}
				index = -1;
				yearIndex = yearListIncome.indexOf(year);
				if (yearIndex != -1) {
					index = monthListIncome.get(yearIndex).indexOf(month);
				}
				if (index != -1) {
					ArrayList<ArrayList<Transaction>> incomeDataOfOneYear = incomeDataList.get(yearIndex);
					ArrayList<Transaction> incomeDataOfOneMonth = incomeDataOfOneYear.get(index);
					for (Transaction transaction : incomeDataOfOneMonth) {
						allDataOfOneMonth.add(transaction);
					}
				}
				// A month's expenses come first and then its incomes; the combined list is not
				// re-sorted by date.
				allDataOfOneYear.add(allDataOfOneMonth);
			}
			allDataList.add(allDataOfOneYear);
		}
	}

	// Handling sliding of view through scrolling
	private void handleSlider() {
		// getWidth returns 0 before layout, so the width is read in a Runnable posted to run after
		// the layout pass.
		sliderLayout.post(new Runnable() {

			@Override
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();
			}
		});
		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				switch (event.getAction()) {
				// Handling starting of touch
				case MotionEvent.ACTION_DOWN:
					break;
				// Handling moving touch
				case MotionEvent.ACTION_MOVE:
					// The handle moves only while touched is set, and its left edge is kept part_X
					// pixels left of the finger.
					if (slider.touched) {
						// maxX is the rightmost finger position that keeps the handle inside. With
						// width 300, handle 60 and part_X 20, maxX is 260: x of 100 places the
						// handle at 80 to 140, x of 10 pins it at 0 to 60, and x of 280 pins it at
						// 240 to 300.
						int maxX = (sliderLayoutWidth - (slider.getWidth() - slider.part_X));
						int l = 0;
						int r = 0;
						if (x >= slider.part_X && x <= maxX) {
							l = x - slider.part_X;
							r = slider.getWidth() + l;
							// move the slider
							slider.layout(l, 0, r, slider.getHeight());
						} else if (x < slider.part_X) { // left side
							l = 0;
							r = 0 + slider.getWidth();
							// move the slider
							slider.layout(l, 0, r, slider.getHeight());
						} else if (x > maxX) { // right side
							l = (sliderLayoutWidth - slider.getWidth());
							r = l + slider.getWidth();
							// move the slider
							slider.layout(l, 0, r, slider.getHeight());
						}
					}
					break;
				// Handling ending of touch
				case MotionEvent.ACTION_UP:
					if (slider.touched) {
						// On release, the finger's third of the bar picks the pane. With width
						// 300, x up to 100 shows income, 101 to 199 the combined pane, and 200 or
						// more expense.
						int index = viewFlipper.getDisplayedChild();
						// for income view
						if (x <= sliderLayoutWidth / 3) {
							displayIncome(index);
						}
						// for all view
						else if (x > sliderLayoutWidth / 3 && x < (sliderLayoutWidth / 3) * 2) {
							// centering the slider
							RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
							slider.setLayoutParams(slider_LP);
							sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);
							// Leaving child 1 slides the combined pane in from the right, and
							// leaving child 2 slides it in from the left. When child 0 is already
							// shown, only the slider is re-centered.
							if (index == 1) {
								viewFlipper.setInAnimation(MonthWiseList.this, R.anim.in_from_right);
								viewFlipper.setOutAnimation(MonthWiseList.this, R.anim.out_to_left);
								viewFlipper.setDisplayedChild(0);
							} else if (index == 2) {
								viewFlipper.setInAnimation(MonthWiseList.this, R.anim.in_from_left);
								viewFlipper.setOutAnimation(MonthWiseList.this, R.anim.out_to_right);
								viewFlipper.setDisplayedChild(0);
							}
						}
						// for expense view
						else if (x >= sliderLayoutWidth - (sliderLayoutWidth / 3)) {
							displayExpense(index);
						}
					}
					// Cleared on every release, so later moves are ignored until touched is set
					// again.
					slider.touched = false;
					break;
				default:
					break;
				}
				// Returning true consumes the event, so the layout keeps receiving the move and up
				// events of the gesture.
				return true;
			}
		});
	}

	// handling each item in list
	public void handleItemClick(View v) {
		// v must be a row built by the create methods, since the id and type are read from its
		// hidden text views.
		TextView id = (TextView) v.findViewById(R.id.rowId);
		TextView transactionTypeView = (TextView) v.findViewById(R.id.transactionType);
		transactionType = transactionTypeView.getText().toString();
		// intent for next Activity
		Intent i = new Intent(this, TransactionItemShow.class);
		i.putExtra("id", id.getText().toString());
		i.putExtra("TRANSACTION TYPE", transactionType);
		// A RESULT_OK reply to this request code makes onActivityResult reload everything.
		startActivityForResult(i, ACTIVITY_MONTH);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_MONTH && resultCode == RESULT_OK) {
			// The previous load closed the expense helper, so it is reopened before
			// handleProgressThread runs dataForExpense again.
			eDbExpense.open();
			// Refreshing the view after some changes are made in DB
			handleProgressThread();
		}
	}
	
	private String largeNum(double cost) {
		// Two fixed decimals and no grouping, so 1234.5 becomes "1234.50"; this local df hides the
		// date format field.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);
	}

	private String getMonthName(int index) {
		String monthName = "";
		// index is 1-based, so 1 gives January and 12 gives December; any value outside 1 to 12
		// yields an empty string.
		switch (index - 1) {
		case 0:
			monthName = "January";
			break;
		case 1:
			monthName = "February";
			break;
		case 2:
			monthName = "March";
			break;
		case 3:
			monthName = "April";
			break;
		case 4:
			monthName = "May";
			break;
		case 5:
			monthName = "June";
			break;
		case 6:
			monthName = "July";
			break;
		case 7:
			monthName = "August";
			break;
		case 8:
			monthName = "September";
			break;
		case 9:
			monthName = "October";
			break;
		case 10:
			monthName = "November";
			break;
		case 11:
			monthName = "December";
			break;
		default:
			break;
		}
		return monthName;
	}

	// changing MM-dd-yyyy to dd-MM-yyyy
	private String getDateString(String dateText) {
		// Expects the MM-dd-yyyy text produced by df.format.
		String[] date = (dateText).split("-"); // MM-dd-yyyy
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		// Any setting other than MM-dd-yyyy, compared ignoring case, swaps day and month:
		// "12-31-2012" becomes "31-12-2012".
		if (!date_format.equalsIgnoreCase("MM-dd-yyyy")) {
			// Swap only month and day fields
			return new StringBuilder().append(dateString).append("-").append(monthString).append("-").append(yearString).toString(); // dd-MM-yyyy
		}

		return dateText; // MM-dd-yyyy
	}

	// Handles click of Income and Expense button
	public void handleClick(View v) {
		// Getting the current view of ViewFlipper
		int index = viewFlipper.getDisplayedChild();
		// Only the income and expense buttons are handled here; the combined pane is reached
		// through the slider's middle third.
		switch (v.getId()) {
		// handling event of Income Button
		case R.id.incomeButton:
			displayIncome(index);
			break;
		// handling event of Expense Button
		case R.id.expenseButton:
			displayExpense(index);
			break;
		default:
			break;
		}
	}

	// Displaying Expense View
	private void displayExpense(int index) {
		// Snaps the slider to the right edge and shows the red bar. The animation and flip are
		// skipped when child 2 is already displayed, so repeated taps cause no extra transition.
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slider.setLayoutParams(slider_LP);
		sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);
		if (index != 2) {
			viewFlipper.setInAnimation(MonthWiseList.this, R.anim.in_from_right);
			viewFlipper.setOutAnimation(MonthWiseList.this, R.anim.out_to_left);
			// setting the viewFlipper to Expense View
			viewFlipper.setDisplayedChild(2);
		}
	}

	// Displaying Income View
	private void displayIncome(int index) {
		// Snaps the slider to the left edge and shows the green bar, flipping to child 1 only when
		// it is not already displayed.
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slider.setLayoutParams(slider_LP);
		sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);
		if (index != 1) {
			viewFlipper.setInAnimation(MonthWiseList.this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(MonthWiseList.this, R.anim.out_to_right);
			// setting the viewFlipper to Income View
			viewFlipper.setDisplayedChild(1);
		}
	}

	protected void onStop() {
		super.onStop();
		// The dialog is dismissed when the screen stops, so a load still running does not leave it
		// showing.
		progressDialog.dismiss();
	}
}

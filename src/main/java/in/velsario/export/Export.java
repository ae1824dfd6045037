/*
 * Exports stored expense and income transactions to a CSV file on external storage, and saves any
 * attached pictures as JPEG files in a folder beside it. export() first reads the user's date
 * format from the settings row. It then fills per-date transaction groups from the expense
 * database, the income database, or both merged by date, and hands the chosen groups to
 * writeToFile, which writes on a background thread. The date lists and group lists are instance
 * state shared by these steps, so each load clears them before refilling. Success or failure is
 * reported through ExportPopUp.
 */
package in.velsario.export;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import in.velsario.ExpenseManager.CustomProgressDialog;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.model.Transaction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Export {
	/**
	 * Mode values for export(); any other value loads nothing and leads to the no-data popup.
	 */
	public static final int ALL = 0;
	public static final int EXPENSE = 1;
	public static final int INCOME = 2;
	/**
	 * Timestamp pattern for the file name, with a dot rather than a colon between hour and minute.
	 */
	private static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH.mm";
	public static final String MY_INCOMES = "My Incomes";
	public static final String MY_EXPENSES = "My Expenses";
	public static final String ALL_TRANSACTIONS = "MyProExpense";

	// Instance
	private String pathOfSavedFile = "";
	/**
	 * The calling screen: it is the Context for the databases, strings and popups, and its time
	 * field receives the export timestamp.
	 */
	private ExportDatabase mContext;
	CustomProgressDialog dialog = null;
	/**
	 * date_format comes from the settings row with id 1 and is left unset if that row is missing;
	 * currency is read from the same row.
	 */
	private String date_format, currency;
	private DateFormat df;
	/****************************** All ExpenseTransactions *************************/
	ArrayList<String> dateListExpense = new ArrayList<String>();
	/**
	 * One inner list per expense date, built in reverse of the order of dateListExpense, so group
	 * k belongs to date size-1-k.
	 */
	ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();
	/****************************** All IncomeTransactions **************************/
	ArrayList<String> dateListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();
	/****************************** All Transactions ********************************/
	ArrayList<String> dateListAll = new ArrayList<String>();
	/**
	 * Merged groups, latest date first; each holds that date's expenses followed by its incomes.
	 */
	ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();

	/**
	 * A ParseException from a stored date is only printed, but it also skips the assignment of
	 * tempDataList, so the no-data popup is shown instead of a partial file.
	 */
	public void export(ExportDatabase context, int mode) {
		mContext = context;
		initDateFormatAndCurrency();
		// Pattern of the dates after they are reordered from their stored year-month-day form.
		df = new SimpleDateFormat("MM-dd-yyyy");
		ArrayList<ArrayList<Transaction>> tempDataList = new ArrayList<ArrayList<Transaction>>();
		tempDataList.clear();
		String filename = "";
		try {
			switch (mode) {
			case EXPENSE:
				dataForExpense();
				tempDataList = expenseDataList;
				filename = MY_EXPENSES;
				break;
			case INCOME:
				dataForIncome();
				tempDataList = incomeDataList;
				filename = MY_INCOMES;
				break;
			case ALL:
				dataForExpense();
				dataForIncome();
				dataForAll();
				tempDataList = allDataList;
				filename = ALL_TRANSACTIONS;
				break;

			default:
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// size() counts date groups, not transactions.
		if (tempDataList.size() > 0)
			writeToFile(tempDataList, filename);
		else {
			Intent i = new Intent(mContext, ExportPopUp.class);
			i.putExtra("changeBg", true);
			i.putExtra("title", mContext.getString(R.string.export_failed));
			i.putExtra("msg", mContext.getString(R.string.no_data_found));
			mContext.startActivity(i);
		}
	}

	/**
	 * Method used to get Date Format and Currency Symbol from SettingDB.
	 */
	private void initDateFormatAndCurrency() {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		// Reads the single settings row with id 1.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		if (cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		eDbExpense.close();
	}

	/**
	 * Fills dateListExpense with each stored expense date and expenseDataList with the
	 * transactions of each date, then rewrites the dates into MM-dd-yyyy.
	 */
	private void dataForExpense() throws ParseException {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchAllDate();
		dateListExpense.clear();
		expenseDataList.clear();
		if (cur.moveToFirst()) {
			do {
				dateListExpense.add(cur.getString(cur.getColumnIndexOrThrow("expense_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		Cursor cursor = null;
		// Walks the dates from last to first, so expenseDataList comes out reversed relative to
		// dateListExpense; dataForAll relies on this.
		for (int i = dateListExpense.size() - 1; i >= 0; i--) {
			cursor = eDbExpense.fetchDateItem(dateListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("expense_date"))
							.split("-");
					// Stored dates are year-month-day; the parts are reordered to month-day-year
					// so that df can parse them.
					String date = dateItems[1] + "-" + dateItems[2] + "-" + dateItems[0];
					Transaction expense = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor.getColumnIndexOrThrow("expense_description")), cursor
									.getString(cursor.getColumnIndexOrThrow("expense_category")), cursor
									.getString(cursor.getColumnIndexOrThrow("expense_pay_mode")), df.parse(date),
							cursor.getDouble(cursor.getColumnIndexOrThrow("expense_cost")));
					expense.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("expense_image")));
					expense.setTransactionType("Expense");
					tempList.add(expense);
				} while (cursor.moveToNext());
			}
			cursor.close();
			expenseDataList.add(tempList);
		}
		// The dates are reformatted in place only after all lookups, because fetchDateItem needs
		// them in their stored form.
		for (int i = 0; i < dateListExpense.size(); i++) {
			String[] dateItems = dateListExpense.get(i).split("-");
			String date = dateItems[1] + "-" + dateItems[2] + "-" + dateItems[0];
			dateListExpense.set(i, date);
		}
		eDbExpense.close();
	}

	/**
	 * Same steps as dataForExpense, on the income table and its income_ columns.
	 */
	private void dataForIncome() throws ParseException {
		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllDate();
		dateListIncome.clear();
		incomeDataList.clear();
		if (cur.moveToFirst()) {
			do {
				dateListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		Cursor cursor = null;
		for (int i = dateListIncome.size() - 1; i >= 0; i--) {
			cursor = eDbIncome.fetchDateItem(dateListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
					String date = dateItems[1] + "-" + dateItems[2] + "-" + dateItems[0];
					Transaction income = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor.getColumnIndexOrThrow("income_description")), cursor
									.getString(cursor.getColumnIndexOrThrow("income_category")), cursor
									.getString(cursor.getColumnIndexOrThrow("income_pay_mode")), df.parse(date),
							cursor.getDouble(cursor.getColumnIndexOrThrow("income_cost")));
					income.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("income_image")));
					income.setTransactionType("Income");
					tempList.add(income);
				} while (cursor.moveToNext());
			}
			cursor.close();
			incomeDataList.add(tempList);
		}
		for (int i = 0; i < dateListIncome.size(); i++) {
			String[] dateItems = dateListIncome.get(i).split("-");
			String date = dateItems[1] + "-" + dateItems[2] + "-" + dateItems[0];
			dateListIncome.set(i, date);
		}
		eDbIncome.close();
	}

	/**
	 * Needs dataForExpense and dataForIncome to have run first, because it reads their lists.
	 */
	private void dataForAll() {
		allDataList.clear();
		dateListAll.clear();
		for (String date : dateListExpense) {
			dateListAll.add(date);
		}
		for (String date : dateListIncome) {
			// Expense dates come first, and an income date is added only if it isn't already
			// there, so each date appears once.
			if (!dateListAll.contains(date))
				dateListAll.add(date);
		}
		ArrayList<Date> tempDateList = new ArrayList<Date>();
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		for (String date : dateListAll) {
			try {
				// A date that fails to parse is printed and dropped, so its transactions are left
				// out of the merged export.
				tempDateList.add(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(tempDateList, new Comparator<Date>() {
			@Override
			public int compare(Date m1, Date m2) {
				return m1.compareTo(m2);
			}
		});
		dateListAll.clear();
		for (Date date : tempDateList) {
			// indexOf below compares text, so a date finds its group only if this formatted text
			// equals the stored one, which needs zero-padded months and days.
			dateListAll.add(df.format(date));
		}
		// Going backwards through the ascending list makes allDataList start with the latest date.
		for (int i = dateListAll.size() - 1; i >= 0; i--) {
			String date = dateListAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			// The per-date data lists were filled in reverse order of their date lists
			int index = dateListExpense.indexOf(date);
			if (index != -1) {
				// For example, with three expense dates, the date at index 0 is taken from group
				// 2.
				ArrayList<Transaction> expense = expenseDataList.get(dateListExpense.size() - 1 - index);
				for (Transaction transaction : expense) {
					tempList.add(transaction);
				}
			}
			index = dateListIncome.indexOf(date);
			if (index != -1) {
				ArrayList<Transaction> income = incomeDataList.get(dateListIncome.size() - 1 - index);
				for (Transaction transaction : income) {
					tempList.add(transaction);
				}
			}
			allDataList.add(tempList);
		}
	}

	/**
	 * Shows a progress dialog and writes the CSV on a new thread, so export() returns before the
	 * file exists. The groups are written in list order, one line per transaction.
	 */
	private void writeToFile(final ArrayList<ArrayList<Transaction>> dataList, final String fileName) {
		dialog = new CustomProgressDialog(mContext, mContext.getString(R.string.exporting_database));
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				// Serial number for the SNo column, counting from 1 across every row of the file.
				int total = 1;
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
				try {
					File root = new File(Environment.getExternalStorageDirectory(), "/DEM_PRO_DATA");
					if (!root.isDirectory()) {
						root.mkdir();
					}
					// If the directory still can't be written, the failure popup is shown and
					// the progress dialog is dismissed.
					if (root.canWrite()) {
						// The timestamp is kept on the calling screen and also goes into the file
						// name, as in My Expenses(timestamp).csv.
						mContext.time = sdf.format(cal.getTime());
						final File pathOfile = new File(root, fileName + "(" + mContext.time + ").csv");
						final File dirOfImage = new File(root.getAbsolutePath() + "/DEM_IMAGES");
						if (!dirOfImage.isDirectory()) {
							dirOfImage.mkdir();
						}
						final String heading = "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type,Image";
						pathOfSavedFile = pathOfile.getAbsolutePath();
						FileWriter fstream = new FileWriter(pathOfile);
						BufferedWriter out = new BufferedWriter(fstream);
						out.write(heading);
						int count = 0;
						// i only counts the iterations; count walks the groups from index 0
						// upward.
						for (int i = dataList.size() - 1; i >= 0; i--) {
							DateFormat df1 = new SimpleDateFormat("MM-dd-yyyy");
							ArrayList<Transaction> transactionList = dataList.get(count);
							count++;
							// The counter restarts for every group, and the group's date is part
							// of the image name, so the second picture of a date is saved as dem2_
							// followed by that date.
							int imageCounter = 1;
							for (Transaction transaction : transactionList) {
								// Fields are joined with plain commas. The date appears in the
								// user's chosen order, and the Date Format column repeats that
								// setting on each row.
								String content = total + "," + getDateString(df1.format(transaction.getDate())) + ","
										+ date_format + "," + transaction.getCategory() + "," + transaction.getDescription() + ","
										+ largeNum(transaction.getPrice()) + "," + transaction.getPaymentMode() + ","
										+ transaction.getTransactionType();
								Bitmap mImageBitmap = getImageBitmap_From_ByteArray(transaction.getImage());
								String imageName = "No Image";
								if (mImageBitmap != null) {
									imageName = "/dem" + imageCounter + "_" + getDateString(df1.format(transaction.getDate())) + ".jpeg";
									mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(dirOfImage
											+ imageName));
									imageCounter++;
								}
								// The Image column holds the absolute path of the saved picture,
								// or No Image.
								if (imageName.equalsIgnoreCase("No Image"))
									content = content + "," + imageName;
								else
									content = content + "," + dirOfImage.getAbsolutePath() + imageName;
								out.write("\n" + content);
								total++;
							}
						}
						out.close();
						fstream.close();
						Intent i = new Intent(mContext, ExportPopUp.class);
						i.putExtra("changeBg", false);
						i.putExtra("title", mContext.getString(R.string.successfully_exported));
						i.putExtra("msg", mContext.getString(R.string.export_msg_pass) + " " + pathOfSavedFile + "\n\n"
								+ mContext.getString(R.string.send_mail));
						dialog.dismiss();
						// Request code 333; ExportPopUp returns RESULT_OK when the user presses
						// its main button on a success popup.
						mContext.startActivityForResult(i, 333);
						return;
					}
					throw new java.io.IOException("Storage not writable");
				} catch (Exception e) {
					Intent i = new Intent(mContext, ExportPopUp.class);
					i.putExtra("changeBg", true);
					i.putExtra("title", mContext.getString(R.string.export_failed));
					i.putExtra("msg", mContext.getString(R.string.export_msg_fail));
					dialog.dismiss();
					mContext.startActivity(i);
				}
			}
		}.start();
	}

	/**
	 * It returns the date according to the date format mode.
	 */
	private String getDateString(String dateText) {
		// The input is MM-dd-yyyy text. Any setting other than MM-dd-yyyy, compared ignoring case,
		// swaps the first two parts, so the output is dd-MM-yyyy.
		String[] date = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		if (!date_format.equalsIgnoreCase("MM-dd-yyyy"))
			dateText = dateString + "-" + monthString + "-" + yearString;
		return dateText;
	}

	/**
	 * Method getting BitmapImage From ByteArray.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] item_image) {
		if (item_image == null)
			return null;
		// decodeByteArray returns null for bytes that aren't a decodable image, and the writer
		// then records that row as No Image.
		return BitmapFactory.decodeByteArray(item_image, 0, item_image.length);
	}

	/**
	 * Method used to format amount after decimal point to 2 decimal places.
	 */
	private String largeNum(double cost) {
		// Always two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00". The
		// separator is always a dot.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(cost);
	}
}

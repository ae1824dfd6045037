/*
 * Builds a CSV backup of every expense and income record, plus JPEG copies of any attached images,
 * on external storage. export reads the date-format and currency settings, loads expenses and
 * incomes grouped by day, merges the two into one list of days ordered newest first, and then
 * writes the file. The three loading steps share the date and group lists held in fields and must
 * run in the order export uses, because the merge reads lists that the first two steps have
 * already reordered and converted.
 */
package in.velsario.export;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import in.velsario.ExpenseManager.CustomProgressDialog;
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

public class Export_for_backup {

	private String pathOfSavedFile = "";
	private Context mContext;
	/**
	 * Read from settings row 1; date_format picks the day/month order of the CSV Date column and
	 * currency is attached to every amount.
	 */
	private String date_format, currency;
	/**
	 * Pattern MM-dd-yyyy; it must be set before the loaders run, because they parse each row's
	 * date with it.
	 */
	private DateFormat df;
	private static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH.mm";
	CustomProgressDialog dialog = null;

	/**
	 * Holds stored yyyy-MM-dd strings while expenses are loaded and MM-dd-yyyy strings afterwards;
	 * expenseDataList position k belongs to date position size-1-k.
	 */
	ArrayList<String> dateListExpense = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();

	ArrayList<String> dateListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();

	/**
	 * After dataForAll, allDataList.get(k) holds the transactions for dateListAll.get(size-1-k),
	 * so the first group is the latest day.
	 */
	ArrayList<String> dateListAll = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();

	public void export(Context context) {
		mContext = context;
		initDateFormatAndCurrency();
		df = new SimpleDateFormat("MM-dd-yyyy");
		try {
			// A ParseException in any loader skips the steps after it.
			dataForExpense();
			dataForIncome();
			dataForAll();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only called when at least one day was merged.
		if (allDataList.size() > 0)
			writeToFile();
	}

	private void initDateFormatAndCurrency() {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		// Both settings stay null if row 1 is missing.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		if (cur.moveToFirst()) {
			date_format = cur.getString(cur
					.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur
					.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		eDbExpense.close();
	}

	private void dataForExpense() throws ParseException {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		// The day list is read first and each day's rows are fetched separately below.
		Cursor cur = eDbExpense.fetchAllDate();
		dateListExpense.clear();
		expenseDataList.clear();
		if (cur.moveToFirst()) {
			do {
				dateListExpense.add(cur.getString(cur
						.getColumnIndexOrThrow("expense_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		// grouped in reverse order of the date list
		for (int i = dateListExpense.size() - 1; i >= 0; i--) {
			// The lookup uses the date still in stored form, which is why the list is converted
			// only after this loop.
			Cursor cursor = eDbExpense.fetchDateItem(dateListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					// stored as yyyy-MM-dd, reordered to MM-dd-yyyy
					String[] dateItems = cursor.getString(
							cursor.getColumnIndexOrThrow("expense_date"))
							.split("-");
					String date = dateItems[1] + "-" + dateItems[2] + "-"
							+ dateItems[0];
					Transaction expense = new Transaction(
							cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_description")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_category")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_pay_mode")),
							df.parse(date), cursor.getDouble(cursor
									.getColumnIndexOrThrow("expense_cost")));

					expense.setImage(cursor.getBlob(cursor
							.getColumnIndexOrThrow("expense_image")));

					expense.setTransactionType("Expense");

					tempList.add(expense);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Filled from the last date back, so with three dates the groups for positions 2, 1
			// and 0 land at list positions 0, 1 and 2.
			expenseDataList.add(tempList);
		}

		// Converts each stored date into the MM-dd-yyyy text that dataForAll compares with the
		// income dates.
		for (int i = 0; i < dateListExpense.size(); i++) {
			String[] dateItems = dateListExpense.get(i).split("-");
			String date = dateItems[1] + "-" + dateItems[2] + "-"
					+ dateItems[0];
			dateListExpense.set(i, date);
		}
		eDbExpense.close();
	}

	private void dataForIncome() throws ParseException {
		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllDate();
		dateListIncome.clear();
		incomeDataList.clear();
		if (cur.moveToFirst()) {
			do {
				dateListIncome.add(cur.getString(cur
						.getColumnIndexOrThrow("income_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		// grouped in reverse order of the date list
		for (int i = dateListIncome.size() - 1; i >= 0; i--) {
			// Same structure as the expense loader, reading the income_ columns and tagging rows
			// "Income".
			Cursor cursor = eDbIncome.fetchDateItem(dateListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					// stored as yyyy-MM-dd, reordered to MM-dd-yyyy
					String[] dateItems = cursor.getString(
							cursor.getColumnIndexOrThrow("income_date"))
							.split("-");
					String date = dateItems[1] + "-" + dateItems[2] + "-"
							+ dateItems[0];
					Transaction income = new Transaction(
							cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_description")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_category")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_pay_mode")),
							df.parse(date), cursor.getDouble(cursor
									.getColumnIndexOrThrow("income_cost")));

					income.setImage(cursor.getBlob(cursor
							.getColumnIndexOrThrow("income_image")));

					income.setTransactionType("Income");
					tempList.add(income);
				} while (cursor.moveToNext());
			}
			cursor.close();
			incomeDataList.add(tempList);
		}
		// Income dates are converted the same way so both lists can be matched by plain string
		// equality.
		for (int i = 0; i < dateListIncome.size(); i++) {
			String[] dateItems = dateListIncome.get(i).split("-");
			String date = dateItems[1] + "-" + dateItems[2] + "-"
					+ dateItems[0];
			dateListIncome.set(i, date);
		}
		eDbIncome.close();
	}

	/**
	 * Merges both day lists into one sorted list of days and builds one combined group per day.
	 */
	private void dataForAll() {
		allDataList.clear();
		dateListAll.clear();
		for (String date : dateListExpense) {
			dateListAll.add(date);
		}

		// Expense dates go in first, then only the income dates not already present, so a day that
		// has both kinds appears once.
		for (String date : dateListIncome) {
			if (!dateListAll.contains(date)) {
				dateListAll.add(date);
			}
		}

		ArrayList<Date> tempDateList = new ArrayList<Date>();
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy"); // this is column
															// date(already in
															// this format)
		for (String date : dateListAll) {
			try {
				// A date that fails to parse is printed and dropped from the merged list.
				tempDateList.add(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Sorts oldest first; the group loop below then walks it backwards.
		Collections.sort(tempDateList, new Comparator<Date>() {
			@Override
			public int compare(Date m1, Date m2) {
				return m1.compareTo(m2);
			}
		});

		dateListAll.clear();
		for (Date date : tempDateList) {
			dateListAll.add(df.format(date));
		}

		for (int i = dateListAll.size() - 1; i >= 0; i--) {
			String date = dateListAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			// Maps a merged date back to its group through the reversed index described above; a
			// date with no expenses gives -1 and is skipped.
			int index = dateListExpense.indexOf(date);
			if (index != -1) {
				// data lists were filled in reverse order of their date lists
				ArrayList<Transaction> expense = expenseDataList
						.get(dateListExpense.size() - 1 - index);
				for (Transaction transaction : expense) {
					tempList.add(transaction);
				}
			}
			index = dateListIncome.indexOf(date);
			if (index != -1) {
				ArrayList<Transaction> income = incomeDataList
						.get(dateListIncome.size() - 1 - index);
				for (Transaction transaction : income) {
					tempList.add(transaction);
				}
			}
			// In each day group the expenses come first, then the incomes.
			allDataList.add(tempList);
		}
	}

	private void writeToFile() {
        // The file is written on a separate thread, so export returns before the CSV exists. Any
        // exception inside is printed and leaves a partial or missing file.
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                // Serial number for the SNo column, counting across all days from 1.
                int total = 1;
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                try
                {
                	Log.e("come ","come to autobackup");
                    File root = Environment.getExternalStorageDirectory();
                    // If external storage is not writable, nothing is written and no error is
                    // reported.
                    if (root.canWrite()) {
                        File pathOfile = new File(Environment.getExternalStorageDirectory()
                        		.toString()+"/DEM_PRO_AUTOBACKUP");

                        File dbfile = new File(pathOfile +
                                "/Dem_pro_AutoBackup.csv");
                        if (!pathOfile.isDirectory()) {
                            pathOfile.mkdir();
                        }

                        File dirOfImage = new File(root.getAbsolutePath()
                                + "/DEM_IMAGES");
                        if (!dirOfImage.isDirectory()) {
                            dirOfImage.mkdir();
                        }

                        String heading = "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type,Image";

                        // FileWriter truncates any earlier backup, so each run replaces the whole
                        // CSV.
                        FileWriter fstream = new FileWriter(dbfile);
                        BufferedWriter out = new BufferedWriter(fstream);
                        out.write(heading);
                        int count = 0;
                        // i only sets how many groups are read; count walks allDataList from 0,
                        // newest day first, and both lists have the same size.
                        for (int i = dateListAll.size() - 1; i >= 0; i--) {

                            DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                            ArrayList<Transaction> transactionList = allDataList
                                    .get(count);
                            count++;
                            // Reset for each day, so image names only need to be unique within a
                            // day, for example dem1_ and dem2_ followed by the same day string.
                            int imageCounter = 1;
                            for (Transaction transaction : transactionList) {
                                String content = "";
                                // Columns follow the heading: the serial, the day in the user's
                                // order, the raw date_format setting, then category, description,
                                // amount with currency, payment mode and type, written as-is
                                // without quoting.
                                content += total + ","
                                        + getDateString(df.format(transaction
                                        .getDate())) + "," + date_format
                                        + "," + transaction.getCategory() + ","
                                        + transaction.getDescription() + ","
                                        + getTotalText(largeNum(transaction.getPrice()))
                                        + "," + transaction.getPaymentMode()
                                        + "," + transaction.getTransactionType();

                                Bitmap mImageBitmap = getImageBitmap_From_ByteArray(transaction
                                        .getImage());
                                String imageName = "No Image";
                                // A null image blob or one that does not decode both give "No
                                // Image".
                                if (mImageBitmap != null) {

                                    imageName = "/dem" + imageCounter + "_"
                                            + getDateString(df.format(transaction.getDate()))
                                            + ".jpeg";
                                    // imageName starts with "/", so appending it to the directory
                                    // path forms the file path; a file with the same name is
                                    // overwritten.
                                    FileOutputStream imageStream = new FileOutputStream(dirOfImage
                                            + imageName);
                                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG,
                                            100,
                                            imageStream);
                                    imageStream.close();
                                    imageCounter++;
                                }
                                if (imageName.equalsIgnoreCase("No Image"))
                                    content += ("," + imageName);
                                else
                                    content += ("," + dirOfImage.getAbsolutePath() + imageName);
                                // The heading is written without a line break and each row starts
                                // with one, so the file ends without a trailing newline.
                                out.write("\n" + content);
                                total++;
                            }
                        }

                        out.close();
                        fstream.close();

                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

	/**
	 * Takes an MM-dd-yyyy string; any setting other than MM-dd-yyyy (case ignored) swaps the first
	 * two fields, turning MM-dd-yyyy into dd-MM-yyyy.
	 */
	private String getDateString(String format) {
		String[] date = format.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		if (!date_format.equalsIgnoreCase("MM-dd-yyyy")) {
			return dateString + "-" + monthString + "-" + yearString;
		} else {
			return format;
		}
	}

	/**
	 * Any other currency value goes before the amount, separated by a space.
	 */
	private String getTotalText(String totalTransaction) {
		String total;
		// these currency symbols are written after the amount
		if (currency.equalsIgnoreCase("\u00e2\u201a\u00a8")
				|| currency.equalsIgnoreCase("\u00e2\u201a\u00ae")
				|| currency.equalsIgnoreCase("\u00e2\u201a\u00ad")
				|| currency.equalsIgnoreCase("\u00e2\u201a\u00ab")) {
			total = totalTransaction + " " + currency;
		} else {
			total = currency + " " + totalTransaction;
		}
		return total;
	}

	/**
	 * Always two decimals, with a dot separator and no grouping whatever the device locale, so
	 * 1234.5 becomes "1234.50".
	 */
	private String largeNum(double cost) {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(cost);
	}

	/**
	 * Decodes the stored blob; a null blob gives null without calling BitmapFactory, and
	 * decodeByteArray also returns null for bytes it cannot decode.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] image) {
		if (image == null) {
			return null;
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,
					image.length);
			return bitmap;
		}
	}

}

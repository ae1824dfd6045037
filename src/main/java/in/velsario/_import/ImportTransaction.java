/*
 * Lists CSV backup files from three external-storage locations in two on-screen sections, then
 * imports a tapped file's rows into the expense and income databases. onCreate builds the screen
 * through updateList, and handleItemClick reads the tapped row's file name into nameOfile and
 * calls readFile. readFile opens both databases, shows a progress dialog and reads the header
 * line, which picks one of two row parsers run on a background thread; any other header shows the
 * ExportPopUp failure screen. The reader, current line, date format and database handles are
 * fields shared between readFile and the worker thread.
 */
package in.velsario._import;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.CustomProgressDialog;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.export.ExportPopUp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ImportTransaction extends Activity {
	private LinearLayout layoutimport;
	/**
	 * User-made backups are listed from this folder, the auto-backup folder below and the storage
	 * root itself.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()
			.toString() + "/" + "DEM_PRO_DATA";
	private final String FILE_PATH1 = Environment.getExternalStorageDirectory()
			.toString() + "/" + "DEM_PRO_AUTOBACKUP";
	private final String FILE_PATH2 = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * Names from FILE_PATH and the storage root go into csvFiles, and names from the auto-backup
	 * folder go into csvFiles1.
	 */
	private List<String> csvFiles = new ArrayList<String>();
	private List<String> csvFiles1 = new ArrayList<String>();

	private DataInputStream in_2;
	private BufferedReader br;
	private String strLine;
	private ExpenseDb eDbExpense;
	private IncomeDb edbIncome;
	private String nameOfile;
	CustomProgressDialog dialog;
	private DateFormat df;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.importlist);
		layoutimport = (LinearLayout) findViewById(R.id.viewAll);
		updateList();

	}

	public void updateList() {

		/** Layout for user inserted files **/

		File fDir = new File(FILE_PATH);
		// listFiles returns null for a path that is not a directory, so the folder is checked
		// before it is listed.
		if (fDir.isDirectory()) {

			if (fDir.listFiles(new CSVFilter()).length > 0) {
				for (File file : fDir.listFiles(new CSVFilter())) {
					csvFiles.add(file.getName());
				}

			}
		}

		File fDir2 = new File(FILE_PATH2);

		File[] rootFiles = fDir2.listFiles(new CSVFilter());
		// The storage root is not checked with isDirectory, so a null listing is tested for
		// directly.
		if (rootFiles != null && rootFiles.length > 0) {
			for (File file : rootFiles) {
				csvFiles.add(file.getName());
			}

		}

		LinearLayout l1 = (LinearLayout) getLayoutInflater().inflate(
				R.layout.import_list_row, null);
		TextView headerTitle = (TextView) l1
				.findViewById(R.id.list_header_title);
		headerTitle.setText("User Generated Backup");
		LinearLayout layout = (LinearLayout) l1
				.findViewById(R.id.linearLayout);
		// Clears any children the row template was inflated with, so only the file items added
		// below appear.
		layout.removeAllViews();
		for (int i = 0; i < csvFiles.size(); i++) {

			RelativeLayout inflate = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.import_item, null);
			layout.addView(inflate);

			TextView textView1 = (TextView) inflate.findViewById(R.id.text1);
			// The displayed name is the only link to the file: handleItemClick reads this same
			// text back to decide what to open.
			textView1.setText(csvFiles.get(i));

		}
		layoutimport.addView(l1);

		/** Layout for system created files **/

		File fDir1 = new File(FILE_PATH1);

		if (fDir1.isDirectory()) {
			if (fDir1.listFiles(new CSVFilter()).length > 0) {
				for (File file : fDir1.listFiles(new CSVFilter())) {
					csvFiles1.add(file.getName());
				}

			}
		}

		l1 = (LinearLayout) getLayoutInflater().inflate(R.layout.import_list_row,
				null);
		headerTitle = (TextView) l1.findViewById(R.id.list_header_title);
		headerTitle.setText("System Generated Backup");
		layout = (LinearLayout) l1.findViewById(R.id.linearLayout);
		layout.removeAllViews();
		for (int i = 0; i < csvFiles1.size(); i++) {
			RelativeLayout inflate = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.import_item, null);
			layout.addView(inflate);

			TextView textView1 = (TextView) inflate.findViewById(R.id.text1);
			textView1.setText(csvFiles1.get(i));

		}
		layoutimport.addView(l1);

	}

	public void handleItemClick(View view) {

		TextView textView = (TextView) view.findViewById(R.id.text1);
		// The cast assumes the view's text is a String, which holds for the plain names set in
		// updateList.
		nameOfile = (String) textView.getText();
		Log.e("name", nameOfile);

		readFile();
	}

	public void readFile() {

		eDbExpense = new ExpenseDb(this);
		edbIncome = new IncomeDb(this);
		eDbExpense.open();
		edbIncome.open();
		dialog = new CustomProgressDialog(
				this, getString(R.string.importing_database));
		dialog.show();
		try {

			FileInputStream fstream = null;
			// Only the exact name "Dem_pro_AutoBackup.csv" is opened from the auto-backup folder;
			// any other name is tried in FILE_PATH and, on FileNotFoundException, in the storage
			// root, for example a "mydata.csv" that exists only in the root.
			if (nameOfile.equals("Dem_pro_AutoBackup.csv")) {
				fstream = new FileInputStream(FILE_PATH1 + "/" + nameOfile);
			} else {

				try {
					fstream = new FileInputStream(FILE_PATH + "/" + nameOfile);
				} catch (FileNotFoundException e) {
					fstream = new FileInputStream(FILE_PATH2 + "/" + nameOfile);
				}
			}
			// Get the object of DataInputStream
			in_2 = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in_2));
			strLine = br.readLine();
			// An empty file closes both databases and throws, so the outer catch shows the failure
			// popup.
			if (strLine == null) {
				edbIncome.close();
				eDbExpense.close();
				throw new Exception();
			}

			
			String oldExportPattern = "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type,Image";
			// The new-format header begins with a byte order mark, so the file's first line must
			// still carry that character as read here.
			String newExportPattern = "\ufeffexpense_description,expense_cost,expense_date,expense_category,expense_day,expense_month,expense_year,expense_month_name,expense_month_year,expense_date_format,expense_pay_mode";

			// The test is contains(strLine), so a first line that is any substring of the pattern
			// selects this parser, an exact header included.
			if (oldExportPattern.contains(strLine)) {
				// readFile returns as soon as the thread starts; the thread alone dismisses the
				// dialog and closes the databases.
				new Thread() {
					public void run() {

						try {
							while ((strLine = br.readLine()) != null) {

								// Old-format columns: 1 date, 2 that date's pattern, 3 category, 4
								// description, 5 cost, 6 payment mode, 7 transaction type.
								String[] exp = strLine.split(",");

								df = new SimpleDateFormat(exp[2]);

								// Slashes become dashes and the date is reformatted through the
								// row's own pattern, for example "05/03/2020" with "dd-MM-yyyy"
								// gives "05-03-2020"; a parse failure here ends the whole import.
								if (exp[1].contains("/")) {
									String date2 = exp[1].replace("/", "-");
									try {
										String date3 = df.format(df
												.parse(date2));
										exp[1] = date3;
									} catch (Exception e) {
										e.printStackTrace();
										edbIncome.close();
										eDbExpense.close();
										throw new Exception();
									}
								}

								// getDateString returns month-day-year order, so "05-03-2020" with
								// format "dd-mm-yyyy" becomes "03-05-2020", giving day 05 and
								// month 03.
								String dt = getDateString(exp[1], exp[2]);
								String newDateFormat = "MM-dd-yyyy";

								String[] exp_date = dt.split("-");
								String day = exp_date[1];
								String month = exp_date[0];
								String year = exp_date[2];

								String month_name = getMonthName(Integer
										.parseInt(month));

								String category = exp[3];

								String desc = exp[4];

								String cost = "";
								// A leading non-digit such as a currency sign is dropped, so "$12"
								// stores "12"; an empty cost field throws and ends the import.
								if (Character.isDigit(exp[5].charAt(0))) {
									cost = exp[5];
								} else {
									cost = exp[5].substring(1);
								}

								String payment_mode = exp[6];

								String transaction_type = exp[7];

								String newFormat = "yyyy-MM-dd";
								DateFormat outputFormat = new SimpleDateFormat(newFormat);
								// Normalizes to yyyy-MM-dd, so year 2020, month 03, day 05 gives
								// "2020-03-05".
								String dt2 = outputFormat.format(outputFormat.parse(year + "-"
										+ month + "-" + day));
								
								// Rows whose type is neither Expense nor Income are skipped.
								if (transaction_type
										.equalsIgnoreCase("Expense")) {
									saveToExpenseDatabase(desc, cost, dt2,
											category, day, month, year,
											month_name, month_name + "-" + year, newDateFormat, payment_mode);
								} else if (transaction_type
										.equalsIgnoreCase("Income")) {
									saveToIncomeDatabase(desc, cost, dt2,
											category, day, month, year,
											month_name, month_name + "-" + year, newDateFormat, payment_mode);
								}

							}
							edbIncome.close();
							eDbExpense.close();

							dialog.dismiss();
						} catch (Exception e) {
							dialog.dismiss();

							edbIncome.close();
							eDbExpense.close();
							e.printStackTrace();
						}
						// A failure closing the stream shows the same failure popup as a bad
						// header.
						try {
							in_2.close();
						} catch (IOException e) {
							Intent intent = new Intent(ImportTransaction.this,
									ExportPopUp.class);
							intent.putExtra("changeBg", true);
							intent.putExtra("title",
									getString(R.string.import_failed));
							intent.putExtra("msg",
									getString(R.string.export_msg_fail));
							dialog.dismiss();

							startActivity(intent);
							edbIncome.close();
							eDbExpense.close();
							e.printStackTrace();
						}

					}
				}.start();

			} else if (newExportPattern.contains(strLine)) {

				new Thread() {
					int count = 0;
					public void run() {

						try {
							String prevDateFormat=null;
							while ((strLine = br.readLine()) != null) {
								
								// New-format columns: 0 description, 1 cost, 2 date, 3 category, 4
								// day, 5 month, 6 year, 7 month name, 9 date format, 10 payment
								// mode; column 8 is rebuilt below.
								String[] exp = strLine.split(",");
								// Extra columns come from commas in the description; join them back with "~"
								if (exp.length > 11) {
									// With 13 fields removeSize is 2: exp[0] becomes
									// field0~field1~field2, then exp[1] to exp[10] take fields 3
									// to 12; later slots are left as they were and never read.
									int removeSize = exp.length - 11;
									for (int i = 0; i <= removeSize; i++) {
										if (i == removeSize) {
											exp[0] += exp[i];
										} else if (i == 0) {
											exp[0] = exp[i] + "~";
										} else {
											exp[0] += exp[i] + "~";
										}
									}

									for (int ii = 1; ii < exp.length
											- removeSize; ii++) {
										exp[ii] = exp[ii + removeSize];
									}

								}

								// Date format of the first row is used to parse all dates
								if(prevDateFormat==null){
								prevDateFormat = exp[9];
								// Later rows still use their own column 9 in getDateString; only
								// the slash reformatting uses this first pattern.
								df = new SimpleDateFormat(prevDateFormat);
								}
								if (exp[2].contains("/")) {
									exp[2] = exp[2].replace("/", "-");
									try {
										exp[2] = df.format(df
												.parse(exp[2]));
									} catch (Exception e) {
										// Unlike the old format, a parse failure here keeps the
										// dashed date and carries on with the row.
										e.printStackTrace();
									}
								}

								String format1 = exp[9];
								String dt = getDateString(exp[2], format1);
								String newDateFormat = "MM-dd-yyyy";

								String[] exp_date = dt.split("-");
								String day = exp_date[1];
								
								String month = exp_date[0];
								
								String year = exp_date[2];
								
								String newFormat = "yyyy-MM-dd";
								DateFormat outputFormat = new SimpleDateFormat(newFormat);
								String dt2 = outputFormat.format(outputFormat.parse(year + "-"
										+ month + "-" + day));

								// Built from the month-name and year columns, for example
								// "March-2020", in place of the file's column 8.
								String expense_month_year = exp[7] + "-"
										+ exp[6];
								// Every new-format row goes to the expense table; the income
								// database is opened but not written on this path.
								eDbExpense.createExpense(exp[0], exp[1], dt2,
										exp[3], exp[4], exp[5], exp[6], exp[7],
										expense_month_year, newDateFormat,
										exp[10], null);

							}
							edbIncome.close();
							eDbExpense.close();

							dialog.dismiss();
						} catch (Exception e) {
							dialog.dismiss();

							edbIncome.close();
							eDbExpense.close();
							e.printStackTrace();
						}

						try {
							in_2.close();
						} catch (IOException e) {

							Intent intent = new Intent(ImportTransaction.this,
									ExportPopUp.class);
							intent.putExtra("changeBg", true);
							intent.putExtra("title",
									getString(R.string.import_failed));
							intent.putExtra("msg",
									getString(R.string.export_msg_fail));
							dialog.dismiss();
							startActivity(intent);
							edbIncome.close();
							eDbExpense.close();
							e.printStackTrace();
						}

					}
				}.start();

			} else {

				// The header matched neither format, so the popup is shown and the streams and
				// databases are closed on the UI thread.
				Intent intent = new Intent(this, ExportPopUp.class);
				intent.putExtra("changeBg", true);
				intent.putExtra("title", getString(R.string.import_failed));
				intent.putExtra("msg", getString(R.string.export_msg_fail));
				dialog.dismiss();
				startActivity(intent);
				fstream.close();
				in_2.close();
				edbIncome.close();
				eDbExpense.close();
			}

		} catch (Exception e) {

			// Reached for a file missing from both folders, an empty file or a failure before the
			// thread starts.
			Intent intent = new Intent(this, ExportPopUp.class);
			intent.putExtra("changeBg", true);
			intent.putExtra("title", getString(R.string.import_failed));
			intent.putExtra("msg", getString(R.string.export_msg_fail));
			dialog.dismiss();

			startActivity(intent);

		}

	}

	/**
	 * Only a format equal to "dd-mm-yyyy", ignoring case, swaps the first two parts; any other
	 * format returns the date unchanged. A date with fewer than three dash-separated parts throws.
	 */
	private String getDateString(String date, String date_format) {

		String exp_date[] = date.split("-");
		String dt = exp_date[0], month = exp_date[1], year = exp_date[2];
		if (date_format.equalsIgnoreCase("dd-mm-yyyy")) {
			return month + "-" + dt + "-" + year;

		} else {
			return date;
		}

	}

	private void saveToExpenseDatabase(String desc, String cost, String dt2,
			String category, String day, String month, String year,
			String month_name, String yearMonth, String format,
			String payment_mode) {
		// Passes null as the last createExpense argument for every imported expense.
		eDbExpense.createExpense(desc, cost, dt2, category, day, month, year,
				month_name, yearMonth, format, payment_mode, null);
	}

	private void saveToIncomeDatabase(String desc, String cost, String dt2,
			String category, String day, String month, String year,
			String month_name, String yearMonth, String format, String payment_mode) {
		// Passes null as the last createIncome argument for every imported income.
		edbIncome.createIncome(desc, cost, dt2, category, day, month, year,
				month_name, yearMonth, format, payment_mode, null);
	}

	private String getMonthName(int intMonth) {

		String monthName = "";

		// Maps 1 to January through 12 to December; any other number returns an empty string.
		switch (intMonth - 1) {
		case 0: {
			monthName = "January";
			break;
		}
		case 1: {
			monthName = "February";
			break;
		}
		case 2: {
			monthName = "March";
			break;
		}
		case 3: {
			monthName = "April";
			break;
		}
		case 4: {
			monthName = "May";
			break;
		}
		case 5: {
			monthName = "June";
			break;
		}
		case 6: {
			monthName = "July";
			break;
		}
		case 7: {
			monthName = "August";
			break;
		}
		case 8: {
			monthName = "September";
			break;
		}
		case 9: {
			monthName = "October";
			break;
		}
		case 10: {
			monthName = "November";
			break;
		}
		case 11: {
			monthName = "December";
			break;
		}

		}

		return monthName;

	}
}

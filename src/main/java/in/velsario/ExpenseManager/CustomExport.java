/*
 * Collects a date range, category and payment-mode selections and two export checkboxes, then
 * hands them to CustomExportData to write an export. onCreate wires two buttons that open
 * CategoryList and PaymentList for a result, reads the stored date format, sets both dates to
 * today and builds the category and payment label lists. onActivityResult stores the returned 0/1
 * flag arrays in arr and arrpayment, whose indices line up with those label lists. A result with
 * code EXPORT_POP_UP_CUSTOM triggers sendEmail when it is OK, and the screen finishes either way.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.export.CustomExportData;
import com.obbenix.upgradefromdemfree.model.Category;
import in.velsario.model.PaymentMode;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomExport extends Activity {

	public static final int EXPORT_POP_UP_CUSTOM = 333;
	/**
	 * sendEmail builds the attachment file name from this value, as in MyProExpense(<time>).xls.
	 */
	public String time;
	private EditText dateFromEditText;
	private EditText dateToEditText;
	/**
	 * From date as last picked; the month is zero-based, as Calendar and DatePicker use it.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;

	/**
	 * To date, kept the same way as the From fields.
	 */
	private int mYear2;
	private int mMonth2;
	private int mDay2;

	private static final int DATE_FROM_DIALOG_ID = 11;
	private static final int DATE_TO_DIALOG_ID = 12;
	private ArrayList<String> paymentModeItems = new ArrayList<String>();
	/**
	 * Built-in payment modes, placed at indices 1 to 4 of paymentModeItems, after "Select All" and
	 * before stored modes.
	 */
	private final String[] items = { "Cash", "Check", "Debit Card",
			"Credit Card" };

	private ArrayList<String> category = new ArrayList<String>();
	private ArrayList<String> selectedcategories = new ArrayList<String>();
	private ArrayList<String> selectedmodes = new ArrayList<String>();
	private String date_format;
	private String dateFrom;
	private String dateTo;
	private Button payModeButton;
	private Button categoryButton;
	/**
	 * Per-index flags where 1 means selected; they are null until getCategories sizes them to the
	 * label lists.
	 */
	private int[] arrpayment;
	private int[] arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_export);

		dateFromEditText = (EditText) findViewById(R.id.dateFromEditTextexport);
		dateToEditText = (EditText) findViewById(R.id.dateToEditTextexport);
		payModeButton = (Button) findViewById(R.id.Spinner03export);
		categoryButton = (Button) findViewById(R.id.Spinner02export);

		categoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CustomExport.this, CategoryList.class);
				startActivityForResult(i, REQUEST_CODE_EXPORT);

			}
		});

		payModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CustomExport.this, PaymentList.class);
				startActivityForResult(i, REQUEST_CODE_PAYMENT_EXPORT);

			}
		});
		// Must run before initDate, because updateDateDisplay calls getDateString, which calls
		// equalsIgnoreCase on date_format.
		date_format = getDateFormat();

		initDate();

		getCategories();
	}

	/**
	 * Builds category as "Select All" at index 0, then the expense_category column from the
	 * expense adapter, then the CategoryDb values. onActivityResult maps returned flag index i to
	 * category.get(i), so this order defines that mapping.
	 */
	private void getCategories() {
		final NewExpenseDbAdapter eDbExpenseAdapter = new NewExpenseDbAdapter(
				this);
		eDbExpenseAdapter.open();
		final Cursor cur = (Cursor) eDbExpenseAdapter.fetchallCategories();
		category.clear();
		category.add("Select All");
		if (cur.moveToFirst()) {
			do {
				String s = cur.getString(cur
						.getColumnIndexOrThrow("expense_category"));
				category.add(s);
			} while (cur.moveToNext());
		}
		cur.close();
		eDbExpenseAdapter.close();

		final CategoryDb cdb = CategoryDb.getInstance(this);

		ArrayList<Category> catList = new ArrayList<>();

		catList = (ArrayList<Category>) cdb.getAllValues();

		for (Category cat : catList) {

			String ss = cat.getCategory();

			category.add(ss);
		}

		cdb.close();

		arr = new int[category.size()];

		// paymentModeItems ends up as "Select All", the four built-in modes, then the modes from
		// PaymentModeDb, in that order.
		paymentModeItems.add("Select All");

		for (int i = 0; i < items.length; i++)
			paymentModeItems.add(items[i]);

		PaymentModeDb db = PaymentModeDb.getInstance(this);

		ArrayList<PaymentMode> list;
		list = db.getAllValues();
		db.close();
		for (PaymentMode paymentMode : list) {

			paymentModeItems.add(paymentMode.getpaymentMode());

		}

		arrpayment = new int[paymentModeItems.size()];

	}

	/**
	 * Dispatches on view id; any other id does nothing.
	 */
	public void invokeClickListener(View v) {
		switch (v.getId()) {
		case R.id.exportButton:
			handleExport();
			break;
		case R.id.resetButtonexport:
			resetAll();
			break;
		case R.id.dateSelector1export:
			showDialog(DATE_FROM_DIALOG_ID);
			break;
		case R.id.dateSelector2export:
			showDialog(DATE_TO_DIALOG_ID);
			break;
		}

	}

	/**
	 * New zero-filled arrays drop every selection. The picker day fields keep their last values,
	 * but handleExport rejects empty date text before using them.
	 */
	private void resetAll() {
		dateFromEditText.setText("");
		dateToEditText.setText("");
		dateFromEditText.setHint(R.string.hint_date);
		dateToEditText.setHint(R.string.hint_date);
		CheckBox cb = (CheckBox) findViewById(R.id.rb1export);
		cb.setSelected(true);
		
		categoryButton.setText("Select");
		payModeButton.setText("Select");
		arr = new int[category.size()];
		arrpayment = new int[paymentModeItems.size()];
		selectedcategories.clear();
		selectedmodes.clear();

	}

	/**
	 * Reads date_format from the settings row with id 1; with no row the result is "", which makes
	 * getDateString use day-first order.
	 */
	private String getDateFormat() {
		String date_format = "";

		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchSettingsData(Long.valueOf("1"));
		startManagingCursor(cur);
		if (cur.moveToFirst()) {
			date_format = cur.getString(cur
					.getColumnIndexOrThrow("date_format"));

		}
		cur.close();
		eDbExpense.close();
		return date_format;
	}

	/**
	 * showDialog creates each dialog once per id, so the start date passed here is the value at
	 * first creation; later shows reuse that dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_FROM_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener1, mYear1,
					mMonth1, mDay1);
			break;
		case DATE_TO_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear2,
					mMonth2, mDay2);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}

	/**
	 * Stores the picked From date and rewrites its text field; the export reads these fields, not
	 * the text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			updateDateDisplay(dateFromEditText, mYear1, mMonth1, mDay1);

		};
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDateDisplay(dateToEditText, mYear2, mMonth2, mDay2);

		};
	};

	/**
	 * Both From and To start at today's date.
	 */
	private void initDate() {
		Calendar c = Calendar.getInstance();
		mYear2 = mYear1 = c.get(Calendar.YEAR);
		mMonth2 = mMonth1 = c.get(Calendar.MONTH);
		mDay2 = mDay1 = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay(dateFromEditText, mYear1, mMonth1, mDay1);
		updateDateDisplay(dateToEditText, mYear2, mMonth2, mDay2);
	}

	private void updateDateDisplay(EditText view, int mYear, int mMonth,
			int mDay) {
		// Month is shifted to one-based; mMonth 2 and mDay 5 give "3-5-<year>" before reordering.
		view.setText(getDateString(((mMonth + 1) + "-" + mDay + "-" + mYear)));
	}

	/**
	 * Takes M-d-yyyy text, returns it unchanged when the format is MM-dd-yyyy, ignoring case, and
	 * otherwise swaps to d-M-yyyy. No zero padding is added, so "3-5-Y" becomes "5-3-Y".
	 */
	private String getDateString(String dateText) {
		// this function is called only in date picker
		String[] date = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		if (date_format.equalsIgnoreCase("MM-dd-yyyy"))
			return dateText;
		else
			return dateString + "-" + monthString + "-" + yearString;
	}

	/**
	 * The date text is only checked for emptiness, and both empty fields give two alerts. Because
	 * the else branch also runs whenever msg was set, a missing date also brings up the checkbox
	 * alert.
	 */
	private void handleExport() {
		dateFrom = dateFromEditText.getText().toString();
		dateTo = dateToEditText.getText().toString();
		String msg = "";
		if (dateFrom.length() == 0) {
			msg = "Please enter Date From";
			new CustomAlertDialog(CustomExport.this, msg).show();
		}
		if (dateTo.length() == 0) {
			msg = "Please enter Date To";
			new CustomAlertDialog(CustomExport.this, msg).show();
		}
		CheckBox cb1 = (CheckBox) findViewById(R.id.rb1export);
		CheckBox cb2 = (CheckBox) findViewById(R.id.rb2export);
		if (msg.length() == 0 && (cb1.isChecked() || cb2.isChecked())) {
			// Parsing then formatting pads the numbers, so "Y-3-5" becomes "Y-03-05". On a
			// ParseException the dates stay null and the export is still called.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String date1 = null, date2 = null;
			try {
				date1 = df.format(df.parse(mYear1 + "-" + (mMonth1 + 1) + "-"
						+ mDay1));
				date2 = df.format(df.parse(mYear2 + "-" + (mMonth2 + 1) + "-"
						+ mDay2));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// state is 1 for only the first box, 2 for only the second and 3 for both; the later
			// check overrides the 1 set by the first branch.
			int state = 0;
			if (cb1.isChecked())
				state = 1;
			else if (cb2.isChecked())
				state = 2;
			if (cb1.isChecked() & cb2.isChecked())
				state = 3;

			// Only the category flags are passed, while the payment flags go with their labels.
			new CustomExportData().export(this, arr, state, date1, date2,
					arrpayment, paymentModeItems);

		} else {
			msg = "Please select check box ";
			new CustomAlertDialog(CustomExport.this, msg).show();
		}
	}

	private static final int REQUEST_CODE_EXPORT = 110;
	private static final int REQUEST_CODE_PAYMENT_EXPORT = 111;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_CODE_EXPORT:
			if (resultCode == RESULT_OK && data.hasExtra("CategoryArray")) {
				arr = data.getExtras().getIntArray("CategoryArray");
				selectedcategories.clear();

				for (int i = 0; i < arr.length; i++) {
					if (arr[i] == 1) {
						selectedcategories.add(category.get(i));
					}
				}

				// One selection shows its own name and a flagged index 0 shows "All". None shows
				// "Select", and otherwise the first name and the count of the rest are shown, so
				// Food, Rent and Fuel give "Food(+2)".
				int p = selectedcategories.size() - 1; // number of selections
														// beyond the first
				if (p == 0)
					categoryButton.setText(selectedcategories.get(0));
				else if (arr[0] == 1) {
					categoryButton.setText("All");
				} else if (selectedcategories.size() == 0) {
					categoryButton.setText("Select");
				} else
					categoryButton.setText(selectedcategories.get(0) + "(+"
							+ p + ")");
			}

			break;
		case REQUEST_CODE_PAYMENT_EXPORT:
			if (resultCode == RESULT_OK && data.hasExtra("PaymentArray")) {
				arrpayment = data.getExtras().getIntArray("PaymentArray");
				selectedmodes.clear();

				for (int i = 0; i < arrpayment.length; i++) {
					if (arrpayment[i] == 1) {
						selectedmodes.add(paymentModeItems.get(i));
					}
				}

				int p = selectedmodes.size() - 1; // number of selections
													// beyond the first
				if (p == 0)
					payModeButton.setText(selectedmodes.get(0));
				else if (arrpayment[0] == 1
						&& selectedmodes.size() == paymentModeItems.size()) {
					payModeButton.setText("All");
				} else if (selectedmodes.size() == 0) {
					payModeButton.setText("Select");
				} else
					payModeButton.setText(selectedmodes.get(0) + "(+" + p + ")");
			}

			break;

		// A cancelled result skips the email but still closes the screen.
		case EXPORT_POP_UP_CUSTOM:
			if (resultCode == RESULT_OK) {
				sendEmail();
			}

			finish();
			break;
		}
	}

	/**
	 * Offers the export file under external storage in DEM_PRO_DATA through a send chooser; if no
	 * activity can take it, a toast is shown instead.
	 */
	public void sendEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, "Daily Expense Manager Backup");

		i.putExtra(
				android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/DEM_PRO_DATA/MyProExpense(" + time + ").xls")));
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void startManagingCursor(Cursor c) {
		// Cursors here and in CustomExportData are closed by hand; as on the other screens they are
		// managed only below API 11, so a restart does not requery a closed cursor.
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

}

package in.velsario.export;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import in.velsario.ExpenseManager.R;

import java.io.File;

/**
 * Export screen of the settings: writes all transactions, only expenses or only incomes as CSV,
 * or everything as an Excel sheet, into DEM_PRO_DATA; when the success popup returns RESULT_OK the
 * written file is offered for e-mail.
 */
public class ExportDatabase extends Activity {

	/**
	 * Request codes of the success popups. onActivityResult uses them to tell which kind of file
	 * was written.
	 */
	public static final int EXPORT_POP_UP_CSV = 333;
	public static final int EXPORT_POP_UP_EXCEL = 444;
	/**
	 * Set by Export and ExportToExcel to the timestamp in the written file's name.
	 */
	public String time;
	/**
	 * Base name of the last CSV written, e.g. Export.MY_EXPENSES.
	 */
	private String fileName = Export.ALL_TRANSACTIONS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_database);
	}

	/**
	 * fileName is set before the export starts because the popup's result rebuilds the attachment
	 * name from it. The Excel export leaves fileName alone, since its name is fixed.
	 */
	public void handleButtonClick(View v) {
		switch (v.getId()) {
		case R.id.button_All:
			fileName = Export.ALL_TRANSACTIONS;
			new Export().export(this, Export.ALL);
			break;
		case R.id.button_expense:
			fileName = Export.MY_EXPENSES;
			new Export().export(this, Export.EXPENSE);
			break;
		case R.id.button_income:
			fileName = Export.MY_INCOMES;
			new Export().export(this, Export.INCOME);
			break;
		case R.id.button_excel:
			new ExportToExcel().export(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returned from the export pop-up; the screen closes whether or not the mail is sent.
		case EXPORT_POP_UP_CSV:
			if (resultCode == RESULT_OK) {
				// For example, MY_EXPENSES and time give "name(time).csv". This has to match the
				// name Export wrote, or the stream points at no file.
				sendEmail(fileName + "(" + time + ").csv");
			}
			finish();
			break;
		case EXPORT_POP_UP_EXCEL:
			if (resultCode == RESULT_OK) {
				sendEmail("MyProExpense(" + time + ").xls");
			}
			finish();
			break;
		}
	}

	/**
	 * Attaches DEM_PRO_DATA/name, the file the export just wrote.
	 */
	private void sendEmail(String name) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_SUBJECT, "Daily Expense Manager Backup");
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory() + "/DEM_PRO_DATA/" + name)));
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startManagingCursor(Cursor c) {
		// ExportToExcel hands its cursors here and closes them itself; they are managed only
		// below API 11, as on the other screens.
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}
}

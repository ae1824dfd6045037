/*
 * Lets the user enter a payment mode name and either add it or, when the activity was started with
 * extras, rename an existing one. onCreate stores the passed name and id in fields. The save
 * button calls savePaymentMode, which adds when no extras were given. Otherwise it updates the
 * stored row, rewrites the old name in expense and income rows, and returns RESULT_OK to the
 * caller.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.model.PaymentMode;

public class AddPaymentMode extends Activity {
	EditText paymentEditText;
	String currentPayMode;
	private Bundle bundle = null;
	/**
	 * The "id" extra stored as text; a missing extra becomes "0" because getInt defaults to 0.
	 */
	String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_payment_mode);
		paymentEditText = (EditText)findViewById(R.id.editText1);
		
		//Get the bundle
        bundle = getIntent().getExtras();
        // Presence of any extras, not just "payment_mode", puts the screen in edit mode.
        if(bundle!=null){
        	currentPayMode = bundle.getString("payment_mode");
        	id = bundle.getInt("id")+"";
        	paymentEditText.setText(currentPayMode);
        	((TextView) findViewById(R.id.label)).setText(getString(R.string.editPaymentMode));
        }
	}
	
	public void handleButtonClick(View v){
		switch (v.getId()) {
		case R.id.button1:
			String payMode = paymentEditText.getText().toString();
			// Blank input is ignored, so the screen stays open with nothing saved.
			if (payMode.length() > 0) {
				savePaymentMode(payMode);
				finish();
			}
			break;
			
			case R.id.button2:
				paymentEditText.setText("");
				break;

		default:
			break;
		}
	}

	/**
	 * Method to ensure that we change the payment mode names in other databases to keep consistency
	 * @param old the old payment mode
	 * @param changed the new payment mode
	 */
	private void makeChangeToDatabase(String old, String changed){
		// The expense database is updated before the income database; each is opened and closed
		// inside its helper.
		makeChangesToExpenseDb(old, changed);
		makeChangesToIncomeDb(old, changed);
	}

	private void makeChangesToIncomeDb(String old, String changed) {
		IncomeDb db = new IncomeDb(AddPaymentMode.this);
		db.open();
		
		Cursor cur = db.searchByPayMode(old);
		startManagingCursor(cur);

		// An empty cursor skips the loop, since moveToFirst returns false.
		if (cur.moveToFirst()) {
			do {
				long rowId = cur.getInt(cur
						.getColumnIndexOrThrow("_id"));
				db.updatePaymentMode(rowId, changed);
			} while (cur.moveToNext());
		}
		cur.close();
	
		db.close();
	}

	private void makeChangesToExpenseDb(String old, String changed) {
		ExpenseDb db = new ExpenseDb(AddPaymentMode.this);
		db.open();
		
		Cursor cur = db.searchByPayMode(old);
		startManagingCursor(cur);

		if (cur.moveToFirst()) {
			do {
				long rowId = cur.getInt(cur
						.getColumnIndexOrThrow("_id"));
				db.updatePaymentMode(rowId, changed);
			} while (cur.moveToNext());
		}
		cur.close();
	
		db.close();
	}

	private void savePaymentMode(String payMode) {
		PaymentModeDb db = PaymentModeDb.getInstance(AddPaymentMode.this);

		// Example: started with payment mode "Cash" and id 5, saved as "Card". Row 5 becomes
		// "Card", then matching expense and income rows change from "Cash" to "Card".
		if (bundle == null) { 
			db.addValues(new PaymentMode(payMode));
		} else {
			PaymentMode obj = new PaymentMode(payMode);
			obj.setRowId(Integer.parseInt(id));
			db.updatePaymentMode(obj);
			makeChangeToDatabase(currentPayMode, payMode);
			setResult(RESULT_OK);
		}
		db.close();
	}
	
	@Override
	public void startManagingCursor(Cursor c) {
		// From Honeycomb on, this skips activity management and leaves cursor cleanup to the
		// helpers' close calls.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.startManagingCursor(c);
		}
	}
}

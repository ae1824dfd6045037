/*
 * Lets the user wipe stored data in one of three ways: everything, only expenses, or only incomes.
 * Each button opens ConfirmBox with its own heading, question and request code. onActivityResult
 * maps that code back to the matching delete and closes the screen only when the user confirmed
 * with RESULT_OK. Each delete opens a fresh IncomeDb or ExpenseDb, calls deleteAllData and closes
 * it.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;

public class DeleteDatabase extends Activity {
	/**
	 * Request codes identifying the three confirmations; they must stay distinct so
	 * onActivityResult can tell which wipe was confirmed.
	 */
	private static final int DELETE_ALL = 10;
	private static final int DELETE_EXPENSE = 11;
	private static final int DELETE_INCOME = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_database);

		Button all = (Button) findViewById(R.id.button_All);
		Button dateWise = (Button) findViewById(R.id.button_expense);
		Button monthWise = (Button) findViewById(R.id.button_income);
		// One listener builder is shared by all three buttons; the clicked view's id picks the
		// branch, so each button id must match a case in the switch.
		setOnClickListener(all);
		setOnClickListener(dateWise);
		setOnClickListener(monthWise);

	}

	private void setOnClickListener(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = null;
				switch (v.getId()) {
				case R.id.button_All:
					i = new Intent(DeleteDatabase.this, ConfirmBox.class);
					i.putExtra("heading", "Delete All Database");
					i.putExtra("title",
							"Are you sure you want to delete all database ?");
					startActivityForResult(i, DeleteDatabase.DELETE_ALL);
					break;
				case R.id.button_expense:
					i = new Intent(DeleteDatabase.this, ConfirmBox.class);
					i.putExtra("heading", "Delete Expenses");
					i.putExtra("title",
							"Are you sure you want to delete all expenses ?");
					startActivityForResult(i, DeleteDatabase.DELETE_EXPENSE);
					break;
				case R.id.button_income:
					i = new Intent(DeleteDatabase.this, ConfirmBox.class);
					i.putExtra("heading", "Delete Incomes");
					i.putExtra("title",
							"Are you sure you want to delete all incomes ?");
					startActivityForResult(i, DeleteDatabase.DELETE_INCOME);
					break;
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Confirmed "all" clears incomes and then expenses; a cancelled confirmation of any kind
		// leaves the data intact and keeps this screen open.
		case DELETE_ALL:
			if(resultCode == RESULT_OK){
				deleteIncomeDatabase();
				deleteExpenseDatabase();
				finish();
			}
			break;
		case DELETE_EXPENSE:
			if(resultCode == RESULT_OK){
				deleteExpenseDatabase();
				finish();
			}
			break;
		case DELETE_INCOME:
			if(resultCode == RESULT_OK){
				deleteIncomeDatabase();
				finish();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Each call creates, opens and closes its own IncomeDb, so no connection is held between
	 * deletes.
	 */
	private void deleteIncomeDatabase(){
		IncomeDb db = new IncomeDb(this);
		db.open();
		db.deleteAllData();
		db.close();
	}
	
	private void deleteExpenseDatabase(){
		ExpenseDb db = new ExpenseDb(this);
		db.open();
		db.deleteAllData();
		db.close();
	}
}

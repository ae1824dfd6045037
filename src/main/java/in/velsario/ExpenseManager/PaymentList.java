/*
 * Activity that shows one checkbox row for each payment mode: "Select All", four fixed modes, then
 * the modes stored in PaymentModeDb. It returns the selection to the caller. arrpayment holds 1 or
 * 0 for each list position, and the parity of count1 at that position decides the value.
 * getCategories sizes both arrays, so it must run before the saved-state restore and before
 * setview. Every path through finish() returns arrpayment with RESULT_OK.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.model.PaymentMode;

import java.util.ArrayList;

public class PaymentList extends Activity implements View.OnClickListener {
	private ArrayList<String> paymentModeItems = new ArrayList<String>();
	private Button ok;
	/**
	 * Click count for each position; an odd count means that position is selected.
	 */
	private int count1[];
	/**
	 * Index i matches paymentModeItems position i and checkbox id i; index 0 is "Select All".
	 */
	private int arrpayment[];
	private int screenWidth;
	String date_format, dateTo, dateFrom;
	Bundle bundle = null;
	private final String[] items = { "Cash", "Check", "Debit Card",
			"Credit Card" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_list);
		ok = (Button) findViewById(R.id.okbuttonPayment);

		getCategories();
		// The saved arrays replace the zeroed ones. They are indexed by position, so the list
		// rebuilt from the database must have the same length and order it had when saved.
		if (savedInstanceState != null
				&& savedInstanceState.getIntArray("PaymentArray") != null) {
			arrpayment = savedInstanceState.getIntArray("PaymentArray");
			count1 = savedInstanceState.getIntArray("count1");
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		setview();
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("PaymentArray", arrpayment);
		outState.putIntArray("count1", count1);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("PaymentArray", arrpayment);
		setResult(RESULT_OK,data);
		super.finish();
	}
	private void getCategories() {
		paymentModeItems.add("Select All");
		for (int i = 0; i < items.length; i++) {
			paymentModeItems.add(items[i]);
		}

		// The database is closed right after reading, since only the mode names are kept.
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();

		for (PaymentMode paymentMode : list) {
			paymentModeItems.add(paymentMode.getpaymentMode());
		}
		arrpayment = new int[paymentModeItems.size()];
		count1 = new int[paymentModeItems.size()];
		for (int i = 0; i < count1.length; i++) {
			count1[i] = 0;

		}
		for (int i = 0; i < arrpayment.length; i++) {
			arrpayment[i] = 0;

		}
		
	}
	public void setview() {
		int i;
		for (i = 0; i < paymentModeItems.size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(paymentModeItems.get(i));
			tv.setTextColor(Color.BLACK);

			CheckBox cb = new CheckBox(this);
			// The id equals the list position, so onClick can use getId() as an array index and
			// findViewById(i) to reach each box.
			cb.setId(i);
			cb.setOnClickListener(this);

			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Left margin worked for a 480 px screen: (480 - (240 + 160)) / 2 = 40 px. The label
			// and the box are each 160 px wide.
			param1.setMargins((screenWidth - (screenWidth / 2 + screenWidth / 3)) / 2,
							0, 0, 0);

			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			param2.setMargins((screenWidth - (screenWidth / 2 + screenWidth / 3)) / 2,
							0, 0, 0);

			ll.addView(tv, param1);
			ll.addView(cb, param2);

			LinearLayout ll2 = (LinearLayout) findViewById(R.id.linearCustomPayment);
			ll2.addView(ll);

		}
	}
	@Override
	public void onClick(View v) {

		// Check box ids are list positions; position 0 is "Select All" and
		// sets every box, count1 tracks the clicks per box to toggle its state
		int pos = v.getId();
		// Resetting every count to 0 and adding 1 makes all counts odd, so every position becomes
		// 1 and is checked.
		if (pos == 0 && arrpayment[pos] == 0) {
			for (int i = 0; i < paymentModeItems.size(); i++) {
				count1[i] = 0;
				count1[i] += 1;
				if (count1[i] % 2 == 0) {
					arrpayment[i] = 0;
				} else {
					arrpayment[i] = 1;
				}
				if (arrpayment[i] == 1) {
					CheckBox cb1 = (CheckBox) findViewById(i);
					cb1.setChecked(true);
				} else {
					CheckBox cb1 = (CheckBox) findViewById(i);
					cb1.setChecked(false);
				}

			}
		} else if (pos == 0 && arrpayment[pos] == 1) {
			// Setting every count to 1 and adding 1 makes all counts even, so every position
			// becomes 0 and is unchecked.
			for (int i = 0; i < paymentModeItems.size(); i++) {
				count1[i] = 1;
				count1[i] += 1;
				if (count1[i] % 2 == 0) {
					arrpayment[i] = 0;
				} else {
					arrpayment[i] = 1;
				}
				if (arrpayment[i] == 1) {
					CheckBox cb1 = (CheckBox) findViewById(i);
					cb1.setChecked(true);
				} else {
					CheckBox cb1 = (CheckBox) findViewById(i);
					cb1.setChecked(false);
				}

			}
		} else {

			// The click has already toggled the box itself, so only the arrays change here. For
			// example, a count of 2 becomes 3, which is odd, so the position becomes 1. Position 0
			// is left as it was.
			count1[pos] += 1;
			if (count1[pos] % 2 == 0) {
				arrpayment[pos] = 0;
			} else {
				arrpayment[pos] = 1;
			}
		}

	}

}

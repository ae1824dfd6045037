/*
 * Lists every payment mode from the database for editing. Tapping a row starts AddPaymentMode with
 * the entry's row id and name as extras under the EDIT_PAYMENT_MODE request code. A RESULT_OK
 * reply makes init read all payment modes again and bind a new adapter, so the edited text
 * appears.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.model.PaymentMode;

import java.util.ArrayList;

public class EditPaymentMode extends Activity {
	protected static final int EDIT_PAYMENT_MODE = 100;

	/**
	 * Entries shown in the list; init replaces this reference, and the click handler reads it at
	 * tap time.
	 */
	ArrayList<PaymentMode> paymentModeList = new ArrayList<PaymentMode>();
	ListView listView = null;
	// Object for the custom adapter class.
	private Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_payment_mode);

		listView = (ListView) findViewById(R.id.listView1);
		setItemClickListener();

		init();
	}

	/**
	 * Reads all payment modes from PaymentModeDb, closes it, then binds a new Adapter to the
	 * returned list; also used after a successful edit.
	 */
	private void init() {
		paymentModeList.clear();
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		paymentModeList = db.getAllValues();
		db.close();

		adapter = new Adapter(this, R.layout.category_row, paymentModeList);
		listView.setAdapter(adapter);
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(EditPaymentMode.this,
						AddPaymentMode.class);
				// The row id identifies which stored payment mode AddPaymentMode should change;
				// its current text goes under "payment_mode".
				i.putExtra("id", paymentModeList.get(pos).getRowId());
				i.putExtra("payment_mode", paymentModeList.get(pos)
						.getpaymentMode());
				startActivityForResult(i, EDIT_PAYMENT_MODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful edit refreshes the list; any other result leaves it unchanged.
		if(requestCode == EDIT_PAYMENT_MODE && resultCode == RESULT_OK)
			init();
	}

	public class Adapter extends ArrayAdapter<PaymentMode> {

		int resource, childResourceId;
		private ArrayList<PaymentMode> paymentModeList = null;;

		public Adapter(Context context, int resource,
				ArrayList<PaymentMode> paymentModeList) {
			super(context, resource, paymentModeList);
			this.resource = resource;
			this.paymentModeList = paymentModeList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout view;
			// Creates the RelativeLayout wrapper and inflates the row into it only when no
			// recycled view exists; otherwise convertView, always built here, is reused.
			if (convertView == null) {
				view = new RelativeLayout(getContext());
				vi.inflate(resource, view, true);
			} else {
				view = (RelativeLayout) convertView;
			}

			TextView paymentMode = (TextView) view.findViewById(R.id.TextView01);
			paymentMode
					.setText(paymentModeList.get(position).getpaymentMode());

			return view;
		}
	} // End of Adapter class.
}

/*
 * Lists every payment mode from the database so the user can delete one. It reuses the
 * edit-payment-mode layout with a delete heading, a delete icon and a red background. Tapping a
 * row stores its index and opens ConfirmBox titled with that payment mode. On RESULT_OK,
 * onActivityResult deletes the entry at the stored index by its row id and reloads the list
 * through init. The stored index is saved and restored across recreation, so a late confirmation
 * still targets the chosen row.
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

public class DeletePaymentMode extends Activity {
	/**
	 * Request code for the confirmation; only this code together with RESULT_OK triggers a delete.
	 */
	protected static final int DELETE_PAYMENT_MODE = 100;

	ArrayList<PaymentMode> paymentModeList = new ArrayList<PaymentMode>();
	ListView listView = null;
	// Object for the custom adapter class.
	private Adapter adapter = null;

	/**
	 * Last tapped list index; zero until a tap or a restored value sets it.
	 */
	int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", 0);
		}
		setContentView(R.layout.edit_payment_mode);
		
		
		((TextView)findViewById(R.id.textView1)).setText(getString(R.string.deletePaymentMode));
		((TextView)findViewById(R.id.textView2)).setText(getString(R.string.spmtd));
		
		// Turns the shared edit layout into a delete screen by changing the icon and the
		// background of the icon's parent RelativeLayout.
		findViewById(R.id.imageView2).setBackgroundResource(R.drawable.reminder_delete_icon);
		((RelativeLayout)findViewById(R.id.imageView2).getParent()).setBackgroundResource(R.drawable.reminder_red_bg);
		
		listView = (ListView) findViewById(R.id.listView1);
		setItemClickListener();

		init();
	}

	/**
	 * Replaces paymentModeList with a fresh read from PaymentModeDb, closes the database and
	 * installs a new Adapter; runs on create and after each delete.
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
				// Stored so onActivityResult, which receives no row information from ConfirmBox,
				// knows which entry was confirmed.
				position = pos;
				
				
				Intent i = new Intent(DeletePaymentMode.this, ConfirmBox.class);
				i.putExtra("heading", getString(R.string.deletePaymentMode));
				i.putExtra("title", paymentModeList.get(pos).getpaymentMode());
				startActivityForResult(i, DELETE_PAYMENT_MODE);
			}
		});
	}
	

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the tapped index if the activity is destroyed while ConfirmBox is in front.
		outState.putInt("position", position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DELETE_PAYMENT_MODE && resultCode == RESULT_OK){
			PaymentModeDb db = PaymentModeDb.getInstance(this);
			// Deletes by the row id of the entry at the stored index; for example, pos 0 deletes
			// the row id held by the first list item.
			db.deleteData(paymentModeList.get(position).getRowId());
			db.close();
			// Reload so later taps index into a list that matches the database.
			init();
		}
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
			// Builds a RelativeLayout wrapper around the inflated row only when no recycled view
			// is given; recycled rows are always wrappers made here, so the cast holds.
			if (convertView == null) {
				view = new RelativeLayout(getContext());
				vi.inflate(resource, view, true);
			} else {
				view = (RelativeLayout) convertView;
			}

			TextView payMode = (TextView) view.findViewById(R.id.TextView01);
			payMode.setText(paymentModeList.get(position).getpaymentMode());

			return view;
		}
	} // End of Adapter class.
}

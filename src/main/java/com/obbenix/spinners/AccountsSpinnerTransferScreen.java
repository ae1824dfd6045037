/*
 * Fills the transfer screen's account spinner and acts on what the user picks. The constructor
 * turns the stored user names into rows and always puts the add-account row last. Picking that
 * last row opens AddAccountFragment. Picking any other row can store an account index in shared
 * preferences, then asks ShowAllTransfers to show that row. The flag accountChanged is shared: the
 * adapter sets it when it builds drop-down rows, and the listener reads it before writing the
 * preference.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.ShowAllTransfers;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class AccountsSpinnerTransferScreen implements AdapterView.OnItemSelectedListener {
	
	private Context ctx;
	/**
	 * Rows shown by the spinner; onItemSelected compares against its length to detect the
	 * add-account row.
	 */
	String[] userArray;
	private Spinner  spinner;
	private ShowAllTransfers homescreenFragment;

	private  Vector<String> users ;//   vector to hold the users
	public AccountsSpinnerTransferScreen (Context ctx, Spinner spinner, ShowAllTransfers homescreenFragmet) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.homescreenFragment = homescreenFragmet;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		
		
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler((Activity)ctx);
		users = handler.getUsers();

		// Two slots serve the single-user and no-user cases, and both branches below fill both
		// slots.
		userArray = new String[]{"",""};
		
		// Example: three users give five rows, with "all accounts" at 0, the users at 1 to 3 and
		// add-account at 4.
		if (users != null && users.size() > 1) {
			userArray = new String[users.size()+2];
			userArray[0] = ctx.getResources().getString(R.string.allAccount);
			for (int i = 0; i < users.size(); i++ ) {
				userArray[i+1] = users.get(i);
			}
			userArray[users.size()+1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else if (users != null && users.size() == 1) {
			userArray[0] = users.get(0);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else {
			// A null or empty user list falls back to a guest row.
			userArray[0] = ctx.getResources().getString(R.string.guest);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		}
		
		this.spinner.setClickable(true);
		AccountSpinnerAdapter adapter = new AccountSpinnerAdapter (ctx,R.layout.spinner_custom_layout, userArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		this.spinner.setAdapter(adapter);
		setListener ();
	}

	public void setListener () {
		spinner.setOnItemSelectedListener(this);
	}



	/**
	 * Assigned in the constructor before the adapter exists, because getView and getCustomView
	 * read its typeface.
	 */
	private RefrenceWrapper refrenceWrapper ;
	/**
	 * Stays false until a drop-down row is built, so the selection the spinner reports before its
	 * list has been opened does not write the preference.
	 */
	private boolean accountChanged = false;
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
				try{
				// The last position is the add-account row whatever the user count.
				if (arg2 == userArray.length-1) {
					FragmentManager fm =((FragmentActivity)ctx).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddAccountFragment category = new AddAccountFragment((FragmentActivity)ctx, null);
					ft.add(R.id.transfer_fragments, category,"18");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					((TextView)parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
					((TextView)parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());

					AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
					if (accountChanged) {
						// With several users, row 0 is "all accounts", so the stored index is
						// shifted down by one. Position 2 stores 1, and position 0 stores -1. With
						// a single user, position 0 is that user and is stored unchanged.
						if (users.size() > 1 ) {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2-1);
						} else {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2);
						}
					} 
					// Gets the raw spinner position, not the shifted index stored above.
					this.homescreenFragment.showDetailsOf(arg2);
				}
		}catch(Exception e){}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	
	// adapter 
	// custom adapter as we need to set our custom tyeface
	class AccountSpinnerAdapter extends ArrayAdapter<String> {

		int resourceId;
		String[] items;
		public AccountSpinnerAdapter (Context context, int resourceId, String[] items) {
			super(context, resourceId, items);
			this.resourceId = resourceId;
			this.items = items;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// Drop-down rows use the custom layout and typeface, and building them sets
			// accountChanged.
			return getCustomView(position, convertView, parent);

		}

		//getitemview
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// setting the view according to accounts
			if (view == null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				view  = li.inflate(resourceId, null);
			}

			TextView accountName = (TextView) view.findViewById(R.id.textView1) ;
			accountName.setText(items[position]);
			accountName.setTypeface(refrenceWrapper.getTypeface());
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));

			// The styled TextView is handed to the base drop-down method as its recycled view, and
			// that method's result is the closed spinner's view.
			return super.getDropDownView(position, accountName, parent);

		}



		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// setting the view according to accounts
			if (view == null)	 {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				view  = li.inflate(resourceId, null);
			}

			TextView accountName = (TextView) view.findViewById(R.id.textView1) ;
			accountName.setText(items[position]);
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
			accountName.setTypeface(refrenceWrapper.getTypeface());

			// Records that the drop-down list has been built, which lets onItemSelected save the
			// chosen account.
			accountChanged = true;
			return view;
		}


	}


	
	
}

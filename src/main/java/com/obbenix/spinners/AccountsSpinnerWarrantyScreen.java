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
import com.obbenix.fragments.ShowAllWarranties;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Spinner which is shown on warranty screen which is used to change the accounts it handles the details according to the accounts 
 *
 */
public class AccountsSpinnerWarrantyScreen implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Must be a FragmentActivity, because onItemSelected casts it to open the add-account screen.
	 */
	private Context ctx; // the activity context
	private String[] userArray; // string array to hold the accounts
	private Spinner  spinner;// spinner of the fragment
	private ShowAllWarranties homescreenFragment; // fragment for which the call is made 

	private  Vector<String> users ;//   vector to hold the users username
	//	constructor
	public AccountsSpinnerWarrantyScreen (Context ctx, Spinner spinner, ShowAllWarranties homescreenFragmet) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.homescreenFragment = homescreenFragmet;

		//  initially the list of user name is got and updated on the spinner
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler((Activity)ctx);
		users = handler.getUsers();
		// Default for zero or one account. Both slots are overwritten below in either case.
		userArray = new String[]{"",""};
		
		// Two or more users produce [All accounts, users…, Add account]. For example, 2 users give
		// positions 0-3, with 3 being "Add account".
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
			userArray[0] = ctx.getResources().getString(R.string.guest);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		}
		
		this.spinner.setClickable(true);
		AccountSpinnerAdapter adapter = new AccountSpinnerAdapter (ctx,R.layout.spinner_custom_layout, userArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// setAdapter fires an initial selection. Since accountChanged is false at that point, only
		// showDetailsOf runs and nothing is stored.
		this.spinner.setAdapter(adapter);
		setListener ();
	}

	//	listener on the item click
	public void setListener () {
		spinner.setOnItemSelectedListener(this);
	}



	// for account change
	private boolean accountChanged = false;
	/**
	 * The last index opens AddAccountFragment in warranty_fragments. Other indexes update the
	 * stored account (only after the dropdown was opened) and the warranty list. Exceptions are
	 * swallowed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
				try{
				if (arg2 == userArray.length-1) {
					FragmentManager fm =((FragmentActivity)ctx).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddAccountFragment category = new AddAccountFragment((FragmentActivity)ctx, null);
					ft.add(R.id.warranty_fragments, category,"18");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					((TextView)parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
					((TextView)parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());

					AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
					if (accountChanged) {
						// With two or more users, position 0 is "All accounts", so the stored
						// index is position-1 (position 2 stores 1, and position 0 stores -1).
						// With fewer users there is no offset.
						if (users.size() > 1 ) {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2-1);
						} else {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2);
						}
					} 
					// Receives the raw position, not the shifted index stored above.
					this.homescreenFragment.showDetailsOf(arg2);
				}
		}catch(Exception e){}
		
	}

	//	listener when nothing selected
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	
	/**
	 *  class for spinner adapter
	 * 	custom adapter as we need to set our custom tyeface on the item view
	 */
	class AccountSpinnerAdapter extends ArrayAdapter<String> {

		int resourceId;
		String[] items;
		public AccountSpinnerAdapter (Context context, int resourceId, String[] items) {
			super(context, resourceId, items);
			this.resourceId = resourceId;
			this.items = items;
		}

		// getting the drop down view
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			return getCustomView(position, convertView, parent);

		}

		// getting the  current view according to the position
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
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));

			return super.getDropDownView(position, accountName, parent);

		}


		// retruning our custom view 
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
			
			// Set whenever a dropdown row is built, so the next selection counts as a user change
			// and is persisted.
			accountChanged = true;
			return view;
		}


	}

	
	
}

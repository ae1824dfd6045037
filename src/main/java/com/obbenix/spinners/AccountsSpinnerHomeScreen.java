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
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Spinner which is shown on home screen which is used to change the accounts it handles the details according to the accounts 
 *
 */
public class AccountsSpinnerHomeScreen implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Cast to Activity and FragmentActivity in this class, so it must be a FragmentActivity, not
	 * an application context.
	 */
	private Context ctx; // the activity context
	private Spinner  spinner;// spinner of the fragment
	private HomeScreenFragment homescreenFragment; // fragment for which the call is made 

	/**
	 * Kept in step with userArray. Its size decides whether a spinner position is shifted by one
	 * before it is stored as the selected account.
	 */
	private  Vector<String> users ;//   vector to hold the users username
	
	// adapter to show the accounts on the spinner
	private AccountSpinnerAdapter adapter;

	/**
	 * Layout by account count. Two or more: [All accounts, user0 … userN-1, Add account]. Exactly
	 * one: [user0, Add account]. None or null: [Guest, Add account]. The last slot is always "Add
	 * account". For example, 3 users give length 5, and position 4 opens the add screen.
	 */
	String[] userArray;
	//	constructor
	public AccountsSpinnerHomeScreen (Context ctx, Spinner spinner, HomeScreenFragment homescreenFragmet) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.homescreenFragment = homescreenFragmet;
		// Used by the adapter to apply the shared typeface to every row.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		
		//  initially the list of user name is got and updated on the spinner
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler((Activity)ctx);
		users = handler.getUsers();
		// false marks this as a first fill, so the first selection event still calls
		// showUserDetails.
		updateUserList(users, false);
	}

	/**
	 * method to update the account list of the spinner 
	 * @param users2 
	 * 		vector of the accounts on the phone
	 * @param val
	 */
	public void updateUserList (Vector<String> users2, boolean val) {
		
		// The new vector replaces the old one before the array is rebuilt. The index shift in
		// onItemSelected then matches the adapter set below.
		this.users = users2;
		
		// take a initial array
		userArray = new String[2];
		
		// if account vector has account than add those to the string array
		if (users2 != null && users2.size() > 1) {
			// Two extra slots, for the leading "All accounts" row and the trailing "Add account"
			// row.
			userArray = new String[users2.size()+2];
			userArray[0] = ctx.getResources().getString(R.string.allAccount);
			for (int i = 0; i < users2.size(); i++ ) {
				userArray[i+1] = users2.get(i);
			}
			// Must stay the last element: onItemSelected treats length-1 as the add-account
			// action.
			userArray[users2.size()+1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else if (users2 != null && users2.size() == 1) {
			userArray[0] = users2.get(0);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else {
			userArray[0] = ctx.getResources().getString(R.string.guest);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		}
		
		// reset the selection state
		spinner.setClickable(true);
		// Clearing callesOnce lets the next selection event call showUserDetails again once. When
		// val is true (updattion), that call is held back unless the user actually picks from the
		// dropdown.
		callesOnce = false;
		updattion = val;
		
		// setting the custom adapter 
		adapter = new AccountSpinnerAdapter (ctx,R.layout.spinner_custom_layout, userArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// Setting a new adapter makes the spinner fire onItemSelected again for its current
		// position. The flags above are reset first so that event is handled as a fresh fill.
		spinner.setAdapter(adapter);
		setListener ();
	}

	//	listener on the item click
	public void setListener () {
		spinner.setOnItemSelectedListener(this);
	}


	private RefrenceWrapper refrenceWrapper ;
	/**
	 * Set true only once a dropdown row has been built (getCustomView), meaning the list was
	 * opened. Selection events fired by setAdapter alone therefore do not overwrite the stored
	 * account.
	 */
	private boolean accountChanged = false;
	private boolean callesOnce = false;
	private boolean updattion = false;
	/**
	 * Position rules: the last index opens AddAccountFragment. Otherwise the position is mapped to
	 * an account index and may be stored and shown. Any exception here is swallowed, so a failed
	 * step leaves the rest undone silently.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
				try{
				
				((TextView)parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
				((TextView)parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());

				AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
				// Checked before any account handling, so "Add account" is never saved as the
				// selected account.
				if (arg2 == userArray.length-1) { // start add fragment
					FragmentManager fm =((FragmentActivity)ctx).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddAccountFragment category = new AddAccountFragment((FragmentActivity)ctx, null);
					// The tag "18" is the name this fragment is added under, so a lookup by tag
					// elsewhere would have to use that same string.
					ft.add(R.id.activity_main_content_fragment, category,"18");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					if (accountChanged) {
						// With two or more users, position 0 is "All accounts", so the user index
						// is position-1. For example, position 2 stores 1, and position 0 stores
						// -1. With one user or none there is no leading row, so the position is
						// stored as is.
						if (users.size() > 1 ) {

							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2-1);
						} else {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2);
						}
					} 
					// && binds tighter than ||. This reads (first event and not an update) or a
					// real user change, so a refresh with val=true alone does not reload the
					// details.
					if (callesOnce == false && updattion == false || accountChanged == true )	 {
						callesOnce = true;
						this.homescreenFragment.showUserDetails(arg2, false);
					}
					// Reset after every non-add selection, so only the next dropdown opening can
					// mark a user change again.
					accountChanged = false;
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
			accountName.setText(items[position].trim());
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
			accountName.setTypeface(refrenceWrapper.getTypeface());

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
			accountName.setText(items[position].trim());
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
			accountName.setTypeface(refrenceWrapper.getTypeface());

			accountChanged = true;
			return view;
		}


	}


	
	
}

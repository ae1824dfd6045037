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
import com.obbenix.fragments.ShowAllReminders;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Spinner which is shown on reminder screen which is used to change the accounts
 * it handles the details according to the accounts 
 *
 */
public class AccountsSpinnerReminderScreen implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Must be a FragmentActivity, because onItemSelected casts it to open AddAccountFragment.
	 */
	private Context ctx;  // the activity context
	private String[] userArray; // string array to hold the accounts
	private Spinner  spinner;// spinner of the fragment
	private ShowAllReminders homescreenFragment; // fragment for which the call is made 

	private  Vector<String> users ;//   vector to hold the users username
	
	//	constructor
	public AccountsSpinnerReminderScreen (Context ctx, Spinner spinner, ShowAllReminders homescreenFragmet) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.homescreenFragment = homescreenFragmet;

		//  initially the list of user name is got and updated on the spinner
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler((Activity)ctx);
		users = handler.getUsers();
		// Two-slot default, used as is when there are zero or one accounts.
		userArray = new String[]{"",""};
		// Same layout rule as the home screen. With two or more users, the order is "All
		// accounts", then every user, then "Add account". For example, 2 users give length 4.
		if (users != null && users.size() > 1) {
			userArray = new String[users.size()+2];
			userArray[0] = ctx.getResources().getString(R.string.allAccount);
			for (int i = 0; i < users.size(); i++ ) {
				userArray[i+1] = users.get(i);
			}
			// Kept last: onItemSelected treats index length-1 as the add-account action.
			userArray[users.size()+1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else if (users != null && users.size() == 1) {
			userArray[0] = users.get(0);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		} else {
			userArray[0] = ctx.getResources().getString(R.string.guest);
			userArray[1] = ctx.getResources().getString(R.string.addAccountSpinner);
		}
		spinner.setClickable(true);
		AccountSpinnerAdapter adapter = new AccountSpinnerAdapter (ctx,R.layout.spinner_custom_layout, userArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// setAdapter triggers an initial onItemSelected. accountChanged is still false then, so
		// the stored account is left unchanged, while showDetailsOf still runs.
		this.spinner.setAdapter(adapter);
		setListener ();
	}

	//	listener on the item click
	public void setListener () {
		spinner.setOnItemSelectedListener(this);
	}


	//	listener for selecting  the item
	private boolean accountChanged = false;
	/**
	 * Called for the initial selection as well as user picks. The last index opens the add screen,
	 * and any other index refreshes the reminders. Exceptions are swallowed, so a failure leaves
	 * the screen unchanged without notice.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
				try {
				// Handled first, so the add-account row is never stored as the selected account.
				if (arg2 == userArray.length-1) {
					FragmentManager fm =((FragmentActivity)ctx).getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddAccountFragment category = new AddAccountFragment((FragmentActivity)ctx, null);
					ft.add(R.id.reminder_fragments, category,"18");
					ft.addToBackStack(null);
					ft.commit();
				} else {
					
					((TextView)parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
					((TextView)parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());

					AppSharedPreferences prefs = AppSharedPreferences.getInstance(ctx);
					if (accountChanged) {
						// With two or more users, index 0 is "All accounts", so account index =
						// position-1 (position 3 stores 2, position 0 stores -1). With a single
						// user the position maps directly.
						if (users.size() > 1 ) {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2-1);
						} else {
							prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, arg2);
						}
					} 
					// Receives the raw spinner position, not the shifted index, so showDetailsOf
					// must apply the same layout rule itself.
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

			// Building a dropdown row means the user opened the list. The next selection is then
			// treated as a deliberate change and persisted.
			accountChanged = true;
			return view;
		}


	}


	
}

/*
 * Drives the budget screen's account spinner, whose list holds an all-accounts row plus each user
 * name, or a single user or guest label, followed by an add-account entry. Picking the last entry
 * pushes an AddAccountFragment onto the budget container. Any other entry is passed to the
 * ShowAllBudgets fragment through showDetailsOf. The adapter's drop-down builder sets
 * accountChanged, and only then does a selection store an account index in shared preferences,
 * shifted down by one when the leading all-accounts row is present.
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
import com.obbenix.fragments.ShowAllBudgets;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class AccountsSpinnerBudgetScreen implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	/**
	 * Receives each non-add selection as a raw spinner position.
	 */
	private ShowAllBudgets homescreenFragment;
	private String[] userArray;
	/**
	 * Raised by the adapter when drop-down rows are built; checked before a selection is stored.
	 */
	private boolean accountChanged = false;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Kept so onItemSelected can tell whether the leading all-accounts row exists.
	 */
	private Vector<String> users;

	public AccountsSpinnerBudgetScreen(Context ctx,
			Spinner accountCustomTypeFaceSpinner,
			ShowAllBudgets homescreenFragmet) {
		this.ctx = ctx;
		this.spinner = accountCustomTypeFaceSpinner;
		this.homescreenFragment = homescreenFragmet;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler((Activity) ctx);
		users = handler.getUsers();
		// Two slots for the one-user and no-user cases: a name or guest label, then the
		// add-account entry.
		userArray = new String[] { "", "" };
		// Example with users A, B and C: the array becomes the all-accounts label, A, B, C, then
		// the add-account label, five slots in total, hence users.size() + 2.
		if (users != null && users.size() > 1) {
			userArray = new String[users.size() + 2];
			userArray[0] = ctx.getResources().getString(R.string.allAccount);
			for (int i = 0; i < users.size(); i++) {
				userArray[i + 1] = users.get(i);
			}
			userArray[users.size() + 1] = ctx.getResources().getString(
					R.string.addAccountSpinner);
		} else if (users != null && users.size() == 1) {
			userArray[0] = users.get(0);
			userArray[1] = ctx.getResources()
					.getString(R.string.addAccountSpinner);
		} else {
			userArray[0] = ctx.getResources().getString(R.string.guest);
			userArray[1] = ctx.getResources()
					.getString(R.string.addAccountSpinner);
		}
		// Clickable in every case, so the add-account entry can be reached even with one account
		// or none.
		this.spinner.setClickable(true);
		AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(ctx,
				R.layout.spinner_custom_layout, userArray);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		this.spinner.setAdapter(adapter);
		setListener();
	}

	public void setListener() {
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
		try {
			// The last position is the add-account entry whatever the number of users.
			if (arg2 == userArray.length - 1) {
				FragmentManager fm = ((FragmentActivity) ctx)
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				AddAccountFragment category = new AddAccountFragment(
						(FragmentActivity) ctx, null);
				// Adds the fragment over the budget container and records it on the back stack, so
				// pressing Back removes it again.
				ft.add(R.id.budget_fragments, category, "18");
				ft.addToBackStack(null);
				ft.commit();
			} else {
				((TextView) parent.getChildAt(0)).setTextColor(ctx
						.getResources().getColor(R.color.grey));
				AppSharedPreferences prefs = AppSharedPreferences
						.getInstance(ctx);
				// With two or more users, position 0 is the all-accounts row, so the stored index
				// is the position minus one. Example: B at position 2 is stored as 1, and the
				// all-accounts row gives -1. With one user or none, the position is stored
				// unchanged.
				if (accountChanged) {
					if (users.size() > 1)
						prefs.commitIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								arg2 - 1);
					else
						prefs.commitIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								arg2);
				}
				// The fragment gets the spinner position, not the shifted index.
				homescreenFragment.showDetailsOf(arg2);
				((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper
						.getRefrenceWrapper((Activity) ctx).getTypeface());
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	class AccountSpinnerAdapter extends ArrayAdapter<String> {
		int resourceId;
		String items[];

		public AccountSpinnerAdapter(Context context, int resourceId, String[] s) {
			super(context, resourceId, s);
			this.resourceId = resourceId;
			items = s;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Drop-down rows are drawn by getCustomView, which also sets the outer accountChanged
			// flag.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// Reuses a recycled row when one is given, otherwise inflates spinner_custom_layout.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) ctx
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			} else {
				view = convertView;
			}

			TextView accountName = (TextView) view.findViewById(R.id.textView1);
			accountName.setTypeface(refrenceWrapper.getTypeface());
			accountName.setText(items[position]);
			accountName.setTextColor(ctx.getResources()
					.getColor(R.color.grey));
			return super.getDropDownView(position, accountName, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View view = null;

			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) ctx
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			} else {
				view = convertView;
			}
			TextView accountName = (TextView) view.findViewById(R.id.textView1);
			accountName.setText(items[position]);
			accountName.setTextColor(ctx.getResources()
					.getColor(R.color.grey));
			accountName.setTypeface(refrenceWrapper.getTypeface());
			// Building any drop-down row marks the next selection as one to store.
			accountChanged = true;
			return view;
		}
	}
}

/*
 * Drives the history screen's account spinner, built like the budget spinner: an all-accounts row
 * when there are several users, the user names or guest label, and a trailing add-account entry.
 * Choosing the add entry opens an AddAccountFragment over the history container. Any other choice
 * may store the account index in shared preferences, then reads the stored index back to get the
 * token id and pushes it into the ShowAllTransactions fragment. It then either rebuilds that
 * fragment's filtered pager or reinitialises its plain pager. The firstTime flag given by the
 * caller changes only the first handled selection.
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

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.historyscreen_helperclasses.PageSwipeHistoryScreenWithFilters;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class AccountsSpinnerHistoryScreen implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	/**
	 * Fragment whose public filter, view and pager fields this listener reads and rewrites
	 * directly.
	 */
	private ShowAllTransactions homescreenFragment;
	private String[] userArray;
	private boolean accountChanged = false;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * True until the first non-add selection is handled. While true, the filtered pager is not
	 * rebuilt and the plain view switches to income.
	 */
	private boolean firstTime = true;
	private Vector<String> users;

	public AccountsSpinnerHistoryScreen(Context ctx,
			Spinner accountCustomTypeFaceSpinner,
			ShowAllTransactions homescreenFragmet, boolean firstTime) {
		this.ctx = ctx;
		this.spinner = accountCustomTypeFaceSpinner;
		this.homescreenFragment = homescreenFragmet;
		this.firstTime = firstTime;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler((Activity) ctx);
		users = handler.getUsers();
		// Two slots for one user or none: a name or guest label, then the add-account entry.
		userArray = new String[] { "", "" };
		// Example with users A and B: the all-accounts label, A, B, then the add-account label,
		// four slots; the last index, 3, is the add entry.
		if (users.size() > 1) {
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
			((TextView) parent.getChildAt(0)).setTextColor(ctx.getResources()
					.getColor(R.color.grey));
			AppSharedPreferences prefs = AppSharedPreferences
					.getInstance(ctx);
			// The last position is the add-account entry in each layout of the array.
			if (arg2 == userArray.length - 1) {
				FragmentManager fm = ((FragmentActivity) ctx)
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				AddAccountFragment category = new AddAccountFragment(
						(FragmentActivity) ctx, null);
				// Placed in the history container and added to the back stack, so pressing Back
				// removes it again.
				ft.add(R.id.history_fragments, category, "18");
				ft.addToBackStack(null);
				ft.commit();
			} else {
				// Stored only after the drop-down has been built; with several users the leading
				// all-accounts row is skipped by subtracting one.
				if (accountChanged)
					if (users.size() > 1)
						prefs.commitIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								arg2 - 1);
					else
						prefs.commitIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								arg2);
				// Reads the stored index back, defaulting to 0 when nothing is stored, and turns
				// it into a spinner position by adding one when the all-accounts row is present.
				// Example: with three users, a stored 1 becomes position 2, the second user.
				int index = prefs
						.getIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								0);
				if (users.size() > 1)
					index = index + 1;
				// The token is looked up from the stored account index, not the tapped position,
				// so a selection that was not stored keeps the previously stored account.
				String tokenId = RefrenceWrapper.getRefrenceWrapper(ctx)
						.getAccountTokenId(
								(Activity) ctx,
								prefs.getIntValue(
										AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
										0));
				homescreenFragment.currentTokenId = tokenId;
				// In the custom view the category-or-payment filter is emptied, then refilled with
				// the graph defaults for this token when the representation is the graph.
				if (((ShowAllTransactions) homescreenFragment).customView) {
					homescreenFragment.filterVal_categories_or_payment.clear();
					if (homescreenFragment.representationType
							.equals(ctx.getResources().getString(
									R.string.graph))) {
						homescreenFragment.filterVal_categories_or_payment = refrenceWrapper
								.getDefaultCategoryOnSelectingGraph(tokenId,
										homescreenFragment, ctx);
					}
					// Mode passed to the filtered pager: 2 for the graph representation, 0
					// otherwise.
					int val = 0;

					if (homescreenFragment.representationType
							.equals(ctx.getResources().getString(
									R.string.graph)))
						val = 2;
					// On the first handled selection the existing filtered pager is kept. Later
					// selections rebuild it from the fragment's current filter, view, ordering and
					// time range, then restore its position.
					if (!firstTime) {
						homescreenFragment.pgSwipeNew = new PageSwipeHistoryScreenWithFilters(
								(HistoryScreen) ctx, homescreenFragment,
								homescreenFragment.currentTokenId, val,
								homescreenFragment.filterType,
								homescreenFragment.filterVal,
								homescreenFragment.viewType,
								homescreenFragment.orderingType,
								homescreenFragment.startTimeinMillis,
								homescreenFragment.endTimeInMillis,
								homescreenFragment.filterVal_categories_or_payment);
						homescreenFragment.setPageSwipeWithFilterCurrentPosition();
					}

				} else {
					// Outside the custom view the list uses recent-transaction ordering, switches
					// to income only on the first selection, and the pager is reinitialised.
					homescreenFragment.orderingType = "Recent Transactions";
					if (firstTime)
						homescreenFragment.viewType = "Income";
					homescreenFragment.initialisePagerSlider(true);
				}
				// Cleared after any non-add selection, whichever view was active.
				firstTime = false;
				homescreenFragment.setUserImageAccordingToKenid(tokenId);
				// Moves the spinner to the position matching the stored account, which can differ
				// from the tapped row when nothing was stored.
				spinner.setSelection(index);
				((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper
						.getRefrenceWrapper((Activity) ctx).getTypeface());

			}
		} catch (Exception e) {
			// Failures during the update are printed to the log and otherwise ignored.
			e.printStackTrace();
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
			// Drop-down rows come from getCustomView, which also raises accountChanged.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// Reuses a recycled row if one is given, otherwise inflates spinner_custom_layout.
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
			// Building any drop-down row lets the next selection be stored in preferences.
			accountChanged = true;
			return view;
		}
	}
}

/*
 * Fills an account spinner with the registered user names and, on each selection, updates a
 * currency label and a round profile image for the chosen account. The constructor builds the name
 * array, installs the inner adapter and registers itself as the selection listener. The adapter
 * sets the shared accountChanged flag whenever it builds a drop-down row. onItemSelected reads
 * that flag to decide whether to store the chosen position in shared preferences, then clears it.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class AccountSpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private TextView currencyTextIcon;
	private Context ctx;
	private ImageView imageView;
	/**
	 * Compared with "0" in onItemSelected; when it equals "0", a selection is never written to
	 * preferences.
	 */
	private String secondAccount;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Positions in this array are the positions later passed to getAccountTokenId on selection.
	 */
	private String[] userArray;
	/**
	 * Set true by the adapter when a drop-down row is built and reset after each handled
	 * selection; only a true value lets a selection be stored.
	 */
	private boolean accountChanged = false;

	public AccountSpinner(Context ctx, Spinner spinner,
			TextView currencyTextView, ImageView img, String secondAccount) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.currencyTextIcon = currencyTextView;
		this.imageView = img;
		this.secondAccount = secondAccount;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler((Activity) ctx);
		Vector<String> users = handler.getUsers();
		// Default one-slot array, used as is by the single-user and no-user branches below.
		userArray = new String[] { "" };
		// With two or more users every name is copied and the spinner can be opened. With one user
		// or none the spinner is made unclickable and shows that user or the guest label. Example:
		// users A and B give a two-entry array and a clickable spinner.
		if (users != null && users.size() > 1) {
			userArray = new String[users.size()];
			for (int i = 0; i < users.size(); i++) {
				userArray[i] = users.get(i);
			}
			this.spinner.setClickable(true);
		} else if (users != null && users.size() == 1) {
			userArray[0] = users.get(0);
			this.spinner.setClickable(false);
		} else {
			userArray[0] = ctx.getResources().getString(R.string.guest);
			this.spinner.setClickable(false);
		}

		// The inner adapter inflates spinner_custom_layout for the rows it builds itself.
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
			spinner.setSelection(arg2);
			// The position indexes the account list directly, since this spinner has no extra
			// leading or trailing rows.
			String tokenId = RefrenceWrapper.getRefrenceWrapper(ctx)
					.getAccountTokenId((FragmentActivity) ctx, arg2);
			// A selection is stored only after the drop-down list has been built, and never when
			// secondAccount is "0". A selection reported before the list is opened leaves the
			// stored position untouched.
			if (accountChanged && !secondAccount.equals("0"))
				AppSharedPreferences
						.getInstance(ctx)
						.commitIntValue(
								AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE,
								arg2);

			currencyTextIcon.setText(new DefaultValues(ctx)
					.getDefaultCurrency(tokenId));

			UserRegisterHandler handler = UserRegisterHandler
					.getUserRegisterHandler(ctx);
			// Falls back to the default user picture when there is no record for the token or its
			// getB() result is null.
			UserRegisterBean bean = handler.getUser(tokenId);
			if (bean != null && bean.getB() != null) {
				imageView.setImageBitmap(refrenceWrapper.getCicularBitmap(
						(Activity) ctx, bean.getB(), imageView));
			} else {
				imageView.setImageBitmap(refrenceWrapper.getCicularBitmap(
						(Activity) ctx,
						new DefaultValues(ctx).getDefaultUserPic(), imageView));
			}
			// Cleared so the next selection is stored only if drop-down rows are built again.
			accountChanged = false;
			((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper
					.getRefrenceWrapper((Activity) ctx).getTypeface());
		} catch (Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Draws each row from textView1 in spinner_custom_layout, in grey and with the wrapper's
	 * typeface.
	 */
	class AccountSpinnerAdapter extends ArrayAdapter<String> {
		int resourceId;
		String items[];

		public AccountSpinnerAdapter(Context context, int resourceId, String[] s) {
			super(context, resourceId, s);
			// Writes the outer class's ctx field, which the row builders use to inflate layouts
			// and read colours.
			ctx = context;
			this.resourceId = resourceId;
			items = s;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Drop-down rows go through getCustomView, which also raises the outer accountChanged
			// flag.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// Reuses a recycled row when one is given and inflates the layout only otherwise.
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
			Log.e("jhgah", "=!!!1");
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
			accountName.setTypeface(refrenceWrapper.getTypeface());
			accountName.setText(items[position]);
			accountName.setTextColor(ctx.getResources()
					.getColor(R.color.grey));
			Log.e("jhgah", "=!!!2");
			// Marks that the drop-down list was built, which onItemSelected takes as the user
			// having opened it.
			accountChanged = true;
			return view;
		}
	}
}

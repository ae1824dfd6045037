/*
 * Shows the transactions that carry a warranty for one account chosen in a spinner, and opens a
 * detail fragment when a row is tapped. onCreateView must run first, because it fills the user
 * list and the views that the other methods use. showDetailsOf turns the stored account index into
 * a spinner position. loadData then queries the database on a worker thread and posts either the
 * list or the empty-state panel back to the UI thread. showAccountPc and loadData map spinner
 * positions to userBean by the same rule: with more than one user, position 0 is a fresh empty
 * bean and position n is user n-1.
 */
package com.obbenix.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.AddTransaction;
import com.obbenix.RefrenceWrapper;
import com.obbenix.WarrantyScreen;
import com.obbenix.adapters.WarrantyView;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerWarrantyScreen;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class ShowAllWarranties extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{

	/**
	 * Rows of the last query; each loadData call replaces the whole vector from a non-UI thread.
	 */
	public Vector<AddTransactionBean> history = new Vector<AddTransactionBean>();

	private View v;

	private RelativeLayout selectorAccount;
	private Spinner selectAccount;

	private RefrenceWrapper refrenceWrapper;
	private ImageView userImage;

	/**
	 * Spinner position last chosen by showDetailsOf; the worker thread and AsyncTaskRunner read it
	 * back when they load.
	 */
	int loadPosition = 0;

	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	private WarrantyScreen baseActivity;

	/**
	 * Used when the framework re-creates the fragment; baseActivity is then taken from getActivity
	 * in onCreateView.
	 */
	public ShowAllWarranties() {

	}

	public ShowAllWarranties(WarrantyScreen baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * Registered users, reloaded in onCreateView and in updatingFragmentDataFromActivity; its size
	 * decides whether spinner position 0 is an extra entry ahead of the users.
	 */
	private Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflator.inflate(R.layout.warranty_all_data_fragment, null);
		if (baseActivity == null) {
			baseActivity = (WarrantyScreen) getActivity();
		}
		v = view;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

		userImage = (ImageView) view.findViewById(R.id.userImage);
		selectorAccount = (RelativeLayout) view.findViewById(R.id.selectorAccount);

		selectAccount = (Spinner) view.findViewById(R.id.selectAccount);
		new AccountsSpinnerWarrantyScreen(baseActivity, selectAccount, this);

		selectorAccount.setOnClickListener(this);
		// A touch on the spinner flashes the surrounding layout, and onClick forwards clicks on
		// the layout to the spinner.
		selectAccount.setOnTouchListener(this);

		// get the user details from the database
		UserRegisterHandler userRegHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
		userBean = userRegHandler.getAllUserBean();
		refrenceWrapper.setPlusButtonOnScreen((TextView) view.findViewById(R.id.textPlus), baseActivity, this, false);
		((TextView) v.findViewById(R.id.textPlus)).setTypeface(refrenceWrapper.getTypeface());

		((TextView) v.findViewById(R.id.nowarrantyTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) v.findViewById(R.id.nowarrantyTextView))
				.setText(baseActivity.getResources().getString(R.string.nowarranties_initial));

		return view;

	}

	/**
	 * Moves the spinner to the account index stored in preferences and reloads the list for it;
	 * the id argument is only logged. Example: with three users and a stored index of 2, the
	 * spinner position becomes 3, which showAccountPc and loadData map back to userBean.get(2);
	 * with one user, a stored 0 stays 0 and maps to userBean.get(0).
	 */
	public void showDetailsOf(int id) {

		AppSharedPreferences preferences = AppSharedPreferences.getInstance(baseActivity);
		int positionTokn = preferences.getIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);

		if (userBean != null && userBean.size() > 1) {
			positionTokn = positionTokn + 1;
		}
		Log.e("Token id stored in showing all", "=!!! " + id);

		// A negative stored value is pulled up to the first spinner entry.
		if (positionTokn < 0) {
			positionTokn = 0;
		}
		selectAccount.setSelection(positionTokn);
		loadPosition = positionTokn;
		showAccountPc(loadPosition);
		// The database query runs on a new thread, and loadData itself hops back to the UI thread
		// for every view change.
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadData(loadPosition);
			}
		}).start();

	}

	/**
	 * Picks the bean for a spinner position by the same rule as loadData, then updates the avatar
	 * through runOnUiThread, so it can be called from any thread.
	 */
	public void showAccountPc(int position) {

		final UserRegisterBean currentBeanDisplayed;

		if (userBean != null && userBean.size() > 1 && position == 0) {
			currentBeanDisplayed = new UserRegisterBean();
		} else if (userBean != null && userBean.size() > 1 && position != 0) {
			currentBeanDisplayed = userBean.get(position - 1);
		} else {
			currentBeanDisplayed = userBean.get(position);
		}
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setUserImageAccordingToKenid(currentBeanDisplayed.getTokenId());

			}
		});

	}

	/**
	 * Reloads the users and rebuilds the spinner only when the caller reports a change; false
	 * leaves everything as it is.
	 */
	public void updatingFragmentDataFromActivity(boolean isupdate) {
		if (isupdate) {
			UserRegisterHandler userRegHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
			userBean = userRegHandler.getAllUserBean();// get the bean from user register db
			new AccountsSpinnerWarrantyScreen(baseActivity, selectAccount, this);// populating the spinner
		}
	}

	/**
	 * Queries the database, so it must run off the UI thread: it maps the position to a user,
	 * fetches that user's warranty transactions and posts the result to the views. Position 0 with
	 * several users yields a fresh bean, so unless that bean carries a non-empty token the query
	 * receives the empty string, exactly as for a user without a token.
	 */
	public void loadData(int position) {
		final UserRegisterBean currentBeanDisplayed;

		if (userBean != null && userBean.size() > 1 && position == 0) {
			currentBeanDisplayed = new UserRegisterBean();
		} else if (userBean != null && userBean.size() > 1 && position != 0) {
			currentBeanDisplayed = userBean.get(position - 1);
		} else {
			currentBeanDisplayed = userBean.get(position);
		}

		if (currentBeanDisplayed.getTokenId() != null && currentBeanDisplayed.getTokenId().equals("") == false) {
			history = new AccessDatabaseTables()
					.getAllWarrantyContainingTransactions(baseActivity, currentBeanDisplayed.getTokenId());
		} else {
			history = new AccessDatabaseTables().getAllWarrantyContainingTransactions(baseActivity, "");
		}

		// The adapter is built from this reference, taken on the worker thread.
		final Vector<AddTransactionBean> historyIn = history;
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListView historyListview = (ListView) v.findViewById(R.id.warrantyListview);

				// A non-empty result shows the list and hides the empty panel, while null or empty
				// does the reverse. In both cases the progress bar is hidden and the empty text
				// switches from its initial wording.
				if (history != null && history.size() > 0) {
					historyListview.setVisibility(View.VISIBLE);
					WarrantyView transactionViews = new WarrantyView(historyIn, baseActivity, ShowAllWarranties.this);

					((LinearLayout) v.findViewById(R.id.otherwarranty)).setVisibility(View.VISIBLE);
					historyListview.setAdapter(transactionViews);
					historyListview.setOnItemClickListener(ShowAllWarranties.this);
					((LinearLayout) v.findViewById(R.id.nowarranty)).setVisibility(View.GONE);

				} else {
					((LinearLayout) v.findViewById(R.id.nowarranty)).setVisibility(View.VISIBLE);
					((LinearLayout) v.findViewById(R.id.otherwarranty)).setVisibility(View.GONE);
				}
				((TextView) v.findViewById(R.id.nowarrantyTextView)).setText(
						baseActivity.getResources().getString(R.string.nowarranties));
				((ProgressBar) v.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Sets the avatar for a token: the user's stored picture, cropped round, or else the default
	 * picture. A null or empty token falls back to the current token in preferences, or to 0_GUEST
	 * when none is stored.
	 */
	private void setUserImageAccordingToKenid(String tokenId) {
		UserRegisterHandler userRegHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
		if (tokenId != null && tokenId.equals("") == false) {
			UserRegisterBean regBean = userRegHandler.getUser(tokenId);
			if (regBean != null) {
				if (regBean.getB() != null)

					userImage.setImageBitmap(refrenceWrapper.getCicularBitmap(baseActivity, regBean.getB(), userImage));

				else {
					userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());

				}
			} else {
				userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());
			}
		} else {
			String tokenId1 = AppSharedPreferences.getInstance(baseActivity)
					.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST");
			UserRegisterBean regBean = userRegHandler.getUser(tokenId1);
			if (regBean != null && regBean.getB() != null) {
				userImage.setImageBitmap(refrenceWrapper.getCicularBitmap(baseActivity, regBean.getB(), userImage));
			} else {
				userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());
			}
		}
		userImage.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Each row keeps its transaction key as the tag of its progressBar child. The fetched
	 * transaction is shown in a detail fragment added over warranty_fragments under tag 16 and put
	 * on the back stack, so Back returns to this list.
	 */
	public void onItemclickListener(View view) {
		String valueUpdate = view.findViewById(R.id.progressBar).getTag().toString();
		AddTransactionBean addTransactionBean = new AccessDatabaseTables().getIncomeTransaction(baseActivity,
				valueUpdate);
		fragmentManager = baseActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		ShowTransactionDetails details_fragment = new ShowTransactionDetails(baseActivity, addTransactionBean);
		fragmentTransaction.add(R.id.warranty_fragments, details_fragment, "16");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * A second way to run loadData for loadPosition on a background thread; loadData posts its own
	 * UI work, so the callbacks have nothing to do.
	 */
	public class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;

		@Override
		protected String doInBackground(String... params) {

			loadData(loadPosition);
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectorAccount:
			// Forwards taps on the surrounding layout to the spinner, but only while the spinner
			// accepts clicks.
			if (selectAccount.isClickable()) {
				selectAccount.performClick();
			}
			break;
		case R.id.textPlus:
			// Opens the add-transaction screen with WarrantyScreen as its VALUE extra, then
			// finishes the current activity so it is not left underneath.
			Intent i = new Intent(baseActivity, AddTransaction.class);
			i.putExtra("VALUE", "WarrantyScreen");
			baseActivity.startActivity(i);
			baseActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			baseActivity.finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Gives touch feedback: the layout takes the textBG color, and a Handler on the calling thread
	 * restores the text_bg drawable 200 ms later.
	 */
	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view) {
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);

			}
		}, 200);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {

			case R.id.selectAccount:
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
				break;

			}
		}
		// Returning false leaves the event unconsumed, so the spinner still opens.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		onItemclickListener(arg1);
	}

}

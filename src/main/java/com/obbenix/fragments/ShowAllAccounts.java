/*
 * Lists every account, hidden or not, from the database as one inflated row each in a vertical
 * layout, and offers add, edit and delete actions. onCreateView and
 * updatingFragmentDataFromActivity both reload the users vector on the UI thread, clear the
 * layout, and start an AsyncTask. On a background thread, that task walks the vector, queries
 * totals for each account, and posts all widget work back through runOnUiThread. The more-options
 * view of each row carries the account's token id as its tag. moreAccountOptions stores the tapped
 * view in moreOptionsView, and the edit, delete and confirmation handlers later read it, so they
 * rely on that call having happened first.
 */
package com.obbenix.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.AccountSetting;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Implements OnClickListener so one onClick handles the activity's add button and the edit and
 * delete buttons of the inline popup.
 */
public class ShowAllAccounts extends Fragment implements View.OnClickListener {

	private AccountSetting baseActivity;
	/**
	 * Shared between the UI thread, which replaces it on each reload, and the background task,
	 * which iterates it; edit and delete look accounts up in it by token id.
	 */
	private Vector<UserRegisterBean> users = new Vector<>();
	private View mainView;
	private LinearLayout mainAccountLayout;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private View moreOptionsView;
	public RelativeLayout moreOptionpopupVisibility_Relative;
	private RefrenceWrapper refrenceWrapper;

	/**
	 * Keeps the host activity directly; when the no-argument constructor is used instead,
	 * onCreateView fills it from getActivity.
	 */
	public ShowAllAccounts(AccountSetting baseActivity) {
		this.baseActivity = baseActivity;

	}

	/**
	 * Public no-argument constructor, as Android requires so it can re-create a fragment itself.
	 */
	public ShowAllAccounts() {
		// do nothing
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.accounts_all_data_fragment, null);
		// Covers instances made through the no-argument constructor, where baseActivity is still
		// null here.
		if (baseActivity == null) {
			baseActivity = (AccountSetting) getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		// Loaded synchronously before the task starts, so the background loop sees the fresh list.
		users = new AccessDatabaseTables().getAllHidden_NonhiddenUsers(baseActivity);
		mainAccountLayout = (LinearLayout) mainView.findViewById(R.id.mainAccountLayout);

		//show user details
		mainAccountLayout.removeAllViews();
		AsyncTaskRunner myTask = new AsyncTaskRunner();
		// executeOnExecutor exists only from API 11; on THREAD_POOL_EXECUTOR this task need not
		// wait behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11) {
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			//parallel execution
		}
		else {
			myTask.execute();
			//serial execution
		}

		// The add button lives in the activity's layout, not this fragment's; its id is handled by
		// the addAccount case in onClick.
		baseActivity.addAccount.setOnClickListener(this);

		//add more account options popup
		moreOptionpopupVisibility_Relative = (RelativeLayout) mainView.findViewById(R.id.moreOptionPopup);
		
		moreOptionpopupVisibility_Relative.findViewById(R.id.edit).setOnClickListener(this);
		moreOptionpopupVisibility_Relative.findViewById(R.id.delete).setOnClickListener(this);
		
		return mainView;
	}	

	//add data to list
	public void showAllAcounts(View mainView, Vector<UserRegisterBean> users) {
		// Runs on the AsyncTask's background thread; rows are posted to the UI thread in list
		// order, so index 0 is added first.
		for (int i = 0; i < users.size(); i++) {
			UserRegisterBean b = users.get(i);

			// A new row per account, inflated without a parent; it is attached later inside the UI
			// runnable.
			View view = (LinearLayout) baseActivity.getLayoutInflater().inflate(R.layout.accounts_view, null);

			setUserDetails(mainAccountLayout, view, i, b);
		}
	}

	//add data to list
	public void setUserDetails(LinearLayout mainAccountLayout, View view,final int i, UserRegisterBean b) {
		// All widget changes are posted to the UI thread because this method is called from the
		// background task.
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView userName = (TextView) view.findViewById(R.id.userName);
				ImageView userIcon = (ImageView) view.findViewById(R.id.userImage);
				ImageView userAccountConnectingLine = (ImageView) view.findViewById(R.id.accountConnectingLine);
				TextView balanceAmount = (TextView) view.findViewById(R.id.balanceAmount);
				TextView incomeAmount = (TextView) view.findViewById(R.id.incomeAmount);
				TextView expenseAmount = (TextView) view.findViewById(R.id.expenseAmount);
				TextView accountType = (TextView) view.findViewById(R.id.accountType);
				LinearLayout moreAccountOptions = (LinearLayout) view.findViewById(R.id.accountMoreOptions);

				// Position decides the label: with three accounts, index 0 gets the main-account
				// text and no connecting line, while indexes 1 and 2 get the sub-account text with
				// the line shown.
				if (i == 0) {
					userAccountConnectingLine.setVisibility(View.GONE);
					accountType.setText(baseActivity.getResources().getString(R.string.mainAccount));
				} else {
					userAccountConnectingLine
							.setVisibility(View.VISIBLE);
					accountType.setText(baseActivity
							.getResources()
							.getString(R.string.subAccount));
				}

				userName.setText(b.getUserName());
				userName.setTypeface(refrenceWrapper.getTypeface());

				// code for adding images to user account
				if (b.getB() != null) {
					// Uses the account's stored bitmap made circular when present, otherwise the
					// default user picture.
					userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(baseActivity, b.getB(),userIcon));
				} else {
					userIcon.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic());
				}

				// Tagging the options view with the token id is what lets moreAccountOptions find
				// this account later.
				moreAccountOptions.setTag(b.getTokenId());

				incomeAmount.setTypeface(refrenceWrapper.getTypeface());
				accountType.setTypeface(refrenceWrapper.getTypefaceBold());
				expenseAmount.setTypeface(refrenceWrapper.getTypeface());
				balanceAmount.setTypeface(refrenceWrapper.getTypeface());

				// A hide status of 0 shows the name in grey; any other value uses the default text
				// colour.
				if (b.getHidestatus() == 0) {
					userName.setTextColor(baseActivity.getResources().getColor(R.color.grey));
				} else {
					userName.setTextColor(baseActivity.getResources().getColor(R.color.textColorDefault));
				}
				TextView incomeTextView = (TextView) view.findViewById(R.id.incomeAccountTextView);
				incomeTextView.setTypeface(refrenceWrapper.getTypeface());

				TextView expenseTextView = (TextView) view.findViewById(R.id.expenseAccountTextView);
				expenseTextView.setTypeface(refrenceWrapper.getTypeface());

				TextView balanceTextView = (TextView) view.findViewById(R.id.balanceAccountTextView);
				balanceTextView.setTypeface(refrenceWrapper.getTypeface());

				mainAccountLayout.addView(view);
			}
		});

		//get income and expenses
		double totalamountIncome = new AccessDatabaseTables().getTotalIncome(baseActivity, b.getTokenId());
		// Totals and currency are read on the background thread; only the formatted result is
		// posted to the UI thread afterwards.
		double totalamountExpense = new AccessDatabaseTables().getTotalExpense(baseActivity, b.getTokenId());
		
		//get default currency code
		DefaultValues deafultValues = new DefaultValues(baseActivity);
		String currencyCode = deafultValues.getDefaultCurrency(b.getTokenId());
		
		// Posted after the row runnable above, so the row is already in the layout when its
		// amounts are filled in.
		setData(view,currencyCode,totalamountIncome,totalamountExpense);
	}

	public void setData( final View view,final String currencyCode,final double totalamountIncome,final double totalamountExpense) {
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				TextView balanceAmount = (TextView) view.findViewById(R.id.balanceAmount);
				TextView incomeAmount = (TextView) view.findViewById(R.id.incomeAmount);
				TextView expenseAmount = (TextView) view.findViewById(R.id.expenseAmount);

				incomeAmount.setText(currencyCode+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalamountIncome, true));
				expenseAmount.setText(currencyCode+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalamountExpense, true));
				// Balance is income minus expense, e.g. income 500 and expense 120 give 380, each
				// shown as the currency code, a space, then the formatted number.
				balanceAmount.setText(currencyCode+" "+refrenceWrapper.getConvertedTextFromDecimalFormat((totalamountIncome - totalamountExpense), true));
			}
		});
	}

	//update account fragement data  
	public void updatingFragmentDataFromActivity() {
		// Runs everything on the UI thread so callers on any thread can trigger a refresh; it
		// hides the popup, closes the dialog, then repeats the onCreateView reload.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				baseActivity.cancelAlertDialog();
				users = new AccessDatabaseTables().getAllHidden_NonhiddenUsers(baseActivity);
				//show user details
				mainAccountLayout.removeAllViews();
				AsyncTaskRunner myTask = new AsyncTaskRunner();
				if (Build.VERSION.SDK_INT >= 11) {
					myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					//parallel execution
				}
				else {
					myTask.execute();
					//serial execution
				}
			}
		});

	}

	//event for more account options
	public void moreAccountOptions(View v) {
		// Remembered so edit, delete and onDeletionPopup can read the same row's token id from its
		// tag.
		moreOptionsView = v;
		PopupMenu popMenu = new PopupMenu(baseActivity, v);

		//get user id
		UserRegisterHandler handler =  UserRegisterHandler.getUserRegisterHandler(baseActivity);
		UserRegisterBean bean = handler.getUser(moreOptionsView.getTag().toString());

		// edit_del_main is inflated when no account is found for the tag, or when it has no email
		// address and its token id is not "0_GUEST"; in every other case edit_main is used.
		if (bean == null || (bean.getEmailAddress() == null && !bean.getTokenId().equals("0_GUEST"))) {
			popMenu.getMenuInflater().inflate(R.menu.edit_del_main, popMenu.getMenu());
		} else {
			popMenu.getMenuInflater().inflate(R.menu.edit_main, popMenu.getMenu());
		}
		popMenu.show();

		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// R.id.one opens the editor; any other menu item goes to the delete confirmation.
				if (item.getItemId() == R.id.one) {
					editClick();
				} else {
					deleteClick();
				}
				return true;
			}
		});
	}

	//edit click
	private void editClick() {

		// fetch user bean
		UserRegisterBean bean = null;
		// Linear search by token id; bean stays null if no account in the list matches.
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getTokenId()
					.equals(moreOptionsView.getTag().toString())) {
				bean = users.get(i);
				break;
			}
		}
		fragmentManager = baseActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		AddAccountFragment fragmentEdit = new AddAccountFragment(baseActivity,
				bean);
		// Added over this fragment rather than replacing it, and put on the back stack so Back
		// removes it; it shares tag "18" with the add and edit cases in onClick.
		fragmentTransaction.add(R.id.account_fragments, fragmentEdit, "18");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	//delete click
	private void deleteClick() {
		// Only asks for confirmation; the actual deletion happens in onDeletionPopup.
		baseActivity.showAlertDialog(baseActivity.getResources().getString(R.string.deletingaccountwilldeletedata));
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
	}

	//set the position popup for edit and delete account options
	private void setPopupPosition() {
		Handler handler = new Handler();
		// Runs 10 ms later on this thread's looper and positions the inline popup from the
		// anchor's screen position.
		handler.postDelayed(new Runnable() {
			public void run() {
				int[] locationOnScreen = new int[2];
				moreOptionsView.getLocationOnScreen(locationOnScreen);
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				ScreenConstants sc = ScreenConstants.getInstance(baseActivity);
				int y = sc.screenHeight;
				// If the anchor sits below mid-screen, the popup is moved up: with a screen height
				// of 1920, an anchor at y 1200 (over 960) is shifted by the height margin.
				if (locationOnScreen[1] > y / 2) {
					locationOnScreen[1] -= sc.editDeleteMergePopupHeightMargin(baseActivity);
				}
				// Horizontally the popup starts the width margin to the left of the anchor's x.
				mParams.setMargins(locationOnScreen[0] - ScreenConstants.getInstance(baseActivity).editDeletePopupWidthMargin(baseActivity), locationOnScreen[1], 0, 0);

				moreOptionpopupVisibility_Relative.setLayoutParams(mParams);
				moreOptionpopupVisibility_Relative.setVisibility(View.VISIBLE);
			}
		}, 10);
	}

	/**
	 * Posted through runOnUiThread so it can be called from any thread.
	 */
	private void showHiddenAccountToast() {
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ExceptionToastHandler.printToast_ForValidation(baseActivity, baseActivity.getResources().getString(R.string.hidden_account_cannot_be_deleted));
			}
		});
	}

	// click on more account option-delete
	// delete account option -> this will delete all the data related to that account permanently
	private void deleteAccountandRelatedTransactions(String tokenId) {
  
		// this will delete sub account
		if (UserRegisterHandler.getUserRegisterHandler(baseActivity).getUsers().size() > 1) {
			
			// Found in the local users vector, while the count above comes from
			// UserRegisterHandler.
			UserRegisterBean tempbean = null;
			for (UserRegisterBean bean : users) {
				if (bean.getTokenId().equals(tokenId)) {
					tempbean = bean;
					break;
				}
			}

			// Accounts with hide status 1 get the toast instead of being deleted.
			if (tempbean.getHidestatus() == 1) {
				showHiddenAccountToast();
			} else {
				// Deletes the account's data for this token id, passing true as the third
				// argument.
				new AccessDatabaseTables().deleteTransactionsForAccountId(baseActivity, tokenId, true);
			}

		} else {
			// the only remaining account cannot be deleted
			showHiddenAccountToast();
		}

		// update fragment data 
		updatingFragmentDataFromActivity();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		switch (v.getId()) {
			case R.id.addAccount:
				fragmentManager = baseActivity.getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				AddAccountFragment fragment = new AddAccountFragment(baseActivity, null);
				fragmentTransaction.add(R.id.account_fragments, fragment, "18");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;

			case R.id.edit:
				UserRegisterBean bean = null;
				for (int i = 0; i < users.size(); i++) {
					// Same token-id lookup as editClick, reading the tag of the last tapped
					// options view.
					if (users.get(i).getTokenId().equals(moreOptionsView.getTag().toString())) {
						bean = users.get(i);
						break;
					}
				}

				fragmentManager = baseActivity.getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				AddAccountFragment fragmentEdit = new AddAccountFragment(baseActivity,bean);
				fragmentTransaction.add(R.id.account_fragments, fragmentEdit, "18");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

				break;

			case R.id.delete:
				// Same as deleteClick: shows the confirmation dialog and hides the inline popup.
				baseActivity.showAlertDialog(baseActivity.getResources().getString(R.string.deletingaccountwilldeletedata));
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Any button closes the dialog, but only R.id.continu deletes the account tapped last.
	 */
	public void onDeletionPopup(View v) {

		switch (v.getId()) {
			case R.id.continu: 
				deleteAccountandRelatedTransactions(moreOptionsView.getTag().toString());
				break;
		}
		baseActivity.cancelAlertDialog();
	}

	//show all accounts list
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(String... text) {
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread; showAllAcounts handles the UI-thread posting itself.
			showAllAcounts(mainView, users);
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}

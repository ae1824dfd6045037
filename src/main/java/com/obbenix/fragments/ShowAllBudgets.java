/*
 * Shows the budgets of the account picked in a spinner as a list and lets the user open, edit or
 * delete one. showDetailsOf reads the stored account choice, selects it in the spinner, shows that
 * user's picture and starts AsyncTaskRunner. Its background loadData fetches the budgets and posts
 * either the list or the empty message back to the UI thread. A row click opens a transactions
 * screen for that budget, and the plus button opens an empty budget editor. A long press or
 * options button stores the row in moreOptionsView, which edit and delete later read to find the
 * budget id.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.BudgetScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.BudgetView;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerBudgetScreen;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class ShowAllBudgets extends Fragment implements OnClickListener, OnTouchListener , OnItemClickListener{
	/**
	 * Root view inflated in onCreateView; loadData and its UI runnable look up the list and
	 * empty-state views through it.
	 */
	private View v;
	private Spinner selectAccount;
	private RefrenceWrapper refrenceWrapper;
	public RelativeLayout moreOptionpopupVisibility_Relative;
	 private RelativeLayout selectorAccount;
	 private BudgetScreen baseActivity ;
	 public ActionMode mActionMode;
		/**
		 * Anchor view: the whole row after a long press, or the options button passed to
		 * moreBudgetOptions. It positions the popup and supplies the budget id for edit and
		 * delete, so it must still point into the chosen row when continue is pressed.
		 */
		private View moreOptionsView;
		private ImageView userImage;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * User list from UserRegisterHandler; with more than one user, spinner index k maps to element
	 * k-1 and index 0 to no user.
	 */
	private Vector<UserRegisterBean> userBean=new Vector<UserRegisterBean>();
	 /**
	  * Replaced on every loadData call with the budgets of the current selection.
	  */
	 public Vector<BudgetBean> budget = new Vector<BudgetBean>();
	
	 public ShowAllBudgets() {
	}
	public ShowAllBudgets(BudgetScreen baseActivity) {
		this.baseActivity = baseActivity;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied by the
		// inflater.
		v = inflater.inflate(R.layout.budgets_all_data_fragment, null);
		
		// Android recreates fragments through the no-argument constructor, leaving baseActivity
		// unset, so the hosting activity is used instead.
		if (baseActivity == null) {
			baseActivity = (BudgetScreen) getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		selectorAccount = (RelativeLayout) v.findViewById(R.id.selectorAccount);
		selectAccount = (Spinner) v.findViewById(R.id.selectAccount);
		userImage = (ImageView) v.findViewById(R.id.userImage);
		// The spinner helper receives this fragment so that choosing an account can reach it.
		new AccountsSpinnerBudgetScreen(baseActivity, selectAccount, this);
		selectorAccount.setOnClickListener(this);
		selectAccount.setOnTouchListener(this);
	 UserRegisterHandler userRegisterHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActivity);
	userBean = userRegisterHandler.getAllUserBean();
		moreOptionpopupVisibility_Relative = (RelativeLayout) v.findViewById(R.id.moreOptionPopup);
		moreOptionpopupVisibility_Relative.findViewById(R.id.edit).setOnClickListener(this);
		moreOptionpopupVisibility_Relative.findViewById(R.id.delete).setOnClickListener(this);
		refrenceWrapper.setPlusButtonOnScreen((TextView) v.findViewById(R.id.textPlus), baseActivity, this, false);
				((TextView) v.findViewById(R.id.textPlus)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.nobudgetsTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
			((TextView) v.findViewById(R.id.nobudgetsTextView)).setText(baseActivity.getResources().getString(R.string.nobudgets_initial));
		return v;
	}

	  private void setOnScrollListeners(ListView view) {
			OnScrollListener lol = new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Any scroll state change hides the edit/delete popup, because the popup was
				// placed at the row's old screen position.
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
			};

			view.setOnScrollListener(lol);
		}

	
	private void setUserImageAccordingToKenid(String tokenId) {
	UserRegisterHandler userRegisterHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActivity);
		// A non-empty token picks that user's picture, and a missing user or bitmap falls back to
		// the default picture.
		if (tokenId != null && !tokenId.equals("")) {
		UserRegisterBean bean = 
					userRegisterHandler.getUser(tokenId);
			if (bean != null) {
				if (bean.getB() != null) {
					userImage.setImageBitmap(refrenceWrapper.getCicularBitmap(
							baseActivity, bean.getB(), userImage));
				} else {
					userImage.setImageBitmap(new DefaultValues(baseActivity)
							.getDefaultUserPic());
				}
			} else {
				userImage.setImageBitmap(new DefaultValues(baseActivity)
						.getDefaultUserPic());
			}
		} else {
		// With no token, the user saved under CURRENT_TOKEN_ID is looked up, with "0_GUEST" as the
		// preference default.
		UserRegisterBean bean = userRegisterHandler.getUser(
					AppSharedPreferences.getInstance(baseActivity)
							.getStringValue(
									AppSharedPreferences.CURRENT_TOKEN_ID,
									"0_GUEST"));
			refrenceWrapper.getCicularBitmap(
					baseActivity, bean.getB(), userImage);
		}
		userImage.setBackgroundColor(Color.TRANSPARENT);
	}

	public void onItemclickListener(View v) {
		// The budget id is stored as the tag of the row's budgetTransactionId view, which the list
		// adapter fills in.
		String traString=v.findViewById(R.id.budgetTransactionId).getTag().toString();
				
				BudgetBean budgetBean = new AccessDatabaseTables().getBudgetTransaction(baseActivity, traString);
				fragmentManager = baseActivity.getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putSerializable("TransactionBean", budgetBean);
				
				
				// Expense transactions in the budget's category are loaded here and passed to the
				// summary screen along with the budget itself.
				Vector<AddTransactionBean> beanList = new AccessDatabaseTables().getAllExpenseTransactionsInaCategory(baseActivity, budgetBean);

				ShowAllBudgetSummingTransaction fragment = new ShowAllBudgetSummingTransaction(
						baseActivity, beanList, budgetBean);
				fragment.setArguments(bundle);
				// Added on top of this fragment and pushed to the back stack, so Back returns to
				// the budget list.
				fragmentTransaction.add(R.id.budget_fragments, fragment, "29");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
	}
	/**
	 * Hand-off between showDetailsOf and AsyncTaskRunner, because doInBackground takes no position
	 * argument.
	 */
	int loadPosition = 0;
	@SuppressLint("NewApi")
	public void loadData(int position) {
	
		UserRegisterBean currentBeanDisplayed = new UserRegisterBean();
		// Maps the spinner index to a user. With three users, position 0 leaves the fresh bean,
		// and position 2 picks userBean.get(1). With one user, position 0 picks userBean.get(0).
		if (userBean == null || userBean.size() <= 1 || position != 0) {
			if (userBean == null || userBean.size() <= 1 || position == 0) {
				currentBeanDisplayed = userBean.get(position);
			} else {
				currentBeanDisplayed = userBean.get(position - 1);
			}
		}
		
		// A null or empty token queries budgets with an empty token; otherwise only that user's
		// budgets are fetched.
		if (currentBeanDisplayed.getTokenId() == null || currentBeanDisplayed.getTokenId().equals("")) {
			budget = new AccessDatabaseTables().getAllBudget(baseActivity, "", true);
		
		}else {
			budget = new AccessDatabaseTables().getAllBudget(baseActivity, currentBeanDisplayed.getTokenId(), true);
		}
		
		final Vector<BudgetBean> budgetIn = budget;
		// loadData runs on an AsyncTask worker thread, so every view change is posted to the UI
		// thread.
		baseActivity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				
				ListView historyListview = (ListView) v.findViewById(R.id.budgetListview);
				setOnScrollListeners(historyListview);
				// Long-press selection starts an ActionMode, which exists only from API 11, so
				// older devices get no long-press handler.
				if (Build.VERSION.SDK_INT >= 11) {
					historyListview
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View itemView,
										int position, long id) {

moreOptionsView = itemView;//to add that view for popup window
									onListItemCheck(position);
									// Returning true consumes the long press, so the normal item
									// click does not also fire.
									return true;
								}
							});
				}
				
			// A non-empty result shows the list and hides the empty panel; otherwise the reverse.
			// Both paths then hide the progress bar and set the final empty-state text.
			if(budget!=null&&budget.size()>0)
				{
					historyListview.setVisibility(View.VISIBLE);
					Log.e("Budget List ","Paint start");
					BudgetView transactionViews=new BudgetView(budgetIn,baseActivity,ShowAllBudgets.this);
			 ((LinearLayout)v.findViewById(R.id.otherbudgets)).setVisibility(View.VISIBLE);
				 historyListview.setAdapter(transactionViews);
				 historyListview.setOnItemClickListener(ShowAllBudgets.this);
( v.findViewById(R.id.nobudgets)).setVisibility(View.GONE);
					  Log.e("Budget List ", "Paint start");
					
					}
				else
				{
					(( LinearLayout)v.findViewById(R.id.nobudgets)).setVisibility(View.VISIBLE);
					 ((LinearLayout)v.findViewById(R.id.otherbudgets)).setVisibility(View.GONE);
				}((TextView) v.findViewById(R.id.nobudgetsTextView)).setText(baseActivity.getResources().getString(R.string.nobudgets));
					((ProgressBar) v.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
			}
		});
	}

	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		private String resp;

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread and uses whatever loadPosition held when the task started.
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
	
	public void showDetailsOf(int position) {
		
		AppSharedPreferences sh = AppSharedPreferences
				.getInstance(baseActivity);
		// The index always comes from the stored CURRENT_TOKEN_ID_SELECTED_INSIDE preference,
		// defaulting to 0. With several users it is shifted by one to skip the extra first spinner
		// entry, so stored 1 becomes spinner index 2.
		position = sh.getIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
		if (userBean != null && userBean.size() > 1) {
			position++;
		}
		// Clamps negative stored values to index 0 before they reach the spinner and the user
		// lookup.
		position=position<0?0:position;
		selectAccount.setSelection(position);
		loadPosition=position;
		showAccountPc(position);
		
		AsyncTaskRunner myTask=new AsyncTaskRunner();
		// From API 11, the thread-pool executor lets this load run in parallel with other
		// AsyncTasks instead of queueing serially.
		if (Build.VERSION.SDK_INT >= 11) {
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			myTask.execute();
		}
	
	}

	public void showAccountPc(int position) {
		UserRegisterBean currentBeanDisplayed = new UserRegisterBean();

		// Uses the same index-to-user mapping as loadData, so the picture always matches the
		// loaded budgets.
		if (userBean == null || userBean.size() <= 1 || position != 0) {
			if (userBean == null || userBean.size() <= 1 || position == 0) {
				currentBeanDisplayed = userBean.get(position);
			} else {
				currentBeanDisplayed = userBean.get(position - 1);
			}
		}
		final UserRegisterBean currentBeanDisplayedIn = currentBeanDisplayed;

baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setUserImageAccordingToKenid(currentBeanDisplayedIn.getTokenId());
			}
		});
	}

	private void onListItemCheck(int position) {
		
		// The first long press starts the action mode through the activity; a later one finishes
		// the existing mode.
		if(mActionMode==null)
		mActionMode = baseActivity.startActionModeActivity(ShowAllBudgets.this);
		else if (mActionMode != null)
			mActionMode.finish();

		if (mActionMode != null)
			mActionMode.setTitle(String.valueOf(1) + " selected");


	}
	


	/**
	 * Called by the activity after a change. A new account reloads the users and rebuilds the
	 * spinner; anything else reloads the budgets for the stored selection.
	 */
	public void updatingFragmentDataFromActivity(boolean accountAdded){
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		refrenceWrapper.cancelAlertDialog(baseActivity);
		if (accountAdded) {
			UserRegisterHandler userRegisterHandler = UserRegisterHandler
					.getUserRegisterHandler(baseActivity);
			userBean = userRegisterHandler.getAllUserBean();
			new AccountsSpinnerBudgetScreen(baseActivity, selectAccount, this);
		} else {
			showDetailsOf(0);
		}
	}


		public void moreBudgetOptions(View v) {
		// Only opens the popup while it is hidden; a press while it is showing does nothing.
		if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE) {
			
			moreOptionsView = v;
				if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE) {
				setPopupPosition();
				} else {
					moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				}
		}
	}

	private void setPopupPosition() {
		Handler handler = new Handler();
		// Runs after 10 ms on the UI thread, then reads the anchor's on-screen position.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] xyA = new int[2];
				moreOptionsView.getLocationOnScreen(xyA);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Places the popup left of the anchor by the configured width margin and level
				// with its top. For example, an anchor at x=600 with a 200 margin puts the popup's
				// left edge at 400.
				lp.setMargins(xyA[0]
						- ScreenConstants.getInstance(baseActivity)
								.editDeletePopupWidthMargin(baseActivity),
						xyA[1], 0, 0);

				// this will set layout parameters dynamically to the
				// RelativeLayout
				moreOptionpopupVisibility_Relative.setLayoutParams(lp);
				moreOptionpopupVisibility_Relative.setVisibility(View.VISIBLE);
			}
		}, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectorAccount: {
			// A tap anywhere on the selector row opens the spinner, but only while the spinner
			// accepts clicks.
			if (selectAccount.isClickable()) {
				selectAccount.performClick();
			}
		}
			break;
case R.id.textPlus: {
				fragmentManager = baseActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
				AddBudgetFragment fragment = new AddBudgetFragment(baseActivity);
				fragmentTransaction.add(R.id.budget_fragments,fragment, "10");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			
		}
			break;		
			case R.id.edit: {
			editingBudget();
		}
			break;
		case R.id.delete: {
			deletingBudget();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the budget whose row was long-pressed, or whose options popup is open, in the editor.
	 */
	public void editingBudget() 
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("TransactionBean", new AccessDatabaseTables().getBudgetTransaction(baseActivity, selectedBudgetId()));
		fragmentManager = baseActivity.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		AddBudgetFragment fragment = new AddBudgetFragment(baseActivity);
		fragment.setArguments(bundle);
		fragmentTransaction.add(R.id.budget_fragments, fragment, "10");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		// The popup is hidden only after the editor is committed, so moreOptionsView stays the
		// same row throughout.
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
	}

	/**
	 * The budget id is the tag of the row's budgetTransactionId view. moreOptionsView is the whole
	 * row after a long press, or the options button inside that view.
	 */
	private String selectedBudgetId() {
		View row = moreOptionsView;
		// findViewById also checks the view itself, so a row stops the climb at once, while the
		// options button climbs to its row. If no ancestor contains the id, getParent eventually
		// returns null.
		while (row.findViewById(R.id.budgetTransactionId) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.budgetTransactionId).getTag().toString();
	}
	
	public void deletingBudget() {
		// Opens confirmation dialog type 5; the user's choice returns through onAlertPopupClick.
		refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.areyousuretodeletebudget),
				baseActivity, 5);
	moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
	}

	/**
	 * Handles the delete dialog opened from the list: continue deletes the chosen budget. The list
	 * stays open and is reloaded, so no back handling is asked for.
	 */
	public void onAlertPopupClick(View v) 
	{
		if (v.getId() == R.id.continu) {
			// Deletes the budget chosen by moreOptionsView, then asks the activity to refresh this
			// list through updatingFragmentDataFromActivity's reload path.
			new AccessDatabaseTables().deleteTransactionFrom_Budget(baseActivity, selectedBudgetId(), true, false);
			ExceptionToastHandler.printToast_ForValidation(baseActivity, baseActivity.getResources().getString(R.string.budgetdeletedSuccessfully));
			baseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					baseActivity.updateShowAllBudgetFragment(false);
				}
			});
		}
		// The dialog is cancelled for every button, including the one that does not delete.
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}


	/*
	 * this method briefly highlights the pressed layout, then restores its background
	 */
	private void changeBackgroudManually_On_RelativeLayout(
			final RelativeLayout view) {
		// The highlight colour is restored to the text_bg drawable after 200 ms.
		view.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		}, 200);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.selectAccount: {
				// Touching the spinner flashes its surrounding selector row as press feedback.
				changeBackgroudManually_On_RelativeLayout(selectorAccount); 
			}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the spinner still opens normally on
		// touch.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Delegates to onItemclickListener, which reads the budget id from the clicked row's view
		// rather than from the list position.
		onItemclickListener(view);
		
	}	
	
}

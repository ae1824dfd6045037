/*
 * Builds a home screen of income, expense and balance totals with a donut chart, plus the latest
 * transactions, exceeded budgets and soon-to-expire warranties, either for one account or for all
 * accounts together. onCreateView inflates the layout and reads the account list. showUserDetails
 * picks the spinner position and starts an AsyncTask whose background thread runs loadData, which
 * queries the database and posts each view change back through runOnUiThread. After the display is
 * filled, loadData starts server sync or a resumable login download, then runs one-time repairs
 * guarded by shared-preference flags whose keys end in "@@@@" plus the main token id, so each
 * account keeps its own flags.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsario.networkconnection.NetworkConstants;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.StoreType;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.ReminderTable;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.helper.SingleDonutGraph;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerHomeScreen;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Fragment that acts as both click and touch listener for its own views, so onClick and onTouch
 * tell the sources apart by view id. It holds the inflated root in v; every later lookup goes
 * through that field, so onCreateView must run before any other method here.
 */
@SuppressLint("InflateParams")
public class HomeScreenFragment extends Fragment implements OnClickListener,OnTouchListener{
	/**
	 * Owning activity, either passed to the second constructor or filled from getActivity in
	 * onCreateView; nearly every method uses it as Context and to post work to the UI thread.
	 */
	private HomeScreen activity;
	/**
	 * Root view inflated in onCreateView; background-thread code reads it, but only touches views
	 * inside runOnUiThread blocks.
	 */
	private View v;
	private LinearLayout update_ll,historyClick;
	/**
	 * Shared-preference wrapper, read for sync, login and update flags.
	 */
	private AppSharedPreferences prefs;
	/**
	 * Two-slot data for the donut chart, income then expense; loadData fills it and a UI runnable
	 * reads it later, so it stays a field.
	 */
	double[] distribution={0,0};
	/**
	 * Account list from UserRegisterHandler, replaced in onCreateView and in showUserDetails.
	 * Index 0 is the account whose token loadData uses for the all-accounts view.
	 */
	private Vector<UserRegisterBean> userBean=new Vector<UserRegisterBean>();
	private RelativeLayout selectorAccount;
	private Spinner selectAccount;
	private AccountsSpinnerHomeScreen spinner;
	/**
	 * Becomes true once the account list holds more than one entry. From then on, spinner position
	 * 0 means all accounts and each later position is one past its index in userBean.
	 */
	private boolean number_of_accounts_more_than_two=false;
	/**
	 * Spinner position last passed to loadData; the UI runnables compare it with 0 to choose whose
	 * photo to show.
	 */
	private int currentUserPosition=0;
	/**
	 * Position handed from showUserDetails to the AsyncTask, which reads it on its background
	 * thread when calling loadData.
	 */
	int loadPosition=0;
	private RefrenceWrapper refrenceWrapper;

	/**
	 * No-argument constructor the framework uses when it recreates the fragment; activity stays
	 * null until onCreateView fills it from getActivity.
	 */
	public HomeScreenFragment(){

	}

	/**
	 * Lets the caller inject the activity directly, before the fragment is attached.
	 */
	public HomeScreenFragment(HomeScreen ac){
		this.activity=ac;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the class suppresses the InflateParams lint
		// warning; the framework attaches the returned view itself.
		View view=inflater.inflate(R.layout.homescreen_fragment, null);
		// Covers the framework-created instance, where activity was never set.
		if(activity==null){

			activity=(HomeScreen) getActivity();

		}
		this.v=view;
		prefs = AppSharedPreferences.getInstance(activity);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(activity);
		// The handler instance is discarded before the account list is read below, so that list
		// comes from a handler obtained after this call.
		UserRegisterHandler.getUserRegisterHandler(activity).destroyInstance();
		selectorAccount=(RelativeLayout) view.findViewById(R.id.selectorAccount);
		selectAccount=(Spinner)view.findViewById(R.id.selectAccount);
		// Binds the account spinner adapter to this fragment so the spinner can drive
		// showUserDetails or loadData.
		spinner = new AccountsSpinnerHomeScreen(activity, selectAccount, HomeScreenFragment.this);
		selectorAccount.setOnClickListener(this);
		// The touch listener only flashes the surrounding layout's background; onTouch returns
		// false, so the spinner still opens normally.
		selectAccount.setOnTouchListener(this);
		update_ll = (LinearLayout) v.findViewById(R.id.update_ll);
		update_ll.setOnClickListener(this);

		historyClick = (LinearLayout) v.findViewById(R.id.historyClick);
		historyClick.setOnClickListener(this);
		// Selecting the marquee text view is what makes its scrolling animation run.
		v.findViewById(R.id.update_text_marque).setSelected(true);

		UserRegisterHandler handler=UserRegisterHandler.getUserRegisterHandler(activity);
		userBean=handler.getAllUserBean();
		// A single account keeps the flag false, so positions map straight to userBean indices.
		if (userBean!=null && userBean.size()>1) {
			number_of_accounts_more_than_two=true;
		}
		// The boolean passed differs between the plus button above the transaction list and the
		// one in the empty-list layout.
		refrenceWrapper.setPlusButtonOnScreen((TextView) view.findViewById(R.id.textPlus), activity, this,true);
		refrenceWrapper.setPlusButtonOnScreen((TextView) view.findViewById(R.id.textPlusNoTransaction), activity, this,false);
		// Views tagged "homeScreenTextView1" through "homeScreenTextView20" must all exist in the
		// layout; a missing tag makes findViewWithTag return null and the setTypeface call throws
		// a NullPointerException.
		for (int i = 1; i < 21; i++) {
			((TextView)view.findViewWithTag("homeScreenTextView"+i)).setTypeface(refrenceWrapper.getTypeface());
		}
		((TextView)view.findViewById(R.id.textPlus)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.textPlusNoTransaction)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.transactionsHeading)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.noTransactionTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)view.findViewById(R.id.update_text_marque)).setTypeface(refrenceWrapper.getTypefaceBold());
	
		// The update banner is hidden unless UPDATE_AVAILABLE is set; its text is the stored
		// message, or the bundled update text, followed by the tap-here string.
		if(prefs.getBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, false)){
			view.findViewById(R.id.update_ll).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.update_text_marque)).setText(prefs.getStringValue(AppSharedPreferences.UPDATE_MESSAGE, getResources().getString(R.string.update_popup_text))+" "+getResources().getString(R.string.taphere));
		}
		// Both calls run after v is assigned, because each one looks up views through that field.
		syncedString();
		setTypefaceTop();
		return view;
	}


	/**
	 * Runs on the AsyncTask's background thread at the end of loadData. It decides between
	 * resuming the login download, syncing local changes to the server, or doing nothing, and it
	 * always ends by showing the activity's popup.
	 */
	private void serviceHitsandPopups() {

		SendTransactionToServer sd = new SendTransactionToServer();
		// The message-and-ads status call is only made while SESSION_STARTED is set.
		if (prefs.getBooleanValue(AppSharedPreferences.SESSION_STARTED, false)) {
			sd.serviceMessageAnsAdsStatus(activity);
		}
		// Sync is on unless "sync_status" has been stored as false.
		boolean syncStatus  = prefs.getBooleanValue("sync_status", true);

		if (syncStatus) {
			// Sync needs at least one account, and the first account's token must differ from
			// "0_GUEST". In every other case SESSION_STARTED is simply cleared.
			if(userBean != null && userBean.size()>0 && !userBean.get(0).getTokenId().equals("0_GUEST"))
			{
				// Without a network, nothing is sent and SESSION_STARTED is left as it was, so a
				// later call with a connection can still run the once-per-session check.
				boolean networkStatus = NetworkConnectivityCheck.checkNetConnectivity(activity, false);
				if (networkStatus) {
					// Logout state is read per main token. If that token is marked logged out, the
					// code skips straight to the sync.
					boolean logoutDone = prefs.getBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN+"@@@@"+refrenceWrapper.getMainTokenId(activity), false);
					if (!logoutDone) {
						// When LOGIN_DONE is set and no download is running yet, the saved server
						// data is fetched first. Once DOWNLOAD_STARTED is true, later calls do the
						// normal sync instead.
						boolean loginDone = prefs.getBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
						if (loginDone) {
							if(!ParameterConstants.DOWNLOAD_STARTED)
								getLoggedUserData();
							else
								synServer_ClientData();
						}
						else 
							synServer_ClientData();
					}
					else{
						// The logged-out path still pushes pending local changes through the same
						// sync routine.
						synServer_ClientData();
					}
				}
			}
			else
			{
				prefs.commitBooleanValue(AppSharedPreferences.SESSION_STARTED, false);
			}
		}
		else{
			//BECOMING FALSE IN ANY CASE
			prefs.commitBooleanValue(AppSharedPreferences.SESSION_STARTED, false);
		}
		
		// Posted to the UI thread because this method runs in the background; the popup is
		// requested whichever branch ran above.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				activity.popupToshow.showPopupAccordingly(activity);
			}
		});
	}

	/**
	 * Starts or resumes the login download on the UI thread, since it shows a dialog and keeps the
	 * screen on.
	 */
	private void getLoggedUserData() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.showLoginDialog();
				activity.keepScreenOn();
				final String mainToken = refrenceWrapper.getMainTokenId(activity);
				// Marks, for this main token, that the login dialog has been shown.
				prefs.commitBooleanValue(AppSharedPreferences.MAIN_TOKEN_ID_DIALOG+"@@@@"+mainToken, true);
				// Setting this static flag before the first request means any loadData pass during
				// the download takes the normal sync path instead of starting a second download.
				ParameterConstants.DOWNLOAD_STARTED=true;
				// resume the download from the last synced table and count
				int table_type = prefs.getIntValue("last_table_type@@@@"+mainToken, 6);
				// Together with the table type above, the count is read from keys scoped to the
				// main token. With nothing stored, the download starts at type 6 with count 0,
				// which the dispatcher maps to categories.
				int table_count = prefs.getIntValue("last_table_count@@@@"+mainToken, 0);
				getAllDataFromServerAtLogin(table_type, table_count);
			}
		});

	}
	/**
	 * Picks the server request for a table type and resumes it at table_count. Type 6 fetches
	 * categories, 7 payments, 4 transfers, 5 budgets, 3 reminders, and 0 or 1 transactions. Except
	 * for type 6, each branch first tells the login progress dialog that a stage has finished. Any
	 * other type does nothing.
	 */
	private void getAllDataFromServerAtLogin(int databaseType, int table_count){
		// Types 0 and 1 both fall to the else branch and fetch transactions.
		if (databaseType!=1 && databaseType!=0) {
			if (databaseType == 5) {
				activity.getLoginProgressDialog().transfersFetched();
				new SendTransactionToServer().getAllBudgetsFromServerAtLogin(activity, table_count);
			} 
			else if (databaseType == 3) {
				activity.getLoginProgressDialog().budgetsFetched();
				new SendTransactionToServer().getAllRemindersFromServerAtLogin(activity, table_count);
			}
			else if (databaseType == 4) {
				activity.getLoginProgressDialog().paymentsFetched();
				new SendTransactionToServer().getAllTransferFromServerAtLogin(activity, table_count);
			} 
			else if (databaseType == 6) {
				new SendTransactionToServer().getAllCategoriesFromServerAtLogin(activity, table_count);
			} 
			else if (databaseType == 7) {
				activity.getLoginProgressDialog().categoriesFetched();
				new SendTransactionToServer().getAllPaymentFromServerAtLogin(activity, table_count);
			}
		}
		else{
			activity.getLoginProgressDialog().remindersFetched();
			new SendTransactionToServer().getAllTransactionFromServerAtLogin(activity, table_count);
		}
	}

	/**
	 * Pushes pending local changes to the server, and refreshes the side-menu photo first if that
	 * fragment exists. Each request is skipped while its matching NetworkConstants flag is true.
	 */
	private void synServer_ClientData() {
		SendTransactionToServer sd = new SendTransactionToServer();
		LeftPanelFragment mFrag = (LeftPanelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		if(mFrag!=null){
			mFrag.updatUserPhoto(activity);
		}
		if (!NetworkConstants.EDITING_MAIN_ACCOUNT_REQUEST) {
			sd.editMainAccountsOnServer(activity);
		}
		if (!NetworkConstants.ADD_SUB_ACCOUNT_REQUEST) {
			sd.addAllSubAccountsOnServer(activity);
		}
		// Editing sub-accounts waits until neither the add nor the edit flag is set.
		if (!NetworkConstants.ADD_SUB_ACCOUNT_REQUEST && !NetworkConstants.EDITING_SUB_ACCOUNT_REQUEST) {
			sd.editAllSubAccountsOnServer(activity);
		}
		if (!NetworkConstants.DELETE_SUB_ACCOUNT_REQUEST) {
			sd.deleteAllDeletedAccountsFromServer(activity);
		}
		if (!NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST) {
			sd.addAllDataOnServer(activity);
		}
		if (!NetworkConstants.DELETE_ALL_DATA_TO_SERVER_REQUEST) {
			sd.deleteAllDeletedAppDataFromServer(activity);
		}
		// The active-user check runs once per session: SESSION_STARTED is cleared right after it.
		if (prefs.getBooleanValue(AppSharedPreferences.SESSION_STARTED, false)) {
			sd.checkActiveUser(activity);
			prefs.commitBooleanValue(AppSharedPreferences.SESSION_STARTED, false);
		}
		// The currency is sent only when CURRENT_CURRENCY_TIMESTAMP is true and no currency
		// request flag is set.
		boolean val = prefs.getBooleanValue(AppSharedPreferences.CURRENT_CURRENCY_TIMESTAMP, false);
		if(!NetworkConstants.CURRENCY_SET_REQUEST && val){
			sd.sendCurrentCurrencyOnServer(activity);
		}
	}


	/**
	 * Stretches the empty-list layout so it fills the rest of the screen. It waits for a global
	 * layout pass, because before that the view's position and height read as 0.
	 */
	private void setPopupPosition(final View view) {
		final LinearLayout noTransactionFoundLayout=(LinearLayout)view.findViewById(R.id.noTransactionFoundLayout);

		ViewTreeObserver observer = noTransactionFoundLayout.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int[] xyA=new int[2];
				noTransactionFoundLayout.getLocationInWindow(xyA);
				// Distance from the window top to the layout's top edge.
				int height=xyA[1];
				int screenHeight=ScreenConstants.getInstance(activity).screenHeight;
				// Space left below the layout. For example, with a 1920-pixel screen and the
				// layout at y=1200, dif is 720.
				int dif=screenHeight-height;
				int actualheight=noTransactionFoundLayout.getHeight();
				// Only grows the layout. With dif 720 and a current height of 300, the new height
				// is 720-20 = 700, or 645 when ads are on and adValue is 55.
				if(actualheight<dif){
					int adValue=0;
					if(ParameterConstants.ADS_STATUS){

						adValue=55;
					}
					LinearLayout.LayoutParams newParams= 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dif-20-adValue);
					noTransactionFoundLayout.setLayoutParams(newParams);
					// The listener is removed only after a resize. If the layout already fills the
					// space, it keeps firing on later layout passes.
					noTransactionFoundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}
	/*Managing the logging Out*/
	public void loggingOut(String msg, int type){
		// The alert asking the user to confirm is shown only when the connectivity check passes;
		// without a connection the call does nothing here.
		boolean val=NetworkConnectivityCheck.checkNetConnectivity(activity, true);

		if(val==true){
			//we get the approval from the users
			refrenceWrapper.showAlertDialog(msg,activity,type);

		}
	}


	/**
	 * Sets a ListView's height to the sum of its rows so that it does not scroll inside a
	 * scrolling parent. A null adapter leaves the height unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) 
			return;

		// The width spec has UNSPECIFIED mode, so rows are measured at their natural width.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		// The previous row view is passed back as convertView so the adapter can reuse it while
		// measuring.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			// Only the first row gets explicit layout params; later rows reuse that view when the
			// adapter recycles it.
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair. For example, three rows of 100 with
		// 2-pixel dividers give 304. With an empty adapter the sum is 0 and the count term becomes
		// -1 times the divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();

	}

	/**
	 * Rereads the account list and then either rebuilds the spinner, when an account was added, or
	 * restores the saved selection and reloads the screen data on a background thread.
	 */
	public void showUserDetails(int position, boolean accountAdded) {
		UserRegisterHandler handler=UserRegisterHandler.getUserRegisterHandler(activity);
		userBean=handler.getAllUserBean();
		// The flag is only ever set here, never cleared.
		if (userBean!=null && userBean.size()>1) {
			number_of_accounts_more_than_two=true;
		}
		if(accountAdded)
			new AccountsSpinnerHomeScreen(activity, selectAccount, HomeScreenFragment.this);
		else{
			AppSharedPreferences prefs=AppSharedPreferences.getInstance(activity);
			// The stored selection is an index into userBean, not a spinner position.
			int newPosition=prefs.getIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
			// A stale index, for example after an account was deleted, falls back to 0 and is
			// saved back.
			if(newPosition>=userBean.size()){
				prefs.commitIntValue(AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);
				newPosition=0;
			}
			// With several accounts, spinner position 0 is the all-accounts entry, so the index
			// moves up by one. For example, with three accounts, a stored 1 becomes spinner
			// position 2, and loadData then reads userBean.get(1).
			if (userBean!=null && userBean.size()>1) {
				newPosition++;
			}
			if(newPosition<0)
				newPosition=0;
			// Right after an import, the selection goes to position 0 and the one-shot static flag
			// is reset.
			if(SettingScreen.justImportedAFile){
				newPosition=0;
				SettingScreen.justImportedAFile=false;
			}
			selectAccount.setSelection(newPosition);
			// Saved in a field because the AsyncTask reads it on its own thread.
			loadPosition=newPosition;
			String currency = new DefaultValues(activity).getDefaultCurrency(refrenceWrapper.getMainTokenId(activity));
			((TextView)(v.findViewById(R.id.bigbag_currenty_text_horizontal_two))).setText(currency);
			((TextView)(v.findViewById(R.id.bigbag_currenty_text_horizontal_one))).setText(currency);
			AsyncTaskRunner myTask=new AsyncTaskRunner();
			// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in
			// parallel rather than queueing behind other AsyncTasks on the default serial
			// executor.
			if (Build.VERSION.SDK_INT >= 11) {
				myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else{

				myTask.execute();
			}
		}
	}
	/**
	 * Runs on the AsyncTask's background thread. It queries totals and lists for the chosen
	 * position and posts view updates to the UI thread, then starts sync and one-time repairs.
	 * With an empty account list it does nothing.
	 */
	public void loadData(int position){
		currentUserPosition = position;
		if(userBean.size()>0){
			// In the all-accounts case, account 0 supplies the token used for currency and for the
			// account list in showingAllAccountDetails.
			UserRegisterBean currentBeanDisplayedTemp = userBean.get(0);
			final UserRegisterBean currentBeanDisplayedIn = currentBeanDisplayedTemp;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ImageView imageView = (ImageView) v.findViewById(R.id.userImage);
					// In the all-accounts view, the photo belongs to the account stored under
					// CURRENT_TOKEN_ID rather than to account 0.
					if (number_of_accounts_more_than_two && currentUserPosition==0) {
						UserRegisterHandler handler=UserRegisterHandler.getUserRegisterHandler(activity);
						UserRegisterBean bean = handler.getUser(AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
						if (bean!=null && bean.getB()!=null) {
							refrenceWrapper.getCicularBitmap(activity,bean.getB(), imageView);
						}

					}
					else if(userBean!=null && userBean.size()>0){
						imageView.setImageBitmap(refrenceWrapper.getCicularBitmap(activity,currentBeanDisplayedIn.getB(), imageView));
					}
					else{
						imageView.setImageBitmap(new DefaultValues(activity).getDefaultUserPic());
					}
					imageView.setBackgroundColor(Color.TRANSPARENT);
				}
			});

			
			UserRegisterBean currentBeanDisplayed = currentBeanDisplayedTemp;
			double totalamountIncome;
			double totalamountExpense;
			// With several accounts, position 0 shows combined totals and any other position p
			// shows userBean.get(p-1). With one account, the position is used directly as the
			// index.
			if (number_of_accounts_more_than_two ) {
				if (position==0) {

					totalamountIncome = new AccessDatabaseTables().getTotalIncomeForAllAccounts(activity);
					totalamountExpense = new AccessDatabaseTables().getTotalExpenseForAllAccounts(activity);
					// The totals passed in are recomputed inside that method if all currencies
					// match.
					showingAllAccountDetails(currentBeanDisplayed,totalamountIncome, totalamountExpense);
				}
				else{

					currentBeanDisplayed = userBean.get(position-1);
					totalamountIncome = new AccessDatabaseTables().getTotalIncome(activity, currentBeanDisplayed.getTokenId());
					totalamountExpense= new AccessDatabaseTables().getTotalExpense(activity, currentBeanDisplayed.getTokenId());
					String currency = new DefaultValues(activity).getDefaultCurrency(currentBeanDisplayed.getTokenId());
					setTopViewForSingleUser(v,totalamountIncome, totalamountExpense, currency);
				}
			}
			else{

				currentBeanDisplayed = userBean.get(position);
				totalamountIncome = new AccessDatabaseTables().getTotalIncome(activity, currentBeanDisplayed.getTokenId());
				totalamountExpense= new AccessDatabaseTables().getTotalExpense(activity, currentBeanDisplayed.getTokenId());
				String currency = new DefaultValues(activity).getDefaultCurrency(currentBeanDisplayed.getTokenId());
				setTopViewForSingleUser(v,totalamountIncome, totalamountExpense, currency);
			}
			// Either total above 1 fills the chart slots. Otherwise both slots are zeroed; for
			// example, income 0.5 and expense 0.8 give an empty chart.
			if(totalamountIncome>1 || totalamountExpense> 1){
				distribution[0]=totalamountIncome;
				distribution[1]=totalamountExpense;
			}
			else{
				distribution[0]=0;
				distribution[1]=0;
			}
			final UserRegisterBean currentBeanDisplayedCopy = currentBeanDisplayed;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Chart and spinner-progress updates must run on the UI thread because this
					// method runs in the background.
					LinearLayout chartContainer=(LinearLayout)v.findViewById(R.id.chart_container);
					new SingleDonutGraph().execute(activity, chartContainer,
							new String[]{activity.getResources().getString(R.string.income),activity.getResources().getString(R.string.expense)},distribution);
					((ProgressBar)v.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
				}
			});
			/******************* Top 10 transactions *********************/
			userDetails(currentBeanDisplayedCopy,v,position);
			/******************* Top 10 transactions *********************/
			serviceHitsandPopups();
			// Both repairs run once per main token; each one checks and then sets its own
			// preference flag.
			addNotAddedCategoryPayments();// adding paymentmode and categories forcefully
			removeDuplicateDataEntry();// remove duplicate entries forcefully
		}
	}
	/**
	 * After login, adds to the category and payment-mode lists any names that appear in the
	 * transaction or reminder tables but are missing from those lists. It runs once per main
	 * token, and only after LOGIN_DONE is set for that token.
	 */
	private void addNotAddedCategoryPayments() {
		AppSharedPreferences pref=AppSharedPreferences.getInstance(activity);
		if (pref.getBooleanValue(AppSharedPreferences.ADD_CATEGORY_PAYMENTMODE+"@@@@"+refrenceWrapper.getMainTokenId(activity), false)==false && pref.getBooleanValue(AppSharedPreferences.LOGIN_DONE+"@@@@"+refrenceWrapper.getMainTokenId(activity), false)) {
			AppDb db=AppDb.getInstance(activity);
			TransactionTable transactionTable=(TransactionTable)db.getTableObject("Transactions");
			Vector<String> categListDistinct=transactionTable.getAllDistinctCategories(activity);
			Vector<String> paymentModeListDistinct=transactionTable.getAllDistinctPaymentMode(activity);
			CategoryHandler handler=CategoryHandler.getCategoryHandler(activity);
			PaymentModeHandler handler2=PaymentModeHandler.getPaymentModeHandler(activity);
			// The lists include hidden entries, so a hidden name counts as present and is not
			// added again.
			Vector<String> handletCategList=handler.getAllCategoryListWithHidden();
			Vector<String> handlerPaymentList=handler2.getAllPaymentModeHiddenAlso();
			addPaymentCategoryAccordingly(
					categListDistinct, 
					handletCategList, 
					paymentModeListDistinct,
					handlerPaymentList);
			// Reminders are checked against the same handler lists that were read before the
			// transaction pass.
			ReminderTable reminderTable=(ReminderTable)db.getTableObject("Reminder");
			categListDistinct=reminderTable.getAllDistinctCategories(activity);
			paymentModeListDistinct=reminderTable.getAllDistinctPaymentMode(activity);
			addPaymentCategoryAccordingly(
					categListDistinct, 
					handletCategList, 
					paymentModeListDistinct,
					handlerPaymentList);

			// Setting the flag after both passes stops the repair from running again for this
			// token.
			pref.commitBooleanValue(AppSharedPreferences.ADD_CATEGORY_PAYMENTMODE+"@@@@"+refrenceWrapper.getMainTokenId(activity), true);
		}
	}

	private void removeDuplicateDataEntry() {
		AppSharedPreferences pref=AppSharedPreferences.getInstance(activity);
		// Duplicate removal runs once per main token; the flag is set right after the delete call.
		if (pref.getBooleanValue(AppSharedPreferences.REMOVE_DUPLICATE_ENTRIES+"@@@@"+refrenceWrapper.getMainTokenId(activity), false)==false  ) {
			new AccessDatabaseTables().deletingDuplicateEntries(activity);
			pref.commitBooleanValue(AppSharedPreferences.REMOVE_DUPLICATE_ENTRIES+"@@@@"+refrenceWrapper.getMainTokenId(activity), true);
		}
	}


	/**
	 * For each distinct name, scans the existing list and matches ignoring case. Any name not
	 * found is written to the database as a single-element batch. For example, with distinct
	 * ["Food","Rent"] and existing ["food"], only "Rent" is added, with i*10 = 10 as the last
	 * argument. A null distinct list skips its half.
	 */
	private void addPaymentCategoryAccordingly(Vector<String> categListDistinct, Vector<String> handletCategList,
			Vector<String> paymentModeListDistinct, Vector<String> handlerPaymentList) {
		if (categListDistinct!=null) {
			for (int i = 0; i < categListDistinct.size(); i++) {
				boolean val=false;
				for (int j = 0; j < handletCategList.size(); j++) {
					if (categListDistinct.get(i).equalsIgnoreCase(handletCategList.get(j))) {
						val=true;
						break;
					}
				}
				if (val==false) {
					CategoryBean bean=new CategoryBean();
					bean.setCategory(categListDistinct.get(i));
					// New categories are stored with class 0.
					bean.setCategoryClass(0);
					Vector<CategoryBean> vector=new Vector<CategoryBean>();
					vector.add(bean);
					new AccessDatabaseTables().addCategoryToDb(vector, activity, true, false, i*10);
				}
			}
		}
		if (paymentModeListDistinct!=null) {
			for (int i = 0; i < paymentModeListDistinct.size(); i++) {
				boolean val=false;
				for (int j = 0; j < handlerPaymentList.size(); j++) {
					if (paymentModeListDistinct.get(i).equalsIgnoreCase(handlerPaymentList.get(j))) {
						val=true;
						break;
					}
				}
				if (val==false) {
					PaymentModeBean bean=new PaymentModeBean();
					bean.setpaymentMode(paymentModeListDistinct.get(i));
					Vector<PaymentModeBean> vector=new Vector<PaymentModeBean>();
					vector.add(bean);
					// The last argument follows the same i*10 rule as categories.
					new AccessDatabaseTables().addPaymentModeToDb(vector, activity, true, false, i*10);
				}
			}
		}
	}
	/*synced string */
	public void syncedString(){
		// When the check on the current token passes, the view shows the last sync time if one is
		// stored. Otherwise it shows a data-security message.
		if(refrenceWrapper.checkUserDefaultOrRegistered(AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST")))
		{

			((TextView)v.findViewById(R.id.lastsynced)).setTypeface(refrenceWrapper.getTypeface());
			// LastSynced holds epoch milliseconds as a string. A non-numeric value would make
			// Long.parseLong throw NumberFormatException.
			String lastSynced=AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.LastSynced, null);
			// With no stored sync time, the view keeps whatever visibility the layout gave it.
			if(lastSynced!=null){
				((TextView)v.findViewById(R.id.lastsynced)).setVisibility(View.VISIBLE);
				String date = refrenceWrapper.getDate(Long.parseLong(lastSynced));
				String monthYear = refrenceWrapper.getMonthAccordingMillis(activity, Long.parseLong(lastSynced));
				String time = refrenceWrapper.getHours_Minutes(Long.parseLong(lastSynced));
				String am_pm = refrenceWrapper.getAM_PM(Long.parseLong(lastSynced));

				// The same timestamp is shown either way. Without a connection it gets an error
				// prefix and the expense color.
				if(NetworkConnectivityCheck.checkNetConnectivity(activity, false)){
					((TextView)v.findViewById(R.id.lastsynced)).setText("Last Synced : "+date+" "+monthYear+" "+time+" "+am_pm);
				}
				else{
					((TextView)v.findViewById(R.id.lastsynced)).setText("*Error in Internet Connection.Last Synced : "+date+" "+monthYear+" "+time+" "+am_pm);
					((TextView)v.findViewById(R.id.lastsynced)).setTextColor(getResources().getColor(R.color.expenseColor));

				}
			}
		}
		else{
			((TextView)v.findViewById(R.id.lastsynced)).setVisibility(View.VISIBLE);
			((TextView)v.findViewById(R.id.lastsynced)).setTypeface(refrenceWrapper.getTypeface());
			((TextView)v.findViewById(R.id.lastsynced)).setText(getResources().getString(R.string.demdatasecure));
		}
	}
	/********************************** Account Wala funda multiple or single ***/
	private void showingAllAccountDetails(UserRegisterBean currentBeanDisplayed, double totalamountIncome, double totalamountExpense) {

		// Handles the all-accounts view. If every account has the same currency, one combined
		// total is shown; otherwise one income, expense and balance row is shown per account.
		boolean allCurrenciesAreSame=true;
		Vector<String> tokenIds=new Vector<String>();
		tokenIds.add(currentBeanDisplayed.getTokenId());
		DefaultValues def=new DefaultValues(activity);
		// The list starts with currentBeanDisplayed, which is userBean.get(0) when loadData calls
		// this, so this loop covers every account once.
		for (int i = 1; i < userBean.size(); i++) {
			tokenIds.add(userBean.get(i).getTokenId());
		}
		// Comparing each account with the one before is enough: if every neighbouring pair
		// matches, all match. For example, USD, USD, EUR fails at i=2.
		for (int i = 1; i < userBean.size(); i++) {
			String currency = def.getCompleteDefaultCurrency(userBean.get(i).getTokenId());
			String currencyPrevious = def.getCompleteDefaultCurrency(userBean.get(i-1).getTokenId());
			if (!currency.equals(currencyPrevious)) {
				allCurrenciesAreSame=false;
				break;
			}
		}
		if(allCurrenciesAreSame){
			totalamountIncome = new AccessDatabaseTables().getTotalIncomeForAllAccounts(activity);
			totalamountExpense = new AccessDatabaseTables().getTotalExpenseForAllAccounts(activity);
			String currency = new DefaultValues(activity).getDefaultCurrency(currentBeanDisplayed.getTokenId());
			setTopViewForSingleUser(v,totalamountIncome, totalamountExpense,currency);
		}
		else{
			// we remove a layout
			activity.runOnUiThread(new Runnable() {

				// The clearing is posted before the per-account additions below, and runOnUiThread
				// from a background thread queues runnables in order, so old rows are removed
				// before new ones are appended.
				@Override
				public void run() {
					LinearLayout viewNewLarge=(LinearLayout)v.findViewById(R.id.layoutlargeAmountsMultipleAccounts);
					LinearLayout viewNew=(LinearLayout)v.findViewById(R.id.layoutsmallAmountsMultipleAccounts);
					removeAllView(viewNew);
					removeAllView(viewNewLarge);
				}
			});
			// The choice between large and small layouts uses the combined totals passed in,
			// before the loop overwrites them.
			boolean val=false;
			// For example, 123456.0 prints as eight characters, so the large multi-account layout
			// is used.
			if (String.valueOf(totalamountIncome).length()>7 || String.valueOf(totalamountExpense).length()>7) {
				val=true;
			}
			// Each call appends one row to the income, expense and balance columns of the chosen
			// container.
			for (int i = 0; i < tokenIds.size(); i++) {
				totalamountIncome = new AccessDatabaseTables().getTotalIncome(activity, tokenIds.get(i));
				totalamountExpense = new AccessDatabaseTables().getTotalExpense(activity, tokenIds.get(i));
				String currency = new DefaultValues(activity).getDefaultCurrency(tokenIds.get(i));
				setTopViewForMultiUser(v,totalamountIncome, totalamountExpense, currency,val);
			}
		}
	}

	/**
	 * Inflates one amount row, the currency plus the formatted amount, and appends it to the given
	 * column.
	 */
	public void inflationPartForNormal(LinearLayout layout,double totalAmount,String currency) {
		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.homescreen_textview_inflator,null);
		TextView name = (TextView)view.findViewById(R.id.amount);
		name.setText(currency + " " + refrenceWrapper.getConvertedTextFromDecimalFormat(totalAmount, false));
		layout.addView(view);
	}

	/**
	 * Shows the single-account totals in the small or large layout, chosen by text length, and
	 * hides the other three top layouts.
	 */
	private void setTopViewForSingleUser(final View v2,final double totalamountIncome,final double totalamountExpense,final String currency) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Uses the length of Double.toString plus the currency. For example, 1500.0 with a
				// one-character currency gives 6+1 = 7, so the small layout is used, while 12345.0
				// gives 7+1 = 8 and switches to the large one.
				if(String.valueOf(totalamountIncome).length()+currency.length()<=7 && String.valueOf(totalamountExpense).length()+currency.length()<=7){ 
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmounts)).setVisibility(View.VISIBLE);
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmountsMultipleAccounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmountsMultipleAccounts)).setVisibility(View.GONE);
					setIncome_Expense_Balance((LinearLayout)v2.findViewById(R.id.layoutsmallAmounts),currency,totalamountIncome, totalamountExpense);
				}
				else{
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmounts)).setVisibility(View.VISIBLE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmountsMultipleAccounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmountsMultipleAccounts)).setVisibility(View.GONE);
					setIncome_Expense_Balance((LinearLayout)v2.findViewById(R.id.layoutlargeAmounts),currency,totalamountIncome, totalamountExpense);
				}
			}
		});
	}
	/**
	 * Shows one of the two multi-account containers and appends this account's income, expense and
	 * balance rows to it; the caller picks the container through val.
	 */
	private void setTopViewForMultiUser(final View v2, final double totalamountIncome,final double totalamountExpense,final String currency,final boolean val) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// val is true when either combined total prints longer than seven characters.
				if(val){   
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmounts)).setVisibility(View.GONE);
					LinearLayout viewNew=(LinearLayout)v2.findViewById(R.id.layoutlargeAmountsMultipleAccounts);
					viewNew.setVisibility(View.VISIBLE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmountsMultipleAccounts)).setVisibility(View.GONE);
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.incomeLayout), totalamountIncome,currency);
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.expenseLayout), totalamountExpense,currency);
					// Balance is income minus expense; for example, 500 and 750 give -250.
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.balanceLayout), totalamountIncome-totalamountExpense,currency);
				}
				else{				
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutsmallAmounts)).setVisibility(View.GONE);
					((LinearLayout)v2.findViewById(R.id.layoutlargeAmountsMultipleAccounts)).setVisibility(View.GONE);
					LinearLayout viewNew=(LinearLayout)v2.findViewById(R.id.layoutsmallAmountsMultipleAccounts);
					viewNew.setVisibility(View.VISIBLE);
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.incomeLayout), totalamountIncome,currency);
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.expenseLayout), totalamountExpense,currency);
					inflationPartForNormal((LinearLayout)viewNew.findViewById(R.id.balanceLayout), totalamountIncome-totalamountExpense,currency);
				}
			}
		});
	}

	/**
	 * Empties the three column layouts inside the given container so the per-account rows can be
	 * rebuilt without duplicates.
	 */
	private void removeAllView(LinearLayout v2) {

		((LinearLayout)v2.findViewById(R.id.incomeLayout)).removeAllViews();
		((LinearLayout)v2.findViewById(R.id.expenseLayout)).removeAllViews();
		((LinearLayout)v2.findViewById(R.id.balanceLayout)).removeAllViews();
	}
	/*Typeface */
	public void setTypefaceTop(){
		((TextView)v.findViewById(R.id.totalAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.incomeAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.expenseAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
	}

	/**
	 * Fills the three amount fields and the three currency labels of the chosen single-account
	 * layout. For example, income 1500 and expense 400 show a balance of 1100.
	 */
	private void setIncome_Expense_Balance(View v2, String currency,double totalamountIncome,double totalamountExpense) {
		double totalBalance=totalamountIncome-totalamountExpense;
		((TextView)v2.findViewById(R.id.incomeAmount)).setText(currency+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalamountIncome, true));
		((TextView)v2.findViewById(R.id.expenseAmount)).setText(currency+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalamountExpense, true));
		((TextView)v2.findViewById(R.id.totalAmount)).setText(currency+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalBalance, true));
		((TextView)v2.findViewById(R.id.totalAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v2.findViewById(R.id.incomeAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v2.findViewById(R.id.expenseAmount)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v2.findViewById(R.id.smallbag_currenty_text_one)).setText(currency);
		((TextView)v2.findViewById(R.id.smallbag_currenty_text_two)).setText(currency);
		((TextView)v2.findViewById(R.id.smallbag_currenty_text_three)).setText(currency);
	}
	/********************************** Account Wala funda multiple or single ***/

	/********************************** User Image management ***/
	private void userDetails(final UserRegisterBean currentBeanDisplayed,final View v,final int pos) {

		// Runs from loadData on the background thread. It sets the photo on the UI thread, then
		// loads the latest transactions, exceeded budgets and expiring warranties and hands each
		// list to a method that draws it on the UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ImageView imageView = (ImageView) v.findViewById(R.id.userImage);
				// In the all-accounts view, the image belongs to the user of CURRENT_TOKEN_ID.
				if (number_of_accounts_more_than_two && pos==0) {
					// In the all-accounts view, a missing user for CURRENT_TOKEN_ID leaves the
					// image as it was.
					UserRegisterHandler handler=UserRegisterHandler.getUserRegisterHandler(activity);
					UserRegisterBean bean = handler.getUser(AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
					if (bean != null)
					refrenceWrapper.getCicularBitmap(activity,bean.getB(), imageView);

				}
				else if(userBean!=null && userBean.size()>0){
					imageView.setImageBitmap(refrenceWrapper.getCicularBitmap(activity,currentBeanDisplayed.getB(), imageView));
				}
				else{
					imageView.setImageBitmap(new DefaultValues(activity).getDefaultUserPic());
				}
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		// In the all-accounts view, each query gets an empty token; otherwise it gets the shown
		// account's token.
		Vector<AddTransactionBean> beanList = new Vector<AddTransactionBean>();
		Vector<BudgetBean> tempBudgetListTwo=new Vector<BudgetBean>();
		Vector<AddTransactionBean> warrantyList= new Vector<AddTransactionBean>();
		if (number_of_accounts_more_than_two && pos==0) {
			beanList=new AccessDatabaseTables().getTopTenTransactions(activity,"");
		}
		else{

			beanList=new AccessDatabaseTables().getTopTenTransactions(activity,currentBeanDisplayed.getTokenId());
		}

		// The currency always comes from currentBeanDisplayed, which in the all-accounts view is
		// account 0.
		String currency = new DefaultValues(activity).getDefaultCurrency(currentBeanDisplayed.getTokenId());
		showTopTenTransaction(beanList ,currency);
		if (number_of_accounts_more_than_two && pos==0) {
			tempBudgetListTwo= new AccessDatabaseTables().getTop5ExceededBudgets(activity,"");
		}
		else{
			tempBudgetListTwo= new AccessDatabaseTables().getTop5ExceededBudgets(activity,currentBeanDisplayed.getTokenId());

		}
		showCompleteBudget(tempBudgetListTwo);

		if (number_of_accounts_more_than_two && pos==0) {
			warrantyList= new AccessDatabaseTables().getTop5TobeExpiredWarranties(activity,"");
		}
		else{
			warrantyList= new AccessDatabaseTables().getTop5TobeExpiredWarranties(activity,currentBeanDisplayed.getTokenId());
		}
		showCompleteWarranty(warrantyList);

	}

	/**
	 * Rebuilds the warranty section, or clears and hides it with its heading when the list is
	 * empty.
	 */
	public void showCompleteWarranty(final Vector<AddTransactionBean> warrantyListInner) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (warrantyListInner.size()>0) {
					((LinearLayout)v.findViewById(R.id.warrantyListLayout)).setVisibility(View.VISIBLE);
					warrentyView(warrantyListInner , (LinearLayout)v.findViewById(R.id.warrantyListLayout));
					((RelativeLayout)v.findViewById(R.id.warrantyHeading)).setVisibility(View.VISIBLE);
				}
				else{
					((LinearLayout)v.findViewById(R.id.warrantyListLayout)).removeAllViews();
					((LinearLayout)v.findViewById(R.id.warrantyListLayout)).setVisibility(View.GONE);
					((RelativeLayout)v.findViewById(R.id.warrantyHeading)).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Rebuilds the budget section, or clears and hides it with its heading when the list is empty.
	 */
	public void showCompleteBudget(final Vector<BudgetBean> budgetListInner) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (budgetListInner.size()>0) {
					((LinearLayout)v.findViewById(R.id.budgetListLayout)).setVisibility(View.VISIBLE);
					budgetView(budgetListInner , (LinearLayout)v.findViewById(R.id.budgetListLayout));
					((RelativeLayout)v.findViewById(R.id.budgetHeading)).setVisibility(View.VISIBLE);
				}
				else{
					((LinearLayout)v.findViewById(R.id.budgetListLayout)).removeAllViews();
					((LinearLayout)v.findViewById(R.id.budgetListLayout)).setVisibility(View.GONE);
					((RelativeLayout)v.findViewById(R.id.budgetHeading)).setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Shows the transaction list with its heading, plus button and history link. An empty list
	 * instead shows the stretched no-transaction layout and a no-transactions heading.
	 */
	public void showTopTenTransaction(final Vector<AddTransactionBean> beanListInner,final String currency) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView textView = (TextView)v.findViewById(R.id.transactionsHeading);
				if (beanListInner.size()>0) {
					textView.setText(activity.getResources().getString(R.string.last10));
					((LinearLayout)v.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.GONE);
					((RelativeLayout)v.findViewById(R.id.transactionsHeadingLayout)).setVisibility(View.VISIBLE);

					topTenTransaction(beanListInner , (LinearLayout)v.findViewById(R.id.transactionListLayout));

					((LinearLayout)v.findViewById(R.id.textPlusLayout)).setVisibility(View.VISIBLE);
					historyClick.setVisibility(View.VISIBLE);
				}
				else{
					// Only the empty case stretches the placeholder to fill the screen below it.
					setPopupPosition(v);
					((LinearLayout)v.findViewById(R.id.transactionListLayout)).removeAllViews();
					((LinearLayout)v.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.VISIBLE);
					((RelativeLayout)v.findViewById(R.id.transactionsHeadingLayout)).setVisibility(View.GONE);
					((LinearLayout)v.findViewById(R.id.textPlusLayout)).setVisibility(View.GONE);
					historyClick.setVisibility(View.GONE);
					textView.setText(activity.getResources().getString(R.string.notransactionsrecorded));
				}
				textView.setVisibility(View.VISIBLE);

			}
		});
	}
	// WARRANTY VIEW
	private void warrentyView( Vector<AddTransactionBean> beanList, LinearLayout mainLyaout) {
		// Clearing first keeps repeated reloads from stacking duplicate rows.
		mainLyaout.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {

			LayoutInflater inflater=activity.getLayoutInflater();
			View view=inflater.inflate(R.layout.warranty_view_row, null);
			TextView account=(TextView)view.findViewById(R.id.account);
			TextView amount=(TextView)view.findViewById(R.id.amount);
			TextView heading=(TextView)view.findViewById(R.id.heading);
			TextView timePeriod=(TextView)view.findViewById(R.id.timePeriod);
			TextView month_year=(TextView)view.findViewById(R.id.year);
			TextView categoryName=(TextView)view.findViewById(R.id.category);
			ImageView categoryIcon=(ImageView)view.findViewById(R.id.categoryIcon);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			RelativeLayout cancelImage = (RelativeLayout) view.findViewById(R.id.cancelImage);
			// Each row shows amount, category, description, account name and the warranty period,
			// and gets a dismiss button tagged for onClick.
			AddTransactionBean bean=beanList.get(i);	
			amount.setText(new DefaultValues(activity).getDefaultCurrency(bean.getTokenID())+" "+refrenceWrapper.
					getConvertedTextFromDecimalFormat(bean.getAmount(),true));
			amount.setTypeface(refrenceWrapper.getTypefaceBold());
			categoryName.setText(bean.getCategory());
			categoryName.setTypeface(refrenceWrapper.getTypeface());
			refrenceWrapper.setCategoryIconAccordingString(activity, bean.getCategory(), categoryIcon);

			if(bean.getPicDescription()!=null && !bean.getPicDescription().equals(""))
				heading.setText(bean.getPicDescription());
			else 
				heading.setText(activity.getResources().getString(R.string.nodescription));
			heading.setTypeface(refrenceWrapper.getTypeface());
			//set color in amount
			if (bean.getTransactionType()==0) {
				// Transaction type 0 gets the expense color; any other type gets the income color.
				amount.setTextColor(activity.getResources().getColor(R.color.expenseColor));
			}
			else{
				amount.setTextColor(activity.getResources().getColor(R.color.incomeColor));
			}

			amount.setTypeface(refrenceWrapper.getTypefaceBold());
			month_year.setText(refrenceWrapper.getDate(bean.getDate().getTime())+" "+
					refrenceWrapper.getMonthAccordingMillis(activity, bean.getDate().getTime()));
			month_year.setTypeface(refrenceWrapper.getTypeface());
			// The period text runs from the purchase date shown above to the warranty date.
			String warrantyDate = refrenceWrapper.getDate(bean.getWarranty().getTime());
			String warrantyMonth_Year = refrenceWrapper.getMonthAccordingMillis(activity, bean.getWarranty().getTime());
			if(activity instanceof HomeScreen){
				cancelImage.setVisibility(View.VISIBLE);
				cancelImage.setOnClickListener(this);
				// The tag "1@@" plus the transaction id routes a dismiss tap in onClick to the
				// warranty update.
				cancelImage.setTag("1@@"+bean.getTransactionId());
			}
			else
				cancelImage.setVisibility(View.GONE);
			timePeriod.setText(" "+ month_year .getText().toString()+ " to "+warrantyDate+" "+warrantyMonth_Year);
			timePeriod.setTypeface(refrenceWrapper.getTypefaceBold());
			//account TEXT
			UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(activity);
			// A token with no registered user is labelled with the guest string.
			UserRegisterBean registerBean = registerHandler.getUser(bean.getTokenID());
			if (registerBean!=null) {
				account.setText(registerBean.getUserName());
			}
			else{
				account.setText(activity.getResources().getString(R.string.guest));
			}
			account.setTypeface(refrenceWrapper.getTypeface());

			// A failure while setting up the progress bar is printed and leaves the bar at its
			// defaults; the row is still added.
			try {
				// Both values are in seconds, which fits an int. For example, a 365-day warranty
				// gives a maximum of 31,536,000, and 100 days since purchase fills the bar to
				// 8,640,000.
				int timeMax = (int) ((bean.getWarranty().getTime() - bean.getDate().getTime()) / 1000);
				int timeProgress = (int) ((refrenceWrapper.getCalenderInstance().getTimeInMillis() - bean.getDate().getTime()) / 1000);
				progressBar.setMax(timeMax);
				progressBar.setProgress(timeProgress);
				progressBar.setTag(bean.getTransactionId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The separator line is hidden on the last row only.
			if (i==beanList.size()-1) {
				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);

			}
			else{

				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
			}

			//layoutsetting	
			mainLyaout.addView(view);
		}
	}
	//BUDGET VIEW
	private void budgetView( Vector<BudgetBean> beanList, LinearLayout mainLyaout) {
		// Builds one row per budget with its limit, spent and remaining amounts and its date
		// range. The dismiss button's tag is read by onClick.
		mainLyaout.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {
			LayoutInflater inflater=activity.getLayoutInflater();
			View view=inflater.inflate(R.layout.budgethistory_view,null);
			TextView account=(TextView)view.findViewById(R.id.account);
			TextView heading=(TextView)view.findViewById(R.id.heading);
			TextView amount=(TextView)view.findViewById(R.id.budgetAmount);
			TextView categoryName=(TextView)view.findViewById(R.id.category);
			TextView paymentMode=(TextView)view.findViewById(R.id.paymentModeTextView);
			ImageView paymentModeIcon=(ImageView)view.findViewById(R.id.paymentModeIcon);
			TextView spentAmount=(TextView)view.findViewById(R.id.spentAmount);
			TextView leftAmount=(TextView)view.findViewById(R.id.leftAmount);
			TextView leftText=(TextView)view.findViewById(R.id.leftorspentText);
			TextView dateReminder=(TextView)view.findViewById(R.id.budgetDate);
			ImageView categoryIcon=(ImageView)view.findViewById(R.id.categoryIcon);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			RelativeLayout cancelImage = (RelativeLayout) view.findViewById(R.id.cancelImage);


			BudgetBean bean=beanList.get(i);	
			if(bean.getDescription()!=null && !bean.getDescription().equals(""))
				heading.setText(bean.getDescription());
			else 
				heading.setText(activity.getResources().getString(R.string.nodescription));
			amount.setText(new DefaultValues(activity).getDefaultCurrency(bean.getAccount())
					+" "+refrenceWrapper.
					getConvertedTextFromDecimalFormat(bean.getAmount() ,true));

			categoryName.setText(bean.getCategory());
			paymentMode.setText(bean.getPaymentMode());
			// set Category Icon
			refrenceWrapper.setCategoryIconAccordingString(activity, bean.getCategory(), categoryIcon);
			//set PaymentMode Icon 
			refrenceWrapper.setPaymentModeIconAccordingStringSrc(activity, bean.getPaymentMode(), paymentModeIcon);

			String dateStringFrom = refrenceWrapper.getDate(bean.getDateFrom().getTime())+" "+
					refrenceWrapper.getMonthAccordingMillis(activity, bean.getDateFrom().getTime());
			String dateStringTo = refrenceWrapper.getDate(bean.getDateTo().getTime())+" "+
					refrenceWrapper.getMonthAccordingMillis(activity, bean.getDateTo().getTime());

			dateReminder.setText(dateStringFrom+" to "+dateStringTo);
			//account TEXT
			UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(activity);

			UserRegisterBean registerBean = registerHandler.getUser(bean.getAccount());
			if (registerBean!=null) {

				account.setText(registerBean.getUserName());
			}
			else{

				account.setText(activity.getResources().getString(R.string.guest));
			}
			// The budget amount is the bar's 100 percent.
			double max=bean.getAmount();
			// Spending is summed from the database for each row.
			double progress = new AccessDatabaseTables().getTotalAmountSpentInaCategory(activity,bean);
			// Spent as a whole percentage of the limit, truncated. For example, 150 of 200 gives
			// 75, and 250 of 200 gives 125. A limit of 0 makes the double division infinite or
			// NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
			int progressInt = (int) ((progress * 100)/max);
			cancelImage.setVisibility(View.VISIBLE);
			cancelImage.setOnClickListener(this);
			// The tag "5@@" plus the budget id routes a dismiss tap in onClick to the budget
			// update.
			cancelImage.setTag("5@@"+bean.getTransactionId());
			progressBar.setMax(100);
			progressBar.setProgress(progressInt);
			spentAmount.setText(new DefaultValues(activity).getDefaultCurrency(bean.getAccount())+" "+
					refrenceWrapper.getConvertedTextFromDecimalFormat(progress, true));
			leftAmount.setText(new DefaultValues(activity).getDefaultCurrency(bean.getAccount())+" "+
					refrenceWrapper.getConvertedTextFromDecimalFormat((max-progress), true));
			// Spending over the limit shows a negative remainder labelled as exceeded.
			if((max-progress)<0.0)
				leftText.setText(activity.getResources().getString(R.string.amountExceeded));
			else
				leftText.setText(activity.getResources().getString(R.string.Left));

			account.setTypeface(refrenceWrapper.getTypeface());
			heading.setTypeface(refrenceWrapper.getTypeface());
			amount.setTypeface(refrenceWrapper.getTypeface());
			categoryName.setTypeface(refrenceWrapper.getTypeface());
			dateReminder.setTypeface(refrenceWrapper.getTypeface());
			paymentMode.setTypeface(refrenceWrapper.getTypeface());
			spentAmount.setTypeface(refrenceWrapper.getTypeface());
			leftAmount.setTypeface(refrenceWrapper.getTypefaceBold());
			((TextView)view.findViewById(R.id.budgetTextView)).setTypeface(refrenceWrapper.getTypeface());
			((TextView)view.findViewById(R.id.spentAmountTextView)).setTypeface(refrenceWrapper.getTypeface());
			if (i==beanList.size()-1) {
				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);

			}
			else{

				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
			}
			mainLyaout.addView(view);

		}
	}

	//TRANSACTION VIEW	
	@SuppressLint("InflateParams")
	public void topTenTransaction( Vector<AddTransactionBean> beanList, LinearLayout mainLyaout) {
		// Replaces all rows with one row per transaction, newest list first, as returned by the
		// query.
		mainLyaout.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {

			LayoutInflater inflater=activity.getLayoutInflater();
			LinearLayout view=(LinearLayout)inflater.inflate(R.layout.transaction_view_row,null);
			TextView account=(TextView)view.findViewById(R.id.account);
			TextView amount=(TextView)view.findViewById(R.id.amount);
			TextView heading=(TextView)view.findViewById(R.id.heading);
			TextView categoryName=(TextView)view.findViewById(R.id.category);
			TextView month_year=(TextView)view.findViewById(R.id.year);
			ImageView categoryIcon = (ImageView)view.findViewById(R.id.categoryIcon);
			TextView note=(TextView)view.findViewById(R.id.note);
			AddTransactionBean bean=beanList.get(i);
			// Rows whose insert source is 4 show the note view with empty text.
			if(bean.getTransaction_inserted_from() == 4)
			{
				note.setVisibility(View.VISIBLE);
				note.setText("");
			}
			amount.setText(new DefaultValues(activity).getDefaultCurrency(bean.getTokenID())+" "+
					refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),true));
			categoryName.setText(bean.getCategory());
			categoryName.setTypeface(refrenceWrapper.getTypeface());
			refrenceWrapper.setCategoryIconAccordingString(activity, bean.getCategory(), categoryIcon);

			if(bean.getPicDescription()!=null && !bean.getPicDescription().equals(""))
				heading.setText(bean.getPicDescription());
			else 
				heading.setText(activity.getResources().getString(R.string.nodescription));
			heading.setTypeface(refrenceWrapper.getTypeface());

			month_year.setText(refrenceWrapper.getDate(bean.getDate().getTime())+" "+refrenceWrapper.getMonthAccordingMillis(activity, bean.getDate().getTime()));
			month_year.setTypeface(refrenceWrapper.getTypefaceBold());
			// Type 0 is drawn in the expense color and any other type in the income color, as in
			// the warranty rows.
			if (bean.getTransactionType()==0) {
				amount.setTextColor(activity.getResources().getColor(R.color.expenseColor));
			}
			else{
				amount.setTextColor(activity.getResources().getColor(R.color.incomeColor));
			}
			amount.setTypeface(refrenceWrapper.getTypefaceBold());
			//account TEXT
			UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(activity);

			UserRegisterBean registerBean = registerHandler.getUser(bean.getTokenID());
			if (registerBean!=null) {

				account.setText(registerBean.getUserName());
			}
			else{

				account.setText(activity.getResources().getString(R.string.guest));
			}
			account.setTypeface(refrenceWrapper.getTypeface());
			//layoutsetting	
			mainLyaout.addView(view);
			// The row is already added, so hiding its line here still takes effect; only the last
			// row loses its separator.
			if (i==beanList.size()-1) {
				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);
			}
			else{
				((RelativeLayout)view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
			}

		}
	}

	/********************************** User Image management ***/
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// A single handler serves the account selector, the dismiss buttons of budget and warranty
		// rows, both plus buttons, the update banner and the history link.
		switch (v.getId()) {

		case R.id.selectorAccount:
			// Tapping the surrounding layout opens the spinner, but only while it is clickable.
			if (selectAccount.isClickable()) {
				selectAccount.performClick();
			}

			break;
		// Dismiss buttons carry tags of the form "type@@id". Type 5 hides the budget, 0 or 1 hides
		// the warranty, and any other type changes nothing before the reload.
		case R.id.cancelImage:
			// For example, "5@@42" splits into "5" and "42".
			String[] stringSplit=((String)v.getTag()).split("@@");
			int databaseType=Integer.parseInt(stringSplit[0]);
			if(databaseType==5)
			{
				new AccessDatabaseTables().updateBudgetShownOnHomeScreen(activity, stringSplit[1]);
			}
			else if(databaseType==1 || databaseType==0)
			{
				new AccessDatabaseTables().updateWarrantyShownOnHomeScreen(activity, stringSplit[1]);
			}
			// Reloads the screen from the saved selection so the dismissed row disappears.
			showUserDetails(currentUserPosition, false);
			break;
		case R.id.textPlus:
		case R.id.textPlusNoTransaction:
			new IntentsFiredWithAnimations().AddTransactionScreen(activity);
			break;
		case R.id.update_ll:
			// Falls back to the store review URL when no update URL is stored; an empty result
			// does nothing.
			String url = AppSharedPreferences.getInstance(activity).getStringValue(AppSharedPreferences.UPDATE_URL, StoreType.getReviewUrlForPro());
			if (url!=null && url.length()>0) {
				// If no app can open the URL, startActivity throws and a toast is shown instead.
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

					// The banner flag is cleared only after the browser has started.
					AppSharedPreferences.getInstance(activity).commitBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, false);
				}
				catch (Exception e) {
					ExceptionToastHandler.printToast_ForValidation(activity, activity.getResources().getString(R.string.browser_not_found));
				}
			}
			break;
		case R.id.historyClick:
			IntentsFiredWithAnimations.getInstance().ViewHistoryIntent(activity, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the buttons of the logout alert. Only the continue button shows the progress dialog,
	 * sets logout_clicked and sends the logout request; every button closes the alert.
	 */
	public void loggingOutPopup(View v) {
		if (v.getId()==R.id.continu) {
			activity.showDialog(activity.getResources().getString(R.string.loggout));
			ParameterConstants.logout_clicked=true;
			new SendTransactionToServer().logoutHit(activity);
		}
		refrenceWrapper.cancelAlertDialog(activity);
	}
	/**
	 * Briefly highlights the layout and restores its drawable 200 ms later, giving touch feedback
	 * for the spinner area.
	 */
	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view) {
		view.setBackgroundColor(activity.getResources().getColor(R.color.textBG));
		// Created on the UI thread during onTouch, so the delayed restore runs on that same
		// thread.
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
		// Only the press, not the move or release, starts the highlight.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {

			case R.id.selectAccount:
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
				break;

			default:
				break;
			}

		}

		// Returning false leaves the event unconsumed, so the spinner still handles the touch and
		// opens its list.
		return false;
	}
	/**
	 * Moves loadData off the UI thread. The result value and the hooks around doInBackground are
	 * not used.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			// Reads the position saved by showUserDetails before the task started.
			loadData(loadPosition);
			return resp;

		}
		@Override
		protected void onProgressUpdate(String... text) {
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

}

/*
 * Shows transaction history either for a user-chosen date range or for a fixed period such as
 * monthly, picking the mode in onCreateView by comparing viewDuration with the custom string. The
 * custom mode inflates a layout with two date fields, filter spinners and a
 * PageSwipeHistoryScreenWithFilters that is refreshed whenever the range or a filter changes. The
 * other mode fills a tabbed ViewPager from a map that an AsyncTask loads off the UI thread and
 * hands back through runOnUiThread. The filter fields (viewType, filterType, orderingType,
 * representationType, the millis bounds and the selected lists) are shared state that the spinner
 * and pager helpers receive through this fragment. onCreateView must run before any other method,
 * and initialisePagerSlider(false) needs the views and adapter that a prior call with true
 * assigned.
 */
package com.obbenix.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.HistoryNotCustomViewPager;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.DataBeanForHistoryScreen;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.historyscreen_helperclasses.DisplayHistoryData_NotCustom;
import com.obbenix.historyscreen_helperclasses.PageSwipeHistoryScreenWithFilters;
import com.obbenix.historyscreen_helperclasses.PagerSlidingTabStrip;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerHistoryScreen;
import com.obbenix.spinners.DurationTimeSpinner;
import com.obbenix.spinners.RepresentationTypeSpinner;
import com.obbenix.spinners.ViewDurationSpinner;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Acts as the click listener for the date fields, the spinner wrapper layouts and the edit action,
 * and as the touch listener for the spinners.
 */
public class ShowAllTransactions extends Fragment implements View.OnClickListener,View.OnTouchListener
{
	private View moreOptionsView ; 
	private RelativeLayout selectorAccount ; 
	public HistoryNotCustomViewPager adapter ; 
	public View.OnTouchListener onTouch ; 
	public int count = 1 ; 
	public Spinner selectAccount ,spinnerViewType ,spinnerRepresentationType , durationTimeSpinner  ;
	private ImageView userImage ;  // current Image 
	public ViewPager  viewPager ; 
	public PageSwipeHistoryScreenWithFilters pgSwipeNew ; 
	public LinearLayout dateLayoutLinear ; 
	public TextView selectDateFrom , selectDateTo ; 
	public RefrenceWrapper refrenceWrapper ; 
	/**
	 * These starting values are replaced from the shared calendar in onCreateView. Months are
	 * zero-based as in Calendar.MONTH, which is why every display adds 1.
	 */
	public int mYearFrom  = 110, mMonthFrom  =0 , mDayFrom =0 ,mYearTo  = 110 , mMonthTo =0 ,mDayTo =0 ; 
	
	/**
	 * Loaded in onCreateView and reloaded by updatingFragmentDataFromActivity when an account was
	 * newly added.
	 */
	public Vector<UserRegisterBean> userBean = new Vector<>();

	public boolean threeButtonLayout= true ; 

	/**
	 * setPageSwipeAdapterAccordingToSelection_Overall and _Graph map the user's selected text onto
	 * these values, and they are passed to the database queries and to pgSwipeNew.
	 */
	public String filterType = "",viewType = "" ,filterVal = "" ,orderingType = "" , representationType = "" ; 

	/**
	 * Holds the values chosen in graph mode. It is cleared on every overall-mode change and when
	 * graph mode switches between category and payment mode.
	 */
	public Vector<String> filterVal_categories_or_payment =  new Vector<>() ; 

	/**
	 * Both lists start as every category and payment mode in onCreateView and are passed to the
	 * period queries in getStringArrayAccordingly.
	 */
	public Vector<String> selectedCategList = new Vector<>() ; 
	public Vector<String>  selectedPaymentList = new Vector<>() ;

	private String dateValFrom = "" , dateValTo = "" ;
	/**
	 * Set only by getCustomSelectedData, and only when the end lies after the start. Until then
	 * both stay 0.
	 */
	public long startTimeinMillis = 0,endTimeInMillis = 0 ;
	/**
	 * viewDurationtemp keeps the value given to the constructor. viewDuration falls back to the
	 * monthly string in onCreateView when it is empty.
	 */
	public String viewDuration = "",viewDurationtemp = "" , currentDate = "" ;
	public String currentTokenId = "" ; 
	public boolean customView = false ; 
	/**
	 * Read by the pager adapter. showList loads into a separate map on a background thread and
	 * replaces these contents on the UI thread.
	 */
	public LinkedHashMap<Integer,DataBeanForHistoryScreen> hashMapAll = new LinkedHashMap<>();
	private FragmentManager fragmentManager ;
	private FragmentTransaction fragmentTransaction ;
	/**
	 * Replaced on the UI thread by showList with the headers returned by the database load.
	 */
	public Vector<String> headerList = new Vector<>() ; 

	//************For Slider********************//

	public PagerSlidingTabStrip tabs;

	public HistoryScreen baseActivity ; 
	public View mainView ; 
	/**
	 * With this constructor baseActivity stays null and viewDuration stays empty. onCreateView
	 * then takes getActivity() and, after choosing the layout, switches the duration to monthly.
	 */
	public ShowAllTransactions() {

	}
	/**
	 * Stores the hosting activity and the period name that decides between the custom and grouped
	 * layouts.
	 */
	public ShowAllTransactions(HistoryScreen baseActivity2,String viewduration) {
		baseActivity = baseActivity2 ; 
		viewDuration = viewduration ;
		viewDurationtemp = viewDuration ;
	}

	/**
	 * The layout is chosen before the empty-duration fallback further down, so the fallback
	 * changes only the filters and not the layout. currentDate is built without zero padding: a
	 * MONTH index of 0 and a day of 5 give the middle and last parts "1-5".
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		if(baseActivity == null)  // Android killed and managed to restore the Fragment but I need t restore the baseactivity myself
		{
			baseActivity = (HistoryScreen) getActivity() ; 
		}
		View view ; 
		if(viewDuration.equals(getResources().getString(R.string.custom)))
		{
			view =	inflater.inflate(R.layout.history_all_data_fragment, null);
			customView = true ;
		}
		else
		{
			customView = false ; 
			view =	inflater.inflate(R.layout.history_transaction_data_groupwise_fragment, null);
		}
		mainView = view ; 
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity) ; 
		Calendar c = refrenceWrapper.getCalenderInstance() ; 
		mYearFrom= c.get(Calendar.YEAR) ; 
		mMonthFrom = c.get(Calendar.MONTH) ; 
		mDayFrom = c.get(Calendar.DATE) ; 
		
		mYearTo  = c.get(Calendar.YEAR) ; 
		mMonthTo = c.get(Calendar.MONTH) ; 
		mDayTo = c.get(Calendar.DATE) ; 

		
		// Exposes this fragment as a touch listener for helper classes that receive the fragment.
		onTouch = this ; 

		viewType = "Both" ; 

		representationType = baseActivity.getResources().getString(R.string.all) ; 

		if(viewDuration.equals(""))
		{
			viewDuration = baseActivity.getResources().getString(R.string.monthly) ; 
		}	
		currentDate = mYearFrom+"-"+(mMonthFrom+1)+"-"+mDayFrom ; 
		filterType = baseActivity.getResources().getString(R.string.none) ; 
		filterVal = baseActivity.getResources().getString(R.string.none) ; 

		// Starts with every category and payment mode selected, so the first period queries are
		// unfiltered by these lists.
		selectedCategList = CategoryHandler.getCategoryHandler(baseActivity).getAllCategoryList() ; 
		selectedPaymentList = PaymentModeHandler.getPaymentModeHandler(baseActivity).getAllPaymentMode() ; 

		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity) ; 
		userBean = handler.getAllUserBean() ; 


		selectorAccount = (RelativeLayout)view.findViewById(R.id.selectorAccount) ; 
		selectAccount = (Spinner)view.findViewById(R.id.selectAccount) ;
		// Clicks go to the wrapper layout and touches go to the spinner, so onTouch can flash the
		// wrapper's background while the spinner opens.
		selectorAccount.setOnClickListener(this); 
		selectAccount.setOnTouchListener(this); 
		baseActivity.historyBottomLayout.setVisibility(View.VISIBLE); 
		userImage =  (ImageView)view.findViewById(R.id.userImage) ; 

		// The instance is not stored; only the construction matters, with this fragment passed in
		// as the owner.
		new AccountsSpinnerHistoryScreen(baseActivity, selectAccount, this,true) ;
		if(customView)
		{

			selectDateFrom 	= (TextView)view.findViewById(R.id.selectDateFrom) ;  
			selectDateFrom .setOnClickListener(this);
			selectDateTo 	= (TextView)view.findViewById(R.id.selectDateTo) ; 
			selectDateTo.setOnClickListener(this);

			dateLayoutLinear = (LinearLayout) view.findViewById(R.id.dateLayout) ; 

			spinnerViewType = (Spinner)view.findViewById(R.id.selectViewType) ; 
			spinnerRepresentationType = (Spinner)view.findViewById(R.id.selectOption) ; 
			durationTimeSpinner =  (Spinner)view.findViewById(R.id.DurationTimeSpinner) ; 
			RelativeLayout spinnerViewTypeSelector = (RelativeLayout) view.findViewById(R.id.selectViewTypeLayout) ; 
			RelativeLayout spinnerRepresentationTypeSelector = (RelativeLayout) view.findViewById(R.id.selectOptionLayout) ;  


			// pgSwipeNew must exist before getCustomSelectedData or
			// setPageSwipeWithFilterCurrentPosition runs, because both call showAllData on it.
			// Mode 0 is the overall mode also passed by
			// setPageSwipeAdapterAccordingToSelection_Overall.
			pgSwipeNew = new PageSwipeHistoryScreenWithFilters(baseActivity,this,currentTokenId , 0,filterType ,filterVal , viewType ,orderingType ,startTimeinMillis,endTimeInMillis,new Vector<String>()) ;

			new  ViewDurationSpinner(baseActivity,spinnerViewType, this); 


			spinnerRepresentationTypeSelector.setOnClickListener(this);
			spinnerViewTypeSelector.setOnClickListener(this);


			new  RepresentationTypeSpinner(baseActivity,spinnerRepresentationType,this); 

			// Each spinner gets the touch handler so its enclosing layout shows press feedback.
			spinnerRepresentationType.setOnTouchListener(this);
			durationTimeSpinner.setOnTouchListener(this);
			spinnerViewType.setOnTouchListener(this);

			// Both dates start as the default current date until a picker sets them.
			selectDateFrom.setText(new DefaultValues(baseActivity).getDefaultCurrentDate()) ; 
			selectDateTo.setText(new DefaultValues(baseActivity).getDefaultCurrentDate()) ; 
			setTypefaces(); 

			baseActivity.historyBottomLayout.setVisibility(View.VISIBLE); 
		}	

		else
		{

			// The grouped layout hides the bottom layout that was made visible a few lines above.
			baseActivity.historyBottomLayout.setVisibility(View.GONE); 


		}

		return view ; 

	}

	//**********************For Swipe-Slider Pager View****************************//

	public void initialisePagerSlider(boolean val)
	{
		// Skips all work once the activity is finishing, since its fragment manager and views are
		// about to go away.
		if(baseActivity.isFinishing())
			return ; 
		if(val)
		{
			DisplayHistoryData_NotCustom.dataLoaded = false ;
			tabs = (PagerSlidingTabStrip) mainView.findViewById(R.id.tabs);
			viewPager = (ViewPager) mainView.findViewById(R.id.viewPagerLayout);

			adapter = new HistoryNotCustomViewPager(baseActivity.getSupportFragmentManager(),this);
			viewPager.setAdapter(adapter);
			// ViewPager raises limits below 1 to 1, so one neighbour page on each side stays
			// alive.
			viewPager.setOffscreenPageLimit(0);
			tabs.setViewPager(viewPager);
			tabs.setIndicatorColor(baseActivity.getResources().getColor(R.color.lightHeaderColor));
			viewPager.setCurrentItem(1);
			if(myTask!=null)
			{
				myTask.cancel(true);
			}
			 myTask = new AsyncTaskRunner();

			// On API 11 and later the pool executor lets the load run in parallel rather than
			// queue behind other AsyncTasks on the default serial executor.
			if(Build.VERSION.SDK_INT  >= 11)
			{
				myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				myTask.execute(); 
			}
		}
		else
		{
			// Setting the same adapter again makes the pager rebuild its pages from the refreshed
			// hashMapAll and headerList.
			viewPager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			viewPager.setCurrentItem(tabs.currentPosition);
		}

	}
	public AsyncTaskRunner myTask  = null ; 
	/**
	 * The only work happens in doInBackground, which calls showList. The results reach the UI
	 * through showList's runOnUiThread rather than through onPostExecute.
	 */
	public class AsyncTaskRunner extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

		}

		private String resp;

		@Override
		protected String doInBackground(String... params) {
			showList();

			return resp;
		}



		@Override
		protected void onPostExecute(String result) {

		}


		@Override
		protected void onProgressUpdate(String... text) {


		}
	}

	/**
	 * Runs on a worker thread. Data is loaded into a local map, and hashMapAll is updated and the
	 * pager refreshed only afterwards through runOnUiThread.
	 */
	private void showList()
	{


		final LinkedHashMap<Integer,DataBeanForHistoryScreen> loadedMap = new LinkedHashMap<>();
		// initialiseHashMapFromDatabase fills loadedMap and returns the header list for the tabs.
		final Vector<String> loadedHeaders = new DisplayHistoryData_NotCustom(baseActivity, this).initialiseHashMapFromDatabase(loadedMap) ;


		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {	

				// Clearing and refilling on the UI thread means the adapter, which also runs on
				// that thread, never reads a half-built map.
				hashMapAll.clear();
				hashMapAll.putAll(loadedMap);
				headerList = loadedHeaders ;
				// The flag is set before the refresh so the pages rebuilt by
				// initialisePagerSlider(false) see the data as loaded.
				DisplayHistoryData_NotCustom.dataLoaded = true ;
				initialisePagerSlider(false);
			}
		});
	}


	/**
	 * There are two listeners per date field because onClick opens either the platform dialog or
	 * the com.android.datetimepicker dialog. Both store the chosen date and call
	 * updateDateDisplayFrom.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =
			new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) 
		{
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();

		}

	};
	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerFrom2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {


		@Override
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear,int dayOfMonth) {
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();
		}
	};



	/**
	 * Mirrors the From listeners for the end date and calls updateDateDisplayTo.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerTo =
			new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) 
		{
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();

		}

	};
	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerTo2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {


		@Override
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear,int dayOfMonth) {
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();
		}
	};


	/**
	 * Called only in custom mode, because the date fields exist only in that layout.
	 */
	private void setTypefaces()
	{
		
		
		selectDateFrom.setTypeface(refrenceWrapper.getTypeface());
		selectDateTo .setTypeface(refrenceWrapper.getTypeface());
		

	}

	/**
	 * The category child's tag carries the transaction id. If the clicked row lacks that child or
	 * tag, nothing happens. The details fragment is added above this one with the tag "16" and put
	 * on the back stack, so Back returns here.
	 */
	public void onItemclickListener(View clicked)
	{
		
		
		if( clicked.findViewById(R.id.category) != null && clicked.findViewById(R.id.category).getTag() != null)
		{
			String transactionId  = clicked.findViewById(R.id.category).getTag().toString() ; 
			AddTransactionBean bean = getAddTransactionBean(transactionId);
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();


			ShowTransactionDetails fragment = new ShowTransactionDetails(baseActivity,bean);

			fragmentTransaction.add( R.id.history_fragments, fragment, "16" );
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	
	}
	private AddTransactionBean getAddTransactionBean(String transactionId)
	{
		// Loads the transaction bean by id with getIncomeTransaction; the same lookup serves both
		// the details view and the edit screen.
		return  new AccessDatabaseTables().getIncomeTransaction(baseActivity , transactionId) ; 


	}


	public void loadCurrentDataAgain() 
	{
		setPageSwipeWithFilterCurrentPosition() ; 
	}


	/**
	 * Inflates one filter row per array entry and marks with the active radio drawable the entry
	 * that equals type. Each row's name area uses this fragment as its click listener.
	 */
	public void inflationPartForNormal(String[] arr ,LinearLayout layout,String type)
	{
		LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0 ; i < arr.length ; i++)
		{
			View view = inflater.inflate(R.layout.filters_row, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView c = (ImageView)view.findViewById(R.id.checkbox) ; 

			LinearLayout nameLinear = (LinearLayout) view.findViewById(R.id.nameLinear);

			if(type.equals(arr[i]))
			{
				c.setBackgroundResource(R.drawable.radial_button_active) ; 
			}
			else
			{
				c.setBackgroundResource(R.drawable.radial_button) ; 
			}
			name.setText(arr[i]);
			nameLinear.setBackgroundResource(R.drawable.whitebutton_bg);
			nameLinear.setOnClickListener(this);
			layout.addView(view);
		}
	}


	/**
	 * Every call clears the EDIT_CATEGORY_DATA preference. A reload happens only when the activity
	 * set editingDone, and that flag is reset first. Custom mode rebuilds pgSwipeNew with the
	 * current filters and refreshes it. The grouped mode resets the ordering to recent
	 * transactions and restarts the full background load.
	 */
	public void updatingFragmentDataFromActivity(boolean isNewlyAdded) {

		if(isNewlyAdded)
		{
			UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity) ; 
			userBean = handler.getAllUserBean() ;
			new AccountsSpinnerHistoryScreen(baseActivity, selectAccount, this,true) ;
		}	
		AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		if(baseActivity.editingDone)
		{
			baseActivity.editingDone = false ; 
			if(customView)
				{	

				pgSwipeNew = new PageSwipeHistoryScreenWithFilters(baseActivity,this,currentTokenId , 0,filterType ,filterVal , viewType ,orderingType ,startTimeinMillis,endTimeInMillis,new Vector<String>()) ;

				setPageSwipeWithFilterCurrentPosition();
			}
			else
			{
				orderingType = "Recent Transactions" ; 
				baseActivity.editingDone = false ; 
				initialisePagerSlider(true);
			}
		}


	}

	/**
	 * A non-empty token shows that user's picture, or the default picture when the user or the
	 * bitmap is missing. A null or empty token looks up the current token from preferences, with
	 * "0_GUEST" as the fallback, and leaves the image unchanged if no user is found.
	 */
	public void setUserImageAccordingToKenid(String tokenId)
	{
		UserRegisterHandler handler = UserRegisterHandler.getUserRegisterHandler(baseActivity) ; 
		UserRegisterBean bean = null ; 
		if(tokenId != null && !tokenId.equals(""))
		{
			bean = handler.getUser(tokenId) ;
			
			if(bean != null)
			{
				if(bean.getB() != null)
				{
					refrenceWrapper.getCicularBitmap(baseActivity, bean.getB(), userImage) ; 
				}
				else
				{
					userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic()) ; 
				}
			}
			else
			{
				userImage.setImageBitmap(new DefaultValues(baseActivity).getDefaultUserPic()) ; 
			}
		}
		else
		{
			bean = handler.getUser(AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST")) ;
			if (bean != null)
			refrenceWrapper.getCicularBitmap(baseActivity, bean.getB(), userImage) ; 
		}
		userImage.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Gives press feedback: the textBG colour is applied at once and the text_bg drawable is
	 * restored 200 ms later on the UI thread through the Handler.
	 */
	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view)
	{
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG)); 
		final Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);

			}
		}, 200) ; 
	}

	/**
	 * Reacts only to ACTION_DOWN and returns false, so the spinner still gets the touch and opens.
	 * The account spinner flashes the selectorAccount field; the other spinners flash their parent
	 * RelativeLayout.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(v.getId()==R.id.selectOption)
			{
				changeBackgroudManually_On_RelativeLayout ((RelativeLayout)v.getParent()) ; 
			}
			else if(v.getId() == R.id.selectViewType)
			{
				changeBackgroudManually_On_RelativeLayout ((RelativeLayout)v.getParent()) ; 
			}
			else if(v.getId() == R.id.selectAccount)
			{
				changeBackgroudManually_On_RelativeLayout (selectorAccount) ;             }
			else if(v.getId() == R.id.DurationTimeSpinner)
			{
				changeBackgroudManually_On_RelativeLayout ((RelativeLayout)v.getParent()) ;              }	
		}


		return false ;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId()  ;

		switch (id) {
		case R.id.selectDateFrom :  
		{
			
			// On API 14 and later, on devices that are not tablets, the library dialog is shown
			// through the fragment manager; otherwise the platform dialog is used. Each dialog is
			// paired with the listener of its own type.
			if(Build.VERSION.SDK_INT  >= 14 && !refrenceWrapper.isTablet(baseActivity))
			{
				com.android.datetimepicker.date.DatePickerDialog dialog = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerFrom2, mYearFrom, mMonthFrom, mDayFrom,R.style.DateTimePicker);
				dialog.show(getFragmentManager(), "datePicker");
			}
			else
			{
				DatePickerDialog datePicker = new DatePickerDialog(baseActivity, mDateSetListenerFrom, 
						mYearFrom, mMonthFrom, mDayFrom);

				datePicker.show();
			}	
			break;
		}
		case R.id.selectDateTo :  
		{
			
			if(Build.VERSION.SDK_INT  >= 14  && !refrenceWrapper.isTablet(baseActivity))
			{
				com.android.datetimepicker.date.DatePickerDialog dialog = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerTo2, mYearTo, mMonthTo, mDayTo,R.style.DateTimePicker);
				dialog.show(getFragmentManager(), "datePicker");
			}
			else
			{
				DatePickerDialog datePicker = new DatePickerDialog(baseActivity, mDateSetListenerTo, 
						mYearTo, mMonthTo, mDayTo);
				datePicker.show();
			}
			break;
		}
		case R.id.edit :  
		{
			// Reads the transaction id from moreOptionsView's tag and adds the edit fragment with
			// the tag "1" on the back stack.
			String transactionId  = moreOptionsView.getTag().toString() ; 
			AddTransactionBean bean = getAddTransactionBean(transactionId);
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();

			AddTransactionFragment fragment = new AddTransactionFragment(baseActivity,bean,false);

			fragmentTransaction.add( R.id.history_fragments, fragment, "1" );
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		}

		case R.id.selectOptionLayout :  
		{

			// A tap on the wrapper layout is forwarded to the spinner inside it, so the whole area
			// opens the spinner.
			v.findViewById(R.id.selectOption).performClick() ; 
			break;
		}
		case R.id.selectViewTypeLayout :  
		{

			v.findViewById(R.id.selectViewType).performClick() ; 

			break;
		}

		}
	}


	/**
	 * Routes a selection by representationType: the overall list and the graph each have their own
	 * mapper, and the pie chart needs no update here.
	 */
	public void setFilters(String textSelected,TextView selectedTextview) 
	{

		if(representationType.equals(baseActivity.getResources().getString(R.string.all)))
		{
			setPageSwipeAdapterAccordingToSelection_Overall(textSelected, selectedTextview) ; 
		}
		else if(representationType.equals(baseActivity.getResources().getString(R.string.piechart)))
		{
			// pie chart selection needs no filter update here
		}
		else if(representationType.equals(baseActivity.getResources().getString(R.string.graph)))
		{
			setPageSwipeAdapterAccordingToSelection_Graph(textSelected, selectedTextview) ; 
		}
	}

	/**
	 * Maps 0 to years, 1 to month-years, 2 to weeks and 3 to dates that contain transactions under
	 * the current filters. Any other value returns an empty array. The Vector is copied into a
	 * String array for the spinner.
	 */
	public String[] getStringArrayAccordingly(int val)
	{
		Vector<String> spinnerList = new Vector<>() ;
		if(val == 0)
		{
			spinnerList = new  AccessDatabaseTables().getAllYearsContainingTransactions(baseActivity,currentTokenId,representationType,viewType,filterType,selectedCategList,selectedPaymentList,filterVal_categories_or_payment,true); 
		}
		else if(val == 1)
		{
			spinnerList = new AccessDatabaseTables().getAllMonthsYearsContainingTransactions(baseActivity,currentTokenId,representationType,viewType,filterType,selectedCategList,selectedPaymentList,filterVal_categories_or_payment,true);  
		}
		else if(val == 2)
		{
			spinnerList = new AccessDatabaseTables().getAllWeeksContainingTransactions(baseActivity,currentTokenId,representationType,viewType,filterType,selectedCategList,selectedPaymentList,filterVal_categories_or_payment,true);   
		}
		else if(val == 3)
		{
			spinnerList = new AccessDatabaseTables().getAllDateMonthsYearsContainingTransactions(baseActivity,currentTokenId,representationType,viewType,filterType,selectedCategList,selectedPaymentList,filterVal_categories_or_payment,true);    
		}

		String []list = new String[spinnerList.size()] ; 
		for(int i = 0 ;  i < spinnerList.size();i++)
		{
			list[i] = spinnerList.get(i) ; 
		}
		return  list ; 
	}

	public void updateDateDisplayFrom() 
	{


		// The DATE_FORMAT preference picks the order: false gives month-day-year and true gives
		// day-month-year. Month index 2, day 7 becomes "3-7-" followed by the year, or "7-3-"
		// followed by the year.
		if(!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
			selectDateFrom.setText(
					new StringBuilder()
					.append(mMonthFrom+1).append("-")
					.append(mDayFrom).append("-")
					.append(mYearFrom));
		else
		{
			selectDateFrom.setText(
					new StringBuilder()
					.append(mDayFrom).append("-")
					.append(mMonthFrom+1).append("-")
					.append(mYearFrom));
		}

		// Changing a date immediately requeries the custom range.
		getCustomSelectedData() ; 

	}

	public void updateDateDisplayTo() {


		if(!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
			selectDateTo.setText(
					new StringBuilder()
					.append(mMonthTo+1).append("-")
					.append(mDayTo).append("-")
					.append(mYearTo));
		else
		{
			selectDateTo.setText(
					new StringBuilder()
					.append(mDayTo).append("-")
					.append(mMonthTo+1).append("-")
					.append(mYearTo));
		}

		getCustomSelectedData() ; 

	}



	/**
	 * Hides the period spinner, converts both labels to year-month-day, saves them joined by "@@"
	 * in preferences, and spans from 00:00:00 on the start day to 23:59:59 on the end day. When
	 * From equals To the end is 86399 seconds after the start, so a single day is accepted. An end
	 * that is not after the start shows a toast and leaves the previous bounds and data unchanged.
	 */
	private void getCustomSelectedData()
	{
		((RelativeLayout)durationTimeSpinner.getParent()).setVisibility(View.GONE);

		dateValFrom = selectDateFrom.getText().toString() ; 
		dateValTo = selectDateTo.getText().toString() ;

		String newDateFrom = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValFrom) ; 
		String newDateTo = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValTo) ; 

		AppSharedPreferences pref 	= AppSharedPreferences.getInstance(baseActivity) ;
		pref.commitStringValue(AppSharedPreferences.START_END_TIME, newDateFrom+"@@"+newDateTo);

		long dateTime_MillisFrom = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateFrom+" 00:00:00") ; 
		long dateTime_MillisTo = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateTo+" 23:59:59") ; 

		if(dateTime_MillisTo > dateTime_MillisFrom)
		{
			startTimeinMillis = dateTime_MillisFrom ; 
			endTimeInMillis = dateTime_MillisTo ; 

			pgSwipeNew.showAllData(mainView); 
		}
		else
		{
			ExceptionToastHandler.printToast_ForValidation(baseActivity, getResources().getString(R.string.wrongTimeDuration)) ; 
		}
	}

	/**
	 * The period list follows viewDuration: yearly 0, monthly 1, weekly 2, daily 3. A duration
	 * matching none of these leaves the array empty. A non-empty list whose first entry is not
	 * blank shows the period spinner and builds a DurationTimeSpinner on it. Otherwise the spinner
	 * is hidden and the pager shows all data.
	 */
	public void setPageSwipeWithFilterCurrentPosition()
	{


		String[] spinnerArray = new String[] {} ; 

		if(viewDuration.equals(baseActivity.getResources().getString(R.string.yearly)))
		{
			String []SpinnerArrayNew =  getStringArrayAccordingly(0) ; 
			String SpinnerArrayTemp[] = new String[SpinnerArrayNew.length] ;
			spinnerArray = SpinnerArrayNew ; 
		}
		else if(viewDuration.equals(baseActivity.getResources().getString(R.string.monthly)))
		{
			String []SpinnerArrayNew = getStringArrayAccordingly(1) ;
			String SpinnerArrayTemp[] = new String[SpinnerArrayNew.length] ;
			spinnerArray = SpinnerArrayNew ; 

		}
		else if(viewDuration.equals(baseActivity.getResources().getString(R.string.weekly)))
		{
			String []SpinnerArrayNew = getStringArrayAccordingly(2) ;
			String SpinnerArrayTemp[] = new String[SpinnerArrayNew.length] ;
			spinnerArray = SpinnerArrayNew ; 		
		}
		else if(viewDuration.equals(baseActivity.getResources().getString(R.string.daily)))
		{
			String []SpinnerArrayNew = getStringArrayAccordingly(3) ;
			String SpinnerArrayTemp[] = new String[SpinnerArrayNew.length] ;
			spinnerArray = SpinnerArrayNew ; 	
		}


		if(spinnerArray!=null && spinnerArray.length > 0 && !spinnerArray[0].equals(""))
		{
			Log.e("Spiner arra", "=!!!"+spinnerArray[0]+"");
			((RelativeLayout)durationTimeSpinner.getParent()).setVisibility(View.VISIBLE);
			new DurationTimeSpinner(baseActivity,durationTimeSpinner,spinnerArray,this) ;
		}
		else
		{
			Log.e("Spiner arra not", "=!!!");

			((RelativeLayout)durationTimeSpinner.getParent()).setVisibility(View.GONE);
			pgSwipeNew.showAllData(mainView) ;	// for Pageswipe view refresh
		}
	}




	/**
	 * A single selected text updates at most one of viewType, filterType and orderingType; the
	 * others keep their values. The graph value list is cleared, and mode 0 is sent with an empty
	 * value list.
	 */
	private void setPageSwipeAdapterAccordingToSelection_Overall(String text, View v)
	{

		filterVal_categories_or_payment.clear() ; 
		if (text.equals("Income")) 
		{
			viewType = "Income"	;
		}
		else if (text.equals("Expense")) 
		{
			viewType = "Expense" ; 
		}
		else if (text.equals("Both")) 
		{
			viewType = "Both" ; 

		}


		if (text.equals("Category" )) 
		{
			filterType = "Category" ; 
		}
		else if (text.equals("Payment Mode" )) 
		{
			filterType = "Payment Mode" ; 
		}
		else if (text.equals("Category_Payment" )) 
		{
			filterType = "Category_Payment" ; 
		}
		if (text.equals("Recent Transactions" )) 
		{
			orderingType = "Recent Transactions" ; 
		}
		else if (text.equals("Old Transactions" )) 
		{
			orderingType = "Old Transactions" ; 
		}
		else if (text.equals("Highest Amount" )) 
		{
			orderingType = "Highest Amount" ; 
		}
		else if (text.equals("Lowest Amount" )) 
		{
			orderingType = "Lowest Amount" ; 
		}
		pgSwipeNew.updateDataSet(currentTokenId , 0 , filterType ,filterVal , viewType , orderingType ,startTimeinMillis,endTimeInMillis,new Vector<String>()); 
	}

	/**
	 * Selected values are dropped only when switching between category and payment mode, so
	 * choosing the same filter type again keeps them. Mode 2 is sent with the live value list.
	 */
	private void setPageSwipeAdapterAccordingToSelection_Graph(String text, View v)
	{

		if (text.equals("Income")) 
		{
			viewType = "Income"	;
		}
		else if (text.equals("Expense")) 
		{
			viewType = "Expense" ; 
		}
		else if (text.equals("Both")) 
		{
			viewType =  "Both" ;
		}

		if (text.equals("Category" )) 
		{
			if(filterType.equals("Payment Mode"))
				filterVal_categories_or_payment.clear() ; 
			filterType =  "Category";
		}
		else if (text.equals("Payment Mode" )) 
		{
			if(filterType.equals("Category"))
				filterVal_categories_or_payment.clear() ; 
			filterType =  "Payment Mode";
		}
		pgSwipeNew.updateDataSet(currentTokenId , 2 , filterType ,filterVal , viewType , orderingType ,startTimeinMillis,endTimeInMillis,filterVal_categories_or_payment); 
	}

}

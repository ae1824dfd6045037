/*
 * Builds the form for entering a transfer between two accounts, or for editing one when a
 * TransferBean arrives in the arguments under "TransactionBean". onCreateView fills the form in a
 * fixed order: current-time defaults first, then any edited bean's values on top of them. The host
 * TransferScreen's save button is routed into onClick, which runs validation and then an insert or
 * an update through AccessDatabaseTables. The chosen date lives in mYear/mMonth/mDay, and the time
 * lives only in the time and am_pm text views. Category and payment mode are picked in child
 * fragments stacked into the activity's transfer_fragments container.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.obbenix.RefrenceWrapper;
import com.obbenix.TransferScreen;
import com.obbenix.customviews.CustomTimerDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountSpinner;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * The fragment is its own click and touch listener, so one onClick switch on view ids serves its
 * layouts and the activity's save button.
 */
@SuppressLint("ValidFragment")
public class AddTransferFragment extends Fragment implements OnClickListener,OnTouchListener
{
	private EditText amountEdittext,descriptionEdittext;
	public TextView date,month_year,time,am_pm,selectMode,selectCategory,subCategory,currencyTextIcon;
	private LinearLayout selectDate,selectTime;
	private RelativeLayout selectorAccountFrom,selectorAccountTo;
	private LinearLayout selectModeLayout,selectCategoryLayout;
	private Spinner selectAccountFrom_Spinner,selectAccountTo_Spinner;
	public ImageView categoryIcon,paymentModeIcon;
	/**
	 * The selected date, with the month zero-based as in Calendar (0 is January). It is seeded in
	 * onCreateView, replaced when editing or when a picker reports a date, and read by
	 * getDateString at save time.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * These hold a snapshot of the form that CheckTransactionValidity fills and
	 * addingTransactionToDB consumes, so they stay empty until a save is attempted.
	 */
	private String amountVal="",paymentmodeVal="",dateVal="",
			categoryVal="",timeVal="",fromAccountVal="",toAccountVal="";
	private RefrenceWrapper refrenceWrapper;
	/**
	 * This is set to true only in setValuesandImagesTobeEddited, and it decides at save time
	 * between updating and inserting.
	 */
	private boolean edittingTransaction=false;
	/**
	 * The bean being edited; its row and transaction ids are copied onto the new bean so that the
	 * update targets the same records.
	 */
	public TransferBean beanTobeEditted=null;
	/**
	 * Either supplied by the constructor or resolved from getActivity in onCreateView; it owns the
	 * heading and the header save, add, edit and delete views.
	 */
	private TransferScreen baseActivity;
	private View view;
	/**
	 * Replaced by a database query in onCreateView and used to look up names for accounts that
	 * have no spinner entry.
	 */
	private Vector<UserRegisterBean> hiddenAccounts=new Vector<UserRegisterBean>();
	
	/**
	 * The framework recreates fragments through the no-argument constructor, in which case
	 * baseActivity stays null until onCreateView resolves it.
	 */
	public AddTransferFragment()
	{
		
	}
	@SuppressLint("ValidFragment")
	public AddTransferFragment(TransferScreen activity)
	{
		this.baseActivity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.transfer_add_fragment, null);
		// Covers the no-argument construction path; the cast requires the host activity to be a
		// TransferScreen.
		if(baseActivity==null)
			baseActivity=(TransferScreen)getActivity();
		this.view=view;
		refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(baseActivity);
    	new LoggingWrapper(baseActivity);
    	// Sets the header for add/edit mode: edit and delete are hidden, save is shown and bound
    	// to this fragment, and add is hidden.
    	baseActivity.editTransaction.setVisibility(View.GONE); 
    	baseActivity.deleteTransaction.setVisibility(View.GONE);
    	hiddenAccounts=new AccessDatabaseTables().getAllHiddenAccountsData(baseActivity);
    	
		baseActivity.heading.setText(getResources().getString(R.string.addTransfer));
			
		
		// The initial picker date comes from the shared calendar, and an edited transfer's date or
		// later picks overwrite these three fields.
		Calendar c = refrenceWrapper.getCalenderInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		baseActivity.saveTransfer.setVisibility(View.VISIBLE);
		baseActivity.saveTransfer.setOnClickListener(this);
		baseActivity.addTransfer.setVisibility(View.GONE);
		
		date=(TextView)view.findViewById(R.id.date);
		month_year=(TextView)view.findViewById(R.id.month_year);
		time=(TextView)view.findViewById(R.id.time);
		am_pm=(TextView)view.findViewById(R.id.am_pm);
		selectDate=(LinearLayout)view.findViewById(R.id.dateSlectorLayout);
		selectDate.setOnClickListener(this);
		selectTime=(LinearLayout)view.findViewById(R.id.timeSlectorLayout);
		selectTime.setOnClickListener(this);
		selectMode=(TextView)view.findViewById(R.id.selectMode);
		selectAccountFrom_Spinner=(Spinner)view.findViewById(R.id.selectfrom);
		selectAccountTo_Spinner=(Spinner)view.findViewById(R.id.selectTo);
		amountEdittext=(EditText)view.findViewById(R.id.enterAmount);
		descriptionEdittext=(EditText)view.findViewById(R.id.enterDescription);
		currencyTextIcon=(TextView)view.findViewById(R.id.currencyIcon);
		categoryIcon=(ImageView)view.findViewById(R.id.categoryIcon);
		paymentModeIcon=(ImageView)view.findViewById(R.id.paymentModeIcon);
		selectCategory=(TextView)view.findViewById(R.id.selectCategory);
		subCategory=(TextView)view.findViewById(R.id.subCategory);
		selectModeLayout=(LinearLayout)view.findViewById(R.id.selectModeLayout);
		selectModeLayout.setOnClickListener(this);
		selectCategoryLayout=(LinearLayout)view.findViewById(R.id.selectCategoryLayout);
		selectCategoryLayout.setOnClickListener(this);
		
		// The "from" spinner drives the visible currency icon, while the "to" spinner gets a
		// throwaway TextView so its currency never overwrites that icon.
		new AccountSpinner(baseActivity, selectAccountFrom_Spinner,currencyTextIcon,(ImageView)view.findViewById(R.id.userIconFrom),"");
		new AccountSpinner(baseActivity, selectAccountTo_Spinner,new TextView(baseActivity),(ImageView)view.findViewById(R.id.userIconTo),"0");
		
		selectorAccountFrom=(RelativeLayout)view.findViewById(R.id.selectorfrom);
		selectorAccountFrom.setOnClickListener(this);		
		// Touch listeners on the spinners only flash the surrounding layout's background; clicks
		// on those layouts open the spinners.
		selectAccountFrom_Spinner.setOnTouchListener(this);
		
		selectorAccountTo=(RelativeLayout)view.findViewById(R.id.selectorTo);
		selectorAccountTo.setOnClickListener(this);
		selectAccountTo_Spinner.setOnTouchListener(this);
		
		
		amountEdittext.requestFocus();
		setTypefaces();
		// This must run after the spinners are built, because the from spinner is passed in, and
		// before getPriveousFragmentData, so that edited values overwrite the defaults.
		setDefaultValuesandImages();
		getPriveousFragmentData();
		
		refrenceWrapper.openKeyBoard(baseActivity, amountEdittext);
		
		
		return view;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Hides the keyboards of both edit texts, so neither stays open after this form's views
		// are torn down.
		hideAnyopenedKeyboard();
	}
	private void setTypefaces()
	{
		// Every text view in the form uses the same shared typeface from RefrenceWrapper.
		am_pm.setTypeface(refrenceWrapper.getTypeface());
		amountEdittext.setTypeface(refrenceWrapper.getTypeface());
		currencyTextIcon.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		descriptionEdittext.setTypeface(refrenceWrapper.getTypeface());
		month_year.setTypeface(refrenceWrapper.getTypeface());
		selectCategory.setTypeface(refrenceWrapper.getTypeface());
		selectMode.setTypeface(refrenceWrapper.getTypeface());
		subCategory.setTypeface(refrenceWrapper.getTypeface());
		time.setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.dateTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.timeTextView)).setTypeface(refrenceWrapper.getTypeface());
		
		
	}
	
	private void setDefaultValuesandImages()
	{
		DefaultValues def=new DefaultValues(baseActivity);
		
		// Seeds the time, AM/PM, day and month-year labels with the current values; the picker
		// fields were seeded separately from the shared calendar.
		time.setText(def.getDefaultCurrentTimeOnly());
		am_pm.setText(def.getDefaultCurrentAM_PM());
		date.setText(""+def.getDefaultCurrentDateOnly());
		month_year.setText(""+def.getDefaultCurrentMonth_YearOnly());
		
		//set For Category and Payment Mode 
		def.setDefaultCategoryIcon_PaymentModeIcon_Currency(baseActivity,selectCategory, categoryIcon, selectMode, paymentModeIcon, currencyTextIcon,selectAccountFrom_Spinner,false);		
				
	}
	
	private void getPriveousFragmentData()
	{
		// If there are no arguments, getArguments returns null and the next line throws
		// NullPointerException. That exception, or a failed cast, is caught and printed, and the
		// form stays in add mode.
		Bundle arguments=getArguments();
		//---This is for editting the bean that is to be editted---//
		try
		{
			TransferBean bean=(TransferBean)arguments.getSerializable("TransactionBean");
			
			if(bean!=null)
			{
				// Form values are filled before beanTobeEditted is assigned; both happen only for
				// a non-null bean.
				setValuesandImagesTobeEddited(bean);
				beanTobeEditted=bean;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void setValuesandImagesTobeEddited(TransferBean bean)
	{
		if(bean!=null)
		{	
			// Switches the heading to the edit title and puts the form into update mode.
			baseActivity.heading.setText(getResources().getString(R.string.editTransfer));
			
			edittingTransaction=true;
			// Converts the bean's timestamp in the device's default time zone, so the picker opens
			// on the transfer's own day.
			Calendar beanCal=Calendar.getInstance();
			beanCal.setTimeInMillis(bean.getDate().getTime());
			mYear=beanCal.get(Calendar.YEAR);
			mMonth=beanCal.get(Calendar.MONTH);
			mDay=beanCal.get(Calendar.DAY_OF_MONTH);
			date.setText(" "+refrenceWrapper.getDate(bean.getDate().getTime()));
			month_year.setText(refrenceWrapper.getMonthYearVal(baseActivity,bean.getDate().getTime()));
			time.setText(" "+refrenceWrapper.getHours_Minutes(bean.getDate().getTime()));
			am_pm.setText(refrenceWrapper.getAM_PM(bean.getDate().getTime()));
			// The currency shown comes from the destination account's id, not from the source
			// account's.
			currencyTextIcon.setText(new DefaultValues(baseActivity).getDefaultCurrency(bean.getAccountToId()));
			selectCategory.setText(bean.getCategory());
					
			// Writes the bean's category and payment mode to shared preferences. The subcategory
			// entry is cleared first and is only set again below when the bean has a non-empty
			// subcategory, so an earlier value cannot persist.
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_SELECTED, bean.getCategory());
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, "");
			
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED, bean.getPaymentMode());
			
			
			if(bean.getSubcategory()!=null && !bean.getSubcategory().equals(""))
			{
				subCategory.setVisibility(View.VISIBLE);
				subCategory.setText(bean.getSubcategory());				
				AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, bean.getSubcategory());
								
			}
			refrenceWrapper.setCategoryIconAccordingString(baseActivity, bean.getCategory(), categoryIcon);
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,bean.getPaymentMode(),paymentModeIcon);
			descriptionEdittext.setText(bean.getDescription());
			// The amount passes through the shared decimal formatter and then
			// removeDecimalWhileEditing before it is shown for editing.
			String amountVal=refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),false);
			amountEdittext.setText(refrenceWrapper.removeDecimalWhileEditing(amountVal));
			selectMode.setText(bean.getPaymentMode());
			// A negative index means the account id has no entry in the spinner's list. The
			// spinner is then rebuilt with the name that setAccountNameIfHidden writes into a
			// scratch TextView.
			if(refrenceWrapper.getAccountSelectedIndex(baseActivity,bean.getAccountFromId())<0)
			{
				//---Adding Temporary user with real name--//
				TextView txt=new TextView(baseActivity);
				refrenceWrapper.setAccountNameIfHidden(baseActivity, bean.getAccountFromId(), txt, hiddenAccounts);
				new AccountSpinner(baseActivity, selectAccountFrom_Spinner,currencyTextIcon,(ImageView)
						view.findViewById(R.id.userIconFrom),txt.getText().toString());
			}
			else
				selectAccountFrom_Spinner.setSelection(refrenceWrapper.getAccountSelectedIndex(baseActivity,bean.getAccountFromId()));
			
			
			// Same lookup for the destination account; here the whole bean is passed to
			// setAccountNameIfHidden.
			if(refrenceWrapper.getAccountSelectedIndex(baseActivity,bean.getAccountToId())<0)
			{
				//---Adding Temporary user with real name--//
				TextView txt=new TextView(baseActivity);
				refrenceWrapper.setAccountNameIfHidden(baseActivity, bean, txt, hiddenAccounts);
				new AccountSpinner(baseActivity, selectAccountTo_Spinner, new TextView(baseActivity),(ImageView)
						view.findViewById(R.id.userIconTo),txt.getText().toString());
			}
			else
				selectAccountTo_Spinner.setSelection(refrenceWrapper.getAccountSelectedIndex(baseActivity,bean.getAccountToId()));
		}
	}
	


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.selectCategoryLayout:
			selectingCategory();
			break;

		case R.id.selectModeLayout:
			selectingPaymentMode();
			break;
		// Tapping the surrounding layout opens the spinner's dropdown only when the spinner is
		// clickable; the keyboard is hidden either way.
		case R.id.selectorfrom:
			 if (selectAccountFrom_Spinner.isClickable())
				 selectAccountFrom_Spinner.performClick();
			refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
			break;
		case R.id.selectorTo:
			 if (selectAccountTo_Spinner.isClickable())
				 selectAccountTo_Spinner.performClick();
			refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
			break;
		case R.id.dateSlectorLayout:
			// Below API 14 or on tablets, the platform dialog is used; otherwise the library
			// dialog is. Both start from mYear/mMonth/mDay and report back through listeners that
			// update the same fields.
			if(Build.VERSION.SDK_INT<14 || refrenceWrapper.isTablet(baseActivity))
				new DatePickerDialog(
						baseActivity,
						mDateSetListener,
						mYear, mMonth, mDay).show();
			else
			{
				com.android.datetimepicker.date.DatePickerDialog dialog=com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListener2, mYear, mMonth, mDay,R.style.DateTimePicker);
				dialog.show(getFragmentManager(), "datePicker");			
			}
			refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
			break;
		case R.id.timeSlectorLayout:
			// Below API 14, CustomTimerDialog receives the time and am_pm views to update
			// directly.
			if(Build.VERSION.SDK_INT<14)
			new CustomTimerDialog(baseActivity,time,am_pm).show();
			else
			{
				// The time text must be two numbers separated by a colon; trim drops the leading
				// space added when editing. For example, "03:45" with PM gives hour 3, which is
				// below 12 and becomes 15. "12:10" with PM stays 12.
				String[] timeInt=(time.getText()+"").split(":");
				int hourOfDay=Integer.parseInt(timeInt[0].trim());
				if(am_pm.getText().equals("PM") && hourOfDay<12)
				{
					hourOfDay+=12;
				}
				int minute=Integer.parseInt(timeInt[1].trim());
				TimePickerDialog dailog=new TimePickerDialog();
				dailog.setStartTime(hourOfDay, minute);
				dailog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener()
				{
					
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute)
					{
						// The picker reports a 24-hour hour, which updateTimeDisplay turns back
						// into 12-hour text.
						updateTimeDisplay(hourOfDay, minute);					
					}
				});
				dailog.show(getFragmentManager(), "timePicker");
			}
			refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
			break;
		case R.id.saveTransfer:
			addingTransactionToDB();
			
			break;
			
		default:			
			break;
		}
	}	
	
	private void updateTimeDisplay(int mhourOfDay,int mMinsofDay)
	{
		// Converts a 24-hour value to zero-padded 12-hour text. For example, 15 and 5 give "03:05"
		// PM, 12 and 30 give "12:30" PM, and 9 and 0 give "09:00" AM.
		String AM_PM;
		int hour=0;
		if(mhourOfDay>12)
		{
			if(mhourOfDay==24)
				hour=0;
			else
			hour=mhourOfDay-12;
		}
		else
			hour=mhourOfDay;
		
		if(mhourOfDay>11)
			AM_PM="PM";
		else
			AM_PM="AM";
		
		String hourStr=""+hour;
		String minStr=""+mMinsofDay;
		
		if(hour<10)
			hourStr="0"+hour;
		if(mMinsofDay<10)
			minStr="0"+mMinsofDay;
		
		time.setText(hourStr+":"+minStr);
		am_pm.setText(AM_PM);
	}
	
	private  void selectingCategory()
	{
		// SelectCategoryFragment is added on top of this form rather than replacing it, so this
		// fragment's views survive. The back stack entry lets Back return here. The tag "8" and
		// the argument 1 are passed as they stand.
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();		
		Fragment category=new SelectCategoryFragment(baseActivity,1);
		String FRAGMENT_TAG = "8";
		ft.add(R.id.transfer_fragments,category, FRAGMENT_TAG);
		ft.addToBackStack(null);
		ft.commit();	
	}
	
	private void hideAnyopenedKeyboard()
	{
		// Both edit texts are hidden, since either may hold the keyboard.
		refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
		refrenceWrapper.hideKeyboard(descriptionEdittext, baseActivity);
	}
	
	private  void selectingPaymentMode()
	{
		// Same stacking as selectingCategory, with SelectPaymentModeFragment under the tag "23".
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();		
		Fragment category=new SelectPaymentModeFragment(baseActivity);
		String FRAGMENT_TAG = "23";
		ft.add(R.id.transfer_fragments,category, FRAGMENT_TAG);
		ft.addToBackStack(null);
		ft.commit();	
	}
	
    /**
     * Listener for the platform date dialog; it stores the pick and refreshes the labels.
     */
    private OnDateSetListener mDateSetListener =
        new OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay();
            }
        };
        /**
         * Listener for the library date dialog; it has the same effect as mDateSetListener.
         */
        private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListener2 =
    	        new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
    	            public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear,
    	                    int dayOfMonth) {
    	                mYear = year;
    	                mMonth = monthOfYear;
    	                mDay = dayOfMonth;
    	                updateDateDisplay();
    	            }
    	        };
    /**
     * Updates the TextView with the date set from the date dialog.
     */
    private void updateDateDisplay() {
       
    	
        // mMonth is zero-based, so one is added before formatting; for example, month index 2 is
        // shown through getMonthValueString(3).
        date.setText(refrenceWrapper.getDateValueString(mDay));
        month_year.setText(new StringBuilder()
               .append( refrenceWrapper.getMonthValueString(mMonth + 1)).append(" ")
               .append(mYear));
    }
    private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view)
    {
    	// Shows the textBG color immediately, then restores the text_bg drawable after 200 ms. The
    	// Handler posts to the calling thread's looper, which is the UI thread when called from
    	// onTouch.
    	view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));
        Handler handler=new Handler();
        handler.postDelayed(new Runnable()
        {
			
			@Override
			public void run()
			{
				view.setBackgroundResource(R.drawable.text_bg);				
			}
		}, 200);
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the initial press triggers the flash; moves and releases are ignored.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
	    	if(v.getId()==R.id.selectfrom)
	    	{
	    		changeBackgroudManually_On_RelativeLayout(selectorAccountFrom);
	    	}
	    	if(v.getId()==R.id.selectTo)
	    	{
	    		changeBackgroudManually_On_RelativeLayout(selectorAccountTo);	
	    	}
		}
		// Returning false leaves the event unconsumed, so the spinner still opens normally.
		return false;
	}
	
	
	//=======================Saving Transaction to DB=========================//
	
	private void addingTransactionToDB()
	{	
		// Validation has to run first, because it fills amountVal, dateVal, timeVal and the other
		// fields read below.
		hideAnyopenedKeyboard();
		if(CheckTransactionValidity())
		{
			TransferBean bean=new TransferBean();
			amountVal=refrenceWrapper.getCorrectedAmount(amountVal);
			// For locales containing "en", the amount is rounded to at most two decimals through
			// "#.##" (for example, 7.129 becomes 7.13 and 10.5 stays 10.5). Other locales parse
			// the corrected string without rounding.
			if(refrenceWrapper.locale.contains("en"))
			{
				DecimalFormat df=new DecimalFormat("#.##");	
				bean.setAmount(Double.valueOf(df.format(Double.parseDouble(amountVal))));
			}
			else
			bean.setAmount(Double.parseDouble(amountVal));
			
			bean.setPaymentMode(paymentmodeVal);
			bean.setCategory(categoryVal);
			// Account ids are looked up from the selected spinner names; the selections are not
			// stored as ids.
			bean.setAccountFromId(refrenceWrapper.getTokenIdForUser(baseActivity,selectAccountFrom_Spinner.getSelectedItem().toString()));
			bean.setAccountToId(refrenceWrapper.getTokenIdForUser(baseActivity,selectAccountTo_Spinner.getSelectedItem().toString()));
			// A subcategory is saved only when its label is visible, which after an edit means the
			// bean had a non-empty one.
			if(subCategory.getVisibility()==View.VISIBLE)			
				bean.setSubcategory(subCategory.getText().toString());
			if(descriptionEdittext!=null && descriptionEdittext.getText()!=null )			
				bean.setDescription(descriptionEdittext.getText().toString().trim());
			// The date string (its order depends on the DATE_FORMAT preference) and a time such as
			// "03:45 PM" are normalized to year-month-day and hour-minute-second, then combined
			// into milliseconds through the GMT helper.
			String newDate=refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateVal);
			String newTime=refrenceWrapper.convertTimeto_HH_MM_SS_FORMAT(timeVal);
			long dateTime_Millis=refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDate+" "+newTime);
			Timestamp ts = new Timestamp(dateTime_Millis);
			bean.setDate(ts);
			if(edittingTransaction)
			{
				//--update Transaction---//
				bean.setRowId(beanTobeEditted.getRowId());
				bean.setTransactionId(beanTobeEditted.getTransactionId());
				bean.setIncomeTransactionId(beanTobeEditted.getIncomeTransactionId());
				bean.setExpenseTransactionId(beanTobeEditted.getExpenseTransactionId());
				LoggingWrapper.eventTransfer(LoggingConstants.TRANSFER_TYPE_EDIT,
							bean.getCategory()+" ; "+
							bean.getPaymentMode());
				new AccessDatabaseTables().updateTransfer(baseActivity, bean, true);
				
			}
			else
			{
				LoggingWrapper.eventTransfer(LoggingConstants.TRANSFER_TYPE_ADD,
						bean.getCategory()+" ; "+
						bean.getPaymentMode());
				// The insert path reuses a batch method, so the single bean is wrapped in a
				// one-element Vector.
				Vector<TransferBean> vector=new Vector<TransferBean>();
				vector.add(bean);
				new AccessDatabaseTables().addingTransactionto_TransferTable(baseActivity, vector, true,true);
			}
			
			
				
			
		}
	}
	
	//------Fetching Data from view--//
	private String getDateString()
	{	
		String completedate="";
		// When DATE_FORMAT is false or unset, the order is month-day-year; when it is true, the
		// order is day-month-year. For example, month index 2 and day 7 give the month string for
		// 3 first, or the day string for 7 first.
		if(!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
			completedate+=refrenceWrapper.getMonthValueString(mMonth+1)+"-"+refrenceWrapper.getDateValueString(mDay)+"-"+mYear;
		else
			completedate+=refrenceWrapper.getDateValueString(mDay)+"-"+refrenceWrapper.getMonthValueString(mMonth+1)+"-"+mYear;
		
		return completedate;	
	}
	
	
	
	
	/**
	 * Returns true only when the views exist, every copied value is non-empty, the two accounts
	 * differ and the description passes the special-character check. Each failure path shows its
	 * own toast.
	 */
	private boolean CheckTransactionValidity()
	{	
		boolean valid=false;
		
		if(amountEdittext!=null && selectCategory!=null && selectMode!=null
		&& selectDate!=null  &  selectAccountFrom_Spinner!=null 
		& selectAccountTo_Spinner!=null  )
		{
			
			//------Fetching Data from view--//
			amountVal=amountEdittext.getText().toString();
			paymentmodeVal=selectMode.getText().toString();
			
			dateVal=getDateString();
			categoryVal=selectCategory.getText().toString();
			timeVal=time.getText().toString()+" "+am_pm.getText().toString();
			// The casts require the spinner adapters to hold String items.
			fromAccountVal=(String)selectAccountFrom_Spinner.getSelectedItem();
			toAccountVal=(String)selectAccountTo_Spinner.getSelectedItem();
			
				
			
			// Only amount, category, payment mode and the accounts come from user choices; the
			// date and time strings always contain separators.
			if(!amountVal.equals("") && !paymentmodeVal.equals("") && !dateVal.equals("") 
			&& !timeVal.equals("") && !categoryVal.equals("")
			&& !fromAccountVal.equals("") && !toAccountVal.equals("")	  )
			{
					
				boolean	res1=specialCharactersOccurence(descriptionEdittext);
				// Source and destination are compared by displayed name.
				if(fromAccountVal.equals(toAccountVal))
					ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.sameAccount));
				else
				{
					if(res1)
						valid=true;
				}
					
			}
			else
				refrenceWrapper.checkForAmount_Category_PaymentMode_Empty(baseActivity,amountVal,categoryVal,paymentmodeVal);
				
		}
		else
		{
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.wrongValues));
		} 
		
		return valid;		
	}
	/**
	 * Returns true when the text is null or contains no disallowed characters, and false after
	 * showing a toast otherwise.
	 */
	private boolean specialCharactersOccurence(EditText editText)
	{
		boolean valid=true;
		if(editText.getText()!=null)
		{
			if(refrenceWrapper.checkForSpecialCharacterOccurence(editText.getText().toString()))
			{
				ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.specialCharactersNotAllowed));
				valid=false;
			}
		}
		
		return valid;
	}
	
	
	
	
}

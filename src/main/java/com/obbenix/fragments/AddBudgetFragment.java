/*
 * A budget entry form that collects an amount, description, category, payment mode, account and a
 * from/to date range, then validates them and writes one BudgetBean through AccessDatabaseTables,
 * either as a new row or as an update. onCreateView wires the views and defaults the range to run
 * from today to one month later. If the arguments carry a "TransactionBean", it switches to edit
 * mode and fills every field from that bean. The chosen dates live in six int fields, which the
 * date-picker listeners update; they become strings only on save. The host BudgetScreen owns the
 * heading and save button, and this fragment registers itself as the save button's click listener.
 */
package com.obbenix.fragments;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.BudgetScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.BudgetBean;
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

public class AddBudgetFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
	private BudgetScreen baseActivity;

	private Spinner selectAccount_Spinner;
	private EditText amountEdittext;
	private EditText descriptionEdittext;
	public TextView dateFrom,month_yearFrom;
	public TextView dateTo,month_yearTo;
	public TextView selectCategoryTextview,subCategoryTextView;
	private RefrenceWrapper refrenceWrapper;
	private RelativeLayout selectorAccount;
	private LinearLayout fromLayoutSelector;
	private LinearLayout toLayoutSelector;
	private LinearLayout selectCategory;
	private LinearLayout selectPaymentMode;
	public TextView selectMode;

	public ImageView categoryIcon;
	public ImageView paymentModeIcon;
	public TextView currencyTextIcon;

	/**
	 * Year, month and day of the range start, with the month zero-based as in Calendar.MONTH.
	 * onCreateView overwrites these initial values before any picker can open.
	 */
	private int mYearFrom = 110;
	private int mMonthFrom = 0;
	private int mDayFrom = 0;
	
	private int mYearTo = 110;
	private int mMonthTo = 0;
	private int mDayTo = 0;

	/**
	 * Filled by CheckTransactionValidity and then read by addingTransactionToDB, so validation
	 * must run before these are used.
	 */
	private String amountVal = "";
	private String dateValFrom = "";
	private String dateValTo = "";
	private String categoryVal = "";
	private String accountVal = "";

	/**
	 * Set only when an edited bean is loaded. addingTransactionToDB uses it to choose between an
	 * update and an insert.
	 */
	private boolean edittingTransaction = false;

	/**
	 * Supplies the row id and transaction id that an update copies into the new bean.
	 */
	public BudgetBean beanTobeEditted = null;

	/**
	 * With the no-argument constructor baseActivity stays null, and onCreateView then casts
	 * getActivity(), so the host must be a BudgetScreen either way.
	 */
	public AddBudgetFragment(BudgetScreen activity){
		this.baseActivity = activity;
	}

	public AddBudgetFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.budget_add_fragment, null);
		if(baseActivity == null){
			this.baseActivity = (BudgetScreen) getActivity();
		}
		// Constructed before the static LoggingWrapper.eventBuget calls made on save; the instance
		// itself is not kept.
		new LoggingWrapper(baseActivity);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

		baseActivity.heading.setText(getResources().getString(R.string.addBudget));
		baseActivity.editTransaction.setVisibility(View.GONE);
		baseActivity.deleteTransaction.setVisibility(View.GONE);

		// Calendar.add with MONTH rolls the year and clamps the day. From month 11, the to-date
		// gets month 0 and the next year. From day 31 with a 30-day following month, the to-day
		// becomes 30. That is why YEAR and DATE are read again after the add.
		Calendar c = refrenceWrapper.getCalenderInstance();
		mYearFrom = c.get(Calendar.YEAR);
		mMonthFrom = c.get(Calendar.MONTH);
		mDayFrom = c.get(Calendar.DATE);
		
		c.add(Calendar.MONTH, 1);
		mMonthTo = c.get(Calendar.MONTH);
		mYearTo = c.get(Calendar.YEAR);
		mDayTo = c.get(Calendar.DATE);

		baseActivity.saveBudget.setVisibility(View.VISIBLE);
		baseActivity.addBudget.setVisibility(View.GONE);

		// Save clicks arrive in onClick under the saveBudget case, which runs
		// addingTransactionToDB.
		baseActivity.saveBudget.setOnClickListener(this);
		
		baseActivity.heading.setText(getResources().getString(R.string.addBudget));

		selectAccount_Spinner = (Spinner) view.findViewById(R.id.selectAccount);
		amountEdittext = (EditText) view.findViewById(R.id.enterAmount);
		amountEdittext.requestFocus();
		descriptionEdittext = (EditText) view.findViewById(R.id.addDescription);
		dateFrom = (TextView) view.findViewById(R.id.date);
		month_yearFrom = (TextView) view.findViewById(R.id.month_year);
		dateTo = (TextView) view.findViewById(R.id.dateTo);
		month_yearTo = (TextView) view.findViewById(R.id.month_yearTo);
		selectCategoryTextview = (TextView) view.findViewById(R.id.selectCategory);
		subCategoryTextView = (TextView) view.findViewById(R.id.subCategory);
		selectCategory = (LinearLayout) view.findViewById(R.id.selectCategoryLayout);
		selectPaymentMode = (LinearLayout) view.findViewById(R.id.selectModeLayout);
		fromLayoutSelector = (LinearLayout) view.findViewById(R.id.fromLayoutSelector);
		fromLayoutSelector.setOnClickListener(this);
		toLayoutSelector = (LinearLayout) view.findViewById(R.id.toLayoutSelector);
		toLayoutSelector.setOnClickListener(this);
		selectMode = (TextView) view.findViewById(R.id.selectMode);
		selectPaymentMode.setOnClickListener(this);

		
		categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		currencyTextIcon = (TextView) view.findViewById(R.id.currencyIcon);

		selectCategory.setOnClickListener(this);

		// Given the account spinner, the currency text view and the user icon; the instance is not
		// kept.
		new AccountSpinner(baseActivity, selectAccount_Spinner,currencyTextIcon ,(ImageView) view.findViewById(R.id.userIcon),"");

		selectorAccount = (RelativeLayout) view.findViewById(R.id.selectorAccount);
		selectorAccount.setOnClickListener(this);

		// Defaults must be written first, because getPriveousFragmentData overwrites them in edit
		// mode; reversing the two calls would replace the edited values with defaults.
		setDefaultValuesAndImages();
		getPriveousFragmentData();
		setTypefaceAll(view);
		refrenceWrapper.openKeyBoard(baseActivity, amountEdittext);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard for both text inputs so it does not stay open after the form's views
		// are gone.
		hideAnyopenedKeyboard();
	}

	private void hideAnyopenedKeyboard(){
		refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
		refrenceWrapper.hideKeyboard(descriptionEdittext, baseActivity);
	}

	/**
	 * Applies refrenceWrapper's regular typeface to the inputs, labels and date texts of the
	 * inflated layout.
	 */
	private void setTypefaceAll(View view) {
		amountEdittext.setTypeface(refrenceWrapper.getTypeface());
		descriptionEdittext.setTypeface(refrenceWrapper.getTypeface());
		selectCategoryTextview.setTypeface(refrenceWrapper.getTypeface());
		subCategoryTextView.setTypeface(refrenceWrapper.getTypeface());
		selectMode.setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.fromTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.fromTextView)).setTypeface(refrenceWrapper.getTypeface());
		dateFrom.setTypeface(refrenceWrapper.getTypeface());
		month_yearFrom.setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.toTextView)).setTypeface(refrenceWrapper.getTypeface());
		dateTo.setTypeface(refrenceWrapper.getTypeface());
		month_yearTo.setTypeface(refrenceWrapper.getTypeface());
		currencyTextIcon.setTypeface(refrenceWrapper.getTypeface());
	}

	private void setDefaultValuesAndImages() {
		DefaultValues def = new DefaultValues(baseActivity);

		// A separate calendar moved one month ahead, so the displayed to-date matches the
		// mYearTo/mMonthTo/mDayTo values computed in onCreateView.
		Calendar c = refrenceWrapper.getCalenderInstance();
		
		c.add(Calendar.MONTH, 1);
		dateFrom.setText(""+def.getDefaultCurrentDateOnly());
		month_yearFrom.setText(""+def.getDefaultCurrentMonth_YearOnly());
		dateTo.setText(""+def.getDefaultCurrentDateOnly(c));
		month_yearTo.setText(""+def.getDefaultCurrentMonth_YearOnly(c));
		def.setDefaultCategoryIcon_PaymentModeIcon_Currency(baseActivity, selectCategoryTextview, categoryIcon,
				selectMode, paymentModeIcon,currencyTextIcon,selectAccount_Spinner, true);
	}



	/**
	 * Applies refrenceWrapper's bold typeface to the selection, description and date views; the
	 * view argument is not read.
	 */
	public void setTypefacesRegular(View view) {
		selectCategoryTextview.setTypeface(refrenceWrapper.getTypefaceBold());
		subCategoryTextView.setTypeface(refrenceWrapper.getTypefaceBold());
		selectMode.setTypeface(refrenceWrapper.getTypefaceBold());

		dateFrom.setTypeface(refrenceWrapper.getTypefaceBold());
		dateTo.setTypeface(refrenceWrapper.getTypefaceBold());

		descriptionEdittext.setTypeface(refrenceWrapper.getTypefaceBold());
		
		month_yearFrom.setTypeface(refrenceWrapper.getTypefaceBold());
		month_yearTo.setTypeface(refrenceWrapper.getTypefaceBold());
		currencyTextIcon.setTypeface(refrenceWrapper.getTypefaceBold());
	}

	private void getPriveousFragmentData(){
		// Without arguments the bundle is null, and getSerializable throws NullPointerException. A
		// value of another type throws ClassCastException. Both are caught here, so the fragment
		// simply stays in add mode.
		Bundle bundle = getArguments();
		try{
			BudgetBean bean = (BudgetBean)bundle.getSerializable("TransactionBean");
			if(bean!=null){
				setValuesandImagesTobeEddited(bean);
				beanTobeEditted = bean;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Switches the form to edit mode and copies every stored value of the bean into the views,
	 * shared preferences and date fields.
	 */
	private void setValuesandImagesTobeEddited(BudgetBean bean) {
		if(bean!=null){
			baseActivity.heading.setText(getResources().getString(R.string.editBudget));
			edittingTransaction = true;

			currencyTextIcon.setText(new DefaultValues(baseActivity).getDefaultCurrency(bean.getAccount()));

			dateFrom.setText(" "+refrenceWrapper.getDate(bean.getDateFrom().getTime()));
			month_yearFrom.setText(refrenceWrapper.getMonthYearVal(baseActivity,bean.getDateFrom().getTime()));
			
			dateTo.setText(" "+refrenceWrapper.getDate(bean.getDateTo().getTime()));
			month_yearTo.setText(refrenceWrapper.getMonthYearVal(baseActivity,bean.getDateTo().getTime()));

			selectCategoryTextview.setText(bean.getCategory());

			// Stores the bean's category and payment mode under the shared-preference keys and
			// first clears the subcategory key. A bean without a subcategory therefore leaves that
			// key empty, and it is refilled below only when a subcategory is present.
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_SELECTED, bean.getCategory());
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,"");
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED, bean.getPaymentMode());

			if(bean.getSubcategory()!=null && !bean.getSubcategory().equals("")){
				subCategoryTextView.setVisibility(View.VISIBLE);
				subCategoryTextView.setText(bean.getSubcategory());
				AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, bean.getSubcategory());
			}
			refrenceWrapper.setCategoryIconAccordingString(baseActivity,bean.getCategory(), categoryIcon);
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,bean.getPaymentMode(), paymentModeIcon);

			// Syncs the int date fields with the stored range so the pickers open on the bean's
			// dates. A fresh calendar is used for each end.
			Calendar c = refrenceWrapper.getCalenderInstance();
			c.setTimeInMillis(bean.getDateFrom().getTime());
			mYearFrom = c.get(Calendar.YEAR);
			mMonthFrom = c.get(Calendar.MONTH);
			mDayFrom = c.get(Calendar.DATE);
			
			c = refrenceWrapper.getCalenderInstance();
			c.setTimeInMillis(bean.getDateTo().getTime());
			mYearTo = c.get(Calendar.YEAR);
			mMonthTo = c.get(Calendar.MONTH);
			mDayTo = c.get(Calendar.DATE);

			selectMode.setText(bean.getPaymentMode());				
			descriptionEdittext.setText(bean.getDescription());
			// The amount is first formatted by refrenceWrapper and then has its decimal part
			// handled by removeDecimalWhileEditing before it is placed in the editable field.
			String amount = 	refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),false);
			amountEdittext.setText(refrenceWrapper.removeDecimalWhileEditing(amount));
			selectAccount_Spinner.setSelection(refrenceWrapper.getAccountSelectedIndex(baseActivity,bean.getAccount()));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.selectorAccount :
			// Opens the spinner's list from a tap on the surrounding layout, but only while the
			// spinner accepts clicks.
			if(selectAccount_Spinner.isClickable()){
				selectAccount_Spinner.performClick();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		case R.id.selectCategoryLayout :
			selectingCategory();
			break;
		case R.id.selectModeLayout:
			selectingPaymentMode();
			break;
		case R.id.fromLayoutSelector :
			// On API 14 and above on phones, the library date picker is shown with the
			// DateTimePicker style; otherwise the platform dialog is used. Both paths update the
			// same mYearFrom/mMonthFrom/mDayFrom fields.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !refrenceWrapper.isTablet(baseActivity)){
				com.android.datetimepicker.date.DatePickerDialog datePickerDialog = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerFrom2,
						mYearFrom,mMonthFrom,mDayFrom,R.style.DateTimePicker);
				datePickerDialog.show(getFragmentManager(), "datePicker");
			} else{
				new DatePickerDialog(baseActivity, mDateSetListenerFrom, 
						mYearFrom, mMonthFrom, mDayFrom).show();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		case R.id.toLayoutSelector :
			// Same choice of dialog as for the start date, but the listeners write the end-date
			// fields.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !refrenceWrapper.isTablet(baseActivity)){
				com.android.datetimepicker.date.DatePickerDialog datePickerDialog = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerTo2,
						mYearTo,mMonthTo,mDayTo,R.style.DateTimePicker);
				datePickerDialog.show(getFragmentManager(), "datePicker");
			} else{
				new DatePickerDialog(baseActivity, mDateSetListenerTo, 
						mYearTo, mMonthTo, mDayTo).show();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		case R.id.saveBudget :
			addingTransactionToDB();
			break;
		}
	}
	
	/**
	 * Adds, rather than replaces, the payment-mode picker over the budget_fragments container and
	 * puts it on the back stack, so Back removes it and shows this form again.
	 */
	private void selectingPaymentMode() {
		hideAnyopenedKeyboard();

		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SelectPaymentModeFragment category = new SelectPaymentModeFragment(baseActivity);
		ft.add(R.id.budget_fragments, category, "23");
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Same pattern as selectingPaymentMode, but for the category picker under the tag "12".
	 */
	private void selectingCategory() {
		hideAnyopenedKeyboard();

		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SelectCategoryFragment category = new SelectCategoryFragment(baseActivity,0);
		ft.add(R.id.budget_fragments, category, "12");
		ft.addToBackStack(null);
		ft.commit();	

	}

	/**
	 * The platform and library pickers each need their own listener type; both variants store the
	 * same three fields and refresh the same display.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerFrom =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();
		}
	};

	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerFrom2 =
			new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListenerTo =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();
		}
	};

	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerTo2 =
			new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();
		}
	};

	
	/**
	 * Updates the date in the TextView
	 */
	private void updateDateDisplayFrom() {
		// The display adds one to the zero-based month, so monthOfYear 0 is passed to
		// getMonthValueString as 1. Unlike edit mode, no leading space is put before the day.
		dateFrom.setText(refrenceWrapper.getDateValueString(mDayFrom));
		month_yearFrom.setText(refrenceWrapper.getMonthValueString(mMonthFrom+1)+" "+mYearFrom);
	}

	/**
	 * Updates the date in the TextView
	 */
	private void updateDateDisplayTo() {
		(dateTo).setText(refrenceWrapper.getDateValueString(mDayTo));
		month_yearTo.setText(refrenceWrapper.getMonthValueString(mMonthTo+1)+" "+mYearTo);
	}



	/**
	 * Shows the textBG colour at once and restores the text_bg drawable 200 ms later through a
	 * Handler on the calling thread's looper, giving a brief pressed flash.
	 */
	private void changeBackgroudManually_On_RelativeLayout(RelativeLayout view){
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		}, 200L);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false in every case, so the touch still reaches the view's normal click and
		// spinner handling after the flash starts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			switch (v.getId()) {
			case R.id.selectAccount :
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
				break;
			}
		} 
		return false;
	}

	private void addingTransactionToDB() {
		if (CheckTransactionValidity()) {
			BudgetBean bean = new BudgetBean();

			// amountVal still holds the raw text that CheckTransactionValidity read; it is
			// normalised here before parsing.
			amountVal = refrenceWrapper.getCorrectedAmount(amountVal);

			// DecimalFormat writes the default locale's decimal separator, and Double.valueOf only
			// accepts a dot, so rounding is limited to "en" locales. For example, "10.126" becomes
			// "10.13". Other locales parse the amount unrounded.
			if(refrenceWrapper.locale.contains("en")){
				DecimalFormat df = new DecimalFormat("#.##");
				bean.setAmount(Double.valueOf(df.format(Double.parseDouble(amountVal))));
			}else{
				bean.setAmount(Double.parseDouble(amountVal));
			}
			bean.setCategory(categoryVal);
			// A subcategory is stored only while its text view is visible, which happens in edit
			// mode when the bean had one.
			if(subCategoryTextView.getVisibility() == View.VISIBLE){
				bean.setSubcategory(subCategoryTextView.getText().toString());
			}
			if(descriptionEdittext!=null && descriptionEdittext.getText()!=null){
				bean.setDescription(descriptionEdittext.getText().toString().trim());
			}
			if(selectMode!=null && selectMode.getText()!=null){
				bean.setPaymentMode(selectMode.getText().toString());
			}

			// dateValFrom and dateValTo come from getDateString in month-first or day-first order,
			// depending on the preference, and are converted to yyyy-MM-dd here.
			String newDateFrom = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValFrom);
			String newDateTo = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValTo);

			bean.setAccount(refrenceWrapper.getTokenIdForUser(baseActivity,selectAccount_Spinner.getSelectedItem().toString()));

			// The start is taken at 00:00:00 and the end at 23:59:59, so both boundary days fall
			// inside the stored range.
			long dateTime_MillisFrom = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateFrom+" 00:00:00");
			long dateTime_MillisTo = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateTo+" 23:59:59");
			
			// A start later than the end, or equal to it, only shows a toast and nothing is saved.
			if(dateTime_MillisFrom>dateTime_MillisTo){
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						baseActivity.getResources().getString(R.string.latergreater));
			}else if(dateTime_MillisFrom==dateTime_MillisTo){
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						baseActivity.getResources().getString(R.string.samedate));
			}else{
				Timestamp ts=new Timestamp(dateTime_MillisFrom);
				bean.setDateFrom(ts);
				
				Timestamp ts1=new Timestamp(dateTime_MillisTo);
				bean.setDateTo(ts1);

				// Copying the row id and transaction id from the loaded bean makes the update
				// target the existing record.
				if (edittingTransaction) {
					bean.setRowId(beanTobeEditted.getRowId());
					bean.setTransactionId(beanTobeEditted.getTransactionId());				
					LoggingWrapper.eventBuget(LoggingConstants.BUDGET_TYPE_EDIT, bean.getCategory()+" ; "+bean.getPaymentMode());
					new AccessDatabaseTables().updateBudget(baseActivity, bean, true);
				}else{
					LoggingWrapper.eventBuget(LoggingConstants.BUDGET_TYPE_ADD, bean.getCategory()+" ; "+bean.getPaymentMode());
					// The insert method takes a Vector, so the single new bean is wrapped in one.
					Vector<BudgetBean> vector = new Vector<BudgetBean>();
					vector.add(bean);
					new AccessDatabaseTables().addingTransactionto_BudgetTable(baseActivity,vector,true,true);
				}
			}
		}
	}

	
	/**
	 * With DATE_FORMAT false (the default), the result is month-day-year; with it true, it is
	 * day-month-year. For mMonth 0 and mDay 5, the month part is built from 1 and comes first
	 * unless the preference is set.
	 */
	private String getDateString(int mDay,int mMonth,int mYear){
		String completedate = "";
		if(!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
			completedate = refrenceWrapper.getMonthValueString(mMonth+1)+"-"+refrenceWrapper.getDateValueString(mDay)+"-"+mYear;
		else completedate =refrenceWrapper.getDateValueString(mDay)+"-"+refrenceWrapper.getMonthValueString(mMonth+1)+"-"+mYear;
		return completedate;
	}

	/**
	 * Returns true only when the amount, dates, category and account strings are all non-empty and
	 * the description passes the special-character check. Each failure shows its own message.
	 */
	private boolean CheckTransactionValidity() {
		if (amountEdittext != null && selectCategoryTextview != null
				&& fromLayoutSelector != null
				&& toLayoutSelector != null
				&& selectAccount_Spinner != null) {
			
			amountVal = amountEdittext.getText().toString();
			dateValFrom = getDateString(mDayFrom, mMonthFrom, mYearFrom);
			dateValTo = getDateString(mDayTo, mMonthTo, mYearTo);
			categoryVal = selectCategoryTextview.getText().toString();
			accountVal = (String) selectAccount_Spinner.getSelectedItem();
			if (amountVal.equals("") || dateValFrom.equals("") || dateValTo.equals("") || categoryVal.equals("")
					|| accountVal.equals("")) {
				// Lets refrenceWrapper report which of the amount, category or payment mode is
				// empty.
				refrenceWrapper.checkForAmount_Category_PaymentMode_Empty(baseActivity, amountVal,categoryVal,selectMode.getText().toString());
				return false;
			}
			boolean val1 = specialCharactersOccurence(descriptionEdittext);
			if (val1) {
				return true;
			}
		} else {
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.wrongValues));
			return false;
		}
		return false;
	}

	/**
	 * Returns false after a toast when refrenceWrapper finds special characters in the text. Null
	 * text and text without special characters both return true.
	 */
	private boolean specialCharactersOccurence(EditText editText) {
		if (editText.getText() != null) {
			if (refrenceWrapper.checkForSpecialCharacterOccurence(editText
					.getText().toString())) {
				ExceptionToastHandler
						.printToast_ForValidation(
								baseActivity,
								baseActivity
										.getResources()
										.getString(R.string.specialCharactersNotAllowed));
				return false;
			}
		}
		return true;
	}

}

/*
 * Collects an export filter (a date range, income and/or expense, and category and payment-mode
 * selections) and writes the matching transactions to a file through ExportData.exportToExcel.
 * onCreateView inflates the layout, sets both dates to the current day and redraws the income and
 * expense checkbox icons from shared preferences. onClick sends each tap to a date picker, a
 * checkbox toggle, a selection dialog or the export. The date pickers write into the six m* date
 * fields that getFieldsValues later formats. The category and payment-mode lists live on the host
 * activity, which must be a SettingScreen because the export and dialog paths cast to it.
 */
package com.obbenix.fragments;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsario.import_export_data.ExportData;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.customviews.CustomExportCatPayModeDialog;
import com.obbenix.db.AppDb;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;
import java.util.Vector;

/**
 * Acts as the click listener for every clickable view it registers in onCreateView, so a single
 * onClick tells them apart by view id.
 */
public class CustomExportFragment extends Fragment implements View.OnClickListener {

	/**
	 * These view references stay null until onCreateView assigns them, and getFieldsValues checks
	 * several of them for null before reading any text.
	 */
	public TextView selectCategoryTextview;
	public TextView subCategoryTextView;
	public ImageView incomeCheckBox;
	public ImageView expenseCheckBox;
	public LinearLayout incomeCheckBoxLayout;
	public LinearLayout expenseCheckBoxLayout;
	public TextView dateFrom;
	public TextView month_yearFrom;
	public TextView dateTo;
	public TextView month_yearTo;
	public TextView selectMode;
	public ImageView categoryIcon;
	public ImageView paymentModeIcon;

	private RefrenceWrapper refrenceWrapper;
	private LinearLayout selectDateFrom;
	private LinearLayout selectDateTo;
	private ExportData ed;
	private FragmentActivity baseActivity;
	private SettingScreenFragment settingScreenFragment;
	
	/**
	 * The framework uses this constructor when it re-creates the fragment, which leaves
	 * baseActivity and settingScreenFragment null until onCreateView looks them up.
	 */
	public CustomExportFragment() {
	}

	/**
	 * The settings fragment passed here is handed on to ExportData when an export runs.
	 */
	public CustomExportFragment(FragmentActivity activity, SettingScreenFragment screenFragment) {
		this.baseActivity = activity;
		this.settingScreenFragment = screenFragment;
	}

	/**
	 * These are only starting values: onCreateView overwrites all six date fields from the
	 * calendar before any picker can be opened.
	 */
	private int mYearFrom = 110;
	private int mMonthFrom = 0;
	private int mDayFrom = 0;

	private int mYearTo = 110;
	private int mMonthTo = 0;
	private int mDayTo = 0;

	/**
	 * These scratch values are rebuilt on every export: sendingDataForExport clears them and
	 * getFieldsValues fills them again.
	 */
	private String dateValFrom = "";
	private String dateValTo = "";
	private String categoryVal = "";
	private String paymentModeVal = "";
	/**
	 * getFieldsValues sets this during validation, and it is passed unchanged to the transaction
	 * query as the type code.
	 */
	private int selectTypeIncExp = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.export_fragment, null);
		// Fills in missing references when the fragment was built by the no-arg constructor; the
		// settings fragment is found through its tag "25".
		if (baseActivity == null) {
			baseActivity = getActivity();
		}
		if (settingScreenFragment == null) {
			settingScreenFragment = (SettingScreenFragment) baseActivity.getSupportFragmentManager().findFragmentByTag("25");
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

		// Calendar.MONTH counts from zero, as both date pickers do, so these values can be passed
		// to either dialog without adjustment.
		Calendar c = refrenceWrapper.getCalenderInstance();

		mYearFrom = c.get(Calendar.YEAR);
		mMonthFrom = c.get(Calendar.MONTH);
		mDayFrom = c.get(Calendar.DAY_OF_MONTH);

		mYearTo = c.get(Calendar.YEAR);
		mMonthTo = c.get(Calendar.MONTH);
		mDayTo = c.get(Calendar.DAY_OF_MONTH);
		
		// Each clickable view registers this fragment as its listener, and onClick dispatches on
		// the view id.
		Button exportDataLayout = (Button) view.findViewById(R.id.exportData);
		exportDataLayout.setTypeface(refrenceWrapper.getTypeface());
		exportDataLayout.setOnClickListener(this);
		selectDateFrom = (LinearLayout) view.findViewById(R.id.fromLayoutSelector);
		selectDateFrom.setOnClickListener(this);
		selectDateTo = (LinearLayout) view.findViewById(R.id.toLayoutSelector);
		selectDateTo.setOnClickListener(this);

		dateFrom = (TextView) view.findViewById(R.id.date);
		month_yearFrom = (TextView) view.findViewById(R.id.month_year);
		dateTo = (TextView) view.findViewById(R.id.dateTo);
		month_yearTo = (TextView) view.findViewById(R.id.month_yearTo);
		selectCategoryTextview = (TextView) view.findViewById(R.id.selectCategory);
		subCategoryTextView = (TextView) view.findViewById(R.id.subCategory);
		incomeCheckBox = (ImageView) view.findViewById(R.id.income_checkbox);
		expenseCheckBox = (ImageView) view.findViewById(R.id.expense_checkbox);
		incomeCheckBoxLayout = (LinearLayout) view.findViewById(R.id.income_checkbox_layout);
		expenseCheckBoxLayout = (LinearLayout) view.findViewById(R.id.expense_checkbox_layout);
		incomeCheckBoxLayout.setOnClickListener(this);
		expenseCheckBoxLayout.setOnClickListener(this);
	
		
		AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(baseActivity);
		// The icons follow the stored preferences and show unchecked when a key was never written,
		// so earlier choices carry over to a new visit.
		if (!appSharedPreferences.getBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, false)) {
			incomeCheckBox.setBackgroundResource(R.drawable.check_box);
		} else {
			incomeCheckBox.setBackgroundResource(R.drawable.check_box_active);
		}
		if (!appSharedPreferences.getBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, false)) {
			expenseCheckBox.setBackgroundResource(R.drawable.check_box);
		} else {
			expenseCheckBox.setBackgroundResource(R.drawable.check_box_active);
		}
		selectMode = (TextView) view.findViewById(R.id.selectMode);
		categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);

		// Both date labels start at the current day, matching the m* fields set above, so the
		// default range covers today only.
		DefaultValues def = new DefaultValues(baseActivity);
		dateFrom.setText(def.getDefaultCurrentDateOnly() + "");
		month_yearFrom.setText(def.getDefaultCurrentMonth_YearOnly() + "");
		dateTo.setText(def.getDefaultCurrentDateOnly() + "");
		month_yearTo.setText(def.getDefaultCurrentMonth_YearOnly() + "");

		LinearLayout selectCategoryLayout = (LinearLayout) view.findViewById(R.id.selectCategoryLayout);
		selectCategoryLayout.setOnClickListener(this);
		LinearLayout selectModeLayout = (LinearLayout) view.findViewById(R.id.selectModeLayout);
		selectModeLayout.setOnClickListener(this);

	    
		// The category and payment-mode icons start from an empty selection string.
		refrenceWrapper.setCategoryIconAccordingString(baseActivity, "", categoryIcon);
		refrenceWrapper.setPaymentModeIconAccordingString(baseActivity, "", paymentModeIcon);

		setTypefacesRegular(view);
		return view;
	}

	/**
	 * Every field used here must already be assigned, so this may only run after the lookups in
	 * onCreateView.
	 */
	public void setTypefacesRegular(View v) {
		selectCategoryTextview.setTypeface(refrenceWrapper.getTypeface());
		subCategoryTextView.setTypeface(refrenceWrapper.getTypeface());
		selectMode.setTypeface(refrenceWrapper.getTypeface());
		dateFrom.setTypeface(refrenceWrapper.getTypeface());
		dateTo.setTypeface(refrenceWrapper.getTypeface());
		month_yearFrom.setTypeface(refrenceWrapper.getTypeface());
		month_yearTo.setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.toTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.fromTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.transactionTypeTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.incomeTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) v.findViewById(R.id.expenseTextView)).setTypeface(refrenceWrapper.getTypeface());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectCategoryLayout:
			selectingCategory();
			break;
		case R.id.selectModeLayout:
			selectingPaymentMode();
			break;
		case R.id.fromLayoutSelector:
			// Phones on API 14 or higher get the library picker shown through the fragment
			// manager; tablets and older versions get the platform dialog. Both paths write the
			// same start-date fields through their matching listeners.
			if (Build.VERSION.SDK_INT >= 14 && !refrenceWrapper.isTablet(baseActivity)) {
				com.android.datetimepicker.date.DatePickerDialog datePickerDialog2 = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerFrom2, mYearFrom, mMonthFrom, mDayFrom,
						R.style.DateTimePicker);
				datePickerDialog2.show(getFragmentManager(), "datePicker");
			} else {
				new android.app.DatePickerDialog(baseActivity, mDateSetListenerFrom, mYearFrom, mMonthFrom, mDayFrom).show();
			}
			break;
		case R.id.toLayoutSelector:
			// The same choice of picker applies to the end date, with the To listeners.
			if (Build.VERSION.SDK_INT >= 14 && !refrenceWrapper.isTablet(baseActivity)) {
				com.android.datetimepicker.date.DatePickerDialog datePickerDialog2 = com.android.datetimepicker.date.DatePickerDialog.newInstance(mDateSetListenerTo2, mYearTo, mMonthTo, mDayTo, R.style.DateTimePicker);
				datePickerDialog2.show(getFragmentManager(), "datePicker");
			} else {
				new android.app.DatePickerDialog(baseActivity, mDateSetListenerTo, mYearTo, mMonthTo, mDayTo).show();
			}

			break;	
		case R.id.income_checkbox_layout:
			// The stored preference and the icon change together, so getFieldsValues and
			// getSelectTypeIncExp see the new state on the next export.
			AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(baseActivity);
			if (!appSharedPreferences.getBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, false)) {
				appSharedPreferences.commitBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, true);
				incomeCheckBox.setBackgroundResource(R.drawable.check_box_active);
			} else {
				appSharedPreferences.commitBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, false);
				incomeCheckBox.setBackgroundResource(R.drawable.check_box);
			}
			break;
		case R.id.expense_checkbox_layout:
			AppSharedPreferences appSharedPreferences1 = AppSharedPreferences.getInstance(baseActivity);
			if (!appSharedPreferences1.getBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, false)) {
				appSharedPreferences1.commitBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, true);
				expenseCheckBox.setBackgroundResource(R.drawable.check_box_active);
			} else {
				appSharedPreferences1.commitBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, false);
				expenseCheckBox.setBackgroundResource(R.drawable.check_box);
			}
			break;
		case R.id.exportData:
			sendingDataForExport();
			break;
		default:
			break;
		}

	}

	public void sendingDataForExport() {
		// These fields are cleared first so that a failed validation cannot reuse strings from the
		// previous export.
		dateValFrom = "";
		dateValTo = "";
		categoryVal = "";
		paymentModeVal = "";
		final boolean isDataValidated = getFieldsValues();
		String newDateFrom = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValFrom);
		String newDateTo = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateValTo);
		// The range covers whole days: 00:00:00 on the start date through 23:59:59 on the end
		// date, so choosing the same day for both still matches every transaction on that day.
		long dateTime_MillisFrom = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateFrom+ " 00:00:00");
		long dateTime_MillisTo = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDateTo+ " 23:59:59");
		// A null or empty category selection falls back to the full category list. That list is
		// stored back on the activity, so later exports start from it too.
		if(((SettingScreen) baseActivity).selectedCatList == null || ((SettingScreen) baseActivity).selectedCatList.size() == 0) {
			((SettingScreen) baseActivity).selectedCatList = CategoryHandler.getCategoryHandler(baseActivity).getAllCategoryList();
		}
		// Payment modes use the same fallback, replacing a null or empty selection with every
		// payment mode.
		if(((SettingScreen)baseActivity).selectedPayModeList == null || ((SettingScreen)baseActivity).selectedPayModeList.size() == 0) {
			((SettingScreen)baseActivity).selectedPayModeList = PaymentModeHandler.getPaymentModeHandler(baseActivity).getAllPaymentMode();
		}
		Log.e("Selected Cat : "	, ((SettingScreen) baseActivity).selectedCatList + "   Selected PayMode   " + ((SettingScreen)baseActivity).selectedPayModeList);
		// The query uses both lists, the millisecond range and the type code; its rows go to a
		// file named by ExportData.getFileName(10, ...).
		if (isDataValidated) {
			AppDb appdb = AppDb.getInstance(baseActivity);
			Vector<AddTransactionBean> arraylist = new Vector<AddTransactionBean>();
			TransactionTable incomeTable = (TransactionTable) appdb.getTableObject("Transactions");
			arraylist = incomeTable.getDataForCustomExportNew(((SettingScreen) baseActivity).selectedCatList,((SettingScreen)baseActivity).selectedPayModeList, dateTime_MillisFrom, dateTime_MillisTo,
							selectTypeIncExp,baseActivity);
			ed = new ExportData(baseActivity, settingScreenFragment);
			ed.exportToExcel(arraylist, ExportData.getFileName(10, baseActivity));
		} else {
			// Reached when getFieldsValues returns false, whatever caused the failure.
			String msg = baseActivity.getResources().getString(R.string.select_atleast_one_category_and_one_payment_mode);
			ExceptionToastHandler.printToast_ForValidation(baseActivity, msg);
		}
	}

	/**
	 * Opens the shared selection dialog with argument 7 and the activity's payment-mode checkbox
	 * state, passing this fragment as well.
	 */
	private void selectingPaymentMode() {
		CustomExportCatPayModeDialog catPayModeDialog = new CustomExportCatPayModeDialog(baseActivity, this, 7,
				((SettingScreen)baseActivity).paymentModeCheckBoxes);
		catPayModeDialog.show();
	}

	/**
	 * Opens the same dialog class with argument 6 and the activity's category checkbox state.
	 */
	private void selectingCategory() {
		CustomExportCatPayModeDialog catPayModeDialog = new CustomExportCatPayModeDialog(baseActivity, this, 6,
				((SettingScreen)baseActivity).selectCatogoriesCheckBoxes);
		catPayModeDialog.show();
	}

	/**
	 * Listener for the platform dialog; the "2" listener below serves the library picker with the
	 * same body, so the start date updates the same way on either path.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerFrom = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();
		}
	};
	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerFrom2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
			mYearFrom = year;
			mMonthFrom = monthOfYear;
			mDayFrom = dayOfMonth;
			updateDateDisplayFrom();
		}
	};

	/**
	 * Listener pair for the end date, mirroring the start-date pair and updating the To fields and
	 * labels.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerTo = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();
		}
	};
	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListenerTo2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
			mYearTo = year;
			mMonthTo = monthOfYear;
			mDayTo = dayOfMonth;
			updateDateDisplayTo();
		}
	};

	/**
	 * One is added because pickers report months from zero: choosing the third month gives
	 * monthOfYear 2, and the label shows getMonthValueString(3) followed by a space and the year.
	 */
	private void updateDateDisplayFrom() {
		dateFrom.setText(refrenceWrapper.getDateValueString(mDayFrom));
		month_yearFrom.setText(refrenceWrapper.getMonthValueString(mMonthFrom + 1) + " " + mYearFrom);
	}

	private void updateDateDisplayTo() {
		dateTo.setText(refrenceWrapper.getDateValueString(mDayTo));
		month_yearTo.setText(refrenceWrapper.getMonthValueString(mMonthTo + 1) + " " + mYearTo);
	}

	/**
	 * When DATE_FORMAT is false (also its default) the result is month-day-year, and when it is
	 * true it is day-month-year, always joined by hyphens. Example: day 5 with month index 2
	 * becomes the strings for 3 and 5 in that preference's order. The result feeds
	 * convertDate_TO_YYYY_MM_DD_FORMAT in sendingDataForExport.
	 */
	private String getDateString(int mDay, int mMonth, int mYear) {
		String completedate = "";
		if (!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false)) {
			completedate = refrenceWrapper.getMonthValueString(mMonth + 1) + "-" + refrenceWrapper.getDateValueString(mDay) + "-" + mYear;
		} else {
			completedate = refrenceWrapper.getDateValueString(mDay) + "-" + refrenceWrapper.getMonthValueString(mMonth + 1) + "-" + mYear;
		}

		return completedate;
	}

	/**
	 * Returns true only when the checked views exist, all four strings are non-empty and income or
	 * expense is ticked. The date strings always contain hyphens, so only the category and mode
	 * labels can make the emptiness test fail.
	 */
	private boolean getFieldsValues() {
		boolean toreturn = false;
		if (selectCategoryTextview != null && selectDateFrom != null && selectDateTo != null && selectMode != null) {
			paymentModeVal = selectMode.getText().toString();
			dateValFrom = getDateString(mDayFrom, mMonthFrom, mYearFrom);
			dateValTo = getDateString(mDayTo, mMonthTo, mYearTo);
			categoryVal = selectCategoryTextview.getText().toString();
			// The type code is computed before any check, so selectTypeIncExp changes even on an
			// export that fails validation.
			selectTypeIncExp = getSelectTypeIncExp();

			if (!paymentModeVal.equals("") && !dateValFrom.equals("") && !dateValTo.equals("") && !categoryVal.equals("")) {
				AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(baseActivity);
				// When neither transaction type is ticked, a toast is shown here and false is
				// returned.
				if (appSharedPreferences.getBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, false) || appSharedPreferences.getBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, false)) {
					toreturn = true;
				} else {
					String msg = baseActivity.getResources().getString(R.string.atleast_select_one_type_of_transaction);
					ExceptionToastHandler.printToast_ForValidation(baseActivity, msg);
				}
			}
		}
		return toreturn;
	}

	// 1 = income only, -1 = income and expense, 0 = expense only (or nothing selected)
	private int getSelectTypeIncExp() {
		int toreturn = 0;
		AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(baseActivity);
		if (!appSharedPreferences.getBooleanValue(AppSharedPreferences.INCOME_CHECKBOX, false)) {
			toreturn = 0;
		} else {
			// Expense is read only when income is ticked. Expense-only and neither-ticked
			// therefore both give 0, but getFieldsValues rejects the neither case before any query
			// runs.
			if (!appSharedPreferences.getBooleanValue(AppSharedPreferences.EXPENSE_CHECKBOX, false)) {
				toreturn = 1;
			} else {
				toreturn = -1;
			}
		}
		return toreturn;
	}

}

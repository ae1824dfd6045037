/*
 * Shows a form inside a ReminderScreen activity for creating a new reminder or editing an existing
 * one, then checks the input and writes it to the database. onCreateView inflates the layout and
 * registers this fragment as the click, touch and item listener for the controls. It then fills in
 * the current date and time and, when a ReminderBean was passed in, copies that bean's values into
 * the controls. Clicks open date and time pickers, category and payment-mode fragments, and camera
 * or gallery pickers, and they move the selection in the days and hours galleries, updating fields
 * such as mYear, currentSelectionDays, reminderSchedulling and alarmOn. Saving first runs
 * CheckTransactionValidity, which loads the form text into the string fields, and only then builds
 * a ReminderBean from those fields and adds or updates it.
 */
package com.obbenix.fragments;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.adapters.CropImage;
import com.obbenix.adapters.GalleryAdapter;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomImageView;
import com.obbenix.customviews.CustomTimerDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.ReminderBean;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountSpinner;
import com.obbenix.spinners.IncomeExpenseClassSpinner;
import com.obbenix.spinners.WarrantySpinner;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * Acts as the single listener for clicks, spinner touches and gallery item clicks; each callback
 * branches on the id of the view that fired it.
 */
public class AddReminderFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Helper obtained for the activity in onCreateView; it supplies the calendar, date and amount
	 * formatting, keyboard handling and icon lookups used throughout the form.
	 */
	private RefrenceWrapper refrenceWrapper;
	private LinearLayout selectCategoryLayout, selectModeLayout, timeLayout, dateLayout, selectTimeTextview;
	public ImageView categoryIcon, paymentModeIcon;
	/**
	 * Date and time labels; time holds "hh:mm" and am_pm holds "AM" or "PM", which the time picker
	 * parses back and CheckTransactionValidity joins into timeVal.
	 */
	public TextView date,month_year, time, am_pm, currencyTextIcon;
	private EditText amountEdittext, addHeadingEdittext, addDescriptionEdittext;
	private Spinner selectClassSpinner, recurringSpinner;
	private RelativeLayout selectDateTextview, selectorAccountRelative, selectorClassRelative, selectorPeriodRelative;
	public TextView selectCategoryTextview,subCategoryTextview, selectModeTextView;
	private CustomImageView transactionImageview;
	/**
	 * Image attached to the reminder, or null for none. It is set by the request code 2 result or
	 * by the edited bean, cleared by the cancel button, saved with the bean and recycled in
	 * onDetach.
	 */
	private Bitmap transactionBitmap;
	private RelativeLayout transactionImageRelLayout;
	private Spinner selectAccountSpinner;
	/**
	 * Host activity, set by the two-argument constructor, otherwise taken from getActivity() in
	 * onCreateView.
	 */
	private ReminderScreen baseActivity;
	/**
	 * Adapters for the days gallery (items 1 to 30) and hours gallery (items 1 to 24); their
	 * selected index is kept equal to currentSelectionDays or currentSelectionHours.
	 */
	private GalleryAdapter adapterDays, adapterHours;
	/**
	 * Indicators for the three alert modes; each selectingReminder method marks one of them active
	 * and the other two inactive.
	 */
	private ImageView radialImageviewDays, radialImageviewHours, radialImageviewReminder;
	
	/**
	 * Root view kept so the edit path can pass it to setAlertImage, which looks up R.id.notify
	 * inside it.
	 */
	private View fragmentView;
	/** Variables To make New Transaction **/
	private int mYear = 0;
	/**
	 * Picked date; mMonth is zero-based as in Calendar, so it is shifted by one wherever it is
	 * shown or formatted.
	 */
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Camera output file or gallery content URI handed to CropImage; after a gallery pick it is
	 * reset to null so the request code 2 handler does not delete the picked file.
	 */
	private Uri mImageCaptureUri;
	private String imagePath = "";
	/**
	 * Form values captured by CheckTransactionValidity and read afterwards by addingReminderToDB,
	 * so validation must run before the bean is built.
	 */
	private String amountVal = "", paymentmodeVal = "", dateVal = "", categoryVal = "", timeVal = "", reminderClass = "",
			reminderPeriod = "";
	/**
	 * The two selections are zero-based gallery indexes (0 to 29 and 0 to 23); the stored period
	 * is the index plus one. reminderSchedulling is 0 to alert at the reminder time, 1 for a
	 * period counted in days and 2 for one counted in hours.
	 */
	private int currentSelectionDays = 0,currentSelectionHours = 0, reminderSchedulling = 0;
	/**
	 * Whether the alert is enabled; flipped by setAlertImage and saved through setReminderAlertOn.
	 */
	private boolean alarmOn = true;
	
	/** Variables When Transactions is to be editted **/
	private boolean edittingTransaction = false;
	/**
	 * Reminder passed in for editing; null means a new reminder is being added.
	 */
	public ReminderBean beanTobeEditted = null;
	
	/**
	 * Leaves baseActivity and beanTobeEditted null, so onCreateView takes the activity from
	 * getActivity() and the form opens in add mode.
	 */
	public AddReminderFragment() {
	}

	/**
	 * Opens the form on an existing reminder; a null bean gives add mode.
	 */
	public AddReminderFragment(ReminderScreen baseActivity, ReminderBean reminderBean) {
		this.baseActivity = baseActivity;
		this.beanTobeEditted = reminderBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reminder_add_fragment, null);
		// Falls back to the attached activity when the no-argument constructor was used; the cast
		// requires the host to be a ReminderScreen.
		if (baseActivity == null)
			baseActivity = (ReminderScreen) getActivity();
		fragmentView = view;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		// Hides the activity's edit and delete actions and shows its save action, whose clicks
		// come back to onClick under the saveReminder id.
		baseActivity.editTransaction.setVisibility(View.GONE);
		baseActivity.deleteTransaction.setVisibility(View.GONE);
		
		@SuppressWarnings("unused")
		LoggingWrapper log = new LoggingWrapper(baseActivity);
		
		// get the current date
		Calendar c = refrenceWrapper.getCalenderInstance();
		// The picker date starts at today; the edit path replaces it with the reminder's date.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		baseActivity.addReminder.setVisibility(View.GONE);
		baseActivity.saveReminder.setVisibility(View.VISIBLE);
		baseActivity.saveReminder.setOnClickListener(this);
		baseActivity.heading.setText(getResources().getString(R.string.addReminder));
		// setIds must run before setDefaultValuesandImages, which writes into the views that
		// setIds looks up.
		setIds(view);
		setDefaultValuesandImages();
		Gallery daysGallery = (Gallery)view.findViewById(R.id.daysGallery);
		Gallery hoursGallery = (Gallery)view.findViewById(R.id.hoursGallery);
		
		Vector<String> adapters = new Vector<String>();
		// Items "1" to "30" sit at indexes 0 to 29, so index 4 stands for a period of 5.
		for(int i=1;i<=30;i++){
			adapters.add(""+i);
		}
		adapterDays = new GalleryAdapter(adapters, baseActivity);
		daysGallery.setAdapter(adapterDays);
		daysGallery.setOnItemClickListener(this);
		
		adapters = new Vector<String>();
		// Items "1" to "24" sit at indexes 0 to 23, following the same plus-one rule as the days
		// gallery.
		for(int i=1;i<=24;i++){
			adapters.add(""+i);
		}
		adapterHours = new GalleryAdapter(adapters, baseActivity);
		hoursGallery.setAdapter(adapterHours);
		hoursGallery.setOnItemClickListener(this);
		
		// Runs after both adapters exist, because the edit path sets their selected index.
		getPriveousFragmentData();
		refrenceWrapper.openKeyBoard(baseActivity, amountEdittext);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the keyboard of each of the three text fields when the form's view is torn down.
		hideAnyopenedKeyboard();
	}
	
	/**
	 * If reminder is to be editted, get ReminderBean and set values accordingly
	 */
	private void getPriveousFragmentData() {
		// Any exception while filling the edit form is printed and swallowed; fields set before it
		// keep their values and the rest stay at their defaults.
		try {
			/** In case transactions is to be editted **/
			if (beanTobeEditted != null)
				setValuesandImagesTobeEddited(beanTobeEditted);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setValuesandImagesTobeEddited(ReminderBean reminderBean) {
		if (reminderBean != null) {
			baseActivity.heading.setText(getResources().getString(R.string.editReminder));
			// Marks edit mode so that addingReminderToDB calls updateReminder instead of
			// addReminder.
			edittingTransaction = true;
			currencyTextIcon.setText(new DefaultValues(baseActivity).getDefaultCurrency(reminderBean.getTokenId()));
			date.setText(" " + refrenceWrapper.getDate(reminderBean.getReminderDate().getTime()));
			month_year.setText(refrenceWrapper.getMonthYearVal(baseActivity, reminderBean.getReminderDate().getTime()));
			time.setText(" " + refrenceWrapper.getHours_Minutes(reminderBean.getReminderDate().getTime()));
			am_pm.setText(refrenceWrapper.getAM_PM(reminderBean.getReminderDate().getTime()));

			
			// Reloads the picker fields so the date dialog opens on the reminder's date instead of
			// today.
			Calendar cal = refrenceWrapper.getCalenderInstance();
			cal.setTimeInMillis(beanTobeEditted.getReminderDate().getTime());
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			
			selectCategoryTextview.setText(reminderBean.getReminderCategory());
			// Writes the bean's category and payment mode into shared preferences. The subcategory
			// key is cleared first and set only when the bean has a non-empty subcategory, so a
			// value from an earlier selection does not remain.
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(
					AppSharedPreferences.MAIN_CATEGORY_SELECTED,
					reminderBean.getReminderCategory());
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(
					AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
					"");
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(
					AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
					reminderBean.getReminderPaymentMode());
			if(reminderBean.getRemindersubCategory()!=null && !reminderBean.getRemindersubCategory().equals("")){
				subCategoryTextview.setVisibility(View.VISIBLE);
				subCategoryTextview.setText(reminderBean.getRemindersubCategory());
				AppSharedPreferences.getInstance(baseActivity).commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
						reminderBean.getRemindersubCategory());
			}
			
			refrenceWrapper.setCategoryIconAccordingString(baseActivity, reminderBean.getReminderCategory(),
					categoryIcon);
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity, reminderBean.getReminderPaymentMode(),
					paymentModeIcon);
			if (reminderBean.getReminderImage() != null) {
				ScreenConstants screenCost = ScreenConstants.getInstance(baseActivity);
				// Preview width is the screen width less the value pxTodpConvert returns for 20;
				// height comes from ScreenConstants, matching the size used for a newly picked
				// image.
				int width = screenCost.screenWidth - Converter.pxTodpConvert(baseActivity, 20);
				int height =  screenCost.getImageHeight(baseActivity);
				transactionBitmap = reminderBean.getReminderImage();
				transactionImageview.setBitmap(transactionBitmap, width, height);
				transactionImageRelLayout.setVisibility(View.VISIBLE);
			}
			addDescriptionEdittext.setText(reminderBean.getReminderDescription());
			addHeadingEdittext.setText(reminderBean.getReminderHeading());
			// The stored price string is parsed as a double, formatted, then passed through
			// removeDecimalWhileEditing before being placed in the amount field.
			String amount = refrenceWrapper.getConvertedTextFromDecimalFormat(
					Double.valueOf(reminderBean.getReminderPrice()), false);
			amountEdittext.setText(refrenceWrapper.removeDecimalWhileEditing(amount));
			selectModeTextView.setText(reminderBean.getReminderPaymentMode());
			selectAccountSpinner.setSelection(refrenceWrapper.getAccountSelectedIndex(
					baseActivity, reminderBean.getTokenId()));
			// Selects the first of the first three class entries equal to the stored transaction
			// type; if none matches, the spinner keeps its current selection.
			for (int k = 0; k < 3; k++) {
				if (reminderBean.getReminderTransactionType().equals(
						selectClassSpinner.getItemAtPosition(k))) {
					selectClassSpinner.setSelection(k);
					break;
				}
			}
			// Same matching over the first seven recurring-period entries.
			for(int i=0;i<7;i++){
				if(reminderBean.getReminderRecurringType().equals(
						recurringSpinner.getItemAtPosition(i))){
					recurringSpinner.setSelection(i);
					break;
				}
			}
			// Restores the alert mode, 0 for at the time, 1 for days, anything else for hours.
			// Stored periods are one-based, so a period of 5 becomes gallery index 4.
			if(reminderBean.getReminderWhenToAlert()==0){
				selectingReminderOnTime();
			}
			else if(reminderBean.getReminderWhenToAlert()==1){
				currentSelectionDays = beanTobeEditted.getReminderTimePeriod() - 1;
				selectingReminderInDays();
				adapterDays.setSelectedIndex(currentSelectionDays);
				adapterDays.notifyDataSetChanged();
			}
			else{
				currentSelectionHours = beanTobeEditted.getReminderTimePeriod() - 1;
				selectingReminderInHours();
				adapterHours.setSelectedIndex(currentSelectionHours);
				adapterHours.notifyDataSetChanged();
			}
			alarmOn = reminderBean.isReminderAlertOn();
			// The stored flag is inverted because setAlertImage flips alarmOn: a stored true
			// becomes false here, then setAlertImage sets it back to true and shows notif_on.
			alarmOn = (alarmOn == true) ? false : true;
			setAlertImage(fragmentView);
		}
	}

	/**
	 * Looks up every control, registers this fragment as click listener for the action views and
	 * touch listener for the three spinners, and builds the helpers that fill the spinners.
	 */
	private void setIds(View view) {
		view.findViewById(R.id.scroll_down).setOnClickListener(this);
		view.findViewById(R.id.scroll_up).setOnClickListener(this);
		view.findViewById(R.id.notification).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.cancelImage)).setOnClickListener(this);
		view.findViewById(R.id.scroll_downHours).setOnClickListener(this);
		view.findViewById(R.id.scroll_upHours).setOnClickListener(this);
		view.findViewById(R.id.buttonDays).setOnClickListener(this);
		view.findViewById(R.id.buttonHours).setOnClickListener(this);
		view.findViewById(R.id.buttonReminderTime).setOnClickListener(this);
		
		
		categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		currencyTextIcon = (TextView) view.findViewById(R.id.currencyIcon);
		transactionImageRelLayout = (RelativeLayout) view.findViewById(R.id.transactionImageLayout);
		date = (TextView) view.findViewById(R.id.date);
		month_year = (TextView) view.findViewById(R.id.month_year);
		time = (TextView) view.findViewById(R.id.time);
		am_pm = (TextView) view.findViewById(R.id.am_pm);

		selectCategoryTextview = (TextView) view.findViewById(R.id.selectMainCategory);
		selectCategoryLayout = (LinearLayout) view.findViewById(R.id.selectCategoryLayout);
		selectCategoryLayout.setOnClickListener(this);
		selectAccountSpinner = (Spinner) view.findViewById(R.id.selectAccount);
		selectModeTextView = (TextView) view.findViewById(R.id.selectMode);
		selectModeLayout = (LinearLayout) view.findViewById(R.id.selectModeLayout);
		selectClassSpinner = (Spinner) view.findViewById(R.id.selectClass);
		recurringSpinner =  (Spinner) view.findViewById(R.id.selectPeriod);
		subCategoryTextview = (TextView) view.findViewById(R.id.subCategory);
		selectDateTextview = (RelativeLayout) view.findViewById(R.id.selectDate);
		selectDateTextview.setOnClickListener(this);
		selectTimeTextview = (LinearLayout) view.findViewById(R.id.selectTime);
		timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
		timeLayout.setOnClickListener(this);
		dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
		dateLayout.setOnClickListener(this);
		
		radialImageviewDays = (ImageView) view.findViewById(R.id.radialButtonDays);
		radialImageviewHours = (ImageView) view.findViewById(R.id.radialButtonHours);
		radialImageviewReminder = (ImageView) view.findViewById(R.id.radialButtonReminder);
		
		
		transactionImageview = (CustomImageView) view.findViewById(R.id.transactionImage);
		transactionImageview.setOnClickListener(this);
		addDescriptionEdittext = (EditText) view.findViewById(R.id.description);
		addHeadingEdittext = (EditText) view.findViewById(R.id.heading);
		
		
		/** Setting up the amount edittext **/
		amountEdittext = (EditText) view.findViewById(R.id.amount);
		
		// Focus starts on the amount field, which onCreateView then opens the keyboard for.
		amountEdittext.requestFocus();

		// The helpers are only constructed; the locals are not read afterwards. The account helper
		// also receives the currency label and user icon along with its spinner.
		@SuppressWarnings("unused")
		WarrantySpinner dynamicSpinner = new WarrantySpinner(baseActivity, recurringSpinner, null, null,
				true, "");
		@SuppressWarnings("unused")
		IncomeExpenseClassSpinner classSpinner = new IncomeExpenseClassSpinner(baseActivity, selectClassSpinner);
		@SuppressWarnings("unused")
		AccountSpinner accountSpinner = new AccountSpinner(baseActivity, selectAccountSpinner, currencyTextIcon,
				(ImageView) view.findViewById(R.id.userIcon), "");
		
		selectorAccountRelative = (RelativeLayout) view.findViewById(R.id.selectorAccount);
		selectorAccountRelative.setOnClickListener(this);
		selectModeLayout.setOnClickListener(this);
		selectorClassRelative = (RelativeLayout) view.findViewById(R.id.selectorClass);
		selectorClassRelative.setOnClickListener(this);
		selectorPeriodRelative = (RelativeLayout) view.findViewById(R.id.selectorPeriod);
		selectorPeriodRelative.setOnClickListener(this);
		((TextView) view.findViewById(R.id.dateTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.timeTextView)).setTypeface(refrenceWrapper.getTypeface());
		
		// The touch listeners only flash the surrounding row; onTouch returns false so the spinner
		// still handles the touch and opens.
		selectClassSpinner.setOnTouchListener(this);
		recurringSpinner.setOnTouchListener(this);
		selectAccountSpinner.setOnTouchListener(this);
		
		setTypfaces();
	}

	/**
	 * Routes the camera and gallery choices, closing any open keyboard first.
	 */
	public void picClick(View v) {
		hideAnyopenedKeyboard();
		switch (v.getId()) {
		case R.id.camera: {
			openCamera();
			break;
		}
		case R.id.gallery: {
			openGallery();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * For Opening the Gallery.
	 */
	private void openGallery() {
		imagePath = "";
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Asks for any image through a chooser under request code 3; because the activity starts
		// it, the result is delivered to the activity's onActivityResult.
		baseActivity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
	}

	/**
	 * For Opening the Camera.
	 */
	private void openCamera() {
		imagePath = "";
		String fileName = "";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is named with the current time in milliseconds and placed at the
		// external storage root; imagePath records its path.
		fileName = "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
		imagePath = mImageCaptureUri.getPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			// The capture result returns under request code 1; if no camera app exists, the
			// exception is printed and nothing opens.
			baseActivity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is a camera capture and 3 is a gallery pick, both followed by a crop; 2
		// carries the finished bitmap in the "data" extra.
		switch (requestCode) {
		case 1: {
			CropImage cropImageCam = new CropImage(baseActivity, mImageCaptureUri);
			cropImageCam.doCrop();
			break;
		}
		case 2: {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Shows the returned bitmap at the same size the edit path uses and reveals the
				// preview row.
				transactionBitmap = (Bitmap) extras.getParcelable("data");
				ScreenConstants screenCost = ScreenConstants.getInstance(baseActivity);
				int width = screenCost.screenWidth - Converter.pxTodpConvert(baseActivity, 20);
				int height =  screenCost.getImageHeight(baseActivity);
				transactionImageview.setBitmap(transactionBitmap, width, height);
				transactionImageRelLayout.setVisibility(View.VISIBLE);
			}
			// Deletes the file at mImageCaptureUri if it still exists; after a camera capture this
			// is the temporary jpg, while after a gallery pick case 3 has already set the URI to
			// null.
			if (mImageCaptureUri != null) {
				File f = new File(mImageCaptureUri.getPath());
				if (f.exists())
					f.delete();
			}
			break;
		}
		case 3: {
			// Resolves the picked content URI to a file path through the DATA column, using the
			// first column of the first row when one is present.
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = baseActivity.getContentResolver().query(mImageCaptureUri, projection, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
						imagePath = cursor.getString(0);
					System.out.println("$$$$$$$$$$path of gallery" + imagePath);
					cursor.close();
				}
			}
			CropImage cropImageFile = new CropImage(baseActivity, mImageCaptureUri);
			cropImageFile.doCrop();
			mImageCaptureUri = null;
			break;
		}
		default:
			break;
		}
	}

	private void setDefaultValuesandImages() {
		DefaultValues def = new DefaultValues(baseActivity);
		time.setText(def.getDefaultCurrentTimeOnly());
		am_pm.setText(def.getDefaultCurrentAM_PM());
		date.setText("" + def.getDefaultCurrentDateOnly());
		month_year.setText("" + def.getDefaultCurrentMonth_YearOnly());

		// DefaultValues fills the category, payment mode, their icons, the currency label and the
		// account spinner.
		def.setDefaultCategoryIcon_PaymentModeIcon_Currency(baseActivity, selectCategoryTextview, categoryIcon,
				selectModeTextView, paymentModeIcon, currencyTextIcon, selectAccountSpinner, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectorAccount: {
			// The row forwards its click to the spinner only while the spinner is clickable.
			if (selectAccountSpinner.isClickable()) {
				selectAccountSpinner.performClick();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		}
		case R.id.selectCategoryLayout: {
			selectingCategory();
			break;
		}
		case R.id.selectModeLayout: {
			selectingPaymentMode();
			break;
		}
		case R.id.cancelImage: {
			// Hides the preview and drops the bitmap reference so no image is saved with the
			// reminder.
			transactionImageRelLayout.setVisibility(View.GONE);
			transactionBitmap = null;
			break;
		}
		case R.id.dateLayout: {
			// From API 14 on non-tablets the library date picker is used, otherwise the platform
			// dialog; both open on mYear, mMonth and mDay and report through listeners that update
			// those fields.
			if (Build.VERSION.SDK_INT >= 14 && !refrenceWrapper.isTablet(baseActivity)) {
				com.android.datetimepicker.date.DatePickerDialog dialog = com.android.datetimepicker.date.DatePickerDialog
						.newInstance(mDateSetListener2, mYear, mMonth, mDay, R.style.DateTimePicker);
				dialog.show(getFragmentManager(), "datePicker");
			} else {
				new DatePickerDialog(baseActivity, mDateSetListener, mYear, mMonth, mDay).show();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		}
		case R.id.selectorClass: {
			selectClassSpinner.performClick();
			break;
		}
		case R.id.timeLayout: {
			if (Build.VERSION.SDK_INT >= 14) {
				// Parses the shown "hh:mm" and AM/PM back into a 24-hour start time: "03:45" with
				// PM gives 15:45, while "12:10" with PM stays 12:10.
				String timeText = "" + time.getText();
				String[] timeInt = timeText.split(":");
				int hourOfDay = Integer.parseInt(timeInt[0].trim());
				if (am_pm.getText().equals("PM") && hourOfDay != 12)
					hourOfDay += 12;
				int minute = Integer.parseInt(timeInt[1].trim());
				TimePickerDialog dailog = new TimePickerDialog();
				dailog.setStartTime(hourOfDay, minute);
				dailog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
						updateTimeDisplay(hourOfDay, minute);
					}
				});
				dailog.show(getFragmentManager(), "timePicker");
			} else {
				// Below API 14 the custom dialog receives the time and am_pm labels themselves to
				// write into.
				new CustomTimerDialog(baseActivity, this.time, this.am_pm).show();
			}
			refrenceWrapper.hideKeyboard(amountEdittext, baseActivity);
			break;
		}
		case R.id.transactionImage: {
			// Opens a full view of the attached image only when one exists; it is added to the
			// back stack so back returns to the form.
			if (transactionBitmap != null) {
				FragmentManager fm = baseActivity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ImageViewFragment fragment = new ImageViewFragment(baseActivity, transactionBitmap);
				ft.add(R.id.reminder_fragments, fragment, "27");
				ft.addToBackStack(null);
				ft.commit();
			}
			break;
		}
		case R.id.selectorPeriod: {
			recurringSpinner.performClick();
			break;
		}
		case R.id.buttonReminderTime: {
			selectingReminderOnTime();
			break;
		}
		case R.id.buttonDays: {
			selectingReminderInDays();
			break;
		}
		case R.id.scroll_up: {
			// The scroll buttons move the days selection by one, bounded to indexes 0 to 29 so
			// they stay within the thirty items.
			if(currentSelectionDays > 0){
				currentSelectionDays--;
				adapterDays.setSelectedIndex(currentSelectionDays);
				adapterDays.notifyDataSetChanged();
			}
			break;
		}
		case R.id.scroll_down: {
			if(currentSelectionDays < 29){
				currentSelectionDays++;
				adapterDays.setSelectedIndex(currentSelectionDays);
				adapterDays.notifyDataSetChanged();
			}
			break;
		}
		case R.id.buttonHours: {
			selectingReminderInHours();
			break;
		}
		case R.id.scroll_upHours: {
			if(currentSelectionHours > 0){
				currentSelectionHours--;
				adapterHours.setSelectedIndex(currentSelectionHours);
				adapterHours.notifyDataSetChanged();
			}
			break;
		}
		case R.id.scroll_downHours: {
			// Hours selection is bounded to indexes 0 to 23, matching the twenty-four items.
			if(currentSelectionHours < 23){
				currentSelectionHours++;
				adapterHours.setSelectedIndex(currentSelectionHours);
				adapterHours.notifyDataSetChanged();
			}
			break;
		}
		case R.id.notification: 
		{
			// v is the clicked notification view, so the R.id.notify icon must be a child of it.
			setAlertImage(v);
			break;
		}
		case R.id.saveReminder: {
			Log.e("Saving transaction", "=!!!!!!");
			// Save clicks arrive from the activity's saveReminder button, registered in
			// onCreateView.
			addingReminderToDB();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Flips alarmOn and shows notif_off or notif_on to match the new value.
	 */
	private void setAlertImage(View v){
		if(alarmOn){
			alarmOn = false;
			((ImageView)v.findViewById(R.id.notify)).setBackgroundResource(R.drawable.notif_off);
		}
		else{
			alarmOn = true;
			((ImageView)v.findViewById(R.id.notify)).setBackgroundResource(R.drawable.notif_on);
		}
	}

	// called when the user sets the time in the dialog
	private void updateTimeDisplay(final int mhourOfDay, final int mMinsofDay) {
		// Converts the picker's 24-hour values to the 12-hour label: 13 and 30 give "01:30" PM, 9
		// and 5 give "09:05" AM, 12 stays 12 with PM and 0 stays 0 with AM. Hours and minutes
		// below 10 get a leading zero.
		String AM_PM;
		int hour;
		if (mhourOfDay > 12) {
			if (mhourOfDay == 24) {
				hour = 0;
			} else {
				hour = mhourOfDay - 12;
			}
		} else {
			hour = mhourOfDay;
		}
		if (mhourOfDay > 11) {
			AM_PM = "PM";
		} else {
			AM_PM = "AM";
		}

		String hourStr = hour + "";
		String minStr = mMinsofDay + "";

		if (hour < 10) {
			hourStr = "0" + hour;
		}
		if (mMinsofDay < 10) {
			minStr = "0" + mMinsofDay;
		}
		time.setText(hourStr + ":" + minStr);
		am_pm.setText(AM_PM);
	}

	/**
	 * Adds the payment-mode picker over the form in reminder_fragments under tag "23", on the back
	 * stack so back returns here.
	 */
	private void selectingPaymentMode() {
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SelectPaymentModeFragment category = new SelectPaymentModeFragment(
				baseActivity);
		ft.add(R.id.reminder_fragments, category, "23");
		ft.addToBackStack(null);
		ft.commit();
	}
	
	private void hideAnyopenedKeyboard(){
		refrenceWrapper.hideKeyboard(amountEdittext,baseActivity);
		refrenceWrapper.hideKeyboard(addDescriptionEdittext,baseActivity);
		refrenceWrapper.hideKeyboard(addHeadingEdittext,baseActivity);
	}

	/**
	 * Mode 1: the alert period is taken from the days gallery.
	 */
	private void selectingReminderInDays() {
		reminderSchedulling = 1;
		radialImageviewDays.setBackgroundResource(R.drawable.radial_button_active);
		radialImageviewHours.setBackgroundResource(R.drawable.radial_button);
		radialImageviewReminder.setBackgroundResource(R.drawable.radial_button);
	}
	/**
	 * Mode 2: the alert period is taken from the hours gallery.
	 */
	private void selectingReminderInHours() {
		reminderSchedulling = 2;
		radialImageviewHours.setBackgroundResource(R.drawable.radial_button_active);
		radialImageviewDays.setBackgroundResource(R.drawable.radial_button);
		radialImageviewReminder.setBackgroundResource(R.drawable.radial_button);
	}

	/**
	 * Adds the category picker, created with the value 1, over the form under tag "7", on the back
	 * stack.
	 */
	private void selectingCategory() {
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SelectCategoryFragment category = new SelectCategoryFragment(
				baseActivity, 1);
		ft.add(R.id.reminder_fragments, category, "7");
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Mode 0: the alert fires at the reminder time and no period is stored.
	 */
	private void selectingReminderOnTime() {
		reminderSchedulling = 0;
		radialImageviewReminder.setBackgroundResource(R.drawable.radial_button_active);
		radialImageviewHours.setBackgroundResource(R.drawable.radial_button);
		radialImageviewDays.setBackgroundResource(R.drawable.radial_button);
	}

	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view) {
		// Press feedback: the row turns textBG at once and returns to text_bg 200 ms later through
		// a Handler on the calling thread.
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		}, 200L);
	}

	private void setTypfaces() {
		// Applies the helper's typeface to each text field and label of the form.
		addDescriptionEdittext.setTypeface(refrenceWrapper.getTypeface());
		addHeadingEdittext.setTypeface(refrenceWrapper.getTypeface());
		am_pm.setTypeface(refrenceWrapper.getTypeface());
		amountEdittext.setTypeface(refrenceWrapper.getTypeface());
		currencyTextIcon.setTypeface(refrenceWrapper.getTypeface());
		month_year.setTypeface(refrenceWrapper.getTypeface());
		selectCategoryTextview.setTypeface(refrenceWrapper.getTypeface());
		selectModeTextView.setTypeface(refrenceWrapper.getTypeface());
		subCategoryTextview.setTypeface(refrenceWrapper.getTypeface());
	}

	/**
	 * Builds a ReminderBean only after CheckTransactionValidity has filled the form string fields,
	 * then adds or updates it through AccessDatabaseTables while the activity shows a progress
	 * message.
	 */
	private void addingReminderToDB() {
		/** Checking the ransaction validity i.e if the required values are provided or not **/
		boolean val = CheckTransactionValidity();
		if (val) {
			ReminderBean bean = new ReminderBean();
			// The token id is looked up from the account name shown in the spinner.
			bean.setTokenId(refrenceWrapper.getTokenIdForUser(baseActivity, selectAccountSpinner.getSelectedItem().toString()));
			amountVal = refrenceWrapper.getCorrectedAmount(amountVal);
			
			// For locales containing "en" the amount is reformatted with at most two decimals, so
			// "12.50" becomes "12.5" and "7" stays "7"; other locales keep the corrected text
			// unchanged.
			if (refrenceWrapper.locale.contains("en")) {
				DecimalFormat df = new DecimalFormat("#.##");
				bean.setReminderPrice(df.format(Double.parseDouble(amountVal)));
			} else {
				bean.setReminderPrice(amountVal);
			}
			bean.setReminderPaymentMode(paymentmodeVal);
			bean.setReminderCategory(categoryVal);
			bean.setReminderTransactionType(reminderClass);
			bean.setReminderRecurringType(reminderPeriod);
			bean.setReminderWhenToAlert(reminderSchedulling);
			bean.setReminderAlarmInvoked(false);
			
			// The subcategory is saved only while its label is visible, which the edit path sets
			// when the bean has one.
			if(subCategoryTextview.getVisibility()==View.VISIBLE)
				bean.setRemindersubCategory(subCategoryTextview.getText().toString());
			
			// The period is stored one-based from the gallery index, so index 4 saves 5; in mode 0
			// no period is set.
			if(reminderSchedulling==1){
				bean.setReminderTimePeriod(currentSelectionDays + 1);
			}
			else if(reminderSchedulling==2){
				bean.setReminderTimePeriod(currentSelectionHours + 1);
			}
			
			bean.setReminderAlertOn(alarmOn);
			
			// A period-based mode (1 or 2) marks the bean as having an extra alarm; mode 0 does
			// not.
			if(reminderSchedulling > 0)
				bean.setReminderHasSubAlarm(true);
			
			else
				bean.setReminderHasSubAlarm(false);
			if (transactionBitmap != null) {
				bean.setReminderImage(transactionBitmap);
			}
			if (addDescriptionEdittext != null && addDescriptionEdittext.getText() != null) {
				bean.setReminderDescription(addDescriptionEdittext.getText().toString().trim());
			}
			if (addHeadingEdittext != null && addHeadingEdittext.getText() != null) {
				bean.setReminderHeading(addHeadingEdittext.getText().toString().trim());
			}
			
			// Combines dateVal, whose month and day order follows the DATE_FORMAT preference, and
			// timeVal ("hh:mm AM") into one date string, then into GMT milliseconds for the
			// timestamp.
			String newDate = refrenceWrapper.convertDate_TO_YYYY_MM_DD_FORMAT(dateVal);
			String newTime = refrenceWrapper.convertTimeto_HH_MM_SS_FORMAT(timeVal);
			long dateTime_Millis = refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDate + " " + newTime);
			Timestamp ts = new Timestamp(dateTime_Millis);
			bean.setReminderDate(ts);
			// Editing reuses the old row id and transaction id so the update targets the same
			// record; a new reminder is passed inside a one-element vector.
			if (edittingTransaction) {
				if (beanTobeEditted != null) {
					bean.setReminderRowId(beanTobeEditted.getReminderRowId());
					bean.setTransactionId(beanTobeEditted.getTransactionId());
					baseActivity.showDialog(baseActivity.getResources().getString(R.string.updatingReminder));
					new AccessDatabaseTables().updateReminder(baseActivity, bean, true);
					sendLog(bean,LoggingConstants.REMINDER_TYPE_EDIT);
				}
			} else {
				baseActivity.showDialog(baseActivity.getResources().getString(R.string.addingReminder));
				Vector<ReminderBean> vector = new Vector<ReminderBean>();
				vector.add(bean);
				new AccessDatabaseTables().addReminder(baseActivity, vector, true, true, 0);
				sendLog(bean,LoggingConstants.REMINDER_TYPE_ADD);
			}
		}
	}
	
	private void sendLog(ReminderBean bean,int type){
		// Logs the add or edit event with the transaction type, category and payment mode joined
		// by " ; ".
		LoggingWrapper.eventReminder(type, bean.getReminderTransactionType()
				+ " ; " + bean.getReminderCategory()
				+ " ; " + bean.getReminderPaymentMode());
	}

	private String getDateString() {
		// Builds the date from the picker fields, month-day-year when DATE_FORMAT is false or
		// unset and day-month-year when true; mMonth 0 is passed on as month 1.
		String completedate = "";
		// mm_dd_yyyy
		if (!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(
				AppSharedPreferences.DATE_FORMAT, false)) {
			completedate = refrenceWrapper.getMonthValueString(mMonth+1) + "-"
					+ refrenceWrapper.getDateValueString(mDay) + "-" + mYear;
		}
		// dd_mm_yyyy
		else {
			completedate = refrenceWrapper.getDateValueString(mDay) + "-"
					+ refrenceWrapper.getMonthValueString(mMonth+1) + "-" + mYear;
		}
		return completedate;
	}

	/**
	 * @return True if all the required values are provided else False
	 */
	private boolean CheckTransactionValidity() {
		boolean result = true;
		if (amountEdittext != null && selectCategoryTextview != null
				&& selectModeTextView != null && selectDateTextview != null
				&& selectTimeTextview != null && selectClassSpinner != null
				&& recurringSpinner != null) 
		{
			// Copies the form into the string fields; the checks below compare them against the
			// empty string.
			amountVal = amountEdittext.getText().toString();
			paymentmodeVal = selectModeTextView.getText().toString();
			dateVal = getDateString();
			categoryVal = selectCategoryTextview.getText().toString();
			reminderClass = (String) selectClassSpinner.getSelectedItem();
			reminderPeriod = (String) recurringSpinner.getSelectedItem();
			timeVal = time.getText().toString() + " " + am_pm.getText().toString();
			if (amountVal.equals("") || paymentmodeVal.equals("") || dateVal.equals("") || timeVal.equals("")
					|| categoryVal.equals("") || reminderPeriod.equals("")|| reminderClass.equals(""))
			{
				// On any empty value, checkForAmount_Category_PaymentMode_Empty is left to report
				// which of amount, category or payment mode is missing.
				result = false;
				refrenceWrapper.checkForAmount_Category_PaymentMode_Empty(baseActivity, amountVal, categoryVal, paymentmodeVal);
			}
			else
			{
				// Both text fields are checked separately, so each may show its own toast; the
				// result is true only when neither contains a special character.
				boolean val1 = specialCharactersOccurence(addDescriptionEdittext);
				boolean val2 = specialCharactersOccurence(addHeadingEdittext);
				result = (val1 && val2) ? true : false;
			}
		} 
		else
		{
			// When any required view is missing, the form is rejected with the wrongValues toast.
			result = false;
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.wrongValues));
		}
		return result;
	}

	private boolean specialCharactersOccurence(EditText editText) {
		// Returns false and shows a toast when checkForSpecialCharacterOccurence finds a match in
		// the text; null text counts as valid.
		boolean valid = true;
		if (editText.getText() != null) {
			String string = editText.getText().toString();
			if (refrenceWrapper.checkForSpecialCharacterOccurence(string)) {
				valid = false;
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						baseActivity.getResources().getString(R.string.specialCharactersNotAllowed));
			}
		}
		return valid;
	}

	/**
	 * DatePicker Dialog
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the platform picker's zero-based month as given, then refreshes the labels.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListener2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog, int year,
				int monthOfYear, int dayOfMonth) {
			// Same handling for the library picker used from API 14 on non-tablets.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		// Only the labels change here; the saved date is rebuilt later from the same fields by
		// getDateString.
		date.setText(refrenceWrapper.getDateValueString(mDay));
		month_year.setText(refrenceWrapper.getMonthValueString(mMonth+1) + " " + mYear);
	}
	
	@Override
	public void onDetach() {
		// Recycles the held bitmap so its pixel memory is released when the fragment detaches.
		if (transactionBitmap != null)
			transactionBitmap.recycle();
		super.onDetach();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press itself triggers the row flash; later events of the same touch are
		// ignored.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(v.getId()==R.id.selectAccount){
				changeBackgroudManually_On_RelativeLayout(selectorAccountRelative);
			}
			else if(v.getId() == R.id.selectClass){
				changeBackgroudManually_On_RelativeLayout(selectorClassRelative);
			}
			else if(v.getId() == R.id.selectPeriod){
				changeBackgroudManually_On_RelativeLayout(selectorPeriodRelative);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping a gallery item sets the selection directly to the tapped position, keeping it in
		// step with the scroll buttons.
		if(arg0.getId()==R.id.daysGallery){
			Log.e("Gallery", "=!!!days");
			currentSelectionDays = arg2;
			adapterDays.setSelectedIndex(arg2);
			adapterDays.notifyDataSetChanged();
		}
		else if(arg0.getId()==R.id.hoursGallery){
			Log.e("Gallery", "=!!!hours");
			currentSelectionHours = arg2;
			adapterHours.setSelectedIndex(arg2);
			adapterHours.notifyDataSetChanged();
		}
	}

}

/*
 * Builds the form for entering a new income or expense transaction, or a warranty when isWarranty
 * is set, and can prefill it from an existing AddTransactionBean for editing. onCreateView finds
 * the views and wires listeners, fills in today's date, time and default category, then overwrites
 * them from the bean if there is one. The date pickers, getDateString and setWarrantyDate share
 * mYear, mMonth and mDay, and the income and expense buttons set transactionTableType. Saving runs
 * CheckTransactionValidity first, because it copies the screen values into amountVal, dateVal,
 * timeVal and the other fields. The save code then builds a bean from those fields and passes it
 * to AccessDatabaseTables for an insert or an update.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.obbenix.AddTransaction;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.WarrantyScreen;
import com.obbenix.adapters.AutocompleteCustomArrayAdapter;
import com.obbenix.adapters.CropImage;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomAutoCompleteView;
import com.obbenix.customviews.CustomImageView;
import com.obbenix.customviews.CustomTimerDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.ContactDTO;
import com.obbenix.helper.CustomAutoCompleteTextChangedListener;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.TextWatcherClass;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountSpinner;
import com.obbenix.spinners.WarrantySpinner;
import com.obbenix.threads.FetchContacts;
import com.obbenix.threads.FetchListener;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Acts as the click and touch listener for its own views and for the host activity's save buttons.
 * As a FetchListener it receives the address book once FetchContacts finishes.
 */
public class AddTransactionFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, FetchListener {

	// Declared Variables..............
	private FragmentActivity baseActivity;
	/**
	 * Helper set in onCreateView and used for date and amount conversion, keyboards, typefaces and
	 * icons.
	 */
	private RefrenceWrapper refrenceWrapper;
	/**
	 * With mMonth and mDay, holds the chosen transaction date. mMonth is zero-based, as
	 * Calendar.MONTH returns it, so getDateString and updateDateDisplay add 1 before formatting.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	public TextView currencyTextIcon, date, time, selectCategory, subCategory,
			month_year, am_pm, selectMode, warranty;
	private LinearLayout selectDate, selectTime, moreOptionButton,
			moreOptionRemainingView, selectCategoryLayout, selectModeLayout;
	private Button addIncome, addExpense;
	private EditText addDescription, location, amount, warrantyTime;
	public CustomAutoCompleteView withPerson;
	private ImageView addMoreIcon;
	public ImageView categoryIcon, paymentModeIcon;
	private CustomImageView transactionImage;
	public RelativeLayout transactionImageRelLayout, cancelImage,
			selectorAccount, selectorWarranty;
	private Spinner selectAccount, warrantyPeriod;
	private WarrantySpinner warrantySpinnerAdapter;
	private ScrollView scrollview;
	/**
	 * Holds the camera output file URI, or the gallery content URI while a pick is in progress.
	 * Result code 2 deletes the file at this path when it is not null.
	 */
	private Uri mImageCaptureUri;
	/**
	 * The string fields are written only by CheckTransactionValidity and read by the two save
	 * methods, so they hold stale values until validation runs.
	 */
	private String imagePath = "", amountVal = "", paymentmodeVal = "",
			dateVal = "", categoryVal = "", timeVal = "";
	private ArrayList<ContactDTO> contacts = new ArrayList<ContactDTO>();
	/**
	 * Set true the first time a bean is loaded for editing. It makes the income or expense choice
	 * happen once and sends addingTransactionToDB down its edit branch.
	 */
	private boolean edittingTransaction = false;
	public ArrayAdapter<ContactDTO> myAdapter;
	public AddTransactionBean beanTobeEditted = null;
	/**
	 * 0 means expense and 1 means income. onSelectingExpense and onSelectingIncome set it, and it
	 * is stored on the saved bean and passed to the category picker.
	 */
	private int transactionTableType = 0;
	/**
	 * Both values come from the bean being edited. setWarrantyDate compares them and fills the
	 * warranty fields only when the warranty is not earlier than the transaction.
	 */
	private long oldTransactionDatemilis = 0, oldWarrantyDateMillis = 0;

	/**
	 * The attached picture. It is shown in transactionImage, copied onto saved beans, cleared by
	 * the cancel button and recycled in onDetach.
	 */
	private Bitmap transactionBitmap;
	/**
	 * Picks the warranty layout, and makes validation require a warranty length.
	 */
	boolean isWarranty;

	/**
	 * With this constructor the fragment starts in add mode: no bean, isWarranty false, and
	 * baseActivity taken from getActivity() in onCreateView.
	 */
	public AddTransactionFragment() {

	}

	/**
	 * Keeps the host activity, the bean to prefill (null for a new entry) and whether the warranty
	 * form is used.
	 */
	public AddTransactionFragment(FragmentActivity ac,
			AddTransactionBean beanTobeEditted, boolean isWarranty) {
		baseActivity = ac;
		this.beanTobeEditted = beanTobeEditted;
		this.isWarranty = isWarranty;
	}

	// onCreateView().....
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is chosen before any view lookup, and setAllIds expects both layouts to
		// contain the same view ids.
		View view = null;
		if (isWarranty) {
			view = inflater.inflate(R.layout.warranty_add_fragment_row, null);
		} else {

			view = inflater.inflate(R.layout.transaction_add_fragment_row, null);
		}
		// Covers the no-argument constructor. The WarrantyScreen branch that follows makes that
		// host's save button call this fragment's onClick, hides its edit and delete buttons and
		// shows the edit-warranty heading.
		if (baseActivity == null)
			baseActivity = getActivity();
		// checking instance of base activity..........

		if (baseActivity instanceof WarrantyScreen) {
			((WarrantyScreen) baseActivity).saveTransaction
					.setVisibility(View.VISIBLE);
			((WarrantyScreen) baseActivity).saveTransaction
					.setOnClickListener(this);
			((WarrantyScreen) baseActivity).editTransaction
					.setVisibility(View.GONE);
			((WarrantyScreen) baseActivity).deleteTransaction
					.setVisibility(View.GONE);
			((WarrantyScreen) baseActivity).deleteTransaction
					.setVisibility(View.GONE);
			((WarrantyScreen) baseActivity).heading.setText(getResources()
					.getString(R.string.editWarranty));

		}

		// creating reference wrapper instance for getting conversion
		// functions........
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

		// The instance is not kept. sendLog later calls the static
		// LoggingWrapper.eventTransaction.
		new LoggingWrapper(baseActivity);

		// Starts the picker date at today. setValuesandImagesTobeEddited replaces it with the
		// bean's date when editing.
		Calendar c = refrenceWrapper.getCalenderInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// showing button accordingly such that if a transaction is to be added
		// it shows only save transaction button and if a transaction is to be
		// editted, it shows only update transaction button
		if (baseActivity instanceof AddTransaction) {
			// An AddTransaction host only needs its save button shown. setClickListeners routes
			// that button's clicks to onClick.
			AddTransaction addTransaction = (AddTransaction) baseActivity;
			addTransaction.saveTransaction.setVisibility(View.VISIBLE);
		} else if (baseActivity instanceof HistoryScreen) {
			// On a HistoryScreen host the view-mode edit and delete buttons give way to
			// editHistoryTransaction, whose click leads to updatingTransaction.
			HistoryScreen viewTransaction = (HistoryScreen) baseActivity;
			viewTransaction.editTransaction.setVisibility(View.GONE);
			viewTransaction.deleteTransaction.setVisibility(View.GONE);
			viewTransaction.editHistoryTransaction.setVisibility(View.VISIBLE);
			viewTransaction.heading.setText(getResources().getString(
					R.string.editTransaction));
		}
		// setting all ids and click listeners........
		setClickListeners(view);

		// setting default values to date,time,payment mode,category and
		// category icon , payment mode icon
		setDefaultValuesandImages();

		// getting previously stored values . from base activity but if any
		getPriveousFragmentData();
		((TextView) view.findViewById(R.id.dateTextView))
				.setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.timeTextView))
				.setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.addMore))
				.setTypeface(refrenceWrapper.getTypeface());

		// opening device keyboard.............
		refrenceWrapper.openKeyBoard(baseActivity, amount);

		// The calls above must run in this order. setClickListeners finds the views that
		// setDefaultValuesandImages writes to, and getPriveousFragmentData runs last so the bean's
		// values replace the defaults.
		return view;
	}

	// checking previous fragment data......
	private void getPriveousFragmentData() {
		// Any exception while prefilling is printed and ignored. The form then keeps whatever
		// values were set before it was thrown.
		try {
			if (beanTobeEditted != null) {
				setValuesandImagesTobeEddited(beanTobeEditted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// setting all click listeners needed to work.......
	private void setClickListeners(View view) {
		// The save button belongs to the host activity, not to this view, so its listener is
		// attached here according to the host's type.
		if (baseActivity instanceof AddTransaction) {
			AddTransaction addTransaction = (AddTransaction) baseActivity;
			addTransaction.saveTransaction.setOnClickListener(this);
		} else if (baseActivity instanceof HistoryScreen) {
			HistoryScreen viewTransaction = (HistoryScreen) baseActivity;
			viewTransaction.editHistoryTransaction.setOnClickListener(this);
		}
		addIncome = (Button) view.findViewById(R.id.addIncome);
		addIncome.setOnClickListener(this);
		addExpense = (Button) view.findViewById(R.id.addExpense);
		addExpense.setOnClickListener(this);

		// setAllIds must run after the buttons above exist, because setDefaultValuesandImages
		// styles addIncome and addExpense.
		setAllIds(view);

	}

	// setting all ids of each component that's needed to work......
	private void setAllIds(View view) {
		// Finds every form view, attaches click and touch listeners, sets up the account and
		// warranty spinners, and starts loading contacts for the with-person field.
		selectCategory = (TextView) view.findViewById(R.id.selectCategory);
		subCategory = (TextView) view.findViewById(R.id.subCategory);
		selectCategoryLayout = (LinearLayout) view
				.findViewById(R.id.selectCategoryLayout);
		selectCategoryLayout.setOnClickListener(this);
		currencyTextIcon = (TextView) view.findViewById(R.id.currencyIcon);
		selectAccount = (Spinner) view.findViewById(R.id.selectAccount);
		selectMode = (TextView) view.findViewById(R.id.selectMode);
		selectDate = (LinearLayout) view.findViewById(R.id.selectDateLayout);
		transactionImageRelLayout = (RelativeLayout) view
				.findViewById(R.id.transactionImageLayout);
		selectModeLayout = (LinearLayout) view
				.findViewById(R.id.selectModeLayout);
		selectModeLayout.setOnClickListener(this);
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		selectDate.setOnClickListener(this);
		selectTime = (LinearLayout) view.findViewById(R.id.selectTimeLayout);
		date = (TextView) view.findViewById(R.id.date);
		month_year = (TextView) view.findViewById(R.id.month_year);
		time = (TextView) view.findViewById(R.id.time);
		am_pm = (TextView) view.findViewById(R.id.am_pm);
		addMoreIcon = (ImageView) view.findViewById(R.id.addMoreIcon);
		selectTime.setOnClickListener(this);
		moreOptionButton = (LinearLayout) view
				.findViewById(R.id.moreOptionClick);
		moreOptionButton.setOnClickListener(this);
		moreOptionRemainingView = (LinearLayout) view
				.findViewById(R.id.moreOption);
		moreOptionRemainingView.setOnClickListener(this);
		transactionImage = (CustomImageView) view
				.findViewById(R.id.transactionImage);
		transactionImage.setOnClickListener(this);
		categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		amount = (EditText) view.findViewById(R.id.enterAmount);
		warrantyTime = (EditText) view.findViewById(R.id.warrantyAmount);
		addDescription = (EditText) view.findViewById(R.id.addDescription);
		warranty = (TextView) view.findViewById(R.id.warrantyDate);
		location = (EditText) view.findViewById(R.id.enterLocation);
		// The amount field gets focus first, and onCreateView later opens the keyboard on it.
		amount.requestFocus();
		// Today's date in yyyy-MM-dd form serves as the warranty start. Both the warranty spinner
		// and the length watcher compute the expiry date from it.
		String date = new DefaultValues(baseActivity)
				.getDefaultCurrentDate();
		String dateInString = refrenceWrapper
				.convertDate_TO_YYYY_MM_DD_FORMAT(date);
		warrantyPeriod = (Spinner) view.findViewById(R.id.warrantyPeriod);
		// The spinner gets the expiry date view and the length field, so changing the period can
		// rewrite the expiry date. The final false matches the flag passed to TextWatcherClass
		// below.
		warrantySpinnerAdapter = new WarrantySpinner(baseActivity,
				warrantyPeriod, warranty, warrantyTime, false, dateInString);

		// Fills the account spinner and links it to the currency text and the user icon. The
		// adapter object is not kept here.
		new AccountSpinner(baseActivity, selectAccount, currencyTextIcon,
				(ImageView) view.findViewById(R.id.userIcon), "");
		// The watcher keeps the period selected at this moment. updateDateDisplay and
		// setWarrantyDate attach further watchers with newer start dates.
		warrantyTime.addTextChangedListener(new TextWatcherClass(baseActivity,
				warranty, (String) warrantyPeriod.getSelectedItem(), false,
				warrantyTime, dateInString));

		// setting text change listeners and adding touch listeners............
		selectorAccount = (RelativeLayout) view
				.findViewById(R.id.selectorAccount);
		selectorAccount.setOnClickListener(this);
		cancelImage = (RelativeLayout) view.findViewById(R.id.cancelImage);
		cancelImage.setOnClickListener(this);
		selectorWarranty = (RelativeLayout) view
				.findViewById(R.id.selectorWarranty);
		selectorWarranty.setOnClickListener(this);
		// Touching either spinner calls onTouch, which briefly highlights the layout that wraps
		// it.
		selectAccount.setOnTouchListener(this);
		warrantyPeriod.setOnTouchListener(this);

		withPerson = (CustomAutoCompleteView) view
				.findViewById(R.id.autoComplete1);
		// Plain text input type for the contact name field.
		withPerson.setInputType(InputType.TYPE_CLASS_TEXT);

		// getting and setting address book...........
		getAddressBook();

		// setting all typefaces ...............
		setTypfaces();

	}

	// getting address book when needed in autocomplete textview......
	private void getAddressBook() {
		// Contacts already cached by the wrapper are used at once. Otherwise FetchContacts loads
		// them in the background and onPostExecute wires the field later, so the field has no
		// suggestions until then.
		if (refrenceWrapper.getContacts() != null
				&& refrenceWrapper.getContacts().size() > 0) {
			contacts = refrenceWrapper.getContacts();
			setContactsFetchListeners(contacts);

		} else {
			FetchContacts downloader = new FetchContacts(baseActivity);
			downloader.setListener(this);
			downloader.execute();
		}

	}

	/*
	 * performs action on user clicking to load photo using camera or gallery
	 */
	public void picClick(View v) {
		// Handles the camera and gallery buttons. Any other view id only hides the keyboards.
		hideAnyopenedKeyboard();
		switch (v.getId()) {
		case R.id.camera:
			openCamera();
			break;

		case R.id.gallery:
			openGallery();
			break;
		}
	}

	/*
	 * It Invoked the android device gallery for selecting images
	 */

	private void openGallery() {
		// The path is cleared so a cancelled or unreadable pick does not leave an older camera
		// path behind. The result arrives under request code 3.
		imagePath = "";
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Always show the chooser (if there are multiple options
		// available)
		baseActivity.startActivityForResult(
				Intent.createChooser(intent, "Complete action using"), 3);
	}

	/*
	 * This function opens the camera click window
	 */
	private void openCamera() {
		// The camera writes to a new file in external storage whose name is built from the current
		// time in milliseconds. imagePath ends up holding that file's absolute path.
		imagePath = "";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		imagePath = "tmp_avatar_" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), imagePath));
		imagePath = mImageCaptureUri.getPath();
		// EXTRA_OUTPUT makes the camera write the full picture to mImageCaptureUri. The result
		// comes back under request code 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		// If no app can take a picture, the ActivityNotFoundException is printed and nothing else
		// happens.
		try {
			intent.putExtra("return-data", true);
			baseActivity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Method that is invoked on receiving any data from external activities as
	 * a result of any intent called using " startActivityForResult(); " 1 :
	 * result returned from camera click after saving it as a new image 2 :
	 * cropped image returned 3 : image picked from the gallery, sent to
	 * cropping
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code only. Code 1 sends the camera file to cropping, code 2
		// takes the cropped bitmap, and code 3 resolves the gallery pick and sends it to cropping.
		CropImage cropImageCam, cropImageFile;
		switch (requestCode) {
		case 1: // after capturing the photo directly from the camera
			// Crops the file the camera wrote through the URI saved in openCamera.
			cropImageCam = new CropImage(baseActivity, mImageCaptureUri);
			cropImageCam.doCrop();
			break;
		case 2: // after the cropping module returns the image back (direct
				// camera image module)
			Bundle extras = data.getExtras();
			// Without extras no picture is shown, but the temporary camera file below is still
			// removed.
			if (extras != null) {
				// The cropped image comes back as a Bitmap parcelable under the "data" key.
				transactionBitmap = extras.getParcelable("data");

				ScreenConstants screenCost = ScreenConstants
						.getInstance(baseActivity);
				// The image is shown at the screen width less a 20-unit margin converted by
				// Converter.pxTodpConvert, and at the height ScreenConstants gives for images.
				int width = screenCost.screenWidth
						- Converter.pxTodpConvert(baseActivity, 20);
				int height = screenCost.getImageHeight(baseActivity);
				transactionImage.setBitmap(transactionBitmap, width, height);
				transactionImageRelLayout.setVisibility(View.VISIBLE);
			}
			// image file from uri is deleted as it is not to be stored
			if (mImageCaptureUri != null) {
				// Only the in-memory bitmap is kept, so the temporary camera file is deleted.
				File f = new File(mImageCaptureUri.getPath());
				if (f.exists())
					f.delete();
			}
			break;

		case 3:
			// The gallery returns a content URI. The MediaStore DATA column is queried to get a
			// file path for imagePath.
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				Cursor cursor = baseActivity.getContentResolver().query(mImageCaptureUri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// If the cursor is null or empty, imagePath stays at the empty value openGallery
				// set.
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
						imagePath = cursor.getString(0);
					System.out.println("$$$$$$$$$$path of gallery" + imagePath);

					cursor.close();

				}

			}
			// Cropping uses the content URI itself, not the looked-up path.
			cropImageFile = new CropImage(baseActivity, mImageCaptureUri);
			cropImageFile.doCrop();
			// Clearing the URI stops result code 2 from deleting the user's gallery file, because
			// that case deletes only when mImageCaptureUri is not null.
			mImageCaptureUri = null;

			break;
		}
	}

	// set default values such as date, time, currency ,paymentmode , category ,
	// etc......
	private void setDefaultValuesandImages() {
		// Fills the date and time fields with the current values and sets the expiry date label.
		// DefaultValues then sets the category, payment mode and currency.
		DefaultValues def = new DefaultValues(baseActivity);
		time.setText(def.getDefaultCurrentTimeOnly());
		am_pm.setText(def.getDefaultCurrentAM_PM());
		date.setText("" + def.getDefaultCurrentDateOnly());
		month_year.setText("" + def.getDefaultCurrentMonth_YearOnly());
		warranty.setText(baseActivity.getResources().getString(
				R.string.expDate));
		// DefaultValues fills the category, payment mode, currency and account views. The meaning
		// of the final true is not visible in this code.
		def.setDefaultCategoryIcon_PaymentModeIcon_Currency(baseActivity,
				selectCategory, categoryIcon, selectMode, paymentModeIcon,
				currencyTextIcon, selectAccount, true);
		// setting expense button on default click functionality
		onSelectingExpense();
	}

	// setting previous values when a transaction is to be editted .................
	@SuppressWarnings("deprecation")
	private void setValuesandImagesTobeEddited(AddTransactionBean bean) {

		// A null bean leaves the defaults unchanged.
		if (bean != null) {

			// The income or expense choice is taken from the bean only the first time. 0 selects
			// expense and any other value selects income, so later calls keep the user's choice.
			if (edittingTransaction == false) {
				edittingTransaction = true;
				// if this is the first time this transaction is getting
				// editted then getting and setting transaction type either
				// income or expense.
				if (bean.getTransactionType() == 0) {
					// selecting expense button as default
					onSelectingExpense();
				} else {
					// selecting income button as default
					onSelectingIncome();
				}

			}
			// if getting a bitmap image to be attached it , it is set to it .
			if (bean.getB() != null) {

				// An attached bitmap is shown at the same size as a cropped image. moreOptions
				// toggles the extra section, so here it opens it if it was hidden.
				ScreenConstants screenCost = ScreenConstants
						.getInstance(baseActivity);
				int width = screenCost.screenWidth
						- Converter.pxTodpConvert(baseActivity, 20);
				int height = screenCost.getImageHeight(baseActivity);
				transactionBitmap = bean.getB();
				transactionImage.setBitmap(bean.getB(), width, height);
				transactionImageRelLayout.setVisibility(View.VISIBLE);
				moreOptions();
			}
			// The currency shown comes from the account token stored on the bean.
			currencyTextIcon.setText(new DefaultValues(baseActivity)
					.getDefaultCurrency(bean.getTokenID()));

			// Date and time are split into the same four text views the pickers update, using the
			// bean's timestamp in milliseconds.
			date.setText(" " + refrenceWrapper.getDate(bean.getDate().getTime()));
			month_year.setText(refrenceWrapper.getMonthYearVal(baseActivity,
					bean.getDate().getTime()));
			time.setText(" " + refrenceWrapper.getHours_Minutes(bean.getDate().getTime()));
			am_pm.setText(refrenceWrapper.getAM_PM(bean.getDate().getTime()));

			// The shared preferences get the bean's category and payment mode. The sub-category
			// key is cleared first and set again only when the bean has a non-empty sub-category.
			AppSharedPreferences.getInstance(baseActivity)
					.commitStringValue(
							AppSharedPreferences.MAIN_CATEGORY_SELECTED,
							bean.getCategory());
			AppSharedPreferences
					.getInstance(baseActivity)
					.commitStringValue(
							AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
							"");

			AppSharedPreferences.getInstance(baseActivity).commitStringValue(
					AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
					bean.getPaymentmode());
			refrenceWrapper.setCategoryIconAccordingString(baseActivity,
					bean.getCategory(), categoryIcon);
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,
					bean.getPaymentmode(), paymentModeIcon);
			selectCategory.setText(bean.getCategory());
			if (bean.getSubCategory() != null
					&& !bean.getSubCategory().equals("")) {
				subCategory.setVisibility(View.VISIBLE);
				subCategory.setText(bean.getSubCategory());
				AppSharedPreferences
						.getInstance(baseActivity)
						.commitStringValue(
								AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
								bean.getSubCategory());
			}
			// if there is already a pic description available for the pic
			// attached , it is set to the new transaction added on basis of
			// older transaction
			addDescription.setText(bean.getPicDescription());
			location.setText(bean.getLocation());
			// The amount is formatted and then passed through removeDecimalWhileEditing before it
			// goes into the editable field.
			String amountVal = refrenceWrapper
					.getConvertedTextFromDecimalFormat(bean.getAmount(), false);
			amount.setText(refrenceWrapper
					.removeDecimalWhileEditing(amountVal));
			withPerson.setText(bean.getWithperson());
			selectMode.setText(bean.getPaymentmode());
			// The account spinner is positioned on the account whose token the bean carries.
			selectAccount.setSelection(refrenceWrapper
					.getAccountSelectedIndex(baseActivity, bean.getTokenID()));
			// The picker date moves to the bean's date, so the pickers open on it and
			// getDateString returns it.
			Calendar c = refrenceWrapper.getCalenderInstance();
			c.setTimeInMillis(bean.getDate().getTime());
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Both times are stored before setWarrantyDate, which compares them.
			oldTransactionDatemilis = bean.getDate().getTime();
			oldWarrantyDateMillis = bean.getWarranty().getTime();
			setWarrantyDate(bean);
		}
	}

	/**
	 * When the warranty ends on or after the transaction date, this opens the extra options and
	 * shows the expiry date. It then turns the gap between the two dates back into a length and a
	 * unit: spinner index 0 for years, 1 for months and 2 for days.
	 */
	private void setWarrantyDate(AddTransactionBean bean) {

		// show more option as warranty days more than 0 in case
		// of warranty screen
		if (oldWarrantyDateMillis >= oldTransactionDatemilis) {
			moreOptions();
			warranty.setText(refrenceWrapper.getConvertedDate(baseActivity,
					bean.getWarranty().getTime()));
			// getDateString now reflects the bean's date, set just before, so the warranty start
			// matches the edited transaction.
			String dateInString = refrenceWrapper
					.convertDate_TO_YYYY_MM_DD_FORMAT(getDateString());
			Calendar cDate = refrenceWrapper.getCalenderInstance();
			cDate.setTimeInMillis(bean.getDate().getTime());
			int mYear = cDate.get(Calendar.YEAR);
			int mMonth = cDate.get(Calendar.MONTH);
			int mDay = cDate.get(Calendar.DAY_OF_MONTH);
			// The number of days in the transaction's month is read before cDate moves to the
			// warranty date. The day-count branches use it.
			int maxDays = cDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			cDate.setTimeInMillis(bean.getWarranty().getTime());

			int mYear1 = cDate.get(Calendar.YEAR);
			int mMonth1 = cDate.get(Calendar.MONTH);
			int mDay1 = cDate.get(Calendar.DAY_OF_MONTH);
			// Example: Jan 10 2020 to Jan 10 2021 is 12 months apart, whole years, so 1 year. Mar 15
			// 2020 to Feb 10 2021 is 11 months apart, and Mar 2020 to May 2021 14, so months.
			int monthsApart = 12 * (mYear1 - mYear) + mMonth1 - mMonth;
			// A later year gives whole years when the month gap is a multiple of 12, otherwise
			// months, and days only for a December to January gap. The day of the month is
			// ignored, so Mar 15 of one year to Mar 10 of the next counts as 1 year.
			if (mYear1 > mYear) {
				if (monthsApart % 12 == 0) {
					warrantyTime.setText("" + (monthsApart / 12));
					warrantyPeriod.setSelection(0);
				} else if (monthsApart > 1) {
					warrantyTime.setText("" + monthsApart);
					warrantyPeriod.setSelection(1);
				} else {
					// This branch is reached only when the months are 1 apart, which
					// means December to January. It counts the days left in December plus the day
					// in January, for example Dec 30 to Jan 2 gives 31-30+2 = 3 days.
					warrantyTime.setText("" + (maxDays - mDay + mDay1));
					warrantyPeriod.setSelection(2);
				}

			} else if (mMonth1 > mMonth) {
				if (maxDays - mDay + mDay1 >= maxDays || mMonth1 - mMonth > 1) {
					warrantyTime.setText("" + (mMonth1 - mMonth));
					warrantyPeriod.setSelection(1);
				} else {
					warrantyTime.setText("" + (maxDays - mDay + mDay1));
					warrantyPeriod.setSelection(2);
				}
			} else if (mDay1 > mDay) {
				warrantyTime.setText("" + (mDay1 - mDay));
				warrantyPeriod.setSelection(2);
			}

			// The chosen unit is saved under DATE_PERIOD. The spinner and a new length watcher get
			// the transaction date as their start.
			AppSharedPreferences.getInstance(baseActivity).commitStringValue(
					AppSharedPreferences.DATE_PERIOD,
					(String) warrantyPeriod.getSelectedItem());
			warrantySpinnerAdapter.setStartDateFoWarranty(dateInString);
			warrantyTime.addTextChangedListener(new TextWatcherClass(
					baseActivity, warranty, (String) warrantyPeriod
							.getSelectedItem(), false, warrantyTime,
					dateInString));

		}
	}

	// click listeners are implemented here to perform the corresponding actions
	@Override
	public void onClick(View v) {
		// Sends each click to its action by view id. The save ids belong to the host activity's
		// buttons, which setClickListeners and onCreateView registered.
		switch (v.getId()) {
		case R.id.selectorAccount:
			// The account spinner opens only while it is clickable, but the keyboard is hidden
			// either way.
			if (selectAccount.isClickable()) {
				selectAccount.performClick();
			}
			refrenceWrapper.hideKeyboard(amount, baseActivity);
			break;
		case R.id.selectCategoryLayout:
			selectingCategory();
			break;
		case R.id.selectModeLayout:
			selectingPaymentMode();
			break;
		case R.id.cancelImage:
			// Hides the preview and drops the reference, so the next save carries no image and
			// onDetach has nothing to recycle.
			transactionImageRelLayout.setVisibility(View.GONE);
			transactionBitmap = null;
			break;
		case R.id.addIncome:
			onSelectingIncome();
			break;
		case R.id.addExpense:
			onSelectingExpense();
			break;
		case R.id.editHistoryTransaction:
			// Updating needs the original bean for its transaction id, so without a bean the click
			// does nothing.
			if (beanTobeEditted != null) {
				updatingTransaction();
			}
			break;
		case R.id.transactionImage:
			// The full-size view is added on top of the form, under tag "27", in the container of
			// the current host, and goes on the back stack so Back returns to the form.
			if (transactionBitmap != null) {
				FragmentManager fm = baseActivity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				ImageViewFragment fragment = new ImageViewFragment(
						baseActivity, transactionBitmap);
				if (baseActivity instanceof HistoryScreen) {
					ft.add(R.id.history_fragments, fragment, "27");
				} else if (baseActivity instanceof WarrantyScreen) {
					ft.add(R.id.warranty_fragments, fragment, "27");
				} else {
					ft.add(R.id.activity_button_fragment, fragment, "27");
				}
				ft.addToBackStack(null);
				ft.commit();

			}
			break;
		case R.id.saveTransaction:
			Log.e("Saving transaction", "=!!!!!!");
			// A warranty screen that was given a bean updates that row. Every other host goes
			// through addingTransactionToDB, which still reuses the edited id when
			// edittingTransaction is set.
			if (baseActivity instanceof WarrantyScreen
					&& beanTobeEditted != null) {
				updatingTransaction();
			} else {
				addingTransactionToDB();
			}
			break;
		case R.id.selectDateLayout:
			// On API 14 and above, and only on phones, the library picker opens with the
			// DateTimePicker style. Otherwise the platform dialog is used. Both set mYear, mMonth
			// and mDay through their listeners.
			if ((Build.VERSION.SDK_INT >= 14)
					&& !refrenceWrapper.isTablet(baseActivity)) {
				com.android.datetimepicker.date.DatePickerDialog dialog = com.android.datetimepicker.date.DatePickerDialog
						.newInstance(mDateSetListener2, mYear, mMonth, mDay,
								R.style.DateTimePicker);
				refrenceWrapper.hideKeyboard(amount, baseActivity);
				dialog.show(getFragmentManager(), "datePicker");
			} else {

				new DatePickerDialog(baseActivity, mDateSetListener, mYear,
						mMonth, mDay).show();
				refrenceWrapper.hideKeyboard(amount, baseActivity);
			}
			break;
		case R.id.selectTimeLayout:
			// On API 14 and above the library time picker starts from the time shown in 24-hour
			// form. If the text has no colon, it starts at 00:00.
			if (Build.VERSION.SDK_INT >= 14) {
				// The time text is shown as "hh:mm" on a 12-hour clock. Example: "07:30" with PM
				// gives hour 19, minute 30. "12:15" with PM stays 12.
				String timeText = "" + time.getText();
				String[] timeInt = timeText.split(":");
				int hourOfDay = 0;
				if (timeInt != null && timeInt.length > 1) {
					hourOfDay = Integer.parseInt(timeInt[0].trim());
				}
				if (am_pm.getText().equals("PM") && hourOfDay < 12)
					hourOfDay += 12;
				int minute = 0;
				if (timeInt != null && timeInt.length > 1) {
					minute = Integer.parseInt(timeInt[1].trim());

				}

				// The chosen time comes back in 24-hour form and updateTimeDisplay converts it to
				// the text fields.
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

				// Below API 14 the custom dialog writes straight into the time and AM/PM views.
				new CustomTimerDialog(baseActivity, time, am_pm).show();
			}

			break;
		case R.id.moreOptionClick:
			// Toggles the extra fields section open or closed.
			moreOptions();
			break;
			
		case R.id.selectorWarranty:
			// Tapping the wrapper opens the warranty period dropdown.
			warrantyPeriod.performClick();
			break;
		}
	}

	// hour and minute picked listener for time picker if sdk version is more
	// than 14.
	private void updateTimeDisplay(int mhourOfDay, int mMinsofDay) {
		// Converts a 24-hour time to the 12-hour text and its AM/PM label. 19:05 becomes "07:05"
		// PM, 12:00 stays "12:00" PM, and 0:30 stays "00:30" AM, because only hours above 12 are
		// reduced.
		int hour = 0;
		if (mhourOfDay > 12) {
			if (mhourOfDay == 24) {
				hour = 0;
			} else {
				hour = mhourOfDay - 12;
			}

		} else {
			hour = mhourOfDay;
		}
		String AM_PM = null;
		// Hours from 12 upwards are PM, so noon shows as 12 PM.
		if (mhourOfDay > 11) {
			AM_PM = "PM";
		} else {
			AM_PM = "AM";
		}
		String hourStr = "" + hour;
		String minStr = "" + mMinsofDay;
		// Hours and minutes below 10 get a leading zero, so the text is always two digits on each
		// side of the colon.
		if (hour < 10) {
			hourStr = "0" + hour;
		}
		if (mMinsofDay < 10) {
			minStr = "0" + mMinsofDay;

		}
		time.setText(hourStr + ":" + minStr);
		am_pm.setText(AM_PM);
	}

	// this is called when a transaction is to be editted........
	private void updatingTransaction() {
		hideAnyopenedKeyboard();
		// Validation copies the screen into amountVal, dateVal, timeVal and the other fields, so
		// it has to run before they are read below.
		if (CheckTransactionValidity()) {
			AddTransactionBean bean = new AddTransactionBean();
			// The edited row keeps its origin (reminder, transfer) unless a warranty is set below.
			bean.setTransaction_inserted_from(beanTobeEditted.getTransaction_inserted_from());
			// The account token is looked up from the name shown in the spinner.
			bean.setTokenID(refrenceWrapper.getTokenIdForUser(baseActivity,
					selectAccount.getSelectedItem().toString()));
			// In English locales the amount is rounded to two decimals: "12.3456" formats to
			// "12.35" and is parsed back as 12.35. DecimalFormat uses the device locale's decimal
			// separator, and Double.valueOf can only read it back when it is a dot, so other
			// locales parse the raw value.
			amountVal = refrenceWrapper.getCorrectedAmount(amountVal);
			if (refrenceWrapper.locale.contains("en")) {
				DecimalFormat df = new DecimalFormat("#.##");
				bean.setAmount(Double.valueOf(df.format(Double
						.parseDouble(amountVal))));
			} else {
				bean.setAmount(Double.parseDouble(amountVal));
			}
			bean.setPaymentmode(paymentmodeVal);
			bean.setCategory(categoryVal);
			// setting subcategory value if it is visible
			if (subCategory.getVisibility() == View.VISIBLE)
				bean.setSubCategory(subCategory.getText().toString());
			// Optional text fields are copied as typed. The description is trimmed.
			if (withPerson.getText() != null) {
				bean.setWithperson(withPerson.getText().toString());
			}
			if (location .getText() != null)
				bean.setLocation(location.getText().toString());
			if (transactionBitmap != null) {
				bean.setB(transactionBitmap);
			}
			if (addDescription != null && addDescription.getText() != null) {
				bean.setPicDescription(addDescription.getText().toString()
						.trim());

			}

			// checking if warrantyddays>0 then warranty date changed
			String newWarranty = "";
			// A warranty date is taken only when the length is not "00" and the expiry text is not
			// empty. It is converted to yyyy-MM-dd.
			if (warrantyTime != null
					&& !warrantyTime.getText().toString().equals("00")
					&& warranty.getText() != null
					&& !warranty.getText().toString().equals("")) {
				newWarranty = refrenceWrapper
						.convertDate_TO_YYYY_MM_DD_FORMAT(warranty.getText()
								.toString());
			}

			// dateVal comes from getDateString in the format set in settings, and timeVal is like
			// "07:30 PM". Both are converted to the combined yyyy-MM-dd HH:mm:ss form.
			String newDate = refrenceWrapper
					.convertDate_TO_YYYY_MM_DD_FORMAT(dateVal);
			String newTime = refrenceWrapper
					.convertTimeto_HH_MM_SS_FORMAT(timeVal);

			// date is less than 2000, ex 1902
			if (newDate != null && Integer.parseInt(newDate.split("-")[0]) < 2000) {

				// A year before 2000 only shows the wrong-year toast, and nothing is updated.
				ExceptionToastHandler
						.printToast_ForValidation(
								baseActivity,
								baseActivity.getResources().getString(
										R.string.yearWrong));
			} else {

				// The date and time strings are joined with a space and converted to milliseconds
				// for the transaction timestamp.
				long dateTime_Millis = refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDate + " "
								+ newTime);

				Timestamp ts = new Timestamp(dateTime_Millis);
				bean.setDate(ts);
				// The warranty is stamped at 23:59:59 so it covers the whole last day. It is
				// computed even when empty, but stored only when a warranty date exists.
				Timestamp ts1 = new Timestamp(refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newWarranty
								+ " 23:59:59"));
				if (!newWarranty.equals("")) {
					// Setting a warranty replaces the inherited origin with 12.
					bean.setTransaction_inserted_from(12);
					bean.setWarranty(ts1);
				}
				if (beanTobeEditted != null) {
					bean.setTransactionId(beanTobeEditted.getTransactionId());
				}
				// The update gets the original id, so the stored row is the one being edited even
				// if the type has changed from income to expense.
				bean.setTransactionType(transactionTableType);

				sendLog(bean, LoggingConstants.TRANSACTION_TYPE_EDIT);
				// The edit is logged before the update call.
				new AccessDatabaseTables().updatingTransactionto_Income_ExpenseTable(baseActivity, bean, transactionTableType, beanTobeEditted.getTransactionId(),true);

			}
		}
	}

	// Sending transaction event log
	private void sendLog(AddTransactionBean bean, int transactionType) {
		// Type 1 is logged as income and any other value as expense. The message is the type,
		// category and payment mode joined by " ; ".
		if (bean.getTransactionType() == 1) {
			LoggingWrapper.eventTransaction(transactionType, "Income ; "
					+ bean.getCategory() + " ; " + bean.getPaymentmode());

		} else {
			LoggingWrapper.eventTransaction(transactionType, "Expense ; "
					+ bean.getCategory() + " ; " + bean.getPaymentmode());
		}
	}

	// changing backgrounds and texts of buttons and texviews on select and
	// deselect of any button...................
	private void onSelectingIncome() {
		// Sets the type used for saving and for the category picker, and gives the income button
		// the selected colors and the expense button the unselected ones.
		transactionTableType = 1;
		addIncome.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.blueHeader));
		addIncome.setTextColor(baseActivity.getResources().getColor(
				R.color.white));
		addExpense.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.lightHeaderColor));
		addExpense.setTextColor(baseActivity.getResources().getColor(
				R.color.lightHeaderTextColor));
	}

	private void onSelectingExpense() {
		// The mirror of onSelectingIncome, for type 0.
		transactionTableType = 0;
		addExpense.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.blueHeader));
		addExpense.setTextColor(baseActivity.getResources().getColor(
				R.color.white));
		addIncome.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.lightHeaderColor));
		addIncome.setTextColor(baseActivity.getResources().getColor(
				R.color.lightHeaderTextColor));
	}

	// function is called when on touch of an spinner the background is to be
	// turned off manually..............
	private void changeBackgroudManually_On_RelativeLayout(
			final RelativeLayout view) {
		// Shows a pressed color on the spinner's wrapper, then restores the normal drawable 200 ms
		// later through a Handler on the calling thread.
		view.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		}, 200);
	}

	// called when category is to be selected . it opens category fragment
	private void selectingCategory() {
		// The category picker is given the current income or expense type and is added under tag
		// "2" to the host's container. A host of any other type commits a transaction with nothing
		// added.
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SelectCategoryFragment category = new SelectCategoryFragment(
				baseActivity, transactionTableType);
		if (baseActivity instanceof AddTransaction) {
			ft.add(R.id.activity_button_fragment, category, "2");
		} else if (baseActivity instanceof HistoryScreen) {
			ft.add(R.id.history_fragments, category, "2");
		} else if (baseActivity instanceof WarrantyScreen) {
			ft.add(R.id.warranty_fragments, category, "2");
		}
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Hides the keyboard for each editable field, since any of them may hold focus.
	 */
	private void hideAnyopenedKeyboard() {
		refrenceWrapper.hideKeyboard(amount, baseActivity);
		refrenceWrapper.hideKeyboard(addDescription, baseActivity);
		refrenceWrapper.hideKeyboard(location, baseActivity);
		refrenceWrapper.hideKeyboard(warrantyTime, baseActivity);
	}

	// called when payment mode is to be selected when user clicks on select
	// payment mode . it opens select payment fragment
	private void selectingPaymentMode() {
		// Same flow as selectingCategory, with the payment mode picker under tag "23".
		hideAnyopenedKeyboard();
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		SelectPaymentModeFragment category = new SelectPaymentModeFragment(
				baseActivity);
		if (baseActivity instanceof AddTransaction) {
			ft.add(R.id.activity_button_fragment, category, "23");
		} else if (baseActivity instanceof HistoryScreen) {
			ft.add(R.id.history_fragments, category, "23");
		} else if (baseActivity instanceof WarrantyScreen) {
			ft.add(R.id.warranty_fragments, category, "23");
		}
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Applies the wrapper's shared typeface to the form's text views.
	 */
	private void setTypfaces() {

		selectCategory.setTypeface(refrenceWrapper.getTypeface());
		subCategory.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		warranty.setTypeface(refrenceWrapper.getTypeface());
		warrantyTime.setTypeface(refrenceWrapper.getTypeface());
		addDescription.setTypeface(refrenceWrapper.getTypeface());
		addExpense.setTypeface(refrenceWrapper.getTypeface());
		addIncome.setTypeface(refrenceWrapper.getTypeface());
		am_pm.setTypeface(refrenceWrapper.getTypeface());
		amount.setTypeface(refrenceWrapper.getTypeface());
		currencyTextIcon.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		location.setTypeface(refrenceWrapper.getTypeface());
		month_year.setTypeface(refrenceWrapper.getTypeface());
		time.setTypeface(refrenceWrapper.getTypeface());
		withPerson.setTypeface(refrenceWrapper.getTypeface());

	}

	// hides any opened keyboard when this fragment's view is destroyed
	@Override
	public void onDestroyView() {
		// Hides the keyboard after the view is destroyed so it does not stay open over the next
		// screen. The field references are still set at this point.
		super.onDestroyView();
		hideAnyopenedKeyboard();
	}

	// Adding transaction to db ...........
	// after checking its validity....

	private void addingTransactionToDB() {
		// Validation runs before the keyboard is hidden. Its side effect of filling the value
		// fields is needed below.
		boolean val = CheckTransactionValidity();
		hideAnyopenedKeyboard();
		if (val) {
			AddTransactionBean bean = new AddTransactionBean();
			bean.setTokenID(refrenceWrapper.getTokenIdForUser(baseActivity,
					selectAccount.getSelectedItem().toString()));
			amountVal = refrenceWrapper.getCorrectedAmount(amountVal);
			if (refrenceWrapper.locale.contains("en")) {
				DecimalFormat df = new DecimalFormat("#.##");
				bean.setAmount(Double.valueOf(df.format(Double
						.parseDouble(amountVal))));
			} else {
				bean.setAmount(Double.parseDouble(amountVal));
			}
			bean.setPaymentmode(paymentmodeVal);
			bean.setCategory(categoryVal);
			// setting subcategory value if it is visible
			if (subCategory.getVisibility() == View.VISIBLE)
				bean.setSubCategory(subCategory.getText().toString());
			if (withPerson.getText() != null) {
				bean.setWithperson(withPerson.getText().toString());
			}
			if (location .getText() != null)
				bean.setLocation(location.getText().toString());
			if (transactionBitmap != null) {
				bean.setB(transactionBitmap);
			}
			if (addDescription != null && addDescription.getText() != null) {

				bean.setPicDescription(addDescription.getText().toString()
						.trim());
			}
			// Same warranty rule as in updatingTransaction: no date unless the length is not "00"
			// and the expiry text is set.
			String newWarranty = "";
			if (warrantyTime != null
					&& !warrantyTime.getText().toString().equals("00")
					&& warranty.getText() != null
					&& !warranty.getText().toString().equals("")) {
				newWarranty = refrenceWrapper
						.convertDate_TO_YYYY_MM_DD_FORMAT(warranty.getText()
								.toString());
			}
			String newDate = refrenceWrapper
					.convertDate_TO_YYYY_MM_DD_FORMAT(dateVal);
			String newTime = refrenceWrapper
					.convertTimeto_HH_MM_SS_FORMAT(timeVal);

			// date is less than 2000, ex 1902
			if (newDate != null && Integer.parseInt(newDate.split("-")[0]) < 2000) {
				ExceptionToastHandler
						.printToast_ForValidation(
								baseActivity,
								baseActivity.getResources().getString(
										R.string.yearWrong));
			} else {

				long dateTime_Millis = refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newDate + " "
								+ newTime);

				Timestamp ts = new Timestamp(dateTime_Millis);
				bean.setDate(ts);
				Timestamp ts1 = new Timestamp(refrenceWrapper
						.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(newWarranty
								+ " 23:59:59"));
				if (!newWarranty.equals("")) {
					bean.setTransaction_inserted_from(12);
					bean.setWarranty(ts1);
				}

				// A new entry gets an empty id. When a bean was loaded, its id is reused.
				if (beanTobeEditted != null) {
					bean.setTransactionId(beanTobeEditted.getTransactionId());
				} else {
					bean.setTransactionId("");
				}
				bean.setTransactionType(transactionTableType);

				// A form prefilled from a bean is logged as an edit and passes the bean's id.
				// Otherwise it is logged as an addition with an empty id.
				if (edittingTransaction == true && beanTobeEditted != null) {

					selectTabletoAdd_Transaction(bean,
							beanTobeEditted.getTransactionId());
					sendLog(bean, LoggingConstants.TRANSACTION_TYPE_EDIT);
				} else {

					sendLog(bean, LoggingConstants.TRANSACTION_TYPE_ADD);
					selectTabletoAdd_Transaction(bean, "");
				}
			}

		}
	}

	private void selectTabletoAdd_Transaction(AddTransactionBean bean,
			String transactionId) {
		// Writes only when the ADDED_THROUGH_WIDGET preference is empty or "DETAIL". Any other
		// value saves nothing. The single bean is wrapped in a Vector for the table call.
		String updationTowhichDb = AppSharedPreferences.getInstance(
				baseActivity).getStringValue(
				AppSharedPreferences.ADDED_THROUGH_WIDGET, "");
		if (updationTowhichDb.equals("")
				|| updationTowhichDb.equals("DETAIL")) {
			Vector<AddTransactionBean> vector = new Vector<AddTransactionBean>();
			vector.add(bean);
			new AccessDatabaseTables().addingTransactionto_Income_ExpenseTable(
					baseActivity, vector, transactionId, true,
					0, true);
		}
	}

	// checking validity of latest added transaction before saving it to db
	private boolean CheckTransactionValidity() {
		// Returns true only when the views exist, the required fields are filled, the optional
		// text fields pass the special-character check, and the warranty form has a length. Along
		// the way it copies the screen values into the fields the save methods read.
		boolean b, b1, b2, b3, b4, b5;
		b = false;
		b1 = true;
		b2 = true;
		b3 = true;
		b4 = true;
		b5 = true;
		if (amount == null || selectCategory == null || selectMode == null
				|| selectTime == null) {
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(R.string.wrongValues));
		} else {
			amountVal = amount.getText().toString();
			paymentmodeVal = selectMode.getText().toString();
			dateVal = getDateString();
			categoryVal = selectCategory.getText().toString();
			timeVal = time.getText().toString() + " "
					+ am_pm.getText().toString();
			// dateVal always contains dashes and timeVal always contains a space, so in practice
			// only the amount, payment mode and category can be empty.
			if (!amountVal.equals("") && !paymentmodeVal.equals("")
					&& !dateVal.equals("") && !timeVal.equals("")
					&& !categoryVal.equals("")) {
				b2 = specialCharactersOccurence(addDescription);
				b3 = specialCharactersOccurence(location);
				b4 = specialCharactersOccurence(withPerson);

			} else {
				// With a required field empty, the result comes from the wrapper's check, and the
				// special-character checks are skipped.
				b2 = refrenceWrapper.checkForAmount_Category_PaymentMode_Empty(
						baseActivity, amountVal, categoryVal, paymentmodeVal);
			}

			// The warranty form rejects an empty length or "0" with a toast.
			if (isWarranty
					&& (warrantyTime.getText().toString().equals("") || warrantyTime
							.getText().toString().equals("0"))) {
				b5 = false;
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						baseActivity.getResources().getString(
								R.string.enterwarranty));
			}
			if (b1 && b2 && b3 && b4 && b5) // if there are values and they have
											// correct format
			{
				b = true;
			}
		}
		return b;
	}

	// checking whether any special character occurs in any fied or not such as
	// with person, location, etc......
	private boolean specialCharactersOccurence(EditText editText) {
		// Returns true when the text is acceptable. When the wrapper finds a special character, it
		// shows a toast and returns false.
		boolean b;
		if (editText.getText() != null
				&& refrenceWrapper.checkForSpecialCharacterOccurence(editText
						.getText().toString())) {
			b = false;
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					baseActivity.getResources().getString(
							R.string.specialCharactersNotAllowed));
		} else {
			b = true;
		}
		return b;
	}

	// date picker listeners.............
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The platform dialog reports a zero-based month. It is stored as is, then the display and
		// warranty start are refreshed.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}

	};

	/**
	 * The library picker's listener does the same as mDateSetListener.
	 */
	private com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener mDateSetListener2 = new com.android.datetimepicker.date.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog,
				int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}

	};

	// updating date when selected date and month and year are set
	private void updateDateDisplay() {
		// Shows the day and the "month year" text. Month index 2 is passed as 3 to
		// getMonthValueString. The warranty spinner and a new length watcher then start from the
		// new date, this time with the flag true.
		date.setText(refrenceWrapper.getDateValueString(mDay));
		month_year.setText(refrenceWrapper.getMonthValueString(mMonth + 1) + " "
				+ mYear);
		String dateInString = refrenceWrapper
				.convertDate_TO_YYYY_MM_DD_FORMAT(getDateString());
		warrantySpinnerAdapter.setStartDateFoWarranty(dateInString);
		warrantyTime.addTextChangedListener(new TextWatcherClass(baseActivity,
				warranty, (String) warrantyPeriod.getSelectedItem(), true,
				warrantyTime, dateInString));
	}

	// getting dte with selected format set in settings...
	private String getDateString() {
		// Builds the date text in the order chosen in settings: month-day-year when DATE_FORMAT is
		// false, day-month-year when it is true. Both forms go through
		// convertDate_TO_YYYY_MM_DD_FORMAT.
		String completedate;
		if (!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(
				AppSharedPreferences.DATE_FORMAT, false)) {
			completedate = refrenceWrapper.getMonthValueString(mMonth + 1)
					+ "-" + refrenceWrapper.getDateValueString(mDay) + "-"
					+ mYear;
		} else {
			completedate = refrenceWrapper.getDateValueString(mDay) + "-"
					+ refrenceWrapper.getMonthValueString(mMonth + 1) + "-"
					+ mYear;
		}
		return completedate;
	}

	// does changes selecting more options..........
	private void moreOptions() {
		// Toggles the extra section and the arrow icon. Opening it scrolls to the bottom after 100
		// ms so the layout has measured the new views first.
		if (moreOptionRemainingView.getVisibility() == View.GONE) {
			moreOptionRemainingView.setVisibility(View.VISIBLE);
			addMoreIcon.setBackgroundResource(R.drawable.arrow_up);
			if (scrollview != null) {
				scrollview.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		} else {
			moreOptionRemainingView.setVisibility(View.GONE);
			addMoreIcon.setBackgroundResource(R.drawable.arrow_down);
		}
	}

	// destroying any image on detach of this fragmemt in case of any leakage
	// occurence.....
	@Override
	public void onDetach() {

		// The bitmap is recycled when the fragment leaves its activity. A bean that was given this
		// bitmap holds the same object.
		if (transactionBitmap != null) {

			transactionBitmap.recycle();
		}
		super.onDetach();
	}

	// changing the spinner container backgrounds manually on touch
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the spinner handle the touch as usual. Only ACTION_DOWN on the two
		// spinners triggers the highlight.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.selectAccount) {
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
			} else if (v.getId() == R.id.warrantyPeriod) {
				changeBackgroudManually_On_RelativeLayout(selectorWarranty);
			}
		}
		return false;
	}

	// Fetching contacts from adressbook......
	@Override
	public void onPreExecute(FetchContacts contacts) {
	}

	/**
	 * The response code is not checked. The list goes straight to setContactsFetchListeners.
	 */
	@Override
	public void onPostExecute(ArrayList<ContactDTO> phone_no_name,
			FetchContacts downloader, int responseCode) {
		setContactsFetchListeners(phone_no_name);
	}

	// setting custom adapters to autocomplete textview containing address book
	// name and number
	// setting autocomplete functionality to with persona field........
	private void setContactsFetchListeners(ArrayList<ContactDTO> phone_no_name) {
		// A null list gets no adapter or text watcher, but the item-click and touch listeners
		// below are still attached.
		if (phone_no_name != null) {

			// The watcher gets this fragment, the contact list and the value 1. Presumably it uses
			// them to refresh myAdapter as the user types.
			withPerson.addTextChangedListener(new CustomAutoCompleteTextChangedListener(
					baseActivity, this, phone_no_name, 1));
			myAdapter = new AutocompleteCustomArrayAdapter(baseActivity,
					R.layout.usercontacts_row, phone_no_name);
			withPerson.setAdapter(myAdapter);
		} else {
			System.out.println("No data available");
		}

		withPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's name view supplies the text, so only the contact's name goes into the
				// field. A row without that view clears the field.
				TextView selected = (TextView) arg1.findViewById(R.id.name);
				String s = "";
				if (selected != null) {
					s = selected.getText().toString();
				}
				withPerson.setText(s);
			}
		});
		withPerson.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Each finger lift on the field clears its text. It returns false so the field
				// still takes focus and shows the keyboard.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					withPerson.setText("");
				return false;
			}
		});

	}

}

/*
 * Lets the user enter a new expense or income, or edit an existing one, and then saves it to the
 * expense or income database. onCreate builds the slider and calls init. In edit mode, init loads
 * the stored record through initExpense or initIncome. The save button then calls
 * saveToExpenseDatabase or saveToIncomeDatabase, depending on the transaction type held in the
 * shared TransactionType singleton (0 for expense, 1 for income). The slider, the income and
 * expense buttons and the state restored after rotation all write that same singleton. An attached
 * photo is kept in mImageBitmap, stored in the record as PNG bytes, and mirrored as a JPEG at path
 * so an external viewer can open it; every exit path deletes that JPEG.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.ExpenseManager.helper.CategoryHandler;
import in.velsario.ExpenseManager.helper.TransactionType;
import in.velsario.model.PaymentMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used for adding new expense/income and also for editing existing expense/income.
 */
public class AddEditTransaction extends Activity
{
	/**
	 * Request code for the camera capture result; onActivityResult uses it to tell this result
	 * apart from the confirmation screen's result.
	 */
	private static final int	CAMERA_REQUEST_CODE		  = 13;
	/**
	 * Request code for the cancel-confirmation screen that onBackPressed starts; a RESULT_OK
	 * answer discards the form.
	 */
	private static final int	CANCEL_TRANSACTION_REQUEST_CODE	= 14;
	/**
	 * Dialog id that both the date field and the date selector button pass to showDialog;
	 * onCreateDialog maps it to the date picker.
	 */
	private static final int	DATE_DIALOG_ID			   = 76;
	ImageView		 		    cameraImg;
	private EditText		 	mDateDisplay;
	private Spinner			  mCategorySpinner;
	private EditText		 	mPriceEditText;
	private EditText		 	mDescriptionEditText;

	private ExpenseDb		 	eDbExpense;
	private IncomeDb		 	eDbIncome;
	private String			  emptyField;
	/**
	 * Selected date parts, following Calendar rules, so mMonth is zero-based (0 to 11) until a
	 * save adds one to it just before writing the record.
	 */
	private int				 mYear;
	private int				 mMonth;
	private int				 mDay;
	/**
	 * English month name; initExpense and initIncome read it to derive mMonth, and the save
	 * methods rebuild it from mMonth to store with the record.
	 */
	private String 	        monthName;
	/**
	 * The "isEdit" extra; the text "false" means a new transaction, and any other value is treated
	 * as editing.
	 */
	private String			  isEdit;
	/**
	 * Holds the "Category" extra; in edit mode it is used as the record key, since fetchData
	 * receives it and updateData gets it parsed as an int.
	 */
	private String 	        catgoryValue;
	/**
	 * Index of the selected category, turned back into a name through CategoryHandler when saving;
	 * resetAll sets it back to 0.
	 */
	private int				 categoryPos				= 0;
	private String 	        transactionType;
	/**
	 * Date display pattern read from the settings row; only the exact text "MM-dd-yyyy" (ignoring
	 * case) selects month-first, and anything else gives day-first.
	 */
	private String 	        date_format				= null;

	// payment modes
	private final String[]				items	   = { "Cash", "Check", "Debit Card", "Credit Card" };
	/**
	 * Spinner contents: the four built-in payment modes first, followed by any modes stored in
	 * PaymentModeDb.
	 */
	ArrayList<String> 					paymentModeItems	= new ArrayList<String>();
	private Spinner						payModeSpinner;
	/**
	 * Text of the currently selected payment mode, written by the spinner listener and saved with
	 * the record.
	 */
	private String 						payMode;

	/**
	 * Track holding the draggable slider; touching it chooses income (left half) or expense (right
	 * half).
	 */
	private RelativeLayout	   			sliderLayout;
	Slider				      		   	slider	  = null;

	private Bitmap			  			mImageBitmap		= null;
	private RelativeLayout			 	formLayout			= null;
	/**
	 * JPEG copy of the attached image. onActivityResult, initExpense and initIncome write it, the
	 * image click opens it, and delete_SavedImgOn_SDCard removes it.
	 */
	private String				  	   	path				= "/sdcard/.DAILYEXPENSE/TEMP.jpeg";
	private File						showBitmapFile;

	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_transaction);

		// Directory for the JPEG copy; it is created here if missing so the later FileOutputStream
		// calls have a folder to write into.
		showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		
		if (!showBitmapFile.isDirectory()) 
		{
			showBitmapFile.mkdir();
		}
		
		eDbExpense = new ExpenseDb(this);
		eDbIncome = new IncomeDb(this);

		// The extras bundle must carry "isEdit", because init and onBackPressed call
		// equalsIgnoreCase on it without a null check.
		isEdit = getIntent().getExtras().getString("isEdit");
		catgoryValue = getIntent().getExtras().getString("Category");
		transactionType = getIntent().getExtras().getString("TRANSACTION TYPE");
		cameraImg = (ImageView) findViewById(R.id.expenseImg);
		sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);
		formLayout = (RelativeLayout) findViewById(R.id.form);
		
		// The slider starts aligned to the right, which is the expense position and matches the
		// default transaction type 0.
		slider = new Slider(this);
		slider.setBackgroundResource(R.drawable.transparent_slider);
		
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sliderLayout.addView(slider, slider_LP);
		
		// handleSlider runs before init so the track's touch handling exists before init may move
		// the slider left for an edited income.
		handleSlider();
		init();
		
		setFormLayoutTouchListener();
	}
	
	// hides the soft keyboard on clicking anywhere on the transparent form layout
	private void setFormLayoutTouchListener(){
		// Returning true consumes every touch on the form background; the keyboard is hidden using
		// the price field's window token.
		formLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPriceEditText.getWindowToken(), 0);	
				return true;
			}
		});
	}

	/*
	 * Initializes and sets up all required variables.
	 */
	private void init()
	{
		mDateDisplay = (EditText) findViewById(R.id.dateEditText);
		mCategorySpinner = (Spinner) findViewById(R.id.Spinner01);
		payModeSpinner = (Spinner) findViewById(R.id.Spinner02);
		mDescriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
		mPriceEditText = (EditText) findViewById(R.id.priceEditText);

		// The date field cannot take focus, so the keyboard never opens for it and dates come only
		// from the picker.
		mDateDisplay.setFocusable(false);

		//payment modes
		managePaymentModes();

		payModeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				payMode = parent.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});

		MySpinnerAdapter adapter = new MySpinnerAdapter(this, R.layout.category_spinner_row, 
				CategoryHandler.getInstance(this).getCategoryList());
		mCategorySpinner.setAdapter(adapter);
		mCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				categoryPos = pos;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});

		// fetch setting table data
		eDbExpense.open();
		// Reads settings row 1; date_format is loaded here, before the branches below, because
		// updateDisplay and getDateString both compare against it.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1L));
		startManagingCursor(cur);
		if (cur.moveToFirst()) 
		{
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
		}

		eDbExpense.close();

		// New transaction: the form starts at today's date and the type is forced back to expense,
		// since the singleton may still hold a value left by an earlier screen.
		if (isEdit.equalsIgnoreCase("false"))
		{
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDisplay();
			TransactionType.getInstance().setTransactionType(0);
		}
		else
		{	
			if (transactionType.equalsIgnoreCase("EXPENSE"))
			{
				initExpense();
				TransactionType.getInstance().setTransactionType(0);
			}
			else
			{
				// Editing an income: the slider is moved to the left and the track turns green to
				// match, before the stored fields are loaded.
				RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				slider.setLayoutParams(slider_LP);
				
				sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
				
				initIncome();
				TransactionType.getInstance().setTransactionType(1);
			}
			// In edit mode the slider track and both type buttons are disabled so the type of an
			// existing record stays fixed.
			sliderLayout.setEnabled(false);
			findViewById(R.id.expenseButton).setEnabled(false);
			findViewById(R.id.incomeButton).setEnabled(false);
		}

		// click on date selection button
		mDateDisplay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Setting the input type to none stops typing into the date field; returning false
				// lets the touch continue through normal handling.
				mDateDisplay.setInputType(InputType.TYPE_NULL); // disable manually entering text
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

	}

	/**
	 * Adds the four built-in modes first and then the stored ones, so built-in modes keep indices
	 * 0 to 3; the database is closed once the list has been read.
	 */
	private void managePaymentModes() 
	{
		for (int i = 0; i < items.length; i++)
		{
			paymentModeItems.add(items[i]); // adds the list in array list
		}
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();
		for (PaymentMode paymentMode : list)
		{
			paymentModeItems.add(paymentMode.getpaymentMode());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentModeItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payModeSpinner.setAdapter(adapter);
	}

	/**
	 * 
	 * Set up income view to show income information for editing 
	 */
	private void initIncome()
	{
		// Reads the income record whose key is catgoryValue and fills every form field from it,
		// including date parts, category, cost, description, image and payment mode.
		eDbIncome.open();
		Cursor cursor = eDbIncome.fetchData(catgoryValue);
		startManagingCursor(cursor);
		eDbIncome.close();

		monthName = cursor.getString(cursor.getColumnIndexOrThrow("income_month_name"));
		mYear = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("income_year")));
		mDay = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("income_day")));

		// Commas are stored as "~", so they are turned back into commas for display.
		mDescriptionEditText.setText(cursor.getString(cursor.getColumnIndexOrThrow("income_description")).replace("~", ","));
		mCategorySpinner.setSelection(getCategoryPosition(cursor.getString(cursor.getColumnIndexOrThrow("income_category"))));
		// Cost is shown with two decimals; for example, 1250.5 becomes "1250.50".
		String costText = largeNum(cursor.getDouble(cursor.getColumnIndexOrThrow("income_cost")));
		mPriceEditText.setText(costText);

		// parse date to arrange it in a mm-dd-yyyy pattern
		String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
		// Stored dates are year-month-day, so the parts [YYYY, MM, DD] are rearranged to
		// MM-DD-YYYY, which getDateString expects as input.
		String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];

		mDateDisplay.setText(getDateString(date));

		// A null blob gives a null bitmap. When an image exists, the image view is sized to the
		// bitmap's pixel size and a JPEG copy is written to the temp file for the viewer.
		mImageBitmap = getImageBitmap_From_ByteArray(cursor.getBlob(cursor.getColumnIndexOrThrow("income_image")));
		if (mImageBitmap != null){
			cameraImg.setImageBitmap(mImageBitmap);
			RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
			cameraImg_LP.height = mImageBitmap.getHeight();
			cameraImg_LP.width = mImageBitmap.getWidth();
			cameraImg.setLayoutParams(cameraImg_LP);
			
			try
			{
				mImageBitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		// Maps the stored month name back to the zero-based index the date picker uses; for
		// example, "March" gives 2. A name that matches nothing leaves mMonth at its earlier
		// value.
		if (monthName.equalsIgnoreCase("January"))
			mMonth = 0;
		else if (monthName.equalsIgnoreCase("February"))
			mMonth = 1;
		else if (monthName.equalsIgnoreCase("March"))
			mMonth = 2;
		else if (monthName.equalsIgnoreCase("April"))
			mMonth = 3;
		else if (monthName.equalsIgnoreCase("May"))
			mMonth = 4;
		else if (monthName.equalsIgnoreCase("June"))
			mMonth = 5;
		else if (monthName.equalsIgnoreCase("July"))
			mMonth = 6;
		else if (monthName.equalsIgnoreCase("August"))
			mMonth = 7;
		else if (monthName.equalsIgnoreCase("September"))
			mMonth = 8;
		else if (monthName.equalsIgnoreCase("October"))
			mMonth = 9;
		else if (monthName.equalsIgnoreCase("November"))
			mMonth = 10;
		else if (monthName.equalsIgnoreCase("December"))
			mMonth = 11;

		// The loop does not stop at a match, so if several modes match case-insensitively the last
		// one is selected; if none match, the spinner keeps its default.
		int index = 0;
		for (String paymentMode : paymentModeItems)
		{
			if (paymentMode.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("income_pay_mode"))))
			{
				payModeSpinner.setSelection(index);
			}
			index++;
		}

	}

	/**
	 * 
	 * Set up expense view to show expense information for editing 
	 */
	private void initExpense()
	{
		// Mirror of initIncome for the expense table, using the expense_ column names; it fills
		// the form the same way.
		eDbExpense.open();
		Cursor cursor = eDbExpense.fetchData(catgoryValue);
		startManagingCursor(cursor);
		eDbExpense.close();

		monthName = cursor.getString(cursor.getColumnIndexOrThrow("expense_month_name"));
		mYear = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("expense_year")));
		mDay = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("expense_day")));

		mDescriptionEditText.setText(cursor.getString(cursor.getColumnIndexOrThrow("expense_description")).replace("~", ","));
		mCategorySpinner.setSelection(getCategoryPosition(cursor.getString(cursor.getColumnIndexOrThrow("expense_category"))));
		String costText = largeNum(cursor.getDouble(cursor.getColumnIndexOrThrow("expense_cost")));
		mPriceEditText.setText(costText);

		// parse date to arrange it in a mm-dd-yyyy pattern
		String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("expense_date")).split("-");
		String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];

		mDateDisplay.setText(getDateString(date));

		mImageBitmap = getImageBitmap_From_ByteArray(cursor.getBlob(cursor.getColumnIndexOrThrow("expense_image")));

		if (mImageBitmap != null){
			cameraImg.setImageBitmap(mImageBitmap);
			RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
			cameraImg_LP.height = mImageBitmap.getHeight();
			cameraImg_LP.width = mImageBitmap.getWidth();
			cameraImg.setLayoutParams(cameraImg_LP);
			
			try
			{
				mImageBitmap.compress(CompressFormat.JPEG, 100,new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		if (monthName.equalsIgnoreCase("January"))
			mMonth = 0;
		else if (monthName.equalsIgnoreCase("February"))
			mMonth = 1;
		else if (monthName.equalsIgnoreCase("March"))
			mMonth = 2;
		else if (monthName.equalsIgnoreCase("April"))
			mMonth = 3;
		else if (monthName.equalsIgnoreCase("May"))
			mMonth = 4;
		else if (monthName.equalsIgnoreCase("June"))
			mMonth = 5;
		else if (monthName.equalsIgnoreCase("July"))
			mMonth = 6;
		else if (monthName.equalsIgnoreCase("August"))
			mMonth = 7;
		else if (monthName.equalsIgnoreCase("September"))
			mMonth = 8;
		else if (monthName.equalsIgnoreCase("October"))
			mMonth = 9;
		else if (monthName.equalsIgnoreCase("November"))
			mMonth = 10;
		else if (monthName.equalsIgnoreCase("December"))
			mMonth = 11;

		int index = 0;
		for (String paymentMode : paymentModeItems)
		{
			if (paymentMode.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("expense_pay_mode"))))
			{
				payModeSpinner.setSelection(index);
			}
			index++;
		}
	}

	/*
	 * Retrieves the position of category spinner at which the supplied category contains.
	 */
	private int getCategoryPosition(String category)
	{
		ArrayList<String> categoryList = CategoryHandler.getInstance(this).getCategoryList();
		int pos = 0;
		for (int i = 0; i < categoryList.size(); i++)
		{
			if (category.equalsIgnoreCase(categoryList.get(i)))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * this method handles click action on buttons of the add_transaction layout
	 * @param v
	 */
	public void invokeClickListener(View v)
	{
		// The save button chooses the expense or income table from the shared transaction type, so
		// the slider or button state at the moment of saving decides where the record goes.
		switch (v.getId())
		{
			case R.id.saveButton: if (TransactionType.getInstance().getTransactionType() == 0)
				saveToExpenseDatabase(); 
			else
				saveToIncomeDatabase();
			break;

		case R.id.resetButton: resetAll();
		break;

		case R.id.dateSelector: showDialog(DATE_DIALOG_ID);
		break;

		// The image view opens the JPEG copy at path in an external viewer, but only while an
		// image is attached.
		case R.id.expenseImg: if (mImageBitmap != null){
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.parse("file://"+path), "image/*");
									startActivity(intent);
								}
		break;

		case R.id.cameraButton: dispatchTakePictureIntent();
		break;

		}
	}

	/*
	 * Inserts record in the income database using the Form data.
	 */
	private void saveToIncomeDatabase()
	{
		// Builds the income record from the form and either creates it or updates the record keyed
		// by catgoryValue. It then resets the type to expense, deletes the temp JPEG and closes
		// the screen.
		String dateDisplay = null;
		String price = mPriceEditText.getText().toString();
		String description = mDescriptionEditText.getText().toString().trim().replace(",", "~"); // commas are stored as '~'
		// Rebuilds monthName from the zero-based mMonth; for example, 2 gives "March".
		switch (mMonth)
		{
			case 0:monthName = "January"; 
				break;
			case 1:monthName = "February"; 
				break;
			case 2:monthName = "March"; 
				break;
			case 3:monthName = "April"; 
				break;
			case 4:monthName = "May"; 
				break;
			case 5:monthName = "June"; 
				break;
			case 6:monthName = "July"; 
				break;
			case 7:monthName = "August"; 
				break;
			case 8:monthName = "September"; 
				break;
			case 9:monthName = "October"; 
				break;
			case 10:monthName = "November"; 
				break;
			case 11:monthName = "December"; 
				break;

		}
		// An empty price or a lone "." is rejected with an alert, and the form stays open so the
		// user can correct it.
		if (!price.equalsIgnoreCase("") && !price.equals("."))
		{
			String monthYear = monthName + "-" + Integer.toString(mYear);
			// Thousands separators are removed before parsing; for example, "1,250.5" becomes
			// 1250.5.
			double priceFloat = Double.parseDouble(price.replace(",", ""));
			eDbIncome.open();
			if (isEdit.equalsIgnoreCase("false"))
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					// Parsing and reformatting zero-pads the parts; for example, month index 2 and
					// day 7 become "-03-07" in the stored year-month-day text.
					Date dateval = df.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
					dateDisplay = df.format(dateval);

				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				// From here on mMonth holds the 1-based month that is stored with the record; the
				// activity finishes right after this, so the shift is not seen by the picker.
				mMonth = mMonth + 1;
				eDbIncome.createIncome(
						description,
						largeNum(priceFloat),
						dateDisplay,
						CategoryHandler.getInstance(this).getCategoryName(categoryPos),
						Integer.toString(mDay),
						Integer.toString(mMonth),
						Integer.toString(mYear),
						monthName,monthYear,date_format, payMode,getByteArrayFromImage());
			}
			else
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					Date dateval = df.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
					dateDisplay = df.format(dateval);

				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				mMonth = mMonth + 1;
				// The update path stores the price via Double.toString, giving "1250.5", while the
				// create path stores largeNum's two-decimal "1250.50".
				eDbIncome.updateData(
						Integer.parseInt(catgoryValue),
						mDescriptionEditText.getText().toString().trim().replace(",", "~"),
						dateDisplay,
						Double.toString(priceFloat),
						CategoryHandler.getInstance(this).getCategoryName(categoryPos), 
						Integer.toString(mDay),
						Integer.toString(mMonth),
						Integer.toString(mYear),
						 monthName,monthYear, payMode,getByteArrayFromImage());
				
				// passes RESULT_OK to the calling activity
				setResult(RESULT_OK);
			}
			eDbIncome.close();

			// restore transaction type to EXPENSE
			TransactionType.getInstance().setTransactionType(0);
			delete_SavedImgOn_SDCard();
			finish();
		}
		else
		{
			emptyField = "Please enter Item Price";
			new CustomAlertDialog(this, emptyField).show();
		}
	}

	/*
	 * Inserts record in the expense database using the Form data.
	 */
	private void saveToExpenseDatabase()
	{
		// Same flow as saveToIncomeDatabase, but it writes to the expense table through
		// eDbExpense.
		String dateDisplay = null;
		String price = mPriceEditText.getText().toString();
		String description = mDescriptionEditText.getText().toString().trim().replace(",", "~"); // commas are stored as '~'
		switch (mMonth)
		{
			case 0:monthName = "January"; 
				break;
			case 1:monthName = "February"; 
				break;
			case 2:monthName = "March"; 
				break;
			case 3:monthName = "April"; 
				break;
			case 4:monthName = "May"; 
				break;
			case 5:monthName = "June"; 
				break;
			case 6:monthName = "July"; 
				break;
			case 7:monthName = "August"; 
				break;
			case 8:monthName = "September"; 
				break;
			case 9:monthName = "October"; 
				break;
			case 10:monthName = "November"; 
				break;
			case 11:monthName = "December"; 
				break;

		}
		if (!price.equalsIgnoreCase("") && !price.equals("."))
		{
			String monthYear = monthName + "-" + Integer.toString(mYear);
			double priceFloat = Double.parseDouble(price.replace(",", ""));
			eDbExpense.open();
			if (isEdit.equalsIgnoreCase("false"))
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					Date dateval = df.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
					dateDisplay = df.format(dateval);

				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				mMonth = mMonth + 1;
				eDbExpense.createExpense(
						description,largeNum(priceFloat),
						dateDisplay,
						CategoryHandler.getInstance(this).getCategoryName(categoryPos),
						Integer.toString(mDay),
						Integer.toString(mMonth),
						Integer.toString(mYear),
						monthName,monthYear,
						date_format,
						payMode,
						getByteArrayFromImage());
			}
			else
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					Date dateval = df.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
					dateDisplay = df.format(dateval);

				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				mMonth = mMonth + 1;
				eDbExpense.updateData(
						Integer.parseInt(catgoryValue),
						mDescriptionEditText.getText().toString().trim().replace(",", "~"),
						dateDisplay,
						Double.toString(priceFloat),
						CategoryHandler.getInstance(this).getCategoryName(categoryPos), 
						Integer.toString(mDay),
						Integer.toString(mMonth),
						Integer.toString(mYear),
						 monthName,monthYear,payMode,getByteArrayFromImage());
				
				// passes RESULT_OK to the calling activity
				setResult(RESULT_OK);
			}
			eDbExpense.close();

			// restore transaction type to EXPENSE
			TransactionType.getInstance().setTransactionType(0);
			delete_SavedImgOn_SDCard();
			finish();
		}
		else
		{
			emptyField = "Please enter Item Price";
			new CustomAlertDialog(this, emptyField).show();
		}
	}

	/*
	 * Returns the attached image compressed as PNG bytes, or null if there is no image.
	 */
	private byte[] getByteArrayFromImage(){
		
		byte []mByteArray = null;
		
		// The PNG quality argument is ignored because PNG is lossless; the result is null when no
		// image is attached, and that null is passed on as the record's image.
		if (mImageBitmap != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mImageBitmap.compress(CompressFormat.PNG, 0, bos);
			mByteArray = bos.toByteArray();
		}
		return mByteArray;
	}
	
	/*
	 * This method resets all the input fields and is called when Reset button is pressed. 
	 */
	private void resetAll()
	{	
		// Text fields, image and spinner selections are cleared, but mYear, mMonth and mDay keep
		// their values, so a save after a reset still uses the last chosen date.
		mPriceEditText.setText("");
		mDateDisplay.setText("");
		mDescriptionEditText.setText("");
		mPriceEditText.setHint(R.string.hint_price);
		mDateDisplay.setHint(R.string.hint_date);
		mDescriptionEditText.setHint(R.string.hint_description);
		cameraImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_frame));
		mCategorySpinner.setSelection(0);
		payModeSpinner.setSelection(0);
		categoryPos = 0;
		mImageBitmap = null;
		System.gc();
	 }

	 // creates the date picker dialog
	 @Override
	 protected Dialog onCreateDialog(int id)
	 {
	  switch (id)
	  {
	  case DATE_DIALOG_ID:
	   // The picker opens on the current mYear, mMonth and mDay; managed dialogs are built once
	   // per id, and later showDialog calls reuse this instance.
	   return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	  }
	  return super.onCreateDialog(id);
	 }

	 // updates the date we display in the TextView
	 private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	 {
	  // Stores the picked date (month zero-based) and refreshes the date field.
	  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	  {
		  mYear = year;
		  mMonth = monthOfYear;
		  mDay = dayOfMonth;
		  updateDisplay();
	  }
	 };

	 private void dispatchTakePictureIntent() 
	 {
	        // Without an output location, the camera app returns only a small bitmap in the "data"
	        // extra, which onActivityResult reads.
	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
	 }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		 // A camera result with no data leaves any earlier image in place; a returned bitmap
		 // replaces it, resizes the image view and rewrites the temp JPEG.
		 if (requestCode == CAMERA_REQUEST_CODE && data != null) {
		        Bundle extras = data.getExtras();
		        if (extras != null)
		        {
			        mImageBitmap = (Bitmap) extras.get("data");
		        }
		        
		        if (mImageBitmap != null){
		        	
		        	cameraImg.setImageBitmap(mImageBitmap);
		        	RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
		        	cameraImg_LP.height = mImageBitmap.getHeight();
		        	cameraImg_LP.width = mImageBitmap.getWidth();
		        	cameraImg.setLayoutParams(cameraImg_LP);
		        	
		        	try
		    		{
		    			mImageBitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
		    		}
		    		catch (FileNotFoundException e)
		    		{
		    			e.printStackTrace();
		    		}
		        }	
		        System.gc();
		    }
		 
		 // The confirmation screen answers RESULT_OK to discard the form; any other answer leaves
		 // the form open.
		 if (requestCode == CANCEL_TRANSACTION_REQUEST_CODE) {
			 if(resultCode == RESULT_OK){
				 delete_SavedImgOn_SDCard();
				 finish();
		 	}
		}
	}
	
	 /*
	  * This method moves the sliderRelativeView to the position clicked by the user
	  */
	 private void handleSlider()
	 {	
		 // The track's width is only known after layout, so it is read in a posted runnable; until
		 // that runs, sliderLayoutWidth is 0.
		 sliderLayout.post(new Runnable() {
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();	
			}
		});
		 
		sliderLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int x = (int) event.getX();
				switch(event.getAction()){
				
				case MotionEvent.ACTION_MOVE : 
										if (slider.touched)
										{
											// Keeps the slider inside the track with the finger
											// held at offset part_X. For example, with a width of
											// 400, a slider of 100 and part_X of 30, maxX is 330;
											// x=200 places it at 170–270, x<30 pins it at 0–100,
											// and x>330 pins it at 300–400.
											int maxX = sliderLayoutWidth - (slider.getWidth() - slider.part_X);
											if (x >= slider.part_X && x <= maxX)
											{
												slider.layout(x-slider.part_X, 0, x+slider.getWidth()-slider.part_X, 
												slider.getHeight());
											}
											else if (x < slider.part_X)
											{
												slider.layout(0, 0, slider.getWidth(), slider.getHeight());
											}
											else if (x > maxX)
											{
												slider.layout(sliderLayoutWidth-slider.getWidth(), 0, sliderLayoutWidth 
														-slider.getWidth() + slider.getWidth(), slider.getHeight());
											}
										}
										break;
					
				// On release, the half of the track decides the type: with width 400, x≤200
				// selects income and x>200 selects expense. The touched flag is cleared either
				// way.
				case MotionEvent.ACTION_UP : if (slider.touched){
												 if (x <= sliderLayoutWidth/2) 
												 {
													 makeIncomeTransaction();
												 }
												 else if (x > sliderLayoutWidth/2)
												 {
													 makeExpenseTransaction();
												 }
											 }
											 slider.touched = false;
											 break;
				}
				return true;
			}
		});
	
	}

	/**
	 * Snaps the slider to the right, turns the track red and sets the shared type to expense (0).
	 */
	protected void makeExpenseTransaction()
	{
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slider.setLayoutParams(slider_LP);
		
		sliderLayout.setBackgroundResource(R.drawable.red_slider_bar_new);
		
		TransactionType.getInstance().setTransactionType(0);
	}

	/**
	 * Snaps the slider to the left, turns the track green and sets the shared type to income (1).
	 */
	protected void makeIncomeTransaction()
	{
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slider.setLayoutParams(slider_LP);
		
		sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
		
		TransactionType.getInstance().setTransactionType(1);
	}

	/*
	 * Sets Date Display in text view.
	 */
	private void updateDisplay()
	{
		// Shows month-day-year only when date_format is exactly "MM-dd-yyyy" (ignoring case), and
		// day-month-year otherwise, with mMonth shifted to 1-based and a trailing space; for
		// example, month index 2 and day 7 give "3-7-" or "7-3-" before the year.
		if(date_format.equalsIgnoreCase("MM-dd-yyyy"))
			mDateDisplay.setText(new StringBuilder().append(mMonth + 1).append("-").append(mDay).append("-").append(mYear).append(" "));
		else
			mDateDisplay.setText(new StringBuilder().append(mDay).append("-").append(mMonth + 1).append("-").append(mYear).append(" "));
			
	}

	/**
	 * 
	 * Gets a String value after interpreting a double number to format it to 2 decimal points.
	 * 
	 * @param cost double value
	 * @return
	 * 	String
	 */
	private String largeNum(double cost)
	{

		// Always two decimals, with no grouping separators.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);

	}

	/**
	 * Gets Bitmap of type image from byte array.
	 * @param imageBytes
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] imageBytes)
	{
		if (imageBytes == null) {
			return null;
		} else {
			return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		}
	}

	 /**
     * When activity orientation changes, 'slider' position is set in correct location.
     */
    private void setSliderPos(){

	    // Redraws the slider from the shared type after restoration: 1 puts it left on green, 0
	    // puts it right on red, and any other value leaves it unchanged.
	    int type = TransactionType.getInstance().getTransactionType();
	    if (type == 1){
	    	RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    slider.setLayoutParams(slider_LP);
		    sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
    	}
    	else if (type == 0){
    		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		slider.setLayoutParams(slider_LP);
    		sliderLayout.setBackgroundResource(R.drawable.red_slider_bar_new);
    	}
    }
    
    int currentX = 0;
	int sliderLayoutWidth = 0;
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// stores currently selected transaction type
		int type = TransactionType.getInstance().getTransactionType();
		// Saves the shared type so a recreated activity, for example after rotation, can restore
		// it; onRestoreInstanceState defaults to expense (0) if the key is missing.
		outState.putInt("transactionType", type);
	 }
    
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		//retrives currently selected transaction type to restore form into specific transaction type instance
		int type = savedInstanceState.getInt("transactionType",0);
		TransactionType.getInstance().setTransactionType(type);
		
		setSliderPos();

	 }
	 
	 /*
	  * Override onBackPressed() to ask for user confirmation
	  */
	 @Override
	 public void onBackPressed() {
		// A new transaction with empty price and description and no image closes at once;
		// otherwise the confirmation screen is shown. Editing closes without asking, after
		// deleting the temp JPEG.
		if (isEdit.equalsIgnoreCase("false")) {
			if (mPriceEditText.getText().toString().length() == 0
					&& mDescriptionEditText.getText().toString().length() == 0
					&& mImageBitmap == null) {
				super.onBackPressed();
			} else {
				Intent i  = new Intent(this, ConfirmBox.class);
				i.putExtra("heading", "Cancel transaction");
				i.putExtra("title", "Are you sure ?");
				startActivityForResult(i, CANCEL_TRANSACTION_REQUEST_CODE);
			
			} 
		} else {
			delete_SavedImgOn_SDCard();
			super.onBackPressed();
		}
	 }
	 
	 // deletes saved image on SDcard
	 private void delete_SavedImgOn_SDCard(){
		 
		 File file = new File(path);
		 if (file.exists()){
			 file.delete();
		 }
	 }

	 /**
		 * Rearranges an MM-dd-yyyy date string to match the configured date format.
		 */
		private String getDateString(String dateText)
		{
			// Expects MM-dd-yyyy input with exactly three parts; for a non-month-first format it
			// swaps the first two, so "03-07-YYYY" becomes "07-03-YYYY".
			String[] date = dateText.split("-");
			String monthString = date[0];
			String dateString = date[1];
			String yearString = date[2];
			return date_format.equalsIgnoreCase("MM-dd-yyyy") ? dateText : dateString + "-" + monthString + "-" + yearString;
		}

		
		public void handleClick(View v){
			
			// The two type buttons set the type directly, the same as releasing the slider on the
			// matching half.
			switch(v.getId()){
				case R.id.incomeButton : makeIncomeTransaction();
									     break;
				case R.id.expenseButton: makeExpenseTransaction();
										 break;	
			}
		}
		
	    @Override
		public void startManagingCursor(Cursor c) {
	    	// Cursors are handed to the activity for management only below API 11; on newer
	    	// versions this override does nothing with them.
	    	if(Build.VERSION.SDK_INT < 11){
	    		super.startManagingCursor(c);
	    	}	
		}
	    
	    /*
		 * Custom Spinner Adapter inflates category_spinner_row.xml layout and set the 
		 * layout view when Category Spinner is clicked to reveal category items in a drop down list.
		 */
		public class MySpinnerAdapter extends ArrayAdapter<String> {
			
			private int resourceId;
			private Context mContext;
			private ArrayList<String> categoryList;
			/**
			 * Icons by position for the first 13 categories; getCustomView falls back to a
			 * standard icon for any later position.
			 */
			private int[] iconId = { R.drawable.entertainment, R.drawable.medical,
					R.drawable.food, R.drawable.travel, R.drawable.grocery,
					R.drawable.books, R.drawable.gifts, R.drawable.personal_care,
					R.drawable.clothing, R.drawable.electronics, R.drawable.pay_bills,
					R.drawable.auto, R.drawable.miscellaneous};

		    public MySpinnerAdapter(final Context context, final int textViewResourceId, 
		    		final ArrayList<String> categoryList) {
			    super(context, textViewResourceId, categoryList);
			    this.mContext = context;
			    this.resourceId = textViewResourceId;
			    this.categoryList = categoryList;
		    }
		    
		    @Override
			public View getDropDownView(int position, View cnvtView, ViewGroup prnt) 
		    {
		    	return getCustomView(position, cnvtView, prnt);
		    }
	  
		    public View getView(int position, View cnvtView, ViewGroup prnt)
		    {
		    	// A new black TextView is passed as the recycled view, so ArrayAdapter writes the
		    	// category text into it, and the closed spinner shows plain text instead of the
		    	// icon row.
		    	TextView tv = new TextView(AddEditTransaction.this);
		        tv.setTextColor(Color.BLACK);
		        return super.getDropDownView(position, tv, prnt);
		    }
	  
		    public View getCustomView(int position, View convertView, ViewGroup parent)
		    {
	
		    	View mySpinner = convertView;
		        // The row layout is inflated only when there is no view to recycle; the icon and
		        // name are set on every call, so a reused row never keeps the old values.
		        if (convertView == null) {
		        	LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	mySpinner = li.inflate(resourceId, null);
		        } 

		        ImageView icon = (ImageView)mySpinner.findViewById(R.id.icon);
		        TextView categoryName = (TextView)mySpinner.findViewById(R.id.textView1);    
		        if (position < iconId.length) {
		        	icon.setBackgroundResource(iconId[position]);
		        } else {
		        	icon.setBackgroundResource(R.drawable.standard_icon_new);
		        }   
		        categoryName.setText(categoryList.get(position));
	    		return mySpinner;
		    }
	    }
}

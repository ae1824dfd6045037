/*
 * Collects one quick transaction (price, description, date, category, payment mode and an optional
 * camera photo) and stores it as a pending entry or, when a pending entry is being edited, as an
 * expense or income. onCreate reads the launch extras, builds the slider and calls init. init
 * fills the spinners, reads the date format from settings row 1, then either shows today's date or
 * loads the pending row through initPending. The TransactionType singleton holds 0 for expense and
 * 1 for income, and the slider, the buttons and the save routing all read or write it. The photo
 * is held in mImageBitmap and copied to a temporary JPEG for viewing, and that file is deleted
 * after a save or on back.
 */
package in.velsario.ExpenseManager.pending;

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
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import in.velsario.ExpenseManager.AddEditTransaction;
import in.velsario.ExpenseManager.CustomAlertDialog;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.Slider;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.ExpenseManager.db.PendingDbAdapter;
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
 * Launch extras must include "isEdit", because init calls equalsIgnoreCase on it without a null
 * check. When isEdit is not "false", "Category" must hold the numeric key of a pending row and
 * "TRANSACTION TYPE" must be present.
 */
public class AddEditWidgetTransaction extends Activity
{   
	private PendingDbAdapter eDbPending; 
    private ExpenseDb eDbExpense; 
    private IncomeDb eDbIncome;
    /**
     * catgoryValue holds the pending row key, not a category name. initPending passes it to
     * fetchData and deleteData parses it with Long.valueOf. payMode stays null until the payment
     * spinner reports a selection.
     */
    private String catgoryValue,emptyField,payMode,transactionType,monthName;
    /**
     * Index into CategoryHandler's category list, kept in step with the category spinner and
     * turned back into a name when saving.
     */
    private int categoryPos = 0;
    private EditText mDateDisplay,mDescriptionEditText,mPriceEditText;
    private Spinner mCategorySpinner,payModeSpinner;
    /**
     * isEdit "false" means a new pending entry and any other value means editing one. date_format
     * is read in init and must be non-null before updateDisplay or getDateString run, since both
     * compare it against "MM-dd-yyyy".
     */
    private  String  isEdit,date_format = null;
    
   /**
    * These fixed modes go first in paymentModeItems and user-added modes follow, so a spinner
    * position equals the list index.
    */
   private final String items[] = {"Cash", "Check", "Debit Card", "Credit Card"};
   private ArrayList<String> paymentModeItems = new ArrayList<String>();

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int CAMERA_REQUEST_CODE = 13;   
    /**
     * Id passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 76; 
    /**
     * mMonth is zero-based, as Calendar and DatePicker give it. The save methods increment it just
     * before writing.
     */
    private  int mYear; 
    private int mMonth; 
    private int mDay;
    private ImageView cameraImg;
    private  Slider slider = null;
    /**
     * A null value means there is no photo; the image click, the pending validation and
     * getByteArrayFromImage all test for it.
     */
    private  Bitmap mImageBitmap = null;
    private  RelativeLayout sliderLayout = null, formLayout=null;
    /**
     * Same file the JPEG writes target through showBitmapFile + "/TEMP.jpeg". It is opened for
     * viewing and deleted after saving or on back.
     */
    private  String path = "/sdcard/.DAILYEXPENSE/TEMP.jpeg";
    private File  showBitmapFile;
    
   	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_transaction);
 		
		// The "VALUE" extra picks a shortcut: "CAMERA" opens the camera at once, and "DETAIL"
		// forwards to the full AddEditTransaction screen.
		Intent intent=getIntent();
		String value = null;
		if(intent!=null)
		{
			value = intent.getStringExtra("VALUE");
		}
		
		if(value!=null)
		{
			if(value.equalsIgnoreCase("CAMERA"))
			{
				dispatchTakePictureIntent();	
			}
			else if(value.equalsIgnoreCase("DETAIL"))
			{
				// Forwards as a new expense. finish() does not return from onCreate, so the code
				// below still runs.
				Intent categoryIntent = new Intent(AddEditWidgetTransaction.this,AddEditTransaction.class);
				categoryIntent.putExtra("isEdit","false");
 				categoryIntent.putExtra("TRANSACTION TYPE","EXPENSE");
 				startActivity(categoryIntent);
				finish();
			}			
		}

		// The JPEG writes need this directory to exist before they open a FileOutputStream. mkdir
		// creates only this last level.
		showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		if(!showBitmapFile.isDirectory())
		{
			showBitmapFile.mkdir();
		}
    	eDbExpense = new ExpenseDb(this);
    	eDbIncome = new IncomeDb(this);
    	eDbPending = new PendingDbAdapter(this);
    	
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle.
		isEdit =getIntent().getExtras().getString("isEdit");
		catgoryValue=getIntent().getExtras().getString("Category");
		transactionType =getIntent().getExtras().getString("TRANSACTION TYPE");

        formLayout = ( RelativeLayout)findViewById(R.id.form);
        cameraImg = (ImageView)findViewById(R.id.expenseImg);
    	sliderLayout = ( RelativeLayout)findViewById(R.id.sliderLayout);
        // The slider starts aligned right, the expense side, which matches the default transaction
        // type of 0.
        slider = new Slider(this);
 		slider.setBackgroundResource(R.drawable.transparent_slider);
 		LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
  	    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
 	    sliderLayout.addView(slider,slider_LP);
 	   
 	   // handleSlider runs before init so that init's income branch can move the slider left after
 	   // it has been added.
 	   handleSlider();
 	   init();
 	   setFormLayoutTouchListener();
	}
    
    private void setFormLayoutTouchListener()
    {
    	// Touching the form background hides the soft keyboard. Returning true consumes the touch.
    	formLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				 InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(mPriceEditText.getWindowToken(), 0);
				    return true;
			}
    		
    	});
    }
    
    /**
     * Order matters here: the payment list must exist before initPending matches the stored pay
     * mode, and date_format must be read before updateDisplay or initPending's getDateString use
     * it.
     */
    private void init()
	{
    	mDateDisplay =(EditText) findViewById(R.id.dateEditText); 
    	mCategorySpinner = (Spinner)findViewById(R.id.Spinner01);
    	payModeSpinner = (Spinner) findViewById(R.id.Spinner02);
    	mDescriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
    	mPriceEditText = (EditText) findViewById(R.id.priceEditText);
    	
    	// With focus disabled, a tap opens the date dialog through the touch listener below
    	// instead of raising the keyboard.
    	mDateDisplay.setFocusable(false);
    	
    	managePaymentModes();
        payModeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
    		{
    			payMode = parent.getItemAtPosition(pos).toString();
     		}
     		
     		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	}); 
    	
    	
    	// The category list comes from CategoryHandler, and the same list is searched by
    	// getCategoryPosition and indexed when saving.
    	MySpinnerAdapter adapter= new MySpinnerAdapter(this, R.layout.category_spinner_row, CategoryHandler.getInstance(AddEditWidgetTransaction.this).getCategoryList());
    	mCategorySpinner.setAdapter(adapter);
        mCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
    			categoryPos = pos;
    		}
    		
     		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});
        eDbExpense.open();
        // Settings live in row 1. If that row is missing, date_format stays null.
        Cursor cur = eDbExpense.fetchSettingsData(1L);
      	if(cur.moveToFirst())
        {
      		date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
         }
        cur.close();
        eDbExpense.close();
        
        
		// New entry: today's date and expense type. Editing: the pending row fills the form, and
		// any stored type other than "EXPENSE" is treated as income, with the slider moved left on
		// a green bar.
		if(isEdit.equalsIgnoreCase("false"))
		{
			final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	 	    // display the current date
	        updateDisplay();
	        TransactionType.getInstance().setTransactionType(0);
		}
		else
		{
			if(transactionType.equalsIgnoreCase("EXPENSE"))
			{
				initPending();
				TransactionType.getInstance().setTransactionType(0);
			}
			else 
			{
				LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  	    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  	    slider.setLayoutParams(slider_LP);
 		  	    sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
				initPending();
				TransactionType.getInstance().setTransactionType(1);
			}
		}
        mDateDisplay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Setting the input type to none keeps the keyboard away. Returning false lets
				// normal touch handling continue.
				mDateDisplay.setInputType(InputType.TYPE_NULL);
		        showDialog(DATE_DIALOG_ID);
		        return false;
			}
		});
    }  
    
    
    private void managePaymentModes()
    {
		// The four fixed modes go in first, then every saved PaymentMode in the order the database
		// returns them.
		for(int i=0;i<items.length;i++)
		{
			paymentModeItems.add(items[i]);
		}
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();
		for(PaymentMode paymentMode : list)
		{
			paymentModeItems.add(paymentMode.getpaymentMode());
		}
		
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentModeItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payModeSpinner.setAdapter(adapter);
    }
    
    public void invokeClickListener(View v) 
    {
       // Save routing: a new entry always goes to the pending table. An edited entry goes to
       // expense when TransactionType is 0 and to income otherwise.
       switch (v.getId()) 
       {
          case R.id.saveButton:
        	  
        	  if(isEdit.equalsIgnoreCase("false"))
        	  {
        		  saveToPendingDatabase();
        	  }
        	  else if(TransactionType.getInstance().getTransactionType()==0)
        	  {
        		  saveToExpenseDatabase();
        	  }
        	  else
        	  {
            	  saveToIncomeDatabase();
        	  }
             break;
          case R.id.resetButton:
             resetAll();
             break;
          case R.id.dateSelector:
             showDialog(DATE_DIALOG_ID);
             break;
 
          case R.id.expenseImg:
        	   // Opens the temporary JPEG in an external viewer, and only when a photo is loaded,
        	   // since that file is written at the same moment the bitmap is set.
        	   if(mImageBitmap!=null)
        	   {
  	      			Intent intent = new Intent();
	                intent.setAction(android.content.Intent.ACTION_VIEW);
	                intent.setDataAndType(Uri.parse("file://" + path), "image/*");
	                startActivity(intent);
        	   }
              break;
              
          case R.id.cameraButton:
        	   dispatchTakePictureIntent();
               break;
               
          default:
             break;
       }
    }
    
    /**
     * Loads one pending row, keyed by catgoryValue, into the form. Descriptions are saved with
     * commas replaced by "~", so the replace reverses that. The cost is shown with two decimals
     * and the stored MM-dd-yyyy date passes through getDateString. The image blob is decoded,
     * shown and copied to the temporary JPEG.
     */
    private void initPending()
    {
    	eDbPending.open();
        Cursor cursor = eDbPending.fetchData(catgoryValue);
        monthName=cursor.getString(cursor.getColumnIndexOrThrow("pending_month_name"));
        mYear=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("pending_year")));
		mDay=Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("pending_day")));
		mDescriptionEditText.setText(cursor.getString(cursor.getColumnIndexOrThrow("pending_description")).replace("~", ","));
		mCategorySpinner.setSelection(getCategoryPosition(cursor.getString(cursor.getColumnIndexOrThrow("pending_category"))));
		// largeNum gives two decimals; for example, a stored 12.5 appears as "12.50".
		String costText = largeNum(cursor.getDouble(cursor.getColumnIndexOrThrow("pending_cost")));
		mPriceEditText.setText(costText);
		mDateDisplay.setText( getDateString( cursor.getString(cursor.getColumnIndexOrThrow("pending_date")) ) );
		
		mImageBitmap = getImageBitmap_From_ByteArray( cursor.getBlob( cursor.getColumnIndexOrThrow("pending_image") ) ) ;
		if(mImageBitmap!=null)
        {
			cameraImg.setImageBitmap(mImageBitmap); 
        	
        	// Set image view height, width according to bitmap height, bitmap width.
        	RelativeLayout.LayoutParams cameraImg_LP = (LayoutParams) cameraImg.getLayoutParams();
        	// The image view is sized to the bitmap's own pixel size.
        	cameraImg_LP.height = mImageBitmap.getHeight();
        	cameraImg_LP.width = mImageBitmap.getWidth();
        	cameraImg.setLayoutParams(cameraImg_LP);
        	
        	 try 
      	   	 {
      		     mImageBitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
			 } catch (FileNotFoundException e) 
      	   	 {
				e.printStackTrace();
			 }	
        }
		
		// Converts the stored month name back to a zero-based index; for example, "March" gives 2.
		// A name that matches none of these leaves mMonth unchanged.
		if(monthName.equalsIgnoreCase("January")) 		  { mMonth=0; } 
		else if(monthName.equalsIgnoreCase("February"))   { mMonth=1; } 
		else if(monthName.equalsIgnoreCase("March"))      { mMonth=2; } 
		else if(monthName.equalsIgnoreCase("April"))      { mMonth=3; } 
		else if(monthName.equalsIgnoreCase("May"))        { mMonth=4; } 
		else if(monthName.equalsIgnoreCase("June"))       { mMonth=5; } 
		else if(monthName.equalsIgnoreCase("July"))       { mMonth=6; } 
		else if(monthName.equalsIgnoreCase("August"))     { mMonth=7; } 
		else if(monthName.equalsIgnoreCase("September"))  { mMonth=8; } 
		else if(monthName.equalsIgnoreCase("October"))    { mMonth=9; } 
		else if(monthName.equalsIgnoreCase("November"))   { mMonth=10;} 
		else if(monthName.equalsIgnoreCase("December"))   { mMonth=11;} 

		// The loop has no break, so if several entries match the stored mode case-insensitively,
		// the last one is selected. With no match, the spinner keeps its default.
		int j=0;
		for(String item : paymentModeItems)
		{
			if(item.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("pending_pay_mode"))) )
			{
				payModeSpinner.setSelection(j);;
			}
			j++;
		}
		cursor.close();
		eDbPending.close();		
    }
    
  /**
   * Case-insensitive linear search that returns the first matching index, or 0 when nothing
   * matches. category must be non-null.
   */
  private int getCategoryPosition(String category)
  {
	  int ret=0;
	  ArrayList<String> categoryList = CategoryHandler.getInstance(AddEditWidgetTransaction.this).getCategoryList();
	  for(int i=0;i<categoryList.size();i++)
	  {
		  if(category.equalsIgnoreCase(categoryList.get(i)))
		  {
			  ret = i;
			  break;
		  }
	  }
	  return ret;
  }	
   
    /**
     * Saves a new entry to the pending table. The month name comes from the zero-based mMonth.
     * Price "." alone is rejected, and so is a form with no price, no description and no photo. An
     * empty price with some other content is stored as 0.
     */
    private void saveToPendingDatabase()
    {
        String  dateDisplay  =  null;
        String price =  mPriceEditText.getText().toString();
        String description = mDescriptionEditText.getText().toString().trim().replace(",", "~");

        switch (mMonth) {
			case 0:	 monthName = "January";  	break;
            case 1:	 monthName = "February";    break;
            case 2:	 monthName = "March";   	break;
            case 3:	 monthName = "April";   	break;
            case 4:	 monthName = "May";     	break;
            case 5:	 monthName = "June";    	break;
            case 6:	 monthName = "July";    	break;
            case 7:	 monthName = "August";  	break;
            case 8:	 monthName = "September"; 	break;
            case 9:	 monthName = "October"; 	break;
            case 10: monthName = "November";    break;
            case 11: monthName = "December";    break;
            default: break;
		}
        
        if( price.equals(".") ) 
        {
			emptyField = "Enter price" ;
			new CustomAlertDialog(this, emptyField).show();
        }
		else if( price.equalsIgnoreCase("") && description.equalsIgnoreCase("") && mImageBitmap==null)
		{
			emptyField = "Enter at least one value";
			new CustomAlertDialog(this, emptyField).show();
		}
        else
        {
        	// Builds the month key such as "March-" followed by the year.
        	String monthYear = new StringBuilder(String.valueOf(monthName)).append("-").append(Integer.toString(mYear)).toString();
			if(price.trim().length() == 0) { price = "0" ; }
			double priceFloat = Double.parseDouble(price);

			eDbPending.open();
   		    DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
   		    // A field emptied by reset shows the held date again, as the expense and income saves use it.
   		    if (mDateDisplay.getText().toString().trim().length() == 0) updateDisplay();
   		    try {
				// getDateString swaps day and month when the display format is day-first, so this
				// parser always reads month first. For example, display "5-3-…" becomes "3-5-…",
				// which formats as "03-05-…".
				Date dateval = df.parse(getDateString(mDateDisplay.getText().toString()));
				dateDisplay = df.format(dateval);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			// The stored month is one-based; for example, March goes from mMonth 2 to "3".
			mMonth++;
			// The first argument is the current transaction type, 0 or 1. The price is stored as a
			// two-decimal string, and the image as PNG bytes or null.
			eDbPending.createPending(TransactionType.getInstance().getTransactionType(), 
					 				 description, largeNum(priceFloat), dateDisplay, CategoryHandler.getInstance(AddEditWidgetTransaction.this).getCategoryName(categoryPos),
									 Integer.toString(mDay),Integer.toString(mMonth), Integer.toString(mYear), 
									 monthName, monthYear , date_format,payMode,
									 getByteArrayFromImage() );
			eDbPending.close();
			finish();
			delete_SavedImgOn_SDCard();
        }
		
	}
    /**
     * Edit path for income. The month name comes from the zero-based mMonth, a price is required,
     * and the price is rounded to cents. The date is built from the held fields rather than the
     * text field. After inserting, the pending row is deleted and the type is reset to expense.
     */
    private void saveToIncomeDatabase()
    {
    	String   dateDisplay   = null;
        String price =  mPriceEditText.getText().toString();
        String description = mDescriptionEditText.getText().toString().trim().replace(",", "~");
   
        switch (mMonth) 
        {
			case 0:	 monthName = "January";  	break;
            case 1:	 monthName = "February";    break;
            case 2:	 monthName = "March";   	break;
            case 3:	 monthName = "April";   	break;
            case 4:	 monthName = "May";     	break;
            case 5:	 monthName = "June";    	break;
            case 6:	 monthName = "July";    	break;
            case 7:	 monthName = "August";  	break;
            case 8:	 monthName = "September"; 	break;
            case 9:	 monthName = "October"; 	break;
            case 10: monthName = "November";    break;
            case 11: monthName = "December";    break;
            default: break;
		}
        
        if( price.equals("") || price.equals(".") ) 
        {
			emptyField = "Item Price";
			new CustomAlertDialog(AddEditWidgetTransaction.this, emptyField).show();
        }
        else
        {
        	
        	String monthYear = new StringBuilder(String.valueOf(monthName)).append("-").append(Integer.toString(mYear)).toString();
	 
			double priceFloat = Double.parseDouble(price);
			// Rounds to two decimals; for example, 12.345 × 100 = 1234.5, which rounds to 1235,
			// giving 12.35.
			priceFloat = (double)Math.round(priceFloat*100)/100;
 			
			eDbIncome.open(); 
   		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
   		    try {
				// Builds an unpadded "year-month-day" from the fields with the month made
				// one-based; formatting pads it, so month 3 day 5 becomes "-03-05".
				Date dateval = df.parse(mYear + "-"+(mMonth+1)+"-"+mDay);
				dateDisplay=df.format(dateval);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			mMonth++;
			eDbIncome.createIncome(description, Double.toString(priceFloat), 
							       dateDisplay, CategoryHandler.getInstance(AddEditWidgetTransaction.this).getCategoryName(categoryPos),
							       Integer.toString(mDay),Integer.toString(mMonth), Integer.toString(mYear), 
							       monthName, monthYear,date_format,payMode,
							       getByteArrayFromImage());
			eDbIncome.close();
			// deleteData removes the pending row, sets RESULT_OK and finishes.
			deleteData();
	    	finish();
			TransactionType.getInstance().setTransactionType(0);
			delete_SavedImgOn_SDCard();
        }
	}

    /**
     * Edit path for expenses: same steps as saveToIncomeDatabase, but the row is written through
     * ExpenseDb.
     */
    private void saveToExpenseDatabase()
    {
    	String  dateDisplay  =  null;
        String price =  mPriceEditText.getText().toString();
        String description = mDescriptionEditText.getText().toString().trim().replace(",", "~");
   
        switch (mMonth) 
        {
			case 0:	 monthName = "January";  	break;
            case 1:	 monthName = "February";    break;
            case 2:	 monthName = "March";   	break;
            case 3:	 monthName = "April";   	break;
            case 4:	 monthName = "May";     	break;
            case 5:	 monthName = "June";    	break;
            case 6:	 monthName = "July";    	break;
            case 7:	 monthName = "August";  	break;
            case 8:	 monthName = "September"; 	break;
            case 9:	 monthName = "October"; 	break;
            case 10: monthName = "November";    break;
            case 11: monthName = "December";    break;
            default: break;
		}
        
        if( price.equalsIgnoreCase("") || price.equals(".") ) 
        {
			emptyField = "Item Price";
			new CustomAlertDialog(this, emptyField).show();
        }
        else
        {
        	String monthYear = new StringBuilder(String.valueOf(monthName)).append("-").append(Integer.toString(mYear)).toString();

			double priceFloat = Double.parseDouble(price);
			// Same cent rounding as income; for example, 9.999 becomes 10.0.
			priceFloat = (double)Math.round(priceFloat*100)/100;
 			
			eDbExpense.open();
   		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
   		    try {
				// The month is made one-based here for parsing, and the field itself is
				// incremented after the parse.
				Date dateval = df.parse(mYear + "-"+(mMonth+1)+"-"+mDay);
				dateDisplay=df.format(dateval);
			} catch (ParseException e) {
				e.printStackTrace();
			}	
			mMonth++;
			eDbExpense.createExpense(description, Double.toString(priceFloat), 
					 		  		 dateDisplay, CategoryHandler.getInstance(AddEditWidgetTransaction.this).getCategoryName(categoryPos),
					 		  		 Integer.toString(mDay),Integer.toString(mMonth), Integer.toString(mYear), 
									 monthName,monthYear,date_format,payMode,
									 getByteArrayFromImage());
			eDbExpense.close();
			// The pending row is removed only after the expense row has been written.
			deleteData();
			finish();
			TransactionType.getInstance().setTransactionType(0);
			delete_SavedImgOn_SDCard();
        }
	}
    
    /**
     * Returns PNG bytes of the current photo, or null when there is none, so the database receives
     * null for an entry without an image.
     */
    private byte[] getByteArrayFromImage()
    {
    	byte[] byteArray = null;
    	if(mImageBitmap!=null)
    	{
	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        mImageBitmap.compress(CompressFormat.PNG, 0 /*ignored for PNG*/ , bos);
	        byteArray = bos.toByteArray();
    	}
        return byteArray;
    }
    
    /**
     * Clears the inputs, restores the placeholder image and resets both spinners. mYear, mMonth
     * and mDay keep their values. The temporary JPEG is left on disk.
     */
    private void resetAll() 
    {
        mPriceEditText.setText("");
        mDateDisplay.setText("");
        mDescriptionEditText.setText("");
        
        //Set default prompt
        mPriceEditText.setHint(R.string.hint_price);
        mDateDisplay.setHint(R.string.hint_date);
        mDescriptionEditText.setHint(R.string.hint_description);
        /* Reset the image view with default image*/
        cameraImg.setImageBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.image_frame ));

        mCategorySpinner.setSelection(0);   //Set the initial position of the spinner.
        payModeSpinner.setSelection(0); //Set the initial position of the spinner.
        categoryPos = 0;
        mImageBitmap = null;
        System.gc();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
        {
            case DATE_DIALOG_ID:
                // The picker opens on the held date fields, whose month is zero-based, as
                // DatePickerDialog expects.
                return new DatePickerDialog(this,
                            mDateSetListener,
                            mYear, mMonth, mDay);
        }
        
        return super.onCreateDialog(id);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
        {
            @Override
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) 
            {
                // Stores the picked date with its zero-based month and refreshes the text field.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };

    private void dispatchTakePictureIntent() 
    {
        // No output URI is given, so the camera returns only a small bitmap in the "data" extra,
        // which onActivityResult reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
    }

    
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) 
   {
	   // A camera reply with data loads the "data" bitmap. A cancel without data closes this
	   // activity, including when the camera was opened from the camera button.
	   if(requestCode==CAMERA_REQUEST_CODE && data!=null)
	   {
           // Get extra data included in the Intent
           Bundle extras = data.getExtras();
           if(extras!=null)
           {
        	   mImageBitmap= (Bitmap) extras.get("data");
           }
           
           if(mImageBitmap!=null)
           {
        	   cameraImg.setImageBitmap(mImageBitmap); 
            	
            	// Set image view height, width according to bitmap height, bitmap width.
            	RelativeLayout.LayoutParams cameraImg_LP = (LayoutParams) cameraImg.getLayoutParams();
            	// The image view takes the bitmap's pixel size, and a JPEG copy at quality 100 is
            	// written for the external viewer.
            	cameraImg_LP.height = mImageBitmap.getHeight();
            	cameraImg_LP.width = mImageBitmap.getWidth();
            	cameraImg.setLayoutParams(cameraImg_LP);
            	
            	 try 
          	   	 {
          		     mImageBitmap.compress(CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
				 } catch (FileNotFoundException e) 
          	   	 {
					e.printStackTrace();
				 }
           }
           System.gc();
       }
       else if(requestCode==CAMERA_REQUEST_CODE && resultCode==RESULT_CANCELED)
       {
    	   finish();
       }
   }
    
    
    /**
     * sliderLayoutWidth is 0 until the posted runnable measures the layout after its first pass.
     */
    int currentX = 0 , sliderLayoutWidth = 0;
    @SuppressWarnings("deprecation")
	private void handleSlider()
    {
    	sliderLayout.post(new Runnable() 
    	{ 
            @Override
            public void run() 
            { 
            	sliderLayoutWidth = sliderLayout.getWidth();
            } 
        });
    	
    	sliderLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				int x = (int) event.getX();
		    	switch(event.getAction())
		    	{
		    		case MotionEvent.ACTION_UP:
		    			
		    			if(slider.touched)
		    			{
		    				// With a 300-wide bar, a release at x ≤ 150 chooses income and one
		    				// beyond it chooses expense.
		    				if( x <= sliderLayoutWidth/2)
		    				{
		    					makeIncomeTransaction();
		    				}
		    				else if( x > sliderLayoutWidth/2)
		    				{
		    					makeExpenseTransaction();
		    				}
		    			 }
		    			// The Slider's touched flag is cleared on every release, so the next drag
		    			// must set it again.
		    			slider.touched = false;
		    			break;
		    			
		    		case MotionEvent.ACTION_MOVE:
	
		    			if(slider.touched)
		    			{
		    				// Example: bar width 300, slider width 100, part_X 20 gives maxX 220.
		    				// A touch at x 150 places the left edge at 130, x 10 clamps it to 0,
		    				// and x 250 clamps it to 200.
		    				int maxX =  sliderLayoutWidth - (slider.getWidth() - slider.part_X);

		    				if(x >= slider.part_X && x <= maxX )
		    				{
		    					x =  x - slider.part_X;
		    					slider.layout(x, 0, x + slider.getWidth(), slider.getHeight());
		    				}
		    				else if (x < slider.part_X )
		    				{
		    					x = 0 ;
		    					slider.layout(x, 0, x + slider.getWidth(), slider.getHeight());
		    				}
		    				else if (x > maxX )
		    				{
		    					x = sliderLayoutWidth - slider.getWidth() ;
		    					slider.layout(x, 0, x + slider.getWidth(), slider.getHeight());
		    				}
		    				
		    			}
		        		break;
		        	default:
		        		break;
		    	}
				return true;
			}
		});
    }
    
    protected  void makeExpenseTransaction()
    {
    	// Setting new layout params triggers a relayout that replaces the position set by the
    	// manual layout() calls during the drag, snapping the slider right.
    	LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
 	    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
 	    slider.setLayoutParams(slider_LP);
	    sliderLayout.setBackgroundResource(R.drawable.red_slider_bar_new);
	    TransactionType.getInstance().setTransactionType(0);
    }
    
    protected void makeIncomeTransaction()
    {
    	// Snaps the slider left on the green bar and marks the transaction as income (1).
    	LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
 	    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    slider.setLayoutParams(slider_LP);
	    sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
    	TransactionType.getInstance().setTransactionType(1);

    }
    
    /**
     * Updates the date information in the field
     */
    private void updateDisplay() 
    {
    	
    	// Writes the held date unpadded with a trailing space. With "MM-dd-yyyy", month 3 day 5
    	// shows as "3-5-…"; with any other format it shows "5-3-…". getDateString splits this text
    	// on "-".
    	if(date_format.equalsIgnoreCase("MM-dd-yyyy"))
    	{
        mDateDisplay.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mMonth + 1).append("-")
                        .append(mDay).append("-")
                        .append(mYear).append(" "));
    	}
    	else
    	{
    		mDateDisplay.setText(
                    new StringBuilder()
                            .append(mDay).append("-")
                            // Month is 0 based so add 1
                            .append(mMonth + 1).append("-")
                            .append(mYear).append(" "));	
    	}
    }
    private String largeNum (double cost)
	{
		// Always two decimals with no grouping; for example, 7 gives "7.00". DecimalFormat rounds
		// half-even by default.
		DecimalFormat df = new DecimalFormat("0.00");
		String monyTemp = df.format(cost);
		return monyTemp;
	}

	private Bitmap getImageBitmap_From_ByteArray(byte[] imageBytes)
	{
		Bitmap  imageBitmap = null;
		// Returns null for no bytes. decodeByteArray also returns null when the bytes are not a
		// decodable image.
		if(imageBytes==null) return null;
		
		imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		return imageBitmap;
	}   
	
	/**
	 * Re-applies the slider side and bar colour for type 1 or 0. Any other value leaves the slider
	 * unchanged.
	 */
	private void setSliderPos()
	{
		int transactionType = TransactionType.getInstance().getTransactionType();
		if(transactionType == 1)
		{
			LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	  	    slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	  	    slider.setLayoutParams(slider_LP);
	 		sliderLayout.setBackgroundResource(R.drawable.green_slider_bar_new);
		}
		else if(transactionType==0)
		{
	    	LayoutParams slider_LP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			slider.setLayoutParams(slider_LP);
			sliderLayout.setBackgroundResource(R.drawable.red_slider_bar_new);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The transaction type is saved so a recreated activity, for example after rotation,
		// restores the slider side.
		int transactionType = TransactionType.getInstance().getTransactionType();
		outState.putInt("transactionType", transactionType);
	} 
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Defaults to expense (0) when the key is absent, then moves the slider to match.
		int transactionType = savedInstanceState.getInt("transactionType", 0);
		TransactionType.getInstance().setTransactionType(transactionType);
		setSliderPos();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back removes the temporary JPEG so a later entry cannot show a stale photo.
		delete_SavedImgOn_SDCard();
	}
	
	private void delete_SavedImgOn_SDCard()
    {
       File file = new File(path);
       if(file.exists()) file.delete();
    }
	
	/**
	 * Expects three "-"-separated parts, or indexing fails. For a day-first display format it
	 * swaps the first two parts. The swap works in both directions: stored month-first text
	 * becomes day-first for display, and day-first display text becomes month-first for parsing.
	 */
	private String getDateString( String dateStr)
	{
		String[] array=dateStr.split("-");
		String month=array[0];
		String date=array[1];
		String year=array[2];
		if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
			dateStr = date+"-"+month+"-"+year;
		return dateStr;
	}
	
	public void handleClick(View v)
	{
		// Button alternative to dragging the slider: each button sets the type and slider side
		// directly.
		switch(v.getId())
		{
			case R.id.incomeButton:
				makeIncomeTransaction();
				break;
			case R.id.expenseButton:
				makeExpenseTransaction();
				break;
		} 
	}

   /**
    * Deletes the pending row whose key is catgoryValue; a non-numeric value makes Long.valueOf
    * throw. It then reports RESULT_OK to the caller and closes.
    */
   public void deleteData()
   {
	  eDbPending.open();
	  eDbPending.deleteData( Long.valueOf(catgoryValue));
	  eDbPending.close();
	  setResult(RESULT_OK);
	  finish();
   }
   
   /**
    * Category adapter that shows an icon beside each name in the drop-down. The 13 icons map by
    * position, and later categories fall back to a standard icon.
    */
   public class MySpinnerAdapter extends ArrayAdapter<String> {

		private int[] iconId={R.drawable.entertainment, R.drawable.medical, R.drawable.food, R.drawable.travel, R.drawable.grocery,R.drawable.books,R.drawable.gifts,R.drawable.personal_care,R.drawable.clothing,R.drawable.electronics,R.drawable.pay_bills,R.drawable.auto,R.drawable.miscellaneous};
		private ArrayList<String> categoryList;
		public MySpinnerAdapter(Context context, int textViewResourceId,
				ArrayList<String> categoryList) {
			super(context, textViewResourceId,categoryList);
			mContext=context;
			resourceId=textViewResourceId;
			this.categoryList=categoryList;

		}
		
		/**
		 * These fields are declared after the constructor but are assigned inside it.
		 */
		private Context mContext;
		private int resourceId;
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner uses a fresh black TextView, passed as the convertView so the
			// base adapter reuses it for the text and keeps the black colour.
			TextView tv =new TextView(AddEditWidgetTransaction.this);
			tv.setTextColor(Color.BLACK);
			return super.getDropDownView(position, tv, parent);
		}
		public View getCustomView(int position, View convertView, ViewGroup parent) {
	 		// Reuses convertView when given and otherwise inflates the row layout with no parent.
	 		View row=convertView;
	 		
	 		if(convertView==null)
	 		{
	 			LayoutInflater li=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 			row=li.inflate(resourceId, null);
	 		}

			ImageView icon=(ImageView) row.findViewById(R.id.icon);
			TextView categoryName=(TextView) row.findViewById(R.id.textView1);
			if(position<iconId.length){
				icon.setBackgroundResource(iconId[position]);
			}
			else
			{
				icon.setBackgroundResource(R.drawable.standard_icon_new);
			}
	 		
	 		categoryName.setText(categoryList.get(position));
	 		return row;
		}
	}

}

/*
 * Lets the user choose a date range, categories and payment modes, then opens SearchResult with
 * those choices as intent extras. onCreate reads the date-format setting, sets both dates to today
 * and builds the category and payment-mode name lists, each headed by "Select All". The category
 * and payment buttons start picker activities for a result, and onActivityResult stores the
 * returned 0/1 flag arrays and relabels the buttons. The mYear/mMonth/mDay fields are shared by
 * the date dialogs, the displayed text and handleSearch, which builds its dates from these fields
 * rather than from the edited text.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import com.obbenix.upgradefromdemfree.model.Category;
import in.velsario.model.PaymentMode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomSearch extends Activity {
	
	/**
	 * Start (1) and end (2) date parts; months are zero-based, as Calendar and DatePicker give
	 * them.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	private int mYear2;
	private int mMonth2;
	private int mDay2;

	private EditText 	dateFromEditText;
	private EditText 	dateToEditText;
	private Button      payModeButton;
	private Button      categoryButton;
	
	private String		dateFrom;
	private String		dateTo;
	/**
	 * The dialog ids and the request codes are separate numbering spaces, so the dialog id and the
	 * payment request code can both be 11 without clashing.
	 */
	private static final int   DATE_FROM_DIALOG_ID = 11;
	private static final int   DATE_TO_DIALOG_ID = 12;
	private static final int REQUEST_CODE = 10;
	private static final int REQUEST_CODE_PAYMENT = 11;
	
	/**
	 * One 0/1 flag per entry of category and paymentModeItems, by position; index 0 is the "Select
	 * All" entry.
	 */
	private int[] arr,arrpayment;
	private String date_format; 
	private ArrayList<String> paymentModeItems = new ArrayList<String>();
	ArrayList<String> category = new ArrayList<String>();
	ArrayList<String> selectedcategories = new ArrayList<String>();
	ArrayList<String> selectedmodes = new ArrayList<String>();
	/**
	 * Built-in payment modes, listed after "Select All" and before any modes read from
	 * PaymentModeDb.
	 */
	private final String[] items = new String[] {"Cash","Check","Debit Card","Credit Card"}; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_search);
		
		dateFromEditText = (EditText) findViewById(R.id.dateFromEditText);
		dateToEditText = (EditText) findViewById(R.id.dateToEditText);
		payModeButton = (Button) findViewById(R.id.paymentButton);
		categoryButton = (Button) findViewById(R.id.CategoryButton);
	    categoryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(CustomSearch.this,CategoryList.class);
                startActivityForResult(i, REQUEST_CODE);
				
			}
		});

	    payModeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CustomSearch.this,PaymentList.class);
                startActivityForResult(i, REQUEST_CODE_PAYMENT);
				
			}
		});
	    // The format must be loaded before initDate, because updateDateDisplay passes through
	    // getDateString, which calls equalsIgnoreCase on date_format.
	    date_format = getDateFormat();
			
		initDate();
	
		
		 getCategories();
		}
	
	/**
	 * Builds the name lists whose positions the picker flag arrays are matched against, so their
	 * order must stay as built here.
	 */
	private void getCategories(){
		NewExpenseDbAdapter eDbExpenseAdapter = new NewExpenseDbAdapter(this);
		eDbExpenseAdapter.open();

		Cursor cur = eDbExpenseAdapter.fetchallCategories();
		category.clear();
		category.add("Select All");
		if (cur.moveToFirst()) {
			    do {
				String cat = cur.getString(cur.getColumnIndexOrThrow("expense_category"));
				category.add(cat);
				} while (cur.moveToNext());
		}
		cur.close();
		eDbExpenseAdapter.close();
		
		CategoryDb cdb = CategoryDb.getInstance(this);
		ArrayList<Category> categories = cdb.getAllValues();
		for(Category cat : categories){
			String ss = cat.getCategory();
			category.add(ss);
		}
		cdb.close();
		// Flag arrays are sized only after the lists are complete, giving one zeroed slot per
		// name.
		arr = new int[category.size()];
		paymentModeItems.add("Select All");
		for(int i=0;i<items.length;i++){
			paymentModeItems.add(items[i]);
		}
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();
		for(PaymentMode paymentMode : list){
			paymentModeItems.add(paymentMode.getpaymentMode());
		}
		
		arrpayment = new int[paymentModeItems.size()];
	}
	
	private void initDate()
	{
		// Both range ends start at today's date.
		final Calendar c = Calendar.getInstance();
		mYear1 = mYear2 = c.get(Calendar.YEAR);
		mMonth1 = mMonth2 = c.get(Calendar.MONTH);
		mDay1 = mDay2 = c.get(Calendar.DAY_OF_MONTH);
		
		updateDateDisplay(dateFromEditText, mYear1, mMonth1, mDay1);
		updateDateDisplay(dateToEditText, mYear2, mMonth2, mDay2);
		
	}
	
	public void invokeClickListener(View v)
	{
		switch (v.getId())
		{
			case R.id.resetButton:
				resetAll();
				break;
			case R.id.searchButton:
				handleSearch();
				break;
			case R.id.dateSelector1:
				showDialog(DATE_FROM_DIALOG_ID);
				break;
			case R.id.dateSelector2:
				showDialog(DATE_TO_DIALOG_ID);
				break;

			default:
				break;
		}
	}
	
	private void updateDateDisplay(EditText view, int mYear, int mMonth, int mDay)
	{
		// Builds "M-D-YYYY" without zero padding; the +1 turns the zero-based month into a
		// calendar month.
		String date = ((mMonth + 1) + "") + "-" + (mDay + "") + "-" + mYear + "";
		view.setText(getDateString(date));
	}

	/**
	 * Keeps the start-date fields and the From text in step; the dialog for the end date uses
	 * mDateSetListener2 the same way.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 =
            new DatePickerDialog.OnDateSetListener() {

                @Override
				public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
					mYear1 = year;
					mMonth1 = monthOfYear;
					mDay1 = dayOfMonth;
					updateDateDisplay(dateFromEditText, mYear1, mMonth1, mDay1);
                
                }
            };
            
    private DatePickerDialog.OnDateSetListener mDateSetListener2 =
            new DatePickerDialog.OnDateSetListener() {

                 @Override
				public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                	mYear2 = year;
					mMonth2 = monthOfYear;
					mDay2 = dayOfMonth;
					updateDateDisplay(dateToEditText, mYear2, mMonth2, mDay2);
                }
            };
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_FROM_DIALOG_ID:
				// Each dialog opens on the date last stored for its end of the range.
				return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1, mDay1);
			case DATE_TO_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2, mDay2);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Clears the date text and drops all selections by replacing the flag arrays with new zeroed
	 * arrays of the current list sizes.
	 */
	private void resetAll()
	{
		dateFromEditText.setText("");
		dateToEditText.setText("");
		dateFromEditText.setHint(R.string.hint_date);
		dateToEditText.setHint(R.string.hint_date);
		CheckBox cb1 = (CheckBox) findViewById(R.id.rb1);
		cb1.setSelected(true);
		categoryButton.setText("Select");
		payModeButton.setText("Select");
		arr = new int[category.size()];
		arrpayment = new int[paymentModeItems.size()];
		selectedcategories.clear();
		selectedmodes.clear();
	}
	
	private void handleSearch()
	{
		dateFrom = dateFromEditText.getText().toString();
		dateTo = dateToEditText.getText().toString();
		
		String msg = "";
		
		// msg stays empty only if both date fields have text, and that gates the search below.
		if(dateFrom.length() == 0)
		{
			msg = "Please enter Date From";
			new CustomAlertDialog(this, msg).show();
		}
		
		if(dateTo.length() == 0)
		{
			msg = "Please enter Date To";
			new CustomAlertDialog(this, msg).show();
		}
		
		
		
		CheckBox cb1 = (CheckBox) findViewById(R.id.rb1);
		CheckBox cb2 = (CheckBox) findViewById(R.id.rb2);
		
		// A search also needs at least one of the two checkboxes ticked; otherwise the checkbox
		// prompt is shown.
		if(msg.length() == 0 && (cb1.isChecked() || cb2.isChecked()))
		{
			
			DateFormat df =  new SimpleDateFormat("yyyy-MM-dd");
			
			String date1 = null, date2 = null;
			
			try {
				
				// Parsing and re-formatting zero-pads the parts, so year Y, month index 2, day 7
				// becomes "Y-03-07".
				date1 = df.format(df.parse(mYear1 + "-" + (mMonth1 + 1) + "-" + mDay1));
				date2 = df.format(df.parse(mYear2 + "-" + (mMonth2 + 1) + "-" + mDay2));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(this,SearchResult.class);
			 i.putExtra("cb1",cb1.isChecked());
			   i.putExtra("cb2",cb2.isChecked());
			   i.putExtra("category",arr);
			   i.putExtra("paymode",arrpayment);
			   i.putExtra("date1",date1);
			   i.putExtra("date2",date2);
			   // The name list goes with the flags so each flag can be matched to its mode name by
			   // position.
			   i.putExtra("paymentitems", paymentModeItems);
			startActivity(i);
			
		}
		else {
			msg = "Please select check box ";
			new CustomAlertDialog(this,msg).show();
		}
		
	}
		
	/*
	 * Reorders a month-day-year string to match the configured date format
	 */
	private String getDateString(String dateText)
	{
		// Expects exactly three dash-separated parts, in month-day-year order as built by
		// updateDateDisplay.
		String[] date 		= dateText.split("-");
		String monthString  = date[0];
		String dateString   = date[1];
		String yearString   = date[2];
		
		// Any other setting swaps month and day: "3-7-Y" is shown as "7-3-Y".
		if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
			return dateString + "-" + monthString + "-" + yearString;
		
		return dateText;
	}
	
	private String getDateFormat()
	{
		String date_format = "";
		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		// Settings are read from the row with id 1; if none is found, the format stays "" and
		// dates are shown day-first.
		Cursor cur = eDbExpense.fetchSettingsData(new Long("1"));
		startManagingCursor(cur);
		if (cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
		}
		cur.close();
		eDbExpense.close();
		
		return date_format;
	}
	
	@Override
	public void startManagingCursor(Cursor c)
	{
		// The activity manages the cursor only below API level 11; on newer levels getDateFormat
		// closes it itself.
		if(Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{


		//  Check which request we're responding to
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE)
		    {
			     if(data.hasExtra("CategoryArray")) 
				  { 
					   arr = data.getExtras().getIntArray("CategoryArray");
					   
				selectedcategories.clear();
				    // Flags are mapped to names by index, so the returned array must line up with
				    // the category list built in getCategories.
				    for(int i=0;i<arr.length;i++){
					 if(arr[i]==1){
					selectedcategories.add(category.get(i));
					}
				   }

			  // p counts the selections beyond the first: one selection shows its name, a set
			  // first flag shows "All", none shows "Select", and three selections show the first
			  // name followed by "(+2)".
			  int p=selectedcategories.size()-1;
		        if(p==0){
                categoryButton.setText(selectedcategories.get(0));
                     }
                 else if(arr[0]==1){
                 categoryButton.setText("All");
                        }
                 else if(selectedcategories.size()==0)
                      {
                      categoryButton.setText("Select");
                       }
                else
                    categoryButton.setText(selectedcategories.get(0)+"(+"+p+")");

                }  
	   }
		else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAYMENT)
		{
			// Handled the same way as categories, with the flags matched against paymentModeItems.
			if(data.hasExtra("PaymentArray"))
			{
				arrpayment = data.getExtras().getIntArray("PaymentArray");

				selectedmodes.clear();
				for(int i=0;i<arrpayment.length;i++){
					if(arrpayment[i]==1){
						selectedmodes.add(paymentModeItems.get(i));
					}
				}


				// Same labelling rules as the category button, applied to the selected payment
				// modes.
				int p=selectedmodes.size()-1;
				if(p==0){
					payModeButton.setText(selectedmodes.get(0));
				}
				else if(arrpayment[0]==1){
					payModeButton.setText("All");
				}
				else if(selectedmodes.size()==0)
				{
					payModeButton.setText("Select");
				}
				else
					payModeButton.setText(selectedmodes.get(0)+"(+"+p+")");


			}
		}
		
	}

}

/*
 * Presents a form for creating a new reminder or editing an existing one, stores it through
 * ReminderDb and schedules its alarms through ReminderManager. onCreate binds the views, fills the
 * category and payment-mode spinners, and reads the user's date format from the settings table. It
 * then seeds the date and time with the current moment, or, when the launching intent carries
 * extras, loads the row named by the "rowId" extra. The fields mYear, mMonth, mDay, mhourOfDay and
 * mMinute hold the chosen moment: the picker dialogs, getDateString and initTimeString write them,
 * and saveReminder and initReminder read them. A captured photo is held in mImageBitmap, copied as
 * a JPEG to a temporary file for viewing, and stored in the row as PNG bytes; the temporary file
 * is deleted on save or on back.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import in.velsario.ExpenseManager.CustomAlertDialog;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.ExpenseManager.helper.CategoryHandler;
import in.velsario.model.PaymentMode;
import in.velsario.model.Reminder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddReminder extends Activity
{	private int mYear,mMonth,mDay,mhourOfDay,mMinute,categoryPos,recurringTypePos;
	/**
	 * rowId is set only in edit mode. payMode holds the text of the selected payment mode, not its
	 * position.
	 */
	private String date_format,rowId,payMode;
	private EditText dateEditText,timeEditText,headingEditText,priceEditText,descriptionEditText;
	private Spinner transactionType,mCategorySpinner,payModeSpinner,recurringType,daysBefore,hoursBefore;
	private CheckBox alertCheckBox;
	private RelativeLayout formLayout;
	/**
	 * Passed to showDialog and matched in onCreateDialog to choose which picker to build.
	 */
	private final int DATE_DIALOG_ID=111,TIME_DIALOG_ID=222;
    private int transactionTypePos;
    /**
     * A non-null bundle means edit mode, and saveReminder and initReminder both branch on it.
     */
    private Bundle bundle;
	private final int CAMERA_REQUEST_CODE = 333;
    private File showBitmapFile;
    /**
     * Names the same file that the compress calls write, because showBitmapFile plus "/TEMP.jpeg"
     * resolves to this path. Viewing and deleting the photo therefore reach the copy that was
     * written.
     */
    private String path = "/sdcard/.DAILYEXPENSE/TEMP.jpeg";
    private Bitmap mImageBitmap = null;
    private ImageView cameraImg;
    /**
     * Copied first into paymentModeItems, so positions 0 to 3 of the payment spinner are always
     * these four and user-defined modes follow them.
     */
    private final String items[] = { "Cash", "Check", "Debit Card", "Credit Card" };
    ArrayList<String> paymentModeItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_reminder);
		
		dateEditText = (EditText) findViewById(R.id.dateEditText);
		timeEditText = (EditText) findViewById(R.id.timeEditText);
		headingEditText = (EditText) findViewById(R.id.headingEditText);
		priceEditText = (EditText) findViewById(R.id.priceEditText);
		descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
		transactionType = (Spinner) findViewById(R.id.Spinner01);
		recurringType = (Spinner) findViewById(R.id.Spinner04);
		daysBefore = (Spinner) findViewById(R.id.daysBefore);
		hoursBefore = (Spinner) findViewById(R.id.hoursBefore);
		alertCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		cameraImg = (ImageView) findViewById(R.id.expenseImg);
		mCategorySpinner = (Spinner)findViewById(R.id.Spinner02);
		payModeSpinner = (Spinner)findViewById(R.id.Spinner03);
		formLayout = (RelativeLayout)findViewById(R.id.form);
		
		// The order matters. fillData matches against paymentModeItems, getDateString reads
		// date_format, and fillData writes the photo into the directory that initFile creates, so
		// all three must run before the bundle is handled.
		setSpinnerAdapter();
		date_format = getDateFormat();
		initFile();
		// Registered before fillData, so the selections fillData makes are reported back into the
		// cached positions and payMode.
		setSpinnerListener();
		
		bundle = getIntent().getExtras();
		if(bundle == null)
		{	initTime();
			initDate(); 
		}
		else
			fillData(bundle);
			
		setFormLayoutTouchListener();
	}

// on form touch listener
	private void setFormLayoutTouchListener()
	{	formLayout.setOnTouchListener(new View.OnTouchListener() 
		{	@Override
			public boolean onTouch(View v, MotionEvent event) 
			{	  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				  // Any view's window token identifies this window, so the keyboard closes
				  // whichever field has focus. Returning true consumes the touch.
				  imm.hideSoftInputFromWindow(priceEditText.getWindowToken(), 0);
				  return true;
			}
		});
	}

	// managed cursors are only used below API 11
	@Override
	public void startManagingCursor(Cursor c) 
	{	if(Build.VERSION.SDK_INT < 11)
	       super.startManagingCursor(c);
	}
	
	private void fillData(Bundle bundle)
	{	((ImageView)findViewById(R.id.icon)).setBackgroundResource(R.drawable.reminder_edit_icon);
    	((TextView)findViewById(R.id.heading)).setText(getString(R.string.edit));
    	((TextView)findViewById(R.id.subHeading)).setText(getString(R.string.er));
    	((RelativeLayout)((TextView)findViewById(R.id.subHeading)).getParent()).setBackgroundResource(R.drawable.reminder_blue_bg);
    	
    	// The stored row is read once here, and every form field below is filled from this
    	// Reminder.
    	rowId = bundle.getString("rowId");
    	ReminderDb db = ReminderDb.getInstance(this);
    	Reminder reminder = db.getReminder(rowId);
    	db.close();
    	
    	// Formatting as MM-dd-yyyy gives getDateString the month-day-year order it splits on. That
    	// call also sets mYear, mMonth and mDay before it reorders the text for display.
    	SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
    	dateEditText.setText(getDateString(df.format(reminder.getReminderDate())));
    	initTimeString(reminder.getReminderTime());
    	headingEditText.setText(reminder.getReminderHeading());
    	priceEditText.setText(reminder.getReminderPrice());
    	descriptionEditText.setText(reminder.getReminderDescription());
    	// A stored image is shown at its own pixel size and written out as the temporary JPEG, so
    	// tapping the image can open it.
    	mImageBitmap  = getImageBitmap_From_ByteArray(reminder.getReminderImage());
		if(mImageBitmap != null)
		{	cameraImg.setImageBitmap(mImageBitmap);
			RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
			cameraImg_LP.height = mImageBitmap.getHeight();
			cameraImg_LP.width = mImageBitmap.getWidth();
			cameraImg.setLayoutParams(cameraImg_LP);
			  
			try 
			{	mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100 ,new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
			}
			catch (FileNotFoundException e) 
			{	e.printStackTrace();
			}
		}
    		
    	//spinner recurring
    	int i;
    	String [] temp = getResources().getStringArray(R.array.recurringList);
    	// Matching ignores case and has no break, so the last match wins. A value with no match
    	// leaves the spinner on its first item.
    	for(i=0;i<temp.length;i++)
    		if(temp[i].equalsIgnoreCase(reminder.getReminderRecurringType()))
    			recurringType.setSelection(i);
    		
    	//Spinner transactionType
    	temp = getResources().getStringArray(R.array.transactionList);
    	for(i=0;i<temp.length;i++)
    		if(temp[i].equalsIgnoreCase(reminder.getReminderTransactionType()))
    			transactionType.setSelection(i);
    		
    	//spinner category
    	mCategorySpinner.setSelection(getCategoryPosition(reminder.getReminderCategory()));
    	     	
    	//spinner pay mode
    	i=0;
    	// A manual counter tracks the spinner position because the for-each loop has no index.
    	for (String pmode : paymentModeItems)
    	{	if(pmode.equalsIgnoreCase(reminder.getReminderPaymentMode()))
    			payModeSpinner.setSelection(i);
    		i++;
    	}
    		
    	//alert check and radio buttons
    	alertCheckBox.setChecked(reminder.isReminderAlertOn());
    	// whenToAlert 0, 1 and 2 map to rb1, rb2 and rb3. The stored period is 1-based, so a
    	// period of 2 days selects daysBefore index 1, which is the reverse of getTimePeriod's
    	// plus one.
    	switch(reminder.getReminderWhenToAlert())
    	{	case 0:
    				((RadioButton)findViewById(R.id.rb1)).setChecked(true);
    				break;
    		case 1:
    				((RadioButton)findViewById(R.id.rb2)).setChecked(true);
    				daysBefore.setSelection(reminder.getReminderTimePeriod()-1);
    				break;
    		case 2:
    				((RadioButton)findViewById(R.id.rb3)).setChecked(true);
    				hoursBefore.setSelection(reminder.getReminderTimePeriod()-1);
    				break;
    		default:
    				break;
    	}
	}
	
// set spinner adapters
	private void setSpinnerAdapter()
	{
		// Rows show the CategoryHandler names, and saveReminder maps categoryPos back to a name
		// through the same handler.
		MySpinnerAdapter customSpinnerAdapter = new MySpinnerAdapter(this, R.layout.category_spinner_row, CategoryHandler.getInstance(this).getCategoryList());
		mCategorySpinner.setAdapter(customSpinnerAdapter);
			
		for (int i = 0; i < items.length; i++) 
		{	paymentModeItems.add(items[i]);
		}
		// User-defined modes from PaymentModeDb are appended after the four built-in ones.
		PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();
		for (PaymentMode pmode : list) 
		{	paymentModeItems.add(pmode.getpaymentMode());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,paymentModeItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payModeSpinner.setAdapter(adapter);
		
	}

	/**
	 * Expects the unpadded "H:M" text that saveReminder stores. For example, "9:5" gives hour 9
	 * and minute 5.
	 */
	private void initTimeString(String reminderTime) 
	{	String timePart[] = reminderTime.split(":");
		mhourOfDay = Integer.parseInt(timePart[0]);
		mMinute = Integer.parseInt(timePart[1]);
		updateTimeDisplay();
	}

	/**
	 * Each listener only caches the latest selection, and saveReminder reads these caches later.
	 */
	private void setSpinnerListener() 
	{	payModeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	payMode = parent.getItemAtPosition(pos).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{	
			}
		});;
		mCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	categoryPos = pos;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{	
			}
		});
		transactionType.setOnItemSelectedListener(new OnItemSelectedListener() 
		{	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	transactionTypePos = pos;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{	
			}
		});
		recurringType.setOnItemSelectedListener(new OnItemSelectedListener() 
		{	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	recurringTypePos = pos;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{	
			}
		});
	}

	private void initFile()
	{	showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		   if(!showBitmapFile.isDirectory())
		   	showBitmapFile.mkdir();
	}
	
	/**
	 * Reads settings row 1. With no row the result is an empty string, which sends getDateString
	 * into the day-month-year branch.
	 */
	private String getDateFormat()
	{	String date_format="";
		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		// Goes through the override above, so the cursor is managed only below API 11. It is also
		// closed explicitly just below.
		startManagingCursor(cur);
		if(cur.moveToFirst())
		{	date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
		}
		cur.close();
		eDbExpense.close();
		return date_format;
	}

	private void initDate() 
	{	final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);
        updateDateDisplay();
	}
	
	/**
	 * Adds 1 to turn the zero-based month into the M-D-Y text that getDateString parses. That call
	 * also writes the three fields back unchanged.
	 */
	private void updateDateDisplay() 
    {	dateEditText.setText(""+getDateString((mMonth + 1) + "-" + mDay + "-" + mYear));
    }
	
	private void initTime() 
	{	final Calendar c = Calendar.getInstance();
        mhourOfDay = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateTimeDisplay();
	}
	
	/**
	 * Converts to a 12-hour clock with zero padding. For example, 14:05 gives hour 2, then "02",
	 * and "02:05 PM"; 12:30 keeps hour 12 and becomes "12:30 PM" because only hours above 11 are
	 * PM.
	 */
	private void updateTimeDisplay()
	{	int mhour;
		if(mhourOfDay>12)
        	mhour = mhourOfDay-12;
        else
        	mhour = mhourOfDay;
		String AM_PM;
		if(mhourOfDay>11)
			AM_PM = "PM";
		else
			AM_PM = "AM";
		String hour = "" + mhour;
    	String min = "" + mMinute;
    	if(mhour<10)
    		hour = "0"+mhour;
    	if(mMinute<10)
    		min = "0"+mMinute;
    	timeEditText.setText(hour + ":" + min + " " + AM_PM);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{	Dialog dialog = null;
		switch(id) 
		{
        case DATE_DIALOG_ID:
            // The picker opens on the values currently held in the fields.
            dialog = new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
            break;
        case TIME_DIALOG_ID:
        	// The final true selects a 24-hour picker, while the text field still shows AM and PM.
        	dialog = new TimePickerDialog(this,mTimeSetListener,mhourOfDay,mMinute,true);
        	break;
        default:
        	dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	 private DatePickerDialog.OnDateSetListener mDateSetListener = 
			 															new DatePickerDialog.OnDateSetListener() 
			 	{	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			 		{	mYear = year;
			 			// monthOfYear is zero-based, the same convention as mMonth.
			 			mMonth = monthOfYear;
			 			mDay = dayOfMonth;
			 			updateDateDisplay();
			 		}
			 	};
	 
	 private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			 													new TimePickerDialog.OnTimeSetListener()
			 	{	public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
			 		{	mhourOfDay = hourOfDay;
			 			mMinute = minute;
			 			updateTimeDisplay();
			 		}
			 	};
	
	/**
	 * Dispatches clicks by view id to save, reset, the two pickers, the photo viewer and the
	 * camera.
	 */
	public void invokeClickListener(View v)
	{	switch(v.getId())
		{	case R.id.saveButton:
								saveReminder();
								break;
			case R.id.resetButton:
								resetAll();
								break;
			case R.id.dateSelector:
								showDialog(DATE_DIALOG_ID);
								break;
			case R.id.timeSelector:
								showDialog(TIME_DIALOG_ID);
								break;
			case R.id.expenseImg:
				if(mImageBitmap != null)
				{	Intent intent=new Intent();
    				intent.setAction(android.content.Intent.ACTION_VIEW);
    				// Opens the temporary JPEG through a file URI with a generic image type, and
    				// only when a bitmap is held.
    				Uri uri =  Uri.parse("file://" + path);
    				intent.setDataAndType(uri,"image/*");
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
	
	private void saveReminder() 
	{	String dateText = dateEditText.getText().toString();
		String timeText = timeEditText.getText().toString();
		String headingText = headingEditText.getText().toString();
		String priceText = priceEditText.getText().toString();
		// Removes grouping commas, so "1,250.50" is stored as "1250.50".
		priceText = priceText.replace(",", "");
		String descriptionText = descriptionEditText.getText().toString();
		
		String msg = "";
		// The else-if chain reports only the first empty field. A price of just "." counts as
		// empty.
		if(dateText.length()==0) msg+=" Date ";
		else if(timeText.length()==0) msg+=" Time ";
		else if(headingText.length()==0) msg+=" Heading ";
		else if(priceText.length()==0 || priceText.equals(".")) msg+=" Price ";
		else if(descriptionText.length()==0) msg+=" Description ";
		
		if(msg.length()>0)
		{	msg = "Please Enter "+ msg;
			new CustomAlertDialog(this,msg).show();
		}
		else
		{	byte[] image = getByteArrayFromImage();
			// Turns the cached positions back into the strings that fillData later matches against
			// these same arrays.
			String tType = getResources().getStringArray(R.array.transactionList)[transactionTypePos];
			String rType =getResources().getStringArray(R.array.recurringList)[recurringTypePos];
							
			ReminderDb db = ReminderDb.getInstance(this);
			Reminder reminder = new Reminder();
							
			SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			// The date is rebuilt from the fields, not the edit text, so the display format has no
			// effect. A parse failure leaves the date unset and saving goes on.
			try {	reminder.setReminderDate(df.parse((mMonth+1)+"-"+mDay+"-"+mYear));
			} catch (ParseException e) {e.printStackTrace();}
			// Stored unpadded, for example "9:5", which is the form initTimeString parses.
			reminder.setReminderTime(mhourOfDay+":"+mMinute);
			reminder.setReminderHeading(headingText);
			reminder.setReminderPrice(priceText);
			reminder.setReminderDescription(descriptionText);
			reminder.setReminderImage(image);
			reminder.setReminderTransactionType(tType);
			reminder.setReminderCategory(CategoryHandler.getInstance(AddReminder.this).getCategoryName(categoryPos));
			reminder.setReminderPaymentMode(payMode);
			reminder.setReminderRecurringType(rType);
			reminder.setReminderAlarmInvoked(false);
			reminder.setReminderAlertOn(alertCheckBox.isChecked());
			int i=getCheckedRadioButtonPosition();
			reminder.setReminderWhenToAlert(i);
			// The sub-alarm flag is set only for the days-before and hours-before modes and is
			// otherwise left at its default.
			if(i>0)
				reminder.setReminderHasSubAlarm(true);
			reminder.setReminderTimePeriod(getTimePeriod());
			
			// A new reminder is added. An edit keeps its row id and reports RESULT_OK to the
			// caller; an add sets no result.
			if(bundle == null)
				db.addReminder(reminder);
			else
			{	reminder.setReminderRowId(rowId);
				db.updateReminder(reminder);
				setResult(RESULT_OK);
			}
			db.close();
			// Runs after the row is written because it reads the reminder back from the database.
			// The temporary photo is removed before the activity closes.
			initReminder();
			delete_SavedImgOn_SDCard();
			finish();			
		}			
	}

	/**
	 * Returns 0 for an alert at the due time, otherwise the selected index plus one. For example,
	 * the second item in hoursBefore gives a 2-hour period.
	 */
	private int getTimePeriod() 
	{	int time=0;
		RadioButton r1=(RadioButton)findViewById(R.id.rb1);
		RadioButton r2=(RadioButton)findViewById(R.id.rb2);
		RadioButton r3=(RadioButton)findViewById(R.id.rb3);
		if(r1.isChecked())
    		time=0;
    	else if(r2.isChecked())
    		time=daysBefore.getSelectedItemPosition()+1;
    	else if(r3.isChecked())
    		time=hoursBefore.getSelectedItemPosition()+1;
		return time;
	}

	private int getCheckedRadioButtonPosition() 
	{	int pos=0;
		RadioButton r1=(RadioButton)findViewById(R.id.rb1);
		RadioButton r2=(RadioButton)findViewById(R.id.rb2);
		RadioButton r3=(RadioButton)findViewById(R.id.rb3);
		if(r1.isChecked())
    		pos=0;
    	else if(r2.isChecked())
    		pos=1;
    	else if(r3.isChecked())
    		pos=2;
		return pos;
	}

	/**
	 * Schedules alarms for the saved reminder. The early alarm's id is the row id followed by
	 * ",1", which ReminderManager joins into the request code "row id then 1"; mode 0 cancels it
	 * under that joined code. For example, a reminder
	 * on the 10th at 09:00 with the days-before mode and a period of 2 gets a second alarm on the
	 * 8th at 09:00.
	 */
	private void initReminder() 
	{	ReminderDb db = ReminderDb.getInstance(this);
		ArrayList<Reminder> list = db.getAllReminders();
		db.close();
		// A new reminder is the last row; an edited one is the row being edited.
		Reminder reminder = bundle == null ? list.get(list.size()-1) : db.getReminder(rowId);
		
		// The Calendar starts from the current moment, so seconds and milliseconds carry over from
		// now. Only the date, hour and minute come from the form.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DAY_OF_MONTH,mDay);
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.HOUR_OF_DAY, mhourOfDay);
		calendar.set(Calendar.MINUTE, mMinute);
		
		ReminderManager manager = new ReminderManager(AddReminder.this);
		manager.setReminder(reminder.getReminderRowId(), calendar.getTimeInMillis());
		
		int alertTime = reminder.getReminderWhenToAlert();
		
		switch (alertTime) 
		{	case 0:
					manager.cancelReminderIfExists(reminder.getReminderRowId()+"1");
					break;
			case 1:
					calendar.add(Calendar.DAY_OF_MONTH, reminder.getReminderTimePeriod()*-1);
					manager.setReminder(reminder.getReminderRowId()+","+1, calendar.getTimeInMillis());
					break;
			case 2:
					// add rolls larger fields as needed, so a 01:00 reminder with a 3-hour period
					// gets its early alarm at 22:00 on the previous day.
					calendar.add(Calendar.HOUR_OF_DAY, reminder.getReminderTimePeriod()*-1);
					manager.setReminder(reminder.getReminderRowId()+","+1, calendar.getTimeInMillis());
					break;
		}
		
	}

	/**
	 * Only the visible fields are cleared, and mYear and the other time fields keep their values.
	 * Because the date and time texts are now empty, saveReminder refuses to save until they are
	 * picked again.
	 */
	private void resetAll() 
	{	priceEditText.setText("");
		dateEditText.setText("");
		descriptionEditText.setText("");
		headingEditText.setText("");
		timeEditText.setText("");
		priceEditText.setHint(R.string.hint_price);
		dateEditText.setHint(R.string.hint_date);
		descriptionEditText.setHint(R.string.hint_description);
		headingEditText.setHint(R.string.hint_heading);
		timeEditText.setHint(R.string.hint_time);
		cameraImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_frame));
		transactionType.setSelection(0);
		recurringType.setSelection(0);
		payModeSpinner.setSelection(0);
		mCategorySpinner.setSelection(0);
		
		alertCheckBox.setChecked(true);
		hoursBefore.setSelection(0);
		daysBefore.setSelection(0);
		((RadioButton)findViewById(R.id.rb1)).setChecked(true);
		mImageBitmap = null;
		
		transactionTypePos = 0;
        recurringTypePos = 0;
        categoryPos = 0;
        System.gc();
	}
	
	/**
	 * Does nothing for any button. The checked button is read only when saving, through
	 * getCheckedRadioButtonPosition and getTimePeriod.
	 */
	public void onRadioButtonClick(View v)
	{	switch(v.getId())
		{	case R.id.rb1:
						break;
			case R.id.rb2:
						break;
			case R.id.rb3:
						break;
			default:
						break;
		}
	}
	
    private void dispatchTakePictureIntent() 
	{  	   Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	           startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
	}
	 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {   if (requestCode == CAMERA_REQUEST_CODE && data != null) 
        {   Bundle extras = data.getExtras();
            if(extras != null)
            	mImageBitmap = (Bitmap) extras.get("data");
            if(mImageBitmap != null)
            {	cameraImg.setImageBitmap(mImageBitmap);
            				
            	RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
            	cameraImg_LP.height = mImageBitmap.getHeight();
            	cameraImg_LP.width = mImageBitmap.getWidth();
            	cameraImg.setLayoutParams(cameraImg_LP);
            				
            	try 
            		{	mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100 ,new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
            		}
            		catch (FileNotFoundException e) 
            		{	e.printStackTrace();
            		}
            }
            System.gc();
        }
    }
    
	public void onBackPressed() 
	{	super.onBackPressed();
		// Deletes the temporary photo after the activity has begun finishing.
		delete_SavedImgOn_SDCard();
	}
	
	private void delete_SavedImgOn_SDCard() 
	{	File file = new File(path);
		if(file.exists())
			file.delete();
	}

	/**
	 * Expects month-day-year text and, as a side effect, stores the parsed numbers in mMonth
	 * (zero-based), mDay and mYear. It returns the text unchanged for the MM-dd-yyyy setting and
	 * otherwise swaps the first two parts, so "4-9-y" becomes "9-4-y".
	 */
	private String getDateString(String dateString)
	{	 String date[] = dateString.split("-");
		 String m=date[0];
		 String d=date[1];
		 String y=date[2];
			
		 mMonth = Integer.parseInt(m)-1;
		 mYear = Integer.parseInt(y);
		 mDay = Integer.parseInt(d);
			
		 if(date_format.equalsIgnoreCase("MM-dd-yyyy"))
			return dateString;
		 else
			return ""+d+"-"+m+"-"+y;
	}
	
	private byte[] getByteArrayFromImage()
	{	byte[] image;
		if(mImageBitmap != null)
		{	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 0 is ignored.
			mImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			image = bos.toByteArray();
		}
		else
			image = null;
		
		return image;
	}
	
	private Bitmap getImageBitmap_From_ByteArray(byte[] imageBytes)
	{	if(imageBytes == null)
			return null;
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}
	
	/**
	 * Returns the first case-insensitive match in R.array.categoryList, or 0 when there is none.
	 */
	private int getCategoryPosition(String category)
	{	String categoryList[] = this.getResources().getStringArray(R.array.categoryList);
		int pos = 0;
		for (int i = 0; i < categoryList.length; i++) 
		{	if(category.equalsIgnoreCase(categoryList[i]))
			{ pos = i;break;}  
		}
		return pos;
	}
	
	/**
	 * Keeps the photo across recreation as bytes; a null image stores a null array.
	 */
	protected void onSaveInstanceState(android.os.Bundle outState) 
	{	super.onSaveInstanceState(outState);
	 	
	 	byte[] image = getByteArrayFromImage();
	 	outState.putByteArray("imageBytes", image);
	}
	
	protected void onRestoreInstanceState(android.os.Bundle savedInstanceState)
	{	super.onRestoreInstanceState(savedInstanceState);
	    	
		// This runs after onCreate, so in edit mode the saved image replaces the one just loaded
		// from the row. The temporary JPEG is rewritten so that viewing still works.
		mImageBitmap = getImageBitmap_From_ByteArray(savedInstanceState.getByteArray("imageBytes"));
	    if(mImageBitmap != null)
	    {
	    	cameraImg.setImageBitmap(mImageBitmap);
	    	try 
	    	{	mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100 ,new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
	    	} catch (FileNotFoundException e) 
	    	{	e.printStackTrace();
	    	}
	    }
	}
	
	/**
	 * Draws category rows with an icon chosen by position from iconId. The first thirteen
	 * positions get their own icons and the rest share a standard icon.
	 */
	public class MySpinnerAdapter extends ArrayAdapter<String> 
	{	private Context mContext;
		private int resourceId;
		private ArrayList<String> categoryList;
		private int[] iconId = { 	R.drawable.entertainment,R.drawable.medical,R.drawable.food,R.drawable.travel,
									R.drawable.grocery,R.drawable.books,R.drawable.gifts,R.drawable.personal_care,	R.drawable.clothing,
									R.drawable.electronics,R.drawable.pay_bills,R.drawable.auto,R.drawable.miscellaneous };

		public MySpinnerAdapter(Context context, int resourceId,ArrayList<String> categoryList) 
		{	super(context, resourceId, categoryList);
			mContext = context;
			this.resourceId = resourceId;
			this.categoryList = categoryList;
		}

		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) 
		{	return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{	TextView tv = new TextView(AddReminder.this);
	            tv.setTextColor(Color.BLACK);
	            return super.getDropDownView(position, tv, parent);
		}

		public View getCustomView(int position, View convertView,ViewGroup parent) 
		{	View view;
		    	// Reuses a recycled row when one is given and inflates the row layout only when
		    	// there is none.
		    	if (convertView == null) 
		    	{	LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    		view = li.inflate(resourceId, null);
		    	} else 
		    		view = convertView;
		    	
		    	ImageView icon = (ImageView) view.findViewById(R.id.icon);
		    	TextView categoryName = (TextView) view.findViewById(R.id.textView1);
		    	
		    	if (position < iconId.length) 
		    		icon.setBackgroundResource(iconId[position]);
		    	else
		    		icon.setBackgroundResource(R.drawable.standard_icon_new);
		    	
		    	categoryName.setText(categoryList.get(position));
		    	
		    	return view;
		}
	}
	
	
}

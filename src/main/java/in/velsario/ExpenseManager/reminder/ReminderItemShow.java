/*
 * Shows one stored reminder read-only. onCreate takes a row id from the launching intent, or uses
 * "1" when there are no extras, then loads the date-format and currency settings and reads the
 * reminder into the text views. Date, time and price are reformatted by helper methods that use
 * those settings. When the reminder holds an image, it is decoded, shown at its own pixel size and
 * written as a JPEG under the app's sdcard folder, so a tap can open it in another app through
 * ACTION_VIEW. Leaving with Back deletes that file.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ReminderItemShow extends Activity 
{
	private TextView date;
	private TextView time;
	private TextView category;
	private TextView description;
	private TextView price;
	private TextView paymode;
	private TextView heading;

	private ImageView cameraImg;

	/**
	 * Row key passed to ReminderDb.getReminder; it is also saved and restored under the "rowId"
	 * key.
	 */
	private String rowId;
	/**
	 * Both are loaded from settings row 1 and must be set before fillReminderData runs, because
	 * getDateString and getTotalText call methods on them.
	 */
	private String date_format,currency;
	/**
	 * Decoded image of the current reminder; null means there is no image, and then
	 * handleImageClick does nothing.
	 */
	private Bitmap mImageBitmap=null;
	private File showBitmapFile;
	/**
	 * Names the same file that fillReminderData writes through showBitmapFile plus "/TEMP.jpeg";
	 * handleImageClick opens it and onBackPressed deletes it.
	 */
	private String path = "/sdcard/.DAILYEXPENSE/TEMP.jpeg";

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_item_show);
		
		// Makes sure the folder exists before the JPEG copy is written into it; mkdir creates only
		// the last level of the path.
		showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		if (!showBitmapFile.isDirectory())
			showBitmapFile.mkdir();

		Intent thisIntent = getIntent();
		if (thisIntent!=null&&thisIntent.getExtras()!=null) {
			rowId = (String) getIntent().getExtras().getString("rowId"); 
		}else{
			rowId="1";
		}
		date = (TextView)findViewById(R.id.TextView04);
		time=(TextView)findViewById(R.id.TextView111);
		description = (TextView)findViewById(R.id.TextView06);
		price = (TextView)findViewById(R.id.TextView08);
		category = (TextView)findViewById(R.id.TextView131);
		paymode = (TextView)findViewById(R.id.TextView10);
		heading = (TextView)findViewById(R.id.heading);
		cameraImg = (ImageView)findViewById(R.id.imageView1);

		initDateFormatAndCurrency();
		fillReminderData();
	}
	private void initDateFormatAndCurrency() {
		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		// Settings live in a single row with id 1; if the cursor is empty, date_format and
		// currency stay null.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		startManagingCursor(cur);
		if(cur.moveToFirst())
		{
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency= cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		// Closed here directly because the startManagingCursor override hands the cursor to the
		// activity only below API 11.
		cur.close();
		eDbExpense.close();
	}
	public void fillReminderData()
	{
		ReminderDb db=ReminderDb.getInstance(this);
		Reminder reminder=db.getReminder(rowId);
		db.close();
		
		// The date is first formatted month-first, and getDateString then splits it on "-" and
		// reorders it if the setting asks.
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		if((reminder)!=null)
		{
			date.setText(getDateString(df.format(reminder.getReminderDate())));
			time.setText(getTimeString(reminder.getReminderTime()));
			category.setText(reminder.getReminderCategory());
			description.setText(reminder.getReminderDescription());
			// The stored price is a string, and parseDouble throws NumberFormatException if it is
			// not numeric. For example "1234.5" becomes "1234.50", then "$ 1234.50" when the
			// currency is "$".
			price.setText(getTotalText(largeNum(Double.parseDouble(reminder.getReminderPrice()))));
			paymode.setText(reminder.getReminderPaymentMode());
			heading.setText(reminder.getReminderHeading());
			mImageBitmap = getImageBitmap_From_ByteArray(reminder.getReminderImage());
			
			if (mImageBitmap != null){
				cameraImg.setVisibility(ImageView.VISIBLE);
				cameraImg.setImageBitmap(mImageBitmap);
				// Sizes the view to the bitmap's pixel dimensions rather than to the layout's own
				// size.
				RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams(); 
				cameraImg_LP.height = mImageBitmap.getHeight();
				cameraImg_LP.width = mImageBitmap.getWidth();
				cameraImg.setLayoutParams(cameraImg_LP);
				// Save a copy so the image can be opened in an external viewer
				try {
					mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, 
							new FileOutputStream(showBitmapFile +"/TEMP"+ ".jpeg"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				cameraImg.setVisibility(ImageView.GONE);
			}
			
		}
	}

	/**
	 * The "0.00" pattern keeps two decimals and at least one integer digit, with no grouping, so
	 * 0.5 gives "0.50".
	 */
	private String largeNum(double cost) {
		DecimalFormat df = new DecimalFormat("0.00");        
		
		return df.format(cost);
	}
	private String getDateString(String dateText)
	{
		String date[]=dateText.split("-");
		String monthString=date[0];
		String dateString=date[1];
		String yearString=date[2];
		// Any setting other than month-first yields day-first order, so "03-15-..." becomes
		// "15-03-...".
		if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
		{
			return dateString+"-"+monthString+"-"+yearString;
		}
		return dateText;
	}
	public void handleImageClick(View v)
	{
		if(mImageBitmap !=null){
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://"+path), "image/*");
			startActivity(intent);
		}
	}
	// <<<<<<<<<<<<<<<<< GENERAL >>>>>>>>>>>>>>>>>>
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes the temp JPEG once the activity finishes, so the copy exists only while the
		// reminder is on screen.
		delete_SavedImgOn_SDCard();
	}
	// <<<<<<<<<<<<<<<<< UTILITY  >>>>>>>>>>>>>>>>>>
	private void delete_SavedImgOn_SDCard(){
		File file = new File(path);
		if (file.exists ()) file.delete (); 
	}
	
	/**
	 * Returns null for a missing array; decodeByteArray also returns null for bytes it can't
	 * decode, and either way the image view is hidden.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] imageByteArray){
		if(imageByteArray == null) return null;
		return BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("rowId", rowId);
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		rowId = savedInstanceState.getString("rowId");
	}
	/**
	 * Turns a 24-hour "H:mm" string into 12-hour text. "13:05" gives "01:05 PM", "12:30" stays
	 * "12:30 PM", and "00:07" gives "00:07 AM" because hour 0 is left unchanged.
	 */
	private String getTimeString(String reminderTime)
	{
		String[] timePart=reminderTime.split(":");
		int mhourOfDay=Integer.parseInt(timePart[0]);
		int mMinute=Integer.parseInt(timePart[1]);
		int hour = mhourOfDay;
		if(hour > 12)
		{
			hour = mhourOfDay - 12;
		}
		String AM_PM;
		// Tested on the original hour, so 12 and above count as PM even though 12 itself is not
		// reduced.
		if(mhourOfDay > 11)
		{
			AM_PM = "PM";
		}
		else
		{
			AM_PM = "AM";
		}
		String hourStr = hour+"";
		String minStr = mMinute+"";
		if(hour<10)
		{
			hourStr = "0"+hour;
		}
		if(mMinute<10)
		{
			minStr = "0"+mMinute;
		}
		return hourStr+":"+minStr+" "+AM_PM;
	}
	private String getTotalText(String totalTransaction)
	{
		String total;
		// These currency symbols are placed after the amount
		if(currency.equalsIgnoreCase("₨")||currency.equalsIgnoreCase("₮")||currency.equalsIgnoreCase("₭")||currency.equalsIgnoreCase("₫"))
		{
			total=totalTransaction+" "+currency;
		}else{
			total=currency+" "+totalTransaction;
		}
		return total;
	}
	/**
	 * Passes the cursor on only below API 11; on newer versions this call does nothing, and
	 * callers close their cursors themselves.
	 */
	@Override
	public void startManagingCursor(Cursor c)
	{
		if(Build.VERSION.SDK_INT < 11) 
		{ 
			super.startManagingCursor(c); 
		}
	}
}

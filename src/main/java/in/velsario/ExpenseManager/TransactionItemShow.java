/*
 * Loads one saved entry by the row id it is given and shows it. onCreate reads the date format and
 * currency from settings row 1 before filldata runs, because filldata formats the date and price
 * with them. If the entry has an image, filldata writes it to a temporary JPEG, and
 * handleImageClick hands that file to an outside viewer. Edit passes the entry to
 * AddEditTransaction and closes this screen. Delete first asks ConfirmBox, and onActivityResult
 * acts on the answer. The temporary JPEG is removed on back and after a delete.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.helper.CategoryHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows one saved expense or income, with edit and delete actions. The "TRANSACTION TYPE" extra
 * picks the table: "EXPENSE" (any case) reads the expense table, anything else the income table,
 * as the reminder notification assumes. Returns RESULT_OK when the entry was edited or deleted so
 * the calling list reloads.
 */
public class TransactionItemShow extends Activity {
	private TextView date,desc,category,price,paymode;
	private ImageView categoryIcon,cameraImg;
	private String rowId;
	private Bitmap mImageBitmap = null;
	private RelativeLayout backGroundImage=null;
	private String currency ;
	private static final int DELETE_TRANSACTION_REQUEST_CODE = 145;
	String transactionType;
	private boolean isExpense;
	/**
	 * The order matches the built-in categories at the head of CategoryHandler's list, so a list
	 * position picks the icon; user-added categories sit past the end and get the standard icon.
	 */
	private int iconId[] = { R.drawable.entertainment, R.drawable.medical,
			R.drawable.food, R.drawable.travel, R.drawable.grocery,
			R.drawable.books, R.drawable.gifts, R.drawable.personal_care,
			R.drawable.clothing, R.drawable.electronics, R.drawable.pay_bills,
			R.drawable.auto, R.drawable.miscellaneous };
	private String date_format;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_item_show);
		
		// The folder must exist before filldata writes TEMP.jpeg into it; mkdir creates only this
		// last level.
		showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		if(!showBitmapFile.isDirectory()){
			showBitmapFile.mkdir();
		}
		date = (TextView) findViewById(R.id.TextView04);
		desc = (TextView) findViewById(R.id.TextView06);
		price = (TextView) findViewById(R.id.TextView08);
		category = (TextView) findViewById(R.id.TextView02);
		paymode = (TextView)findViewById(R.id.TextView10);
		categoryIcon = (ImageView) findViewById(R.id.icon);
		backGroundImage=(RelativeLayout)findViewById(R.id.RelativeLayout02);
		cameraImg = (ImageView)findViewById(R.id.imageView1);
		Button edit = (Button) findViewById(R.id.Button01);
		Button delete = (Button) findViewById(R.id.Button02);

		// The extras must be present; "id" stays a string until deleteData parses it with
		// Long.valueOf.
		rowId = getIntent().getExtras().getString("id");
		transactionType = getIntent().getExtras().getString("TRANSACTION TYPE");
		isExpense = transactionType.equalsIgnoreCase("EXPENSE");

		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		// If this settings row is missing, date_format and currency stay null, and filldata uses
		// both.
		Cursor cur = eDbExpense.fetchSettingsData(1l);
		startManagingCursor(cur);
		if(cur.moveToFirst())
		{
			date_format=cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		eDbExpense.close();

		if (isExpense)
		{
			backGroundImage.setBackgroundResource(R.drawable.red_card_bg);
		}
		filldata();

		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddEditTransaction reads the row id under "Category" and isEdit as the string
				// "true".
				Intent i = new Intent(getBaseContext(), AddEditTransaction.class);
				i.putExtra("Category", rowId);
				i.putExtra("isEdit", "true");
				i.putExtra("TRANSACTION TYPE", transactionType);
				startActivity(i);
				// RESULT_OK is set before finishing so the calling list reloads after the edit
				// made in the other screen.
				setResult(RESULT_OK);
				finish();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TransactionItemShow.this, ConfirmBox.class);
				i.putExtra("heading","Delete Transaction");
				i.putExtra("title","Are you sure you want to delete this transaction?");
				// The delete itself happens only in onActivityResult, once ConfirmBox answers
				// RESULT_OK.
				startActivityForResult(i, DELETE_TRANSACTION_REQUEST_CODE);
			}
		});
	}

	@Override
	public void startManagingCursor(Cursor c) {
		// From API 11 on, cursors are not handed to the activity, which is why every cursor here
		// is also closed explicitly.
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

	/**
	 * Reads the row for rowId from the expense or income table and fills the views.
	 */
	private void filldata() {
		String prefix = isExpense ? "expense" : "income";
		ExpenseDb eDbExpense = null;
		IncomeDb eDbIncome = null;
		Cursor cur;
		if (isExpense) {
			eDbExpense = new ExpenseDb(this);
			eDbExpense.open();
			cur = eDbExpense.fetchData(rowId);
		} else {
			eDbIncome = new IncomeDb(this);
			eDbIncome.open();
			cur = eDbIncome.fetchData(rowId);
		}
		startManagingCursor(cur);
		if (cur.moveToFirst()) {
			// Tildes in the stored description are shown as commas.
			desc.setText(cur.getString(cur.getColumnIndexOrThrow(prefix + "_description")).replace("~", ","));
			String categoryName = cur.getString(cur.getColumnIndexOrThrow(prefix + "_category"));
			category.setText(categoryName);

			String costText=largeNum(cur.getDouble(cur.getColumnIndexOrThrow(prefix + "_cost")));
			price.setText(currency+" "+costText);
			// Stored dates are yyyy-MM-dd; reordered to MM-dd-yyyy for getDateString.
			String[] dateItems = cur.getString(cur.getColumnIndexOrThrow(prefix + "_date")).split("-");
			// The stored parts come as [yyyy, MM, dd] and are joined as MM-dd-yyyy; a value
			// without three dash-separated parts throws here.
			date.setText(getDateString(dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0]));
			paymode.setText(cur.getString(cur.getColumnIndexOrThrow(prefix + "_pay_mode")));

			mImageBitmap = getImageBitmap_From_ByteArray(cur.getBlob(cur
					.getColumnIndexOrThrow(prefix + "_image")));

			if (mImageBitmap != null) {
				cameraImg.setVisibility(View.VISIBLE);
				cameraImg.setImageBitmap(mImageBitmap);
				// The image view is sized to the bitmap's own pixel width and height.
				RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
				cameraImg_LP.height=mImageBitmap.getHeight(); 
				cameraImg_LP.width= mImageBitmap.getWidth(); 
				cameraImg.setLayoutParams(cameraImg_LP);
				// If the file cannot be opened, the error is only printed; the image still shows
				// on screen, but the viewer finds no file.
				try {
					// Written where handleImageClick opens it.
					mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}		
			} else {
				cameraImg.setVisibility(View.GONE);
			}

			// Setting the icon that belongs to the category
			ArrayList<String> categoryList = CategoryHandler.getInstance(this).getCategoryList();
			if (categoryList.contains(categoryName)) {
				// The position in CategoryHandler's list picks the icon; a name not in that list
				// leaves the icon as the layout set it.
				int pos = categoryList.indexOf(categoryName);
				if(pos < iconId.length)
					categoryIcon.setBackgroundResource(iconId[pos]);
				else
					categoryIcon.setBackgroundResource(R.drawable.standard_icon_new);
			}
		}
		cur.close();
		// Closes whichever of the two databases filldata opened, chosen by the same isExpense
		// flag.
		if (isExpense)
			eDbExpense.close();
		else
			eDbIncome.close();
	}
	
	public void deleteData() {
		if (isExpense) {
			ExpenseDb eDbExpense = new ExpenseDb(this);
			eDbExpense.open();
			// Long.valueOf throws NumberFormatException if the id extra is not numeric.
			eDbExpense.deleteData(Long.valueOf(rowId));
			eDbExpense.close();
		} else {
			IncomeDb eDbIncome = new IncomeDb(this);
			eDbIncome.open();
			eDbIncome.deleteData(Long.valueOf(rowId));
			eDbIncome.close();
		}
	}
	
	/**
	 * Always two decimals, e.g. 1234.5 gives "1234.50".
	 */
	private String largeNum(double d){
		DecimalFormat df=new DecimalFormat("0.00");
		return df.format(d);
	}
	
	/**
	 * Takes MM-dd-yyyy; any other date format setting swaps the first two parts.
	 */
	private String getDateString(String date_temp){
		// The input must be MM-dd-yyyy. Under any other setting, "MM-dd-yyyy" input comes out as
		// "dd-MM-yyyy".
		String[] date=date_temp.split("-");
		String monthmm=date[0];
		String datedd=date[1];
		String yy=date[2];
		// date_format must already be set by onCreate; a null value throws here.
		if(!date_format.equalsIgnoreCase("MM-dd-yyyy")){
			date_temp=datedd+"-"+monthmm+"-"+yy;
		}
		return date_temp;
	}

	private File showBitmapFile=null;
	/**
	 * Must name the same file that filldata writes under showBitmapFile.
	 */
	private	String path="/sdcard/.DAILYEXPENSE/TEMP.jpeg";
	public void handleImageClick(View v){
		if(mImageBitmap != null){ 	
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://"+path), "image/*");
			startActivity(intent);	    
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Only back and delete remove the temporary image; leaving through Edit keeps it.
		delete_SavedImgOn_SDCard();
	}
	
	// delete the saved image on sdcard at the time of user exit this activity 
	private void delete_SavedImgOn_SDCard() {	
		File f=new File(path);
		if(f.exists())
			f.delete();
	}
	
	// Return Bitmap or null if byteArray is null.
	private Bitmap getImageBitmap_From_ByteArray(byte[] byteArray){
		if(byteArray == null)
			return null;
		// decodeByteArray gives null for bytes it cannot decode, which hides the image view just
		// as a missing blob does.
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled confirmation or any other request code leaves the entry and this screen as
		// they are.
		if (requestCode == DELETE_TRANSACTION_REQUEST_CODE && resultCode == RESULT_OK) {
			deleteData();
			delete_SavedImgOn_SDCard();
			setResult(RESULT_OK);
			finish();
		}
	}
}

/*
 * Shows one pending transaction, read from the pending table by the row id passed in the starting
 * intent, with its amount, date, category icon and any attached image. Settings row 1 supplies the
 * date format and currency before filldataPending fills the views, so that order must be kept. A
 * decoded image is also written to a temporary JPEG so that handleImageClick can open it in an
 * external viewer; that file is removed on back press and after a confirmed delete. Edit hands the
 * row to AddEditWidgetTransaction, while delete goes through ConfirmBox and removes the row only
 * when onActivityResult sees RESULT_OK.
 */
package in.velsario.ExpenseManager.pending;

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

import in.velsario.ExpenseManager.ConfirmBox;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.PendingDbAdapter;
import in.velsario.ExpenseManager.helper.CategoryHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class PendingExpenseItemShow extends Activity {
	private TextView date_Pending,desc_Pending,catagory_Pending,price_Pending,paymode_Pending;
	private ImageView categoryIcon_Pending,cameraImg;
	private PendingDbAdapter eDbPending;
	private String rowId;
	private Bitmap mImageBitmap = null;
	private RelativeLayout backGroundImage=null;
	private ExpenseDb eDbExpense;
	private String currency ;
	/**
	 * Request code that onActivityResult matches to recognise the ConfirmBox answer for a delete.
	 */
	private static final int DELETE_TRANSACTION_REQUEST_CODE = 145;
	String transactionType;
	/**
	 * Icons in the same order as the category list from CategoryHandler, so a category at list
	 * position n gets iconId[n]; positions 13 and above fall back to the standard icon.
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
		
		// Makes sure the folder exists before filldataPending writes TEMP.jpeg into it; mkdir
		// creates only the last folder level.
		showBitmapFile = new File("/sdcard/.DAILYEXPENSE/");
		if(!showBitmapFile.isDirectory()){
			showBitmapFile.mkdir();
		}
		date_Pending = (TextView) findViewById(R.id.TextView04);
		desc_Pending = (TextView) findViewById(R.id.TextView06);
		price_Pending = (TextView) findViewById(R.id.TextView08);
		catagory_Pending = (TextView) findViewById(R.id.TextView02);
		paymode_Pending = (TextView)findViewById(R.id.TextView10);
		categoryIcon_Pending = (ImageView) findViewById(R.id.icon);
		backGroundImage=(RelativeLayout)findViewById(R.id.RelativeLayout02);
		cameraImg = (ImageView)findViewById(R.id.imageView1);
		Button edit = (Button) findViewById(R.id.Button01);
		Button delete = (Button) findViewById(R.id.Button02);

		// Row id of the pending entry, kept as a string; deleteData later parses it with
		// Long.valueOf, so it must hold a number.
		rowId = getIntent().getExtras()
				.getString("id");
		transactionType=getIntent().getExtras().getString("TRANSACTION TYPE");
		eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		// Settings live in row 1; date_format and currency are set only inside the moveToFirst
		// branch, so they stay null when that row is missing.
		Cursor cur=eDbExpense.fetchSettingsData(1l);
		startManagingCursor(cur);
		eDbExpense.close();
		if(cur.moveToFirst())
		{
			date_format=cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		
	}
	// Any type other than exactly INCOME, compared case-sensitively, gets the red card background.
	if (!transactionType.equals("INCOME"))
	{
			backGroundImage.setBackgroundResource(R.drawable.red_card_bg);
	}
		// Must run after the settings are read, because the price text uses currency and the date
		// text uses date_format.
		filldataPending();
		/*
		 * OnClick listener on Edit button which send the control to Add/edit
		 * transaction screen
		 */
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row id travels under the Category key, together with isEdit set to true, so
				// the edit screen loads this entry instead of starting a blank one.
				Intent i = new Intent(getBaseContext(), AddEditWidgetTransaction.class);
				i.putExtra("Category", rowId);
				i.putExtra("isEdit", "true");
				i.putExtra("TRANSACTION TYPE",transactionType);
				startActivity(i);
				// RESULT_OK tells the caller the entry may have changed, and this screen closes
				// instead of showing stale data on return.
				setResult(RESULT_OK);
				finish();
			}
		});
		/*
		 * onClick listener on Delete button which asks for confirmation before
		 * the transaction is deleted
		 */
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ConfirmBox is started for a result; the row is deleted only when it returns
				// RESULT_OK under DELETE_TRANSACTION_REQUEST_CODE.
				Intent i = new Intent(PendingExpenseItemShow.this, ConfirmBox.class);
				i.putExtra("heading","Delete Transaction");
				i.putExtra("title","Are you sure you want to delete this transaction?");
				startActivityForResult(i, DELETE_TRANSACTION_REQUEST_CODE);
			}
		});
	}

	@Override
	public void startManagingCursor(Cursor c) {
		// Only API levels below 11 let the activity manage the cursor; on newer levels the call
		// does nothing, so callers close their cursors themselves, as filldataPending does.
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

	/**
	 * Reads the pending row, fills every text view, shows or hides the attached image and picks
	 * the category icon, then closes the cursor and the adapter.
	 */
	private void filldataPending() {

		eDbPending = new PendingDbAdapter(this);
		eDbPending.open();
		Cursor cur = eDbPending.fetchData(rowId);
		startManagingCursor(cur);
		// Each ~ in the stored description is shown as a comma.
		desc_Pending.setText(cur.getString(cur.getColumnIndexOrThrow("pending_description")).replace("~", ","));
		String category = cur.getString(cur
				.getColumnIndexOrThrow("pending_category"));
		catagory_Pending.setText(category);

		// The cost always gets two decimals and follows the currency and a space, so a cost of 7
		// is shown as the currency followed by 7.00.
		String costText=largeNum(cur.getDouble(cur.getColumnIndexOrThrow("pending_cost")));
		price_Pending.setText(currency+" "+costText);
		date_Pending.setText(getDateString(cur.getString(
				cur.getColumnIndexOrThrow("pending_date"))));
		paymode_Pending.setText(cur.getString(cur.
				getColumnIndexOrThrow("pending_pay_mode")));

		
		// A null blob gives a null bitmap, which hides the image view below.
		mImageBitmap = getImageBitmap_From_ByteArray(cur.getBlob(cur
				.getColumnIndexOrThrow("pending_image")));

		if (mImageBitmap != null) {
			cameraImg.setVisibility(View.VISIBLE);
	    	cameraImg.setImageBitmap(mImageBitmap);
			
	    	// The view is sized to the bitmap's pixel width and height, so the image is shown at
	    	// its own size.
	    	RelativeLayout.LayoutParams cameraImg_LP = (RelativeLayout.LayoutParams)cameraImg.getLayoutParams();
			cameraImg_LP.height=mImageBitmap.getHeight(); 
	        cameraImg_LP.width= mImageBitmap.getWidth(); 
	        cameraImg.setLayoutParams(cameraImg_LP);
	        try {
			    	// Writes the bitmap at JPEG quality 100 to the same file that path names and
			    	// that handleImageClick opens; if the file cannot be created, the exception is
			    	// only printed.
			    	mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(showBitmapFile+"/TEMP.jpeg"));
			    } catch (FileNotFoundException e) {
					e.printStackTrace();
			    }		
		} else {
			cameraImg.setVisibility(View.GONE);
		}
			// A category that is not in the list leaves the icon view unchanged, and one found
			// past the end of iconId gets the standard icon.
			ArrayList<String> categoryList = CategoryHandler.getInstance(this).getCategoryList();

		// Setting the icon that belongs to the category
		if (categoryList.contains(category)) {
			int pos = categoryList.indexOf(category);
			if(pos < iconId.length)
				categoryIcon_Pending
						.setBackgroundResource(iconId[pos]);
			else
				categoryIcon_Pending.setBackgroundResource(R.drawable.standard_icon_new);
		}

		cur.close();
		eDbPending.close();
	}
	
	/**
	 * Reopens the adapter that filldataPending left closed and deletes the row whose id is rowId
	 * parsed as a long.
	 */
	public void deleteData() {
		eDbPending.open();
		eDbPending.deleteData(Long.valueOf(rowId));
		eDbPending.close();
	}
	
	/**
	 * The pattern 0.00 keeps at least one integer digit and exactly two decimals, so 1234.5
	 * becomes 1234.50 and 0.333 becomes 0.33.
	 */
	private String largeNum(double d){
		  DecimalFormat df=new DecimalFormat("0.00");
		  String formate= df.format(d);
		  return formate;
		  }
	
	/**
	 * Expects three dash-separated parts. The string is returned unchanged when the setting is
	 * MM-dd-yyyy in any letter case; otherwise the first two parts are swapped, so A-B-C becomes
	 * B-A-C.
	 */
	private String getDateString(String date_temp){
		String[] date=date_temp.split("-");
		String monthmm=date[0];
    	String datedd=date[1];
    	String yy=date[2];
    	if(!date_format.equalsIgnoreCase("MM-dd-yyyy")){
    	date_temp=datedd+"-"+monthmm+"-"+yy;
    	}
    	return date_temp;
	}

	/**
	 * Folder for the temporary image; onCreate assigns it and creates it.
	 */
	private File showBitmapFile=null;
	/**
	 * Full path of the temporary JPEG, which is the same file that filldataPending writes and the
	 * delete helper removes.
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
	
	/**
	 * Removes the temporary image as the user leaves with the back button.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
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
	    //We want get Bitmap object from byte[], 
	    //so we use static method decodeByteArray() of BitmapFactory
	    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	    return bitmap;
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any other result, including a cancelled confirmation, leaves the entry and this screen
		// untouched; on confirm the row and the temporary image are removed and the caller gets
		// RESULT_OK.
		if (requestCode == DELETE_TRANSACTION_REQUEST_CODE && resultCode == RESULT_OK) {
			deleteData();
			delete_SavedImgOn_SDCard();
			setResult(RESULT_OK);
			finish();
		}
		
	}
	
	
}

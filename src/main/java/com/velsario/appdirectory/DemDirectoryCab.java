/*
 * Shows a list of cab services for the city saved in preferences, each as a row with a name, a
 * remote icon, the first phone number, a get-app link and a call button. updateList fills cabList
 * from the other-apps database and stores the city, and addViews then builds one row per entry, so
 * updateList has to run first. Each call button carries a tag that joins the service name and its
 * numbers with underscores. handleClick splits that tag and either dials at once or fills a dimmed
 * overlay, whose number rows each dial the single number in their own tag.
 */
package com.velsario.appdirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsario.appdirectory.ds.Cab;
import com.crittercism.app.Crittercism;
import com.obbenix.DemDirectorySelectCity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SystemBarTintManager;
import com.obbenix.db.OtherAppsDb;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;

public class DemDirectoryCab extends Activity{

	/**
	 * Rebuilt by updateList on every create and resume; addViews reads it, so the two must run in
	 * that order.
	 */
	private ArrayList<Cab> cabList = new ArrayList<Cab>();
	private LinearLayout list;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Selected city from preferences, or "" when none is stored; set by updateList and shown by
	 * setCityName.
	 */
	private String city;
	private TextView noFoodMsg;
	/**
	 * Overlay listing up to three numbers for one service; it is shown only from the call branch
	 * of handleClick and hidden again by a number click or by back.
	 */
	private RelativeLayout moreNumberOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		
		Crittercism.initialize(getApplicationContext(), this.getResources().getString(R.string.crittercism));
		list = (LinearLayout) findViewById(R.id.list);

		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		noFoodMsg = (TextView) findViewById(R.id.noFoodMsg);
		moreNumberOption = (RelativeLayout) findViewById(R.id.moreOptionPopup);
		// Black at alpha 170 of 255 gives an overlay about two thirds opaque, which dims the list
		// behind it.
		int alpha = 170;
		int color = Color.argb(alpha, 0, 0, 0);
		TextView name = (TextView) findViewById(R.id.header);
		name.setText(getResources().getString(R.string.cab));

		moreNumberOption.setBackgroundColor(color);
		// Loads the data and city before the header and rows are filled from them.
		updateList(this);
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		TextView header = (TextView) findViewById(R.id.header);
		header.setTypeface(refrenceWrapper.getTypefaceBold());
		TextView location = (TextView) findViewById(R.id.location);
		location.setTypeface(refrenceWrapper.getTypeface());
		
	}	

	/**
	 * Clears the layout and inflates one row per cab; with an empty list nothing is added and the
	 * no-data views keep their layout visibility.
	 */
	public void addViews(LinearLayout layout){
		layout.removeAllViews();
		if(cabList.size()>0) {
			noFoodMsg.setVisibility(View.GONE);
			LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataFound);
			noDataLayout.setVisibility(View.GONE);			
			for(int i = 0 ; i<cabList.size();i++){
				Cab obj = cabList.get(i);
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.other_app_view_withcalling_inflator, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView phoneNumber_1 = (TextView) view.findViewById(R.id.phoneNumber_1);
				LinearLayout linearDownload = (LinearLayout) view.findViewById(R.id.downloadApp);
				// A blank app link, even one of only spaces, falls back to the web link, so the
				// download tag always holds one of the two for handleClick to open.
				if(obj.getAppLink().trim().equals("")) {
					((LinearLayout) linearDownload).setTag(obj.getWebLink());
				} else {
					((LinearLayout) linearDownload).setTag(obj.getAppLink());
				}
				LinearLayout linearCall = (LinearLayout) view.findViewById(R.id.call);
				name.setText(obj.getServiceName());
				name.setTypeface(refrenceWrapper.getTypeface());
				// Maps the service name to an image name, which becomes the last path segment of
				// the remote PNG icon.
				String drawable = new GetDrawableToSetOmProducts().getDrawableForCab(obj.getServiceName());
				ImageView imageView = (ImageView) view.findViewById(R.id.iconImage);
				BitmapCacher bitCac = BitmapCacher.getInstance(this,-1,-1);
				// The listener hides the row's progress bar once the image loads or fails.
				bitCac.setListener(onBitmapSetListener);
				bitCac.displayImage("http://directory-images.example:8080/dem/"+drawable+".png", imageView);
				phoneNumber_1.setTypeface(refrenceWrapper.getTypeface());
				// Only one, two or three numbers set a call tag; for example "Ola" with two
				// numbers gives the tag "Ola_111_222", while a single blank number gives "" so a
				// click does nothing.
				String[] phoneNos = obj.getPhoneNumber();
				if(phoneNos.length == 1){
					if(phoneNos[0].trim().equalsIgnoreCase("")){
						phoneNumber_1.setText(getResources().getString(R.string.categoryUnavailable));
						linearCall.setTag("");
					} else {
						phoneNumber_1.setText(phoneNos[0]);
						linearCall.setTag(obj.getServiceName() + "_" + phoneNos[0]);
					}

				}else if(phoneNos.length == 2){
					phoneNumber_1.setText(phoneNos[0]);
					linearCall.setTag(obj.getServiceName() + "_" + phoneNos[0]+ "_" + phoneNos[1]);

				}else if(phoneNos.length == 3){
					phoneNumber_1.setText(phoneNos[0]);
					linearCall.setTag(obj.getServiceName()+"_" + phoneNos[0]+ "_" + phoneNos[1]+ "_" + phoneNos[2]);
				}
				// show call button only if phone is capable
				PackageManager pm = this.getPackageManager();
				boolean deviceSupportsSIM = pm
						.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				// Without telephony the call row is hidden and its listener cleared, so no dial
				// intent can start from it.
				if (!deviceSupportsSIM) {
					linearCall.setVisibility(View.GONE);
					linearCall.setOnClickListener(null);
				}
				
				TextView getApp = (TextView) view.findViewById(R.id.getAppTextView);
				getApp.setTypeface(refrenceWrapper.getTypeface());
				TextView callNow = (TextView) view.findViewById(R.id.callTexitView);
				callNow.setTypeface(refrenceWrapper.getTypeface());
				phoneNumber_1.setTypeface(refrenceWrapper.getTypeface());
				layout.addView(view);
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id; every branch except call and download acts only on the
	 * id, and those two read the view's tag.
	 */
	public void handleClick(View v){
		switch(v.getId()){
		case R.id.backButton:
			finish();
			break;
		case R.id.selectcity:
			Intent selectCity = new Intent(this,DemDirectorySelectCity.class);
			selectCity.putExtra(AppSharedPreferences.CITY_SELECTED_AGAIN,true);
			startActivity(selectCity);
			break;
		// The three number rows each carry one plain number, set by the call branch below, so the
		// tag goes straight into a tel: URI.
		case R.id.callNumber1:
			// hide the overlay
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent1 = new Intent(Intent.ACTION_CALL);
			callIntent1.setData(Uri.parse("tel:" + v.getTag().toString()));
			startActivity(callIntent1);
			break;
		case R.id.callNumber2:
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent2 = new Intent(Intent.ACTION_CALL);
			callIntent2.setData(Uri.parse("tel:" + v.getTag().toString()));
			startActivity(callIntent2);
			break;
		case R.id.callNumber3:
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent3 = new Intent(Intent.ACTION_CALL);
			callIntent3.setData(Uri.parse("tel:" + v.getTag().toString()));
			startActivity(callIntent3);
			break;
		case R.id.downloadApp:
			// The tag holds the app link or web link set in addViews; when no app can handle the
			// URI, the catch shows a toast instead of crashing.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
			try {
				startActivity(browserIntent);
			} catch(Exception e){
				Toast toast = Toast.makeText(getApplicationContext(), "Browser not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.call:
			// Hidden first so a tag that dials directly leaves no stale overlay on screen.
			moreNumberOption.setVisibility(View.GONE);
			TextView num1 = (TextView) moreNumberOption.findViewById(R.id.number1);
			TextView popHeading = (TextView) moreNumberOption.findViewById(R.id.popHeading);
			popHeading.setTypeface(refrenceWrapper.getTypefaceBold());
			num1.setTypeface(refrenceWrapper.getTypeface());
			TextView num2 = (TextView) moreNumberOption.findViewById(R.id.number2);
			num2.setTypeface(refrenceWrapper.getTypeface());
			TextView num3 = (TextView) moreNumberOption.findViewById(R.id.number3);
			num3.setTypeface(refrenceWrapper.getTypeface());
			LinearLayout linearnum1 = (LinearLayout) moreNumberOption.findViewById(R.id.callNumber1);
			LinearLayout linearnum2 = (LinearLayout) moreNumberOption.findViewById(R.id.callNumber2);
			LinearLayout linearnum3 = (LinearLayout) moreNumberOption.findViewById(R.id.callNumber3);
			// The overlay's three number text views are found by the tags numberTextView0 to
			// numberTextView2 and given the regular typeface.
			for (int i = 0; i < 3; i++) {
				TextView t = (TextView) moreNumberOption.findViewWithTag("numberTextView"+i);
				t.setTypeface(refrenceWrapper.getTypeface());
			}
			String tag = v.getTag().toString();
			// An empty tag or one without "_" is ignored, so rows without a valid number neither
			// dial nor log.
			if(!tag.trim().equals("") && tag.contains("_")){
				String[] numSplit = tag.split("_");
				// "Name_111" splits into 2 parts and dials 111 at once; "Name_111_222" gives 3
				// parts, so the overlay shows two numbers and hides the third row; 4 or more parts
				// fill all three rows from parts 1 to 3.
				if(numSplit.length == 2){
					Intent callIntent3String = new Intent(Intent.ACTION_CALL);
					callIntent3String.setData(Uri.parse("tel:" + numSplit[1]));
					startActivity(callIntent3String);
				} else if(numSplit.length >=3){
					moreNumberOption.setVisibility(View.VISIBLE);
					popHeading.setText(numSplit[0]);
					num1.setText(numSplit[1]);
					linearnum1.setTag(numSplit[1]);
					if(numSplit.length == 3){
						num2.setText(numSplit[2]);
						linearnum2.setTag(numSplit[2]);
						linearnum3.setVisibility(View.GONE);
					} else {
						linearnum2.setTag(numSplit[2]);
						linearnum3.setTag(numSplit[3]);
						linearnum3.setVisibility(View.VISIBLE);
						num2.setText(numSplit[2]);
						num3.setText(numSplit[3]);
					}

				}
				// Logs the service name, part 0 of the tag, for every tag that reached this block.
				LoggingWrapper.eventOtherapps("Cab: " + numSplit[0], "calling");
			}
			break;
		default:break;
		}
	}

	@Override
	protected void onResume() {
		updateList(this);
		addViews(list);
		setCityName((TextView) findViewById(R.id.location));
		super.onResume();
	}

	/**
	 * Reads columns 0 to 7 of each cab row for the stored city into a Cab, in column order; any
	 * exception is printed and leaves the list holding the rows read so far. The finally block
	 * closes the cursor and the database on every path. Returns the number of cabs loaded.
	 */
	public int updateList(Context ctx) {
		cabList.clear();
		OtherAppsDb otherApps = new OtherAppsDb(ctx);
		otherApps.openDataBase();
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		city = sharedPref.getStringValue(AppSharedPreferences.CITY_SELECTED, "");
		Cursor mCursor = null;      
		try{
			mCursor = otherApps.getAllCabs(city);
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					do{
						Cab obj = new Cab(mCursor.getInt(0),mCursor.getString(1),mCursor.getString(2),mCursor.getString(3),mCursor.getString(4),mCursor.getString(5),mCursor.getString(6),mCursor.getString(7));
						cabList.add(obj);
					}while (mCursor.moveToNext());               
				}             
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (otherApps != null) {
				otherApps.close();
			}
		}
		return cabList.size();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Assumes the image view's parent is a RelativeLayout whose second child is a progress bar; a
	 * null bitmap shows the fallback icon instead.
	 */
	OnBitmapSetListener onBitmapSetListener = new OnBitmapSetListener() {
		@Override
		public void onBitmapLoaded(View v,Bitmap b) {
			RelativeLayout r = (RelativeLayout) v.getParent();
			View pb = r.getChildAt(1);
			if(b !=null){
				((ProgressBar) pb).setVisibility(View.GONE);  
				((ImageView) v).setImageBitmap(b);

			}else{
				((ProgressBar) pb).setVisibility(View.GONE);
				((ImageView) v).setImageResource(R.drawable.unload_icon);

			}
		}
	};

	public void setCityName(TextView cityLocation){
		cityLocation.setText(city);
	}

	/**
	 * Back first closes an open number overlay and leaves the screen only when no overlay is
	 * showing.
	 */
	public void onBackPressed(){
		if(moreNumberOption.getVisibility() == View.VISIBLE){
			moreNumberOption.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the image cache of the loader got the same way as in addViews.
		BitmapCacher bitCac = BitmapCacher.getInstance(this,-1,-1);
		bitCac.clearCache();
		super.onDestroy();
	}
}

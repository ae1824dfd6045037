/*
 * Lists the food services stored for the city saved in shared preferences, one inflated row per
 * service showing an icon, the name, the first phone number, a call button and a get-app button.
 * updateList fills foodlist from OtherAppsDb and records city, setCityName shows that city, and
 * addViews rebuilds the rows. onCreate and onResume both run these three in that order, so the
 * list follows a city changed in the select-city screen. Row buttons carry their data in view tags
 * that handleClick reads back: the call tag packs the service name and its numbers joined by
 * underscores, and two or more numbers open the moreNumberOption overlay to pick one. Icons load
 * through BitmapCacher into onBitmapSetListener, and the cache is cleared in onDestroy.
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

import com.velsario.appdirectory.ds.Food;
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

public class DemDirectoryFood extends Activity {

	private RefrenceWrapper refrenceWrapper;
	/**
	 * City read from preferences by updateList; setCityName shows it, so updateList must run first
	 * or the header gets null on first create.
	 */
	private String city;
	private LinearLayout list;
	/**
	 * Dim overlay listing up to three numbers for one service; the R.id.call case in handleClick
	 * shows it, dialling a number hides it, and onBackPressed hides it before finishing.
	 */
	private RelativeLayout moreNumberOption;
	private TextView noFoodMsg;

	/**
	 * Rows for the current city, rebuilt from scratch by each updateList call and read by
	 * addViews.
	 */
	private ArrayList<Food> foodlist = new ArrayList<Food>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// set a custom tint color for status bar
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));
		Crittercism.initialize(getApplicationContext(),getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		((TextView) findViewById(R.id.header)).setText(getResources().getString(R.string.Food));
		moreNumberOption=(RelativeLayout) findViewById(R.id.moreOptionPopup);
			// Alpha 170 of 255 makes the overlay about two-thirds opaque black over the list.
			int initColor = Color.argb(170, 0, 0, 0);
			moreNumberOption.setBackgroundColor(initColor);
			noFoodMsg = (TextView) findViewById(R.id.noFoodMsg);
		 list = (LinearLayout) findViewById(R.id.list);
		// updateList must come before setCityName and addViews, because it sets city and fills
		// foodlist, which both of them read.
		updateList(this);
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		((TextView)findViewById(R.id.header)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)findViewById(R.id.location)).setTypeface(refrenceWrapper.getTypeface());
		noFoodMsg.setTypeface(refrenceWrapper.getTypeface());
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
	 * update the arraylist with the list of all the food joints in the city saved in prefernces.
	 * @param ctx
	 * @return
	 */
	public int updateList(Context ctx) {
		// Clearing first keeps repeated onResume reloads from appending duplicates of rows already
		// loaded.
		foodlist.clear();
		// The database is opened and closed within this one call.
		OtherAppsDb otherApps = new OtherAppsDb(this);
		otherApps.openDataBase();
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		 // Empty string when no city has been saved yet; it is passed unchanged to getAllFood.
		 city= sharedPref.getStringValue(AppSharedPreferences.CITY_SELECTED, "");

		Cursor mCursor = otherApps.getAllFood(city);
		Food obj = null;
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					// Columns are read by position: 0 is the id and 1 to 5 go in order to the Food
					// constructor, so the query's column order must match.
					obj = new Food(mCursor.getInt(0), mCursor.getString(1),
							mCursor.getString(2), mCursor.getString(3),mCursor.getString(4),mCursor.getString(5));
					foodlist.add(obj);
				} while (mCursor.moveToNext());
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		if (otherApps != null)
			otherApps.close();
		// The callers in this class ignore the returned count.
		return foodlist.size();
	}

	/**
	 * updates the data in category layout.
	 * @param layout
	 */
	public void addViews(LinearLayout layout) {

		// Removing the old rows first lets onResume call this again without doubling the list.
		layout.removeAllViews();
		int length = foodlist.size();
		LayoutInflater inflater;

		// With no rows only noFoodMsg is made visible; noDataFound keeps whatever visibility the
		// layout gave it.
		if (length > 0) {

			noFoodMsg.setVisibility(View.GONE);

			LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataFound);
			noDataLayout.setVisibility(View.GONE);
			for (int i = 0; i < length; i++) {
				Food obj = (Food) foodlist.get(i);

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View view = inflater.inflate(
						R.layout.other_app_view_withcalling_inflator, null);

				TextView name = (TextView) view.findViewById(R.id.name);
				TextView phoneNumber_1 = (TextView) view.findViewById(R.id.phoneNumber_1);
				LinearLayout linearDownload = (LinearLayout) view.findViewById(R.id.downloadApp);
				// An empty app link falls back to the web link; the chosen link becomes the
				// downloadApp tag that handleClick opens with ACTION_VIEW.
				if(obj.getAppLink().equals(""))
					linearDownload.setTag(obj.getWebLink());
				else
					linearDownload.setTag(obj.getAppLink());
				LinearLayout linearCall = (LinearLayout) view.findViewById(R.id.call);
				name.setText(obj.getServiceName());
				name.setTypeface(refrenceWrapper.getTypeface());
		
				// Setting app icon
				String drawable = new GetDrawableToSetOmProducts().getDrawableForCab(obj.getServiceName());
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iconImage);
				BitmapCacher bitCac = BitmapCacher.getInstance(this, -1, -1);
				// The listener set here receives each loaded icon and hides the row's progress
				// bar.
				bitCac.setListener(onBitmapSetListener);
				bitCac.displayImage("http://directory.example:8080/dem/"
						+ drawable
						+ ".png",
						imageView);

				//setting phone numbers and tags and setting visibility of the number layout
				phoneNumber_1.setTypeface(refrenceWrapper.getTypeface());
				// The call tag is the service name followed by each number, joined by underscores,
				// e.g. "Pizza_111_222" for two numbers; handleClick splits it back on "_". A
				// single empty number gives an empty tag and shows the unavailable text.
				final String[] phoneNos=obj.getPhoneNumber();
				int noOfNumbers=phoneNos.length;
				if(noOfNumbers==1)
				{
					if(phoneNos[0].equalsIgnoreCase("")){
					phoneNumber_1.setText(getResources().getString(R.string.categoryUnavailable));
					linearCall.setTag("");}
					else{
						phoneNumber_1.setText(phoneNos[0]);
						linearCall.setTag(obj.getServiceName()+"_"+phoneNos[0]);
					}
				}else{
					if(noOfNumbers==2)
					{
						phoneNumber_1.setText(phoneNos[0]);
						linearCall.setTag(obj.getServiceName()+"_"+phoneNos[0]+"_"+phoneNos[1]);
					}else {
						if(noOfNumbers==3){
							phoneNumber_1.setText(phoneNos[0]);
							linearCall.setTag(obj.getServiceName()+"_"+phoneNos[0]+"_"+phoneNos[1]+"_"+phoneNos[2]);
						}
					}
				}
		// On a device without telephony the call button is hidden and its click listener removed,
		// leaving only the get-app button.
		PackageManager pm = getPackageManager();
		boolean deviceSupportsSIM = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if(!deviceSupportsSIM)
		{
			linearCall.setVisibility(View.GONE);
			linearCall.setOnClickListener(null);
		}
		((TextView) view.findViewById(R.id.getAppTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.callTexitView)).setTypeface(refrenceWrapper.getTypeface());
				layout.addView(view);
			}
		} else {
			noFoodMsg.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the icon cache when this screen is destroyed.
		BitmapCacher bitCac = BitmapCacher.getInstance(this, -1, -1);
		bitCac.clearCache();
		super.onDestroy();
	}

	/**
	 * handel the click events
	 * @param v
	 */
	public void handleClick(View v) {
		// Called from the layout with the clicked view; each case keys on its id and reads any
		// data from its tag.
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.selectcity:
			Intent selectCity = new Intent(this, DemDirectorySelectCity.class);
			selectCity.putExtra(AppSharedPreferences.CITY_SELECTED_AGAIN, true);
			startActivity(selectCity);
			break;
		// Each overlay entry dials the number stored in its own tag by the R.id.call case;
		// ACTION_CALL places the call directly instead of opening the dialer.
		case R.id.callNumber1:
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent1 = new Intent(Intent.ACTION_CALL);
			callIntent1.setData(Uri.parse("tel:"+v.getTag().toString()));
			startActivity(callIntent1);
			break;
		case R.id.callNumber2:
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent2 = new Intent(Intent.ACTION_CALL);
			callIntent2.setData(Uri.parse("tel:"+v.getTag().toString()));
			startActivity(callIntent2);
			break;
		case R.id.callNumber3:
			moreNumberOption.setVisibility(View.GONE);
			Intent callIntent3 = new Intent(Intent.ACTION_CALL);
			callIntent3.setData(Uri.parse("tel:"+v.getTag().toString()));
			startActivity(callIntent3);
			break;
		case R.id.call:
			TextView num1 = (TextView)moreNumberOption.findViewById(R.id.number1);
			TextView num2=(TextView)moreNumberOption.findViewById(R.id.number2);
			TextView num3=(TextView)moreNumberOption.findViewById(R.id.number3);
			LinearLayout linearnum1 = (LinearLayout)moreNumberOption.findViewById(R.id.callNumber1);
			LinearLayout linearnum2 = (LinearLayout)moreNumberOption.findViewById(R.id.callNumber2);
			LinearLayout linearnum3 = (LinearLayout)moreNumberOption.findViewById(R.id.callNumber3);
			// Tag "Pizza_111" splits to length 2 and dials 111 at once; "Pizza_111_222" gives
			// length 3, fills two overlay entries and hides the third; length 4 fills all three.
			// An empty tag does nothing.
			String tag=v.getTag().toString();
			if(tag.equals(""));
			else{
				if(tag.contains("_")){
					String[] numSplit= tag.split("_");
					int length=numSplit.length;
					if(length==2){
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+numSplit[1]));
						startActivity(callIntent);
					}else if(length>=3){
						moreNumberOption.setVisibility(View.VISIBLE);
						((TextView)moreNumberOption.findViewById(R.id.popHeading)).setText(numSplit[0]);
						num1.setText(numSplit[1]);
						linearnum1.setTag(numSplit[1]);
						if(length==3){
							num2.setText(numSplit[2]);
							linearnum2.setTag(numSplit[2]);
						linearnum3.setVisibility(View.GONE);}
						else{
							linearnum3.setVisibility(View.VISIBLE);
							linearnum2.setTag(numSplit[2]);
							linearnum3.setTag(numSplit[3]);
							num2.setText(numSplit[2]);
							num3.setText(numSplit[3]);
						}
						}
					// One event is logged for every tag containing an underscore, whether it
					// dialled directly or opened the overlay.
					LoggingWrapper.eventOtherapps("Food: "+numSplit[0], "calling");
					 }
			}
			break;
		case R.id.downloadApp:

			// If starting the view intent throws, for example when no app handles the link, a
			// centred toast is shown instead.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
			try{
			startActivity(browserIntent);
			}catch (Exception e){
				Toast toast = Toast.makeText(getApplicationContext(), "Browser not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}
	}


	@Override
	public void onBackPressed() {
		// Back first closes the number overlay if it is open, and finishes the screen only when
		// the overlay is already hidden.
		if(moreNumberOption.getVisibility()==View.VISIBLE)
			moreNumberOption.setVisibility(View.GONE);
		else
			finish();
	}
	@Override
	protected void onResume() {
		// Reloads from preferences and the database each time the screen returns, so a city picked
		// in the select-city screen takes effect here.
		updateList(this); 
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		super.onResume();
	}

	public void setCityName(TextView cityLocation)
	{
		// Shows whatever city the last updateList call read.
		cityLocation.setText(city);

	}
	/**
	 * bitmap handler for loading 
	 * the images from the server  using cache 
	 */
	OnBitmapSetListener onBitmapSetListener = new OnBitmapSetListener() {

		// Expects each icon ImageView to sit in a RelativeLayout whose second child is its
		// progress bar; the bar is hidden in both cases, and a null bitmap shows the unload_icon
		// placeholder.
		@Override
		public void onBitmapLoaded(View imgView, Bitmap b) {

			RelativeLayout relativeLayout = (RelativeLayout) imgView
					.getParent();

			ProgressBar progressBar = (ProgressBar) relativeLayout
					.getChildAt(1);

			if (b != null) {

				progressBar.setVisibility(View.GONE);
				((ImageView) imgView).setImageBitmap(b);

			} else {
				progressBar.setVisibility(View.GONE);
				((ImageView) imgView)
						.setImageResource(R.drawable.unload_icon);

			}

		}
	};
}

/*
 * Lists city names read from a local database as inflated rows sorted alphabetically, and stores
 * the city the user taps in shared preferences. onCreate fills locationList through updateList and
 * then draws it with addViews, so that order matters. The first choice also opens the
 * other-products screen and sets a flag, so later choices only close this screen. Back, from the
 * key or the header button, finishes the activity.
 */
package com.obbenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsario.appdirectory.DemDirectoryOtherProducts;
import com.crittercism.app.Crittercism;
import com.obbenix.db.OtherAppsDb;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.Collections;

public class DemDirectorySelectCity extends Activity{
	/**
	 * Filled by updateList and sorted in place by addViews; this is the only state shared between
	 * them.
	 */
	private ArrayList<String> locationList = new ArrayList<String>();
	private LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory_select_city);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		list = (LinearLayout)findViewById(R.id.list);
		TextView headertv = (TextView)findViewById(R.id.header);
		headertv.setTypeface(RefrenceWrapper.getRefrenceWrapper(DemDirectorySelectCity.this).getTypefaceBold());
		updateList(DemDirectorySelectCity.this);
		addViews(list);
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
	
	public void addViews(LinearLayout layout){
		// Clearing first means a repeated call redraws rather than appending duplicate rows; an
		// empty list leaves the layout empty.
		layout.removeAllViews();
		Collections.sort(locationList);
		LayoutInflater inflator1;
		if(locationList.size()>0){
			for(int i=0;i<locationList.size();i++){
				String obj = locationList.get(i);
				inflator1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = inflator1.inflate(R.layout.select_city_inflator_for_otherapps, null);
				TextView name = (TextView)view1.findViewById(R.id.name);
				name.setTypeface(RefrenceWrapper.getRefrenceWrapper(DemDirectorySelectCity.this).getTypeface());
				name.setText(obj);
				
				layout.addView(view1);
			}
		}
	}
	
	/**
	 * Layout click handler; a tapped city row is a ViewGroup whose first child holds the name and
	 * radio views.
	 */
	public void handleClick(View v){
		switch(v.getId()){
		case R.id.backButton:
			firingIntent();
			break;
		case R.id.selectCity:
			ViewGroup vg = (ViewGroup)v;
			View v3 = vg.getChildAt(0);
			TextView name = (TextView)v3.findViewById(R.id.name);
			ImageView radio = (ImageView)v3.findViewById(R.id.radio);
			radio.setBackgroundResource(R.drawable.radial_button_active);
			String cityname = name.getText().toString();
			AppSharedPreferences sharedPref = AppSharedPreferences
					.getInstance(DemDirectorySelectCity.this);
			sharedPref.commitStringValue(AppSharedPreferences.CITY_SELECTED, cityname);
			// The flag defaults to false, so only the first city choice opens the other-products
			// screen; the flag is then set to true.
			boolean firsttime = sharedPref.getBooleanValue(AppSharedPreferences.CITY_SELECTED_FIRST_TIME, false);
			if(!firsttime){
				Intent otherProducts = new Intent(DemDirectorySelectCity.this,DemDirectoryOtherProducts.class);
				startActivity(otherProducts);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				sharedPref.commitBooleanValue(AppSharedPreferences.CITY_SELECTED_FIRST_TIME, true);
			}
			// Runs whether or not the other-products screen was started.
			finish();
			
			break;
		default: 
			break;
			
		}
	}
	
	/**
	 * Reads the first column of each row returned by getAllCabscity, then closes the cursor and
	 * the database. Returns the count, which is 0 for a null or empty cursor.
	 */
	public int updateList(Context ctx){
		locationList.clear();
		OtherAppsDb otherApps = new OtherAppsDb(ctx);
		otherApps.openDataBase();
		Cursor mCursor = otherApps.getAllCabscity();
		if(mCursor!=null && mCursor.moveToFirst()){
			do{
				locationList.add(mCursor.getString(0));
			}while(mCursor.moveToNext());
		}
		if(mCursor!=null)
			mCursor.close();
		if(otherApps!=null){
			otherApps.close();
		}
		return locationList.size();
	}
	
	@Override
	public void onBackPressed() {
		firingIntent();
	}

	/**
	 * Ends the activity on every path.
	 */
	private void firingIntent() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			boolean val = b.getBoolean(
					AppSharedPreferences.CITY_SELECTED_AGAIN, false);
			if (val) {
				finish();
			} else {
				finish();
			}

		} else {
			finish();
		}
	}
}

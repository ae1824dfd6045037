/*
 * Home screen of the app directory: shows the saved city and the category entries, and routes each
 * tap from the layout to the matching screen. handleClick keys on the clicked view's id. Category
 * ids start the cab, food, entertainment, recharge, travel or shopping screen with a slide
 * animation, selectcity opens the city picker with a flag saying the city is being chosen again,
 * and the back button finishes. Analytics tracking starts and stops with onStart and onStop.
 */
package com.velsario.appdirectory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.DemDirectorySelectCity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SystemBarTintManager;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * the activity deisplays the list of the product categories for the app directory of devexpensemanager. 
 *
 */
public class DemDirectoryOtherProducts extends Activity {

	/**
	 * Supplies the typefaces applied to the header and to each category label.
	 */
	RefrenceWrapper refrenceWrapper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory_products);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);

		// set a custom tint color for status bar
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		((TextView)findViewById(R.id.header)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)findViewById(R.id.cabtext)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.foodtext)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.entertainmenttext)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.rechargetext)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.traveltext)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)findViewById(R.id.shoppingtext)).setTypeface(refrenceWrapper.getTypeface());

		Crittercism.initialize(getApplicationContext(),getResources().getString(R.string.crittercism));

		// setting the default city at the home screen slect city button.
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		// Empty string when no city is saved; the city is read only here in onCreate.
		String city= sharedPref.getStringValue(AppSharedPreferences.CITY_SELECTED, "");

		((TextView)findViewById(R.id.location)).setText(""+city);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * on click of the layout with id specified category.
	 */
	public void handleClick(View v) {

		// Called from the layout with the clicked view; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.selectcity: 
			Intent selectCity = new Intent(this, DemDirectorySelectCity.class);
			// CITY_SELECTED_AGAIN tells the picker it was reopened to change an existing choice;
			// the category screens re-read the city in their onResume.
			selectCity.putExtra(AppSharedPreferences.CITY_SELECTED_AGAIN, true);
			startActivity(selectCity);
			break;
		case R.id.cab: 
			Intent cab = new Intent(this, DemDirectoryCab.class);
			startActivity(cab);
			// Replaces the default transition with the platform slide-in-left and slide-out-right
			// animations; it has to follow startActivity to apply to that launch.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.food: 
			Intent food = new Intent(this, DemDirectoryFood.class);
			startActivity(food);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.entertainment: 
			Intent entertainment = new Intent(this, DemDirectoryEntertainment.class);
			startActivity(entertainment);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.recharge: 
			Intent recharge= new Intent(this, DemDirectoryRecharge.class);
			startActivity(recharge);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.travel:
			Intent travel= new Intent(this, DemDirectoryTravel.class);
			startActivity(travel);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.shopping:
			Intent shopping= new Intent(this, DemDirectoryShopping.class);
			startActivity(shopping);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}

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

	@Override
	public void onBackPressed() {
		// Back finishes this screen directly, with no overlay to close first.
		finish();
	}
}

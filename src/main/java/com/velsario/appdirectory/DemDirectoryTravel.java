/*
 * Lists travel services read from the local app database as rows, each with a name, an icon
 * fetched over HTTP and a download area that opens a link. updateList loads the rows and the
 * selected city, setCityName displays the city, and addViews rebuilds the row views, so they must
 * run in that order; onCreate and onResume both call them this way. handleClick reacts to back,
 * city selection and download taps, using the link stored as the tapped view's tag. Finished icon
 * loads reach onBitmapSetListener through the shared BitmapCacher, whose cache onDestroy clears.
 */
package com.velsario.appdirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.velsario.appdirectory.ds.Travel;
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

public class DemDirectoryTravel extends Activity {
	/**
	 * Refilled from the database by each updateList call and read by addViews to build one row per
	 * entry.
	 */
	private ArrayList<Travel> travellist;

	private LinearLayout list;
	private TextView noFoodMsg;

	/**
	 * Stored city from shared preferences, or an empty string when none is saved; updateList sets
	 * it before setCityName reads it.
	 */
	private String city;
	private RefrenceWrapper refrenceWrapper;

	public DemDirectoryTravel() {
		super();
		travellist = new ArrayList<Travel>();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setNavigationBarTintEnabled(true);
	    tintManager.setStatusBarTintColor(getResources().getColor(
                R.color.blueHeader));
	    
	    Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		((TextView) findViewById(R.id.header)).setText(getResources().getString(R.string.Travel));
		list = (LinearLayout) findViewById(R.id.list);
		noFoodMsg = (TextView) findViewById(R.id.noFoodMsg);
		// Called first because the city label and the rows both depend on the state it loads.
		updateList(this);
		
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		((TextView) findViewById(R.id.header)).setTypeface(refrenceWrapper
				.getTypefaceBold());
		((TextView) findViewById(R.id.location)).setTypeface(refrenceWrapper
				.getTypeface());

	}

	@Override
	protected void onDestroy() {
		// Clears the cache of the shared instance that addViews used for this screen's icons.
		BitmapCacher bitCac = BitmapCacher.getInstance(this, -1, -1);
		bitCac.clearCache();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// finish is called and then the default back handling runs as well.
		finish();
		super.onBackPressed();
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

	public void setCityName(TextView cityLocation) {
		cityLocation.setText(this.city);
	}

	/**
	 * Loads every travel row and returns how many there are, mapping cursor columns 0 to 3 in
	 * order onto the Travel constructor. The cursor and the database are both closed before the
	 * method returns.
	 */
	public int updateList(Context ctx) {
		travellist.clear();
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		this.city = sharedPref.getStringValue(
				AppSharedPreferences.CITY_SELECTED, "");
		OtherAppsDb otherApps = new OtherAppsDb(this);
		otherApps.openDataBase();
		Cursor mCursor = otherApps.getAllTravel();
		// With no rows, moveToFirst returns false and the list is left empty.
		if ((mCursor != null) && (mCursor.moveToFirst())) {
			do {
				Travel obj = new Travel(mCursor.getInt(0),
						mCursor.getString(1), mCursor.getString(2),
						mCursor.getString(3));
				travellist.add(obj);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null)
			mCursor.close();
		
		if (otherApps != null) {
			otherApps.close();
		}
		return travellist.size();
	}

	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		case R.id.selectcity:
			Intent selectCity = new Intent(DemDirectoryTravel.this,DemDirectorySelectCity.class);
			selectCity.putExtra(AppSharedPreferences.CITY_SELECTED_AGAIN, true);
			startActivity(selectCity);
			break;
			
		case R.id.downloadApp:
			LoggingWrapper.eventOtherapps("Travel: "+v.getTag().toString(), "download");
		    // The URI comes from the tag that addViews set; it is the app link when one exists,
		    // otherwise the web link.
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
		    // With no app able to open the link, startActivity throws; the catch shows a toast and
		    // the screen stays open.
		    try {    
		    	startActivity(browserIntent);
		    } catch (Exception e) {
		    	Toast toast = Toast.makeText(getApplicationContext(),"Browser not found",Toast.LENGTH_LONG);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
		    }
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Running the load again on resume picks up a city changed on the selection screen.
		updateList(this);
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		super.onResume();
	}

	public void addViews(LinearLayout layout) {

		layout.removeAllViews();
		// 8 is View.GONE. An empty list ends the method after the old rows are removed, so the
		// no-data views keep their current visibility.
		if (travellist.size() > 0) {
			noFoodMsg.setVisibility(8);
			LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataFound);
			noDataLayout.setVisibility(8);
		} else {
			return;
		}
		for (int i = 0; i < travellist.size(); i++) {
			Travel obj = travellist.get(i);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View view = mInflater.inflate(R.layout.other_apps_view_withoutcalling_inflator, null);

			TextView name = (TextView) view.findViewById(R.id.name);
			LinearLayout linearDownload = (LinearLayout) view
					.findViewById(R.id.downloadApp);
			// Use the web link when no app link is available
			if(obj.getAppLink().equals("")){
				linearDownload.setTag(obj.getWebLink());
			}else{
				linearDownload.setTag(obj.getAppLink());
			}
			name.setText(obj.getServiceName());
			name.setTypeface(refrenceWrapper.getTypeface());
			// The icon name is derived from the service name and inserted into the icon URL below.
			String drawable = new GetDrawableToSetOmProducts().getDrawableForCab(obj.getServiceName());
			ImageView imageView=(ImageView) view.findViewById(R.id.iconImage);
			BitmapCacher bitCac = BitmapCacher.getInstance(this, -1, -1);
			// Each row sets the same listener on the shared cacher, so every load is reported to
			// onBitmapSetListener.
			bitCac.setListener(onBitmapSetListener);
			bitCac.displayImage("http://icons.example:8080/dem/"+drawable+".png", imageView);
			((TextView) view.findViewById(R.id.getAppTextView)).setTypeface(refrenceWrapper
					.getTypeface());
			layout.addView(view);

		}

	}
	OnBitmapSetListener onBitmapSetListener = new OnBitmapSetListener() {

		@Override
		public void onBitmapLoaded(View imgView, Bitmap b) {
			// Expects the image's RelativeLayout parent to hold the progress bar at child index 1.
			ProgressBar progressBar = (ProgressBar) ((RelativeLayout) imgView
					.getParent()).getChildAt(1);
			// The spinner is hidden in both cases; a null bitmap means no image was loaded, so the
			// placeholder icon is shown.
			if (b != null) {
				progressBar.setVisibility(View.GONE);
				((ImageView) imgView).setImageBitmap(b);
			} else {
				progressBar.setVisibility(View.GONE);
				((ImageView) imgView).setImageResource(R.drawable.unload_icon);
			}
		}
	};

}

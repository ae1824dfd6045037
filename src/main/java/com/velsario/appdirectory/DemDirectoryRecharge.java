/*
 * Lists recharge services as rows showing an icon, a name and a get-app button, using the same
 * dem_directory layout as the food screen but a row layout without a call button. updateList reads
 * the saved city into city and loads every row from OtherAppsDb's recharge query. That query takes
 * no city, so the rows do not depend on the city shown. setCityName then shows the city and
 * addViews rebuilds the rows, and onCreate and onResume run these in that order. Each get-app
 * button's tag holds its link, which handleClick logs and opens with ACTION_VIEW. Icons load
 * through BitmapCacher into onBitmapSetListener, and the cache is cleared in onDestroy.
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

import com.velsario.appdirectory.ds.Recharge;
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

public class DemDirectoryRecharge extends Activity {

	private RefrenceWrapper refrenceWrapper;
	/**
	 * Rebuilt from scratch by each updateList call and read by addViews.
	 */
	private ArrayList<Recharge> rechargelist=new ArrayList<Recharge>();
	private LinearLayout list;
	/**
	 * Saved city shown in the header location; it does not filter the query.
	 */
	private String city;
	/**
	 * Message view from the shared layout; addViews hides it once any row exists.
	 */
	private TextView noFoodMsg;
	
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
		((TextView) findViewById(R.id.header)).setText(getResources().getString(R.string.recharge));
			
		 // list and noFoodMsg must be looked up before updateList and addViews run, because
		 // addViews uses both.
		 list = (LinearLayout) findViewById(R.id.list);
		 noFoodMsg = (TextView) findViewById(R.id.noFoodMsg);
			updateList(this);
			setCityName((TextView) findViewById(R.id.location));
			addViews(list);
			((TextView)findViewById(R.id.header)).setTypeface(refrenceWrapper.getTypefaceBold());
			((TextView)findViewById(R.id.location)).setTypeface(refrenceWrapper.getTypeface());
			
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
		finish();
		super.onBackPressed();
	}

	public void setCityName(TextView cityLocation)
	{
		cityLocation.setText(city);
	}
	/**
	 * update the arraylist with the list of all the recharge services.
	 * @param ctx
	 * @return
	 */
	public int updateList(Context ctx) {
		// Clearing first keeps repeated onResume loads from duplicating rows.
		rechargelist.clear();
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		 // Empty string when no city has been saved yet.
		 city= sharedPref.getStringValue(AppSharedPreferences.CITY_SELECTED, "");
		OtherAppsDb otherApps = new OtherAppsDb(this);
		otherApps.openDataBase();
		
		// getAllRecharge takes no city, so every stored recharge row is loaded.
		Cursor mCursor = otherApps.getAllRecharge();
		Recharge obj = null;
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					// Columns are read by position: 0 is the id and 1 to 3 go in order to the
					// Recharge constructor, so the query's column order must match.
					obj = new Recharge(mCursor.getInt(0), mCursor.getString(1),
							mCursor.getString(2), mCursor.getString(3));
					rechargelist.add(obj);
				} while (mCursor.moveToNext());
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}
		if (otherApps != null)
			otherApps.close();
		return rechargelist.size();
	}

	@Override
	protected void onDestroy() {
		// Clears the icon cache when this screen is destroyed.
		BitmapCacher bitCac = BitmapCacher.getInstance(this, -1, -1);
		bitCac.clearCache();
		super.onDestroy();
	}

	/**
	 * Called from the layout with the clicked view; ids not listed here are ignored.
	 */
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.selectcity:
			Intent selectCity = new Intent(this, DemDirectorySelectCity.class);
			selectCity.putExtra(AppSharedPreferences.CITY_SELECTED_AGAIN, true);
			startActivity(selectCity);
			break;

		case R.id.downloadApp:
			// The tag is the app link or web link chosen in addViews; it is logged before it is
			// opened.
			LoggingWrapper.eventOtherapps("Recharge: "+v.getTag().toString(), "download");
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
	protected void onResume() {
		// Reloads each time the screen returns, so a city picked meanwhile shows in the header.
		updateList(this); 
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		super.onResume();
	}

	public void addViews(LinearLayout layout) {

		// Removing the old rows first lets onResume call this again without doubling the list.
		layout.removeAllViews();
		int length = rechargelist.size();

		LayoutInflater inflater;

		// With no rows the loop is skipped, and noFoodMsg and noDataFound keep their layout
		// visibility.
		if (length > 0) {
			noFoodMsg.setVisibility(View.GONE);
			LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataFound);
			noDataLayout.setVisibility(View.GONE);
			for (int i = 0; i < length; i++) {
				final Recharge obj = (Recharge) rechargelist.get(i);

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View view = inflater.inflate(
						R.layout.other_apps_view_withoutcalling_inflator, null);
				
				TextView name = (TextView) view.findViewById(R.id.name);
				LinearLayout linearDownload = (LinearLayout) view.findViewById(R.id.downloadApp);
				// An empty app link falls back to the web link; the chosen link becomes the tag
				// that handleClick opens.
				if(obj.getAppLink().equals(""))
					linearDownload.setTag(obj.getWebLink());
				else
					linearDownload.setTag(obj.getAppLink());
				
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

				((TextView) view.findViewById(R.id.getAppTextView)).setTypeface(refrenceWrapper.getTypeface());

				layout.addView(view);
			}
		}

	}
	OnBitmapSetListener onBitmapSetListener = new OnBitmapSetListener() {

		// Expects the ImageView's parent to be a RelativeLayout whose second child is the progress
		// bar; the bar is hidden either way, and a null bitmap shows the unload_icon placeholder.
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

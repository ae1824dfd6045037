/*
 * Shows a list of entertainment services, each with a name, a remote icon and a get-app link,
 * under the city saved in preferences. updateList reads every entertainment row from the
 * other-apps database into entertainmentlist and stores the city, and addViews then inflates one
 * row per entry, so updateList must run first. handleClick opens a row's link in a viewer and also
 * handles back and city selection. Both onCreate and onResume rebuild the list.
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

import com.velsario.appdirectory.ds.Entertainment;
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

public class DemDirectoryEntertainment extends Activity{

	private String city;
	/**
	 * Filled only by updateList and read by addViews; cleared before each reload.
	 */
	private ArrayList<Entertainment> entertainmentlist = new ArrayList<Entertainment>();
	private LinearLayout list;
	private RefrenceWrapper refrenceWrapper;
	private TextView noFoodMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_directory);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		
		Crittercism.initialize(getApplicationContext(), this.getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		TextView name = (TextView) findViewById(R.id.header);
		name.setText(getResources().getString(R.string.Entertainment));
		list = (LinearLayout) findViewById(R.id.list);
		noFoodMsg = (TextView) findViewById(R.id.noFoodMsg);
		updateList(this);
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		TextView header = (TextView) findViewById(R.id.header);
		header.setTypeface(refrenceWrapper.getTypefaceBold());
		TextView location = (TextView) findViewById(R.id.location);
		location.setTypeface(refrenceWrapper.getTypeface());
	}

	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}

	public void setCityName(TextView cityLocation){
		cityLocation.setText(city);
	}

	/**
	 * Reads columns 0 to 3 of every row from the database query into an Entertainment, in column
	 * order, with no city passed to the query. The cursor and database are closed after the loop;
	 * an exception thrown inside skips both closes. Returns the number of entries loaded.
	 */
	public int updateList(Context ctx) {
		entertainmentlist.clear();
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		// Stored only so setCityName can show it in the header; "" when no city is saved.
		city = sharedPref.getStringValue(AppSharedPreferences.CITY_SELECTED, "");
		OtherAppsDb otherApps = new OtherAppsDb(this);
		otherApps.openDataBase();
		Cursor mCursor = otherApps.getAllEntertainment();
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					Entertainment obj = new Entertainment(mCursor.getInt(0),mCursor.getString(1),mCursor.getString(2),mCursor.getString(3));
					entertainmentlist.add(obj);
				} while (mCursor.moveToNext());
			}
		}
		if (mCursor != null)
			mCursor.close();
		if (otherApps != null)
			otherApps.close();
		return entertainmentlist.size();
	}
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
		case R.id.downloadApp:

			// Logs the link itself, not the service name, as the event label.
			LoggingWrapper.eventOtherapps("Entertainment: " + v.getTag().toString(), "download");
			// The tag is the app link or, when that is empty, the web link, both set in addViews;
			// a missing handler is caught and shown as a toast.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
			try {
				startActivity(browserIntent);
			} catch(Exception e){
				Toast toast = Toast.makeText(getApplicationContext(), "Browser not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		default:break;
		}
	}

	/**
	 * Assumes the image view's parent is a RelativeLayout whose second child is a progress bar; a
	 * null bitmap shows the fallback icon instead.
	 */
	OnBitmapSetListener onBitmapSetListener = new OnBitmapSetListener() {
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
	 * Clears the layout and adds one row per entry; with an empty list nothing is added and the
	 * no-data views are left as they are.
	 */
	public void addViews(LinearLayout layout){
		layout.removeAllViews();
		if(entertainmentlist.size()>0){
			noFoodMsg.setVisibility(View.GONE);
			LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataFound);
			noDataLayout.setVisibility(View.GONE);
			for(int i = 0 ; i<entertainmentlist.size();i++){
				Entertainment obj = entertainmentlist.get(i);
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.other_apps_view_withoutcalling_inflator, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				LinearLayout linearDownload = (LinearLayout) view.findViewById(R.id.downloadApp);
				// Unlike the cab screen this does not trim, so an app link of only spaces is used
				// as the link.
				if(obj.getAppLink().equals("")){
					((LinearLayout) linearDownload).setTag(obj.getWebLink());
				}else{
					((LinearLayout) linearDownload).setTag(obj.getAppLink());
				}
				name.setText(obj.getServiceName());
				name.setTypeface(refrenceWrapper.getTypeface());
				// Maps the service name to an image name, which becomes the last path segment of
				// the remote PNG icon.
				String drawable = new GetDrawableToSetOmProducts().getDrawableForCab(obj.getServiceName());
				ImageView imageView = (ImageView) view.findViewById(R.id.iconImage);
				BitmapCacher bitCac = BitmapCacher.getInstance(this,-1,-1);
				bitCac.setListener(onBitmapSetListener);
				bitCac.displayImage("http://directory-images.example:8080/dem/"+drawable+".png", imageView);
				layout.addView(view);
				TextView getApp = (TextView) view.findViewById(R.id.getAppTextView);
				getApp.setTypeface(refrenceWrapper.getTypeface());
				
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Clears the image cache of the loader got the same way as in addViews.
		BitmapCacher bitCac = BitmapCacher.getInstance(this,-1,-1);
		bitCac.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads the data so that a city picked on the selection screen appears in the header on
		// return.
		updateList(this);
		setCityName((TextView) findViewById(R.id.location));
		addViews(list);
		super.onResume();
	}
}

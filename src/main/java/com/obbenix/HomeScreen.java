/*
 * Runs the app's main screen inside a sliding-menu activity. On creation it decides whether to
 * show a one-time currency picker, tints the system bars, sets up shared handlers and attaches the
 * home fragment, then may open the side menu once after a delay. Most other methods are entry
 * points called from layouts, fragments and dialogs: they forward clicks to the home fragment (tag
 * "32") or the add-account fragment (tag "18"), show or cancel lazily built dialogs, and refresh
 * the home fragment after other screens return. HOMESCREEN_COUNTER in shared preferences is bumped
 * on creation and on each such refresh. Leaving needs two back presses within three seconds, after
 * which handler instances and the database instance are torn down and the activity finishes.
 */
package com.obbenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.CustomProgressDialogLogin;
import com.obbenix.customviews.SelectCurrencyDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.db.AppDb;
import com.obbenix.db.OtherAppsDb;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.HomeScreenFragment;
import com.obbenix.fragments.LeftPanelFragment;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.helper.PopupChoiceToShow;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Log;

import in.velsario.ExpenseManager.R;

import java.io.IOException;
import java.util.Calendar;

/**
 * getSlidingMenu() and toggle(), used throughout, come from the superclass chain.
 */
public class HomeScreen extends BaseActivity{
	/**This Class initialize the SlidingMenu,Category Handler ,PaymentMode Handler and showing user Details in UI**/

	public CustomProgressDialogLogin progressDialogLogin;
	/**
	 * These views are looked up in initialize(), so they stay null until onCreate has called it.
	 */
	public RelativeLayout saveButton, addAccount,darkLayout;
	public ImageView menuicon,icon;
	public TextView heading;
	/**
	 * Created in onCreate; setServerMsgAndUrl skips the update dialog while it is null.
	 */
	public PopupChoiceToShow popupToshow;
	public FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Either reused from tag "32" or newly added in initialize(); updateCurrency refreshes through
	 * this reference.
	 */
	private HomeScreenFragment fragment;
	/**
	 * Built on the first showpicClickDialog call and reused afterwards, like the two dialogs
	 * below.
	 */
	private SelectPicDialog picDialog;
	private RefrenceWrapper refrenceWrapper;

	private CustomAlertDeletionDialog customalertDeletionDialog;
	private CustomProgressDialog progressDialog;
	/**Constructor: No Args
	 * Initializes the SlidingMenu**/
	public HomeScreen() {
		super(R.string.left_and_right);
	}

	@Override
	//To handle UI Intent get registered data
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu().setMode(0);

		AppSharedPreferences pref = AppSharedPreferences.getInstance(this);
		Intent i = getIntent();
		// All setup below, including setContentView, runs only when getIntent() returns non-null;
		// openSliderFirstTime runs either way.
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				// After registration the currency dialog appears once per main token: the
				// per-token flag is committed before showing, so later launches skip it. Extras
				// without "Register" skip the dialog entirely.
				if (bundle.getString("Register") != null) {
					String mainToken = pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
					boolean val = pref.getBooleanValue(AppSharedPreferences.MAIN_TOKEN_ID_DIALOG+"@@@@"+mainToken, false);
					if (!val) {
						pref.commitBooleanValue(AppSharedPreferences.MAIN_TOKEN_ID_DIALOG+"@@@@"+mainToken, true);
						SelectCurrencyDialog selectCurrencyDialog = new SelectCurrencyDialog( HomeScreen.this);
						selectCurrencyDialog.show();
					}
				}
			}else{
				// With no extras the dialog also requires LOGIN_DONE to be false; see
				// showCurrencyDialogFirstTime.
				showCurrencyDialogFirstTime(pref);
			}

			/**For statusbar coloring */ 
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			// enable navigation bar tint
			tintManager.setNavigationBarTintEnabled(true);
			// set the status bar tint color
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

			/**Slider touch mode above the content*/
			getSlidingMenu().setTouchModeAbove(0);
			// The content view must be set before initialize() below, whose findViewById calls
			// would otherwise find nothing.
			setContentView(R.layout.home_screen_actvity);
			
			/**Crittercism setup */
			Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));

			/**REFBEN,DB Handler Initializations*/
			refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
			// Called only to create the shared handler instances early; the returned objects are
			// not kept, and clearAllDb or handleDBOnDestroy destroy them later.
			CategoryHandler.getCategoryHandler(this);
			PaymentModeHandler.getPaymentModeHandler(this);
			
			// Adds one to HOMESCREEN_COUNTER, reading 0 when unset, so the first launch stores 1.
			pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, pref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)+1);

			// for showing pop up
			popupToshow = new PopupChoiceToShow();
			/**To Set Views,ClickListeners etc */
			initialize();

			/**Copy the other apps database if it has not been copied yet*/
			if(!pref.getBooleanValue(AppSharedPreferences.OTHER_APP_DB_DATA_COPIED, false)){
				OtherAppsDb otherApps = new OtherAppsDb(this);
				try {
					// An IOException here is only printed; creation continues and the helper is
					// not closed on that path.
					otherApps.createDataBase();
					otherApps.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			//mark login done for the current main token
			if(!pref.getBooleanValue(AppSharedPreferences.LOGIN_DONE, false)){
				// Reads the plain LOGIN_DONE flag but writes one suffixed with "@@@@" and the main
				// token id from the reference wrapper.
				pref.commitBooleanValue(AppSharedPreferences.LOGIN_DONE+"@@@@"+refrenceWrapper.getMainTokenId(this), true);
			}
		}

				openSliderFirstTime();
			}

	/**
	 * Same once-per-token rule as the "Register" path in onCreate, but also skipped whenever
	 * LOGIN_DONE is already true.
	 */
	private void showCurrencyDialogFirstTime(AppSharedPreferences pref){
		String mainToken = pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
		boolean val = pref.getBooleanValue(AppSharedPreferences.MAIN_TOKEN_ID_DIALOG+"@@@@"+mainToken, false);
		boolean valLogin = pref.getBooleanValue(AppSharedPreferences.LOGIN_DONE, false);
		if (!val&&!valLogin) { 
			pref.commitBooleanValue(AppSharedPreferences.MAIN_TOKEN_ID_DIALOG+"@@@@"+mainToken, true);
			SelectCurrencyDialog selectCurrencyDialog = new SelectCurrencyDialog( HomeScreen.this);
			selectCurrencyDialog.show();
		}
	}

	/**
	 * SLIDER_VAL defaults to true, so the menu is toggled open 1000 ms after the first creation;
	 * the flag is cleared only when that delayed task actually runs.
	 */
	private void openSliderFirstTime() {
		final AppSharedPreferences pref = AppSharedPreferences.getInstance(this);
		boolean sliderVal = pref.getBooleanValue(AppSharedPreferences.SLIDER_VAL, true);
		if(sliderVal){
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					pref.commitBooleanValue(AppSharedPreferences.SLIDER_VAL, false);
					toggle();
				}
			}, 1000);
		}
	}

	/* This method is use to update the Currency in HomeScreen Activity after Currency Selection*/
	public void updateCurrency() {
		// Passes 0 and false to showUserDetails, the same first argument every caller in this
		// class uses.
		if(fragment!= null){
			fragment.showUserDetails(0,false);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart so analytics sees each visible period.
		EasyTracker.getInstance().activityStop(this); // Google Analytics Stop
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	/**Finds the views and adds the home fragment**/
	private void initialize() {
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		// Uses refrenceWrapper, so onCreate must assign it before calling initialize().
		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		darkLayout= (RelativeLayout) findViewById(R.id.darkLayout);
		//to handle addTrasanction Button
		addAccount = (RelativeLayout) findViewById(R.id.addTransaction);
		
		//for save button in add account
		saveButton = (RelativeLayout) findViewById(R.id.saveButton);
		
		icon = (ImageView) findViewById(R.id.homescreenPic);
		
		menuicon = (ImageView) findViewById(R.id.activity_main_content_button_menu);
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(this);
		// Resets ADDED_THROUGH_WIDGET each time the screen is set up.
		prefs.commitStringValue(AppSharedPreferences.ADDED_THROUGH_WIDGET, "");
		fragmentManager = getSupportFragmentManager();
		// Reuses a home fragment the manager already holds under tag "32", for example after the
		// activity is recreated, so a second copy is not added; every later lookup uses this same
		// tag.
		fragment = (HomeScreenFragment) fragmentManager.findFragmentByTag("32");
		if (fragment == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragment = new HomeScreenFragment(this);
			fragmentTransaction.add(R.id.activity_main_content_fragment, fragment, "32");
			fragmentTransaction.commit();
		}

	}

	/**
	 * The dialog is built once, with the first text. Later calls update the text only when the
	 * dialog is not already showing, and nothing is shown while the activity is finishing.
	 */
	public void showDialog(String text){
		if(progressDialog== null){
			progressDialog= new CustomProgressDialog( HomeScreen.this, text ,R.color.grey);
		}
		if(progressDialog!=null && !progressDialog.isShowing() && !isFinishing()){
			progressDialog.show();
			progressDialog.setText(text);
		}
	}

	public void cancelDialog(){
		// Does nothing if the dialog was never built.
		if(progressDialog!=null && !isFinishing()){
			progressDialog.cancel();
		}
	}
	//for left slider menu open when menu clicked
	public void toggleMenu(View v){
		// If the content container holds the add-account fragment (tag "18"), the menu button acts
		// as back instead of opening the menu.
		Fragment frag=fragmentManager.findFragmentById(R.id.activity_main_content_fragment );
		if(frag!=null && frag.getTag().equals("18")){
			handlingFragmentFromAddAccount(frag);
		}
		else{
			toggle();
		}
	}

	/**
	 * Hides the keyboard first, then restores the header, pops the back stack and refreshes the
	 * home fragment with accountAdded true.
	 */
	private void handlingFragmentFromAddAccount(Fragment frag){
		refrenceWrapper.callhideKeyboard(frag,this);
		updateUIonBackpress();
		updateHomeScreenFragment(true);
	}
	
	/**
	 * Same path as leaving the add-account fragment by the menu button, minus hiding the keyboard;
	 * used after a save.
	 */
	public void handleFragOnAccountSave(){
		updateUIonBackpress();
		updateHomeScreenFragment(true);
	}
	
	private void updateUIonBackpress(){
		menuicon.setBackgroundResource(R.drawable.menu_icon);
		((TextView) findViewById(R.id.menuWord)).setText(R.string.menu);
		icon.setBackgroundResource(R.drawable.dem_icon);
		icon.setVisibility(View.VISIBLE);  
		saveButton.setVisibility(View.GONE);
		// Pops the top back-stack entry, returning the content container to the home fragment.
		fragmentManager.popBackStack();
		//set activity heading on back pressed
		heading.setText(getResources().getString(R.string.app_name));
	}

	/**
	 * Bumps HOMESCREEN_COUNTER, refreshes the fragment under tag "32" and shows the
	 * add-transaction button again; it needs that fragment attached, which initialize() ensures.
	 */
	public void updateHomeScreenFragment(boolean accountAdded){
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		sharedPref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, sharedPref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)+1);
		HomeScreenFragment fragment=(HomeScreenFragment)fragmentManager.findFragmentByTag("32");
		fragment.showUserDetails(0,accountAdded);
		addAccount.setVisibility(View.VISIBLE);
	}
	//click listener from leftPanelFragment
	public void leftPanelClick(View v){
		// Expects a LeftPanelFragment in menu_frame and lets it handle the click with this
		// activity.
		LeftPanelFragment mFrag = (LeftPanelFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		mFrag.leftPanelClick(v, this);
	}

	/**
	 * The dialog is constructed with the first dialogScreen; each later call passes its own
	 * dialogScreen to setDialogText instead.
	 */
	public void showAlertDialog(String msg,int dialogScreen){
		if(customalertDeletionDialog== null){
			customalertDeletionDialog = new CustomAlertDeletionDialog( HomeScreen.this,dialogScreen);
		}
		if(!isFinishing()){
			customalertDeletionDialog.setDialogText(msg,dialogScreen);
			customalertDeletionDialog.show();
		}
	}

	public void cancelAlertDialog(){
		if(customalertDeletionDialog!=null){
			customalertDeletionDialog.cancel();
		}
	}

	//Shows the logout popup of the home fragment
	public void logOut(View v){
		// Relies on the home fragment being attached under tag "32".
		HomeScreenFragment fragment=(HomeScreenFragment)fragmentManager.findFragmentByTag("32");
		fragment.loggingOutPopup(v);
	}

	/**
	 * Destroys the three handler instances and resets MAIN_TOKEN_ID to "0" before starting the
	 * next screen. Unlike handleDBOnDestroy it neither destroys AppDb nor finishes this activity.
	 */
	public void clearAllDb(Activity baseActivity){
		UserRegisterHandler.getUserRegisterHandler(baseActivity).destroyInstance();
		CategoryHandler.getCategoryHandler(baseActivity).destroyInstance();
		PaymentModeHandler.getPaymentModeHandler(baseActivity).destroyInstance();
		AppSharedPreferences.getInstance(baseActivity).commitStringValue(AppSharedPreferences.MAIN_TOKEN_ID,"0");
		new IntentsFiredWithAnimations().ObbeNixScreenIntent(this);
		cancelDialog();
	}
	
	@Override
	//fires whenevr back press clicked
	public void onBackPressed() {
		// Back never pops fragments here; every press goes through the double-press exit check.
		onExitDoubleClick();
	}

	public void keepScreenOn(){
		// Posted to the UI thread so callers on other threads can use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Teardown before leaving: handler instances and the AppDb instance are destroyed and the
	 * lock-screen flag is reset, then the activity finishes.
	 */
	private void handleDBOnDestroy() {
		UserRegisterHandler.getUserRegisterHandler(this).destroyInstance();
		CategoryHandler.getCategoryHandler(this).destroyInstance();
		PaymentModeHandler.getPaymentModeHandler(this).destroyInstance();
		ParameterConstants.lockscreen_shown = false;
		AppDb db= AppDb.getInstance(this);
		db.distroyInstance();
		finish();
	}

	// here click on views are handled
	public void onClick(View v) {
		int id = v.getId();
		// Only the add-transaction button is handled; other view ids are ignored.
		switch(id){

		case R.id.addTransaction:
			addTransactionClick();
			break;

		}
	}

	private void addTransactionClick(){
		new IntentsFiredWithAnimations().AddTransactionScreen(this);
	}

	//-------------------------------------UPDATE Methods--------------------------------------------------
	public void setServerMsgAndUrl(String url,String msg){
		// Each view is null-checked, so a layout lacking any of them skips that step; the update
		// dialog is then requested from popupToshow.
		if(findViewById(R.id.update_ll)!=null){
			findViewById(R.id.update_ll).setVisibility(View.VISIBLE);
		}
		TextView updateText= (TextView) findViewById(R.id.update_text_marque);
		if(updateText!=null){
			updateText.setText(msg+" "+getResources().getString(R.string.taphere));
		}
		LinearLayout updateOuter=(LinearLayout) findViewById(R.id.updateOuter);
		if(updateOuter!=null){
			updateOuter.setVisibility(View.VISIBLE);
		}

		if(popupToshow!=null){
			popupToshow.callUpdateDialog( this);
		}
	}
	//-----------------------------------------------------------------------------------------------------

	//shows the directory entry in the left panel when the preference allows it
	public void checkDemDirectoryVisibility(){
		AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
		// Needs the preference to equal "true" ignoring case, so "TRUE" also counts, and
		// StoreType.GETJAR to be false; there is no path here that hides the entries again.
		if( sharedPref.getStringValue(AppSharedPreferences.IsDemDirectoryVisible, "")
				.equalsIgnoreCase("true") && !StoreType.GETJAR){
			LeftPanelFragment.demDirectory.setVisibility(View.VISIBLE);
			LeftPanelFragment.horizontalLine.setVisibility(View.VISIBLE);
		}
	}
	/** get the result for fragment caller **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any request code other than 1, 2 or 3 refreshes the home fragment whatever the result;
		// for example, code 5 with RESULT_CANCELED still bumps the counter and calls
		// showUserDetails(0, true).
		if( requestCode!= 1 && requestCode!= 3 && requestCode!= 2 ){
			
			Log.e("HomeScreen onActivityResultUpdated");
			AppSharedPreferences sharedPref = AppSharedPreferences.getInstance(this);
			sharedPref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, sharedPref.getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0)+1);
			
			HomeScreenFragment fragment=(HomeScreenFragment)fragmentManager.findFragmentByTag("32");
			fragment.showUserDetails(0,true);
		}
		if (resultCode == Activity.RESULT_OK) {
			// Codes 1, 2 and 3 are forwarded to the add-account fragment, but only on RESULT_OK.
			switch(requestCode){

			case 1:
				startOnActivityResultOf_AddTransactionFragment( requestCode,  resultCode,  data);
				break;
			case 2:
				startOnActivityResultOf_AddTransactionFragment( requestCode,  resultCode,  data);
				break;
			case 3:
				startOnActivityResultOf_AddTransactionFragment( requestCode,  resultCode,  data);
				break;
			}
		}
	}

	private void startOnActivityResultOf_AddTransactionFragment(int requestCode, int resultCode, Intent data) {
		AddAccountFragment fragment=(AddAccountFragment)fragmentManager.findFragmentByTag("18");
		// Silently skipped when the add-account fragment is not attached.
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void showpicClickDialog(){
		if(picDialog== null){
			picDialog= new SelectPicDialog( HomeScreen.this);
		}
		// Not shown while the activity is finishing.
		if(!isFinishing()){
			picDialog.show();
		}
	}

	public void cancelPicDialog(){
		if(picDialog!=null){
			picDialog.cancel();
		}
	}
	
	//passes the picture click on to the add account fragment
	public void picClick(View v){
		// Expects the add-account fragment to be attached under tag "18".
		AddAccountFragment fragment=(AddAccountFragment)fragmentManager.findFragmentByTag("18");
		fragment.picClick(v);
	}
	
	/**
	 * Back-press times in milliseconds; firstpress of 0 means no first press is pending.
	 */
	public long firstpress=0,secondpress=0;
	
	// this will ensure to exit from this activity on second press of back button
	public void onExitDoubleClick() {
		
		Calendar c= Calendar.getInstance();
		Long sec=c.getTimeInMillis();
		// Example: a first press at 10,000 ms shows the toast; a second at 12,500 ms gives 2,500 ≤
		// 3,000 and exits.
		if(firstpress==0){
			//It means user click exit button for the first time
			firstpress=sec;
			Toast.makeText(this,getResources().getString(R.string.press_the_back_again_to_exit), Toast.LENGTH_SHORT).show();
		}
		else{
			//Now we ensure whether user press exit click double once on 3 secs or not
			secondpress=sec;
			if(secondpress-firstpress<=3000){
				handleDBOnDestroy();
			}
			else{
				// A late press, say at 14,000 ms after a first at 10,000 ms, only resets both
				// values without a toast, so the next press counts as a new first press.
				firstpress=0;
				secondpress=0;
			}
		}
	}
	
	
	/**
	 * Gives fragments the same manager this activity uses for tags "32" and "18".
	 */
	public FragmentManager getHomeFragMan(){
		return fragmentManager;
	}


	/**
	 * Built lazily with empty text and shared with showLoginDialog, so both work on one instance.
	 */
	public CustomProgressDialogLogin getLoginProgressDialog(){
		if(progressDialogLogin== null){
			progressDialogLogin= new CustomProgressDialogLogin( HomeScreen.this, "" ,R.color.grey);
		}
		return progressDialogLogin;
	}


	public void showLoginDialog(){
		if(progressDialogLogin== null){
			progressDialogLogin= new CustomProgressDialogLogin( HomeScreen.this, "" ,R.color.grey);
		}
		// Not shown again while already showing, or while the activity is finishing.
		if(progressDialogLogin!=null && !progressDialogLogin.isShowing() && !isFinishing()){
			progressDialogLogin.show();
		}
	}


	public void cancelLoginDialog(){
		// Does nothing if the login dialog was never built or the activity is finishing.
		if(progressDialogLogin!=null && !isFinishing()){
			progressDialogLogin.cancel();
		}
	}
}

/*
 * Runs the splash and sign-in screen: at start it resets shared request flags, reads the store
 * type, adds a GUEST user when none exists, and either opens the lock screen or goes to HomeScreen
 * when a stored token is accepted. Sign-in works three ways: email and password sent through
 * ServiceRequestSent as Login or forceLogin, a Google+ connection whose profile is posted as a
 * GmailLogin multipart request, or skipping straight to HomeScreen as guest. The Google flow
 * shares mSignInClicked, mIntentInProgress and mConnectionResult between the click handler, the
 * connection callbacks and onActivityResult. A background task moves data from an older database
 * if one is found, and keeps the progress dialog open until it ends.
 */
package com.obbenix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsario.networkconnection.NetworkConstants;
import com.velsario.networkconnection.ServiceRequestSent;
import com.velsario.viewpagertransformations.AutoScrollViewPager;
import com.velsario.viewpagertransformations.ZoomOutPageTransformer;
import com.crittercism.app.Crittercism;
import com.obbenix.adapters.PageSwipeLoginScreen;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.UpgradeAttentionDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.notifications.RunningNotification;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.upgradefromdemfree.databaseconverter.SyncHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.samsung.android.sdk.multiwindow.SMultiWindow;

import in.velsario.ExpenseManager.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class ObbeNix extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Request code passed to startResolutionForResult; onActivityResult only handles results that
	 * carry this code.
	 */
	private static final int RC_SIGN_IN = 0;

	public static GoogleApiClient mGoogleApiClient;
	/**
	 * True while a Google resolution activity is open, so that onConnectionFailed does not
	 * overwrite mConnectionResult or start a second resolution.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set only by the Google+ button path; onConnectionFailed resolves an error only when this is
	 * true, so the automatic connect in login() fails quietly.
	 */
	private boolean mSignInClicked;

	private PageSwipeLoginScreen pgSwipe;
	private AutoScrollViewPager mainViewpager;
	private RefrenceWrapper refrenceWrapper;

	private ConnectionResult mConnectionResult;

	public FragmentManager fragmentManager;
	/**
	 * Set when onCreate opens the lock screen, so the next onResume skips setCurrentTokenID once;
	 * onResume then clears it.
	 */
	private boolean intentFired = false;

	private CustomProgressDialog progressDialog;

	private SyncHandler syncHandler = null;

	private AppSharedPreferences pref = null;

	private EditText emailView;
	private EditText passView;
	private TextView correctionTextview;

	public static String personPhotoUrl;

	public static boolean isLockScreenBackPressed = false;
	public TextView signIn;
	public TextView signInTextView;

	private boolean oldDbexists = false;
	/**
	 * While true, cancelProgressDialog does nothing, so login callbacks cannot close the dialog
	 * shown during the database upgrade.
	 */
	private boolean upgradationInProgess = false;
	/**
	 * Set when the launching intent has any "from" extra; registerNow then forwards "from" to
	 * NewUserLoginActivity.
	 */
	private boolean fromLeftPanel = false;

	private SMultiWindow mMultiWindow = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pref must be assigned before initStoreType and addDefaultUser run, and refrenceWrapper
		// before setCurrentTokenID, because those methods read both fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_activity);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.getString("from") != null) {
					fromLeftPanel = true;
				}
			}
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(
				R.color.blueHeader));

		// Clears every static pending-request flag and the reminder offset, so that no state from
		// an earlier screen affects requests made from here.
		NetworkConstants.EDITING_MAIN_ACCOUNT_REQUEST = false;
		NetworkConstants.EDITING_SUB_ACCOUNT_REQUEST = false;
		NetworkConstants.ADD_SUB_ACCOUNT_REQUEST = false;
		NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = false;
		NetworkConstants.EDIT_ALL_DATA_TO_SERVER_REQUEST = false;
		NetworkConstants.DELETE_ALL_DATA_TO_SERVER_REQUEST = false;
		NetworkConstants.DELETE_SUB_ACCOUNT_REQUEST = false;
		NetworkConstants.CURRENCY_SET_REQUEST = false;
		ParameterConstants.reminder_addMillis = 0;

		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittercism));

		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);

		pref = AppSharedPreferences.getInstance(this);

		initStoreType();

		addDefaultUser();

		syncHandler = SyncHandler.getSyncHandlerWrapper(this);

		// With password protection on and the lock screen not yet shown in this process, the lock
		// screen opens first and the token check waits until onResume; otherwise the token check
		// runs now and may leave for HomeScreen.
		if (pref.getBooleanValue(
				AppSharedPreferences.PasswordProtectionCheckBox, false)

				&& !ParameterConstants.lockscreen_shown) {
			intentFired = true;
			ParameterConstants.lockscreen_shown = true;
			Intent lockScreen = new Intent(ObbeNix.this,
					LockActivity.class);
			ObbeNix.this.startActivity(lockScreen);

		} else {
			setCurrentTokenID();
		}
		// Cleared on every create, so only a value set after this point makes onResume finish the
		// activity.
		isLockScreenBackPressed = false;

		// The upgrade task runs on each launch until UpgradeFromDemFreeToDemNew is stored as true.
		if (!pref.getBooleanValue(
				AppSharedPreferences.UpgradeFromDemFreeToDemNew, false)) {

			new UpgradeAysncTask().execute(this);
		}

		LinearLayout l = (LinearLayout) findViewById(R.id.splashMainLayout);
		pgSwipe = new PageSwipeLoginScreen(this);

		mainViewpager = new AutoScrollViewPager(this);
		l.addView(mainViewpager);
		mainViewpager.setAdapter(pgSwipe);
		mainViewpager.startAutoScroll();
		viewPagerListener();

		mainViewpager.setPageTransformer(true, new ZoomOutPageTransformer());

		// The page dots are shown only when the locale string contains "en"; for other locales the
		// whole dot row is hidden.
		if (!refrenceWrapper.locale.contains("en")) {
			LinearLayout mainDotLayout = (LinearLayout) findViewById(R.id.dotLayout);
			mainDotLayout.setVisibility(View.GONE);
		} else {
			setActiveDot(R.id.dot1);
		}

		login();

		// Runs only on the first launch: it marks the app as opened and stores the current time in
		// milliseconds, as a string, as the start of the popup interval.
		if (!pref.getBooleanValue(AppSharedPreferences.OPENED_FIRSTTIME, false)) {
			pref.commitBooleanValue(AppSharedPreferences.OPENED_FIRSTTIME, true);
			pref.commitStringValue(
					AppSharedPreferences.TWO_DAYS_GAP_TO_SHOW_POPUP, ""
							+ System.currentTimeMillis());
		}

		mMultiWindow = new SMultiWindow();
		try {
			// Any failure to initialize the multi-window SDK is printed and ignored, so devices
			// without it still reach setAllAlarm.
			mMultiWindow.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new RunningNotification(this).setAllAlarm(this);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Reads only the first line of the storetype.txt asset, trims it and compares it without
	 * regard to case; "google", "samsung" and "amazon" pick their own flag, and any other
	 * non-empty text selects GETJAR, so exactly one flag is set. An empty file or a read error
	 * leaves all four flags unchanged.
	 */
	private void initStoreType() {
		InputStream is = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader buf = null;
		try {
			is = getAssets().open("storetype.txt");
			inputStreamReader = new InputStreamReader(is);
			buf = new BufferedReader(inputStreamReader);
			String line = buf.readLine();

			if (line != null) {
				line = line.trim();
				if (line.equalsIgnoreCase("google")) {

					StoreType.GOOGLE = true;
					StoreType.SAMSUNG = false;
					StoreType.AMAZON = false;
					StoreType.GETJAR = false;

				} else if (line.equalsIgnoreCase("samsung")) {

					StoreType.GOOGLE = false;
					StoreType.SAMSUNG = true;
					StoreType.AMAZON = false;
					StoreType.GETJAR = false;

				} else if (line.equalsIgnoreCase("amazon")) {

					StoreType.GOOGLE = false;
					StoreType.SAMSUNG = false;
					StoreType.AMAZON = true;
					StoreType.GETJAR = false;

				} else {
					StoreType.GOOGLE = false;
					StoreType.SAMSUNG = false;
					StoreType.AMAZON = false;
					StoreType.GETJAR = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			// All three streams are closed in finally whether or not the read succeeded; a close
			// failure is printed and not rethrown.
			try {
				if (is != null) {
					is.close();
				}

				if (inputStreamReader != null) {
					inputStreamReader.close();
				}

				if (buf != null) {
					buf.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	/**
	 * Binds the login views and their listeners, then builds a new Google API client with Plus
	 * login scope and connects it at once; that first connect normally fails with a resolution,
	 * which is stored for later use by the Google+ button.
	 */
	public void login() {

		signIn = (TextView) findViewById(R.id.signin);
		signInTextView = (TextView) findViewById(R.id.signin1);

		passView = (EditText) findViewById(R.id.passText);
		emailView = (EditText) findViewById(R.id.emailAddressText);
		emailView.setTypeface(refrenceWrapper.getTypeface());
		refrenceWrapper.hideKeyboard(emailView, this);
		passView.setTypeface(refrenceWrapper.getTypeface());

		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());

		((TextView) findViewById(R.id.signin)).setTypeface(refrenceWrapper
				.getTypefaceBold());

		((TextView) findViewById(R.id.signin1)).setTypeface(refrenceWrapper
				.getTypefaceBold());
		((TextView) findViewById(R.id.skiplogin)).setTypeface(refrenceWrapper
				.getTypeface());

		((TextView) findViewById(R.id.signinwithGmail))
				.setTypeface(refrenceWrapper.getTypeface());

		correctionTextview = (TextView) findViewById(R.id.correctionText);

		emailView.setOnTouchListener(this);
		passView.setOnTouchListener(this);

		// This method call for set all typefaces
		setTypeFacesOfView();

		RelativeLayout signInRelativeLayout = (RelativeLayout) findViewById(R.id.signInRel);
		// The progress dialog is shown before validation starts; every failing branch in
		// validateNewUserDetails cancels it again.
		signInRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showProgressDialog(getResources().getString(R.string.loggingIn));
				validateNewUserDetails();
			}
		});

		Button skipLogin = (Button) findViewById(R.id.skiplogin);
		skipLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the skip button to the activity's own onClick, which handles the
				// skiplogin id.
				ObbeNix.this.onClick(v);
			}
		});
		((Button) findViewById(R.id.registerNow))
				.setTypeface(refrenceWrapper.getTypeface());

		((Button) findViewById(R.id.forgotPass))
				.setTypeface(refrenceWrapper.getTypeface());

		RelativeLayout signingplusLayout = (RelativeLayout) findViewById(R.id.signingplusLayout);
		signingplusLayout.setOnClickListener(this);

		mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(onConnectionFailedListener)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}

		mGoogleApiClient.connect();
	}

	/**
	 * After a suspension the client reconnects right away. On connect, mSignInClicked is reset and
	 * the dialog is swapped for a logging-in one before the profile is read and sent.
	 */
	GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int cause) {
			System.out.println("onConnectionSuspended");
			cancelProgressDialog();
			mGoogleApiClient.connect();
		}

		@Override
		public void onConnected(Bundle hint) {
			System.out.println("onConnected");
			mSignInClicked = false;
			cancelProgressDialog();
			showProgressDialog(getResources().getString(R.string.loggingIn));
			getProfileInformation();
		}
	};

	GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			System.out.println("onConnectionFailed");
			cancelProgressDialog();
			// Without a resolution the Play Services error dialog is shown, unless the activity is
			// finishing, and the method returns. With a resolution the result is kept, and acted
			// on only if the user pressed the Google+ button and no resolution is already open.
			if (!result.hasResolution()) {
				if (!isFinishing()) {
					GooglePlayServicesUtil.getErrorDialog(
							result.getErrorCode(), ObbeNix.this, 0)
							.show();
				}
				String r = result.toString();
				Log.i("error", r);
				return;
			}

			if (!ObbeNix.this.mIntentInProgress) {
				ObbeNix.this.mConnectionResult = result;
				if (ObbeNix.this.mSignInClicked) {
					resolveSignInError();

				}
			}
		}
	};

	/**
	 * Starts the stored connection result's resolution activity with RC_SIGN_IN. If that cannot be
	 * sent, the flag is cleared and the client reconnects to obtain a new result. If no result has
	 * been stored yet, the dialog is closed and a Play Services message is shown.
	 */
	private void resolveSignInError() {
		System.out.println("resolveSignInError");

		if (mConnectionResult != null) {
			if (mConnectionResult.hasResolution()) {
				try {
					mIntentInProgress = true;
					mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);

				} catch (IntentSender.SendIntentException e) {
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
		} else {
			cancelProgressDialog();
			ExceptionToastHandler.printToast_ForValidation(this,
					getResources().getString(R.string.googleplayservices));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		System.out.println("onActivityResult");
		// Clears the in-progress flag whatever the outcome; a cancelled result also drops
		// mSignInClicked, so the next failure is not resolved again. The reconnect is skipped if a
		// connect is already under way.
		if (requestCode == RC_SIGN_IN)

		{
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {

				mGoogleApiClient.connect();
			}
		}

	}

	/**
	 * Without network the dialog is closed and a network message is shown. With network, nothing
	 * happens while a connect is under way; otherwise the user's intent to sign in is recorded and
	 * the stored error is resolved.
	 */
	private void signInWithGplus() {
		if (NetworkConnectivityCheck.checkNetConnectivity(this, true)) {
			if (!mGoogleApiClient.isConnecting()) {
				mSignInClicked = true;

				resolveSignInError();

			}
		} else {

			signIn.setVisibility(View.VISIBLE);
			cancelProgressDialog();
			setTextandVisibility(
					getResources().getString(R.string.checknetwork),
					View.VISIBLE);
		}

	}

	private void hideAnyKeyboardShown() {
		refrenceWrapper.hideKeyboard(emailView, this);
		refrenceWrapper.hideKeyboard(passView, this);
	}

	/**
	 * Email is checked before password, so only one message shows; input made only of spaces
	 * counts as empty, and the field is cleared so its hint shows in red. The request name is
	 * "forceLogin" when the sign-in label shows the forcefulllogin text and "Login" otherwise;
	 * both send email, password and device id.
	 */
	private void validateNewUserDetails() {

		hideAnyKeyboardShown();

		String email = emailView.getText().toString();
		String pass = passView.getText().toString();
		boolean validationDone;
		if ("".trim().equals(email.trim())) {
			validationDone = false;
			emailView.setText("");
			emailView.setHintTextColor(Color.RED);
			setTextandVisibility(
					getResources().getString(R.string.enterValidEmail),
					View.VISIBLE);
		} else if ("".trim().equals(pass.trim())) {
			validationDone = false;
			passView.setText("");
			passView.setHintTextColor(Color.RED);
			setTextandVisibility(
					getResources().getString(R.string.passwordfeildempty),
					View.VISIBLE);
		} else {
			validationDone = true;
		}

		TextView signinTxt = (TextView) findViewById(R.id.signin);

		// This check runs even when validation failed; in that case each branch only cancels the
		// progress dialog.
		if (signinTxt.getText().toString()
						.equals(getResources().getString(R.string.forcefulllogin))) {
			if (validationDone) {

				if (NetworkConnectivityCheck.checkNetConnectivity(this, true)) {

					List<BasicNameValuePair> valuePairs;
					valuePairs = new ArrayList<BasicNameValuePair>();
					valuePairs
							.add(new BasicNameValuePair("cn", "forceLogin"));
					valuePairs.add(new BasicNameValuePair("email", email));
					valuePairs.add(new BasicNameValuePair("password", pass));
					valuePairs.add(new BasicNameValuePair("deviceid",
							GetIMEINO.getIMEINO(ObbeNix.this)
									.toString()));
					new ServiceRequestSent(this, valuePairs);

				} else {

					cancelProgressDialog();
					setTextandVisibility(
							getResources().getString(R.string.checknetwork),
							View.VISIBLE);
				}
			} else {
				cancelProgressDialog();
			}

		}

		else if (validationDone) {

			if (NetworkConnectivityCheck.checkNetConnectivity(this, true)) {

				List<BasicNameValuePair> valuePairs;
				valuePairs = new ArrayList<BasicNameValuePair>();
				valuePairs.add(new BasicNameValuePair("cn", "Login"));
				valuePairs.add(new BasicNameValuePair("email", email));
				valuePairs.add(new BasicNameValuePair("password", pass));
				valuePairs.add(new BasicNameValuePair("deviceid",
						GetIMEINO.getIMEINO(ObbeNix.this)
								.toString()));
				new ServiceRequestSent(this, valuePairs);
			} else {

				cancelProgressDialog();
				setTextandVisibility(
						getResources().getString(R.string.checknetwork),
						View.VISIBLE);
			}
		} else {
			cancelProgressDialog();
		}

	}

	/**
	 * Switches to the UI thread so that network callbacks can call it. A visibility of 0
	 * (View.VISIBLE) shows msg in red; any other value, such as the 1 passed from onTouch, hides
	 * the message.
	 */
	public void setTextandVisibility(final String msg, final int visibility) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (visibility == 0) {
					correctionTextview.setVisibility(View.VISIBLE);
					correctionTextview.setText(msg);
					correctionTextview.setTextColor(Color.RED);
				} else {
					correctionTextview.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either input hides the error message; returning false lets the field still
		// handle the touch normally.
		setTextandVisibility("", 1);
		return false;
	}

	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private void getProfileInformation() {
		// Any exception, including a null Person image, is caught by the outer handler and only
		// printed; in that case the progress dialog stays open.
		try {

			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);

				String bDate = currentPerson.getBirthday();

				// Birthday, name, location and language fall back to empty strings, and age range
				// to 0 and 0, so that every multipart field gets a value.
				if (bDate == null) {

					bDate = "";
				}

				String personName = currentPerson.getDisplayName();

				if (personName == null) {
					personName = "";
				}

				FragmentLogin.personPhotoUrl = currentPerson.getImage()
						.getUrl();

				String personGooglePlusProfile = currentPerson.getUrl();

				String email = Plus.AccountApi
						.getAccountName(mGoogleApiClient);

				Log.e("EMAIL", "" + email);

				Log.e("NAME", "" + personName);

				String location = currentPerson.getCurrentLocation();

				if (location == null) {
					location = "";
				}

				int relationship = currentPerson.getRelationshipStatus();

				String language = currentPerson.getLanguage();

				if (language == null) {
					language = "";
				}

				int ageMin = 0;
				int ageMax = 0;
				Person.AgeRange ageRange = currentPerson.getAgeRange();
				if (ageRange != null) {
					ageMin = ageRange.getMin();
					ageMax = ageRange.getMax();
				}

				try {
					// Builds a GmailLogin request with an empty password, a fixed MM-dd-yyyy date
					// format, the device id, time zone, device name, app version and the guest
					// account's default currency; the name is sent in upper case.
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					StringBody callnameBody = new StringBody("GmailLogin");
					StringBody nameBody = new StringBody(
							personName.toUpperCase());
					StringBody bDatBody = new StringBody(bDate);
					StringBody personGooglePlusProfileBody = new StringBody(
							personGooglePlusProfile);
					StringBody locationBody = new StringBody(location);
					StringBody languageBody = new StringBody(language);
					StringBody ageMinBody = new StringBody("" + ageMin);
					StringBody ageMaxBody = new StringBody("" + ageMax);
					StringBody relationshipBody = new StringBody("" + relationship);
					StringBody emailBody = new StringBody(email);
					StringBody passBody = new StringBody("");

					StringBody dateFormatBody = new StringBody("MM-dd-yyyy");
					StringBody deviceIdBody = new StringBody(
							GetIMEINO.getIMEINO(this).toString());
					StringBody timezoneBody = new StringBody(
							refrenceWrapper.timeZone);
					StringBody deviceNameBody = new StringBody(
							refrenceWrapper.device_name);

					DefaultValues defaultValues = new DefaultValues(this);

					String currency = defaultValues
							.getCompleteDefaultCurrency("0_GUEST");
					StringBody currencyBody = new StringBody(currency);
					StringBody versionBody = new StringBody(
							refrenceWrapper.getApplicationVersion(this));

					reqEntity.addPart("cn", callnameBody);
					reqEntity.addPart("name", nameBody);
					reqEntity.addPart("birthday", bDatBody);
					reqEntity.addPart("google_plus_profile",
							personGooglePlusProfileBody);
					reqEntity.addPart("location", locationBody);
					reqEntity.addPart("language", languageBody);
					reqEntity.addPart("min_age", ageMinBody);
					reqEntity.addPart("max_age", ageMaxBody);
					reqEntity.addPart("relationship", relationshipBody);
					reqEntity.addPart("email", emailBody);
					reqEntity.addPart("password", passBody);
					reqEntity.addPart("date_format", dateFormatBody);
					reqEntity.addPart("deviceid", deviceIdBody);
					reqEntity.addPart("timezone", timezoneBody);
					reqEntity.addPart("device_name", deviceNameBody);
					reqEntity.addPart("currency", currencyBody);
					reqEntity.addPart("app_version", versionBody);
					new ServiceRequestSent(this, reqEntity);

					// After sending, the chosen account is cleared and the client reconnects.
					// mSignInClicked was reset in onConnected, so a failure from this reconnect is
					// only stored, not resolved.
					if (mGoogleApiClient.isConnected()) {

						Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

						mGoogleApiClient.disconnect();
						mGoogleApiClient.connect();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A failure while building or sending the request closes the dialog, but the
					// photo URL step below still runs.
					cancelProgressDialog();
				}

				// Rebuilds FragmentLogin.personPhotoUrl from this class's static personPhotoUrl:
				// it drops the last two characters and appends the circular bitmap size from
				// ScreenConstants.
				FragmentLogin.personPhotoUrl = new StringBuilder(
						personPhotoUrl.substring(0,
								personPhotoUrl.length() - 2)).append(
						ScreenConstants.getInstance(this).getCircularBitmapSize(this))
						.toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTypeFacesOfView() {

		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());
		correctionTextview.setTypeface(refrenceWrapper.getTypeface());
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Ends the analytics activity tracking that onStart began; the two calls are kept in
		// pairs.
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// The client is held in a static field, so it is disconnected and both listeners are
		// removed, so that this destroyed activity gets no more callbacks.
		super.onDestroy();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
			mGoogleApiClient.unregisterConnectionCallbacks(connectionCallbacks);
			mGoogleApiClient
					.unregisterConnectionFailedListener(onConnectionFailedListener);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Marks a new session and resets the home screen counter, then reads the stored token ids and
	 * uses only the first. If that token passes checkUserDefaultOrRegistered it becomes the
	 * current token and the app goes to HomeScreen; otherwise it is stored as current and the
	 * login screen stays. A null or empty list changes only the session values.
	 */
	private void setCurrentTokenID() {

		Vector<String> vect = new Vector<String>();
		pref.commitBooleanValue(AppSharedPreferences.SESSION_STARTED, true);
		pref.commitBooleanValue(AppSharedPreferences.POPUP_SESSION_STARTED,
				true);
		pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);
		AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
		vect = accessDatabaseTables.getAllTokenId(this);
		if (vect != null && vect.size() > 0) {
			if (refrenceWrapper.checkUserDefaultOrRegistered(vect.get(0))) {
				pref.commitStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,
						vect.get(0));
				Intent i = new Intent(ObbeNix.this,
						HomeScreen.class);
				ObbeNix.this.startActivity(i);
				ObbeNix.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				ObbeNix.this.finish();
			} else {
				pref.commitStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,
						vect.get(0));
			}
		}

	}

	private void viewPagerListener() {
		mainViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 7 map to dot1 to dot8: the matching dot is made active and the
				// other seven inactive. For example, position 3 activates dot4. Any other position
				// leaves the dots unchanged.
				if (position == 0) {
					setActiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 1) {
					setActiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 2) {
					setActiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 3) {
					setActiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 4) {
					setActiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 5) {
					setActiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot8);
				} else if (position == 6) {
					setActiveDot(R.id.dot7);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot8);
				} else if (position == 7) {
					setActiveDot(R.id.dot8);
					setUnactiveDot(R.id.dot1);
					setUnactiveDot(R.id.dot2);
					setUnactiveDot(R.id.dot3);
					setUnactiveDot(R.id.dot4);
					setUnactiveDot(R.id.dot5);
					setUnactiveDot(R.id.dot6);
					setUnactiveDot(R.id.dot7);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void setActiveDot(int dotID) {
		ImageView activeDot = (ImageView) findViewById(dotID);
		activeDot.setBackgroundResource(R.drawable.dot_active);
	}

	private void setUnactiveDot(int dotID) {
		ImageView unActiveDot = (ImageView) findViewById(dotID);
		unActiveDot.setBackgroundResource(R.drawable.dot);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the static back flag is set, the lock-shown flag is reset and this screen closes.
		// Otherwise the token check runs, except on the resume right after onCreate opened the
		// lock screen.
		if (isLockScreenBackPressed) {
			ParameterConstants.lockscreen_shown = false;
			ObbeNix.this.finish();
		} else if (!intentFired) {
			setCurrentTokenID();
		}

		intentFired = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.skiplogin:

			// The guest email is sent whenever GUEST_EMAIL_SEND is true, or when it has never been
			// stored, since the default is true.
			if (AppSharedPreferences.getInstance(this).getBooleanValue(
					AppSharedPreferences.GUEST_EMAIL_SEND, true)) {
				new SendTransactionToServer().sendGuestEmailId(this);
			}

			pref.commitBooleanValue(AppSharedPreferences.SESSION_STARTED, true);
			pref.commitBooleanValue(
					AppSharedPreferences.POPUP_SESSION_STARTED, true);
			pref.commitIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);

			Intent i = new Intent(ObbeNix.this, HomeScreen.class);
			ObbeNix.this.startActivity(i);

			ObbeNix.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			ObbeNix.this.finish();
			break;
		case R.id.forgotPass:
			new IntentsFiredWithAnimations().FirstTimeLoginScreen(this);
			break;

		case R.id.registerNow:
			Intent in1 = new Intent(ObbeNix.this,
					NewUserLoginActivity.class);
			if (fromLeftPanel) {
				in1.putExtra("from", "leftpanelfragment");
			}
			ObbeNix.this.startActivity(in1);
			ObbeNix.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			ObbeNix.this.finish();
			break;
		case R.id.signingplusLayout:
			hideAnyKeyboardShown();
			showProgressDialog(getResources().getString(
					R.string.connectingWithGoogle));
			// Cleared so that onConnectionFailed can store a new result. Any connected account is
			// cleared so that the user can pick one again.
			mIntentInProgress = false;
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			}

			signInWithGplus();
			break;
		}

	}

	/**
	 * Only when the user table is empty: it adds GUEST with token "0_GUEST", sets main token "0"
	 * and current token "0_GUEST", and stores a default currency under CURRENT_CURRENCY + "@@@@" +
	 * "0". "0" comes from splitting "0_GUEST" on "_" and taking part 0.
	 */
	private void addDefaultUser() {

		UserRegisterHandler userRegisterHandler = UserRegisterHandler
				.getUserRegisterHandler(this);

		Vector<String> usersList = userRegisterHandler.getUsers();

		if (usersList == null || usersList.size() <= 0) {

			UserRegisterBean registerBean = new UserRegisterBean();
			registerBean.setUserName("GUEST");
			registerBean.setTokenId("0_GUEST");
			pref.commitStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
			pref.commitStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,
					"0_GUEST");

			AccessDatabaseTables accessDatabaseTables = new AccessDatabaseTables();
			accessDatabaseTables.addUserToUserRegisterTable(this, registerBean,
					false);

			String mainToken = registerBean.getTokenId().split("_")[0];

			pref.commitStringValue(AppSharedPreferences.CURRENT_CURRENCY
					+ "@@@@" + mainToken, ParameterConstants.items[107]);

		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is never called, so Back does nothing until the upgrade flag is
		// true; after that, two presses are needed to leave.
		if (pref.getBooleanValue(
				AppSharedPreferences.UpgradeFromDemFreeToDemNew, false)) {

			ParameterConstants.lockscreen_shown = false;
			onExitDoubleClick();
		}
	}

	public long firstpress = 0;
	public long secondpress = 0;

	/**
	 * The first press stores the time and shows a toast. A second press within 3000 ms finishes
	 * the activity; for example presses at 10,000 and 12,500 ms give 2,500 and exit. A gap of
	 * 4,000 ms resets both times to 0 with no toast, so the next press counts as a new first
	 * press.
	 */
	public void onExitDoubleClick() {
		Calendar c = Calendar.getInstance();
		Long sec = c.getTimeInMillis();
		if (firstpress == 0) {
			firstpress = sec;
			Toast.makeText(
					ObbeNix.this,
					getResources()
							.getString(R.string.press_the_back_again_to_exit),
					Toast.LENGTH_SHORT).show();
		} else {
			secondpress = sec;
			if ((secondpress - firstpress) <= 3000) {
				ObbeNix.this.finish();
			} else {
				firstpress = 0;
				secondpress = 0;
			}
		}
	}

	/**
	 * The dialog is created once, with the first text; later calls reuse it. The text is set only
	 * when the dialog is not already showing and the activity is not finishing, and both steps run
	 * on the UI thread.
	 */
	public void showProgressDialog(final String text) {

		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(ObbeNix.this, text,R.color.grey);
		}

		if (progressDialog != null && !progressDialog.isShowing()
				&& !isFinishing()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.show();
					progressDialog.setText(text);
				}
			});

		}
	}

	/**
	 * Does nothing while the activity is finishing or while the upgrade task runs, so
	 * onPostExecute must clear upgradationInProgess before calling this.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null && !ObbeNix.this.isFinishing()
				&& !upgradationInProgess) {
			progressDialog.cancel();

		}
	}

	class UpgradeAysncTask extends AsyncTask<Object, Object, String> {

		Context context;

		@Override
		protected void onPreExecute() {
			// The flag is set before the dialog is shown, so login callbacks that run during the
			// upgrade cannot cancel it.
			upgradationInProgess = true;
			showProgressDialog(getResources()
					.getString(R.string.AppUpgradation));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// When the older database exists, currency, password and data are copied through
			// refrenceWrapper and syncHandler, and oldDbexists is set for the attention dialog.
			// Otherwise the upgrade is marked done right away, so later launches skip this task.
			context = (Context) params[0];
			if (syncHandler.checkOldDemDbExist()) {
				oldDbexists = true;
				refrenceWrapper.updateCurrency();
				refrenceWrapper.getAndSetPasswordFromDemFree();
				syncHandler.getAndSetDemFreeData(refrenceWrapper);
			} else {
				pref.commitBooleanValue(
						AppSharedPreferences.UpgradeFromDemFreeToDemNew, true);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The lock check from onCreate runs again after the upgrade, which may have turned the
			// lock on; as in onCreate, the static flag then records that the lock screen was shown.
			if (pref.getBooleanValue(
					AppSharedPreferences.PasswordProtectionCheckBox, false)

					&& !ParameterConstants.lockscreen_shown) {
				ParameterConstants.lockscreen_shown = true;
				Intent lockScreen = new Intent(ObbeNix.this,
						LockActivity.class);
				ObbeNix.this.startActivity(lockScreen);
			}
			// Cleared before cancelProgressDialog, which ignores calls while the flag is true; in
			// the other order the upgrade dialog would stay open.
			upgradationInProgess = false;
			cancelProgressDialog();
			// The attention dialog is shown only when data was moved from the older database and
			// the activity is not finishing.
			if (oldDbexists) {
				UpgradeAttentionDialog upgradeAttentionDialog = new UpgradeAttentionDialog(
						ObbeNix.this, getResources().getString(
								R.string.attention), getResources().getString(
								R.string.upgrademessage), getResources()
								.getString(R.string.ok), null);

				if (upgradeAttentionDialog != null
						&& !ObbeNix.this.isFinishing()) {
					upgradeAttentionDialog.show();
				}
			}

			super.onPostExecute(result);
		}

	}
}

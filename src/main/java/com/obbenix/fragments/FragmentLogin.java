/*
 * Runs an email/password login screen and a Google+ sign-in path for its host activity. A tap on
 * the sign-in button shows a progress dialog, then validates both fields and checks connectivity
 * before handing name/value pairs to ServiceRequestSent. The Google path builds a static
 * GoogleApiClient each time the view is created. The connection callbacks, resolveSignInError and
 * onActivityResult share mIntentInProgress, mSignInClicked and mConnectionResult to decide when to
 * open the resolution screen and when to reconnect. Once connected, the Plus profile is sent as a
 * multipart request. Errors show in a red correction text, which is cleared when either field is
 * touched.
 */
package com.obbenix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsario.networkconnection.ServiceRequestSent;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click listener for the back button and the Google+ layout, and as the touch
 * listener for the two input fields.
 */
public class FragmentLogin extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	private EditText passView, emailView;
	private RefrenceWrapper refrenceWrapper;
	private TextView correctionTextview;
	public Button signIn;
	private FragmentActivity fragmentActivity;
	private int intColor;

	/* google plus signin variables */
	private static final int RC_SIGN_IN = 0;
	/**
	 * True while a resolution activity started by resolveSignInError is pending.
	 * onConnectionFailed does not store a new result while it is set, and onActivityResult and the
	 * Google+ click clear it.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set only when the user asks for Google sign-in. Only then does onConnectionFailed open the
	 * resolution screen. onConnected clears it, and so does a non-OK activity result.
	 */
	private boolean mSignInClicked;
	/**
	 * This static client is shared by every instance. onCreateView replaces it, after
	 * disconnecting the previous one, and getProfileInformation also reaches it through the class
	 * name.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * The last failure that had a resolution, stored by onConnectionFailed. While it is still
	 * null, resolveSignInError shows the Google Play services toast instead.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Created on first use and then reused. Whether it is showing also decides whether the back
	 * button is acted on.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Taken from the Plus profile image, then its last two characters are replaced by the circular
	 * bitmap size.
	 */
	public static String personPhotoUrl;

	/**
	 * Stores the activity so onCreateView uses it instead of getActivity().
	 */
	public FragmentLogin(FragmentActivity activity) {
		super();
		this.fragmentActivity = activity;
	}

	/**
	 * Leaves fragmentActivity null; onCreateView then fills it from getActivity().
	 */
	public FragmentLogin() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.loginscreen_fragment, null);

		// Every later method dereferences fragmentActivity, so it must be set here before anything
		// else uses it.
		if (fragmentActivity == null) {
			fragmentActivity = getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(fragmentActivity);
		// An alpha of 180 out of 255 gives about 71% opacity over an orange of RGB 255,152,0.
		intColor = Color.argb(180, 255, 152, 00);
		signIn = (Button) root.findViewById(R.id.signin);

		RelativeLayout signInRel = (RelativeLayout) root
				.findViewById(R.id.signInRel);

		signInRel.setBackgroundColor(intColor);

		passView = (EditText) root.findViewById(R.id.passText);
		emailView = (EditText) root.findViewById(R.id.emailAddressText);
		// Focus goes to the email field, and openKeyBoard below is pointed at the same field.
		emailView.requestFocus();
		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());
		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());
		signIn.setTypeface(refrenceWrapper.getTypeface());
		correctionTextview = (TextView) root.findViewById(R.id.correctionText);

		// Touching either field runs onTouch, which hides the correction text.
		emailView.setOnTouchListener(this);
		passView.setOnTouchListener(this);

		setTypeFacesOfView();

		LinearLayout backButton = (LinearLayout) root
				.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		// The dialog is shown before validation. Every failing branch of validateNewUserDetails
		// cancels it, while the branches that send a request leave it showing.
		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(fragmentActivity.getResources().getString(
						R.string.loggingIn));
				validateNewUserDetails();
			}
		});

		// register now typeface
		Button registerNow = (Button) root.findViewById(R.id.registerNow);
		registerNow.setTypeface(refrenceWrapper.getTypeface());

		// forgot password typeface
		Button forgetpassword = (Button) root.findViewById(R.id.forgotPass);
		forgetpassword.setTypeface(refrenceWrapper.getTypeface());

		TextView loginHeader = (TextView) root.findViewById(R.id.loginHeader);
		loginHeader.setTypeface(refrenceWrapper.getTypefaceBold());

		refrenceWrapper.openKeyBoard(fragmentActivity, emailView);
		/** finds the sign in */

		final RelativeLayout signingplusLayout = (RelativeLayout) root
				.findViewById(R.id.signingplusLayout);

		signingplusLayout.setOnClickListener(this);

		// The client from an earlier view is disconnected before the static reference is
		// overwritten.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		// Built on the application context with the two listener fields declared below, the Plus
		// API and the login scope.
		mGoogleApiClient = new GoogleApiClient.Builder(
				fragmentActivity.getApplicationContext())
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(onConnectionFailedListener)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi
					.clearDefaultAccount(FragmentLogin.mGoogleApiClient);
			FragmentLogin.mGoogleApiClient.disconnect();
			FragmentLogin.mGoogleApiClient.connect();
		}
		// Connects at once, before any tap. A success reaches onConnected, which fetches the
		// profile. A resolvable failure is only stored until mSignInClicked is true.
		mGoogleApiClient.connect();

		return root;
	}

	/**
	 * The callbacks are removed so the static client stops calling into this fragment's view. The
	 * client itself is not disconnected here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.unregisterConnectionCallbacks(connectionCallbacks);
			mGoogleApiClient
					.unregisterConnectionFailedListener(onConnectionFailedListener);
		}
	}

	/**
	 * The dialog is built with the first text it gets. Later calls only retext it when it is not
	 * already showing, so a second call while it is visible changes nothing.
	 */
	public void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(fragmentActivity, text,
					R.color.grey);
		}
		if (progressDialog != null && !progressDialog.isShowing()
				&& !fragmentActivity.isFinishing()) {
			progressDialog.setText(text);
			progressDialog.show();
		}

	}

	public void cancelProgressDialog() {
		// Can be called when no dialog was ever created; it does nothing then, and nothing once
		// the activity is finishing.
		if (progressDialog != null && !fragmentActivity.isFinishing()) {
			progressDialog.cancel();
		}

	}

	/**
	 * 
	 * a method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		System.out.println("resolveSignInError");
		// With no stored result the user gets a toast and the dialog closes. A result with a
		// resolution starts it under RC_SIGN_IN. A result without one leaves the dialog open.
		if (mConnectionResult != null) {
			if (mConnectionResult.hasResolution()) {
				try {
					// The flag is raised before the launch so that failures reported while the
					// resolution screen is open do not overwrite mConnectionResult.
					mIntentInProgress = true;
					mConnectionResult.startResolutionForResult(
							fragmentActivity, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// The intent was canceled before it was sent. Return to the
					// default
					// state and attempt to connect to get an updated
					// ConnectionResult.
					mIntentInProgress = false;
					mGoogleApiClient.connect();
				}
			}
		} else {
			cancelProgressDialog();
			ExceptionToastHandler.printToast_ForValidation(fragmentActivity,
					getResources().getString(R.string.googleplayservices));
		}
	}

	/**
	 * Activity result handler is what will be called after the we resolved the
	 * error to either start the sign in intent or error resolution intent we
	 * wil get a control here once this activity gets over
	 * */

	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		System.out.println("onActivityResult");
		// Only RC_SIGN_IN is handled. A cancelled or failed result clears mSignInClicked, so the
		// next failure is stored but not relaunched. Reconnecting then leads back to onConnected
		// or onConnectionFailed.
		if (requestCode == RC_SIGN_IN) {
			if (responseCode != Activity.RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * It will try to connect to Google Plus login api
	 * */
	private void signInWithGplus() {
		if (NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity,
				true)) {
			// If the client is still connecting, nothing happens here and the progress dialog
			// stays up until a callback cancels it.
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
		refrenceWrapper.hideKeyboard(emailView, fragmentActivity);
		refrenceWrapper.hideKeyboard(passView, fragmentActivity);
	}

	private void validateNewUserDetails() {
		hideAnyKeyboardShown();
		String email = emailView.getText().toString();
		String pass = passView.getText().toString();

		boolean validationDone = true;

		// Whitespace-only input counts as empty and is cleared so the red hint shows. Only one
		// error is reported: with both fields empty, just the email message appears.
		if (email.trim().equals("")) {
			validationDone = false;
			emailView.setText("");
			emailView.setHintTextColor(Color.RED);
			setTextandVisibility(
					getResources().getString(R.string.enterValidEmail),
					View.VISIBLE);
		} else if (pass.trim().equals("")) {
			validationDone = false;
			passView.setText("");
			passView.setHintTextColor(Color.RED);
			setTextandVisibility(
					getResources().getString(R.string.passwordfeildempty),
					View.VISIBLE);
		} else {
			validationDone = true;
		}

		// The button's current label picks the command, "forceLogin" or "Login". Both requests
		// carry the same email, password and device id fields.
		if (signIn.getText().toString()
				.equals(getResources().getString(R.string.forcefulllogin))) {
			if (validationDone) {
				if (NetworkConnectivityCheck.checkNetConnectivity(
						fragmentActivity, true)) {

					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("cn", "forceLogin"));
					pairs.add(new BasicNameValuePair("email", email));
					pairs.add(new BasicNameValuePair("password", pass));
					pairs.add(new BasicNameValuePair("deviceid", GetIMEINO
							.getIMEINO(fragmentActivity).toString()));

					new ServiceRequestSent(fragmentActivity, pairs);

				} else {

					signIn.setVisibility(View.VISIBLE);
					cancelProgressDialog();
					setTextandVisibility(
							getResources().getString(R.string.checknetwork),
							View.VISIBLE);
				}
			} else {
				signIn.setVisibility(View.VISIBLE);
				cancelProgressDialog();
			}
		} else {

			if (validationDone) {

				if (NetworkConnectivityCheck.checkNetConnectivity(
						fragmentActivity, true)) {

					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("cn", "Login"));
					pairs.add(new BasicNameValuePair("email", email));
					pairs.add(new BasicNameValuePair("password", pass));
					pairs.add(new BasicNameValuePair("deviceid", GetIMEINO
							.getIMEINO(fragmentActivity).toString()));

					new ServiceRequestSent(fragmentActivity, pairs);

				} else {

					signIn.setVisibility(View.VISIBLE);
					cancelProgressDialog();
					setTextandVisibility(
							getResources().getString(R.string.checknetwork),
							View.VISIBLE);
				}

			} else {
				signIn.setVisibility(View.VISIBLE);
				cancelProgressDialog();
			}

		}
	}

	public void setTextandVisibility(final String msg, final int visibility) {
		fragmentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread so callers on any thread can use it. Any visibility other
				// than VISIBLE, including onTouch's INVISIBLE, hides the text with GONE.
				if (visibility == View.VISIBLE) {
					correctionTextview.setVisibility(View.VISIBLE);
					correctionTextview.setText(msg);
					correctionTextview.setTextColor(Color.RED);
				} else {
					correctionTextview.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setTypeFacesOfView() {

		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());
		correctionTextview.setTypeface(refrenceWrapper.getTypeface());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signingplusLayout:
			hideAnyKeyboardShown();
			// Resetting the flag lets resolveSignInError start a resolution again even if an
			// earlier one never reported back.
			mIntentInProgress = false;
			showProgressDialog(getResources().getString(
					R.string.connectingWithGoogle));
			// Clearing the default account when already connected keeps the sign-in from reusing
			// the previously chosen account.
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			}
			signInWithGplus();
			break;

		case R.id.backButton:
			// Back is forwarded only when the host is FirstTimeLoginActivity and no dialog is
			// visible. For example, while the logging-in dialog shows, a back tap is ignored.
			if (fragmentActivity instanceof FirstTimeLoginActivity) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
					firstTime.handlingFragmentsOnBackpress();
				} else if (progressDialog == null) {
					FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
					firstTime.handlingFragmentsOnBackpress();
				} else if (progressDialog == null) {
					FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
					firstTime.handlingFragmentsOnBackpress();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * a custom connection callbacks which will be reached once we are connected
	 * to Google plus login api
	 * */

	GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

		@Override
		public void onConnectionSuspended(int cause) {
			System.out.println("onConnectionSuspended");
			// Asks to reconnect and drops the dialog; the reconnect outcome arrives through these
			// same callbacks.
			mGoogleApiClient.connect();

			cancelProgressDialog();
		}

		@Override
		public void onConnected(Bundle connectionHint) {

			System.out.println("onConnected");
			mSignInClicked = false;

			// Cancel comes first because showProgressDialog does not retext a dialog that is
			// already showing. Without it, the "connecting" text would remain.
			cancelProgressDialog();
			showProgressDialog(getResources()
					.getString(R.string.loggingIn));
			getProfileInformation();
		}
	};

	/**
	 * 
	 * a custom on connection fail callbacks which will be reached once it is
	 * not able to connect to google plus login api
	 * */

	GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			System.out.println("onConnectionFailed");
			cancelProgressDialog();
			// With no resolution, the Play services error dialog is shown with request code 0, the
			// result is logged and nothing is stored.
			if (!result.hasResolution()) {
				GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
						fragmentActivity, 0).show();
				String errorText = result.toString();
				Log.i("error", errorText);
				return;
			}
			if (!mIntentInProgress) {
				// Store the ConnectionResult for later usage
				mConnectionResult = result;

				if (mSignInClicked) {
					// Resolve the error screen only when the user is trying to
					// login
					resolveSignInError();
				}
			}
		}

	};

	/**
	 * Fetching user's information name, email, profile pic
	 */
	private void getProfileInformation() {

		try {

			// If there is no current person, nothing is sent and the progress dialog stays open.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String bDate = currentPerson.getBirthday();
				// Null text fields become empty strings, which keeps the StringBody constructions
				// below from receiving null.
				if (bDate == null) {
					bDate = "";
				}
				String personName = currentPerson.getDisplayName();
				if (personName == null) {
					personName = "";
				}

				// Rewritten at the end of this block: if the URL ended in "50" and the size is
				// 120, the last two characters are dropped and "120" is appended.
				personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = Plus.AccountApi
						.getAccountName(FragmentLogin.mGoogleApiClient);
				Log.e("EMAIL", email + "");
				Log.e("NAME", personName + "");
				String location = currentPerson.getCurrentLocation();
				if (location == null) {
					location = "";
				}
				int relationship = currentPerson.getRelationshipStatus();
				String language = currentPerson.getLanguage();
				if (language == null) {
					language = "";
				}
				// Without an age range both bounds are sent as "0". The relationship status int is
				// sent as its decimal string.
				int ageMin = 0, ageMax = 0;
				Person.AgeRange ageRange = currentPerson.getAgeRange();

				if (ageRange != null) {
					ageMin = ageRange.getMin();
					ageMax = ageRange.getMax();
				}

				try {

					// Field names below are the server's parts. The name is upper-cased, the
					// password part is empty and the date format is fixed to MM-dd-yyyy.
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
					StringBody ageMinBody = new StringBody(ageMin + "");
					StringBody ageMaxBody = new StringBody(ageMax + "");
					StringBody relationshipBody = new StringBody(relationship
							+ "");
					StringBody emailBody = new StringBody(email);
					StringBody passBody = new StringBody("");

					StringBody dateFormatBody = new StringBody("MM-dd-yyyy");

					StringBody deviceIdBody = new StringBody(GetIMEINO
							.getIMEINO(fragmentActivity).toString());

					StringBody timezoneBody = new StringBody(
							refrenceWrapper.timeZone);

					StringBody deviceNameBody = new StringBody(
							refrenceWrapper.device_name);
					// The default currency string is looked up with the key "0_GUEST" as it
					// stands.
					StringBody currencyBody = new StringBody(
							new DefaultValues(fragmentActivity)
									.getCompleteDefaultCurrency("0_GUEST"));
					StringBody versionBody = new StringBody(
							refrenceWrapper
									.getApplicationVersion(fragmentActivity));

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

					// After the hand-off the default account is cleared and the client
					// disconnected and reconnected, so the next Google tap starts without a chosen
					// account.
					new ServiceRequestSent(fragmentActivity, reqEntity);

					if (mGoogleApiClient.isConnected()) {
						Plus.AccountApi
								.clearDefaultAccount(FragmentLogin.mGoogleApiClient);
						FragmentLogin.mGoogleApiClient.disconnect();
						FragmentLogin.mGoogleApiClient.connect();

					}
				} catch (Exception e) {
					// A failure while building or sending the entity is printed and the dialog
					// closed. The photo URL rewrite below still runs.
					e.printStackTrace();
					cancelProgressDialog();
				}

				// replace the last two characters of the photo url with the
				// circular bitmap size
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)

						+ ScreenConstants.getInstance(fragmentActivity)
								.getCircularBitmapSize(fragmentActivity);

			}
		} catch (Exception e) {
			// Exceptions here, including any from the photo URL rewrite, are only printed, so the
			// dialog can stay open.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch hides the message. Returning false lets the field still handle the touch for
		// focus and cursor placement.
		setTextandVisibility("", View.INVISIBLE);
		return false;
	}

}

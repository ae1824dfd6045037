/*
 * Shows a password-recovery screen that takes an email address, checks it against a regular
 * expression and sends a recovery request to the server. The button click swaps the button for a
 * progress bar and calls validateNewUserDetails, which picks the request parameters. The choice
 * depends on whether the host is a LockActivity (isInstanceOf, set in onCreateView) and on whether
 * the button label is the forceful-reset string. Validation and network errors are shown in
 * correctionTextview through setTextandVisibility, and touching the email field hides that message
 * again.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsario.networkconnection.ServiceRequestSent;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.LockActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.NetworkConnectivityCheck;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class FragmentForgotPassword extends Fragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Inflated layout, kept so the click listener can pass it to validateNewUserDetails.
	 */
	private View view;
	public Button changePass;
	private RefrenceWrapper refrenceWrapper;
	private Pattern pattern1;
	private Matcher matcher;
	private final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private EditText emailView;
	private TextView correctionTextview;
	/**
	 * Translucent orange set in onCreateView, used for the bottom bar and to restore the button
	 * after its highlight.
	 */
	private int intColor;
	
	public ProgressBar progressBar;
	
	public final String instanceOfLockActivity = "LOCK";
	public final String instanceOfLoginActivity = "LOGIN";
	/**
	 * Holds instanceOfLockActivity or instanceOfLoginActivity, and decides the error text and the
	 * request command used.
	 */
	public String isInstanceOf = "";
	private FragmentActivity fragmentActivity;

	public FragmentForgotPassword() {
		
	}
	
	/**
	 * The no-argument constructor leaves fragmentActivity null when the framework recreates the
	 * fragment, so onCreateView falls back to getActivity().
	 */
	@SuppressLint("ValidFragment")
	public FragmentForgotPassword(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.forgot_password_fragment, null);
		
		if(fragmentActivity == null) {
			fragmentActivity = getActivity();
		}
		// From here on fragmentActivity is non-null when the fragment is attached, and every
		// helper call below depends on it.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(fragmentActivity);
		if(fragmentActivity instanceof LockActivity) {
			isInstanceOf = instanceOfLockActivity;
		} else {
			isInstanceOf = instanceOfLoginActivity;
		}
		/*
		 * Orange color for the change password button 255,152,0 is the color
		 * Hexa decimal equivalent is #FF9800 180 is the opacity of the color
		 */

		int intOpacity = 180;
		intColor = Color.argb(intOpacity, 255, 152, 0);

		changePass = (Button) view.findViewById(R.id.changePass);

		changePass.setTypeface(refrenceWrapper.getTypeface());

		pattern1 = Pattern.compile(EMAIL_PATTERN);

		progressBar = (ProgressBar) view.findViewById(R.id.pp);
		emailView = (EditText) view.findViewById(R.id.emailAddressText);

		emailView.setTypeface(refrenceWrapper.getTypeface());
		emailView.requestFocus();
		correctionTextview = (TextView) view.findViewById(R.id.correctionText);
		setTypeFacesOfView(view);

		// onClickListener for back button
		LinearLayout backButton = (LinearLayout) view.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		// assigning onTouchListener for the email field
		emailView.setOnTouchListener(this);

		RelativeLayout bottomHolder = (RelativeLayout) view.findViewById(R.id.changePassRel);
		bottomHolder.setBackgroundColor(intColor);

		changePass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// briefly highlighting the button
				changePass.setBackgroundColor(getResources().getColor(R.color.blueSelectormainscreen));

				// The Handler binds to the calling (UI) thread, so the delayed color reset runs
				// there 500 ms later.
				Handler handler = new Handler();
				// Actions to do after 0.5 seconds
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// setting the background color back to the default
						// color
						changePass.setBackgroundColor(intColor);
					}
				}, 500);

				// The button stays hidden while a request is possible, and validateNewUserDetails
				// shows it again on every failure path.
				changePass.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

				validateNewUserDetails(view);

			}
		});
		refrenceWrapper.openKeyBoard(fragmentActivity,emailView);
		return view;
	}
	
	private void setTypeFacesOfView(View view) {

		emailView.setTypeface(refrenceWrapper.getTypeface());

		correctionTextview.setTypeface(refrenceWrapper.getTypeface());

		TextView forgetPaswwordTextView = (TextView) view.findViewById(R.id.forgetPaswwordTextView);
		forgetPaswwordTextView.setTypeface(refrenceWrapper.getTypeface());

		TextView forgetHeader = (TextView) view.findViewById(R.id.forgetHeader);
		forgetHeader.setTypeface(refrenceWrapper.getTypefaceBold());

	}
	
	/**
	 * 
	 * This validate function used to show error message of email.
	 **/

	public boolean validateEmail(String email) {
		// A null email returns false without touching the view, while a non-matching one clears
		// the field and turns its hint red before returning false.
		if (email != null) {
			matcher = pattern1.matcher(email);
			if (!matcher.matches()) {
				if(emailView!=null){
				emailView.setText("");
				emailView.setHintTextColor(Color.RED);
				}
			}
			return matcher.matches();
		} else {
			return false;
		}
	}
	
	/**
	 * It calls when user enter all the details and click on submit button.
	 **/
	private void validateNewUserDetails(View v) {
		refrenceWrapper.hideKeyboard(emailView,fragmentActivity);
		List<BasicNameValuePair> params = null;
		boolean validationDone = false;
		String email = emailView.getText().toString();
		// Read before validation, so the device identifier is fetched even when the email is
		// rejected.
		String imei_id = GetIMEINO.getIMEINO(fragmentActivity).toString();

		// On failure the message depends on the host: a lock-screen host asks for the registered
		// email and a login host asks for a valid one.
		if (validateEmail(email)) {
			validationDone = true;
		} else {
			if (isInstanceOf.equals(instanceOfLockActivity)) {
				setTextandVisibility(getResources().getString(R.string.enterregisteredEmail), 0);
			} else {
				setTextandVisibility(getResources().getString(R.string.enterValidEmail), 0);
			}
		}
		
		// forceful reset request when the button shows the forceful reset label
		if (changePass.getText().toString().equals(getResources().getString(R.string.forcefulllReset))) {

			if (validationDone) {
				// Each branch below, when it does not send, restores the button and hides the
				// progress bar; on the send path both stay as the click left them.
				if (NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity, true)) {
					params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cn", "ForgotPassForcefull"));
					params.add(new BasicNameValuePair("deviceid", GetIMEINO.getIMEINO(fragmentActivity)));
					params.add(new BasicNameValuePair("email", email));
					new ServiceRequestSent(fragmentActivity,params);
					
				} else {
					changePass.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					setTextandVisibility(getResources().getString(R.string.checknetwork), 0);
				}
			} else {
				changePass.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}

		} else {
			if (validationDone) {
				if (NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity, true)) {
					params = new ArrayList<BasicNameValuePair>();

					// A lock-screen host sends the security-code command keyed by imei_id, while
					// any other host sends the normal reset keyed by deviceid; both add the email
					// afterwards.
					if (isInstanceOf.equals(instanceOfLockActivity)) {
						params.add(new BasicNameValuePair("cn", "ApplockSecurityCode"));
						params.add(new BasicNameValuePair("imei_id", imei_id));

					} else {
						params.add(new BasicNameValuePair("cn", "ForgotPass"));
						params.add(new BasicNameValuePair("deviceid", GetIMEINO.getIMEINO(fragmentActivity)));
					}

					params.add(new BasicNameValuePair("email", email));
					new ServiceRequestSent(fragmentActivity,params);
				} else {
					changePass.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					setTextandVisibility(getResources().getString(R.string.checknetwork), 0);
				}

			} else {
				changePass.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * A visibility of 0 shows msg in red, and any other value hides the message; the work is
	 * posted with runOnUiThread so it is valid from any thread.
	 */
	public void setTextandVisibility(final String msg, final int visibility) {
		fragmentActivity.runOnUiThread(new Runnable() {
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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backButton:
			// Back only navigates while the progress bar is hidden, i.e. not during a pending
			// request; any host that is not FirstTimeLoginActivity is cast to LockActivity.
			if (fragmentActivity instanceof FirstTimeLoginActivity) {
				if (progressBar.getVisibility() == View.GONE) {
					FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
					firstTime.handlingFragmentsOnBackpress();
				}
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					LockActivity firstTime = (LockActivity) fragmentActivity;
					firstTime.handlingFragmentsOnBackpress();
				}
			}

			refrenceWrapper.hideKeyboard(emailView,fragmentActivity);
			break;
		default:
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch itself, for focus and cursor
		// placement.
		setTextandVisibility("", 1);
		return false;
	}

}

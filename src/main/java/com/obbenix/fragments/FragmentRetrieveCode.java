/*
 * Asks for a security code and sends it to the server, building the request according to the host.
 * From a LockActivity it sends the code with the device IMEI; from any other host it sends the
 * reset token, given to the constructor or read from shared preferences. onCreateView binds the
 * views, opens the keyboard and wires the OK button. That button flashes a colour, shows the
 * progress bar and calls validateNewUserDetails. The back button calls the host's
 * handlingFragmentsOnBackpress only while no request is pending.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FragmentRetrieveCode extends Fragment implements OnClickListener, OnTouchListener{

	private String token;
	private FragmentActivity fragmentActivity;
	private EditText retreiveCodeText;
	private RefrenceWrapper refrenceWrapper;
	private View view;
	public ProgressBar progressBar;
	/**
	 * Static, so every instance shares it, and it holds whatever the last constructor or recreated
	 * onCreateView set. It is compared with the two constants below when the request is built.
	 */
	public static String isInstanceOf = "";
	private TextView correctionTextview;
	private int intColor;
	public Button ok;
	
	public static final String instanceOfLockActivity = "LOCK";
	public static final String instanceOfLoginActivity = "LOGIN";
	
	public FragmentRetrieveCode() {
		
	}
	/**
	 * Sets isInstanceOf from the activity's type. On recreation through the no-arg constructor,
	 * onCreateView does this again and reads the token from preferences.
	 */
	@SuppressLint("ValidFragment")
	public FragmentRetrieveCode(FragmentActivity activity,String token){
		  this.fragmentActivity = activity;
		  this.token=token;
		  if(fragmentActivity instanceof LockActivity){
			  isInstanceOf = instanceOfLockActivity;
		  }else{
			  isInstanceOf = instanceOfLoginActivity;
		  }
	}
	
	
	public void setTextandVisibility(final String msg,final int visibility){
		fragmentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(visibility ==0){
					correctionTextview.setVisibility(View.VISIBLE);
					correctionTextview.setText(msg);
					correctionTextview.setTextColor(Color.RED);
				}else{
					correctionTextview.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.password_retrieve_code_fragment, null);
		if(fragmentActivity == null){
			fragmentActivity = getActivity();
			if (fragmentActivity instanceof LockActivity)
				isInstanceOf = instanceOfLockActivity;
			else
				isInstanceOf = instanceOfLoginActivity;
			// "0" is used when no token has been saved.
			token = AppSharedPreferences.getInstance(fragmentActivity).getStringValue(AppSharedPreferences.RETEIVE_PASS_TOKEN, "0");
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(fragmentActivity);
		  // Alpha 180 of 255 gives a semi-transparent colour; the same value restores the OK
		  // button after its tap flash.
		  int opacity = 180; 
		 intColor = Color.argb(opacity, 255, 152, 0);
		ok  = (Button) view.findViewById(R.id.ok);
		retreiveCodeText = (EditText) view.findViewById(R.id.retreiveCodeText);
		retreiveCodeText.setTypeface(refrenceWrapper.getTypeface());
		ok.setTypeface(refrenceWrapper.getTypeface());
		
		progressBar = (ProgressBar) view.findViewById(R.id.pp);
		correctionTextview = (TextView) view.findViewById(R.id.correctionText);
		setTypeFacesOfView(view);
		((LinearLayout) view.findViewById(R.id.backButton)).setOnClickListener(this);
	    retreiveCodeText.setOnTouchListener(this);
	     ((RelativeLayout) view.findViewById(R.id.okRel)).setBackgroundColor(intColor);
		ok.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Shows the pressed colour, then a Handler made on the UI thread puts back
				// intColor after 500 ms.
				ok.setBackgroundColor(getResources().getColor(R.color.blueSelectormainscreen));
				  Handler handler = new Handler();
				     handler.postDelayed(new Runnable() {
				         @Override
				         public void run() {
				        	 ok.setBackgroundColor(intColor);
				         }
				     }, 500);
				// Hidden before validation; validateNewUserDetails shows it again on each path
				// that does not send.
				ok.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				validateNewUserDetails(view);
			}
		});
		refrenceWrapper.openKeyBoard(fragmentActivity, retreiveCodeText);
		
		return view;
	}
	
	private void setTypeFacesOfView(View view) {
		retreiveCodeText.setTypeface(RefrenceWrapper.getRefrenceWrapper(fragmentActivity).getTypeface());
		((TextView) view.findViewById(R.id.forgetPasswordTextViews)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.retriveCodeheader)).setTypeface(refrenceWrapper.getTypefaceBold());
	}

	/**
	 * Rejects a blank or all-space code with entervalidcode. Otherwise, when online, it adds cn,
	 * then the IMEI or the reset token depending on isInstanceOf, then security_code, and hands
	 * the list to ServiceRequestSent. Each path that sends nothing restores OK and hides the
	 * spinner.
	 */
	private void validateNewUserDetails(@SuppressWarnings("unused") View v ) {
		String msg = "";
		String retreiveCodeString = retreiveCodeText.getText().toString();
		
		
						boolean canSend = true;
						if (retreiveCodeString.trim().equals("")) {
							canSend = false;
							retreiveCodeText.setText("");
							retreiveCodeText.setHintTextColor(Color.RED);
							msg = getResources().getString(R.string.entervalidcode);
							setTextandVisibility(msg, 0);
						}
		

		if (canSend) {
			if (NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity,true)) {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				if(isInstanceOf.equals(instanceOfLockActivity)){
					String imei_id = GetIMEINO.getIMEINO(fragmentActivity).toString();
					pairs.add(new BasicNameValuePair("cn","ApplockResetSecurityCode"));
					pairs.add(new BasicNameValuePair("imei_id", imei_id));
					
				}else{
					pairs.add(new BasicNameValuePair("cn","RetrieveCode"));
					pairs.add(new BasicNameValuePair("reset_token", token));				}
				// Sent untrimmed; only the blank check trims.
				pairs.add(new BasicNameValuePair("security_code", retreiveCodeString));
				new ServiceRequestSent(fragmentActivity,pairs);
			} else {
				ok.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				setTextandVisibility(getResources().getString(R.string.checknetwork), 0);
			}

		} else {
			ok.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Any host other than FirstTimeLoginActivity is cast to LockActivity. In both branches a
		// visible progress bar, meaning a request is pending, makes the back tap do nothing.
		case R.id.backButton:
			if(fragmentActivity instanceof FirstTimeLoginActivity){
			if(progressBar.getVisibility() == View.GONE){
				FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
				refrenceWrapper.hideKeyboard(retreiveCodeText, fragmentActivity);
				firstTime.handlingFragmentsOnBackpress();
			}
			}else{
				if(progressBar.getVisibility() == View.GONE){
				refrenceWrapper.hideKeyboard(retreiveCodeText, fragmentActivity);
				LockActivity firstTime = (LockActivity) fragmentActivity;
				firstTime.handlingFragmentsOnBackpress();
				}
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Any touch on the code field hides the error label. Returning false lets the field still take
	 * focus.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setTextandVisibility("", 1);
		return false;
	}
	
}

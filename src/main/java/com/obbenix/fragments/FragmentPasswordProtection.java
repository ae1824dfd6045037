/*
 * Shows a form for a lock password, its re-entry and a security e-mail, checks them when the save
 * button is tapped, and sends a registration request with the e-mail and the device IMEI.
 * onCreateView binds the inputs, error label and progress bar, and sets the typeface. It must run
 * before the click listener or setTextandVisibility, since both use those fields. The click
 * handler runs its checks in a fixed order and stops at the first failure: it clears the failing
 * fields, turns their hints red and shows one message. Only when every check passes does it swap
 * the button for the progress bar and call validateNewUserDetails.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsario.networkconnection.ServiceRequestSent;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.NetworkConnectivityCheck;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class FragmentPasswordProtection extends Fragment implements OnTouchListener{
	
	private FragmentActivity fragmentActivity;
	private Pattern email_pattern;
	private Matcher matcher;
	public EditText password;
	public EditText rePassword;
	public EditText security_mail;
	public Button okBtn;
	private RefrenceWrapper refrenceWrapper;
	public ProgressBar progressBar;
	private TextView correctionTextview;
	
	private String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";


	

	/**
	 * The system recreates fragments through this constructor, so fragmentActivity stays null
	 * until onCreateView falls back to getActivity().
	 */
	public FragmentPasswordProtection() {
		
	}
	/**
	 * Stores the activity directly; a fragment recreated by the system comes through the no-arg
	 * constructor instead and loses this argument.
	 */
	@SuppressLint("ValidFragment")
	public FragmentPasswordProtection(FragmentActivity activity) {
		fragmentActivity = activity;
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lock_screen_password_fragment, null);
		// Falls back to the host activity when the no-arg constructor was used.
		if(fragmentActivity == null){
			fragmentActivity = getActivity();
		}
		// Only a SettingScreen host has its heading replaced; other hosts keep their own.
		if(fragmentActivity instanceof SettingScreen){
		SettingScreen settingScreen = (SettingScreen) fragmentActivity;
		settingScreen.heading.setText(getResources().getString(R.string.password_protection));
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(fragmentActivity);
		   email_pattern = Pattern.compile(EMAIL_PATTERN);
		password = (EditText) view.findViewById(R.id.password_input);
		rePassword = (EditText) view.findViewById(R.id.re_password_input);
		security_mail = (EditText) view.findViewById(R.id.security_mail_input);
		password.setOnTouchListener(this);
		rePassword.setOnTouchListener(this);
		InputMethodManager m = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the user can type at once into the password field that
		// gets focus below.
		m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		progressBar =(ProgressBar)view.findViewById(R.id.pp);
		  ((EditText)view.findViewById(R.id.password_input)).requestFocus();
		 okBtn = (Button) view.findViewById(R.id.save_password_button); 
		 okBtn.setOnClickListener(onClickListener);
		 correctionTextview = (TextView) view.findViewById(R.id.correctionText);
		 setTypeFacesOfView();
		
		return view;
	}
	
	/**
	 * Posts to the UI thread, so any thread may call it. Visibility 0 shows msg in red; any other
	 * value hides the label and ignores msg, e.g. onTouch passes ("", 1) just to hide it.
	 */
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
	
	 /**
	  * Checks run in this order: password, re-entry and e-mail each non-empty, then pairs and all
	  * three non-empty, then matching passwords, length 4 to 6, e-mail format, and last the
	  * network.
	  */
	 OnClickListener onClickListener = new OnClickListener() {

		String msg = "";
		@Override
		public void onClick(View v) {
			// Hides the keyboard through the e-mail field's window token before any check runs.
			InputMethodManager imm = (InputMethodManager)fragmentActivity.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(security_mail.getWindowToken(), 0);
			 // singleFieldsEmpty returns true when the field has text, so the negation catches an
			 // empty field; e.g. an empty password shows pleaseenteryourpassword and leaves the
			 // other fields as typed.
			 if(!singleFieldsEmpty(password)){
				 msg = fragmentActivity.getResources().getString(R.string.pleaseenteryourpassword);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }else if(!singleFieldsEmpty(rePassword)){
				 msg = fragmentActivity.getResources().getString(R.string.pleasereenteryourpassword);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }
			 else if(!singleFieldsEmpty(security_mail)){
				 msg = fragmentActivity.getResources().getString(R.string.enterValidEmail);
				 security_mail.setText("");
				 security_mail.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }
			 else if(!twoFieldsEmpty(password,rePassword)){
				 msg = fragmentActivity.getResources().getString(R.string.empty_field);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }
			 else if(!twoFieldsEmpty(password,security_mail)){
				 msg = fragmentActivity.getResources().getString(R.string.empty_field);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 security_mail.setText("");
				 security_mail.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }
			 else if(!twoFieldsEmpty(security_mail,rePassword)){
				 msg = fragmentActivity.getResources().getString(R.string.empty_field);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 security_mail.setText("");
				 security_mail.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }else if(!AllFieldsEmpty(password, rePassword,security_mail)){
				 msg = fragmentActivity.getResources().getString(R.string.All_field_warning);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 security_mail.setText("");
				 security_mail.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			 }else if (!matchPassword(password,rePassword)) {
				 msg = fragmentActivity.getResources().getString(R.string.matching_password_warning);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			}else if(!checkPasswordLength(password,rePassword)){
				 msg = fragmentActivity.getResources().getString(R.string.minimum_password_warning);
				 password.setText("");
				 password.setHintTextColor(Color.RED);
				 rePassword.setText("");
				 rePassword.setHintTextColor(Color.RED);
				 setTextandVisibility(msg, 0);
			}else  if (!validateEmail(security_mail.getText().toString(), security_mail)) {
				msg = fragmentActivity.getResources().getString(R.string.valid_mail_warning);
				setTextandVisibility(msg, 0);
			}else if (!NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity,false)) {
				msg = fragmentActivity.getResources().getString(R.string.networkException);
				setTextandVisibility(msg, 0);
			}else{
				// Hiding the button stops a second tap while the request is being sent.
				okBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				validateNewUserDetails();
			}
				
		}
	};
	
	/**
	 * Hides the error label (the text is ignored when visibility is 1). It then reads the e-mail
	 * and the IMEI and, if the network check passes, hands the three pairs to a new
	 * ServiceRequestSent. Otherwise it restores the button, hides the spinner and shows
	 * checknetwork.
	 */
	private void validateNewUserDetails() {
		setTextandVisibility(getString(R.string.enterValidEmail), 1);
		String email = security_mail.getText().toString();
		String imei_id = GetIMEINO.getIMEINO(fragmentActivity).toString();

		if (NetworkConnectivityCheck.checkNetConnectivity(fragmentActivity,true)) {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair(
					"cn",
					"ApplockRegister"));
			pairs.add(new BasicNameValuePair(
					"email", email));
			pairs.add(new BasicNameValuePair(
					"imei_id", imei_id));
			new ServiceRequestSent(fragmentActivity,
					pairs);
		} else {
			okBtn.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			setTextandVisibility(getResources().getString(R.string.checknetwork), 0);
		}

	}
	/**
	 * Needs refrenceWrapper and all four views already set, so it is called at the end of
	 * onCreateView.
	 */
	private void setTypeFacesOfView(){
		password.setTypeface(refrenceWrapper.getTypeface());
		rePassword.setTypeface(refrenceWrapper.getTypeface());
		security_mail .setTypeface(refrenceWrapper.getTypeface());
		correctionTextview.setTypeface(refrenceWrapper.getTypeface());
	}
	
	/**
	 * Returns true only when hex is non-null and fully matches EMAIL_PATTERN. On a mismatch it
	 * also clears emailView and turns its hint red, if a view is given. A null hex returns false
	 * and leaves the view alone.
	 */
	public boolean validateEmail(String hex, EditText emailView ) {
		boolean emailverify = true;
		if (hex != null) {
			matcher = email_pattern.matcher(hex);
			if (!matcher.matches()) {
				if (emailView != null) {
					emailView.setText("");
					emailView.setHintTextColor(Color.RED);
				}
			}
			emailverify = matcher.matches();
		} else {
			emailverify = false;
		}
		return emailverify;
	}
	/**
	 * Compares the exact text, so a trailing space makes two passwords differ. On a mismatch it
	 * clears both fields and turns their hints red before returning false.
	 */
	public boolean matchPassword(EditText first_password,EditText secondPasswod){
         String firstPassword = first_password.getText().toString();
         String re_password = secondPasswod.getText().toString();
         if(!re_password.equals(firstPassword)){
        	 
        	 if(first_password!=null && secondPasswod!=null){
        		 first_password.setText("");
            	 secondPasswod.setText("");
        		 first_password.setHintTextColor(Color.RED);
            	 secondPasswod.setHintTextColor(Color.RED);
            	 
        	 }
        	 
        	return false; 
         }
         
         return true;
	}

	/**
	 * Accepts a trimmed length from 4 to 6 inclusive. Outside that range it clears only the first
	 * field, turns both hints red and returns false.
	 */
	public boolean checkPasswordLength(EditText editText,EditText repassword){
		boolean success = false;
		int passwordLength = editText.getText().toString().trim().length();
		if(passwordLength < 4 || passwordLength > 6){
			if(editText!=null){
				   editText.setText("");
				   editText.setHintTextColor(Color.RED);
				   repassword.setHintTextColor(Color.RED);
			   }
			 return    success;
		 }
		return  true;
		
	}
	
	/**
	 * Returns true only when both fields hold text; spaces count as text.
	 */
	public boolean twoFieldsEmpty(EditText password, EditText re_enter) {
		String password_text = password.getText().toString();
		String reenterText = re_enter.getText().toString();
		boolean success = false;
		if (!password_text.equals("") && !reenterText.equals("")) {
			success = true;
		}
		return success;
	}
	
	/**
	 * Returns true when the field holds any text, spaces included.
	 */
	public boolean singleFieldsEmpty(EditText password) {
		String password_text = password.getText().toString();
		boolean success = false;
		if (!password_text.equals("")) {
			success = true;
		}
		return success;
	}
	
	/**
	 * Returns true only when all three fields hold text.
	 */
	public boolean AllFieldsEmpty(EditText password, EditText re_enter,EditText email_text) {
		String password_text = password.getText().toString();
		String reenterText = re_enter.getText().toString();
		String email = email_text.getText().toString();
		boolean success = false;
		if (!password_text.equals("") && !reenterText.equals("") && !email.equals("")) {
			success = true;
		}
		return success;
	}
	/**
	 * Any touch on a password field hides the error label. Returning false lets the field still
	 * handle the touch for focus and the cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setTextandVisibility("", 1);
		return false;
	}
	
	
}

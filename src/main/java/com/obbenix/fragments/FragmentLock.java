/*
 * Implements a six-digit PIN lock screen: keypad presses build up the password string, and the six
 * cells mark how many digits have been entered. The submit button compares the string with the
 * stored lock password and finishes the host activity on a match. The forgot link replaces this
 * fragment inside lock_fragment with either FragmentRetrieveCode or FragmentForgotPassword. All
 * buttons share the single onClickListener, which dispatches on view id; after each press it sets
 * the cell matching the new length to active.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbenix.ObbeNix;
import com.obbenix.RefrenceWrapper;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class FragmentLock extends Fragment {

	private LinearLayout backFromScreen;
	private TextView forgetPassword;
	private Button buttonZero, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, buttonEight, buttonNine;
	/**
	 * Scratch buffer used only by the back button to drop the last digit.
	 */
	private StringBuffer passwordBuffer;
	private LinearLayout submitPassword;

	private TextView firstCell, secondCell, thirdCell, fourthCell, fifthCell, sixthCell;
	/**
	 * Digits entered so far, 0 to 6 characters, appended from each button's label text.
	 */
	private String password = "";
	private FragmentActivity fragmentActivity;

	public FragmentLock() {

	}

	/**
	 * When the fragment is recreated through the no-argument constructor, onCreateView takes the
	 * activity from getActivity() instead.
	 */
	@SuppressLint("ValidFragment")
	public FragmentLock(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lock_screen_fragment, null);
		if (fragmentActivity == null) {
			fragmentActivity = getActivity();
		}

		forgetPassword = (TextView) view.findViewById(R.id.forget_password);
		forgetPassword.setTypeface(RefrenceWrapper.getRefrenceWrapper(fragmentActivity).getTypeface());
		((TextView) view.findViewById(R.id.lock_title)).setTypeface(RefrenceWrapper.getRefrenceWrapper(fragmentActivity).getTypefaceBold());
		forgetPassword.setPaintFlags(forgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		backFromScreen = (LinearLayout) view.findViewById(R.id.back_button);
		backFromScreen.setOnClickListener(onClickListener);
		submitPassword = (LinearLayout) view.findViewById(R.id.submit);
		submitPassword.setOnClickListener(onClickListener);

		firstCell = (TextView) view.findViewById(R.id.first_cell);
		secondCell = (TextView) view.findViewById(R.id.second_cell);
		thirdCell = (TextView) view.findViewById(R.id.third_cell);
		fourthCell = (TextView) view.findViewById(R.id.fourth_cell);
		fifthCell = (TextView) view.findViewById(R.id.fifth_cell);
		sixthCell = (TextView) view.findViewById(R.id.sixth_cell);

		buttonOne = (Button) view.findViewById(R.id.one);
		buttonOne.setOnClickListener(onClickListener);

		buttonTwo = (Button) view.findViewById(R.id.two);
		buttonTwo.setOnClickListener(onClickListener);

		buttonThree = (Button) view.findViewById(R.id.three);
		buttonThree.setOnClickListener(onClickListener);

		buttonFour = (Button) view.findViewById(R.id.four);
		buttonFour.setOnClickListener(onClickListener);

		buttonFive = (Button) view.findViewById(R.id.five);
		buttonFive.setOnClickListener(onClickListener);

		buttonSix = (Button) view.findViewById(R.id.six);
		buttonSix.setOnClickListener(onClickListener);

		buttonSeven = (Button) view.findViewById(R.id.seven);
		buttonSeven.setOnClickListener(onClickListener);

		buttonEight = (Button) view.findViewById(R.id.eight);
		buttonEight.setOnClickListener(onClickListener);

		buttonNine = (Button) view.findViewById(R.id.nine);
		buttonNine.setOnClickListener(onClickListener);

		buttonZero = (Button) view.findViewById(R.id.zero);
		buttonZero.setOnClickListener(onClickListener);

		forgetPassword.setOnClickListener(onClickListener);

		LinearLayout backgroundLinearLayout = (LinearLayout) view.findViewById(R.id.fragbackground);

		// Alpha 200 of 255 makes the background partly translucent.
		backgroundLinearLayout.setBackgroundColor(Color.argb(200, 9, 21, 28));

		return view;
	}

	/**
	 * The checks below are independent ifs, not else-ifs, so one press can run the back, append
	 * and highlight steps in turn.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_button) {
				// indexOfPasswordLength is the length before deletion, so it names the cell to
				// clear: for "123" the length is 3, the password becomes "12" and thirdCell
				// returns to the inactive drawable.
				if (password.length() > 0) {
					passwordBuffer = new StringBuffer(password);
					int indexOfPasswordLength = passwordBuffer.length();
					passwordBuffer = passwordBuffer.deleteCharAt(passwordBuffer.length() - 1);
					password = passwordBuffer.toString();

					if (indexOfPasswordLength == 6) {
						sixthCell.setBackgroundResource(R.drawable.type);
					} else if (indexOfPasswordLength == 5) {
						fifthCell.setBackgroundResource(R.drawable.type);
					} else if (indexOfPasswordLength == 4) {
						fourthCell.setBackgroundResource(R.drawable.type);
					} else if (indexOfPasswordLength == 3) {
						thirdCell.setBackgroundResource(R.drawable.type);
					} else if (indexOfPasswordLength == 2) {
						secondCell.setBackgroundResource(R.drawable.type);
					} else if (indexOfPasswordLength == 1) {
						firstCell.setBackgroundResource(R.drawable.type);
					}

				} else {
					Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
				}
			}
			// Once six digits are stored, further digit presses are ignored.
			if (password.length() < 6) {

				if (v.getId() == R.id.one) {
					password = password + buttonOne.getText().toString();
				}
				if (v.getId() == R.id.two) {
					password = password + buttonTwo.getText().toString();
				}
				if (v.getId() == R.id.three) {
					password = password + buttonThree.getText().toString();
				}
				if (v.getId() == R.id.four) {
					password = password + buttonFour.getText().toString();
				}
				if (v.getId() == R.id.five) {
					password = password + buttonFive.getText().toString();
				}
				if (v.getId() == R.id.six) {
					password = password + buttonSix.getText().toString();
				}
				if (v.getId() == R.id.seven) {
					password = password + buttonSeven.getText().toString();
				}
				if (v.getId() == R.id.eight) {
					password = password + buttonEight.getText().toString();
				}
				if (v.getId() == R.id.nine) {
					password = password + buttonNine.getText().toString();
				}
				if (v.getId() == R.id.zero) {
					password = password + buttonZero.getText().toString();
				}
			}
			if (v.getId() == R.id.forget_password) {
				// Clearing the digits here means the highlight step at the end of this handler
				// marks no cell.
				password = "";
				FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				// The helper decides whether to go straight to the security-code screen, which
				// receives the saved token or "0" if none is stored.
				if (RefrenceWrapper.getRefrenceWrapper(fragmentActivity).redirectToSecurityCodeFragmentDirectly(fragmentActivity)) {
					Fragment f1 = new FragmentRetrieveCode(fragmentActivity,AppSharedPreferences.getInstance(fragmentActivity)
							.getStringValue(AppSharedPreferences.RETEIVE_PASS_TOKEN, "0"));
					fragmentTransaction.replace(R.id.lock_fragment, f1, "28");
				} else {
					Fragment f1 = new FragmentForgotPassword(fragmentActivity);
					fragmentTransaction.replace(R.id.lock_fragment, f1, "21");
				}
				// Replacing without a back-stack entry means Back will not bring this lock
				// fragment back.
				fragmentTransaction.disallowAddToBackStack();
				fragmentTransaction.commit();
			}
			if (v.getId() == R.id.submit) {
				ObbeNix.isLockScreenBackPressed = false;
				passwordMatch();
			}
			// Only the cell at the current length is set active; earlier cells keep the active
			// drawable from their own presses, and after a back press the current last cell is
			// simply set again.
			if (password.length() == 1)
				firstCell.setBackgroundResource(R.drawable.type_active);
			if (password.length() == 2)
				secondCell.setBackgroundResource(R.drawable.type_active);
			if (password.length() == 3)
				thirdCell.setBackgroundResource(R.drawable.type_active);
			if (password.length() == 4)
				fourthCell.setBackgroundResource(R.drawable.type_active);
			if (password.length() == 5)
				fifthCell.setBackgroundResource(R.drawable.type_active);
			if (password.length() == 6)
				sixthCell.setBackgroundResource(R.drawable.type_active);
		}
	};

	public void passwordMatch() {
		AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(fragmentActivity);

		// When no password has been saved, the comparison uses the default given here.
		String save_password = appSharedPreferences.getStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, "000000");
		String enter_password = password;
		// A match finishes the host activity. Otherwise an empty entry asks for a password and any
		// other entry reports a wrong password, and the typed digits are kept in both cases.
		if (enter_password.equals(save_password)) {
			// finishing the activity
			fragmentActivity.finish();
		} else {
			if (enter_password != null && enter_password.length() < 1) {
				ExceptionToastHandler.printToast_ForValidation(fragmentActivity, fragmentActivity.getResources().getString(R.string.pleaseenteryourpassword));

			} else {
				ExceptionToastHandler.printToast_ForValidation(fragmentActivity, fragmentActivity.getResources().getString(R.string.entered_wrong_password));

			}
		}
	}

}

/*
 * Lets the user set a new password in one of two modes chosen by the host activity: a 4 to 6 digit
 * lock-screen PIN stored locally when hosted by LockActivity, or an account password sent to the
 * server otherwise. The mode lives in the static isInstanceOf, which each constructor sets and
 * onCreateView sets again when no activity was passed, so every instance shares it. The update
 * button runs updateButtonClick. In lock mode it checks emptiness, equality and length in that
 * order and stores the PIN. In login mode it shows the progress bar and hands off to
 * validateNewUserDetails, which checks the pattern and equality, then builds the request or
 * restores the button.
 */
package com.obbenix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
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
import com.obbenix.ObbeNix;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.LockActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class FragmentUpdatePassword extends Fragment implements OnTouchListener, OnClickListener {
    private EditText passView, reEnteredPassView;
    private RefrenceWrapper refrenceWrapper;
    private FragmentActivity fragmentActivity;
    public ProgressBar progressBar;
    public Button updatePass;
    private Matcher matcher;
    private Pattern pattern1;
    /**
     * Requires at least one lowercase letter and one digit anywhere, with 6 to 40 characters in
     * total: "abc123" matches, while "ABC123" (no lowercase) and "abc12" (five characters) do not.
     */
    private String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d).{6,40})";
    private TextView correctionTextview;
    /**
     * Static, so the mode set by the most recent constructor or onCreateView applies to every
     * instance; it is compared against the two constants below.
     */
    public static String isInstanceOf = "";
    public static final String instanceOfLockActivity = "LOCK";
    public static final String instanceOfLoginActivity = "LOGIN";
    /**
     * Sent as the "email" parameter of the update request; only the two-argument constructor sets
     * it, otherwise it stays null.
     */
    private String emailAddress;
    /**
     * Semi-transparent header background, also put back on the update button 500 ms after a tap in
     * login mode.
     */
    private int intColor;

    /**
     * Leaves fragmentActivity null, so onCreateView takes the host from getActivity() and derives
     * the mode there.
     */
    public FragmentUpdatePassword() {
    }

    public FragmentUpdatePassword(FragmentActivity activity) {
        this.fragmentActivity = activity;
        if (fragmentActivity instanceof LockActivity)
            isInstanceOf = instanceOfLockActivity;
        else
            isInstanceOf = instanceOfLoginActivity;
    }

    public FragmentUpdatePassword(FragmentActivity activity, String emailAddress) {
        this.fragmentActivity = activity;
        this.emailAddress = emailAddress;
        if (fragmentActivity instanceof LockActivity)
            isInstanceOf = instanceOfLockActivity;
        else
            isInstanceOf = instanceOfLoginActivity;
    }

    // Sets the Text and visibility of CorrectionTextview on the screen
    public void setTextandVisibility(String msg, int visibility) {
        final String yourmsg = msg;
        final int i = visibility;

        // Posted to the UI thread so callers need not be on it; any visibility other than VISIBLE,
        // including INVISIBLE, hides the view with GONE.
        fragmentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (i == View.VISIBLE) {
                    correctionTextview.setVisibility(View.VISIBLE);
                    correctionTextview.setText(yourmsg);
                    correctionTextview.setTextColor(Color.RED);
                } else {
                    correctionTextview.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.password_protection_update_fragment, null);
        // Only taken when the no-argument constructor was used; otherwise the mode was already set
        // from the constructor's activity.
        if (fragmentActivity == null) {
            fragmentActivity = getActivity();
            if (fragmentActivity instanceof LockActivity)
                isInstanceOf = instanceOfLockActivity;
            else
                isInstanceOf = instanceOfLoginActivity;
        }
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(
                fragmentActivity);

        // clearing the time out interval when user visit this fragment
        AppSharedPreferences.getInstance(fragmentActivity).commitStringValue(
                AppSharedPreferences.SECURITY_SCREEN_TIME, "0");
        // Also clears any stored password-retrieval token whenever this screen's view is created.
        AppSharedPreferences.getInstance(fragmentActivity).commitStringValue(
                AppSharedPreferences.RETEIVE_PASS_TOKEN, "");

        intColor = Color.argb(180, 255, 152, 0);
        pattern1 = Pattern.compile(PASSWORD_PATTERN);

        passView = (EditText) view.findViewById(R.id.passText);
        reEnteredPassView = (EditText) view.findViewById(R.id.reEnterText);
        progressBar = (ProgressBar) view.findViewById(R.id.pp);
        updatePass = (Button) view.findViewById(R.id.updatePass);
        correctionTextview = (TextView) view.findViewById(R.id.correctionText);

        setTypeFacesOfView(view);

        // Lock mode uses a numeric password keyboard, and the shared 6-character LengthFilter caps
        // input, so the later 4 to 6 length check only has to reject entries shorter than 4.
        if (isInstanceOf.equals(instanceOfLockActivity)) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new LengthFilter(6);
            passView.setFilters(fArray);
            passView.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passView.setSingleLine(true);

            reEnteredPassView.setFilters(fArray);
            reEnteredPassView.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            reEnteredPassView.setSingleLine(true);
        } else {
            // In login mode, touching the first field shows the password rules in the correction
            // text.
            passView.setOnTouchListener(this);
        }
        LinearLayout updatePassBackButton = (LinearLayout) view
                .findViewById(R.id.backButton);
        updatePassBackButton.setOnClickListener(this);

        RelativeLayout headerOfUpdatePassword = (RelativeLayout) view.findViewById(R.id.updatePassRel);
        headerOfUpdatePassword.setBackgroundColor(intColor);

        updatePass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateButtonClick(v);
            }
        });
        // opening the keyboard for password entered edittext
        refrenceWrapper.openKeyBoard(fragmentActivity, passView);

        return view;
    }

    private void updateButtonClick(View view) {
        // Checks run in this order, and the first failure shows its toast and stops; for example,
        // "12" typed in both fields passes the empty and match checks, then fails the length
        // check.
        if (isInstanceOf.equals(instanceOfLockActivity)) {
            if (!twoFieldsEmpty(passView, reEnteredPassView)) {
                // warning when password or reenter password editview is left
                // empty

                String msg = fragmentActivity.getResources().getString(
                        R.string.All_field_warning);
                ExceptionToastHandler.printToast_ForValidation(
                        fragmentActivity, msg);
            } else if (!matchPassword(passView, reEnteredPassView)) {
                // warning when password and reenter password does not match
                String msg = fragmentActivity.getResources().getString(
                        R.string.matching_password_warning);
                ExceptionToastHandler.printToast_ForValidation(
                        fragmentActivity, msg);
            }
            // check the password contains 4-6 digits
            else if (!checkPasswordLength(passView, reEnteredPassView)) {
                String msg = fragmentActivity.getResources().getString(
                        R.string.minimum_password_warning);
                ExceptionToastHandler.printToast_ForValidation(
                        fragmentActivity, msg);
            } else {

                String pass = passView.getText().toString();
                AppSharedPreferences appSharedPreferences = AppSharedPreferences
                        .getInstance(fragmentActivity);
                // Saving the PIN also switches password protection on;
                // ObbeNix.isLockScreenBackPressed is then set before moving to the main screen.
                appSharedPreferences.commitStringValue(
                        AppSharedPreferences.LOCK_SCREEN_PASSWORD, pass);
                appSharedPreferences.commitBooleanValue(
                        AppSharedPreferences.PasswordProtectionCheckBox, true);
                ObbeNix.isLockScreenBackPressed = true;
                ExceptionToastHandler.printToast_ForValidation(fragmentActivity,
                        getResources().getString(R.string.password_updated));
                new IntentsFiredWithAnimations()
                        .ObbeNixScreenIntent(fragmentActivity);
            }

        } else {
            // Login mode flashes the button in the selector colour, then puts intColor back after
            // 500 ms through a Handler on the calling thread's looper.
            updatePass.setBackgroundColor(getResources().getColor(R.color.blueSelectormainscreen));

            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    updatePass.setBackgroundColor(intColor);
                }
            };
            handler.postDelayed(runnable, 500);

            // Swaps the button for the progress bar; validateNewUserDetails swaps them back on any
            // failure, but leaves them this way once a request is created.
            updatePass.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // validate the entered passwords and send the update request
            validateNewUserDetails(view);

        }

    }


    // This is used to matchPassword entered by the user
    public boolean matchPassword(EditText first_password,
                                 EditText secondPasswod) {
        // Exact, case-sensitive comparison with no trimming; on a mismatch both fields are emptied
        // and their hints turned red, so the user retypes both.
        String firstPassword = first_password.getText().toString();
        String re_password = secondPasswod.getText().toString();
        if (re_password.equals(firstPassword)) {
            return true;
        } else {
            if (first_password != null && secondPasswod != null) {
                first_password.setText("");
                secondPasswod.setText("");
                first_password.setHintTextColor(Color.RED);
                secondPasswod.setHintTextColor(Color.RED);
            }
            return false;
        }

    }

    // This method checks the password length of 4-6 digits
    public boolean checkPasswordLength(EditText editText, EditText repassword) {
        // Only the first field is measured, after trimming: "  12  " counts as 2 and fails, "1234"
        // passes. On failure only the first field is cleared, but both hints go red.
        int passwordLength = editText.getText().toString().trim().length();
        if ((passwordLength >= 4) && (passwordLength <= 6)) {
            return true;
        } else {
            if (editText != null) {
                editText.setText("");
                editText.setHintTextColor(Color.RED);
                repassword.setHintTextColor(Color.RED);
            }
            return false;
        }

    }

    // This check for two edittexts empty
    public boolean twoFieldsEmpty(EditText password, EditText re_enter) {
        // Despite its name, returns true only when both fields contain text; there is no trimming,
        // so a lone space counts as text.
        boolean success = false;
        String password_text = password.getText().toString();
        String reenterText = re_enter.getText().toString();
        if (!password_text.equals("") && !reenterText.equals("")) {
            success = true;
        }
        return success;
    }

    // checks the password against the required pattern
    public boolean validatePass(String hex) {
        if (hex != null) {
            // A non-matching string empties both fields and turns their hints red before false is
            // returned; null returns false without touching the fields.
            matcher = pattern1.matcher(hex);
            // Check if pattern matches
            if (!matcher.matches() && passView != null) {
                passView.setText("");
                passView.setHintTextColor(Color.RED);
                reEnteredPassView.setText("");
                reEnteredPassView.setHintTextColor(Color.RED);
            }

            return matcher.matches();

        } else {
            return false;
        }

    }

    // sets the typefaces of the views in the fragment
    private void setTypeFacesOfView(View view) {
        // All input and button text uses the wrapper's regular typeface; only the header uses the
        // bold one.
        passView.setTypeface(refrenceWrapper.getTypeface());
        reEnteredPassView.setTypeface(refrenceWrapper.getTypeface());
        updatePass.setTypeface(refrenceWrapper.getTypeface());
        correctionTextview.setTypeface(refrenceWrapper.getTypeface());
        TextView header = (TextView) view.findViewById(R.id.updatePassHeader);
        header.setTypeface(refrenceWrapper.getTypefaceBold());
    }

    // Hides any keyboard which might be open on the screen
    private void hideAnyKeyboardShown() {
        refrenceWrapper.hideKeyboard(reEnteredPassView, fragmentActivity);
        refrenceWrapper.hideKeyboard(passView, fragmentActivity);
    }

    // Validates the details entered by the user
    private void validateNewUserDetails(View v) {
        hideAnyKeyboardShown();
        boolean validationDone = false;
        // Both texts are read before validatePass can clear the fields, so the comparison and the
        // request use what the user actually typed.
        String pass = passView.getText().toString();
        String reEnterpass = reEnteredPassView.getText().toString();
        // Short-circuits, so the second entry is checked only when the first matches; for example,
        // "abc123" and "abc124" both match the pattern but differ, which gives the mismatch
        // message.
        if (validatePass(pass) && validatePass(reEnterpass)) {

            if (!pass.equals(reEnterpass)) {
                setTextandVisibility(getResources().getString(R.string.matching_password_warning), View.VISIBLE);
            } else {
                validationDone = true;
            }
        } else {
            setTextandVisibility(getResources().getString(R.string.passWordCondition), View.VISIBLE);

        }

        if (validationDone) {
            // Connectivity is checked only after validation passes; the request carries the
            // command name, new password, device id and email as name-value pairs.
            if (NetworkConnectivityCheck
                    .checkNetConnectivity(fragmentActivity, true)) {

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("cn", "UpdatePass"));
                nameValuePairs.add(new BasicNameValuePair("password", pass));
                nameValuePairs.add(new BasicNameValuePair("deviceid", GetIMEINO
                        .getIMEINO(fragmentActivity)));
                nameValuePairs.add(new BasicNameValuePair("email", emailAddress));
                // The pairs are handed to ServiceRequestSent, and this method leaves the button
                // hidden and the progress bar showing afterwards.
                new ServiceRequestSent(fragmentActivity, nameValuePairs);
            } else {
                updatePass.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                setTextandVisibility(getResources().getString(R.string.checknetwork),View.VISIBLE);

            }
        } else {
            updatePass.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // Back is ignored while the progress bar is visible. A FirstTimeLoginActivity host
                // handles it itself, while any other host is cast to LockActivity and also has the
                // keyboard hidden.
                if (fragmentActivity instanceof FirstTimeLoginActivity) {
                    if (progressBar.getVisibility() == View.GONE) {
                        FirstTimeLoginActivity firstTime = (FirstTimeLoginActivity) fragmentActivity;
                        firstTime.handlingFragmentsOnBackpress();
                    }
                } else if (progressBar.getVisibility() == View.GONE) {
                    LockActivity firstTime = (LockActivity) fragmentActivity;
                    firstTime.handlingFragmentsOnBackpress();
                    refrenceWrapper.hideKeyboard(
                            passView, fragmentActivity);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the field still receives its normal
        // focus and cursor handling.
        setTextandVisibility(getResources().getString(R.string.passWordCondition), View.VISIBLE);
        return false;
    }
}

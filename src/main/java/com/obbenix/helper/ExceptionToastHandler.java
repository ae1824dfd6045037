/*
 * Resets the screen that started a failed or rejected server call and shows the error text to the
 * user. printToast_NetworkException checks the concrete activity type. It hides that screen's
 * progress bar or dialog, shows its action button again and passes the message to its
 * setTextandVisibility, looking up tagged fragments when the activity hosts several.
 * printToast_ForValidation is the shared toast path, called directly by other code and by both
 * other methods. All UI work goes through runOnUiThread, so these methods can be called from
 * worker threads; the HomeScreen branch and printLoginError also reset static flags in
 * ParameterConstants.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obbenix.AddTransaction;
import com.obbenix.ObbeNix;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HomeScreen;
import com.obbenix.LockActivity;
import com.obbenix.NewUserLoginActivity;
import com.obbenix.SettingScreen;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.fragments.FragmentForgotPassword;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.fragments.FragmentPasswordProtection;
import com.obbenix.fragments.FragmentRetrieveCode;
import com.obbenix.fragments.FragmentUpdatePassword;
import com.obbenix.fragments.HomeScreenFragment;

import in.velsario.ExpenseManager.R;

public class ExceptionToastHandler {

    /**
     * Only the activity types tested below get any reaction; for any other Activity the posted
     * Runnable runs and does nothing.
     */
    public static void printToast_NetworkException(final Activity activity, final String msg) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it, so the widget changes below are always made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Login screen: stop the spinner, bring back the submit button so the user can
                // retry, and show msg inline.
                if (activity instanceof NewUserLoginActivity) {
                    NewUserLoginActivity login = ((NewUserLoginActivity) activity);

                    login.progressBar.setVisibility(View.GONE);
                    login.submit.setVisibility(View.VISIBLE);
                    login.setTextandVisibility(msg, View.VISIBLE);

                } else if (activity instanceof FirstTimeLoginActivity) {

                    // The fragment tags "20", "21", "22" and "28" must match the tags these
                    // fragments were added with, or the lookups return null and nothing is reset.
                    FirstTimeLoginActivity login = ((FirstTimeLoginActivity) activity);

                    // Fragments are looked up by tag and each found one is reset, so any
                    // combination of them that is currently attached gets the message; a null
                    // lookup, or a fragment without a view (one waiting in the back stack),
                    // means that fragment is not shown.
                    FragmentLogin login2 = (FragmentLogin) login.fragmentManager.findFragmentByTag("20");
                    if (login2 != null && login2.getView() != null) {

                        login2.cancelProgressDialog();

                        login2.signIn.setVisibility(View.VISIBLE);
                        login2.setTextandVisibility(msg, View.VISIBLE);

                    }

                    FragmentForgotPassword forgot = (FragmentForgotPassword) login.fragmentManager
                            .findFragmentByTag("21");

                    if (forgot != null && forgot.getView() != null) {

                        forgot.progressBar.setVisibility(View.GONE);
                        forgot.changePass.setVisibility(View.VISIBLE);
                        forgot.setTextandVisibility(msg, View.VISIBLE);

                    }

                    FragmentUpdatePassword update = (FragmentUpdatePassword) login.fragmentManager
                            .findFragmentByTag("22");

                    if (update != null && update.getView() != null) {

                        update.progressBar.setVisibility(View.GONE);
                        update.updatePass.setVisibility(View.VISIBLE);
                        update.setTextandVisibility(msg, View.VISIBLE);

                    }

                    FragmentRetrieveCode retrieve = (FragmentRetrieveCode) login.fragmentManager
                            .findFragmentByTag("28");

                    if (retrieve != null && retrieve.getView() != null) {

                        retrieve.progressBar.setVisibility(View.GONE);
                        retrieve.ok.setVisibility(View.VISIBLE);
                        retrieve.setTextandVisibility(msg, View.VISIBLE);

                    }
                } else if (activity instanceof ObbeNix) {

                    // ObbeNix shows the message twice, inline and as a toast.
                    ObbeNix obbeNix = (ObbeNix) activity;
                    obbeNix.cancelProgressDialog();
                    obbeNix.setTextandVisibility(msg, View.VISIBLE);

                    printToast_ForValidation(activity, msg);

                } else if (activity instanceof AddTransaction) {
                    AddTransaction addTransaction = (AddTransaction) activity;
                    // For AddTransaction only the dialog is closed; msg is not shown here.
                    addTransaction.cancelDialog();

                } else if (activity instanceof LockActivity) {

                    // Reuses the forgot, update and retrieve handling of FirstTimeLoginActivity
                    // under the same tags "21", "22" and "28", but has no login fragment to reset.
                    LockActivity lock = ((LockActivity) activity);

                    FragmentForgotPassword forgot = (FragmentForgotPassword) lock.fragmentManager
                            .findFragmentByTag("21");

                    if (forgot != null && forgot.getView() != null) {

                        forgot.progressBar.setVisibility(View.GONE);
                        forgot.changePass.setVisibility(View.VISIBLE);
                        forgot.setTextandVisibility(msg, View.VISIBLE);

                    }

                    FragmentUpdatePassword update = (FragmentUpdatePassword) lock.fragmentManager
                            .findFragmentByTag("22");

                    if (update != null && update.getView() != null) {

                        update.progressBar.setVisibility(View.GONE);
                        update.updatePass.setVisibility(View.VISIBLE);
                        update.setTextandVisibility(msg, View.VISIBLE);
                    }

                    FragmentRetrieveCode retrieve = (FragmentRetrieveCode) lock.fragmentManager
                            .findFragmentByTag("28");

                    if (retrieve != null && retrieve.getView() != null) {

                        retrieve.progressBar.setVisibility(View.GONE);
                        retrieve.ok.setVisibility(View.VISIBLE);
                        retrieve.setTextandVisibility(msg, View.VISIBLE);

                    }

                } else if (activity instanceof SettingScreen) {

                    SettingScreen setting = (SettingScreen) activity;

                    // The fragment tagged "31" is reset only when the lookup finds it.
                    FragmentPasswordProtection passProtection = (FragmentPasswordProtection) setting
                            .fragmentManager.findFragmentByTag("31");

                    if (passProtection != null) {

                        passProtection.progressBar.setVisibility(View.GONE);
                        passProtection.okBtn.setVisibility(View.VISIBLE);
                        passProtection.setTextandVisibility(msg, View.VISIBLE);

                    }

                } else if (activity instanceof HomeScreen) {

                    HomeScreen homeScreen = (HomeScreen) activity;

                    homeScreen.cancelDialog();

                    // The message decides the outcome. "notalright" is never toasted; it calls
                    // loggingOut with the alreadyloggedin text and 2 when fragment "32" is found.
                    // The networkException text is toasted only while logout_clicked is true. Any
                    // other msg is always toasted. Trace: msg equal to the networkException text
                    // with logout_clicked false fails both inner tests, so nothing is shown.
                    if (msg.equals("notalright")
                            || msg.equals(activity.getResources().getString(R.string.networkException))) {
                        if (msg.equals("notalright") == false && ParameterConstants.logout_clicked) {
                            printToast_ForValidation(homeScreen, msg);
                        } else if (msg.equals("notalright")) {

                            HomeScreenFragment passProtection = (HomeScreenFragment) homeScreen.fragmentManager
                                    .findFragmentByTag("32");

                            // If fragment "32" is not attached, loggingOut is skipped and the
                            // "notalright" reply has no visible effect beyond the closed dialog.
                            if (passProtection != null) {

                                passProtection.loggingOut(activity.getResources().getString(R.string.alreadyloggedin),
                                        2);
                            }

                        }

                    } else {
                        printToast_ForValidation(homeScreen, msg);
                    }

                    // Cleared after every HomeScreen error, whichever branch ran, so one logout
                    // click affects at most the next error report.
                    ParameterConstants.logout_clicked = false;

                }

            }
        });

    }

    /**
     * A Context that is not an Activity is ignored and produces no toast. A null or empty msg
     * shows the wrongValues string resource instead, so the toast is never blank.
     */
    public static void printToast_ForValidation(final Context activity, final String msg) {

        if (activity instanceof Activity) {

            ((Activity) activity).runOnUiThread(new Runnable() {
                public void run() {
                    if (msg != null && !msg.equals("")) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.wrongValues),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Written for HomeScreen callers: it closes the login dialog, clears the static
     * DOWNLOAD_STARTED flag and then toasts msg, all in one UI-thread Runnable.
     */
    public static void printLoginError(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                ((HomeScreen) activity).cancelLoginDialog();

                ParameterConstants.DOWNLOAD_STARTED = false;
                printToast_ForValidation(activity, msg);

            }
        });

    }
}

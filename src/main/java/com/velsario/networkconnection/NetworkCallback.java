/*
 * Routes each server response to the handling for its call, chosen by the response's "cn" field.
 * connectionInterrupt stores the context in a field that the helper methods and their UI-thread
 * runnables later read, then per call name either constructs a callback object, writes shared
 * preferences, swaps a fragment or shows a dialog. The transaction sync is chained: the added-data
 * response triggers the edited-data request, whose response triggers the deleted-data request. Any
 * JSONException in the dispatch ends in a generic network-error toast.
 */
package com.velsario.networkconnection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velsario.networkconnection.callbacks.LoginServiceCallback;
import com.velsario.networkconnection.callbacks.RegisterServiceCallback;
import com.velsario.networkconnection.callbacks.SuccessfullAccountsCallbacks;
import com.velsario.networkconnection.callbacks.SuccessfullAllTransactionOnLoginCallbacks;
import com.velsario.networkconnection.callbacks.SuccessfullTransactionCallbacks_AddedFromClient;
import com.velsario.networkconnection.callbacks.SuccessfullTransactionFromServerCallbacks;
import com.velsario.networkconnection.callbacks.UpdatePasswordServiceCallback;
import com.obbenix.ObbeNix;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HomeScreen;
import com.obbenix.LockActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.UpgradeAttentionDialog;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.fragments.FragmentForgotPassword;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.fragments.FragmentRetrieveCode;
import com.obbenix.fragments.FragmentUpdatePassword;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCallback implements NetworkCallbackInterface {

    /**
     * Overwritten on every connectionInterrupt call; helpers and posted runnables use whatever
     * value is current when they run.
     */
    private Context context;

    @Override
    public void connectionInterrupt(Object data, Context context) {
        this.context = context;
        // Data must be a JSONObject; any other type throws a ClassCastException, which the
        // JSONException handler does not catch.
        JSONObject obj = (JSONObject) data;
        try {
            // A response without "cn" throws JSONException and falls to the generic network-error
            // toast.
            String callname = obj.getString("cn");
            if (callname.equals("GmailLogin")) {
                if (obj.getBoolean("status")) {
                    AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.GMAIL_LOGIN_DONE, true);
                    String resType = obj.getString("login_type");
                    // login_type "1" runs the login callback and "0" the register callback; any
                    // other value runs neither, but the flag is still set and the Google login is
                    // still logged.
                    if (resType.equalsIgnoreCase("1")) {
                        new LoginServiceCallback(obj, this.context);
                    } else if (resType.equalsIgnoreCase("0")) {
                        new RegisterServiceCallback(obj, this.context);
                    }
                    new LoggingWrapper(context);
                    LoggingWrapper.GOOGLELogin();
                } else {
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                }
            } else if (callname.equals("Register")) {
                if (obj.getBoolean("status")) {
                    new RegisterServiceCallback(obj, this.context);
                    new LoggingWrapper(context);
                    LoggingWrapper.registrationDone();
                } else {
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                }
            } else if (callname.equals("ApplockRegister")) {
                if (obj.getBoolean("status")) {
                    String msg = obj.getString("message");
                    updateLockPassFragmentCall(msg);
                } else {
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                }
            } else if (callname.equals("Login") || callname.equals("forceLogin")) {
                if (obj.getBoolean("status")) {

                    new LoginServiceCallback(obj, this.context);
                    new LoggingWrapper(context);
                    LoggingWrapper.normalLogin();
                } else {
                    String msg = obj.getString("message");
                    // force_login is required on a failed login; if it is absent the JSONException
                    // path shows the generic error instead of the server message.
                    boolean forcefullLogin = obj.getBoolean("force_login");
                    if (forcefullLogin) {
                        forceFullLogin(msg);
                    } else {
                        ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                    }
                }
            } else if (callname.equals("checkLogin")) {
                if (obj.getBoolean("status")) {
                    // A successful check starts the sync chain by requesting the data added on the
                    // server.
                    SendTransactionToServer sd = new SendTransactionToServer();
                    sd.getAllAddedDataFromServer((Activity) context);
                } else {
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, "notalright");
                }
            } else if (callname.equals("smaas")) {
                // Each helper catches its own exceptions, so a missing section in one does not
                // stop the next.
                serviceMessage(obj);
                demUpdate(obj);
                setDemDirectoryVisibility(obj);
            } else if (callname.equals("Logout")) {
                if (obj.getBoolean("status")) {
                    ParameterConstants.logout_clicked = false;
                    RefrenceWrapper ref = RefrenceWrapper.getRefrenceWrapper(context);
                    AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.GMAIL_LOGIN_DONE, false);

                    // Login and logout flags are also kept per token, keyed as "<key>@@@@<token>"
                    if (!AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.LOGIN_DONE, false)) {
                        // When the global login flag is false this sets the per-token login flag,
                        // so the check below then always sets the per-token logout flag; e.g.
                        // token "abc" uses key LOGIN_DONE + "@@@@abc".
                        AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" + ref.getMainTokenId(context), true);
                    }

                    if (AppSharedPreferences.getInstance(context).getBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" + ref.getMainTokenId(context), false)) {
                        AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.LOGOUT_DONE_ACCORDINGTOKEN + "@@@@" + ref.getMainTokenId(context), true);
                    }

                    // Only a HomeScreen clears its database here; other activities keep their
                    // data.
                    if (context instanceof HomeScreen) {
                        ((HomeScreen) context).clearAllDb((Activity) context);
                    }
                } else {
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                }
            } else if (callname.equals("RetrieveCode") || callname.equals("ApplockResetSecurityCode")) {
                if (obj.getBoolean("status")) {
                    // On the lock screen the update fragment is opened without an email; elsewhere
                    // the response must contain "email".
                    if (context instanceof LockActivity) {
                        updatePassFragmentCall();
                    } else {
                        String emailAddress = obj.getString("email");
                        updatePassFragmentCall(emailAddress);
                    }
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_ForValidation((Activity) context, msg);
                } else {
                    // "retry" true restarts the current flow, the lock screen or the first-time
                    // login screen, before the failure message is still shown.
                    boolean msg = obj.getBoolean("retry");
                    if (msg) {
                        if (context instanceof LockActivity) {
                            Intent i = new Intent(context, LockActivity.class);
                            context.startActivity(i);
                            ObbeNix.isLockScreenBackPressed = true;
                            ((Activity) context).finish();
                        } else {
                            Intent i = new Intent(context, FirstTimeLoginActivity.class);
                            context.startActivity(i);
                            ((Activity) context).finish();
                        }
                    }
                    String msg1 = obj.getString("message");
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg1);
                }
            } else if (callname.equals("ForgotPass") || callname.equals("ApplockSecurityCode") || callname.equals("ForgotPassForcefull")) {
                if (obj.getBoolean("status")) {
                    // Stays empty on the lock screen, and that empty token is what
                    // retreiveCodeFragmentCall stores.
                    String token = "";
                    if (!(context instanceof LockActivity)) {
                        token = obj.getString("reset_token");
                    }
                    // Written as false for the other two calls so a true value from an earlier
                    // forceful request does not persist.
                    if (callname.equals("ForgotPassForcefull")) {
                        AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.FORCEFULL_FORGOT_PASSWORD, true);
                    } else {
                        AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.FORCEFULL_FORGOT_PASSWORD, false);
                    }

                    retreiveCodeFragmentCall(token);
                    String msg = obj.getString("message");
                    ExceptionToastHandler.printToast_ForValidation((Activity) context, msg);
                } else {
                    String msg = obj.getString("message");
                    // force_login is read only outside the lock screen, where a true value
                    // switches the login UI to the forceful retry mode.
                    if (!(context instanceof LockActivity)) {

                        boolean forcefullLogin = obj.getBoolean("force_login");

                        if (forcefullLogin) {
                            forceFullLogin(msg);
                        } else {
                            ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                        }
                    } else {
                        ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                    }
                }
            } else if (callname.equals("UpdatePass")) {
                if (obj.getBoolean("status")) {
                    new UpdatePasswordServiceCallback(obj, this.context);
                }
                // The message is shown whether or not the update succeeded, through the
                // network-error toast in both cases.
                String msg = obj.getString("message");
                ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
            } else if (callname.equals("addDataUpgrade")) {
                // The boolean is true for add and edit responses and false for delete.
                new SuccessfullTransactionCallbacks_AddedFromClient(obj, this.context, true);
            } else if (callname.equals("editDataUpgrade")) {
                new SuccessfullTransactionCallbacks_AddedFromClient(obj, this.context, true);
            } else if (callname.equals("deleteDataUpgrade")) {
                new SuccessfullTransactionCallbacks_AddedFromClient(obj, this.context, false);
            } else if (callname.equals("getAddedTransaction")) {
                // The int tells the callback which set arrived: 0 added, 1 edited, 2 deleted;
                // after 0 and 1 the next set is requested.
                new SuccessfullTransactionFromServerCallbacks(obj, this.context, 0);
                SendTransactionToServer sd = new SendTransactionToServer();
                sd.getAllEditedTransactionFromServer((Activity) context);
            } else if (callname.equals("getEditedTransaction")) {
                new SuccessfullTransactionFromServerCallbacks(obj, this.context, 1);
                SendTransactionToServer sd = new SendTransactionToServer();
                sd.getAllDeletedTransactionFromServer((Activity) context);
            } else if (callname.equals("getDeletedTransaction")) {
                new SuccessfullTransactionFromServerCallbacks(obj, this.context, 2);
            } else if (callname.equals("getAllTrans")) {
                // All six bulk-load responses share one callback class.
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("getAllReminders")) {
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("getAllBudget")) {
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("getAllTransfer")) {
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("getAllCategories")) {
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("getAllModes")) {
                new SuccessfullAllTransactionOnLoginCallbacks(obj, this.context);
            } else if (callname.equals("addSubaccount")) {
                new SuccessfullAccountsCallbacks(obj, this.context);
            } else if (callname.equals("editSubaccount")) {
                new SuccessfullAccountsCallbacks(obj, this.context);
            } else if (callname.equals("deleteSubaccount")) {
                new SuccessfullAccountsCallbacks(obj, this.context);
            } else if (callname.equals("editMainAccount")) {
                new SuccessfullAccountsCallbacks(obj, this.context);
            } else if (callname.equals("editCurrency")) {
                // Both calls only set their preference flag to false and show nothing.
                AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.CURRENT_CURRENCY_TIMESTAMP, false);
            } else if (callname.equals("guestEmailId")) {
                AppSharedPreferences.getInstance(context).commitBooleanValue(AppSharedPreferences.GUEST_EMAIL_SEND, false);
            }
        } catch (JSONException e) {
            // The cast requires an Activity context even on this path.
            ExceptionToastHandler.printToast_NetworkException((Activity) context, context.getResources().getString(R.string.networkException));
            e.printStackTrace();
        }
    }

    private void serviceMessage(JSONObject obj) {
        try {
            // The popup shows only when "data.mps" is true; all four strings must be present,
            // otherwise the exception is printed and nothing shows.
            JSONObject objNew = (JSONObject) obj.get("data");
            boolean popupStatus = objNew.getBoolean("mps");
            if (popupStatus) {
                String header = objNew.getString("header");
                String body = objNew.getString("body");
                String buttonText = objNew.getString("bText");
                String url = objNew.getString("url_address");

                messagePopupSHow(header, body, buttonText, url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void demUpdate(JSONObject obj) {
        try {
            // Message and url are read on the calling thread; preferences and the home screen are
            // updated later on the UI thread, and only for a non-empty message.
            JSONObject objNew = (JSONObject) obj.get("updateData");
            final String msg = objNew.getString("message");
            final String url = objNew.getString("url_address");
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (msg != null && msg.length() > 0) {
                        AppSharedPreferences.getInstance(((NetworkCallback.this.context)))
                                .commitBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, true);
                        AppSharedPreferences.getInstance(((NetworkCallback.this.context)))
                                .commitStringValue(AppSharedPreferences.UPDATE_MESSAGE, msg);
                        AppSharedPreferences.getInstance(((NetworkCallback.this.context)))
                                .commitStringValue(AppSharedPreferences.UPDATE_URL, url);

                        // This path requires the context to be a HomeScreen.
                        HomeScreen homescreen = (HomeScreen) NetworkCallback.this.context;
                        homescreen.setServerMsgAndUrl(url, msg);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setDemDirectoryVisibility(JSONObject obj) {
        try {
            // Stored as the string "true" or "false"; the home screen is refreshed only when the
            // flag is true.
            boolean demDirectory = obj.getBoolean("demDirectory");
            if(demDirectory){
                AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.IsDemDirectoryVisible,"true");
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeScreen homescreen = (HomeScreen) NetworkCallback.this.context;
                        homescreen.checkDemDirectoryVisibility();
                    }
                });
            }else{
                AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.IsDemDirectoryVisible,"false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the update fragment in the login container under tag "22", replacing what is shown
     * there.
     */
    public void updatePassFragmentCall(String emailAddress) {
        FragmentManager fm = (((FragmentActivity) context).getSupportFragmentManager());
        FragmentTransaction ft = fm.beginTransaction();
        FragmentUpdatePassword fragment1 = new FragmentUpdatePassword((FragmentActivity) context, emailAddress);
        ft.replace(R.id.loginRelatedFragments, fragment1, "22");
        ft.commit();
    }

    /**
     * The lock screen uses its own container; both paths use tag "28".
     */
    public void retreiveCodeFragmentCall(String token) {
        FragmentManager fm = (((FragmentActivity) context).getSupportFragmentManager());
        FragmentTransaction ft = fm.beginTransaction();
        FragmentRetrieveCode fragment1 = new FragmentRetrieveCode((FragmentActivity) context, token);
        if (context instanceof LockActivity) {
            ft.replace(R.id.lock_fragment, fragment1, "28");
        } else {
            ft.replace(R.id.loginRelatedFragments, fragment1, "28");
        }
        // Saves the current time and the token before committing, so they are stored even if the
        // fragment never starts.
        AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.SECURITY_SCREEN_TIME, String.valueOf(System.currentTimeMillis()));
        AppSharedPreferences.getInstance(context).commitStringValue(AppSharedPreferences.RETEIVE_PASS_TOKEN, token);
        ft.commit();
    }

    /**
     * Lock-screen variant: no email is passed, and the lock container is used.
     */
    public void updatePassFragmentCall() {
        FragmentManager fm = (((FragmentActivity) context).getSupportFragmentManager());
        FragmentTransaction ft = fm.beginTransaction();
        FragmentUpdatePassword fragment1 = new FragmentUpdatePassword((FragmentActivity) context);
        ft.replace(R.id.lock_fragment, fragment1, "22");
        ft.commit();
    }

    /**
     * On the UI thread, restores the save button, stores the typed password and shows a
     * confirmation; views that are absent are skipped.
     */
    public void updateLockPassFragmentCall(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar progressBar = (ProgressBar) ((Activity) context).findViewById(R.id.pp);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Button button = (Button) ((Activity) context).findViewById(R.id.save_password_button);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }

                ifLockScreenPasswordAccepted();

                ProcessCompletionDialog dialog = new ProcessCompletionDialog(context, context.getResources().getString(R.string.PasswordProtectionEnabled));
                dialog.setTextOnDialog(context.getResources().getString(R.string.PasswordProtectionEnabled), false);
                // The dialog is not shown while the activity is finishing.
                if (dialog != null && !((Activity) context).isFinishing()) {
                    dialog.show();
                }

            }
        });
    }

    public void messagePopupSHow(final String header, final String body, final String buttonText, final String url) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpgradeAttentionDialog upgradeAttentionDialog = new UpgradeAttentionDialog((Activity) context, header, body, buttonText, url);
                if (upgradeAttentionDialog != null && !((Activity) context).isFinishing()) {
                    upgradeAttentionDialog.show();
                }

            }
        });


    }

    /**
     * Missing views skip only their own step; the protection flag is set to true in every case,
     * even when no password text was saved.
     */
    public void ifLockScreenPasswordAccepted() {
        AppSharedPreferences pref = AppSharedPreferences.getInstance(context);
        EditText editText = (EditText) ((Activity) context).findViewById(R.id.password_input);
        if (editText != null) {
            String pass = editText.getText().toString();
            pref.commitStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, pass);
        }

        ImageView imageView = (ImageView) ((Activity) context).findViewById(R.id.password_protection_check_box);
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.setting_checkbox_active);
        }

        pref.commitBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, true);
    }

    /**
     * On the UI thread, turns the sign-in or reset control into a forceful retry and shows the
     * message; contexts other than the two login screens get a toast.
     */
    private void forceFullLogin(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ObbeNix) {
                    ObbeNix acObbeNix = (ObbeNix) context;
                    if (acObbeNix != null) {
                        acObbeNix.cancelProgressDialog();
                        acObbeNix.signInTextView.setVisibility(View.GONE);
                        acObbeNix.signIn.setVisibility(View.VISIBLE);
                        acObbeNix.signIn.setText(context.getResources().getString(R.string.forcefulllogin));
                        acObbeNix.setTextandVisibility(msg, View.VISIBLE);

                    }
                } else if (context instanceof FirstTimeLoginActivity) {
                    FirstTimeLoginActivity login = (FirstTimeLoginActivity) context;

                    // Tags "21" and "20" are looked up independently, so either fragment, both or
                    // neither may be updated.
                    FragmentForgotPassword forgot = (FragmentForgotPassword) login.fragmentManager.findFragmentByTag("21");
                    if (forgot != null) {
                        forgot.progressBar.setVisibility(View.GONE);
                        forgot.changePass.setVisibility(View.VISIBLE);
                        forgot.changePass.setText(context.getResources().getString(R.string.forcefulllReset));
                        forgot.setTextandVisibility(msg, View.VISIBLE);

                    }
                    FragmentLogin logingFragment = (FragmentLogin) login.fragmentManager.findFragmentByTag("20");
                    if (logingFragment != null) {
                        logingFragment.cancelProgressDialog();
                        logingFragment.signIn.setVisibility(View.VISIBLE);
                        logingFragment.signIn.setText(context.getResources().getString(R.string.forcefulllogin));
                        logingFragment.setTextandVisibility(msg, View.VISIBLE);
                    }

                } else {
                    ExceptionToastHandler.printToast_NetworkException((Activity) context, msg);
                }
            }
        });
    }
}

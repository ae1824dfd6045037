/*
 * Hosts the login-related screens by placing one fragment in the loginRelatedFragments container:
 * the login fragment (tag "20") when the intent extras carry a "from" string, and otherwise the
 * retrieve-code fragment ("28") or the forgot-password fragment ("21"), depending on
 * RefrenceWrapper. The fromLeftPanel flag set in onCreate then drives three things: which tag is
 * looked up on restore, what back does, and whether "from" is passed on to NewUserLoginActivity.
 * Back navigation either finishes the activity, opens another screen through
 * IntentsFiredWithAnimations, or pops the back stack. It then hides the keyboard for the email
 * field.
 */
package com.obbenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.crittercism.app.Crittercism;
import com.obbenix.fragments.FragmentForgotPassword;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.fragments.FragmentRetrieveCode;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

public class FirstTimeLoginActivity extends FragmentActivity
{
	
	/**
	 * Fragment placed in onCreate and the target of onActivityResult forwarding; the fragments
	 * created in onClick are held in locals and never stored here.
	 */
	Fragment fragment;
	public FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * True whenever the launching intent had any non-null "from" extra, whatever its value.
	 */
	private boolean fromLeftPanel= false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen_activity);
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		fragmentManager = getSupportFragmentManager();
		 fragmentTransaction = fragmentManager
				.beginTransaction();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null ) {
				// Only the presence of "from" matters here, so callers may pass any string.
				String from = bundle.getString("from");
				if (from != null) {
					fromLeftPanel = true;
				} 
			} 
		} 
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    // enable status bar tint
	    tintManager.setStatusBarTintEnabled(true);
	    // enable navigation bar tint
	    tintManager.setNavigationBarTintEnabled(true);
	
	    tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		
		// On recreation the fragment manager restores the fragments itself, so only the reference
		// is looked up again by tag; returning early keeps a second copy from being added on top.
		if (savedInstanceState != null) {
			fragment = fragmentManager.findFragmentByTag(fromLeftPanel ? "20" : "28");
			if (fragment == null) {
				fragment = fragmentManager.findFragmentByTag("21");
			}
			return;
		}

		if (fromLeftPanel) {

			fragment = new FragmentLogin();
			fragmentTransaction.add(R.id.loginRelatedFragments, fragment, "20");

		} else {

			// With no "from" extra, this check picks which first screen shows: the code-entry
			// fragment with the stored token (default "0"), or the forgot-password fragment.
			if (RefrenceWrapper.getRefrenceWrapper(FirstTimeLoginActivity.this)
					.redirectToSecurityCodeFragmentDirectly(
							FirstTimeLoginActivity.this)) {
				fragment = new FragmentRetrieveCode( FirstTimeLoginActivity.this, AppSharedPreferences.getInstance(
						FirstTimeLoginActivity.this)
						.getStringValue(AppSharedPreferences.RETEIVE_PASS_TOKEN, "0"));
				fragmentTransaction.add(R.id.loginRelatedFragments, fragment,
						"28");

			} else {

				fragment = new FragmentForgotPassword(
						FirstTimeLoginActivity.this);
				fragmentTransaction.add(R.id.loginRelatedFragments, fragment,
						"21");

			}

		}
		
		// With a null name, popBackStack later undoes this add.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();


	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Shares the system back button's handling.
		case R.id.backButton:
			handlingFragmentsOnBackpress();
			break;

		case R.id.forgotPass:

			// A fresh transaction is needed because the one from onCreate has already been
			// committed.
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager
					.beginTransaction();

			if (RefrenceWrapper.getRefrenceWrapper(FirstTimeLoginActivity.this)
					.redirectToSecurityCodeFragmentDirectly(
							FirstTimeLoginActivity.this)) {

				FragmentRetrieveCode fragment = new FragmentRetrieveCode(
						FirstTimeLoginActivity.this,
						AppSharedPreferences.getInstance(
								FirstTimeLoginActivity.this).getStringValue(
								AppSharedPreferences.RETEIVE_PASS_TOKEN, "0"));
				// Uses replace, not add, so only one fragment stays in the container, and the same
				// tag scheme as onCreate lets the back handler recognise it.
				fragmentTransaction.replace(R.id.loginRelatedFragments, fragment,
						"28");

			} else {

				FragmentForgotPassword fragment = new FragmentForgotPassword(FirstTimeLoginActivity.this);
				fragmentTransaction.replace(R.id.loginRelatedFragments, fragment,
						"21");

			}

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		case R.id.registerNow:
			Intent in1 = new Intent(FirstTimeLoginActivity.this, NewUserLoginActivity.class);
			// Passes the left-panel origin on so the registration screen gets the same flag.
			if (fromLeftPanel) {
				in1.putExtra("from","leftpanelfragment");
			} 
			startActivity(in1);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			// Finished so that back from registration does not return here.
			FirstTimeLoginActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pairs with activityStart in onStart so the analytics tracker sees each visible session.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);	
	}



	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	public void onBackPressed() 
	{
		handlingFragmentsOnBackpress();
	}

	/**
	 * From the left panel, back on the login fragment ("20") closes the activity, and any other
	 * fragment is popped. Otherwise the tags "28", "21" and "22" open the screen from
	 * ObbeNixScreenIntent instead of popping.
	 */
	public void handlingFragmentsOnBackpress() {
		if (fromLeftPanel) {
			
			RefrenceWrapper.getRefrenceWrapper(FirstTimeLoginActivity.this).setHomeScreenRefrenceNULL();
			
			Fragment frag = fragmentManager.findFragmentById(R.id.loginRelatedFragments);
			if(frag != null && frag.getTag().equals("20"))
			{
				FirstTimeLoginActivity.this.finish();
			}else
			{
				fragmentManager.popBackStack();
			}

		} else
		{
			Fragment frag = fragmentManager.findFragmentById(R.id.loginRelatedFragments);
			if((frag != null && frag.getTag().equals("28") || frag.getTag().equals("21") ) || frag.getTag().equals("22"))
			{
				IntentsFiredWithAnimations intentFiredAnim =  new IntentsFiredWithAnimations();
				intentFiredAnim.ObbeNixScreenIntent(FirstTimeLoginActivity.this);


			}
			else
			{
				fragmentManager.popBackStack();
			}

		}
		
		// Looks up the current fragment again and hides the keyboard for its emailAddressText
		// field.
		RefrenceWrapper.getRefrenceWrapper(FirstTimeLoginActivity.this).hideKeyboard((EditText) fragmentManager.findFragmentById(R.id.loginRelatedFragments).getView().findViewById(R.id.emailAddressText), FirstTimeLoginActivity.this);
		
	}


	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Forwards results to the fragment from onCreate, as described at the field.
		fragment.onActivityResult(requestCode, responseCode, intent);
	}


}

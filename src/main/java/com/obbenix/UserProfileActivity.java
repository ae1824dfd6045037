package com.obbenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.fragments.ChangeProfileFragment;
import com.obbenix.fragments.ProfileFragment;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * Shows the signed-in user's profile (tag "35") in R.id.UserImageClickFrag; editing it opens the
 * change-profile fragment (tag "34") on top.
 */
public class UserProfileActivity extends FragmentActivity implements View.OnClickListener {

	public TextView heading;
	public SelectPicDialog picDialog;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RefrenceWrapper refrenceWrapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		// Tint is enabled first, or this call would return without colouring the bar.
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		findViewById(R.id.backButton).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// fragmentManager is set before this return because the back handler, picClick and
		// onActivityResult use it after a recreate too; the restored fragments already carry their
		// tags.
		if (savedInstanceState != null) {
			return;
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		// The profile goes on the back stack too, so a system pop never leaves the container
		// empty; the back handler finishes the activity when tag "35" is on top.
		ChangeProfileFragment fragment = new ChangeProfileFragment(this);
		// Added, not replaced, so "35" stays attached under "34" and can be refreshed after that
		// one pops.
		fragmentTransaction.add(R.id.UserImageClickFrag, fragment, "35");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			handlingFragment_On_BackPress();
			break;

		default:
			break;
		}
	}

	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(this);
		}
		if (!isFinishing()) {
			picDialog.show();
		}
	}

	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}
	}

	public void picClick(View v) {
		// Picture clicks only go to the fragment tagged "34"; while it is not attached the click
		// is ignored.
		ProfileFragment fragment = (ProfileFragment) fragmentManager.findFragmentByTag("34");
		if (fragment != null) {
			fragment.picClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (1), crop (2) and gallery (3) were started by the change-profile fragment through
		// this activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				ProfileFragment fragment = (ProfileFragment) fragmentManager.findFragmentByTag("34");
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the system never pops the stack; with no tagged fragment on top,
		// back does nothing.
		handlingFragment_On_BackPress();
	}

	public void toggleMenu(View v) {
		handlingFragment_On_BackPress();
	}

	/**
	 * Leaving the change-profile fragment returns to the profile and shows what was saved; leaving
	 * the profile closes the screen.
	 */
	public void handlingFragment_On_BackPress() {
		Fragment frag = fragmentManager.findFragmentById(R.id.UserImageClickFrag);
		if (frag != null && frag.getTag().equals("34")) {
			// Keyboard hidden before the pop, while the accountName field is still in a live view.
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(R.id.accountName), this);
			heading.setText(getResources().getString(R.string.UserProfile));
			fragmentManager.popBackStack();
			ChangeProfileFragment profileFrag = (ChangeProfileFragment) fragmentManager.findFragmentByTag("35");
			if (profileFrag != null) {
				profileFrag.updateFragmentData();
			}
		} else if (frag != null && frag.getTag().equals("35")) {
			// Finishing here instead of popping keeps the container from being shown empty.
			finish();
		}
	}
}

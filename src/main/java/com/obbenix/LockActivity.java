package com.obbenix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.crittercism.app.Crittercism;
import com.obbenix.fragments.FragmentLock;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * The app lock shown at launch when password protection is on. FragmentLock (the PIN pad) sits in
 * R.id.lock_fragment; the forgot-PIN screens replace it there ("21" forgot password, "28" retrieve
 * code, "22" new PIN) without a back stack.
 */
public class LockActivity extends FragmentActivity {

	public FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen_activity);
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

		fragmentManager = getSupportFragmentManager();
		// After re-creation the restored fragment is kept; adding it again here would put a second
		// pad in the container.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// No tag is given, because the back handler tells the pad apart by its class.
			fragmentTransaction.add(R.id.lock_fragment, new FragmentLock(this));
			fragmentTransaction.commit();
		}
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
	public void onBackPressed() {
		handlingFragmentsOnBackpress();
	}

	/**
	 * On the PIN pad, back leaves the app: the flag makes the launcher finish as well once it is
	 * resumed. On a forgot-PIN screen, which replaced the pad without a back stack, the pad is put
	 * back.
	 */
	public void handlingFragmentsOnBackpress() {
		Fragment frag = fragmentManager.findFragmentById(R.id.lock_fragment);
		// An empty container is treated like the pad, so back leaves the app.
		if (frag == null || frag instanceof FragmentLock) {
			ObbeNix.isLockScreenBackPressed = true;
			finish();
		} else {
			fragmentTransaction = fragmentManager.beginTransaction();
			// A new pad is built each time, and the forgot-PIN fragment it replaces is dropped.
			fragmentTransaction.replace(R.id.lock_fragment, new FragmentLock(this));
			fragmentTransaction.commit();
		}
	}
}

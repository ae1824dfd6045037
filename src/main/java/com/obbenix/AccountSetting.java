package com.obbenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.ShowAllAccounts;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * Hosts the account fragments in R.id.account_fragments: the account list (tag "19") and the
 * add/edit account form (tag "18") on top of it.
 */
public class AccountSetting extends FragmentActivity implements View.OnClickListener {

	public TextView heading;
	/** addAccountTop holds the add and save buttons of the header. */
	public RelativeLayout addAccount, saveAccount, addAccountTop;
	public SelectPicDialog picDialog;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RefrenceWrapper refrenceWrapper;
	private CustomProgressDialog progressDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;
	/** The list's heading from the layout, restored when the account form is left. */
	private String screenHeading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_activity);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		// Read in onCreate before any fragment is shown, so it holds the layout's title for the
		// back handler to put back when the form is left.
		screenHeading = heading.getText().toString();
		addAccountTop = (RelativeLayout) findViewById(R.id.addAccountTop);
		// The list fragment listens to the add button and the account form to the save button.
		addAccount = (RelativeLayout) findViewById(R.id.addAccount);
		saveAccount = (RelativeLayout) findViewById(R.id.saveAccount);
		findViewById(R.id.backButton).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// After re-creation the fragment manager restores the list with its tag and back stack, so
		// adding it again would stack a second list.
		if (savedInstanceState == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// The list goes on the back stack too, so a system pop never leaves the container empty;
			// the back handler finishes the activity when the list is on top.
			ShowAllAccounts fragment = new ShowAllAccounts(this);
			fragmentTransaction.add(R.id.account_fragments, fragment, "19");
			fragmentTransaction.addToBackStack(null);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			handlingFragment_On_BackPress();
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog is built once and reused. It is not shown while the activity is finishing, since
	 * it would have no window to attach to.
	 */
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

	/**
	 * Forwards to the account form (tag "18"); nothing happens when the form is not in the
	 * manager.
	 */
	public void picClick(View v) {
		AddAccountFragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {
			fragment.picClick(v);
		}
	}

	/**
	 * The three-dots view of each account row calls this through its layout onClick.
	 */
	public void moreAccountOptions(View v) {
		ShowAllAccounts frag = (ShowAllAccounts) fragmentManager.findFragmentByTag("19");
		if (frag != null) {
			frag.moreAccountOptions(v);
		}
	}

	/**
	 * Called by DeletionTaskPOC on its worker thread once the deletion is confirmed.
	 */
	public void deleteAccount(View v) {
		ShowAllAccounts frag = (ShowAllAccounts) fragmentManager.findFragmentByTag("19");
		if (frag != null) {
			frag.onDeletionPopup(v);
		}
	}

	/**
	 * Only account deletion asks for confirmation here, so the dialog always uses screen 8.
	 */
	public void showAlertDialog(String msg) {
		// Built once; each later call passes screen 8 again together with its new message.
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(this, 8);
		}
		if (!isFinishing()) {
			customalertDeletionDialog.setDialogText(msg, 8);
			customalertDeletionDialog.show();
		}
	}

	public void cancelAlertDialog() {
		if (customalertDeletionDialog != null) {
			customalertDeletionDialog.cancel();
		}
	}

	public void showDialog(String text) {
		// The dialog keeps the text it was first built with; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, text, R.color.grey);
		}
		if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void cancelDialog() {
		// The dialog is not cancelled while the activity is finishing.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
		}
	}

	public void processCompletionDialog(String text, boolean deletionDone) {
		// Built once; the text and deletion flag are set again on each show, but a call made while
		// it is already showing is dropped.
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(this, text);
		}
		if (processCompletionDialog != null && !processCompletionDialog.isShowing() && !isFinishing()) {
			processCompletionDialog.setTextOnDialog(text, deletionDone);
			processCompletionDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		handlingFragment_On_BackPress();
	}

	public void toggleMenu(View v) {
		handlingFragment_On_BackPress();
	}

	/**
	 * Back is decided by the tag of the fragment now in R.id.account_fragments.
	 */
	public void handlingFragment_On_BackPress() {
		// findFragmentById gives the fragment most recently added to the container, which is the
		// one on top.
		Fragment frag = fragmentManager.findFragmentById(R.id.account_fragments);
		// ADD ACCOUNT FRAGMENT
		if (frag != null && frag.getTag().equals("18")) {
			refrenceWrapper.hideKeyboard(((AddAccountFragment) frag).userName_Edittext, this);
			addAccount.setVisibility(View.VISIBLE);
			saveAccount.setVisibility(View.GONE);
			heading.setText(screenHeading);
			// popBackStack is asynchronous, so the header is set for the list first. The list
			// stays in the manager under the form and is found by tag right away.
			fragmentManager.popBackStack();
			ShowAllAccounts listFrag = (ShowAllAccounts) fragmentManager.findFragmentByTag("19");
			if (listFrag != null) {
				listFrag.updatingFragmentDataFromActivity();
			}
		}
		// ACCOUNT LIST
		else if (frag != null && frag.getTag().equals("19")) {
			ShowAllAccounts listFrag = (ShowAllAccounts) frag;
			// An open options popup is closed first; otherwise the screen is left.
			if (listFrag.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				listFrag.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				// finish leaves the screen without popping the list's own back-stack entry.
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera (1), crop (2) and gallery (3) were started by the account form through this
		// activity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				// A result that arrives when the form is no longer in the manager is dropped.
				AddAccountFragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
				break;

			default:
				break;
			}
		}
	}
}

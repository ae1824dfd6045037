/*
 * Hosts the warranty screens in one fragment container, starting with the warranty list under tag
 * "17". The back button, hardware back and toggleMenu all go through one dispatcher that picks its
 * behaviour from the tag of the fragment now in the container. Most branches pop the back stack
 * and also reset the header views (heading, icon and the add, save, edit and delete bars) to match
 * the fragment underneath. Results from started activities refresh the list and, on success, go to
 * the add-account fragment ("18") or else the add-transaction fragment ("1"). Each dialog helper
 * creates its dialog once and reuses it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.AddTransactionFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.ShowAllWarranties;
import com.obbenix.fragments.ShowTransactionDetails;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

public class WarrantyScreen extends FragmentActivity implements View.OnClickListener {
	private CustomProgressDialog progressDialog;
	/**
	 * Header bars that the back handlers show or hide to match whichever fragment sits on top of
	 * the container.
	 */
	public RelativeLayout addTransaction, addCategory, editHistoryTransaction, saveTransaction, deleteTransaction,
			editTransaction, saveCategory;
	private SelectPicDialog picDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private FragmentManager fragmentManager;
	/**
	 * Begun once in onCreate and committed only there; a committed transaction cannot be reused,
	 * so any later change needs a fresh beginTransaction.
	 */
	private FragmentTransaction fragmentTransaction;
	public TextView heading;
	RefrenceWrapper refrenceWrapper;
	public CustomAlertDeletionDialog customalertDeletionDialog;
	public ImageView icon;

	/**
	 * The dialog is created on the first call and reused afterwards; showing it is skipped while
	 * the activity finishes, because a finishing window cannot host a dialog.
	 */
	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(this);

		}
		if (!isFinishing()) {
			picDialog.show();
		}

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warranty_screen_activity);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);

		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);

		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));

		// Crash reporting is initialised with an app id read from string resources.
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		icon = (ImageView) findViewById(R.id.homescreenPic);
		addTransaction = (RelativeLayout) findViewById(R.id.addTransaction);
		editTransaction = (RelativeLayout) findViewById(R.id.editTransaction);
		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		deleteTransaction = (RelativeLayout) findViewById(R.id.deleteTransaction);
		saveTransaction = (RelativeLayout) findViewById(R.id.saveTransaction);
		editHistoryTransaction = (RelativeLayout) findViewById(R.id.editHistoryTransaction);
		findViewById(R.id.backButton).setOnClickListener(this);
		// Only on a fresh start; after recreation the fragment manager restores fragment "17"
		// itself, and adding it again would put a second list in the container.
		if (savedInstanceState == null) {
			ShowAllWarranties fragment = new ShowAllWarranties(this);
			fragmentTransaction.add(R.id.warranty_fragments, fragment, "17");
			// The list sits on the back stack, so a plain pop would leave an empty container; the
			// back dispatcher finishes the activity instead when "17" is on top.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
	}

	/**
	 * Forwards a picture click to the add-account fragment if it is attached, otherwise to the
	 * add-transaction fragment, which is expected to exist in that case.
	 */
	public void picClick(View v) {
		// if fragment is addaccount fragment.
		AddAccountFragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {

			fragment.picClick(v);
		} else {
			AddTransactionFragment addfrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			addfrag.picClick(v);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with activityStart in onStart so analytics sees each visible session of this
		// screen.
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

		case R.id.addTransaction:

			Intent i = new Intent(this, AddTransaction.class);
			i.putExtra("VALUE", "WarrantyScreen");
			startActivityForResult(i, 0);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		ShowAllWarranties fragment = (ShowAllWarranties) fragmentManager.findFragmentByTag("17");
		if (fragment != null) {
			fragment.showDetailsOf(0);
		}
		if (RESULT_OK == resultCode) {
			switch (requestCode) {

			case 1:
			case 2:

				startOnActivityResultOf_AddTransactionFragment(requestCode, resultCode, arg2);
				break;

			case 3:

				startOnActivityResultOf_AddTransactionFragment(requestCode, resultCode, arg2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Uses the same precedence as picClick: "18" if attached, otherwise "1", which is expected to
	 * be present.
	 */
	private void startOnActivityResultOf_AddTransactionFragment(int requestCode, int resultCode, Intent arg2) {
		AddAccountFragment fragment1 = (AddAccountFragment) fragmentManager.findFragmentByTag("18");

		if (fragment1 != null) {

			fragment1.onActivityResult(requestCode, resultCode, arg2);
		} else {
			AddTransactionFragment fragment = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			fragment.onActivityResult(requestCode, resultCode, arg2);
		}
	}

	/**
	 * The message is used only when the dialog is first built. showDialog("Saving") followed later
	 * by showDialog("Loading") reuses the first dialog, which still carries "Saving".
	 */
	public void showDialog(String message) {

		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, message, R.color.grey);
		}

		if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Cancels without dropping the instance, so the next showDialog reuses it; nothing is done
	 * while the activity finishes.
	 */
	public void cancelDialog() {

		if (progressDialog != null) {
			if (!isFinishing()) {

				progressDialog.cancel();
			}
		}

	}

	/**
	 * As with showDialog, the message is fixed at first creation and later messages are not
	 * applied.
	 */
	public void processCompletionDialog(String message) {
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(this, message);
		}

		if (processCompletionDialog != null && !processCompletionDialog.isShowing()) {
			processCompletionDialog.show();
		}

	}

	/**
	 * DATE_PERIOD is reset to the years string before any branch, so it is reset even when the
	 * activity finishes.
	 */
	private void onBackPress_AddTransactionFragment() {
		Fragment frag = fragmentManager.findFragmentById(R.id.warranty_fragments);
		AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.DATE_PERIOD,
				getResources().getString(R.string.years));
		// editing started from another screen: close the activity instead of going back
		String editFromOtherScreens = AppSharedPreferences.getInstance(this).getStringValue(
				AppSharedPreferences.ADDED_THROUGH_WIDGET, "");

		// An unset ADDED_THROUGH_WIDGET reads as "", so only an explicit "DETAIL" closes the
		// activity here.
		if (editFromOtherScreens.equals("DETAIL")) {
			finish();
		} else if ("1".equals(frag.getTag())) {

			if (frag instanceof AddTransactionFragment) {
				AddTransactionFragment addFrag = (AddTransactionFragment) frag;
				// When an existing entry was being edited, two back-stack entries are popped to
				// return past the screen the edit started from, and the list is refreshed.
				if (addFrag.beanTobeEditted != null) {
					// popBackStack is asynchronous, so both pops run after this method returns and
					// findFragmentByTag("17") below still finds the list.
					fragmentManager.popBackStack();
					fragmentManager.popBackStack();
					Fragment frag1 = fragmentManager.findFragmentByTag("17");
					if (frag1 != null) {
						ShowAllWarranties fragfin = (ShowAllWarranties) frag1;
						fragfin.updatingFragmentDataFromActivity(true);

					}
				}

				// The header returns to the list state whether or not an edit was in progress.
				saveTransaction.setVisibility(View.GONE);
				addTransaction.setVisibility(View.VISIBLE);

				heading.setText(getResources().getString(R.string.warranty));
			}

		} else {

			finish();
		}
	}

	public void handlingFragment_On_BackPress() {

		// Nothing happens when the container is empty, since every branch requires a non-null
		// fragment.
		Fragment frag = fragmentManager.findFragmentById(R.id.warranty_fragments);
		// WARRANTY SCREEN
		if (frag != null && frag.getTag().equals("17")) {
			finish();

		}
		// SHOW_WARRANTY FRAGMENT
		else if (frag != null && frag.getTag().equals("16")) {
			// When called on the UI thread, as from onClick or onBackPressed, runOnUiThread runs
			// this block at once.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					heading.setText(getResources().getString(R.string.warranty));
					addTransaction.setVisibility(View.VISIBLE);
					editTransaction.setVisibility(View.GONE);
					deleteTransaction.setVisibility(View.GONE);
					fragmentManager.popBackStack();
					updateShowAllwarrantiesFragment(true);
				}
			});
		}

		else if (frag != null && frag.getTag().equals("27")) {
			AddTransactionFragment historyFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			if (historyFrag != null) {
				editTransaction.setVisibility(View.GONE);
				deleteTransaction.setVisibility(View.GONE);
				saveTransaction.setVisibility(View.VISIBLE);
			}
			fragmentManager.popBackStack();
		}
		// ADD ACCOUNT FROM WARRANTY
		else if (frag != null && frag.getTag().equals("18")) {
			// The keyboard is hidden through the form's user name field before the header switches
			// back to the list.
			refrenceWrapper.hideKeyboard(((AddAccountFragment) frag).userName_Edittext, this);
			icon.setBackgroundResource(R.drawable.warranty_icon_white);
			heading.setText(getResources().getString(R.string.warranty));
			saveTransaction.setVisibility(View.GONE);
			addTransaction.setVisibility(View.VISIBLE);
			updateShowAllwarrantiesFragment(true);

			fragmentManager.popBackStack();
		}
		// ADD TRANSACTION FRAGMENT
		else if (frag != null && frag.getTag().equals("1")) {
			// Assumes the form's view exists, since it is the fragment currently shown.
			refrenceWrapper.hideKeyboard((EditText) frag.getView().findViewById(R.id.enterAmount), this);
			onBackPress_AddTransactionFragment();

		}
		// ADD CATEGORY FRAGMENT
		else if (frag != null && frag.getTag().equals("3")) {

			refrenceWrapper.callhideKeyboard(frag, this);
			onBackPress_AddCategoryFragment();
			fragmentManager.popBackStack();

		}
		// SELECT CATEGORY FRAGMENT
		else if (frag != null && frag.getTag().equals("2")) {
			// While any of the three popups is open, back only closes them and clears
			// EDIT_CATEGORY_DATA; the fragment is left only when none is visible.
			SelectCategoryFragment fragment = (SelectCategoryFragment) frag;
			// an open popup is closed first; otherwise leave the fragment
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE
					|| fragment.allCategorymergeSelectionPopup_Relative.getVisibility() == View.VISIBLE
					|| fragment.mainCategorySelectionPopup_Relative.getVisibility() == View.VISIBLE) {

				AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);

				fragment.allCategorymergeSelectionPopup_Relative.setVisibility(View.GONE);

				fragment.mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
			}

			else {
				onBackPress_SelectCategoryFragment();

				fragmentManager.popBackStack();

			}

			// Runs in both branches, after the popups close or the pop is queued.
			refrenceWrapper.callhideKeyboard(frag, this);
		}
		// ADD PAYMENT MODE FRAGMENT
		else if (frag != null && frag.getTag().equals("24")) {
			refrenceWrapper.callhideKeyboard(frag, this);
			// The header is reset and the pop queued, then the payment-mode list "23" beneath is
			// refreshed to show any mode just added.
			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			updateSelectPaymentModeFragmentragment();
		}
		// SELECT PAYMENT MODE
		else if (frag != null && frag.getTag().equals("23")) {

			SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;

			// An open options popup consumes the back press; the fragment is left only when it is
			// hidden.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {

				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}

		}

	}

	/**
	 * Does nothing when the payment-mode list is not in the manager.
	 */
	public void updateSelectPaymentModeFragmentragment() {
		SelectPaymentModeFragment historyFrag = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		if (historyFrag != null) {
			historyFrag.updatingFragment();
		}
	}

	private void onBackPress_AddPaymentMode() {
		// The first child of the add bar gets its default background back when returning to the
		// payment-mode list.
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));

	}

	/**
	 * Returning from the payment-mode list to the edit form copies the icon for the chosen mode
	 * onto the form, if the form exists.
	 */
	private void onBackPress_SelectPaymentModeFragment() {
		addCategory.setVisibility(View.GONE);
		saveTransaction.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.editWarranty));
		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");

		if (addFrag != null) {
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(this, addFrag.selectMode, addFrag.paymentModeIcon);
		}
	}

	private void onBackPress_AddCategoryFragment() {

		// The edit marker is cleared on leaving the add-category form, matching the popup-close
		// path in the dispatcher.
		AppSharedPreferences.getInstance(this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");

		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}

	/**
	 * Expects the add-transaction form "1" to be present, because its category icon and
	 * subcategory label are updated directly.
	 */
	private void onBackPress_SelectCategoryFragment() {
		addCategory.setVisibility(View.GONE);
		saveTransaction.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.editWarranty));
		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(this);

		refrenceWrapper.setCategoryIconAccordingCategory(this, addFrag.selectCategory, addFrag.categoryIcon);

		// An unset value falls back to the Entertainment string and is shown; only a stored empty
		// string hides the subcategory label.
		String subCateg = prefs.getStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, getResources().getString(R.string.Entertainment));
		if (!subCateg.equals("")) {
			addFrag.subCategory.setVisibility(View.VISIBLE);
			addFrag.subCategory.setText(subCateg);
		} else {

			addFrag.subCategory.setVisibility(View.GONE);
		}

	}

	/**
	 * Refreshes the list only when accountAdded is true; false, or a missing list, changes
	 * nothing.
	 */
	public void updateShowAllwarrantiesFragment(boolean accountAdded) {

		ShowAllWarranties fragment = (ShowAllWarranties) fragmentManager.findFragmentByTag("17");
		if (fragment != null) {
			if (accountAdded) {
				fragment.updatingFragmentDataFromActivity(accountAdded);

			}
		}
	}

	/**
	 * Hardware back goes through the same dispatcher, so the default pop-or-finish behaviour is
	 * never used.
	 */
	@Override
	public void onBackPressed() {
		handlingFragment_On_BackPress();
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; the view is ignored.
	 */
	public void toggleMenu(View v) {
		handlingFragment_On_BackPress();
	}

	public void cancelPicDialog() {

		if (picDialog != null) {
			picDialog.cancel();
		}
	}

	/**
	 * dialogScreen is passed at construction only on the first call; later calls apply it through
	 * setDialogText together with the new text.
	 */
	public void showAlertDialog(String msg, int dialogScreen) {
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(this, dialogScreen);
		}

		if (!isFinishing()) {
			customalertDeletionDialog.setDialogText(msg, dialogScreen);
			customalertDeletionDialog.show();
		}

	}

	/**
	 * Expects the category list "2" to be attached when its delete control is clicked.
	 */
	public void deleteCategory(View v) {
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager.findFragmentByTag("2");
		fragment.deleteCategoryAlert(v);
	}

	/**
	 * Expects the payment-mode list "23" to be attached when its delete control is clicked.
	 */
	public void deletePaymentMode(View v) {
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		fragment.deletePaymentModeAlert(v);
	}

	/**
	 * Unlike the two delete handlers above, this one is ignored when the details fragment "16" is
	 * absent.
	 */
	public void deleteTransaction(View v) {

		ShowTransactionDetails fragment = (ShowTransactionDetails) fragmentManager.findFragmentByTag("16");
		if (fragment != null) {
			fragment.onAlertPopupClick(v);
		}

	}

	/**
	 * Cancels but keeps the instance for the next showAlertDialog.
	 */
	public void cancelAlertDialog() {
		if (customalertDeletionDialog != null) {
			customalertDeletionDialog.cancel();
		}

	}

}

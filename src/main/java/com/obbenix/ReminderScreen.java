/*
 * Runs the reminder section as a stack of fragments in one container, each known by a string tag:
 * the list ("4"), the add/edit form ("5"), details ("16"), category and payment-mode pickers and
 * editors, and an account form ("18"). The header views (title, icon and the add, save, edit and
 * delete buttons) belong to the activity and are shown, hidden or retitled as fragments come and
 * go. Layout click handlers and fragments call public methods here, which look up a fragment by
 * tag and forward the event to it. The back key, the back button and toggleMenu all go through
 * handlingFragment_On_BackPress, which picks its action from the tag of the fragment now in the
 * container.
 */
package com.obbenix;

import android.app.Activity;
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
import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.AddReminderFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.ShowAllReminders;
import com.obbenix.fragments.ShowReminderDetails;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

public class ReminderScreen extends FragmentActivity implements
		android.view.View.OnClickListener {
	/**
	 * Title shown in the header; the back handlers rewrite it to match whichever fragment becomes
	 * visible.
	 */
	public TextView heading;
	/**
	 * Header action buttons; in this class only addReminder and saveReminder get this activity as
	 * click listener, and the rest are only shown or hidden.
	 */
	public RelativeLayout editTransaction, deleteTransaction, addCategory,
			saveCategory, addReminder, saveReminder;
	public ImageView icon;

	/**
	 * Supplies the bold typeface, keyboard hiding and the category and payment-mode icon setters
	 * used below.
	 */
	private RefrenceWrapper refrenceWrapper;

	private FragmentManager fragmentManager;
	/**
	 * Reassigned before each use, because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Created on first use and reused for later calls.
	 */
	public SelectPicDialog picDialog;
	private boolean fromBackPress = false;
	private ProcessCompletionDialog processCompletionDialog;
	private CustomProgressDialog progressDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_screen_activity);
		
		// Tint the status bar and navigation bar
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));

		// Must run before the heading typeface is set on the next lines.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);

		heading = (TextView) findViewById(R.id.activity_main_content_title);
		heading.setTypeface(refrenceWrapper.getTypefaceBold());

		deleteTransaction = (RelativeLayout) findViewById(R.id.deleteTransaction);

		editTransaction = (RelativeLayout) findViewById(R.id.editTransaction);

		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		findViewById(R.id.backButton).setOnClickListener(this);

		addReminder = (RelativeLayout) findViewById(R.id.addReminder);
		addReminder.setOnClickListener(this);
		saveReminder = (RelativeLayout) findViewById(R.id.saveReminder);
		saveReminder.setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.homescreenPic);
		fragmentManager = getSupportFragmentManager();
		// Begun on every create, but committed only on a fresh start, because after a restore the
		// fragment manager brings back the earlier fragments itself.
		fragmentTransaction = fragmentManager.beginTransaction();
		// Resets the shared category and payment mode selections to their "none" strings when
		// the screen is first created, so a new reminder does not inherit an earlier choice.
		if (savedInstanceState == null) {
		AppSharedPreferences
				.getInstance(this)
				.commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_SELECTED,
						getResources().getString(R.string.noCategory));
		AppSharedPreferences
				.getInstance(this)
				.commitStringValue(
						AppSharedPreferences.MAIN_PAYMENTMODE_SELECTED,
						getResources().getString(R.string.noPaymentMode));

		// The list is tagged "4"; the back handler, deleteReminder and moreReminderOptions all
		// find it by that tag.
		ShowAllReminders fragment = new ShowAllReminders(this);
		fragmentTransaction.add(R.id.reminder_fragments, fragment, "4");

		// Even the root list is put on the back stack, so the back handler finishes the activity
		// on tag "4" instead of popping it, which would leave the container empty.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		}
	}

	/**
	 * Builds the dialog once and shows it only while the activity is not finishing, since showing
	 * a dialog on a finishing activity can fail.
	 */
	public void showpicClickDialog() {
		if (picDialog == null) {
			picDialog = new SelectPicDialog(this);
		}
		if (!isFinishing()) {
			picDialog.show();
		}

	}

	// Forward the pic click to the add-account fragment if present,
	// otherwise to the add-reminder fragment
	public void picClick(View v) {
		Fragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {
			((AddAccountFragment) fragment).picClick(v);
		}
		else{
			Fragment fragment1 = (AddReminderFragment) fragmentManager.findFragmentByTag("5");
			((AddReminderFragment) fragment1).picClick(v);
		}
	}

	/**
	 * Paired with activityStart in onStart, so the analytics tracker sees each visible period of
	 * this screen.
	 */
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

		case R.id.addReminder:
			// Re-fetches the manager and begins a new transaction, because the one from onCreate
			// has already been committed.
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			AddReminderFragment fragment = new AddReminderFragment(this, null);
			// Added on top of the list instead of replacing it, so a pop returns to the list; tag
			// "5" is how the back handler, picClick and the result forwarding find this form.
			fragmentTransaction.add(R.id.reminder_fragments, fragment, "5");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();

			break;

		// Runs the same step as the hardware back key, so both leave the header in the same state.
		case R.id.backButton:
			fromBackPress = false;
			handlingFragment_On_BackPress();
			break;

		}
	}

	/**
	 * Forwards to the payment-mode picker, tagged "23".
	 */
	public void deletePaymentMode(View v) {
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager
				.findFragmentByTag("23");
		fragment.deletePaymentModeAlert(v);
	}

	/**
	 * When a details fragment tagged "16" exists, the delete goes to it; otherwise it goes to the
	 * list.
	 */
	public void deleteReminder(View v) {
		ShowReminderDetails fragment = (ShowReminderDetails) fragmentManager
				.findFragmentByTag("16");
		if (fragment != null) {
			fragment.onAlertPopupClick(v);
		} else {
			// confirmed from the options popup of a row in the list
			((ShowAllReminders) fragmentManager.findFragmentByTag("4")).onAlertPopupClick(v);
		}
	}

	public void moreReminderOptions(View v) {
		ShowAllReminders frag = (ShowAllReminders) fragmentManager.findFragmentByTag("4");
		frag.moreReminderOptions(v);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the default back-stack pop never runs; every back step goes
		// through the tag-based handler.
		fromBackPress = true;
		handlingFragment_On_BackPress();

	}

	private void handleDBOnDestroy() {
		UserRegisterHandler.getUserRegisterHandler(this).destroyInstance();

		CategoryHandler.getCategoryHandler(this).destroyInstance();
		PaymentModeHandler.getPaymentModeHandler(this).destroyInstance();
		ParameterConstants.lockscreen_shown = false;
	}

	/**
	 * The message reaches the dialog only on the first call, when it is built; later calls show
	 * the same dialog with its first text, and nothing happens if it is already showing.
	 */
	public void showDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, msg, R.color.grey);
		}
		if (progressDialog != null && !progressDialog.isShowing()
				&& !isFinishing()) {
			progressDialog.show();
		}

	}

	public void cancelDialog() {
		if (progressDialog != null && !isFinishing()) {
			progressDialog.cancel();
		}
	}


	/**
	 * Unlike the progress dialog, text and screen are set again on each call, so one dialog
	 * instance serves every message.
	 */
	public void showAlertDialog(String msg,int dialogScreen) {
		if (customalertDeletionDialog == null) {
			customalertDeletionDialog = new CustomAlertDeletionDialog(this, dialogScreen);
		}
		if (!isFinishing()) {
			customalertDeletionDialog.setDialogText(msg,dialogScreen);
			customalertDeletionDialog.show();
		}

	}
	public void cancelAlertDialog() {
			if (customalertDeletionDialog != null) {
				customalertDeletionDialog.cancel();
		}
	}
	
	/**
	 * Forwards to the category picker, tagged "7".
	 */
	public void deleteCategory(View v){
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager.findFragmentByTag("7");
		fragment.deleteCategoryAlert(v);
		
	}
	/**
	 * Refreshes the category picker if it exists; the back handler calls it after the category
	 * editor closes.
	 */
	public void updateSelectCategoryFragmentragment() {
		SelectCategoryFragment historyFrag = (SelectCategoryFragment) fragmentManager.findFragmentByTag("7");
		if (historyFrag != null) {
			historyFrag.setChildAccordinggly();
		}
	}
	
	/**
	 * The text is set again on each call, but if the dialog is already showing the new message is
	 * dropped rather than queued.
	 */
	public void processCompletionDialog(String msg,boolean isDatabaseOperationDone) {
		if (processCompletionDialog == null) {
			processCompletionDialog = new ProcessCompletionDialog(this, msg);
		}
		if (processCompletionDialog != null
				&& !processCompletionDialog.isShowing()
				&& !isFinishing()) {
			processCompletionDialog.setTextOnDialog(msg,isDatabaseOperationDone);
			processCompletionDialog.show();
		}

	}
	
	/**
	 * Refreshes the payment-mode picker if it exists; called after the payment-mode editor closes.
	 */
	public void updateSelectPaymentModeFragmentragment() {
		SelectPaymentModeFragment historyFrag = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		if (historyFrag != null) {
			historyFrag.updatingFragment();
		}

	}
	
	public void handlingFragment_On_BackPress() {
		// findFragmentById returns the fragment last added to the container, so its tag tells
		// which screen the user is on.
		Fragment frag = fragmentManager
				.findFragmentById(R.id.reminder_fragments);
		if(frag!=null && frag.getTag().equals("5")){
			// Hides the keyboard through the form's amount field before the form's view is
			// removed.
			refrenceWrapper
			.hideKeyboard(((EditText) frag.getView().findViewById(
					R.id.amount)), ReminderScreen.this);
			fragmentManager.popBackStack();
			
			// If a details fragment tagged "16" is also in the manager, a second pop removes it
			// too, so back from the form lands on the list with its header restored.
			ShowReminderDetails remFrag1 = (ShowReminderDetails) fragmentManager
					.findFragmentByTag("16");
			if (remFrag1 != null) {
				fragmentManager.popBackStack();
			}

			updateShowAllRemindersFragment(false);
		}
		else if (frag != null && frag.getTag().equals("3")) {
			// Category editor: the header is reset to the picker state before the pop, then the
			// picker list is refreshed.
			AddCategoryFragment fragment = (AddCategoryFragment) frag;
			if (fragment != null) {
				refrenceWrapper.hideKeyboard(fragment.categoryName,
						ReminderScreen.this);
			}
			onBackPress_AddReminderCategoryFragment();
			fragmentManager.popBackStack();
			updateSelectCategoryFragmentragment();
		}
		else if (frag != null && frag.getTag().equals("7")) {

			SelectCategoryFragment fragment = (SelectCategoryFragment) frag;
			// First back only closes whichever of the three popups is open and clears the pending
			// edit-category value; only a back with none open pops the picker and restores the
			// form header.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE
					|| fragment.allCategorymergeSelectionPopup_Relative
							.getVisibility() == View.VISIBLE
					|| fragment.mainCategorySelectionPopup_Relative
							.getVisibility() == View.VISIBLE) {
				AppSharedPreferences.getInstance(this).commitStringValue(
						AppSharedPreferences.EDIT_CATEGORY_DATA, "");
				fragment.moreOptionpopupVisibility_Relative
						.setVisibility(View.GONE);
				fragment.allCategorymergeSelectionPopup_Relative
						.setVisibility(View.GONE);
				fragment.mainCategorySelectionPopup_Relative
						.setVisibility(View.GONE);
			} else {
				onBackPress_SelectReminderCategoryFragment();
				fragmentManager.popBackStack();
			}
		}
		else if (frag != null && frag.getTag().equals("27")) {
			AddReminderFragment historyFrag = (AddReminderFragment) fragmentManager
					.findFragmentByTag("5");
			// If the form tagged "5" exists, only save is shown; otherwise edit and delete are
			// shown and save is hidden.
			if (historyFrag != null) {
				saveReminder.setVisibility(View.VISIBLE);
			} else {
				editTransaction.setVisibility(View.VISIBLE);
				deleteTransaction.setVisibility(View.VISIBLE);
				saveReminder.setVisibility(View.GONE);
			}
			fragmentManager.popBackStack();
		}
		else if (frag != null && frag.getTag().equals("24")) {
			// Payment-mode editor: keyboard hidden, header back to the picker state, then pop and
			// refresh of the picker.
			AddPaymentModeFragment fragment = (AddPaymentModeFragment) frag;
			if (fragment != null) {
				refrenceWrapper.hideKeyboard(fragment.paymentModeName,
						ReminderScreen.this);
			}
			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			updateSelectPaymentModeFragmentragment();

        } else if (frag != null && frag.getTag().equals("23")) {
            SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;
            // As with the category picker, an open options popup is closed first; only a second
            // back pops the picker.
            if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
                fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
            } else {
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}

        } else if (frag != null && frag.getTag().equals("16")) {
            // When already on the UI thread, runOnUiThread runs the refresh at once, right after
            // the pop is queued.
            fragmentManager.popBackStack();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateShowAllRemindersFragment(false);
				}
			});

        } else if (frag != null && frag.getTag().equals("18")) {
			// Account form: the list icon and add button come back, save is hidden, and the list
			// refresh gets true.
			refrenceWrapper.hideKeyboard(
					((AddAccountFragment) frag).userName_Edittext,
					ReminderScreen.this);
			icon.setBackgroundResource(R.drawable.reminder_white_icon);
			saveReminder.setVisibility(View.GONE);
			addReminder.setVisibility(View.VISIBLE);
			fragmentManager.popBackStack();
			updateShowAllRemindersFragment(true);

        } else if (frag != null && frag.getTag().equals("4")) {
			ShowAllReminders fragment = (ShowAllReminders) frag;
			// On the list, back closes the options popup if open and finishes the activity
			// otherwise.
			if (fragment.moreOptionpopupVisibility_Relative.getVisibility() == View.VISIBLE) {
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
	}
	
	private void onBackPress_SelectPaymentModeFragment() {
		addCategory.setVisibility(View.GONE);
		saveReminder.setVisibility(View.VISIBLE);
		// This title stays only when no form tagged "5" exists; with a form it is overwritten with
		// the edit or add title, chosen by whether beanTobeEditted is set.
		heading.setText(getResources().getString(R.string.addingReminder));
		AddReminderFragment addFrag = (AddReminderFragment) fragmentManager.findFragmentByTag("5");
		if(addFrag!=null){
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(this, addFrag.selectModeTextView, addFrag.paymentModeIcon);
			if(addFrag.beanTobeEditted!= null){
				heading.setText(getResources().getString(R.string.editReminder));
			}
			else{
				heading.setText(getResources().getString(R.string.addReminder));
			}
		}
	}

	
	/**
	 * Despite its name, performs the same single back step as the header back button.
	 */
	public void toggleMenu(View v) {
		fromBackPress = false;
		handlingFragment_On_BackPress();

	}
	
	/**
	 * Does nothing when the list is absent; otherwise it resets the header to the list state and
	 * passes the flag on to the list.
	 */
	public void updateShowAllRemindersFragment(boolean isAccountAdded) {
		ShowAllReminders remFrag = (ShowAllReminders) fragmentManager.findFragmentByTag("4");
		if (remFrag != null) {
			editTransaction.setVisibility(View.GONE);
			deleteTransaction.setVisibility(View.GONE);
			heading.setText(getResources().getString(R.string.reminder));
			addReminder.setVisibility(View.VISIBLE);
			saveReminder.setVisibility(View.GONE);
			remFrag.updatingFragmentDataFromActivity(isAccountAdded);
		}
	}
	
	private void onBackPress_AddPaymentMode() {
		// Puts the header back to the picker state: the add button's first child gets its normal
		// background, the add button is shown and save is hidden.
		addCategory.getChildAt(0).setBackgroundResource(
				R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));
	}
	
	private void onBackPress_AddReminderCategoryFragment() {
		// Clears the pending edit-category value, then restores the picker header the same way as
		// the payment-mode editor does.
		AppSharedPreferences.getInstance(this).commitStringValue(
				AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		addCategory.getChildAt(0).setBackgroundResource(
				R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}
	
	private void onBackPress_SelectReminderCategoryFragment() {
		addCategory.setVisibility(View.GONE);
		saveReminder.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.addingReminder));
		AddReminderFragment addFrag = (AddReminderFragment) fragmentManager.findFragmentByTag("5");
		AppSharedPreferences prefs = AppSharedPreferences
				.getInstance(ReminderScreen.this);
		refrenceWrapper.setCategoryIconAccordingCategory(this, addFrag.selectCategoryTextview, addFrag.categoryIcon);
		// Falls back to the Entertainment string only when the key is absent; a stored empty
		// string hides the subcategory line, while any other value, e.g. the fallback, is shown in
		// it.
		String subCateg = prefs
				.getStringValue(
						AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
						getResources().getString(R.string.Entertainment));
		if (!subCateg.equals("")) {
			addFrag.subCategoryTextview.setVisibility(View.VISIBLE);
			addFrag.subCategoryTextview.setText(subCateg);
		} else {
			addFrag.subCategoryTextview.setVisibility(View.GONE);
		}
		if(addFrag.beanTobeEditted!= null){
			heading.setText(getResources().getString(R.string.editReminder));
		}
		else{
			heading.setText(getResources().getString(R.string.addReminder));
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

		// Only successful results are handled; request codes 1, 2 and 3 all take the same route
		// and any other code is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 1:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, returnedIntent);

				break;
			case 2:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, returnedIntent);
				break;
			case 3:
				startOnActivityResultOf_AddAccountFragment(requestCode,
						resultCode, returnedIntent);
				break;
			}

		}
		
	}
	
	
	private void startOnActivityResultOf_AddAccountFragment(int requestCode,
			int resultCode, Intent returnedIntent) {
		// The account form gets the result if it exists, else the reminder form; with neither
		// present the result is dropped.
		Fragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, returnedIntent);
		}
		else{
			Fragment fragment1 = (AddReminderFragment) fragmentManager.findFragmentByTag("5");
			if(fragment1!=null){
				fragment1.onActivityResult(requestCode, resultCode, returnedIntent);
			}
		}
		
	}
	
	/**
	 * Safe to call before the dialog was ever built, since it only cancels an existing one.
	 */
	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}

	}

}

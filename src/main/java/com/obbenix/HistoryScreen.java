/*
 * Hosts the transaction-history flow in one fragment container (R.id.history_fragments) and drives
 * the header and bottom bar around whichever fragment is on top. onCreate adds the groupwise
 * transaction fragment under tag "37" on a fresh start; the other fragments are found here by
 * their tags ("1", "2", "3", "14", "16", "18", "23", "24", "27"). The on-screen back button,
 * toggleMenu and the system back key all call one dispatcher, which picks its action from the tag
 * of the fragment currently in the container. Fragments and the dispatcher share the public header
 * widgets and toggle their visibility in step. Most dialogs are built lazily, reused, and shown
 * only when not already showing and the activity is not finishing; activity results are forwarded
 * to the account or transaction fragment.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.CustomAlertDeletionDialog;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.HistoryScreenFilterDailog;
import com.obbenix.customviews.HistoryScreenOrderDailog;
import com.obbenix.customviews.HistoryScreenOverViewDailog;
import com.obbenix.customviews.ProcessCompletionDialog;
import com.obbenix.customviews.SelectCategoryPaymentModeDialog_HistoryScreen;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.AddAccountFragment;
import com.obbenix.fragments.AddCategoryFragment;
import com.obbenix.fragments.AddPaymentModeFragment;
import com.obbenix.fragments.AddTransactionFragment;
import com.obbenix.fragments.SelectCategoryFragment;
import com.obbenix.fragments.SelectPaymentModeFragment;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.fragments.ShowTransactionDetails;
import com.obbenix.fragments.ShowTransactionGroupwiseFragment;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

/**
 * Implements View.OnClickListener so the header back button and the three bottom-bar sections
 * share the single onClick dispatcher below.
 */
public class HistoryScreen extends FragmentActivity implements View.OnClickListener {

	public RelativeLayout addCategory, deleteTransaction, editTransaction, saveCategory, editHistoryTransaction;
	public TextView heading;
	public ImageView icon;
	/**
	 * Set to true when the dispatcher leaves the tag "1" add-transaction fragment; it is public so
	 * other code can read it.
	 */
	public boolean editingDone = false;
	public SelectPicDialog picDialog;
	/**
	 * Checkbox state arrays handed to the category/payment-mode selection dialog; they are not
	 * allocated in this class and are passed as they stand, possibly null.
	 */
	public boolean[] paymentModeCheckBoxes;
	public boolean[] selectCatogoriesCheckBoxes;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private HistoryScreenOrderDailog orderTypeDialog;
	private HistoryScreenOverViewDailog viewTypeDialog;
	private HistoryScreenFilterDailog filterTypeDialog;
	private SelectCategoryPaymentModeDialog_HistoryScreen catPayModeDialog;
	private CustomProgressDialog progressDialog;
	private CustomAlertDeletionDialog customalertDeletionDialog;
	private ProcessCompletionDialog processCompletionDialog;
	private RefrenceWrapper refrenceWrapper;
	public LinearLayout historyBottomLayout;
	private boolean fromBackPress = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_screen_activity);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		addCategory = (RelativeLayout) findViewById(R.id.addCategory);
		deleteTransaction = (RelativeLayout) findViewById(R.id.deleteTransaction);
		editTransaction = (RelativeLayout) findViewById(R.id.editTransaction);
		heading = (TextView) findViewById(R.id.activity_main_content_title);
		icon = (ImageView) findViewById(R.id.homescreenPic);
		saveCategory = (RelativeLayout) findViewById(R.id.saveCategory);
		editHistoryTransaction = (RelativeLayout) findViewById(R.id.editHistoryTransaction);
		historyBottomLayout = (LinearLayout) findViewById(R.id.historyBottomLayout);

		// Only on a fresh start: after recreation the FragmentManager restores the fragment
		// itself, and adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			ShowTransactionGroupwiseFragment fragment = new ShowTransactionGroupwiseFragment();
			fragmentTransaction.add(R.id.history_fragments, fragment,"37");
			// The root fragment sits on the back stack, so the dispatcher must handle tag "37" by
			// finishing the activity rather than popping, which would leave the container empty.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
		findViewById(R.id.backButton).setOnClickListener(this);

		heading.setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) findViewById(R.id.viewTextView))
		.setTypeface(refrenceWrapper.getTypeface());
		((TextView) findViewById(R.id.filterTextView))
		.setTypeface(refrenceWrapper.getTypeface());
		((TextView) findViewById(R.id.orderTextView))
		.setTypeface(refrenceWrapper.getTypeface());
		((LinearLayout) findViewById(R.id.historyViewBottomLayout))
		.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.historyFilterBottomLayout))
		.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.historyOrderBottomLayout))
		.setOnClickListener(this);
		// The bottom bar starts hidden; updateShowAllTransactionsFragment shows it only for the
		// custom-duration view, and the tag "14" back branch hides it again.
		historyBottomLayout.setVisibility(View.GONE);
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

	/**
	 * Does nothing unless the all-transactions fragment (tag "14") exists. The heading is the
	 * fragment's viewDurationtemp, or the view-transactions string when that is null or empty. The
	 * bottom bar is shown only when viewDuration equals the custom string and is never hidden
	 * here. accountAdded is passed through to the fragment's refresh; the add-account back branch
	 * passes true and the other callers pass false.
	 */
	public void updateShowAllTransactionsFragment(boolean accountAdded) {
		ShowAllTransactions historyFrag = (ShowAllTransactions) fragmentManager.findFragmentByTag("14");
		if (historyFrag != null) {
			String viewDurationtemp = (String) historyFrag.viewDurationtemp;
			if (historyFrag.viewDurationtemp == null || historyFrag.viewDurationtemp.equals("")) {

				heading.setText(getResources().getString(R.string.viewTrnsaction));
			} else {
				heading.setText((historyFrag.viewDurationtemp));
			}
			editHistoryTransaction.setVisibility(View.GONE);
			editTransaction.setVisibility(View.GONE);
			deleteTransaction.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rel= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Converter.pxTodpConvert(this, 50));

			if (historyFrag.viewDuration.equals(getResources().getString(R.string.custom))) {
				historyBottomLayout.setVisibility(View.VISIBLE);

				rel.addRule(RelativeLayout.ABOVE,R.id.historyBottomLayout);
			}
			historyFrag.updatingFragmentDataFromActivity(accountAdded);
		}
	}


	/**
	 * Refreshes the payment-mode list (tag "23") after a mode is added; no-op if that fragment is
	 * absent.
	 */
	public void updateSelectPaymentModeFragmentragment() {
		SelectPaymentModeFragment historyFrag = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		if (historyFrag != null) {
			historyFrag.updatingFragment();
		}
	}

	/**
	 * Refreshes the category list (tag "2") after a category is added; no-op if absent.
	 */
	public void updateSelectCategoryFragmentragment() {
		SelectCategoryFragment historyFrag = (SelectCategoryFragment) fragmentManager.findFragmentByTag("2");
		if (historyFrag != null) {

			historyFrag.setChildAccordinggly();
		}
	}

	/**
	 * The picture dialog is created once and reused; it is not shown once the activity is
	 * finishing, because a dialog needs a live window.
	 */
	public void showpicClickDialog() {
		if (picDialog == null)
			picDialog = new SelectPicDialog(HistoryScreen.this);
		if (!isFinishing())
			picDialog.show();
	}

	/**
	 * Routes clicks by view id: the header back button goes to the back dispatcher, and the three
	 * bottom-bar sections open the view, filter and order dialogs.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.backButton){
			fromBackPress = false;
			handlingFragment_On_BackPress();
		}
		else if(id==R.id.historyViewBottomLayout){
			showOverviewDialog();
		}
		else if(id==R.id.historyFilterBottomLayout){
			showFilterDialog();
		}
		else if(id==R.id.historyOrderBottomLayout){
			showOrderDialog();
		}
	}

	/**
	 * The dialog is constructed once with the tag "14" fragment found on the first call, but
	 * setFragmentInstance re-binds it on every show, because that fragment can be replaced between
	 * calls. setRadialButton runs after show() so the radio state is applied to a dialog that is
	 * already on screen.
	 */
	public void showOverviewDialog() {
		ShowAllTransactions allTransactionsFragment = (ShowAllTransactions) fragmentManager.findFragmentByTag("14");
		if (viewTypeDialog == null) {
			viewTypeDialog = new HistoryScreenOverViewDailog( this, allTransactionsFragment);
		}
		if (viewTypeDialog != null && !viewTypeDialog.isShowing()
				&& !isFinishing()) {
			viewTypeDialog.setFragmentInstance(allTransactionsFragment);
			viewTypeDialog.show();
			viewTypeDialog.setRadialButton();
		}
	}

	public void cancelOverDialog() {
		if (viewTypeDialog != null && !isFinishing()) {
			viewTypeDialog.cancel();
		}
	}

	/**
	 * Same create-once, rebind-on-show pattern as the overview dialog, with
	 * setRadialButtonVisibility applied after show().
	 */
	public void showFilterDialog() {
		ShowAllTransactions allTransactionsFragment = (ShowAllTransactions) fragmentManager.findFragmentByTag("14");
		if (filterTypeDialog == null) {
			filterTypeDialog = new HistoryScreenFilterDailog(this,allTransactionsFragment);
		}
		if (filterTypeDialog != null && !filterTypeDialog.isShowing() && !isFinishing()) {
			filterTypeDialog.setFragmentInstance(allTransactionsFragment);
			filterTypeDialog.show();
			filterTypeDialog.setRadialButtonVisibility();
		}
	}

	public void cancelFilterDialog() {
		if (filterTypeDialog != null && !isFinishing()) {
			filterTypeDialog.cancel();
		}
	}

	/**
	 * Unlike the other dialogs, this one is rebuilt on every call so it receives the current
	 * array. A type of 6 passes the category checkbox array with 6; any other value passes the
	 * payment-mode array with 7.
	 */
	public void selectPaymentCategoryDialog(int type) {
		if(type==6){
			catPayModeDialog = new SelectCategoryPaymentModeDialog_HistoryScreen(this,(ShowAllTransactions) fragmentManager.findFragmentByTag("14"), 6, selectCatogoriesCheckBoxes);
		}else{
			catPayModeDialog = new SelectCategoryPaymentModeDialog_HistoryScreen(this,(ShowAllTransactions) fragmentManager.findFragmentByTag("14"), 7, paymentModeCheckBoxes);
		}
		
		if (catPayModeDialog != null && !catPayModeDialog.isShowing() && !isFinishing()) {
			catPayModeDialog.show();
		}
	}

	public void cancelPaymentCategoryDialog() {
		if (catPayModeDialog != null && !isFinishing()) {
			catPayModeDialog.cancel();
		}
	}
	
	/**
	 * Same create-once, rebind-on-show pattern as the overview and filter dialogs.
	 */
	public void showOrderDialog() {
		ShowAllTransactions allTransactionsFragment = (ShowAllTransactions) fragmentManager.findFragmentByTag("14");
		if (orderTypeDialog == null) {
			orderTypeDialog = new HistoryScreenOrderDailog(this, allTransactionsFragment);
		}
		if (orderTypeDialog != null && !orderTypeDialog.isShowing() && !isFinishing()) {
			orderTypeDialog.setFragmentInstance(allTransactionsFragment);
			orderTypeDialog.show();
			orderTypeDialog.setRadialButton();
		}
	}

	public void cancelOrderDialog() {
		if (orderTypeDialog != null && !isFinishing()) {
			orderTypeDialog.cancel();
		}
	}

	/**
	 * The dialog is created on the first call, and the text is fixed then; later calls reuse that
	 * dialog, so their text argument does not change what is shown.
	 */
	public void showDialog(String text){
		if(progressDialog==null)
			progressDialog = new CustomProgressDialog(HistoryScreen.this, text, R.color.grey);
		if(progressDialog!=null && !progressDialog.isShowing() && !isFinishing())
			progressDialog.show();
	}

	public void cancelDialog(){
		if(progressDialog!=null && !isFinishing())
			progressDialog.cancel();
	}

	/**
	 * Created with the first dialogScreen value, but setDialogText updates both the message and
	 * the screen value before every show, so one instance serves all callers.
	 */
	public void showAlertDialog(String msg,int dialogScreen) {
		if(customalertDeletionDialog==null)
			customalertDeletionDialog = new CustomAlertDeletionDialog(HistoryScreen.this,dialogScreen);
		if(!isFinishing()){
			customalertDeletionDialog.setDialogText(msg,dialogScreen);
			customalertDeletionDialog.show();
		}
	}

	public void cancelAlertDialog(){
		if(customalertDeletionDialog!=null)
			customalertDeletionDialog.cancel();
	}
	
	/**
	 * Forwards to the category fragment (tag "2"), which must be present because its result is
	 * dereferenced without a check.
	 */
	public void deleteCategory(View v){
		
		SelectCategoryFragment fragment = (SelectCategoryFragment) fragmentManager.findFragmentByTag("2");
		fragment.deleteCategoryAlert(v);
	}
	
	/**
	 * Forwards to the payment-mode fragment (tag "23"), which must be present.
	 */
	public void deletePaymentMode(View v){
		
		SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) fragmentManager.findFragmentByTag("23");
		fragment.deletePaymentModeAlert(v);
	}
	
	/**
	 * One reused instance; the text and the deletionDone flag are reapplied before each show.
	 */
	public void processCompletionDialog(String text,boolean deletionDone) {
		if(processCompletionDialog==null)
			processCompletionDialog = new ProcessCompletionDialog(HistoryScreen.this,text);
		if(processCompletionDialog!=null && !processCompletionDialog.isShowing() && !isFinishing()){
			processCompletionDialog.setTextOnDialog(text,deletionDone);
			processCompletionDialog.show();
		}
	}
	
	/**
	 * Forwards the alert click to the transaction-details fragment (tag "16") when it exists.
	 */
	public void deleteTransaction(View v) {
		ShowTransactionDetails fragment = (ShowTransactionDetails) fragmentManager.findFragmentByTag("16");
		if(fragment!=null){
			fragment.onAlertPopupClick(v);
		}
		
	}
	/**
	 * Back handling keyed on the tag of the fragment currently in the container. A null fragment
	 * or any tag not listed makes back do nothing, and the activity stays open. Most branches
	 * restore the header for the screen underneath and then pop one entry, and some first close an
	 * open popup instead of popping.
	 */
	public void handlingFragment_On_BackPress() {
	
		Fragment frag = fragmentManager.findFragmentById(R.id.history_fragments);

		// Leaving the add/edit transaction fragment: hides the keyboard of its amount field and
		// pops it. If the details fragment (tag "16") is still found, it queues a second pop so
		// the user lands back on the list, then asks the list to refresh.
		if(frag!=null&& frag.getTag().equals("1")){
			editingDone = true;
			refrenceWrapper.hideKeyboard((EditText)frag.getView().findViewById(R.id.enterAmount), HistoryScreen.this);
			fragmentManager.popBackStack();
			ShowTransactionDetails remFrag1 = (ShowTransactionDetails) fragmentManager.findFragmentByTag("16");
			if (remFrag1 != null) {
				fragmentManager.popBackStack();
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					updateShowAllTransactionsFragment(false);
				}
			});

		}
		else if(frag!=null && frag.getTag().equals("37")){
			finish();
		}
		else if(frag!=null && frag.getTag().equals("14")){
			if(historyBottomLayout.getVisibility()==View.VISIBLE){
				historyBottomLayout.setVisibility(View.GONE);
			}
			ShowAllTransactions transactions = (ShowAllTransactions) frag;
			heading.setText(getResources().getString(R.string.viewTrnsaction));
			icon.setVisibility(View.VISIBLE);
			fragmentManager.popBackStack();
		}
		else if(frag!=null && frag.getTag().equals("3")){
			AddCategoryFragment fragment = (AddCategoryFragment) frag;
			if(fragment!=null)
				refrenceWrapper.hideKeyboard(fragment.categoryName, HistoryScreen.this);
			onBackPress_AddCategoryFragment();
			fragmentManager.popBackStack();
			updateSelectCategoryFragmentragment();
		}
		else if(frag!=null && frag.getTag().equals("16")){
			fragmentManager.popBackStack();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateShowAllTransactionsFragment(false);
				}
			});
		}

		else if(frag!=null && frag.getTag().equals("27")){
			AddTransactionFragment historyFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			if (historyFrag != null) {
				editTransaction.setVisibility(View.GONE);
				deleteTransaction.setVisibility(View.GONE);
				editHistoryTransaction.setVisibility(View.VISIBLE);
			} else {
				ShowTransactionDetails detailsFrag = (ShowTransactionDetails) fragmentManager.findFragmentByTag("16");
				if(detailsFrag!=null && detailsFrag.bean!=null && detailsFrag.bean.getTransaction_inserted_from()==4){
					editTransaction.setVisibility(View.GONE);
					deleteTransaction.setVisibility(View.GONE);
				}
				else{
					editTransaction.setVisibility(View.VISIBLE);
					deleteTransaction.setVisibility(View.VISIBLE);
				}
				editHistoryTransaction.setVisibility(View.GONE);
			}
			fragmentManager.popBackStack();
		}
		else if(frag!=null && frag.getTag().equals("2")){
			SelectCategoryFragment fragment = (SelectCategoryFragment) frag;
			if(fragment.moreOptionpopupVisibility_Relative.getVisibility()==View.VISIBLE
					|| fragment.allCategorymergeSelectionPopup_Relative.getVisibility()==View.VISIBLE
					|| fragment.mainCategorySelectionPopup_Relative.getVisibility() ==View.VISIBLE){

				AppSharedPreferences.getInstance(HistoryScreen.this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				fragment.allCategorymergeSelectionPopup_Relative.setVisibility(View.GONE);
				fragment.mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
			}
			else{
				onBackPress_SelectCategoryFragment();
				fragmentManager.popBackStack();
			}
		}
		else if(frag!=null && frag.getTag().equals("24")){
			AddPaymentModeFragment fragment = (AddPaymentModeFragment) frag;
			if(fragment!=null)
				refrenceWrapper.hideKeyboard(fragment.paymentModeName, HistoryScreen.this);
			onBackPress_AddPaymentMode();
			fragmentManager.popBackStack();
			updateSelectPaymentModeFragmentragment();
		}
		else if(frag!=null && frag.getTag().equals("23")){
			SelectPaymentModeFragment fragment = (SelectPaymentModeFragment) frag;
			if(fragment.moreOptionpopupVisibility_Relative.getVisibility()==View.VISIBLE){
				fragment.moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			}
			else{
				onBackPress_SelectPaymentModeFragment();
				fragmentManager.popBackStack();
			}
		}
		else if(frag!=null && frag.getTag().equals("18")){
			refrenceWrapper.hideKeyboard(((AddAccountFragment)frag).userName_Edittext, HistoryScreen.this);
			heading.setText(getResources().getString(R.string.viewTrnsaction));
			icon.setBackgroundResource(R.drawable.history_white_icon);
			saveCategory.setVisibility(View.GONE);
			updateShowAllTransactionsFragment(true);
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Restores the header for the payment-mode list beneath: the add button is visible and the
	 * save button is hidden.
	 */
	private void onBackPress_AddPaymentMode() {
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectMode));
	}

	/**
	 * Returns to the edit-transaction header and redraws the add-transaction fragment's payment
	 * icon from its current selectMode, so a new choice shows up right away.
	 */
	private void onBackPress_SelectPaymentModeFragment(){
		addCategory.setVisibility(View.GONE);
		editHistoryTransaction.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.editTransaction));

		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");

		if(addFrag!=null){
			refrenceWrapper.setPaymentmodeIconAccordingPaymentMode(this, addFrag.selectMode, addFrag.paymentModeIcon);
		}
	}

	/**
	 * Add-account (tag "18") takes priority; otherwise the click goes to add-transaction (tag
	 * "1"), which must then exist because it is not null-checked.
	 */
	public void picClick(View v) {
		Fragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {
			((AddAccountFragment) fragment).picClick(v);
		} else {
			Fragment fragment1 = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			((AddTransactionFragment) fragment1).picClick(v);
		}
	}
	public void cancelPicDialog() {
		if (picDialog != null) {
			picDialog.cancel();
		}
	}

	/**
	 * Only RESULT_OK results are handled. Request codes 1, 2 and 3 all take the same forwarding
	 * path; cancellations and other codes are dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				startOnActivityResultOf_AddTransactionFragment(requestCode, resultCode, data);
				break;
			case 2:
				startOnActivityResultOf_AddTransactionFragment(requestCode, resultCode, data);
				break;
			case 3:
				startOnActivityResultOf_AddTransactionFragment(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the same priority as picClick: add-account first, then add-transaction. The chosen
	 * fragment receives the result directly from this activity.
	 */
	private void startOnActivityResultOf_AddTransactionFragment(int requestCode, int resultCode, Intent data) {
		Fragment fragment = (AddAccountFragment) fragmentManager.findFragmentByTag("18");
		if (fragment != null) {
			((AddAccountFragment) fragment).onActivityResult(requestCode, resultCode, data);
		} else {
			Fragment fragment1 = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
			((AddTransactionFragment) fragment1).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requires the tag "1" fragment, which is used without a null check. The subcategory label
	 * follows the stored MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED value. A stored empty string
	 * hides the label, while a missing key yields the Entertainment string and shows it.
	 */
	private void onBackPress_SelectCategoryFragment(){
		addCategory.setVisibility(View.GONE);
		editHistoryTransaction.setVisibility(View.VISIBLE);
		heading.setText(getResources().getString(R.string.editTransaction));
		AddTransactionFragment addFrag = (AddTransactionFragment) fragmentManager.findFragmentByTag("1");
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(this);
		refrenceWrapper.setCategoryIconAccordingCategory(this, addFrag.selectCategory, addFrag.categoryIcon);
		String subCateg = prefs.getStringValue(AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED, getResources().getString(R.string.Entertainment));
		if(!subCateg.equals("")){
			addFrag.subCategory.setVisibility(View.VISIBLE);
			addFrag.subCategory.setText(subCateg);
		}else{
			addFrag.subCategory.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the stored edit-category data, so a later add-category screen opens empty, and
	 * restores the select-category header.
	 */
	private void onBackPress_AddCategoryFragment(){
		AppSharedPreferences.getInstance(HistoryScreen.this).commitStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA, "");
		addCategory.getChildAt(0).setBackgroundResource(R.drawable.addtransactionbutton_bg);
		addCategory.setVisibility(View.VISIBLE);
		saveCategory.setVisibility(View.GONE);
		editHistoryTransaction.setVisibility(View.GONE);
		heading.setText(getResources().getString(R.string.selectCategory));
	}

	
	/**
	 * super.onBackPressed() is not called, so the default back-stack pop never runs and the
	 * dispatcher alone decides what back does.
	 */
	@Override
	public void onBackPressed() {
		fromBackPress = true;
		handlingFragment_On_BackPress();	
	}

	/**
	 * Releases the user, category and payment-mode handler instances and resets the shared
	 * lockscreen_shown flag.
	 */
	private void handleDBOnDestroy() {
		UserRegisterHandler.getUserRegisterHandler(this).destroyInstance();
		CategoryHandler.getCategoryHandler(this).destroyInstance();
		PaymentModeHandler.getPaymentModeHandler(this).destroyInstance();
		ParameterConstants.lockscreen_shown = false;
	}
	/**
	 * Behaves exactly like the header back button.
	 */
	public void toggleMenu(View v) {
		fromBackPress = false;
		handlingFragment_On_BackPress();
	}
}

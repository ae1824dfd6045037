/*
 * Builds the settings screen by inflating a layout, routing every row's clicks to this fragment's
 * onClick, and drawing the radio and checkbox images from stored preferences (date format,
 * password protection, path-label visibility). onClick picks an action by view id: it opens a
 * dialog (export, import, reports, delete), starts another activity, or calls a helper that adds a
 * child fragment to the host's settingsFragment container on the back stack. Those helpers and
 * several click cases cast the host to SettingScreen, so the fragment must be hosted there.
 * baseActivity is shared by every handler and is only guaranteed to be set once onCreateView has
 * run.
 */
package com.obbenix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.NotificationActivity;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.customviews.ExportCustomDialog;
import com.obbenix.customviews.ImportDataDialog;
import com.obbenix.customviews.ReportFilesDialog;
import com.obbenix.customviews.SettingScreenDeleteDemDataDailog;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.IntentsFiredWithAnimations;
import com.obbenix.helper.SendMail;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.util.Vector;

public class SettingScreenFragment extends Fragment implements View.OnClickListener {

	private ImageView defaultRadial;
	private ImageView defaultOtherRadial;
	private LinearLayout dateFormatLayout;
	private LinearLayout defaultFormatLinear;
	private LinearLayout defaultFormatLinearOther;
	private LinearLayout select_currency;
	private LinearLayout sendmail_ll;
	/**
	 * cureencytxt is replaced with a new, unattached TextView each time the currency list opens
	 * and is handed to ShowCurrencyListFragment; it is not part of this fragment's layout.
	 */
	public TextView cureencytxt,exportedFilesPath;
	/**
	 * Host activity used for preferences, dialogs and fragment transactions; it comes from the
	 * constructor, or from getActivity() in onCreateView when the no-argument constructor was
	 * used.
	 */
	private FragmentActivity baseActivity;
	private LinearLayout dateFormatChangeLayout,changeLog;
	/**
	 * One dialog instance serves both import rows; the mode passed on creation or to initialize (1
	 * or 2) decides which import it performs.
	 */
	private ImportDataDialog importDataDialog;
	private LinearLayout importData;
	private LinearLayout importDemFreeDataLayout,exportData,viewReports,notificationMode;
	private	ExportCustomDialog exportCustomDialog;
	public TextView viewReportsPath;

	private RefrenceWrapper refrenceWrapper;

	private  ImageView passwordProtectionCheckBox;

	private ReportFilesDialog reportFilesDialog;
	/**
	 * Modes passed to ImportDataDialog when it is first created; the reuse path in onClick passes
	 * the same values as the literals 1 and 2.
	 */
	private static int type1 = 1,type2 = 2;

	public TextView changeCurrencyText;

	/**
	 * Stores the given activity so handlers can use it; the no-argument constructor below leaves
	 * it null for onCreateView to fill.
	 */
	public SettingScreenFragment(FragmentActivity ac) {
		this.baseActivity = ac;
	}

	public SettingScreenFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the fragment manager
		// attaches it to the container later.
		View view = inflater
				.inflate(R.layout.settingscreen_fragment, null);
		// Covers the no-argument constructor; getActivity() is non-null here because onCreateView
		// runs after the fragment is attached.
		if(baseActivity==null)
		{
			baseActivity = getActivity();
		}

		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);


		((LinearLayout)view.findViewById(R.id.categories)).setOnClickListener(this);

		((LinearLayout)view.findViewById(R.id.paymentMode)).setOnClickListener(this);

		dateFormatLayout = (LinearLayout)view.findViewById(R.id.dateFormat);
		dateFormatLayout.setOnClickListener(this);

		exportedFilesPath = (TextView) view.findViewById(R.id.exportDataPathView);
		viewReportsPath = (TextView) view.findViewById(R.id.viewReportsDataPathView);

		changeCurrencyText = ((TextView)view.findViewById(R.id.selectCurrencytvTextView));
		// Label reads the selectCurrency string followed by the default currency in parentheses,
		// looked up with the main token id from the reference wrapper.
		changeCurrencyText.setText(getResources().getString(R.string.selectCurrency) + " (" + new DefaultValues(baseActivity).getDefaultCurrency(refrenceWrapper.getMainTokenId(baseActivity)) + ")");

		AppSharedPreferences appSharedPref = AppSharedPreferences.getInstance(baseActivity);

		// Both path labels are hidden unless their flag is stored as true; a missing flag reads as
		// false and hides them.
		if (!appSharedPref.getBooleanValue(AppSharedPreferences.IsExportPathShown, false)) {
			exportedFilesPath.setVisibility(View.GONE);
		}

		if (!appSharedPref.getBooleanValue(AppSharedPreferences.IsViewReportPathShown, false)) {
			viewReportsPath.setVisibility(View.GONE);
		}

		// Both path labels show the export folder on external storage, each with a leading
		// asterisk.
		File file = new File(Environment.getExternalStorageDirectory() , "/DEM_PRO_DATA_NEW/ExportData");
		exportedFilesPath.setText("*" + file);
		viewReportsPath.setText("*" + file);

		select_currency=(LinearLayout)view.findViewById(R.id.select_currency_ll);
		select_currency.setOnClickListener(this);

		defaultFormatLinear = (LinearLayout)view.findViewById(R.id.defaultFormatLinear);
		defaultFormatLinear.setOnClickListener(this);

		defaultFormatLinearOther = (LinearLayout)view.findViewById(R.id.otherFormatLinear);
		defaultFormatLinearOther.setOnClickListener(this);

		exportData =(LinearLayout)view.findViewById(R.id.exportData);
		exportData.setOnClickListener(this);

		importData = (LinearLayout)view.findViewById(R.id.importData);
		importData.setOnClickListener(this);

		importDemFreeDataLayout = (LinearLayout)view.findViewById(R.id.importDemFreeDataLayout);
		importDemFreeDataLayout.setOnClickListener(this);

		viewReports = (LinearLayout)view.findViewById(R.id.viewReports);
		viewReports.setOnClickListener(this);
		
		((LinearLayout)view.findViewById(R.id.notificationMode)).setOnClickListener(this);
		
		// The viewReports field is reused for the new-account row; the reports row keeps the
		// listener set above, and onClick tells rows apart by id, not by field.
		viewReports = (LinearLayout)view.findViewById(R.id.newaccount);
		viewReports.setOnClickListener(this);

		// The export dialog is built once per view creation and receives this fragment; the
		// exportData click only shows it.
		exportCustomDialog = new ExportCustomDialog(baseActivity, this);

		
		
		// Sub-panel holding the two date-format choices; it is shown or hidden by the dateFormat
		// row in onClick.
		dateFormatChangeLayout =  (LinearLayout)view.findViewById(R.id.dateFormatLayout);
		defaultRadial = (ImageView)view.findViewById(R.id.radialImageDefault);
		defaultOtherRadial = (ImageView)view.findViewById(R.id.radialImageDefaultOther);
		((LinearLayout)view.findViewById(R.id.password_protection)).setOnClickListener(this);
		
		changeLog=(LinearLayout)view.findViewById(R.id.changelogs);
		changeLog.setOnClickListener(this);
		sendmail_ll = (LinearLayout)view.findViewById(R.id.sendMail_ll);
		sendmail_ll.setOnClickListener(this);

		
		UserRegisterHandler userRegisterHandler = UserRegisterHandler.getUserRegisterHandler(baseActivity);
		Vector<UserRegisterBean> user = userRegisterHandler.getAllUserBean();


		if (!appSharedPref.getBooleanValue(AppSharedPreferences.IsExportPathShown, false)) {
			exportedFilesPath.setVisibility(View.GONE);
		}

		if (!appSharedPref.getBooleanValue(AppSharedPreferences.IsViewReportPathShown, false)) {
			viewReportsPath.setVisibility(View.GONE);
		}

		
		// The change-profile row gets a listener and is shown only when at least one user exists
		// and the first user's token passes the wrapper's check; an empty or null list hides both
		// the title and the row.
		if(user!=null&&user.size()>0  &&  refrenceWrapper.checkUserDefaultOrRegistered(user.get(0).getTokenId()))
		{
			((LinearLayout)view.findViewById(R.id.changeProfile)).setVisibility(View.VISIBLE);
			((LinearLayout)view.findViewById(R.id.changeProfile)).setOnClickListener(this);
			((LinearLayout)view.findViewById(R.id.changeProfile_title)).setVisibility(View.VISIBLE);
		}
		else
		{
			((LinearLayout)view.findViewById(R.id.changeProfile_title)).setVisibility(View.GONE);
			((LinearLayout)view.findViewById(R.id.changeProfile)).setVisibility(View.GONE);
		}
		
		passwordProtectionCheckBox = (ImageView)view.findViewById(R.id.password_protection_check_box);
		AppSharedPreferences appShared = AppSharedPreferences.getInstance(baseActivity);
		// The checkbox image mirrors the stored flag; a missing flag reads as false and draws the
		// unchecked image.
		if(!appShared.getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, false))
		{
			passwordProtectionCheckBox.setBackgroundResource(R.drawable.setting_checkbox);
		}else{
			passwordProtectionCheckBox.setBackgroundResource(R.drawable.setting_checkbox_active);
		}
		
		// A DATE_FORMAT of false (or unset) marks the default radio, and true marks the other one;
		// onClick writes the same mapping.
		if(!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
		{
			defaultRadial.setBackgroundResource(R.drawable.radial_button_active);
			defaultOtherRadial.setBackgroundResource(R.drawable.radial_button);
		}
		else{
			defaultOtherRadial.setBackgroundResource(R.drawable.radial_button_active);
			defaultRadial.setBackgroundResource(R.drawable.radial_button);
		}

		LinearLayout delete = (LinearLayout)view.findViewById(R.id.deleteDemData);
		delete.setOnClickListener(this);

		// Must run after the two path labels are assigned, because setTypeFaceScreen sets their
		// typefaces directly.
		setTypeFaceScreen(view);
		return view;
	}

	/**
	 * Adds SelectCategoryFragment (with argument 1) on top of the settings view rather than
	 * replacing it, so Back pops it and reveals this screen unchanged; the host icon is hidden
	 * first.
	 */
	private void selectingCategory(){

		FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		((SettingScreen) baseActivity).icon.setVisibility(View.GONE);
		SelectCategoryFragment  categorySelector=new SelectCategoryFragment(baseActivity,1);
		fragmentTransaction.add(R.id.settingsFragment, categorySelector, "2");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	public void handleButtonClick(View v) {

	}

	//Change the Profile
	private void changeProfile()
	{
		android.support.v4.app.FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();

		android.support.v4.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		// Unlike the other helpers, this one leaves the host icon visible and instead changes the
		// host heading to the user-profile title after committing.
		ChangeProfileFragment changeprofile=new ChangeProfileFragment((SettingScreen) baseActivity);
		fragmentTransaction.add(R.id.settingsFragment, changeprofile, "35");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		((SettingScreen) baseActivity).heading
		.setText(R.string.UserProfile);
	}
	
	/**
	 * Opens the change log as a child fragment under tag "36", hiding the host icon and adding to
	 * the back stack so Back returns here.
	 */
	private void onchangeLogs()
	{

		android.support.v4.app.FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();

		android.support.v4.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		((SettingScreen) baseActivity).icon.setVisibility(View.GONE);
		ChangeLogFragment changelogfrag=new ChangeLogFragment((SettingScreen) baseActivity);
		fragmentTransaction.add(R.id.settingsFragment, changelogfrag, "36");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so a row works only if onCreateView gave it this listener;
		// unknown ids fall to default and do nothing.
		switch(v.getId()){
		case R.id.paymentMode:
			selectingPaymentMode();
			break;
		case R.id.exportData:
			exportCustomDialog.show();
			break;
		case R.id.newaccount:
			IntentsFiredWithAnimations.getInstance().AccountScreenIntent(baseActivity);
			break;
		case R.id.dateFormat:
			// Each tap flips the date-format panel between shown and hidden.
			if(dateFormatChangeLayout.getVisibility() == View.GONE){
				dateFormatChangeLayout.setVisibility(View.VISIBLE);
			}else{
				dateFormatChangeLayout.setVisibility(View.GONE);
			} 
			break;
		case R.id.defaultFormatLinear:
			// Images are updated alongside the stored value so the screen matches the preference
			// without rebuilding the view; DATE_FORMAT false means the default format.
			defaultRadial.setBackgroundResource(R.drawable.radial_button_active);
			defaultOtherRadial.setBackgroundResource(R.drawable.radial_button);
			AppSharedPreferences.getInstance(baseActivity).commitBooleanValue(AppSharedPreferences.DATE_FORMAT, false);
			break;
		case R.id.otherFormatLinear:
			// Selecting the other format stores true, the value onCreateView reads to mark this
			// radio on the next build.
			defaultOtherRadial.setBackgroundResource(R.drawable.radial_button_active);
			defaultRadial.setBackgroundResource(R.drawable.radial_button);
			AppSharedPreferences.getInstance(baseActivity).commitBooleanValue(AppSharedPreferences.DATE_FORMAT, true);
			break;
		case R.id.select_currency_ll:
			onSelectCurrency();
			break;
		case R.id.categories:
			selectingCategory();
			break;
		case R.id.notificationMode:
			// Notifications open in a separate activity, and overridePendingTransition is called
			// right after startActivity so the slide animation applies to that launch.
			Intent i = new Intent(baseActivity, NotificationActivity.class);
			startActivity(i);
			baseActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.importData:
			// The first tap creates the dialog in mode 1; later taps cancel the existing dialog
			// and reinitialize it to mode 1 before showing it again.
			if(importDataDialog == null)
				importDataDialog = new ImportDataDialog(baseActivity, type1);
			else{

				importDataDialog.cancel();
				importDataDialog.initialize(1);
			}
			importDataDialog.show();
			break;
		case R.id.importDemFreeDataLayout:
			// Same shared dialog in mode 2; on reuse it is reinitialized without the cancel call
			// made on the other import path.
			if(importDataDialog == null)
				importDataDialog = new ImportDataDialog(baseActivity, type2);
			else {
				importDataDialog.initialize(2);
			}
			importDataDialog.show();
			break;
		case R.id.viewReports:
			// The reports dialog is created once and refreshed through initialize on later taps,
			// so its file list is rebuilt each time it opens.
			if(reportFilesDialog == null) 
				reportFilesDialog = new ReportFilesDialog(baseActivity);
			else
				reportFilesDialog.initialize();
			
			reportFilesDialog.show();
			break;
		case R.id.changeProfile:
			changeProfile();
			break;
		case R.id.password_protection:
			selectingPasswordProtection();
			break;
		case R.id.changelogs:
			onchangeLogs();
			break;
		case R.id.sendMail_ll:
			SendMail smail = new SendMail();
			smail.sendMailForReterivingData(baseActivity,"", "","");
			break;
		case R.id.deleteDemData:
			((SettingScreen) baseActivity).click = new boolean[6];
			SettingScreenDeleteDemDataDailog s = new SettingScreenDeleteDemDataDailog((SettingScreen) baseActivity);
			s.show();
			break;
		default:
			break;
		}
	}



	/**
	 * Hides the host icon, adds the currency list under tag "26" with a new TextView for its
	 * result, then retitles the host's content title in bold.
	 */
	private void onSelectCurrency() {
		((SettingScreen) baseActivity).icon.setVisibility(View.GONE);
		
		FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();
		
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		cureencytxt = new TextView(baseActivity);
		ShowCurrencyListFragment currencyListFragment = new ShowCurrencyListFragment((FragmentActivity)baseActivity,cureencytxt);
		fragmentTransaction.add(R.id.settingsFragment, currencyListFragment, "26");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		// The title view is looked up in the host activity, not in this fragment's layout, so it
		// exists only if the host layout has that id.
		TextView text = (TextView)baseActivity.findViewById(R.id.activity_main_content_title);
		text.setText(baseActivity.getResources().getString(R.string.selectCurrency));
		text.setTypeface(refrenceWrapper.getTypefaceBold());
	}

	
	/**
	 * When protection is on, one tap turns it off and stores false at once; when it is off, the
	 * tap only opens FragmentPasswordProtection and does not store true or change the checkbox
	 * image here.
	 */
	private void selectingPasswordProtection(){
		
		AppSharedPreferences appshare = AppSharedPreferences.getInstance(baseActivity);
		if(appshare.getBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, false))
		{
			passwordProtectionCheckBox.setBackgroundResource(R.drawable.setting_checkbox);
			appshare.commitBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox,false);
		}else{
		FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		((SettingScreen) baseActivity).icon.setVisibility(View.GONE);
		FragmentPasswordProtection  passwordProtection= new FragmentPasswordProtection (baseActivity);
		fragmentTransaction.add(R.id.settingsFragment, passwordProtection, "31");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		}
	}
	
	/**
	 * Adds the payment-mode selector under tag "23" on the back stack after hiding the host icon,
	 * using the same pattern as the category helper.
	 */
	private void selectingPaymentMode(){
		FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		((SettingScreen) baseActivity).icon.setVisibility(View.GONE);
		SelectPaymentModeFragment  category=new SelectPaymentModeFragment(baseActivity);
		fragmentTransaction.add(R.id.settingsFragment, category, "23");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}



	/**
	 * Section headers get the bold typeface and rows the regular one. Each id must exist in the
	 * inflated layout, because findViewById returns null for an absent id and the call would throw
	 * a NullPointerException.
	 */
	public void setTypeFaceScreen(View v){
		((TextView)v.findViewById(R.id.displayTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.profileTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.dateTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.changeProfileTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.contactdemsupportTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.deleteDataTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.categoriesTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.selectCurrencytvTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.paymentModeTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.datebaseTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.exportDateTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.importDataTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.importDemFreeDataTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.viewReportTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.securityTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.passwordTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.extrasTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.changeLogTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.AccountHeaderTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView)v.findViewById(R.id.AccountTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)v.findViewById(R.id.customizenotificationTextView)).setTypeface(refrenceWrapper.getTypeface());
		// These two labels were already looked up in onCreateView, so they are styled through the
		// fields rather than by id.
		exportedFilesPath.setTypeface(refrenceWrapper.getTypeface());
		viewReportsPath.setTypeface(refrenceWrapper.getTypeface());

		
	}

}

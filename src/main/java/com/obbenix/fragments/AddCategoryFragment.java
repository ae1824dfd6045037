/*
 * Shows a form for adding a new category or editing an existing one, inside one of several host
 * screens whose heading and save button it takes over. While the view is created, it reads edit
 * data from shared preferences. If that data exists, it fills in the name, locks the
 * income/expense and main/sub choices, and loads the icon and hide status. Otherwise the form
 * starts blank for adding. The flags incomeCategory and mainCategoryVal, set by clicks, decide how
 * checkDetailsValidity fills the name fields. Saving validates first, then inserts a new bean or
 * rewrites the transactions filed under the old names.
 */
package com.obbenix.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.WarrantyScreen;
import com.obbenix.customviews.CustomCategoryIconDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.MainCategorySpinner;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Handles both clicks and touches itself; every clickable row and the host's save button are
 * routed to onClick.
 */
public class AddCategoryFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    private ImageView categoryIcon_Imageview;
    private TextView categoryName_Textview;
    private ImageView radialIncome,radialExpense,radialMain,radialSub;
	public EditText categoryName;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * True while income is selected; checkDetailsValidity turns it into categoryClass 1, and false
	 * into 0.
	 */
	private boolean incomeCategory = true;
	/**
	 * True when the typed name is a main category; false means a sub category under the main
	 * category chosen in the spinner.
	 */
	private boolean mainCategoryVal = true;
	/**
	 * These two are filled only by checkDetailsValidity and read afterwards by the save methods,
	 * so validation must run before a bean is built.
	 */
	private String maincategoryName="";
	private String subCategoryname="";
	private LinearLayout income,expense,mainCategory,subCategory;
	private RelativeLayout selectorMainCategory;
	private RelativeLayout iconLineRelative;
	private LinearLayout selectCategoryIcon;
	private Spinner mainCategorySpinner;
	private FragmentActivity baseActivity;
	/**
	 * Names being edited, kept so that checkExistence does not report an unchanged name as a
	 * duplicate. They are also the key for finding transactions to rewrite.
	 */
	private String prevmaincategoryName="";
	private String prevsubCategoryname="";
	private int categoryClass = 0;
	/**
	 * Set to true only by updateImage, which setdefaults calls only in edit mode. It blocks the
	 * income/expense buttons and routes save to updatingCategoryDb.
	 */
	private boolean	updatingCategory = false;
	private ImageView hideStatusImageView;
	/**
	 * 1 shows the notif_on icon and 0 shows notif_off; the value is copied into the saved bean.
	 */
	private int hideStatus = 0;
	private LinearLayout hideStatusLinear;
	
	/**
	 * The no-argument constructor leaves baseActivity null, and onCreateView then falls back to
	 * getActivity().
	 */
	public AddCategoryFragment(){}
	public AddCategoryFragment(FragmentActivity activity){
		this.baseActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.category_add_fragment, null);
		if(baseActivity == null){
			baseActivity = getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		new LoggingWrapper(baseActivity);
		categoryName = (EditText) view.findViewById(R.id.categoryName);
		categoryName.requestFocus();
		categoryName.setTypeface(refrenceWrapper.getTypeface());
		mainCategorySpinner = (Spinner)view.findViewById(R.id.mainCategorySpinner);
		// Filled for the current incomeCategory, which is still true here. setdefaults and the
		// income/expense clicks rebuild it later.
		new MainCategorySpinner(baseActivity, mainCategorySpinner, incomeCategory,false);
		
		
		income = (LinearLayout) view.findViewById(R.id.buttonIncome);
		expense = (LinearLayout) view.findViewById(R.id.buttonExpense);
		mainCategory = (LinearLayout) view.findViewById(R.id.mainCategory);
		subCategory = (LinearLayout) view.findViewById(R.id.subCategory);
		selectorMainCategory = (RelativeLayout) view.findViewById(R.id.selectMainCategory);
		iconLineRelative = (RelativeLayout) view.findViewById(R.id.iconLine);
		selectCategoryIcon = (LinearLayout) view.findViewById(R.id.selectCategoryIcon);
		
		hideStatusImageView = (ImageView) view.findViewById(R.id.hideStatus);
		hideStatusLinear = (LinearLayout) view.findViewById(R.id.hidestatus);
		hideStatusLinear.setOnClickListener(this);
		
		
		radialIncome = (ImageView) view.findViewById(R.id.radialButtonIncome);
		radialExpense = (ImageView) view.findViewById(R.id.radialButtonExpense);
		radialMain = (ImageView) view.findViewById(R.id.radialmainCategory);
		radialSub = (ImageView) view.findViewById(R.id.radialsubCategory);
		
		categoryIcon_Imageview = (ImageView) view.findViewById(R.id.categoryIcon);
		categoryName_Textview = (TextView) view.findViewById(R.id.categoryIconName);
		categoryName_Textview.setOnClickListener(this);
		categoryName_Textview.setTypeface(refrenceWrapper.getTypeface());
		
		income.setOnClickListener(this);
		expense.setOnClickListener(this);
		mainCategory.setOnClickListener(this);
		subCategory.setOnClickListener(this);
		selectorMainCategory.setOnClickListener(this);
		selectCategoryIcon.setOnClickListener(this);
		mainCategorySpinner.setOnTouchListener(this);
		
		
		// Must run after every view above is found, because it sets radials, spinner, hide
		// controls and icon. Through showHeadersAccordingToBaseActivity it also makes this
		// fragment the save button's listener.
		setdefaults();
		// Applies the typeface to views tagged addCategoryTextView0 through addCategoryTextView5,
		// skipping tags the layout does not contain.
		for(int i=0;i<6;i++){
			if(((TextView)view.findViewWithTag("addCategoryTextView"+i))!=null)
			((TextView)view.findViewWithTag("addCategoryTextView"+i)).setTypeface(refrenceWrapper.getTypeface());
		}
		refrenceWrapper.openKeyBoard(baseActivity, categoryName);
		
		return view;
	}

	/**
	 * A type of 0 shows the add heading, and any other value shows the edit heading. For each
	 * known host screen it hides addCategory, shows saveCategory and points its clicks at this
	 * fragment. A host of any other type is left unchanged, so its save button is not wired here.
	 */
	private void showHeadersAccordingToBaseActivity(int type){
		if(baseActivity instanceof AddTransaction){
			AddTransaction baseAcivityAdd = (AddTransaction)baseActivity;
			if(type == 0){
				baseAcivityAdd.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityAdd.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityAdd.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityAdd.saveCategory.setOnClickListener(this);
			baseAcivityAdd.addCategory.setVisibility(View.GONE);
			baseAcivityAdd.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof ReminderScreen){
			ReminderScreen baseAcivityReminder = (ReminderScreen)baseActivity;
			if(type == 0){
				baseAcivityReminder.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityReminder.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityReminder.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityReminder.saveCategory.setOnClickListener(this);
			baseAcivityReminder.addCategory.setVisibility(View.GONE);
			baseAcivityReminder.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof TransferScreen){
			TransferScreen baseAcivityTransfer = (TransferScreen)baseActivity;
			if(type == 0){
				baseAcivityTransfer.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityTransfer.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityTransfer.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityTransfer.saveCategory.setOnClickListener(this);
			baseAcivityTransfer.addCategory.setVisibility(View.GONE);
			baseAcivityTransfer.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof BudgetScreen){
			BudgetScreen baseAcivityBudget = (BudgetScreen)baseActivity;
			if(type == 0){
				baseAcivityBudget.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityBudget.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityBudget.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityBudget.saveCategory.setOnClickListener(this);
			baseAcivityBudget.addCategory.setVisibility(View.GONE);
			baseAcivityBudget.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof HistoryScreen){
			HistoryScreen baseAcivityPending = (HistoryScreen)baseActivity;
			if(type == 0){
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityPending.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityPending.saveCategory.setOnClickListener(this);
			baseAcivityPending.addCategory.setVisibility(View.GONE);
			baseAcivityPending.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof SettingScreen){
			SettingScreen baseAcivityPending = (SettingScreen)baseActivity;
			if(type == 0){
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityPending.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityPending.saveCategory.setOnClickListener(this);
			baseAcivityPending.addCategory.setVisibility(View.GONE);
			baseAcivityPending.saveCategory.setVisibility(View.VISIBLE);
		}else if(baseActivity instanceof WarrantyScreen){
			WarrantyScreen baseAcivityPending = (WarrantyScreen)baseActivity;
			if(type == 0){
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.addCategory));
			}else{
				baseAcivityPending.heading.setText(baseActivity.getResources().getString(R.string.editCategory));
			}
			baseAcivityPending.saveCategory.getChildAt(0).setBackgroundResource(R.drawable.okbutton_bg);
			baseAcivityPending.saveCategory.setOnClickListener(this);
			baseAcivityPending.addCategory.setVisibility(View.GONE);
			baseAcivityPending.saveCategory.setVisibility(View.VISIBLE);
		}
	}
	private void setdefaults() {

		// Edit data is stored as "@@"-separated fields; more than three fields means a sub category is edited
		String previousFragmentData = AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA,"");
		if(!previousFragmentData.equals("")){
			showHeadersAccordingToBaseActivity(1);
			String [] stringSplit = previousFragmentData.split("@@");
			String groupPosition="";
			String mainCategory="";
			String subCategory="";
			String incomeVal="";
			// Sub category edit: the typed name becomes the sub category, and the parent is
			// restored from the spinner below.
			if(stringSplit!=null && stringSplit.length > 3){
				mainCategory = stringSplit[0];
				groupPosition = stringSplit[1];
				subCategory = stringSplit[2];
				incomeVal = stringSplit[3];
				
						categoryName.setText(subCategory);
						prevsubCategoryname = subCategory;
						onChoosingSubCategory();

			}else{
				// Main category edit: field 0 is the name and field 2 the income flag; field 1 is
				// not read in this branch.
				mainCategory = stringSplit[0];
				incomeVal = stringSplit[2];
				
						categoryName.setText(mainCategory);
						prevmaincategoryName = mainCategory;
						onChoosingMainCategory();

			}
			
			// A flag of 0 selects income and any other number selects expense.
			if(Integer.parseInt(incomeVal) == 0){
				radialIncome.setBackgroundResource(R.drawable.radial_button_active);
				radialExpense.setBackgroundResource(R.drawable.radial_button);
				incomeCategory = true;
			}else{
				radialIncome.setBackgroundResource(R.drawable.radial_button);
				radialExpense.setBackgroundResource(R.drawable.radial_button_active);
				incomeCategory = false;
			}
			// Only for sub category edits. The spinner is rebuilt for the restored type before the
			// stored group position selects the parent, whose name becomes prevmaincategoryName.
			if(!mainCategoryVal){	
				new MainCategorySpinner(baseActivity, mainCategorySpinner, incomeCategory,false);
				mainCategorySpinner.setSelection(Integer.parseInt(groupPosition));
				prevmaincategoryName = (String)mainCategorySpinner.getSelectedItem();
			}
			// In edit mode the type and level cannot change. The selectMainCategory handler checks
			// spinner clickability, so the parent cannot change either.
			income.setClickable(false);
			expense.setClickable(false);
			this.mainCategory.setClickable(false);;
			this.subCategory.setClickable(false);
			mainCategorySpinner.setClickable(false);
			// Hide status comes from the parent main category's bean. If no bean is found, the
			// status is treated as hidden (1).
			CategoryBean bean = CategoryHandler.getCategoryHandler(baseActivity).getBean(prevmaincategoryName);
			if(bean != null && bean.getHideStatus()==0){
				hideStatus = 0;
				hideStatusImageView.setBackgroundResource(R.drawable.notif_off);
			}else{
				hideStatus = 1;
				hideStatusImageView.setBackgroundResource(R.drawable.notif_on);	
			}
			// Loads the icon and, as a side effect, turns on updatingCategory, which puts the
			// fragment into update mode.
			updateImage(mainCategory);
			
		}else{
			// Add mode starts with the miscellaneous icon and no prefilled name.
			showHeadersAccordingToBaseActivity(0);
			(categoryIcon_Imageview).setBackgroundResource(R.drawable.miscellaneous_icon);
		}
		
		
		
	}
	/**
	 * Returns field 0 of the edit data, or "" when none is stored; updatingCategoryDb passes it on
	 * as the old main name.
	 */
	private String getMainCategorySelectedFrom_ExpandableListView() {
		String previousFragmentData = AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA,"");
		String mainCategory="";
		if(!previousFragmentData.equals("")){
			String [] stringSplit = previousFragmentData.split("@@");
			if(stringSplit!=null){
				mainCategory =stringSplit[0];
			}
			
		}
		return mainCategory;
	}
	/**
	 * Sub category mode hides the icon and hide-status rows and shows the parent selector; the
	 * icon is taken from the parent when saving.
	 */
	private void onChoosingSubCategory() {
		selectCategoryIcon.setVisibility(View.GONE);
		hideStatusLinear.setVisibility(View.GONE);
		selectorMainCategory.setVisibility(View.VISIBLE);
		radialSub.setBackgroundResource(R.drawable.radial_button_active);
		radialMain.setBackgroundResource(R.drawable.radial_button);
		iconLineRelative.setVisibility(View.GONE);
		mainCategoryVal = false;	
	}
	private void onChoosingMainCategory() {
		selectCategoryIcon.setVisibility(View.VISIBLE);
		hideStatusLinear.setVisibility(View.VISIBLE);
		selectorMainCategory.setVisibility(View.GONE);
		radialSub.setBackgroundResource(R.drawable.radial_button);
		radialMain.setBackgroundResource(R.drawable.radial_button_active);
		iconLineRelative.setVisibility(View.VISIBLE);
		
		mainCategoryVal = true;
	}
	/**
	 * Returns field 2 only when there are more than three fields, so a main category edit yields
	 * "".
	 */
	private String getSubCategorySelectedFrom_ExpandableListview() {
		String previousFragmentData = AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.EDIT_CATEGORY_DATA,"");
		String subCategory="";
		if(!previousFragmentData.equals("")){
			String [] stringSplit = previousFragmentData.split("@@");
			if(stringSplit!=null && stringSplit.length > 3){
				subCategory =stringSplit[2];
			}
		}
		return subCategory;
	}
	/**
	 * Shows the stored icon of the named main category, or the miscellaneous icon when there is no
	 * bean or no icon.
	 */
	private void updateImage(String mainCategory) {
		updatingCategory = true;
		CategoryBean bean;
		CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
  			bean = handler.getBean(mainCategory);
		if(bean != null && bean.getIcon() != null){
				// Wrapped as a BitmapDrawable because the save methods cast the background back to
				// BitmapDrawable to read the bitmap.
				Drawable d = new BitmapDrawable(getResources(),bean.getIcon());
		        categoryIcon_Imageview.setBackgroundDrawable(d);
	        }else{
			        categoryIcon_Imageview.setBackgroundResource(R.drawable.miscellaneous_icon);
			        
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.buttonIncome:
			// Ignored in edit mode. Otherwise it switches the type and reloads the spinner with
			// main categories of that type.
			if(!updatingCategory){
				radialIncome.setBackgroundResource(R.drawable.radial_button_active);
				radialExpense.setBackgroundResource(R.drawable.radial_button);
				incomeCategory = true;
				new MainCategorySpinner(baseActivity, mainCategorySpinner, incomeCategory,false);
			}
			break;
			
		case R.id.buttonExpense:
			if(!updatingCategory){
				radialIncome.setBackgroundResource(R.drawable.radial_button);
				radialExpense.setBackgroundResource(R.drawable.radial_button_active);
				incomeCategory = false;
				new MainCategorySpinner(baseActivity, mainCategorySpinner, incomeCategory,false);
			}
			break;	
		case R.id.mainCategory:
			onChoosingMainCategory();
			break;
			
		case R.id.subCategory:
			onChoosingSubCategory();
			break;
			
		case R.id.categoryIconName:
		case R.id.selectCategoryIcon:
			// The dialog gets the icon and label views so that the chosen icon lands in
			// categoryIcon_Imageview, where saving reads it.
			new CustomCategoryIconDialog(baseActivity,categoryIcon_Imageview,categoryName_Textview).show();
			break;
		
		case R.id.saveCategory:
			// The same button saves both modes; updatingCategory decides whether to insert or
			// update.
			if(!updatingCategory){
				addCategoryToDb();
			}else{
				updatingCategoryDb();
			}
			break;
			
		case R.id.selectMainCategory:
			// The row forwards to the spinner, except in edit mode, where setdefaults made the
			// spinner unclickable.
			if(mainCategorySpinner.isClickable()){
				mainCategorySpinner.performClick();
			}
			break;
		
		case R.id.hidestatus:
			// Unhiding is always allowed. Hiding needs more than one category in
			// getAllCategoryList, so a sole category cannot be hidden.
			if(hideStatus == 1){
				hideStatus = 0;
				hideStatusImageView.setBackgroundResource(R.drawable.notif_off);
			}else{
				CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
				Vector<String> categList = handler.getAllCategoryList();
				if(categList!=null && categList.size()>1){
					hideStatus = 1;
					hideStatusImageView.setBackgroundResource(R.drawable.notif_on);
					refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(R.string.hidingCategory), baseActivity, true);
				}else{
					refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(R.string.singleCategoryCannotBeHidden), baseActivity, true);
				}
					
			}
			break;
			
		}
		
	}

	/**
	 * Builds the bean the same way as addCategoryToDb. It then looks up transactions under the
	 * previous names and calls editingCategory once per transaction id, passing the old names from
	 * the edit data. The success popup and log event follow even when no transaction matched.
	 */
	private void updatingCategoryDb() {
		if(checkDetailsValidity()){
			CategoryBean bean = new CategoryBean();
			bean.setCategory(maincategoryName.trim());
			Bitmap b = ((BitmapDrawable)categoryIcon_Imageview.getBackground()).getBitmap();
			bean.setCategoryClass(categoryClass);
			Vector<String> subCategory = new Vector<String>();
			subCategory.add(subCategoryname.trim());
			bean.setSubCtageories(subCategory);
			
			// For a sub category the icon is the parent's, looked up by name; for a main category
			// it is the bitmap shown in the form.
			if(subCategoryname.trim()!=null && subCategoryname.trim().length() > 0){
				bean.setIcon(refrenceWrapper.getCategoryIcon(maincategoryName.trim(), baseActivity));
			}else{
				bean.setIcon(b);
			}
			bean.setHideStatus(hideStatus);
			String oldMainCategory = getMainCategorySelectedFrom_ExpandableListView();
			String oldSubCategory = getSubCategorySelectedFrom_ExpandableListview();
			Vector<String> tansactionIdList = (new AccessDatabaseTables()).getCategoryTransactionId(prevmaincategoryName, prevsubCategoryname, baseActivity);
			if(tansactionIdList!=null && tansactionIdList.size()>0){
				for(int j=0;j<tansactionIdList.size();j++){
					bean.setTransactionId(tansactionIdList.get(j));
					(new AccessDatabaseTables()).editingCategory(oldMainCategory,oldSubCategory,bean,baseActivity,true,true);
				}
				
				
			} 
			(new AccessDatabaseTables()).showPopupAccordingToInstance(baseActivity, true,baseActivity.getResources().getString(R.string.categoryUpdatedSuccessfully),false);
			 LoggingWrapper.eventCategory(LoggingConstants.CATEGORY_TYPE_EDIT, bean.getCategory()+"("+subCategoryname.trim()+")"+"");
		}
		
	}

	/**
	 * Builds a single bean whose sub category list holds one entry, an empty string for a main
	 * category. It logs the event, then passes the bean in a one-element vector to the insert.
	 */
	private void addCategoryToDb() {
		
		if(checkDetailsValidity()){
			CategoryBean bean = new CategoryBean();
			bean.setCategory(maincategoryName.trim());
			Bitmap b = ((BitmapDrawable)categoryIcon_Imageview.getBackground()).getBitmap();
			bean.setCategoryClass(categoryClass);
			Vector<String> subCategory = new Vector<String>();
			subCategory.add(subCategoryname.trim());
			bean.setSubCtageories(subCategory);
			bean.setHideStatus(hideStatus);
			
			if(subCategoryname.trim()!=null && subCategoryname.trim().length() > 0){
				bean.setIcon(refrenceWrapper.getCategoryIcon(maincategoryName.trim(), baseActivity));
			}
			else{
				
				bean.setIcon(b);
			}
			LoggingWrapper.eventCategory(LoggingConstants.CATEGORY_TYPE_ADD, bean.getCategory()+"("+subCategoryname.trim()+")"+"");
			Vector<CategoryBean> vector = new Vector<CategoryBean>();
			vector.add(bean);
			(new AccessDatabaseTables()).addCategoryToDb(vector,baseActivity,true,true,0);
		}

	}

	/**
	 * Hides the keyboard, fills the name fields from the text box (or the spinner for the parent)
	 * and sets categoryClass. It returns true only when checkExistence accepts the name. Every
	 * rejection shows a toast and returns false.
	 */
	private boolean checkDetailsValidity() {
		refrenceWrapper.hideKeyboard(categoryName, baseActivity);
		boolean categoryCorrectness = false;
		if(categoryName !=null){
			if(mainCategoryVal){
				maincategoryName = categoryName.getText().toString();
				subCategoryname = "";
				maincategoryName = maincategoryName.trim();
			}else{
				subCategoryname = categoryName.getText().toString();
				maincategoryName = mainCategorySpinner.getSelectedItem().toString();
				maincategoryName = maincategoryName.trim();
				subCategoryname= subCategoryname.trim();
			}
			if(incomeCategory){
				categoryClass = 1;
			}else{
				categoryClass = 0;
			}
			CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
			if(!maincategoryName.equals("")){
				// The spinner's no-category placeholder counts as an empty main category.
				if(maincategoryName.equals(baseActivity.getResources().getString(R.string.noCategory))){
					ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.mainCategorycannotbeempty));
				}else if (mainCategoryVal){
					// Main names are compared with all main categories, hidden ones included; type
					// 0 picks the main duplicate message.
					categoryCorrectness = checkExistence(maincategoryName,prevmaincategoryName,handler.getAllCategoryListWithHidden(),0);
				}else{
					if(!subCategoryname.equals("")){
						// Sub names are compared with the list getAllSubCategoriesWithHidden
						// returns with no parent argument; type 1 picks the sub category message.
						categoryCorrectness = checkExistence(subCategoryname, prevsubCategoryname,handler.getAllSubCategoriesWithHidden(),1);
					}else{
						ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.subCategorycannotbeempty));
						categoryCorrectness = false;
					}
					
				}
			}else{
				ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.mainCategorycannotbeempty));
				categoryCorrectness =false;
			}
		}else{
			categoryCorrectness =false;
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.nameNull));
		}
		return categoryCorrectness;
	}
		
	/**
	 * Checks run in order: special characters (the BooksStationary name is exempt), then length
	 * over 50, then duplicates. The first two clear the field, turn the hint red and return false.
	 * When editing, an unchanged name returns true without the duplicate check; for example,
	 * keeping "Food" passes even though "Food" is in the list.
	 */
	private boolean checkExistence(String name,String prevName,Vector<String> categories,int type) {
		boolean val = false;
		if(!name.equals(baseActivity.getResources().getString(R.string.BooksStationary)) && refrenceWrapper.checkForSpecialCharacterOccurence(name)){
		  categoryName.setText("");
	      categoryName.setHintTextColor(Color.RED);
	      ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.specialCharactersNotAllowed));
	    }else if(name.length()>50){
		categoryName.setText("");
		categoryName.setHintTextColor(Color.RED);
		ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.morethan50notallowed));
		}else if(updatingCategory){
				if(!name.equals(prevName)){
					val = checkForMainCategoryAndSubCategoryExistence(name, categories);
					toastForCategoryDuplicacy(type, val);
					}else{
						val = true;
				}
		  }else{
				val = checkForMainCategoryAndSubCategoryExistence(name, categories);
				toastForCategoryDuplicacy(type, val);
			
				}
		    return val;
		}

	/**
	 * Shows a message only for a rejected name: type 0 for a main category and type 1 for a sub
	 * category.
	 */
	private void toastForCategoryDuplicacy(int type, boolean val) {
		if(!val && type == 0){
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.categoryExits));
		}else if(!val && type == 1){
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.subcategoryExits));
		}
	}
	// Returns true when the name is not yet in the list (case-insensitive)
	private boolean checkForMainCategoryAndSubCategoryExistence(String category,Vector<String> mainCategory){
		// The comparison ignores case, so "food" matches "Food" and the method returns false.
		boolean categExists = false;
		for(int i=0;i<mainCategory.size();i++){
			if(mainCategory.get(i).equalsIgnoreCase(category)){
				categExists = true;
			    break;
			}
		}
		return !categExists;
	}

	/**
	 * Flashes the row in the textBG color, then restores the text_bg drawable 200 ms later through
	 * a Handler on the calling thread.
	 */
	private void changeBackgroudManually_On_RelativeLayout(final RelativeLayout view) {
		view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
				
			}
		}, 200);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on the spinner flashes the selector row. Returning false leaves the
		// touch to the spinner, so it still opens.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
          switch(v.getId())
          { 
	          	case R.id.mainCategorySpinner :
	          		changeBackgroudManually_On_RelativeLayout(selectorMainCategory);
	          		break;
          }
        }
        return false;        
	}

}

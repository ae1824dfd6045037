/*
 * Lets the user pick, edit, delete or merge income and expense categories, shown as two expandable
 * lists in a ViewFlipper whose child 0 is income and child 1 is expense. The host activity's type
 * sets the screen heading, the `overall` mode passed to the list adapters, and the container that
 * the add-category fragment goes into. A more-options tap stores the row's tag in
 * EDIT_CATEGORY_DATA; edit, delete and merge later read the main and subcategory back from that
 * value. Delete and merge write through AccessDatabaseTables, then setChildAccordinggly rebuilds
 * whichever list is showing. Picking a row on any host but settings stores the selection in shared
 * preferences and moves that main category to the front of a per-token sequence.
 */
package com.obbenix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbenix.AddTransaction;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.WarrantyScreen;
import com.obbenix.adapters.ExpandableCategoryAdapter;
import com.obbenix.adapters.ExpandableCategoryAdapteronMerge;
import com.obbenix.adapters.MainCategoryAdapter;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * Handles the two tab buttons, the row buttons raised by the category adapters, the host's
 * add-category button, and item clicks from the main-category merge popup.
 */
public class SelectCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RefrenceWrapper refrenceWrapper;

	private ExpandableListView expandableListViewIncome, expandableListViewExpense;

	/**
	 * Child 0 holds the income list and child 1 the expense list; setChildAccordinggly uses the
	 * displayed child to choose which list to rebuild.
	 */
	private ViewFlipper categoryFlipper;

	private Button addIncome, addExpense;

	/**
	 * popup relative
	 */
	public RelativeLayout moreOptionpopupVisibility_Relative,
			mainCategorySelectionPopup_Relative,
			allCategorymergeSelectionPopup_Relative;

	/**
	 * Row view whose more-options button was tapped last; it anchors the PopupMenu built in
	 * setPopupPosition.
	 */
	private View moreOptionView;

	/**
	 * Host activity. Most branching in this class is by its concrete type, so a host not listed in
	 * those checks gets no heading, no add-category container and overall 0.
	 */
	private FragmentActivity baseActivity;

	/**
	 * Inflated root, kept so that fillmainCategories can find the popup lists later.
	 */
	private View view;

	// categoryType: 1 shows income first, anything else shows expense
	private int overall = 0, categoryType = 1;

	/**
	 * Leaves baseActivity null so onCreateView falls back to getActivity(); categoryType stays 1,
	 * so income opens first.
	 */
	public SelectCategoryFragment() {

	}

	/**
	 * calledIncomeExpense becomes categoryType, so 1 opens the income tab and any other value
	 * opens expense.
	 */
	public SelectCategoryFragment(FragmentActivity activity,
			int calledIncomeExpense) {

		this.baseActivity = activity;
		this.categoryType = calledIncomeExpense;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.category_list_fragment, null);

		// Needed when the no-argument constructor was used, since every later step dereferences
		// baseActivity.
		if (baseActivity == null)
			baseActivity = getActivity();

		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

		// Must come after baseActivity is set, because it works by checking the host's type.
		showHeadersAccordingToBaseActivity();

		expandableListViewIncome = (ExpandableListView) view
				.findViewById(R.id.categoryListviewIncome);

		expandableListViewExpense = (ExpandableListView) view
				.findViewById(R.id.categoryListviewExpense);

		moreOptionpopupVisibility_Relative = (RelativeLayout) view
				.findViewById(R.id.moreOptionPopup);

		mainCategorySelectionPopup_Relative = (RelativeLayout) view
				.findViewById(R.id.mainCategoriesPopup);

		// Alpha 170 of 255 over black gives a dimming backdrop about two thirds opaque behind both
		// merge popups.
		int initColor = 170;

		initColor = Color.argb(initColor, 0, 0, 0);

		mainCategorySelectionPopup_Relative.setBackgroundColor(initColor);

		allCategorymergeSelectionPopup_Relative = (RelativeLayout) view
				.findViewById(R.id.allCategoriesPopup);
		allCategorymergeSelectionPopup_Relative.setBackgroundColor(initColor);

		((TextView) mainCategorySelectionPopup_Relative
				.findViewById(R.id.heading))
				.setTypeface(refrenceWrapper.getTypeface());

		((TextView) allCategorymergeSelectionPopup_Relative
				.findViewById(R.id.heading))
				.setTypeface(refrenceWrapper.getTypeface());

		categoryFlipper = (ViewFlipper) view
				.findViewById(R.id.categoryFlipper);

		addIncome = (Button) view.findViewById(R.id.addIncome);
		addIncome.setOnClickListener(this);

		addExpense = (Button) view.findViewById(R.id.addExpense);
		addExpense.setOnClickListener(this);

		addIncome.setTypeface(refrenceWrapper.getTypeface());
		addExpense.setTypeface(refrenceWrapper.getTypeface());

		view.findViewById(R.id.edit).setOnClickListener(this);

		view.findViewById(R.id.delete).setOnClickListener(this);

		view.findViewById(R.id.merge).setOnClickListener(this);

		setOnScrollListeners();

		// Runs after all views are bound, because onIncomeClick and onExpenseClick restyle both
		// buttons and flip categoryFlipper.
		if (categoryType == 1)
			onIncomeClick();
		else
			onExpenseClick();

		return view;
	}

	/**
	 * Any change in scroll state on either list hides every popup and cancels an open alert
	 * dialog, so an overlay never stays over rows that have moved.
	 */
	private void setOnScrollListeners() {

		expandableListViewIncome.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				setAllPopupsInvisible();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		expandableListViewExpense.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				setAllPopupsInvisible();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Hides all three overlay layouts and dismisses the wrapper's alert dialog; PopupMenu
	 * instances are not touched here.
	 */
	private void setAllPopupsInvisible() {

		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		refrenceWrapper.cancelAlertDialog(baseActivity);

		mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
		allCategorymergeSelectionPopup_Relative.setVisibility(View.GONE);
	}

	/**
	 * Group index i must match the adapter's group order, so the list is rebuilt with the same
	 * overall mode: settings includes hidden categories, and the budget screen gets "All" at index
	 * 0. On the budget screen, for example, [Food, Salary] becomes [All, Food, Salary], so Food is
	 * expanded as group 1.
	 */
	private void expandAllIncomeCategories() {

		CategoryHandler categoryHandler = CategoryHandler
				.getCategoryHandler(baseActivity);

		categoryHandler.getCategoryListIncome(baseActivity);

		Vector<String> categoryList;

		if (overall == 2) {
			categoryList = categoryHandler
					.getCategoryListIncomeHiddenAlso(baseActivity);
		} else {
			categoryList = categoryHandler
					.getCategoryListIncome(baseActivity);
		}

		if (overall == 1) {
			categoryList.add(0, baseActivity.getResources().getString(
					R.string.all));
		}

		for (int i = 0; i < categoryList.size(); i++) {

			Vector<String> subCategories = categoryHandler
					.getSubCategories(categoryList.get(i));

			// Null and empty entries are dropped before the size check, so a group whose only
			// subcategory is blank stays collapsed.
			if (subCategories != null) {

				subCategories.remove(null);
				subCategories.remove("");
			}
			if (subCategories != null && subCategories.size() > 0) {
				expandableListViewIncome.expandGroup(i);
			}
		}
	}

	/**
	 * Same as the income version but for the expense list; its indices must also line up with the
	 * expense adapter's groups.
	 */
	private void expandAllExpenseCategories() {

		CategoryHandler categoryHandler = CategoryHandler
				.getCategoryHandler(baseActivity);		
	
		categoryHandler.getCategoryListExpense(baseActivity);

		Vector<String> categoryList;

		if (overall == 2)
			categoryList = categoryHandler
					.getCategoryListExpenseHiddenAlso(baseActivity);
		else
			categoryList = categoryHandler
					.getCategoryListExpense(baseActivity);

		if (overall == 1) {
			categoryList.add(0, baseActivity.getResources().getString(
					R.string.all));
		}

		for (int i = 0; i < categoryList.size(); i++) {

			Vector<String> subCategories = categoryHandler
					.getSubCategories(categoryList.get(i));

			if (subCategories != null) {

				subCategories.remove(null);
				subCategories.remove("");
			}

			if (subCategories != null && subCategories.size() > 0
					&& i < categoryList.size()) {
				expandableListViewExpense.expandGroup(i);
			}
		}
	}

	/**
	 * When no overlay is showing, clicks go to clickswithoutPopups. Otherwise the more-options
	 * layout is hidden and only edit, delete and merge are handled, so any other click while an
	 * overlay is up just closes it.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE
				&& mainCategorySelectionPopup_Relative.getVisibility() == View.GONE
				&& allCategorymergeSelectionPopup_Relative.getVisibility() == View.GONE) {
			clickswithoutPopups(id, v);
		} else {
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			clickswithPopup(id);
		}
	}

	private void clickswithoutPopups(int id, View v) {

		switch (id) {
		case R.id.addCategory:

			// Clears the stored row data before opening the add-category fragment, which the edit
			// path opens with that data filled in.
			AppSharedPreferences.getInstance(baseActivity)
					.commitStringValue(
							AppSharedPreferences.EDIT_CATEGORY_DATA, "");
			start_AddCategory_Fragment();

			break;

		case R.id.addIncome:

			// Acts only when income is not already displayed; income slides in from the left and
			// expense from the right, matching their flipper order.
			if (categoryFlipper.getDisplayedChild() != 0) {
				categoryFlipper.setInAnimation(baseActivity,
						R.anim.in_from_left);
				categoryFlipper.setOutAnimation(baseActivity,
						R.anim.out_to_right);

				onIncomeClick();
			}
			break;

		case R.id.addExpense:

			if (categoryFlipper.getDisplayedChild() != 1) {
				categoryFlipper.setInAnimation(baseActivity,
						R.anim.in_from_right);
				categoryFlipper
						.setOutAnimation(baseActivity, R.anim.out_to_left);

				onExpenseClick();
			}
			break;

		// A group row's tag is the main category name. Selecting it stores that name and an empty
		// subcategory, so no subcategory from an earlier pick is kept.
		case R.id.groupClick:

			// Settings only customizes categories, so no category is selected there
			if (!(baseActivity instanceof SettingScreen)) {
				AppSharedPreferences.getInstance(baseActivity).commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_SELECTED,
						v.getTag().toString());

				AppSharedPreferences.getInstance(baseActivity).commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
						"");

				commitCategorySequence(v.getTag().toString());

				refrenceWrapper
						.getRespectiveBaseActivityForBackPress(baseActivity);
			}

			break;

		// Both category and subcategory rows share this path. The tag stored here is what
		// getMainCategorySelectedFrom_ExpandableListView and
		// getSubCategorySelectedFrom_ExpandableListview parse later.
		case R.id.categoryMoreOptions:
		case R.id.subcategoryMoreOptions:

			moreOptionView = v;

			setAllPopupsInvisible();

			AppSharedPreferences.getInstance(baseActivity)
					.commitStringValue(
							AppSharedPreferences.EDIT_CATEGORY_DATA,
							v.getTag().toString());

			setPopupPosition();
			break;

		case R.id.childClick:

			// Settings only customizes categories, so no category is selected there
			if (!(baseActivity instanceof SettingScreen)) {

				// A child row's tag must split on "@@" into at least two parts, the main category
				// and then the subcategory value.
				String[] splString = v.getTag().toString().split("@@");

				AppSharedPreferences.getInstance(baseActivity).commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_SELECTED,
						splString[0]);

				AppSharedPreferences.getInstance(baseActivity).commitStringValue(
						AppSharedPreferences.MAIN_CATEGORY_WITH_SUBCATEGORY_SELECTED,
						splString[1]);

				commitCategorySequence(splString[0]);

				refrenceWrapper
						.getRespectiveBaseActivityForBackPress(baseActivity);
			}
			break;
		}
	}

	/**
	 * Public and also called from setChildAccordinggly. Each call builds a new income adapter
	 * (type 0) with the current overall mode, highlights the income button, expands groups and
	 * shows flipper child 0.
	 */
	public void onIncomeClick() {

		// overall indicates the calling activity:
		// 1 for the budget screen, 2 for settings, 0 otherwise

		if (baseActivity instanceof BudgetScreen)
			overall = 1;
		else if (baseActivity instanceof SettingScreen)
			overall = 2;
		else
			overall = 0;

		if (expandableListViewIncome != null)
			expandableListViewIncome
					.setAdapter(new ExpandableCategoryAdapter(baseActivity,
							0, this, overall));

		addIncome.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.blueBackPress));

		addIncome.setTextColor(baseActivity.getResources().getColor(
				R.color.white));

		addExpense.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.lightHeaderColor));

		addExpense.setTextColor(baseActivity.getResources().getColor(
				R.color.lightHeaderTextColor));

		expandAllIncomeCategories();

		categoryFlipper.setDisplayedChild(0);
	}

	/**
	 * Mirror of onIncomeClick for expense: adapter type 1, expense button highlighted, flipper
	 * child 1.
	 */
	public void onExpenseClick() {

		// overall indicates the calling activity:
		// 1 for the budget screen, 2 for settings, 0 otherwise

		if (baseActivity instanceof BudgetScreen)
			overall = 1;
		else if (baseActivity instanceof SettingScreen)
			overall = 2;
		else
			overall = 0;

		expandableListViewExpense
				.setAdapter(new ExpandableCategoryAdapter(baseActivity,
						1, this, overall));

		addExpense.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.blueBackPress));

		addExpense.setTextColor(baseActivity.getResources().getColor(
				R.color.white));

		addIncome.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.lightHeaderColor));

		addIncome.setTextColor(baseActivity.getResources().getColor(
				R.color.lightHeaderTextColor));

		expandAllExpenseCategories();

		categoryFlipper.setDisplayedChild(1);
	}

	/**
	 * Builds a fresh PopupMenu on each more-options tap, anchored to moreOptionView.
	 */
	private void setPopupPosition() {
		
		PopupMenu popMenu = new PopupMenu(baseActivity, moreOptionView);
		popMenu.getMenuInflater().inflate(R.menu.edit_del_merge_main,
				popMenu.getMenu());
		popMenu.show();
		
		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
								
				// Item one edits, item two deletes, and any other item falls through to merge.
				if (item.getItemId()==R.id.one) 
					editClick();
				else if (item.getItemId()==R.id.two)
					deleteClick();
				else
					mergeClick();
				
				return true;
			}
		});
	}

	private void mergeClick() {

		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		fillmainCategories();
	}

	/**
	 * Refuses deletion when at most one category exists in total, with null counted as none;
	 * otherwise it shows the confirmation dialog with code 6.
	 */
	private void deleteClick() {

		CategoryHandler categoryHandler = CategoryHandler
				.getCategoryHandler(baseActivity);

		Vector<String> categList = categoryHandler.getAllCategoryList();

		if (categList == null || categList.size() <= 1) {

			refrenceWrapper
					.showRespectiveDialogs(
							baseActivity
									.getResources()
									.getString(
											R.string.singleCategoryCannotBeDeleted),
							baseActivity, true);
		} else
			refrenceWrapper
					.showAlertDialog(
							baseActivity
									.getResources()
									.getString(
											R.string.deletingthiscategorywilldeleteitstransactions),
							baseActivity, 6);

		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
	}

	private void editClick() {
		moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
		start_AddCategory_Fragment();
	}

	/**
	 * For each known host: sets the heading, shows the host's add-category button and routes its
	 * clicks to this fragment, where they reach the R.id.addCategory case. It also hides the
	 * host's save or edit button. Settings gets the customize heading and keeps all its buttons.
	 */
	private void showHeadersAccordingToBaseActivity() {

		if (baseActivity instanceof AddTransaction) {

			AddTransaction baseAcivityAdd = (AddTransaction) baseActivity;
			baseAcivityAdd.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityAdd.addCategory.setVisibility(View.VISIBLE);
			baseAcivityAdd.addCategory.setOnClickListener(this);

			baseAcivityAdd.saveTransaction.setVisibility(View.GONE);

		} else if (baseActivity instanceof ReminderScreen) {

			ReminderScreen baseAcivityReminder = (ReminderScreen) baseActivity;
			baseAcivityReminder.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityReminder.addCategory.setVisibility(View.VISIBLE);
			baseAcivityReminder.addCategory.setOnClickListener(this);

			baseAcivityReminder.saveReminder.setVisibility(View.GONE);

		} else if (baseActivity instanceof TransferScreen) {

			TransferScreen baseAcivityTransfer = (TransferScreen) baseActivity;
			baseAcivityTransfer.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityTransfer.addCategory.setVisibility(View.VISIBLE);
			baseAcivityTransfer.addCategory.setOnClickListener(this);

			baseAcivityTransfer.saveTransfer.setVisibility(View.GONE);

		} else if (baseActivity instanceof BudgetScreen) {

			BudgetScreen baseAcivityBudget = (BudgetScreen) baseActivity;
			baseAcivityBudget.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityBudget.addCategory.setVisibility(View.VISIBLE);
			baseAcivityBudget.addCategory.setOnClickListener(this);

			baseAcivityBudget.saveBudget.setVisibility(View.GONE);

		} else if (baseActivity instanceof HistoryScreen) {

			HistoryScreen baseAcivityPending = (HistoryScreen) baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.addCategory.setOnClickListener(this);

			baseAcivityPending.editHistoryTransaction.setVisibility(View.GONE);

		} else if (baseActivity instanceof SettingScreen) {

			SettingScreen baseAcivityPending = (SettingScreen) baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources()
					.getString(R.string.customizecategories));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.addCategory.setOnClickListener(this);
		} else if (baseActivity instanceof WarrantyScreen) {

			WarrantyScreen baseAcivityPending = (WarrantyScreen) baseActivity;
			baseAcivityPending.heading.setText(baseActivity.getResources()
					.getString(R.string.selectCategory));
			baseAcivityPending.addCategory.setVisibility(View.VISIBLE);
			baseAcivityPending.addCategory.setOnClickListener(this);

			baseAcivityPending.saveTransaction.setVisibility(View.GONE);

		}
	}

	/**
	 * Same edit, delete and merge handling as the PopupMenu path, for clicks on the layout buttons
	 * while an overlay is showing.
	 */
	private void clickswithPopup(int id) {

		switch (id) {

		case R.id.edit:
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			start_AddCategory_Fragment();

			break;

		case R.id.delete:

			CategoryHandler categoryHandler = CategoryHandler
					.getCategoryHandler(baseActivity);

			Vector<String> categList = categoryHandler.getAllCategoryList();

			if (categList == null || categList.size() <= 1) {

				refrenceWrapper
						.showRespectiveDialogs(
								baseActivity
										.getResources()
										.getString(
												R.string.singleCategoryCannotBeDeleted),
								baseActivity, true);
			} else
				refrenceWrapper
						.showAlertDialog(
								baseActivity
										.getResources()
										.getString(
												R.string.deletingthiscategorywilldeleteitstransactions),
								baseActivity, 6);

			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);

			break;

		case R.id.merge:

			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			fillmainCategories();
			break;

		}
	}

	/**
	 * Only the continue button deletes; the dialog is cancelled for any button.
	 */
	public void deleteCategoryAlert(View v) {

		if (v.getId() == R.id.continu)
			deleteCategory_Transaction();

		refrenceWrapper.cancelAlertDialog(baseActivity);
	}

	/**
	 * A stored value with no subcategory means a main category is being merged, so a flat list of
	 * the other main categories is shown and handled by onItemClick. Otherwise a subcategory is
	 * being merged and an expandable list lets the user pick a target group or child.
	 */
	private void fillmainCategories() {
		
		if (getSubCategorySelectedFrom_ExpandableListview().equals("")) {
			
			ListView mainCategoryListview = (ListView) view
					.findViewById(R.id.popupListview);

			Vector<String> allcategories = CategoryHandler.getCategoryHandler(
					baseActivity).getAllCategoryList();

			// Takes the selected category out so that it cannot be merged into itself.
			allcategories.remove(getMainCategorySelectedFrom_ExpandableListView());

			mainCategoryListview.setAdapter(new MainCategoryAdapter(
					allcategories, baseActivity));

			mainCategorySelectionPopup_Relative.setVisibility(View.VISIBLE);
			mainCategoryListview.setOnItemClickListener(this);
			
		} else {

			ExpandableListView mainCategoryListview = (ExpandableListView) view
					.findViewById(R.id.popupExpandableListview);
			
			CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
			Vector<String> list = handler.getAllCategoryList();
			// Filtered through getList so that the indices in adapter tags match the list that
			// mergingSubCategories rebuilds.
			list = getList(list);

			mainCategoryListview.setAdapter(new ExpandableCategoryAdapteronMerge(list, baseActivity));
			
			expandAllCategories(mainCategoryListview,list);

			allCategorymergeSelectionPopup_Relative
					.setVisibility(View.VISIBLE);
			
			mainCategoryListview.setOnItemClickListener(this);
			
			// Returning false leaves the list's default click handling in place; the tapped row's
			// tag is what mergingSubCategories parses.
			mainCategoryListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					mergingSubCategories(v.getTag().toString());
					allCategorymergeSelectionPopup_Relative
					.setVisibility(View.GONE);
					
					return false;
				}
			});
			
			
			// Returning false keeps the default group expand or collapse, even though the merge
			// has already run.
			mainCategoryListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					
					mergingSubCategories(v.getTag().toString());
					allCategorymergeSelectionPopup_Relative
					.setVisibility(View.GONE);					
					
					return false;
				}
			});
								
		}
	}

	
	/**
	 * Drops the selected main category when it has fewer than two subcategories, with null counted
	 * as zero, since its only subcategory would have no sibling to merge into. For example, Food
	 * with [Lunch] is removed, and Food with [Lunch, Dinner] stays. If the category is not found,
	 * nothing is removed.
	 */
	private Vector<String> getList(Vector<String> mainCategories) {
		String categorySelected = getMainCategorySelectedFrom_ExpandableListView();
		CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
		boolean sameCategory = false;
		
		String categoryName = "";
		for (int i = 0; i < mainCategories.size(); i++) {
			categoryName =  mainCategories.get(i);
			
			if(categoryName.equals(categorySelected)){
				sameCategory = true;
				break;
			}
		}
		
		Vector<String> childCount =	handler.getSubCategories(categoryName);
		
		// The && binds before ||, so this reads: sameCategory and (fewer than two children, or no
		// child list).
		if(sameCategory && (childCount !=null && childCount.size() < 2 || childCount==null)){
			mainCategories.remove(categoryName);
		}
		
		return mainCategories;
	
	}
	/**
	 * Expands each group whose subcategory list is non-null and non-empty after removing null;
	 * unlike the tab lists, empty strings are not removed here.
	 */
	private void expandAllCategories(ExpandableListView view,
			Vector<String> list) {
		CategoryHandler categoryHandler = CategoryHandler
				.getCategoryHandler(baseActivity);		
		
		for (int i = 0; i < list.size(); i++) {

			Vector<String> subCategories = categoryHandler
					.getSubCategories(list.get(i));

			if (subCategories != null) {

				subCategories.remove(null);
			}
			if (subCategories != null && subCategories.size() > 0) {
				view.expandGroup(i);
			}
		}
		
	}

	/**
	 * Returns the text before the first "@@" in EDIT_CATEGORY_DATA, or "" when nothing is stored.
	 */
	private String getMainCategorySelectedFrom_ExpandableListView() {

		String previousFragmentData = AppSharedPreferences.getInstance(baseActivity).getStringValue(
				AppSharedPreferences.EDIT_CATEGORY_DATA, "");

		String mainCategory = "";

		if (!previousFragmentData.equals("")) {

			String[] stringSplit =  previousFragmentData.split("@@");

			if (stringSplit != null) {
				mainCategory = stringSplit[0];
			}
		}

		return mainCategory;
	}
	
	
	private String getSubCategorySelectedFrom_ExpandableListview() {

		String previousFragmentData = AppSharedPreferences.getInstance(baseActivity).getStringValue(
				AppSharedPreferences.EDIT_CATEGORY_DATA, "");

		String subCategory = "";

		if (!previousFragmentData.equals("")) {

			String[] stringSplit =  previousFragmentData.split("@@");

			if (stringSplit != null && stringSplit.length>3) {
				subCategory = stringSplit[2];
			}
		}
		return subCategory;
	}

	/**
	 * Deletes by transaction id for the stored main and subcategory. Flag 0 is passed when there
	 * is no subcategory and 1 when there is.
	 */
	private void deleteCategory_Transaction() {

		String mainCategory  = getMainCategorySelectedFrom_ExpandableListView();
		String subCategory = getSubCategorySelectedFrom_ExpandableListview();
		
		Vector<String> transactionIdList = new AccessDatabaseTables()
				.getCategoryTransactionId(mainCategory ,subCategory, baseActivity);

		if (transactionIdList != null && transactionIdList.size() > 0) {

			for (int i = 0; i < transactionIdList.size(); i++) {
				
				if(subCategory.equals(""))
					new AccessDatabaseTables().deletingCategory(
							transactionIdList.get(i), baseActivity, true,0);
				
				else
					new AccessDatabaseTables().deletingCategory(
							transactionIdList.get(i), baseActivity, true,1);
								
			}
			// One event per delete, labelled main(sub), for example Food(Lunch), or Food() for a
			// main category.
			LoggingWrapper.eventCategory(LoggingConstants.CATEGORY_TYPE_DELETE, mainCategory+"("+subCategory.trim()+")");
		}

		// Refreshes even when no transactions matched.
		setChildAccordinggly();
	}

	/**
	 * Posts the rebuild with runOnUiThread, so it can be called from a non-UI thread. It rebuilds
	 * the list for whichever flipper child is displayed.
	 */
	public void setChildAccordinggly() {
		
		baseActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if (categoryFlipper.getDisplayedChild() == 0)
					onIncomeClick();
				else
					onExpenseClick();				
			}
		});
	}

	/**
	 * Adds AddCategoryFragment with tag "3" over the current content in the host's own container
	 * rather than replacing it, and puts it on the back stack so that back returns here.
	 */
	private void start_AddCategory_Fragment(){
				
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		
		AddCategoryFragment category = new AddCategoryFragment(baseActivity);
		
		if(baseActivity instanceof AddTransaction)
			ft.add(R.id.activity_button_fragment,
					category, "3");
		else if (baseActivity instanceof ReminderScreen)
			ft.add(R.id.reminder_fragments,
					category, "3");
		else if (baseActivity instanceof TransferScreen)
			ft.add(R.id.transfer_fragments,
					category, "3");
		else if (baseActivity instanceof BudgetScreen)
			ft.add(R.id.budget_fragments,
					category, "3");
		else if (baseActivity instanceof HistoryScreen)
			ft.add(R.id.history_fragments,
					category, "3");
		else if (baseActivity instanceof SettingScreen)
			ft.add(R.id.settingsFragment,
					category, "3");
		else if (baseActivity instanceof WarrantyScreen)
			ft.add(R.id.warranty_fragments,
					category, "3");
		
	    ft.addToBackStack(null);
	    ft.commit();
	}

	/**
	 * Only the flat main-category popup is handled here; the expandable popup also has this
	 * listener, but its id differs, so its item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		
		if (parent.getId()==R.id.popupListview) {
			// The target name is read from the first child TextView of the row's LinearLayout, so
			// the MainCategoryAdapter row layout must keep that shape.
			String newmainCategory = ((TextView) ((LinearLayout) itemView).getChildAt(0)).getText().toString();
		    String oldMainCategory =  getMainCategorySelectedFrom_ExpandableListView();
			new AccessDatabaseTables().mergeMainCategory_toOther_MainCategory(baseActivity,oldMainCategory,newmainCategory);
			mainCategorySelectionPopup_Relative.setVisibility(View.GONE);
			
			setChildAccordinggly();
		}
		
	}

	private void mergingSubCategories(String tag) {
				
		CategoryHandler handler = CategoryHandler.getCategoryHandler(baseActivity);
		Vector<String> list = handler.getAllCategoryList();
		// Must be the same filtered list the popup adapter was built from, or the positions would
		// point at other categories.
		list = getList(list);
				
		String oldManCategory = getMainCategorySelectedFrom_ExpandableListView();
		String oldSubCategory = getSubCategorySelectedFrom_ExpandableListview();
				
		if (!tag.equals("")) {

			if (tag.contains("@@")) {
				String[] splitString = tag.split("@@");

				String newCategoryMain = list.get(Integer.parseInt(splitString[0]));
				String newCategorySub =   handler.getSubCategories(newCategoryMain).get(Integer.parseInt(splitString[1])); 
				
				// Subcategory target: choosing the same name reports same-category, and otherwise
				// the merge stays within the main category or moves across, depending on the
				// target's main category.
				if(!oldSubCategory.equals(newCategorySub)){
					// see If it is same category
					if(oldManCategory.equals(newCategoryMain)){						
						new AccessDatabaseTables().mergeSubCategoryToSameMainCategory_SubCategory(baseActivity, oldSubCategory, newCategorySub);				
					}else{						
						new AccessDatabaseTables().mergeSubCategoryToOtherMainCategory_SubCategory(baseActivity, oldManCategory, oldSubCategory, newCategoryMain, newCategorySub);				
					}
					
					setChildAccordinggly();
				} else						
					
				refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(
						R.string.samecategoryselected), baseActivity, true);
									
				} else {
				
				// Main category target: the subcategory moves under another main category, and its
				// own main category is refused.
				String newCategoryMain = list.get(Integer.parseInt(tag));
				
				if(oldManCategory.equals(newCategoryMain)){
					refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(
							R.string.categoryCannotbemerged), baseActivity, true);
				}else{
					new AccessDatabaseTables().mergeSubCategoryToOtherMainCategory(baseActivity, oldManCategory,oldSubCategory,newCategoryMain);
					setChildAccordinggly();
				}
			}
		}	
	}

	/**
	 * Keeps a recently-selected order of main categories under a key that ends with the main token
	 * id, stored as one string joined by "@@@@".
	 */
	private void commitCategorySequence(String mainCategory) {

		AppSharedPreferences appSharedPreferences = AppSharedPreferences.getInstance(baseActivity);				
		String prevCategory = appSharedPreferences.getStringValue("selected_main_category_sequence@@@@"
							+refrenceWrapper.getMainTokenId(baseActivity), "");
		
		if(!prevCategory.equals("")){
			
			Vector<String> mainCategoryVector = new Vector<String>();
			String[] vector;
			
			// For example, stored "Food@@@@Rent" with Rent chosen gives [Rent, Food], and with
			// Travel chosen gives [Travel, Food, Rent]; matching ignores case.
			if(prevCategory.contains("@@@@")){
				
				 vector = prevCategory.split("@@@@");
				
				for (int i = 0; i < vector.length; i++) {
																				
					if(vector[i].equalsIgnoreCase(mainCategory))
						mainCategoryVector.add(0, vector[i]);				
					else			
						mainCategoryVector.add(vector[i]);
				}
				
				
				if(!mainCategoryVector.get(0).equalsIgnoreCase(mainCategory))
					mainCategoryVector.add(0, mainCategory);
			}else{
				
				// With a single stored name, "Food" plus choice "Rent" gives [Rent, Food], and
				// choosing "Food" again keeps just [Food].
				if(!prevCategory.equalsIgnoreCase(mainCategory))
					mainCategoryVector.add(0, mainCategory);
				
				mainCategoryVector.add(prevCategory);
			}
			
						
			String newString ="";
			
			// The separator goes only between entries, so the last entry has none.
			for (int i = 0; i < mainCategoryVector.size(); i++) {
				
				if(i>=mainCategoryVector.size()-1)
					newString = newString + mainCategoryVector.get(i);
				else
				newString = newString + mainCategoryVector.get(i) + 
						"@@@@";
								
			}
			appSharedPreferences.commitStringValue("selected_main_category_sequence@@@@"
					+refrenceWrapper.getMainTokenId(baseActivity), newString);
		
		}else{
			
			appSharedPreferences.commitStringValue("selected_main_category_sequence@@@@"
					+refrenceWrapper.getMainTokenId(baseActivity), mainCategory);
		}
		// Refreshes the handler's category list after the order is saved.
		CategoryHandler.getCategoryHandler(baseActivity).updateCategoryList(baseActivity);

	}
}

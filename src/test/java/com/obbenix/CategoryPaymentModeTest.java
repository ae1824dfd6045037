/*
 * Drives the app's category and payment-mode screens through Robolectric, from the transaction
 * form and from Settings, and checks the stored results. Each test starts as a guest and opens
 * screens with the shared helpers: clicks, idle() to let queued work run, and fragment views
 * looked up by a string. Assertions read the category and payment-mode handlers, the saved
 * transactions and toasts. The private helper sequence() writes and reads the stored display order
 * that the edit, merge and delete steps must keep in step.
 */
package com.obbenix;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

/** Categories and payment modes: picked, added, edited, hidden, merged and deleted, from the transaction screen and Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryPaymentModeTest extends AppTestBase {

	@Test
	public void addsACategoryWithIconAndASubcategoryAndPicksThem() throws Exception {
		AddTransaction add = openAddForm(startAsGuest(), "9", R.id.selectCategoryLayout);
		View form = fragmentView(add, "3");
		((TextView) form.findViewById(R.id.categoryName)).setText("Pets");
		// Expense is chosen before the icon, so Pets is stored as an expense category and later
		// shows up in getCategoryListExpense.
		form.findViewById(R.id.buttonExpense).performClick();
		form.findViewById(R.id.selectCategoryIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iconFood).performClick();
		assertEquals(add.getString(R.string.Food), ((TextView) form.findViewById(R.id.categoryIconName)).getText().toString());
		add.findViewById(R.id.saveCategory).performClick();
		idle();
		assertEquals(add.getString(R.string.categoryaddeSuccessfully), ShadowToast.getTextOfLatestToast());
		// A non-null icon shows that the Food pick from the icon dialog was saved with the
		// category.
		assertNotNull(CategoryHandler.getCategoryHandler(add).getBean("Pets").getIcon());

		// A fresh add form is opened for the subcategory; the first form's view is no longer used.
		add.findViewById(R.id.addCategory).performClick();
		idle();
		form = fragmentView(add, "3");
		form.findViewById(R.id.buttonExpense).performClick();
		// The spinner position is taken from the expense list, which matches the expense type
		// chosen just above.
		form.findViewById(R.id.subCategory).performClick();
		((Spinner) form.findViewById(R.id.mainCategorySpinner))
				.setSelection(CategoryHandler.getCategoryHandler(add).getCategoryListExpense(add).indexOf("Pets"));
		((TextView) form.findViewById(R.id.categoryName)).setText("Vet");
		add.findViewById(R.id.saveCategory).performClick();
		idle();
		// "[Vet]" proves Pets holds exactly one subcategory.
		assertEquals("[Vet]", CategoryHandler.getCategoryHandler(add).getSubCategories("Pets").toString());

		// The row tag joins main category and subcategory with "@@", so this picks Vet under Pets.
		tap(add, R.id.childClick, "Pets@@Vet");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		AddTransactionBean row = transactions(add).get(0);
		assertEquals("Pets/Vet", row.getCategory() + "/" + row.getSubCategory());
	}

	@Test
	public void editsHidesMergesAndDeletesCategoriesFromSettings() throws Exception {
		HomeScreen home = startAsGuest();
		insert(home, bean(home, "Auto", "Cash"));
		final SettingScreen settings = leftPanel(home, R.id.setting);
		final CategoryHandler categories = CategoryHandler.getCategoryHandler(settings);
		// The stored order is seeded so the rename and merge below can be checked against it.
		sequence(settings, "category", "Auto@@@@Food");
		settings.findViewById(R.id.categories).performClick();
		idle();
		fragmentView(settings, "2").findViewById(R.id.addExpense).performClick();
		idle();
		// Edit (one) opens the add form filled in for Auto; the new name and a toggle of the hide
		// switch are then saved.
		options(settings, "Auto@@", R.id.one);
		((TextView) fragmentView(settings, "3").findViewById(R.id.categoryName)).setText("Car");
		fragmentView(settings, "3").findViewById(R.id.hidestatus).performClick();
		settings.findViewById(R.id.saveCategory).performClick();
		idle();
		assertEquals("Car", transactions(settings).get(0).getCategory());
		// The rename replaces Auto in place, keeping Food second.
		assertEquals("Car@@@@Food", sequence(settings, "category", null));
		assertFalse(categories.getAllCategoryList().contains("Car"));
		// Hidden categories stay in the with-hidden list but leave the plain list.
		assertTrue(categories.getAllCategoryListWithHidden().contains("Car"));

		options(settings, "Car@@", R.id.three);
		// Merging Car into Food moves its transaction and removes Car entirely.
		tapRow((ListView) settings.findViewById(R.id.popupListview), R.id.textView, "Food");
		assertEquals("Food", transactions(settings).get(0).getCategory());
		assertFalse(categories.getAllCategoryListWithHidden().contains("Car"));

		options(settings, "Food@@", R.id.two);
		confirm();
		// Checked with waitFor, which retries the condition, rather than asserted once right after
		// confirm.
		assertTrue(waitFor(() -> !categories.getAllCategoryListWithHidden().contains("Food")));
		// Deleting Food also removes the one transaction that had been merged into it.
		assertTrue(transactions(settings).isEmpty());
	}

	@Test
	public void paymentModesAddedPickedEditedHiddenAndDeleted() throws Exception {
		HomeScreen home = startAsGuest();
		// Amount "3" is typed first, then the payment-mode list and its add form are opened.
		AddTransaction add = openAddForm(home, "3", R.id.selectModeLayout);
		((TextView) fragmentView(add, "24").findViewById(R.id.paymentModeName)).setText("Wallet");
		add.findViewById(R.id.saveCategory).performClick();
		idle();
		assertTrue(PaymentModeHandler.getPaymentModeHandler(add).getAllPaymentMode().contains("Wallet"));
		// Payment modes are picked by their group row, unlike categories, which use child rows.
		tap(add, R.id.groupClick, "Wallet");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals("Wallet", transactions(add).get(0).getPaymentmode());

		final SettingScreen settings = leftPanel(home, R.id.setting);
		final PaymentModeHandler modes = PaymentModeHandler.getPaymentModeHandler(settings);
		sequence(settings, "paymentmode", "Wallet@@@@Cash");
		settings.findViewById(R.id.paymentMode).performClick();
		idle();
		ListView list = (ListView) settings.findViewById(R.id.paymentModeListview);
		tapRow(list, R.id.paymentModeName, "Wallet");
		// The same popup ids as for categories: one edits, two deletes.
		popupMenu(R.id.one);
		((TextView) fragmentView(settings, "24").findViewById(R.id.paymentModeName)).setText("Purse");
		fragmentView(settings, "24").findViewById(R.id.hidestatus).performClick();
		settings.findViewById(R.id.saveCategory).performClick();
		idle();
		assertEquals("Purse", transactions(settings).get(0).getPaymentmode());
		// The rename keeps the mode's place in the stored order.
		assertEquals("Purse@@@@Cash", sequence(settings, "paymentmode", null));
		assertFalse(modes.getAllPaymentMode().contains("Purse"));
		assertTrue(modes.getAllPaymentModeHiddenAlso().contains("Purse"));

		tapRow(list, R.id.paymentModeName, "Purse");
		popupMenu(R.id.two);
		confirm();
		assertTrue(waitFor(() -> !modes.getAllPaymentModeHiddenAlso().contains("Purse")));

		// names in the stored order that no longer name a mode are passed over
		sequence(settings, "paymentmode", "Purse@@@@Purse@@@@Wallet@@@@Cheque");
		// Of "Purse@@@@Purse@@@@Wallet@@@@Cheque", Purse is deleted and Wallet renamed away, so
		// the three leading entries are skipped and Cheque, the fourth, comes first.
		modes.updatePaymentModeList(settings);
		assertEquals("Cheque", modes.getAllPaymentModeHiddenAlso().get(0));
	}

	@Test
	public void refusesEmptyDuplicateAndSpecialNames() throws Exception {
		HomeScreen home = startAsGuest();
		SettingScreen settings = leftPanel(home, R.id.setting);
		settings.findViewById(R.id.categories).performClick();
		idle();
		settings.findViewById(R.id.addCategory).performClick();
		idle();
		// Saving with no name is refused before any duplicate check.
		settings.findViewById(R.id.saveCategory).performClick();
		assertEquals(settings.getString(R.string.mainCategorycannotbeempty), ShadowToast.getTextOfLatestToast());
		((TextView) fragmentView(settings, "3").findViewById(R.id.categoryName)).setText("food");
		settings.findViewById(R.id.saveCategory).performClick();
		assertEquals(settings.getString(R.string.categoryExits), ShadowToast.getTextOfLatestToast());
		// Backs out twice, from the add form and the category list, before opening payment modes
		// from Settings.
		settings.onBackPressed();
		settings.onBackPressed();
		idle();

		settings.findViewById(R.id.paymentMode).performClick();
		idle();
		settings.findViewById(R.id.addCategory).performClick();
		idle();
		TextView name = (TextView) fragmentView(settings, "24").findViewById(R.id.paymentModeName);
		name.setText("cash");
		settings.findViewById(R.id.saveCategory).performClick();
		// "cash" is refused although the stored name is "Cash", so the duplicate check ignores
		// case.
		assertEquals(settings.getString(R.string.paymentModeExists), ShadowToast.getTextOfLatestToast());
		name.setText("E-Wallet");
		settings.findViewById(R.id.saveCategory).performClick();
		// The hyphen makes "E-Wallet" fail, after the duplicate check has passed.
		assertEquals(settings.getString(R.string.specialCharactersNotAllowed), ShadowToast.getTextOfLatestToast());
		assertFalse(CategoryHandler.getCategoryHandler(settings).getAllCategoryListWithHidden().contains("food"));
		// The four payment modes and their order are unchanged, so no refused name was saved.
		assertEquals("[Cash, Cheque, Debit Card, Credit Card]", PaymentModeHandler.getPaymentModeHandler(settings).getAllPaymentModeHiddenAlso().toString());
	}

	/** Stores the order of main categories or payment modes (when given one) and returns the stored order. */
	private static String sequence(Activity a, String of, String order) {
		// The key is tied to the main token id, so each account keeps its own order.
		String key = "selected_main_" + of + "_sequence@@@@" + RefrenceWrapper.getRefrenceWrapper(a).getMainTokenId(a);
		// A null order only reads; a non-null one is committed first and then read back, so the
		// return shows what was stored.
		if (order != null) {
			AppSharedPreferences.getInstance(a).commitStringValue(key, order);
		}
		// Returns "" when nothing has been stored under the key.
		return AppSharedPreferences.getInstance(a).getStringValue(key, "");
	}

	/** On the transaction form: an amount, the category (or payment-mode) list, then its "add" form. */
	private static AddTransaction openAddForm(HomeScreen home, String amount, int listLayout) throws Exception {
		AddTransaction add = leftPanel(home, R.id.addTransaction);
		type(add, R.id.enterAmount, amount);
		add.findViewById(listLayout).performClick();
		idle();
		// The add button has the same id on both lists, so this serves categories and payment
		// modes alike.
		add.findViewById(R.id.addCategory).performClick();
		idle();
		return add;
	}

	/** Opens a category row's options and picks edit (one), delete (two) or merge (three). */
	private static void options(Activity a, String tag, int item) throws Exception {
		// The tag picks which row's more-options button is pressed.
		tap(a, R.id.categoryMoreOptions, tag);
		popupMenu(item);
	}

	/** Taps the row of the list that shows the text, scrolling to it. */
	private static void tapRow(AbsListView list, int textId, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			// setSelection scrolls row p into view so that it has a child view.
			list.setSelection(p);
			idle();
			// Only visible rows are children, so the index is offset; for example, p 12 with first
			// visible 9 gives child 3.
			View row = list.getChildAt(p - list.getFirstVisiblePosition());
			if (row != null && text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, p, list.getItemIdAtPosition(p));
				idle();
				return;
			}
		}
		// Reached only when no row's text matched across the whole list.
		fail("no row " + text);
	}
}

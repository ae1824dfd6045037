package in.velsario.ExpenseManager.helper;

import android.content.Context;
import android.database.Cursor;

import com.obbenix.upgradefromdemfree.model.Category;

import in.velsario.ExpenseManager.NewExpenseDbAdapter;
import in.velsario.ExpenseManager.db.CategoryDb;

import java.util.ArrayList;

/**
 * Holds the category names shown in the spinners: the built-in categories in the order they are
 * seeded (the order of the icon arrays), followed by the categories the user added. A position in
 * this list is what the screens store as the selected category.
 */
public class CategoryHandler {
	private static CategoryHandler instance = null;
	private Context mContext;
	private ArrayList<String> categoryList = new ArrayList<String>();

	private CategoryHandler(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		mContext = context.getApplicationContext();
		updateCategories();
	}

	public static CategoryHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryHandler(context);
		}
		return instance;
	}

	/**
	 * Reloads the list; called after a category is added, renamed or deleted.
	 */
	public void updateCategories() {
		// Cleared and refilled in place, so lists obtained earlier through getCategoryList show
		// the new contents.
		categoryList.clear();

		NewExpenseDbAdapter eDbExpenseAdapter = new NewExpenseDbAdapter(mContext);
		eDbExpenseAdapter.open();
		Cursor cur = eDbExpenseAdapter.fetchallCategories();
		if (cur.moveToFirst()) {
			do {
				categoryList.add(cur.getString(cur.getColumnIndexOrThrow(NewExpenseDbAdapter.EXPENSE_CATEGORY)));
			} while (cur.moveToNext());
		}
		cur.close();
		eDbExpenseAdapter.close();

		CategoryDb db = CategoryDb.getInstance(mContext);
		ArrayList<Category> list = db.getAllValues();
		db.close();
		for (Category category : list) {
			categoryList.add(category.getCategory());
		}
	}

	public ArrayList<String> getCategoryList() {
		// Returns the live list, not a copy; changes by callers change this list too.
		return categoryList;
	}

	public String getCategoryName(int pos) {
		// pos must be within the list, or get throws IndexOutOfBoundsException.
		return categoryList.get(pos);
	}
}

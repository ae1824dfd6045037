/*
 * Lets the user enter a category name and either add it as a new category or, when the activity
 * was started with extras, rename an existing one. onCreate copies the extras into fields. The
 * save button calls saveCategory, which picks add or update by whether those extras exist. A
 * rename also rewrites the old name in expense and income rows and sets RESULT_OK. Both paths then
 * ask the category handler to update its categories.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.helper.CategoryHandler;
import com.obbenix.upgradefromdemfree.model.Category;

public class AddCategory extends Activity {
	EditText categoryEditText;
	String currentCategory;
	private Bundle bundle = null;
	/**
	 * Row id kept as text. getInt yields 0 when the "id" extra is absent, so saveCategory would
	 * parse back 0.
	 */
	String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_category);
		categoryEditText = (EditText)findViewById(R.id.editText1);
		
		//Get the bundle
        bundle = getIntent().getExtras();
        // Any extras at all switch to edit mode, since saveCategory tests this same bundle for
        // null.
        if(bundle!=null){
        	currentCategory = bundle.getString("category");
        	id = bundle.getInt("id")+"";
        	categoryEditText.setText(currentCategory);
        	((TextView) findViewById(R.id.label)).setText(getString(R.string.editCategory));
        }
	}
	
	public void handleButtonClick(View v){
		switch (v.getId()) {
		case R.id.button1:
			String category = categoryEditText.getText().toString();
			// Empty input saves nothing and leaves the activity open.
			if (category.length() > 0) {
				saveCategory(category);
				finish();
			}
			break;
			
			case R.id.button2:
				categoryEditText.setText("");
				break;

		default:
			break;
		}
	}

	/**
	 * Method to ensure that we change the category names in other databases to keep consistency
	 * @param old the old category
	 * @param changed the new category
	 */
	private void makeChangeToDatabase(String old, String changed){
		// Each helper opens and closes its own database, expense rows first, then income rows.
		makeChangesToExpenseDb(old, changed);
		makeChangesToIncomeDb(old, changed);
	}

	private void makeChangesToIncomeDb(String old, String changed) {
		IncomeDb db = new IncomeDb(AddCategory.this);
		db.open();
		
		Cursor cur = db.searchByCategory(old);
		startManagingCursor(cur);

		// With no matching rows moveToFirst returns false, so the do-while body never runs.
		if (cur.moveToFirst()) {
			do {
				long rowId = cur.getInt(cur
						.getColumnIndexOrThrow("_id"));
				db.updateCategory(rowId, changed);
			} while (cur.moveToNext());
		}
		cur.close();
	
		db.close();
	}

	private void makeChangesToExpenseDb(String old, String changed) {
		ExpenseDb db = new ExpenseDb(AddCategory.this);
		db.open();
		
		Cursor cur = db.searchByCategory(old);
		startManagingCursor(cur);

		if (cur.moveToFirst()) {
			do {
				long rowId = cur.getInt(cur
						.getColumnIndexOrThrow("_id"));
				db.updateCategory(rowId, changed);
			} while (cur.moveToNext());
		}
		cur.close();
	
		db.close();
	}

	private void saveCategory(String category) {
		CategoryDb db = CategoryDb.getInstance(AddCategory.this);

		// Example: opened with category "Food" and id 3, then saved as "Groceries". Row 3 is
		// updated, then expense and income rows holding "Food" are changed to "Groceries".
		if (bundle == null) {
			db.addValues(new Category(category));
		} else {
			Category obj = new Category(category);
			obj.setRowId(Integer.parseInt(id));
			db.updateCategory(obj);
			makeChangeToDatabase(currentCategory, category);
			setResult(RESULT_OK);
		}
		db.close();
		CategoryHandler.getInstance(this).updateCategories();
	}
	
	@Override
	public void startManagingCursor(Cursor c) {
		// Only below Honeycomb is the cursor handed to the activity to manage; later versions rely
		// on the explicit close calls in the helpers.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.startManagingCursor(c);
		}
	}
}

package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.upgradefromdemfree.model.Category;

import in.velsario.ExpenseManager.db.CategoryDb;

import java.util.ArrayList;

/**
 * Lets the user tick categories and returns an int flag array under "CategoryArray", one entry
 * per list position, 1 meaning selected. The list is "Select All", the built-in categories and
 * then the user's categories, the same order the calling screens build.
 */
public class CategoryList extends Activity implements View.OnClickListener {
	private ArrayList<String> categoryItems = new ArrayList<String>();
	private Button ok;
	/**
	 * Same length as categoryItems; indexed by check box id.
	 */
	private int arrcategory[];
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		ok = (Button) findViewById(R.id.okbuttonCategory);

		// Must run before the restore below: it allocates a fresh all-zero array, which the saved
		// one then replaces.
		getCategories();
		if (savedInstanceState != null
				&& savedInstanceState.getIntArray("CategoryArray") != null) {
			arrcategory = savedInstanceState.getIntArray("CategoryArray");
		}

		// Row widths below are fractions of this width.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		setview();
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the flags across recreation, for example on rotation.
		outState.putIntArray("CategoryArray", arrcategory);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Every exit path, including OK and back, returns RESULT_OK with the current flags.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("CategoryArray", arrcategory);
		// Always RESULT_OK, so callers cannot tell a cancel from a confirmed choice.
		setResult(RESULT_OK,data);
		super.finish();
	}
	private void getCategories() {
		// "Select All" must stay at index 0, because onClick treats check box id 0 as the
		// select-all toggle.
		categoryItems.add("Select All");

		NewExpenseDbAdapter eDbExpenseAdapter = new NewExpenseDbAdapter(this);
		eDbExpenseAdapter.open();
		// Built-in categories come first, before the user's, matching the order of the calling
		// screens.
		Cursor cur = eDbExpenseAdapter.fetchallCategories();
		if (cur.moveToFirst()) {
			do {
				categoryItems.add(cur.getString(cur.getColumnIndexOrThrow("expense_category")));
			} while (cur.moveToNext());
		}
		cur.close();
		eDbExpenseAdapter.close();

		CategoryDb db = CategoryDb.getInstance(this);
		ArrayList<Category> list = db.getAllValues();
		db.close();

		for (Category category : list) {
			categoryItems.add(category.getCategory());
		}
		// One slot per list entry, so ids from setview index it directly.
		arrcategory = new int[categoryItems.size()];
	}
	public void setview() {
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.linearCustomCategory);
		for (int i = 0; i < categoryItems.size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(categoryItems.get(i));
			tv.setTextColor(Color.BLACK);

			CheckBox cb = new CheckBox(this);
			// The id is the list position, which is how onClick maps a box to its flag.
			cb.setId(i);
			cb.setOnClickListener(this);

			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Integer division: a width of 720 gives (720 - (360 + 240)) / 2 = 60 pixels of left
			// margin.
			param1.setMargins((screenWidth - (screenWidth / 2 + screenWidth / 3)) / 2,
							0, 0, 0);

			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
			param2.setMargins((screenWidth - (screenWidth / 2 + screenWidth / 3)) / 2,
							0, 0, 0);

			ll.addView(tv, param1);
			ll.addView(cb, param2);

			ll2.addView(ll);
		}
	}
	@Override
	public void onClick(View v) {

		// Check box ids are list positions; position 0 is "Select All" and
		// sets or clears every box, any other click toggles its own flag
		int pos = v.getId();
		if (pos == 0) {
			// The new state comes from the "Select All" flag itself: 0 selects every entry, 1
			// clears every entry.
			int flag = arrcategory[0] == 0 ? 1 : 0;
			for (int i = 0; i < categoryItems.size(); i++) {
				arrcategory[i] = flag;
				// Relies on setview having given the boxes ids 0 to size - 1.
				CheckBox cb1 = (CheckBox) findViewById(i);
				cb1.setChecked(flag == 1);
			}
		} else {
			// A single click does not change flag 0, so "Select All" keeps its previous state.
			arrcategory[pos] = arrcategory[pos] == 0 ? 1 : 0;
		}

	}

}

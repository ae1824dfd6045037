/*
 * Lists every category from the database for editing. Tapping a row opens AddCategory with that
 * category's row id and name as extras, under the EDIT_CATEGORY request code. When AddCategory
 * returns RESULT_OK, init reads all categories again and installs a new adapter so the list shows
 * the change.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.CategoryDb;
import com.obbenix.upgradefromdemfree.model.Category;

import java.util.ArrayList;

public class EditCategory extends Activity {

	protected static final int EDIT_CATEGORY = 100;

	/**
	 * Rows shown in the list; init swaps in the list from the database, and the click handler
	 * reads this field at click time.
	 */
	ArrayList<Category> categoryList = new ArrayList<Category>();
	ListView listView = null;
	// Object for the custom adapter class.
	private Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_category);

		listView = (ListView) findViewById(R.id.listView1);
		setItemClickListener();

		init();
	}

	/**
	 * Loads categories from CategoryDb, closes it, then binds a new Adapter to the new list; also
	 * used to refresh after a successful edit.
	 */
	private void init() {
		categoryList.clear();
		CategoryDb db = CategoryDb.getInstance(this);
		categoryList = db.getAllValues();
		db.close();

		adapter = new Adapter(this, R.layout.category_row, categoryList);
		listView.setAdapter(adapter);
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(EditCategory.this, AddCategory.class);
				// The row id tells AddCategory which stored category to change; the name goes in
				// the "category" extra.
				i.putExtra("id", categoryList.get(pos).getRowId());
				i.putExtra("category", categoryList.get(pos).getCategory());
				startActivityForResult(i, EDIT_CATEGORY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves the list as it is without reading the
		// database again.
		if(requestCode == EDIT_CATEGORY && resultCode == RESULT_OK)
			init();
	}

	public class Adapter extends ArrayAdapter<Category> {

		int resource, childResourceId;
		private ArrayList<Category> categoryList = null;;

		/**
		 * Constructor
		 * 
		 * @param context
		 * @param resource
		 * @param categoryList
		 */
		public Adapter(Context context, int resource,
				ArrayList<Category> categoryList) {
			super(context, resource, categoryList);
			this.resource = resource;
			this.categoryList = categoryList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout view;
			// Inflates the row into a new RelativeLayout only when nothing is recycled; otherwise
			// reuses convertView, which is always a wrapper built here.
			if (convertView == null) {
				view = new RelativeLayout(getContext());
				vi.inflate(resource, view, true);
			} else {
				view = (RelativeLayout) convertView;
			}

			TextView category = (TextView) view.findViewById(R.id.TextView01);
			category.setText(categoryList.get(position).getCategory());

			return view;
		}
	} // End of Adapter class.
}

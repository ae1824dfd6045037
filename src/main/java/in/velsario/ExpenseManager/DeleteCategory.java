/*
 * Lists every category from the database so the user can delete one. It reuses the edit-category
 * layout, swapping in a delete heading, a red background and a delete icon. Tapping a row records
 * its index and opens ConfirmBox with the category name. When the confirmation returns RESULT_OK,
 * onActivityResult deletes the category at that recorded index by its row id, reloads the list
 * through init and asks CategoryHandler to update its categories. The recorded index is kept in
 * the saved instance state, so it survives the activity being recreated while the confirmation is
 * open.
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
import in.velsario.ExpenseManager.helper.CategoryHandler;
import com.obbenix.upgradefromdemfree.model.Category;

import java.util.ArrayList;

public class DeleteCategory extends Activity {
	/**
	 * Request code for the confirmation screen; onActivityResult acts only when this code comes
	 * back together with RESULT_OK.
	 */
	protected static final int DELETE_CATEGORY = 100;

	/**
	 * Rows currently shown; init replaces this reference with the list read from the database, and
	 * both the click handler and the delete use positions into it.
	 */
	ArrayList<Category> categoryList = new ArrayList<Category>();
	ListView listView = null;
	// Object for the custom adapter class.
	private Adapter adapter = null;

	/**
	 * Index of the row last tapped, read back in onActivityResult to choose which category to
	 * delete; it stays zero until a row is tapped or a saved value is restored.
	 */
	int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the tapped index after recreation, so a confirmation that returns later still
		// targets the row the user chose.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", 0);
		}
		setContentView(R.layout.edit_category);
		
		
		((TextView)findViewById(R.id.textView1)).setText(getString(R.string.deleteCategory));
		((TextView)findViewById(R.id.textView2)).setText(getString(R.string.sctd));
		
		// The layout is shared with editing, so these lines retitle it and put the delete icon and
		// a red background on the icon's parent RelativeLayout.
		findViewById(R.id.imageView2).setBackgroundResource(R.drawable.reminder_delete_icon);
		((RelativeLayout)findViewById(R.id.imageView2).getParent()).setBackgroundResource(R.drawable.reminder_red_bg);
		
		listView = (ListView) findViewById(R.id.listView1);
		// The listener reads the categoryList field at click time, so after init reloads the list
		// it sees the new data without being registered again.
		setItemClickListener();

		init();
	}

	/**
	 * Reads all categories from CategoryDb, closes it, then builds a new Adapter over the returned
	 * list; runs on create and again after each delete.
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
				position = pos;
				Intent i = new Intent(DeleteCategory.this, ConfirmBox.class);
				i.putExtra("heading", getString(R.string.deleteCategory));
				i.putExtra("title", categoryList.get(pos).getCategory());
				startActivityForResult(i, DELETE_CATEGORY);
			}
		});
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DELETE_CATEGORY && resultCode == RESULT_OK){
			CategoryDb db = CategoryDb.getInstance(this);
			// Deletes by the stored row id of the item at the remembered index, not by the index
			// itself; for example, tapping the third row (pos 2) removes whatever row id
			// categoryList.get(2) holds.
			db.deleteData(categoryList.get(position).getRowId());
			db.close();
			// Reloading drops the deleted row, so list positions match the database again before
			// the next tap.
			init();
			CategoryHandler.getInstance(this).updateCategories();
		}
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
			// With no recycled view, the row layout is inflated into a new RelativeLayout;
			// otherwise convertView is reused, and the cast holds because rows are only ever built
			// here as RelativeLayouts.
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

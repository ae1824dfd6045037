/*
 * Fills a Spinner with category names from CategoryHandler: all categories, or only income or only
 * expense ones, falling back to a single no-category label when the list is null or empty. The
 * constructor copies the names into an array, sizes the spinner to them and installs the inner
 * adapter with the object as selection listener. The closed spinner shows a fresh bold black
 * TextView per call, while open-list rows use the inflated custom layout in black. A selection
 * only restyles the closed view.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.CategoryHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class MainCategorySpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	private RefrenceWrapper refrenceWrapper;

	public MainCategorySpinner(Context ctx, Spinner spinner, boolean isIncome, boolean listAllCategories) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		// Casting ctx to Activity makes the constructor throw ClassCastException for any other
		// Context.
		CategoryHandler ch = CategoryHandler.getCategoryHandler((Activity) ctx);
		Vector<String> categoryList = new Vector<String>();
		// listAllCategories takes precedence; isIncome chooses between income and expense lists
		// only when it is false.
		if (!listAllCategories) {
			if (isIncome)
				categoryList = ch.getCategoryListIncome(ctx);
			else
				categoryList = ch.getCategoryListExpense(ctx);
		} else
			categoryList = ch.getAllCategoryList();

		// The default array holds one entry, so the spinner is never empty; a non-empty list
		// replaces it, e.g. three categories give a three-element array in list order.
		String array[] = { ctx.getResources().getString(R.string.noCategory) };
		if (categoryList != null && categoryList.size() > 0) {
			array = new String[categoryList.size()];
			for (int i = 0; i < categoryList.size(); i++) {
				array[i] = categoryList.get(i);
			}
		}

		int spinnerWidth = RefrenceWrapper.getRefrenceWrapper(ctx).getSpinnerWidth(array, ctx);
		this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
		MainCategorySpinnerAdapter adapter = new MainCategorySpinnerAdapter(ctx, R.layout.spinner_custom_layout, array);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			((TextView) parent.getChildAt(0)).setTextColor((ctx.getResources().getColor(R.color.black)));
			spinner.setSelection(position);
			((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface());
		} catch (Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Array Adapter for category spinner
	 * 
	 */
	class MainCategorySpinnerAdapter extends ArrayAdapter<String> {

		int resourceId;
		String[] items;

		public MainCategorySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			// The adapter has no ctx field, so this assigns the enclosing spinner's ctx, which its
			// view methods read.
			ctx = context;
			resourceId = textViewResourceId;
			items = objects;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Open-list rows are built by getCustomView.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is made on every call and convertView is ignored; passed as the view
			// to reuse, it gets the item text from ArrayAdapter and is returned.
			TextView categoryName = new TextView(ctx);
			categoryName.setTextColor((ctx.getResources().getColor(R.color.black)));
			categoryName.setTypeface(refrenceWrapper.getTypefaceBold());
			return super.getDropDownView(position, categoryName, parent);
		}

		/**
		 * Open-list rows reuse convertView or inflate resourceId without a parent and set
		 * textView1 to the label in black; no typeface is applied here.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// changing dropdown color
			// retrieve the TextView item
			View view = convertView;
			if (view == null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			}

			TextView categoryName = (TextView) view.findViewById(R.id.textView1);
			categoryName.setText(items[position]);
			categoryName.setTextColor((ctx.getResources().getColor(R.color.black)));
			return view;
		}

	}

}

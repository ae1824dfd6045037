/*
 * Shows a fixed three-entry Spinner of the income, expense and none labels from string resources,
 * in grey text with the typeface from RefrenceWrapper. The constructor builds the labels, sizes
 * the spinner to them, installs the inner adapter and registers the object as its selection
 * listener. Selecting an item only restyles the closed spinner; nothing about the choice is stored
 * here.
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

import in.velsario.ExpenseManager.R;

public class IncomeExpenseClassSpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	private RefrenceWrapper refrenceWrapper;

	public IncomeExpenseClassSpinner(Context ctx, Spinner spinner) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

		// Position 0 is income, 1 is expense and 2 is none.
		String array[] = { ctx.getResources().getString(R.string.income), ctx.getResources().getString(R.string.expense),
				ctx.getResources().getString(R.string.none) };

		this.spinner.setOnItemSelectedListener(this);
		// The width is derived from all three labels before the adapter is set.
		int spinnerWidth = RefrenceWrapper.getRefrenceWrapper(ctx).getSpinnerWidth(array, ctx);
		this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
		IncomeExpenseClassSpinnerAdapter adapter = new IncomeExpenseClassSpinnerAdapter(ctx, R.layout.spinner_custom_layout, array);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Restyles child 0, the TextView returned by getView, in grey with the shared
			// typeface; any failure, such as a context that is not an Activity, is swallowed
			// without a trace.
			spinner.setSelection(position);
			((TextView) parent.getChildAt(0)).setTextColor((ctx.getResources().getColor(R.color.grey)));
			((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface());
		} catch (Exception e) {

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Array Adapter for income/expense class spinner
	 * 
	 */
	class IncomeExpenseClassSpinnerAdapter extends ArrayAdapter<String> {

		int resourceId;
		String[] items;

		public IncomeExpenseClassSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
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

			View view = convertView;
			if (view == null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			}

			TextView categoryName = (TextView) view.findViewById(R.id.textView1);
			categoryName.setText(items[position]);
			categoryName.setTextColor((ctx.getResources().getColor(R.color.grey)));
			categoryName.setTypeface(refrenceWrapper.getTypeface());
			// Passing the TextView as the view to reuse makes ArrayAdapter set the item text on it
			// and return it, so the closed spinner shows that TextView rather than the inflated
			// layout.
			view = super.getDropDownView(position, categoryName, parent);

			return view;
		}

		/**
		 * Each open-list row reuses convertView or inflates resourceId without a parent, then sets
		 * textView1 to the label in grey with the shared typeface.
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
			categoryName.setTextColor((ctx.getResources().getColor(R.color.grey)));
			categoryName.setTypeface(refrenceWrapper.getTypeface());

			return view;
		}

	}

}

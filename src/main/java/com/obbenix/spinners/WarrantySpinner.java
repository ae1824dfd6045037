/*
 * Sets up a spinner that offers either time units (years, months, days) or recurrence choices
 * (yearly through daily, plus none), depending on the flag passed in. In unit mode, each selection
 * stores the unit in AppSharedPreferences under DATE_PERIOD. It also constructs a TextWatcherClass
 * with the target TextView, the unit, the number field and the start date. In recurrence mode,
 * selections only restyle the displayed text. The two setters replace the start date and the
 * number field used by later selections.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.helper.TextWatcherClass;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class WarrantySpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;

	private Context ctx;

	private RefrenceWrapper refrenceWrapper;
	private EditText numberEnetred;
	private String dateIn;
	/**
	 * Fixed in the constructor; it decides both the label list (three or seven entries) and
	 * whether selections reach the preference and TextWatcherClass.
	 */
	private boolean isReminder = false;
	private TextView viewtobeUpdated;

	public WarrantySpinner(Context ctx, Spinner spinner,TextView viewtobeUpdated, EditText numText,boolean recurringVal,String dateIn) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.viewtobeUpdated=viewtobeUpdated;
		this.numberEnetred=numText;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		this.isReminder = recurringVal;
		this.dateIn = dateIn;

		String[] warrantyArray = null;
		if (!isReminder) {
			warrantyArray = new String[3];
			warrantyArray[0] = ctx.getResources().getString(R.string.years);
			warrantyArray[1] = ctx.getResources().getString(R.string.months);
			warrantyArray[2] = ctx.getResources().getString(R.string.days);
		} else {
			warrantyArray = new String[7];
			warrantyArray[0] = ctx.getResources().getString(R.string.yearly);
			warrantyArray[1] = ctx.getResources().getString(R.string.quaterly);
			warrantyArray[2] = ctx.getResources().getString(R.string.monthly);
			warrantyArray[3] = ctx.getResources().getString(
					R.string.biweekly);
			warrantyArray[4] = ctx.getResources().getString(R.string.weekly);

			warrantyArray[5] = ctx.getResources().getString(R.string.daily);
			warrantyArray[6] = ctx.getResources().getString(R.string.none);
		}

		int spinnerWidth=RefrenceWrapper.getRefrenceWrapper(ctx).getSpinnerWidth(warrantyArray, ctx);
		 this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth,RelativeLayout.LayoutParams.WRAP_CONTENT));

		AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(ctx, R.layout.spinner_custom_layout, warrantyArray);

		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	/**
	 * Affects only selections made after this call, since dateIn is read when onItemSelected
	 * builds the TextWatcherClass.
	 */
	public void setStartDateFoWarranty(String date) {
		dateIn = date;
	}

	/**
	 * Same timing as the start-date setter: the new field is passed to the TextWatcherClass built
	 * by later selections.
	 */
	public void setNumberText(EditText date) {
		numberEnetred = date;
	}

	/**
	 * Serves both label lists; the closed view and drop-down rows use the custom row layout, grey
	 * text and the shared typeface.
	 */
	class AccountSpinnerAdapter extends ArrayAdapter<String> {

		private String[] items;
		private int resourceId;

		public AccountSpinnerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			resourceId=textViewResourceId;
			items=objects;
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			View convertView=cnvtView;
			View view = null;
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			} else {
				view = convertView;
			}
			TextView accountName=(TextView) (view.findViewById(R.id.textView1));

			// A null or empty label leaves the view's text as it was, which for a recycled view is
			// the previous row's label.
			if(items!=null
					 && items[pos]!=null && !items[pos].equals("")){
			accountName.setText(items[pos]);
			}
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));

			accountName.setTypeface(refrenceWrapper.getTypeface());
			// ArrayAdapter's getDropDownView receives the filled TextView as the view to reuse and
			// returns that same TextView.
			return super.getDropDownView(pos, accountName, prnt);
		}

		public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
			View convertView=cnvtView;
			View view = null;
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(resourceId, null);
			} else {
				view = convertView;
			}
			TextView accountName=(TextView) (view.findViewById(R.id.textView1));
			if(items!=null
					 && items[pos]!=null && !items[pos].equals("")){
			accountName.setText(items[pos]);
			}
			accountName.setTypeface(refrenceWrapper.getTypeface());
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
			return view;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		try{
			spinner.setSelection(arg2);
			String selectedItem = (String) (spinner.getSelectedItem());
			//set the color
			((TextView) parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
			((TextView)parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());

			if (!isReminder) {
				// The preference keeps the last unit picked, and a new TextWatcherClass is made on
				// every selection callback, including the one for the initial position.
				AppSharedPreferences.getInstance(ctx).commitStringValue(AppSharedPreferences.DATE_PERIOD, selectedItem);
				new TextWatcherClass(ctx,viewtobeUpdated,selectedItem,true,numberEnetred,dateIn);

			} 

		}catch(Exception e){
			// Failures, such as ctx not being an Activity for the typeface cast, are printed, and
			// the rest of the handler is skipped.
			e.printStackTrace();
		}

	}





	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}

/*
 * Builds a five-entry duration spinner (yearly, monthly, weekly, daily, custom). When the user
 * picks an entry, it writes the matching viewDuration to the ShowAllTransactions fragment and
 * changes which of its controls are visible. For the four fixed periods it hides the date-range
 * row, shows the duration-time spinner's parent and refreshes the current page. For custom it
 * fills the fragment's from and to dates with the transaction range stored in AppSharedPreferences
 * and shows the date row. The entry is identified by comparing the closed spinner's displayed text
 * with the localized labels.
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
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class ViewDurationSpinner implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private Context ctx;
	private RefrenceWrapper refrenceWrapper;
	private ShowAllTransactions transactionFragment;
	/**
	 * True until the first onItemSelected call completes; that call only moves the selection one
	 * entry down and does not touch the fragment.
	 */
	private boolean firstTimeSelectionMonthly=true;


	public ViewDurationSpinner(Context ctx, Spinner spinner, ShowAllTransactions transactionFragment) {
		this.ctx = ctx;
		this.spinner = spinner;
		this.transactionFragment=transactionFragment;

        refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
		// Order matters: the first callback advances the selection by one, so from the default
		// position 0 (yearly) the spinner lands on index 1 (monthly).
		String[] viewtypeArray= new String[5];
        viewtypeArray[0]=ctx.getResources().getString(R.string.yearly);
		viewtypeArray[1]=ctx.getResources().getString(R.string.monthly);
		viewtypeArray[2]=ctx.getResources().getString(R.string.weekly);
		viewtypeArray[3]=ctx.getResources().getString(R.string.daily);
		viewtypeArray[4]=ctx.getResources().getString(R.string.custom);


		int spinnerWidth=RefrenceWrapper.getRefrenceWrapper(ctx).getSpinnerWidth(viewtypeArray, ctx);
		 this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth,RelativeLayout.LayoutParams.WRAP_CONTENT));

		ViewTypeSpinnerAdapter adapter = new ViewTypeSpinnerAdapter(ctx,R.layout.spinner_custom_layout, viewtypeArray);

		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		this.spinner.setAdapter(adapter);
		setListener();


	}

	public void setListener(){
		spinner.setOnItemSelectedListener(this);
	}

 

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		try {
			((TextView) parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
			// Starts as the monthly label; after the first call it is read from the displayed
			// view, and on the first call the branch below is skipped.
			String text= ctx.getResources().getString(R.string.monthly);
			if(firstTimeSelectionMonthly){
				// Example: a first callback for position 0 selects position 1; any later callback
				// for that change finds the flag false and applies monthly.
				spinner.setSelection(arg2+1);

			}else{
				// Read from child 0, the view showing the current selection, rather than from the
				// arg2 position.
				text = ((TextView) parent.getChildAt(0)).getText().toString();
			}
			if(!firstTimeSelectionMonthly){
				if(text.equals(ctx.getResources().getString(R.string.yearly))){
					transactionFragment.viewDuration=ctx.getResources().getString(R.string.yearly);
					// Each fixed period hides the custom date row and shows the container of
					// durationTimeSpinner, whose parent is cast to RelativeLayout.
					transactionFragment.dateLayoutLinear.setVisibility(View.GONE);
                    ((RelativeLayout)transactionFragment.durationTimeSpinner.getParent()).setVisibility(View.VISIBLE);
					transactionFragment.setPageSwipeWithFilterCurrentPosition();

				}else if(text.equals(ctx.getResources().getString(R.string.monthly))){
					transactionFragment.viewDuration=ctx.getResources().getString(R.string.monthly);
					transactionFragment.dateLayoutLinear.setVisibility(View.GONE);
                    ((RelativeLayout)transactionFragment.durationTimeSpinner.getParent()).setVisibility(View.VISIBLE);

					transactionFragment.setPageSwipeWithFilterCurrentPosition();


				}else if(text.equals(ctx.getResources().getString(R.string.weekly))){
					transactionFragment.viewDuration=ctx.getResources().getString(R.string.weekly);
					transactionFragment.dateLayoutLinear.setVisibility(View.GONE);

                    ((RelativeLayout) transactionFragment.durationTimeSpinner.getParent()).setVisibility(View.VISIBLE);
                    transactionFragment.setPageSwipeWithFilterCurrentPosition();

                }else if(text.equals(ctx.getResources().getString(R.string.daily))){
					transactionFragment.viewDuration=ctx.getResources().getString(R.string.daily);
					transactionFragment.dateLayoutLinear.setVisibility(View.GONE);
                    ((RelativeLayout) transactionFragment.durationTimeSpinner.getParent()).setVisibility(View.VISIBLE);

                    transactionFragment.setPageSwipeWithFilterCurrentPosition();
				}else if(text.equals(ctx.getResources().getString(R.string.custom))){


					AppSharedPreferences pref=AppSharedPreferences.getInstance(ctx);
					//refresh the stored min and max transaction dates read below
					AccessDatabaseTables transactionTable= new AccessDatabaseTables();
					transactionTable.getYearDifferenceInTransactions(ctx, transactionFragment.currentTokenId);

					// MAX_DATE and MIN_DATE are split on "-" into year, month and day, and the
					// month is lowered by one to a zero-based value, e.g. "04" becomes 3. An empty
					// or malformed value throws before any fragment field is set, and the catch
					// discards the error.
					String maxDate=pref.getStringValue(AppSharedPreferences.MAX_DATE, "");
					String yr=maxDate.split("-")[0];
					String mt=maxDate.split("-")[1];
				 	int year= Integer.parseInt(yr);
					int month= Integer.parseInt(mt)-1;
					int date=Integer.parseInt(maxDate.split("-")[2]);
					
					
					
					
					String minDate=pref.getStringValue(AppSharedPreferences.MIN_DATE, "");
					String yr1=minDate.split("-")[0];
					String mt1=minDate.split("-")[1];
				
					int year1= Integer.parseInt(yr1);
					int month1= Integer.parseInt(mt1)-1;
					int date1=Integer.parseInt(minDate.split("-")[2]);

					
					// The earliest stored date becomes the from date and the latest becomes the to
					// date, so custom starts out covering the whole stored range.
					transactionFragment.mDayFrom=date1;
					transactionFragment.mMonthFrom=month1;
					transactionFragment.mYearFrom=year1;
					
					transactionFragment.mDayTo=date;
					transactionFragment.mMonthTo=month;
					transactionFragment.mYearTo=year;
					transactionFragment.viewDuration=ctx.getResources().getString(R.string.custom);

					transactionFragment.dateLayoutLinear.setVisibility(View.VISIBLE);

					
					// Called after all six date fields are assigned, so whatever these fragment
					// methods read already holds the new range.
					transactionFragment.updateDateDisplayFrom();
					transactionFragment.updateDateDisplayTo();

				}
			}


			((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity)ctx).getTypeface());
			// Set only when the try block reaches its end; an earlier exception keeps the next
			// callback in first-call mode.
			firstTimeSelectionMonthly=false;
		}catch(Exception e){

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Renders labels with the custom row layout, grey text and the shared typeface, using the
	 * enclosing class's ctx and refrenceWrapper fields.
	 */
	class ViewTypeSpinnerAdapter extends ArrayAdapter<String> {
		String[] items;
		int resourceId;

		public ViewTypeSpinnerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			this.resourceId=textViewResourceId;
			this.items=objects;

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

			accountName.setText(items[pos]);
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));

			accountName.setTypeface(refrenceWrapper.getTypeface());
			// Passes the filled TextView to ArrayAdapter's getDropDownView as the view to reuse,
			// so the closed spinner shows that TextView with the item text.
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

			accountName.setText(items[pos]);
			accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
			accountName.setTypeface(refrenceWrapper.getTypeface());
			return view;
		}

	}
}

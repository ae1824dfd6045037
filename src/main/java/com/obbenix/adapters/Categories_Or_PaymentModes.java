/*
 * Builds a checkbox-style row for each category or payment-mode name in the list, marking the
 * names already chosen as filters. A name counts as chosen when it equals the current single
 * filter or appears in the multi-filter Vector. Every row's root layout gets the same click
 * listener, and the name label is tagged with the raw value.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * 
 * This class shows list of categories or payment modes on filters activity when clicked.
 * 
 */
public class Categories_Or_PaymentModes extends BaseAdapter {

	/*Holds the filter type value*/
	private String filtertype;
	/*Values already selected as filters*/
	private Vector<String> multiFilterType;
	/*Holds list of categories/Paymentmodes*/
	private Vector<String> list;
	private View.OnClickListener onclick;
	private LayoutInflater inflater;
	private RefrenceWrapper refrenceWrapper;
	
	
	/**
	 * filterType and multifilter must be non-null, since getView calls equals on the first and
	 * indexOf on the second for every row.
	 */
	public Categories_Or_PaymentModes(String filterType,Vector<String> multifilter, Vector<String> list, Activity baseActivity, View.OnClickListener onclick)
	{
		this.inflater = baseActivity.getLayoutInflater();
		this.list = list;
		this.onclick = onclick;
		this.filtertype = filterType;
		this.multiFilterType = multifilter;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
	}
	
	@Override
	public int getCount() {
	
		return list!=null?list.size():0;
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		
		// Rows are inflated anew on each call, so the check state is always drawn from the current
		// filter values and never from a recycled row.
		View row = inflater.inflate(R.layout.filters_row_other, null);
		TextView name = (TextView) row.findViewById(R.id.name);
		ImageView checkbox = (ImageView) row.findViewById(R.id.checkbox);
		
		/*Checked if the value is the current filter or one of the selected filters*/
		if(filtertype.equals(list.get(pos)) || multiFilterType.indexOf(list.get(pos))!=-1)
		{
			checkbox.setBackgroundResource(R.drawable.check_box_active);
		}else
		{
			checkbox.setBackgroundResource(R.drawable.check_box);
		}
		
		name.setText(list.get(pos));
		
		LinearLayout root = (LinearLayout)row.findViewById(R.id.rootLay);
		root.setBackgroundResource(R.drawable.whitelikebutton_bg);
		
		root.setOnClickListener(onclick);
		
		name.setTag(list.get(pos));

		name.setTypeface(refrenceWrapper.getTypeface());
		
		return row;
	}

}

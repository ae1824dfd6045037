/*
 * Renders a list of names, each with a checkbox image drawn from a parallel boolean array. The
 * array starts all false and is replaced as a whole by updatechecks, which redraws the list. Rows
 * only display the state and never change it themselves.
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

public class CustomExportDialogListViewAdapter extends BaseAdapter {

	/**
	 * Holds categories name
	 */
	private String[] categoryList;
	/**
	 * Array holding the checked state of each row
	 */
	private boolean[] checkAll;
	
	private LayoutInflater inflater;
	private Activity baseActivity;
	
	public CustomExportDialogListViewAdapter(Activity baseActivity,String[] list)
	{
		this.inflater = baseActivity.getLayoutInflater();
		this.baseActivity = baseActivity;
		this.categoryList = list;
		checkAll = new boolean[categoryList.length];
	}
	
	@Override
	public int getCount() {
		return categoryList.length>=0?categoryList.length:0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The new array is kept by reference and must have at least as many entries as the name list,
	 * or getView throws for the extra positions.
	 */
	public void updatechecks(boolean[] userchecks)
	{
		this.checkAll = userchecks;
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		LinearLayout lay;

		// A recycled row is reused as it is, because both the text and the checkbox background are
		// reset below for the new position.
		if(view!=null)
		{
			lay = (LinearLayout) view;
		}else
		{
			lay = (LinearLayout)inflater.inflate(R.layout.export_dialog_listview_row, null);
		}
		
		TextView tv = (TextView)lay.findViewById(R.id.dialog_rowitems_textview);
		
		tv.setText(""+categoryList[pos]);
		tv.setTypeface(RefrenceWrapper.getRefrenceWrapper(baseActivity).getTypeface());
		
		final ImageView im = (ImageView)lay.findViewById(R.id.dialog_rowitems_checkbox);
		
		if(checkAll[pos])
		{
			im.setBackgroundResource(R.drawable.check_box_active);
		}else
		{
			im.setBackgroundResource(R.drawable.check_box);
		}
		
		return lay;
	}
}

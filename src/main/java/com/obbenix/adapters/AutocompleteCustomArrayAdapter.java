package com.obbenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbenix.ds.ContactDTO;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;

/**
 * Suggestion rows of the "with person" field: one row of the given layout per contact, with the
 * contact's name in its R.id.name text view.
 */
public class AutocompleteCustomArrayAdapter extends ArrayAdapter<ContactDTO> {

	private int layoutResourceId;
	private LayoutInflater inflater;

	public AutocompleteCustomArrayAdapter(Context context, int layoutResourceId,
			ArrayList<ContactDTO> contacts) {
		super(context, layoutResourceId, contacts);
		this.layoutResourceId = layoutResourceId;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is; only a missing row is inflated. Passing parent with
		// false gives the row its layout parameters without attaching it, which the list does
		// itself.
		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);
		}
		TextView name = (TextView) row.findViewById(R.id.name);
		// Every row, recycled or new, gets its text set again, so a reused row never keeps the
		// previous contact's name.
		name.setText(getItem(position).getName());
		return row;
	}
}

/*
 * Filters a contact list by what the user types and puts the matches into the owning
 * AddTransactionFragment's withPerson field. On each text change it rebuilds copy_data from
 * phone_no_name using a case-insensitive prefix match. It wraps the result in a new adapter stored
 * in frag.myAdapter and sets that adapter on the field.
 */
package com.obbenix.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.obbenix.adapters.AutocompleteCustomArrayAdapter;
import com.obbenix.ds.ContactDTO;
import com.obbenix.fragments.AddTransactionFragment;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;

public class CustomAutoCompleteTextChangedListener implements TextWatcher {
	public static final String TAG = "CustomAutoCompleteTextChangedListener.java";
	Context context;
	ArrayList<ContactDTO> phone_no_name = null;
	ArrayList<ContactDTO> copy_data = new ArrayList<ContactDTO>();
	int dem;
	AddTransactionFragment frag;

	public CustomAutoCompleteTextChangedListener(Context context,
			AddTransactionFragment frag,
			ArrayList<ContactDTO> phone_no_name, int dem) {
		this.context = context;
		this.phone_no_name = phone_no_name;
		this.dem = dem;
		this.frag = frag;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence userInput, int start, int before,
			int count) {
		frag.myAdapter.notifyDataSetChanged();
		int textlength = userInput.length();
		System.out.println(textlength);
		int w = phone_no_name.size();
		// The same list object is cleared and refilled each time, so every adapter built over it
		// sees the latest matches.
		copy_data.clear();

		for (int i = 0; i < w; i++) {
			System.out.println("success");
			String y = phone_no_name.get(i).getName();
			// Names shorter than the input cannot match; for input "jo", "John" matches because
			// its first two characters "Jo" equal the input when case is ignored.
			if (textlength <= phone_no_name.get(i).getName().length()) {
				if (userInput.toString().equalsIgnoreCase(
						(String) y.subSequence(0, textlength))) {
					copy_data.add(phone_no_name.get(i));
					frag.myAdapter = new AutocompleteCustomArrayAdapter(context,
							R.layout.usercontacts_row, copy_data);
				} else
					frag.myAdapter = new AutocompleteCustomArrayAdapter(context,
							R.layout.usercontacts_row, copy_data);

			}
		}
		// If the contact list is empty, the previous adapter is set again unchanged.
		frag.withPerson
				.setAdapter(frag.myAdapter);
	}

}

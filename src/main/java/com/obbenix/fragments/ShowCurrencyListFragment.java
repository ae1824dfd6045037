/*
 * Lists currencies next to their countries, filters them by a country-name search and applies the
 * tapped currency. Construction sorts the constant currency and country arrays together by country
 * name. onCreateView shows the sorted lists and hooks up the search box, whose watcher keeps the
 * filtered arrays that the click handler indexes. A tap writes the currency to the caller's
 * TextView and to preferences. Depending on the host activity, it then either restores the account
 * screen's add button or saves the main account's currency and shows a confirmation.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.AccountSetting;
import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.adapters.CurrencyListView;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;

public class ShowCurrencyListFragment extends Fragment {

	private RefrenceWrapper refrenceWrapper;
	private String[] currencyListSorted;
	private String[] countryNamesSorted;
	private String[] englishcountryNamesSorted;
	/**
	 * Filtered results of the last search, parallel by index; null until the first keystroke.
	 */
	private String[] changedCurrencyList;
	private String[] changedCountryList;
	private String[] englishCountryNamesSearched;
	private ListView currencyList;
	public EditText searchEditText;

	private FragmentActivity baseActiviy;
	private TextView currencyTextView;

	/**
	 * Each change filters again from the full sorted arrays, not from the previous result, so
	 * deleting characters widens the list back out.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String searchString = searchEditText.getText().toString();
			String[][] sortedList = getCurrencyListAfterSearch(currencyListSorted, countryNamesSorted, searchString);
			changedCurrencyList = sortedList[0];
			changedCountryList = sortedList[1];
			currencyList.setAdapter(new CurrencyListView(baseActiviy, changedCurrencyList, changedCountryList,
					englishCountryNamesSearched, refrenceWrapper));

		};

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sorting in the constructor means the arrays are ready before onCreateView builds the first
	 * adapter.
	 */
	public ShowCurrencyListFragment(FragmentActivity baseActiviy, TextView currencyTextView) {

		this.baseActiviy = baseActiviy;
		this.currencyTextView = currencyTextView;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
		getSortedList(ParameterConstants.items, ParameterConstants.countries);
	}

	public ShowCurrencyListFragment() {
		getSortedList(ParameterConstants.items, ParameterConstants.countries);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflator.inflate(R.layout.currency_details_list_fragment, null);
		if (baseActiviy == null) {
			baseActiviy = getActivity();
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
		searchEditText = (EditText) vi.findViewById(R.id.search_edittext);
		searchEditText.setTypeface(refrenceWrapper.getTypeface());

		if (baseActiviy == null) {
			if (baseActiviy instanceof AccountSetting) {

				baseActiviy = (AccountSetting) getActivity();
			} else {
				baseActiviy = (SettingScreen) getActivity();
			}
		}

		// The account screen's add button stays hidden while the list is open and is shown again
		// after a pick.
		if (baseActiviy instanceof AccountSetting) {
			baseActiviy = (AccountSetting) getActivity();
			AccountSetting createAccount = (AccountSetting) baseActiviy;
			createAccount.addAccountTop.setVisibility(View.GONE);
		}

		currencyList = (ListView) vi.findViewById(R.id.currencyList);
		CurrencyListView currencyListView = new CurrencyListView(baseActiviy, currencyListSorted, countryNamesSorted,
				englishcountryNamesSorted, refrenceWrapper);
		currencyList.setAdapter(currencyListView);
		currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Before any search, or after a search that matched nothing, the position indexes
				// the full sorted list.
				if (changedCurrencyList == null || changedCurrencyList.length == 0) {
					changedCurrencyList = currencyListSorted;
				}
				refrenceWrapper.hideKeyboard(searchEditText, baseActiviy);
				if (currencyTextView != null) {
					currencyTextView.setText(changedCurrencyList[position]);
				}
				AppSharedPreferences.getInstance(baseActiviy)
						.commitBooleanValue(AppSharedPreferences.CURRENT_CURRENCY_TIMESTAMP, true);

				if (baseActiviy instanceof AccountSetting) {
					((AccountSetting) baseActiviy).addAccountTop.setVisibility(View.VISIBLE);
				}

				else if (baseActiviy instanceof SettingScreen) {
					// The main account's currency, keyed as the first-run currency dialog keys it.
					AppSharedPreferences.getInstance(baseActiviy).commitStringValue(AppSharedPreferences.CURRENT_CURRENCY
							+ "@@@@" + refrenceWrapper.getMainTokenId(baseActiviy), changedCurrencyList[position]);
					((SettingScreen) baseActiviy).processCompletionDialog(
							getResources().getString(R.string.selectedCurrencySavedSuccessfully), false);
				}
			}

		});
		searchEditText.addTextChangedListener(textWatcher);
		return vi;
	}

	/**
	 * Sorts the two parallel arrays in place by country name, ignoring case, with a pairwise
	 * exchange sort. It swaps the currencies at the same indices, so each country keeps its
	 * currency. The arrays are the ones passed in, so the constant arrays themselves end up
	 * reordered. Example: countries {India, australia} compare above zero, so both arrays swap and
	 * australia comes first.
	 */
	private void getSortedList(String[] currencyList, String[] countryNamesList) {

		String[] currencylist2 = currencyList;
		String[] countryNameslist2 = countryNamesList;

		for (int i1 = 0; i1 < countryNameslist2.length - 1; i1++) {
			for (int j = i1 + 1; j < countryNameslist2.length; j++) {
				
				if (countryNameslist2[i1].compareToIgnoreCase(countryNameslist2[j]) > 0) {
					String temp = countryNameslist2[i1];
					countryNameslist2[i1] = countryNameslist2[j];
					countryNameslist2[j] = temp;

					String temp1 = currencylist2[i1];
					currencylist2[i1] = currencylist2[j];
					currencylist2[j] = temp1;

				}
			}
		}

		currencyListSorted = currencylist2;
		countryNamesSorted = countryNameslist2;
	}

	/**
	 * Keeps each index whose country contains the search text, ignoring case, and returns
	 * {currencies, countries} as two arrays of equal length. Example: searching ind keeps India
	 * and Indonesia along with their currencies; an empty search keeps every entry.
	 */
	private String[][] getCurrencyListAfterSearch(String[] currencyList, String[] countryNames, String searchString) {
		ArrayList<String> currencyList1 = new ArrayList<>();
		ArrayList<String> countryList1 = new ArrayList<>();

		String[][] fullList = new String[2][];
		int k = 0;
		for (int i = 0; i < countryNames.length; i++) {
			if (countryNames[i].toLowerCase().contains(searchString.toLowerCase())) {

				currencyList1.add(currencyList[i]);
				countryList1.add(countryNames[i]);

				k++;

			};
		}
		fullList[0] = currencyList1.toArray(new String[k]);
		fullList[1] = countryList1.toArray(new String[k]);
		return fullList;
	}

	@Override
	public void onDestroy() {
		// Clears the shared bitmap cache when the list is destroyed.
		BitmapCacher bitCac = BitmapCacher.getInstance(baseActiviy, -1, -1);
		bitCac.clearCache();

		super.onDestroy();
	}

}

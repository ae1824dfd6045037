/*
 * Shows a searchable list of currencies ordered by country name and saves the tapped currency as
 * the current one. onCreate sorts the two parallel arrays from ParameterConstants in place, then
 * builds the first adapter from them. Each text change filters the sorted arrays by country name
 * and swaps in a new adapter. The item click reads from the filtered array when one exists, stores
 * the choice in AppSharedPreferences under a key tied to the main token id, calls
 * HomeScreen.updateCurrency and closes, so the context must be a HomeScreen.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.CurrencyListView;
import com.obbenix.constants.ParameterConstants;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.ArrayList;

public class SelectCurrencyDialog extends Dialog{

	private FragmentActivity  ctx;
	private Typeface typeface;
	public EditText searchEditText;
	private ListView currencyList;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Parallel to countryNamesSorted: index i of both arrays describes the same entry, which the
	 * sort keeps by swapping both arrays together.
	 */
	private String[] currencyListSorted;
	private String[] countryNamesSorted;
	private String[] englishcountryNamesSorted;
	/**
	 * Filtered currencies backing the adapter after a search; it stays null until the first text
	 * change.
	 */
	private String[] changedCurrencyList;
	private String[] changedCountryList;
	private String[] englishCountryNamesSearched;


	public SelectCurrencyDialog(FragmentActivity context) {
		super(context, R.style.Theme_CustomDialog);
		ctx =   context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		// Must run before the adapter is built, because the adapter and later searches read
		// currencyListSorted and countryNamesSorted.
		getSortedList(ParameterConstants.items, ParameterConstants.countries);
		setContentView(R.layout.select_currency_dialog);
		int width = ScreenConstants.getInstance(ctx).screenWidth;
		RelativeLayout dialoglayout = (RelativeLayout) findViewById(R.id.dialogBox);
		// The dialog is at least 80% of the screen width, so a 1080 px wide screen gives (int)
		// 864.0 = 864 px.
		int dialogWidth = (int) (width * 0.8f);
		dialoglayout.setMinimumWidth(dialogWidth);
		setTypeFace();
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchEditText.setTypeface(refrenceWrapper.getTypeface());
		currencyList = (ListView) findViewById(R.id.currencyList);

		CurrencyListView currencyListView = new CurrencyListView(ctx,
				                                                 currencyListSorted,
				                                                 countryNamesSorted,
				                                                 englishcountryNamesSorted,
				                                                 refrenceWrapper);
		currencyList.setAdapter(currencyListView);
		currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is a position in whichever adapter is showing, so it must index the array
				// behind that adapter: the filtered array after a search, or the full sorted array
				// before any search.
				if(changedCurrencyList == null || changedCurrencyList.length == 0 ){
					changedCurrencyList = currencyListSorted;
				}
				String currencytext = changedCurrencyList[arg2];
				final String mainTokenId = refrenceWrapper.getMainTokenId(ctx);
				if( currencytext != null && !currencytext.equals("")){
					// The key joins CURRENT_CURRENCY, "@@@@" and the main token id, so each token
					// id keeps its own currency. A null or empty entry is not saved, but
					// HomeScreen is still refreshed and the dialog still closes.
					AppSharedPreferences.getInstance(ctx).commitStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@" + mainTokenId,currencytext);
					AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.CURRENT_CURRENCY_TIMESTAMP,true);
				}
				((HomeScreen)ctx).updateCurrency();
				cancel();
				refrenceWrapper.hideKeyboard(searchEditText,ctx);



			}
		});
		searchEditText.addTextChangedListener(textWatcher);
	}


	/**  sort the list  **/

	private void getSortedList(String[] currencyList , String[] countryNamesList ){

		String[] currencyListTemp = currencyList;
		String[] countryNamesTemp = countryNamesList;
		// Exchange sort on the country names, ignoring case, in O(n²). Because the temp arrays are
		// the same objects as the arguments, the caller's arrays are reordered. Example:
		// ["india","Austria"] compares greater than 0, so both countries and their currencies are
		// swapped. The currency array must be at least as long as the country array.
		for (int m = 0; m < countryNamesTemp.length - 1; m++) {
			for (int k = m + 1; k < countryNamesTemp.length; k++) {
				if (countryNamesTemp[m].compareToIgnoreCase(countryNamesTemp[k]) > 0) {
					String temp2 = countryNamesTemp[m];
					countryNamesTemp[m] = countryNamesTemp[k];
					countryNamesTemp[k] = temp2;

					String temp = currencyListTemp[m];
					currencyListTemp[m] = currencyListTemp[k];
					currencyListTemp[k] = temp;
				}
			}
		}
		currencyListSorted = currencyListTemp;
		countryNamesSorted = countryNamesTemp;
	}


	/**
	 * Matches entries whose country name contains the search text, ignoring case, and returns
	 * currencies in [0] and countries in [1] in sorted order. Empty text matches every entry
	 * because contains("") is true. A search with no hits gives two empty arrays.
	 */
	private String[][] getCurrencyListAfterSearch(String[] currencyList , String[] countryNamesList , String searchString){
		int count = 0;
		ArrayList<String> currencyListTemp = new ArrayList<String>();
		ArrayList<String> countryNamesTemp = new ArrayList<String>();
		String[][] currencyListFinal = new String[2][];
		for( int i = 0 ;i < countryNamesList.length ;i++ ){
			if(countryNamesList[i].toLowerCase().contains(searchString.toLowerCase())){
				currencyListTemp.add(currencyList[i]);
				countryNamesTemp.add(countryNamesList[i]);
				count++;
			}
		}
		currencyListFinal[0] = currencyListTemp.toArray(new String[count]);
		currencyListFinal[1] = countryNamesTemp.toArray(new String[count]);
		return currencyListFinal;

	}


	/**
	 * Each change filters the full sorted arrays again, not the previous result, so deleting
	 * characters widens the list again. A new adapter is created on every keystroke.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String searchString = searchEditText.getText().toString();
			String[][] currencyListFromSearch = getCurrencyListAfterSearch(currencyListSorted,countryNamesSorted,searchString);
			changedCurrencyList = currencyListFromSearch[0];
			changedCountryList = currencyListFromSearch[1];
			currencyList.setAdapter(new CurrencyListView(ctx,changedCurrencyList,changedCountryList,englishCountryNamesSearched,refrenceWrapper));
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};

	private void setTypeFace() {
		typeface = RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold();
		((TextView) findViewById(R.id.heading)).setTypeface(typeface);
	}
	@Override
	public void onBackPressed(){
		// Back clears the BitmapCacher cache before cancelling, while choosing an item only
		// cancels.
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,-1,-1);
		bitCac.clearCache();
		cancel();
	}
}

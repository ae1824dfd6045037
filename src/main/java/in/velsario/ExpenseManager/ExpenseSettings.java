/*
 * Settings screen that lets the user pick a currency symbol and a date format, both stored in
 * settings row 1 of ExpenseDb, with the currency's list position also kept in shared preferences.
 * onCreate sorts the currency labels, loads the saved selection and date format, then wires the
 * listeners: a spinner pick or a radio click calls saveSettings, which rewrites that row. Buttons
 * open the export, import and category, payment mode and database delete screens, and a successful
 * import closes this screen. After layout, the three button sections are resized to share the
 * remaining screen height.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.helper.SharedPreferencesHandler;
import in.velsario._import.ImportTransaction;
import in.velsario.export.ExportDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class ExpenseSettings extends Activity {
	private ExpenseDb eDb;
	/**
	 * r1 stands for the MM-dd-yyyy format and r2 for dd-MM-yyyy, both when loading in onCreate and
	 * when saving in saveSettings.
	 */
	private RadioButton r1, r2;
	
	/**
	 * Request code for the import screen; onActivityResult only reacts to results carrying it.
	 */
	public static final int SUB_ACTIVITY = 548;

	/**
	 * Symbol part of the chosen spinner label, set only in onItemSelected; until that callback
	 * runs it is null, and both saveSettings and the import extra use it as it is.
	 */
	private String currencySelected;
	public static final int DIALOG_ALERT = 222;

	/**
	 * Each label has the form name, space, hyphen, space, symbol; onItemSelected takes the text
	 * after the first such separator as the symbol, so a new entry must keep that separator.
	 * Entries built with Html.fromHtml turn a numeric character reference into a character and
	 * become a plain String through concatenation.
	 */
	String items[] = {
			"Dollar - $",
			"Pound - £",
			"Euro - €",
			new String("Indian Rupee - " + Html.fromHtml("&#8377;")),
			"Yen - ¥",
			"Kips - ₭",
			"Nairas - ₦",
			"Reais - R$",
			"Colón - ₡",
			"Kroner - kr",
			"Tugriks - ₮",
			"Baht - ฿",
			"Dong - ₫",
			"Córdoba - C$",
			"Kwanza - Kz",
			"Ruble - р.",
			"Boliviano - Bs.",
			"Ariary - Ar",
			"Shekel - ₪",
			"Cedi - ₵",
			"Drachma - ₯",
			"Koruna - Kč",
			"Nakfa - Nfk",
			"Lev - лв",
			"Ngultrum - Nu.",
			"Lei - lei",
			"Aruba Guilder - ƒ",
			"Denars - ден",
			"Albania - Lek",
			new String("Afghani - " + Html.fromHtml("&#1547;")),
			"Argentina Peso - $",
			"Australia Dollar - $",

			"Azerbaijan Manat - ман", "Bahamas Dollar - $",
			"Barbados Dollar - $", "Belize Dollar - BZ$",
			"Bermuda Dollar - $", "Bolivia Boliviano - $b",
			"Botswana Pula - P", "Bulgaria Lev - лв", "Brazil Real - R$",
			"Brunei Darussalam Dollar - $",
			new String("Cambodia Riel - " + Html.fromHtml("&#6107;")),
			"Canada Dollar - $", "Cayman Islands Dollar - $",
			"Chile Peso - $", "China Yuan Renminbi - ¥",
			"Colombia Peso - $", "Costa Rica Colon - ₡",
			"Croatia Kuna - kn", "Cuba Peso - ₱", "Czech Republic Koruna - Kč",
			"Denmark Krone - kr", "Dominican Republic Peso - RD$",
			"East Caribbean Dollar - $", "Egypt Pound - £",
			"El Salvador Colon - $", "Estonia Kroon - kr",
			"Euro Member Countries - €", "Falkland Islands Pound - £",
			"Fiji Dollar - $", "Ghana Cedis - ¢", "Gibraltar Pound - £",
			"Guatemala Quetzal - Q", "Guernsey Pound - £",
			"Guyana Dollar - $", "Honduras Lempira - L",
			"Hong Kong Dollar - $", "Hungary Forint - Ft",
			"Iceland Krona - kr", "Indonesia Rupiah - Rp",
			new String("Iran Rial - " + Html.fromHtml("&#65020;")),
			"Isle of Man Pound - £", "Israel Shekel - ₪",
			"Jamaica Dollar - J$", "Japan Yen - ¥",
			"Jersey Pound - £", "Kazakhstan Tenge - лв",
			new String("Korea (North) Won - "
					+ Html.fromHtml("&#8361;")), new String(
					"Korea (South) Won - " + Html.fromHtml("&#8361;")),
			"Kyrgyzstan Som - лв", "Laos Kip - ₭",
			"Latvia Lat - Ls", "Lebanon Pound - £",
			"Liberia Dollar - $", "Lithuania Litas - Lt",
			"Macedonia Denar - ден", "Malaysia Ringgit - RM",
			"Mauritius Rupee - ₨", "Mexico Peso - $",
			"Mongolia Tughrik - ₮", "Mozambique Metical - MT",
			"Namibia Dollar - $", "Nepal Rupee - ₨",
			"Netherlands Antilles Guilder - ƒ", "New Zealand Dollar - $",
			"Nicaragua Cordoba - C$", "Nigeria Naira - ₦",
			"Norway Krone - kr", new String("Oman Rial - "
					+ Html.fromHtml("&#65020;")), "Pakistan Rupee - ₨",
			"Panama Balboa - B/.", "Paraguay Guarani - Gs",
			"Peru Nuevo Sol - S/.", "Philippines Peso - ₱",
			"Poland Zloty - zł", new String("Qatar Riyal - "
					+ Html.fromHtml("&#65020;")), "Romania New Leu - lei",
			"Russia Ruble - руб", "Saint Helena Pound - £",
			new String("Saudi Arabia Riyal - "
					+ Html.fromHtml("&#65020;")), "Serbia Dinar - Дин.",
			"Seychelles Rupee - ₨", "Singapore Dollar - $",
			"Solomon Islands Dollar - $", "Somalia Shilling - S",
			"South Africa Rand - R", "Sri Lanka Rupee - ₨",
			"Sweden Krona - kr", "Switzerland Franc - CHF",
			"Suriname Dollar - $", "Syria Pound - £",
			"Taiwan New Dollar - NT$", "Thailand Baht - ฿",
			"Trinidad and Tobago Dollar - TT$", "Turkey Lira - ₤",
			"Tuvalu Dollar - $", "Ukraine Hryvna - ₴",
			"United Kingdom Pound - £", "United States Dollar - $",
			"Uruguay Peso - $U", "Uzbekistan Som - лв",
			"Venezuela Boliva - Bs", "Viet Nam Dong - ₫",
			new String("Yemen Rial - " + Html.fromHtml("&#65020;")),
			"Zimbabwe Dollar - Z$",
			new String("Bangladeshi taka - "
					+ Html.fromHtml("&#2547;")),
			"Emirati Dirham - د.إ" };

	/**
	 * Last date pattern written; if neither radio button is checked, saveSettings reuses this
	 * value, which starts as null.
	 */
	private String date_form = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eDb = new ExpenseDb(this);
		setContentView(R.layout.setting_screen);
		r1 = (RadioButton) this.findViewById(R.id.RadioButton01);
		r2 = (RadioButton) this.findViewById(R.id.RadioButton02);
		Button export = (Button) this.findViewById(R.id.exportButton);
		Button importBut = (Button) this.findViewById(R.id.importButton);

		Spinner selectCurrency = (Spinner) this.findViewById(R.id.Spinner01);
		// Sorting must happen before the adapter is built and before the listener reads
		// items[pos], so spinner positions, the stored index and the array all refer to the same
		// sorted order; reordering the list would make previously stored indices point at other
		// currencies.
		this.items = getSortedCurrencyArray();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		selectCurrency.setAdapter(adapter);

		eDb.open();
		// Settings live in the row with id 1; saveSettings updates the same id.
		Cursor cur = eDb.fetchSettingsData(1L);

		// The stored index is a position in the sorted list, not in the declaration order above.
		selectCurrency.setSelection(SharedPreferencesHandler.getCurrencyIndex(ExpenseSettings.this));
		// Any stored format other than MM-dd-yyyy, ignoring case, checks r2.
		if (cur.getString(cur.getColumnIndex("date_format")).equalsIgnoreCase("MM-dd-yyyy"))
			this.r1.setChecked(true);
		else
			this.r2.setChecked(true);
		cur.close();
		eDb.close();

		selectCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Example: "Reais - R$" splits into "Reais" and "R$", so currencySelected becomes
				// "R$".
				String[] currencyParts = items[pos].split(" - ");
				currencySelected = currencyParts[1];
				// The symbol is written to the database before the index goes to shared
				// preferences; both describe the same pick.
				saveSettings();
				SharedPreferencesHandler.setCurrencyIndex(ExpenseSettings.this, pos);
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		export.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ExpenseSettings.this,ExportDatabase.class);
				startActivity(i);
			}
		});
		importBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(),ImportTransaction.class);
				i.putExtra("currency", currencySelected);
				// Started for a result so that onActivityResult can close this screen after a
				// successful import.
				ExpenseSettings.this.startActivityForResult(i, SUB_ACTIVITY);
			}
		});
		
		
		// Assumes categoryLayout sits two levels below a ScrollView; a different nesting in the
		// layout file would make this cast fail.
		ScrollView parentLayout = (ScrollView) ((RelativeLayout)this.findViewById(R.id.categoryLayout)).getParent().getParent();
		final ScrollView parentLayoutFinal = parentLayout;
        
        // getTop is only meaningful after layout, so the resize is posted to the view's message
        // queue instead of running inside onCreate, when positions are not yet known.
        parentLayout.post(new Runnable() {
            public void run() {
            	adjustButtonsHeight(parentLayoutFinal.getTop());
            }
        });
	}
	
	// Splits the screen height below the given top evenly among the three button sections
	private void adjustButtonsHeight(int top) {
		DisplayMetrics dm = new DisplayMetrics();
     	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
     	// Example: a 1280-pixel display with the scroll view starting at 200 leaves 1080, so each
     	// section gets 360; integer division drops any remainder, so 1000 gives 333 each with 1
     	// pixel left over.
     	int totalHeight = dm.heightPixels - top;
     	setHeight(R.id.categoryLayout, (totalHeight/3));
     	setHeight(R.id.payModeLayout, (totalHeight/3));
     	setHeight(R.id.databaseLayout, (totalHeight/3));
	}
	
	/**
	 * The view must be a RelativeLayout whose parent is also a RelativeLayout, since its layout
	 * params are cast to RelativeLayout.LayoutParams.
	 */
	private void setHeight(int viewId, int height) {
		RelativeLayout view = (RelativeLayout) this.findViewById(viewId);
    	RelativeLayout.LayoutParams view_LP = (RelativeLayout.LayoutParams) view.getLayoutParams();
    	view_LP.height = height;
    	view.setLayoutParams(view_LP);
	}

	private String[] getSortedCurrencyArray() {
		ArrayList<String> tempCurrencyList = new ArrayList<String>();
		for (int i = 0; i < items.length; i++)
			tempCurrencyList.add(items[i]);
		// Natural String order compares character codes, so it is case-sensitive and puts accented
		// or non-Latin initials after plain capitals; for example "Bahamas Dollar" precedes
		// "Bangladeshi taka" because h comes before n.
		Collections.sort(tempCurrencyList);
		// The array is sized to items.length, so toArray fills it and returns that same array.
		return (String[]) tempCurrencyList.toArray(new String[items.length]);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SUB_ACTIVITY:
				if (resultCode == Activity.RESULT_OK) {
					// Only a successful import closes settings; cancelled or failed imports leave
					// the screen open.
					ExpenseSettings.this.finish();		
				}
				break;
			default: break;
		}
	}

	/**
	 * Routes the category, payment mode and database buttons by view id to their screens; any
	 * other id is ignored.
	 */
	public void handleButtonClick(View v) {
		switch (v.getId()) {
		case R.id.categoryAddButton:
			startActivity(new Intent(this, AddCategory.class));
			break;
		case R.id.categoryEditButton:
			startActivity(new Intent(this, EditCategory.class));
			break;
		case R.id.categoryDeleteButton:
			startActivity(new Intent(this, DeleteCategory.class));
			break;
		case R.id.payModeAddButton:
			startActivity(new Intent(this, AddPaymentMode.class));
			break;
		case R.id.payModeEditButton:
			startActivity(new Intent(this, EditPaymentMode.class));
			break;
		case R.id.payModeDeleteButton:
			startActivity(new Intent(this, DeletePaymentMode.class));
			break;
		case R.id.deleteButton:
			startActivity(new Intent(this, DeleteDatabase.class));
			break;
		}
	}

	/**
	 * Opens and closes the database around a single update, so each spinner pick or radio click is
	 * written at once rather than when the screen closes.
	 */
	public void saveSettings() {

		eDb.open();


		if (this.r1.isChecked()) {
			date_form = "MM-dd-yyyy";
		} else if (this.r2.isChecked()) {
			date_form = "dd-MM-yyyy";
		}
		eDb.updateSettings(new Long(1), currencySelected,
				date_form);
		eDb.close();

		
	}

	public void onRadioButtonClick(View v) {
		saveSettings();
	}

	/**
	 * Starts managing the given Cursor only on API levels below 11; on newer
	 * versions the call is ignored.
	 * 
	 * @param c
	 *            The Cursor to manage.
	 * @see Activity#startManagingCursor(Cursor)
	 */
	public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < 11) {
			super.startManagingCursor(c);
		}
	}

}

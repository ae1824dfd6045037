/*
 * Translates the built-in English category, sub-category and payment-mode names stored for the
 * user into the device language, but only when the locale string held by RefrenceWrapper does not
 * contain "en". All the work happens in the constructor. It first records a per-token preference
 * flag and builds maps from each English name to its string resource. It then rewrites
 * sub-categories, main categories and payment modes through AccessDatabaseTables, fetching beans
 * from CategoryHandler and PaymentModeHandler by English name. Once all edits are written, the
 * category and payment-mode tables run their duplicate-removal methods. The context passed in must
 * be an Activity, since every edit call casts it.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Context;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class LocalisationChecks {
	/**
	 * English names used as map keys and lookup names; stored text is compared with them exactly,
	 * so a name differing by even one character, such as its case, is never translated.
	 */
	private final String Salary = "Salary";
	private final String Wages = "Wages";
	private final String Annuity_or_pension = "Annuity or pension";
	private final String Provident_Fund = "Provident Fund";
	private final String Mediclaim = "Mediclaim";
	private final String House_property = "House property";
	private final String Capital_Gains = "Capital Gains";
	private final String Interest_recieved = "Interest recieved";
	private final String Securities = "Securities";
	private final String Bank_Deposits = "Bank Deposits";
	private final String Daily = "Daily";
	private final String Weekly = "Weekly";
	private final String Entertainment = "Entertainment";
	private final String Movies = "Movies";
	private final String Television = "Television";
	private final String Medical = "Medical";
	private final String Surgery = "Surgery";
	private final String Medicines = "Medicines";
	private final String Food = "Food";
	private final String Vegetables = "Vegetables";
	private final String Fruits = "Fruits";
	private final String Travel = "Travel";
	private final String Bus_fare = "Bus fare";
	private final String Train_fare = "Train fare";
	private final String Flight_fare = "Flight fare";
	private final String Taxi_fare = "Taxi fare";
	private final String Hotel_Rent = "Hotel Rent";
	private final String Food_Cost = "Food Cost";
	private final String Personal_Care = "Personal Care";
	private final String Manicure = "Manicure";
	private final String Pedicure = "Pedicure";
	private final String Hair_Dressing = "Hair Dressing";
	private final String Books$Stationary = "Books/Stationary";
	private final String Pen = "Pen";
	private final String Paper = "Paper";
	private final String Clothing = "Clothing";
	private final String Shirts = "Shirts";
	private final String Pants = "Pants";
	private final String TShirts = "T-Shirts";
	private final String Shoes = "Shoes";
	private final String Sandals = "Sandals";
	private final String Sweater = "Sweater";
	private final String Jacket = "Jacket";
	private final String Skirts = "Skirts";
	private final String Electronics = "Electronics";
	private final String Cellphone = "Cellphone";
	private final String Tv = "Tv";
	private final String Washing_Machine = "Washing Machine";
	private final String Bill_Payments = "Bill Payments";
	private final String Phone_Bill = "Phone Bill";
	private final String Electricity_Bill = "Electricity Bill";
	private final String Water_Bill = "Water Bill";
	private final String Educational_Cost = "Educational Cost";
	private final String School_Fees = "School Fees";
	private final String Tuition_Fees = "Tuition Fees";
	private final String Admision_Fees = "Admision Fees";
	private final String Tax_Payments = "Tax Payments";
	private final String Income_Tax = "Income Tax";
	private final String Sales_Tax = "Sales Tax";
	private final String Property_Tax = "Property Tax";
	private final String Groceries = "Groceries";
	private final String Gifts = "Gifts";
	private final String Auto = "Auto";	
	private final String Rent = "Rent";
	private final String Miscellaneous = "Miscellaneous";
	private final String Cash = "Cash";
	private final String Cheque = "Cheque";
	private final String Debit_Card = "Debit Card";
	private final String Credit_Card = "Credit Card";
	/**
	 * Maps each English payment-mode name to its translated text; the insertion order Cash,
	 * Cheque, Credit Card, Debit Card is kept, and getPaymentModeList depends on that order.
	 */
	private LinkedHashMap<String, String> paymentList = new LinkedHashMap<String, String>();
	/**
	 * Maps every English main and sub-category name to its translation; entries such as Daily,
	 * Movies or Pen can only match as sub-category names, because inBuiltCategories lists just the
	 * 24 main names.
	 */
	private LinkedHashMap<String, String> categList = new LinkedHashMap<String, String>();
	
	/**
	 * Filled only on the non-English branch; its 24 entries drive both category loops.
	 */
	Vector<String> inBuiltCategories=new Vector<String >();
	
	/**
	 * The whole conversion sits inside the non-English branch, so with a locale containing "en"
	 * the constructor does nothing beyond fetching the RefrenceWrapper.
	 */
	public LocalisationChecks(Context ctx){
		
		RefrenceWrapper refrenceWrapper =RefrenceWrapper.getRefrenceWrapper(ctx);
		// A substring test, so "en_US", "en_IN" or any locale string with "en" anywhere in it
		// skips the conversion.
		if(!refrenceWrapper.locale.contains("en")){
			

			// The key joins the conversion constant, "@@@@" and the main token id, so the flag is
			// stored per token; it is set to true before any data is touched, so it is already
			// true even if a later step throws.
			AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.LANGUAGE_DATA_CONVERSION+"@@@@"+refrenceWrapper.getMainTokenId(ctx), true);
			
			
			inBuiltCategories.add(Salary );
			inBuiltCategories.add(Wages );
			inBuiltCategories.add(Annuity_or_pension );
			inBuiltCategories.add(Provident_Fund );
			inBuiltCategories.add(Mediclaim );
			inBuiltCategories.add(House_property );
			inBuiltCategories.add(Capital_Gains );
			inBuiltCategories.add(Interest_recieved );
			inBuiltCategories.add( Entertainment);
			inBuiltCategories.add( Clothing);
			inBuiltCategories.add( Food);
			inBuiltCategories.add( Travel);
			inBuiltCategories.add( Groceries);
			inBuiltCategories.add( Medical);
			inBuiltCategories.add( Rent);
			inBuiltCategories.add( Books$Stationary);
			inBuiltCategories.add( Gifts);
			inBuiltCategories.add( Personal_Care);
			inBuiltCategories.add( Electronics);
			inBuiltCategories.add( Tax_Payments);
			inBuiltCategories.add( Bill_Payments );
			inBuiltCategories.add( Auto );
			inBuiltCategories.add( Educational_Cost );
			inBuiltCategories.add( Miscellaneous );
			
		
		// getString resolves against the current configuration, so each value is in the device
		// language while each key stays the English name.
		categList.put(Salary,ctx.getResources().getString(R.string.Salary));
		categList.put(Wages,ctx.getResources().getString(R.string.Wages));
		categList.put(Daily,ctx.getResources().getString(R.string.daily));
		categList.put(Weekly,ctx.getResources().getString(R.string.weekly));
		categList.put(Annuity_or_pension,ctx.getResources().getString(R.string.Annuityorpension));
		categList.put(Provident_Fund, ctx.getResources().getString(R.string.ProvidentFund));
		categList.put(Mediclaim,ctx.getResources().getString(R.string.Mediclaim));
		categList.put(House_property,ctx.getResources().getString(R.string.Houseproperty));
		categList.put(Capital_Gains, ctx.getResources().getString(R.string.capitalgains));
		categList.put(Interest_recieved, ctx.getResources().getString(R.string.Interestrecieved));
		categList.put(Securities, ctx.getResources().getString(R.string.securities));
		categList.put(Bank_Deposits, ctx.getResources().getString(R.string.bankdeposits));
		categList.put(Entertainment, ctx.getResources().getString(R.string.Entertainment));
		categList.put(Admision_Fees, ctx.getResources().getString(R.string.admisionfees));
		categList.put(Auto, ctx.getResources().getString(R.string.Auto));
		categList.put(Bill_Payments, ctx.getResources().getString(R.string.BillPayments));
		categList.put(Books$Stationary, ctx.getResources().getString(R.string.BooksStationary));
		categList.put(Bus_fare, ctx.getResources().getString(R.string.Busfare));
		categList.put(Cellphone, ctx.getResources().getString(R.string.cellphone));
		categList.put(Clothing, ctx.getResources().getString(R.string.Clothing));
		categList.put(Educational_Cost, ctx.getResources().getString(R.string.educationalcost));
		categList.put(Electricity_Bill, ctx.getResources().getString(R.string.electricitybill));
		categList.put(Electronics, ctx.getResources().getString(R.string.Electronics));
		categList.put(Flight_fare, ctx.getResources().getString(R.string.Flightfare));
		categList.put(Food, ctx.getResources().getString(R.string.Food));
		categList.put(Food_Cost, ctx.getResources().getString(R.string.foodcost));
		categList.put(Fruits, ctx.getResources().getString(R.string.fruits));
		categList.put(Gifts, ctx.getResources().getString(R.string.Gifts));
		categList.put(Groceries, ctx.getResources().getString(R.string.Groceries));
		categList.put(Hair_Dressing, ctx.getResources().getString(R.string.hairdressing));
		categList.put(Hotel_Rent,ctx.getResources().getString(R.string.hotelrent));
		categList.put(Income_Tax, ctx.getResources().getString(R.string.Incometax));
		categList.put(Jacket, ctx.getResources().getString(R.string.jacket));
		categList.put(Manicure, ctx.getResources().getString(R.string.manicure));
		categList.put(Medical, ctx.getResources().getString(R.string.Medical));
		categList.put(Medicines, ctx.getResources().getString(R.string.medicines));
		categList.put(Miscellaneous, ctx.getResources().getString(R.string.Miscellaneous));
		categList.put(Movies, ctx.getResources().getString(R.string.movies));
		categList.put(Rent, ctx.getResources().getString(R.string.Rent));
		categList.put(Sales_Tax, ctx.getResources().getString(R.string.SalesTax));
		categList.put(Sandals, ctx.getResources().getString(R.string.sandals));
		categList.put(School_Fees, ctx.getResources().getString(R.string.schoolfees));
		categList.put(Shirts, ctx.getResources().getString(R.string.shirts));
		categList.put(Shoes, ctx.getResources().getString(R.string.shoes));
		categList.put(Skirts, ctx.getResources().getString(R.string.skirts));
		categList.put(Surgery, ctx.getResources().getString(R.string.surgery));
		categList.put(Sweater, ctx.getResources().getString(R.string.sweater));
		categList.put(Tax_Payments, ctx.getResources().getString(R.string.Tax));
		categList.put(Taxi_fare, ctx.getResources().getString(R.string.Taxifare));
		categList.put(Television, ctx.getResources().getString(R.string.television));
		categList.put(Train_fare, ctx.getResources().getString(R.string.Trainfare));
		categList.put(Travel, ctx.getResources().getString(R.string.Travel));
		categList.put(TShirts, ctx.getResources().getString(R.string.tshirts));
		categList.put(Tuition_Fees, ctx.getResources().getString(R.string.tuitionfees));
		categList.put(Tv, ctx.getResources().getString(R.string.tv));
		categList.put(Vegetables, ctx.getResources().getString(R.string.vegetables));	
		categList.put(Washing_Machine, ctx.getResources().getString(R.string.washingmachine));
		categList.put(Water_Bill, ctx.getResources().getString(R.string.waterbill));
		categList.put(Pants, ctx.getResources().getString(R.string.pants));
		categList.put(Paper, ctx.getResources().getString(R.string.paper));
		categList.put(Pedicure, ctx.getResources().getString(R.string.pedicure));
		categList.put(Pen, ctx.getResources().getString(R.string.Pen));
		categList.put(Personal_Care, ctx.getResources().getString(R.string.PersonalCare));
		categList.put(Phone_Bill, ctx.getResources().getString(R.string.phonebill));
		categList.put(Property_Tax, ctx.getResources().getString(R.string.propertytax));
		
		
		
		paymentList.put(Cash, ctx.getResources().getString(R.string.Cash));
		paymentList.put(Cheque, ctx.getResources().getString(R.string.Cheque));
		paymentList.put(Credit_Card, ctx.getResources().getString(R.string.CreditCard));
		paymentList.put(Debit_Card, ctx.getResources().getString(R.string.DebitCard));
		
		CategoryHandler handler = CategoryHandler.getCategoryHandler(ctx);
		PaymentModeHandler paymentHandler = PaymentModeHandler.getPaymentModeHandler(ctx);	
		// Must run after paymentList is filled, because it reads that map's key set; called
		// earlier, it would return an empty list and no payment mode would be converted.
		Vector<String> inbuiltPaymentList = getPaymentModeList(ctx);
		
		
		
		// Code for Converting Sub Category
		int i, j;
		// Sub-categories are converted first because both loops look beans up by English main
		// name, and the main-category loop overwrites that name on the bean.
		for (i = 0; i < inBuiltCategories.size(); i++) {
			CategoryBean bean = handler.getBean(inBuiltCategories.get(i));
			if (bean != null) {
				Vector<String> subCategory = bean.getSubCtageories();
				// Skips beans with no sub-categories or with a null first entry.
				if (subCategory != null && subCategory.size() > 0
						&& subCategory.get(0) != null) {
					for (j = 0; j < subCategory.size(); j++) {
						// Empty names and names that are not keys of categList are left unchanged.
						// For Entertainment with sub-category "Movies", the bean's list is
						// replaced by a single element holding the R.string.movies text, and
						// editingCategory receives the old names "Entertainment" and "Movies"
						// alongside the edited bean.
						if (!subCategory.get(j).equals("") && categList.containsKey(subCategory.get(j))) {
							// A fresh one-element list per sub-category means each edit carries
							// only the name being renamed, not the bean's other sub-categories.
							Vector<String> subCategories = new Vector<String>();
							subCategories.add(categList.get(subCategory.get(j)));
							bean.setSubCtageories(subCategories);
							AccessDatabaseTables db = new AccessDatabaseTables();
							db.editingCategory(inBuiltCategories.get(i), subCategory.get(j), bean,
									(Activity) ctx,true,false);
						}

					}
				}
			}
		}

		
		
		// Code for Converting Main Category
		for (i = 0; i < inBuiltCategories.size(); i++) {
			CategoryBean bean = handler.getBean(inBuiltCategories.get(i));
			if (bean != null) {
				// Replaces the English main name with its translation; for example, "Food" becomes
				// the R.string.Food text.
				bean.setCategory(categList.get(bean.getCategory()));
				AccessDatabaseTables db = new AccessDatabaseTables();
				// Passes an empty sub-category name, unlike the sub-category loop, which passes
				// the old sub name.
				db.editingCategory(inBuiltCategories.get(i), "", bean,
						(Activity) ctx,true,false);
			}
		}
		
		

		//Code for Converting Payment Mode
		for (i = 0; i < paymentList.size(); i++) {
			PaymentModeBean bean = paymentHandler.getBean(inbuiltPaymentList.get(i));

			if (bean != null) {
				// Translates the stored English mode through paymentList; for example, "Cash"
				// becomes the R.string.Cash text.
				bean.setpaymentMode(paymentList.get(bean.getpaymentMode()));
				new AccessDatabaseTables().editingPaymentMode(
						bean, inbuiltPaymentList.get(i), (Activity) ctx,true);
			}
		}
		
		
		// Duplicate cleanup runs only after every category and payment-mode edit, so it works on
		// the renamed data.
		AppDb db = AppDb.getInstance(ctx);
		CategoryTable table = (CategoryTable) db.getTableObject("Category");
		table.deleteDuplicateMain_SubCategoryData(ctx);
		
		PaymentModeTable paymentTabale= (PaymentModeTable) db.getTableObject("Paymentmode");
		paymentTabale.deleteDuplicateData(ctx);
		
		}
}
	


	
	/**
	 * Copies paymentList's keys into a Vector in insertion order, giving the English names the
	 * payment-mode loop uses for lookups.
	 */
	private Vector<String> getPaymentModeList(Context ctx) {
		Vector<String> paymentmodeList = new Vector<String>();
		Set<String> keys = paymentList.keySet();
		for (String category : keys) {
			paymentmodeList.add(category);
		}
		return paymentmodeList;
}
}

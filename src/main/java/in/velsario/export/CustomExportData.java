/*
 * Builds an Excel (HSSF) export of income and/or expense totals per category and date. export
 * first loads every expense and income transaction grouped by date, merges them into one
 * date-sorted list, and continues only when that merged list is non-empty; otherwise it shows a
 * failure popup. It then builds the category name list, maps the caller's selection flags onto it
 * and onto the payment modes, and starts a background thread that writes one "Custom" sheet. On
 * that sheet Expense and Income each write a header row of distinct dates and, for each selected
 * category, summed costs per date across the selected payment modes. The state value picks income
 * (1), expense (2) or both (3).
 */
package in.velsario.export;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import in.velsario.ExpenseManager.CustomExport;
import in.velsario.ExpenseManager.CustomProgressDialog;
import in.velsario.ExpenseManager.NewExpenseDbAdapter;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import com.obbenix.upgradefromdemfree.model.Category;
import in.velsario.model.Custom;
import in.velsario.model.Transaction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Holds the per-export state: parallel date and transaction lists, the selected categories and
 * modes, and a running sum shared by Income and Expense.
 */
public class CustomExportData {
	
	/**
	 * Set by export and used for database access, string resources, starting popups and the time
	 * stamp in the file name.
	 */
	private CustomExport mContext;
	private String pathOfSavedFile = "";
	/**
	 * Shown by writeToFile and dismissed by the worker thread on both the success and the failure
	 * path.
	 */
	CustomProgressDialog dialog = null;
	/**
	 * Read by initDateFormatAndCurrency from settings row 1, and left null when that row is
	 * missing.
	 */
	private String date_format,currency;
	
	private ArrayList<String> dateListExpense = new ArrayList<String>();
	private ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();
	private ArrayList<String> dateListIncome = new ArrayList<String>();
	private ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();
	private ArrayList<String> dateListAll = new ArrayList<String>();
    private ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();
    private ArrayList<String> yearList = new ArrayList<String>();
	private DateFormat df;
	/**
	 * Scratch total for a single sheet cell: filled from priceList, written out, then reset to 0.0
	 * before the next cell.
	 */
	private Double sum = 0.0;
	
	/**
	 * Filled by export from the arr flags; each entry becomes one category row, and its position
	 * j-1 sets the row number.
	 */
	private ArrayList<String> selectedcategories = new ArrayList<String>();
	private ArrayList<String> selectedMode = new ArrayList<String>();
	/**
	 * Index 0 is the "Select All" placeholder, then NewExpenseDbAdapter categories, then
	 * CategoryDb categories; the arr flags are read against this order.
	 */
	private ArrayList<String> category = new ArrayList<String>();
	private final String[] items = { "Cash", "Check", "Debit Card", "Credit Card" };
	
	/**
	 * Gives the time stamp saved in mContext.time and placed in the exported file name; it uses a
	 * dot between hours and minutes.
	 */
	private static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH.mm";
	
	/**
	 * arr holds flags parallel to the category list (1 = selected), arrpayment holds flags
	 * parallel to payment, state picks the sheet layout, and date1/date2 are passed to fetchCustom
	 * to bound the exported dates.
	 */
	public void export(CustomExport context,int[] arr,int state,String date1,String date2,int[] arrpayment,ArrayList<String> payment) {
		selectedMode.clear();
		mContext = context;
		// Needs mContext, so it must follow the assignment above.
		initDateFormatAndCurrency();
		// Must be set before the loaders run, because dataForExpense and dataForIncome parse each
		// row's date with it.
		df = new  SimpleDateFormat("MM-dd-yyyy");

    	// Order matters: dataForAll merges the lists the two loaders just filled. A ParseException
    	// skips every later loader, so allDataList keeps its earlier contents, which are empty on
    	// a fresh instance.
    	try {
    		dataForExpense();
			dataForIncome();
			dataForAll();
			getYear();
		} catch (ParseException e) {
			e.printStackTrace();
		}

    	// allDataList is the union of expense and income dates, so the export goes ahead when
    	// either table has at least one date.
    	if(allDataList.size() > 0) {
	    	NewExpenseDbAdapter eDbExpenseAdapter = new NewExpenseDbAdapter(mContext);
			eDbExpenseAdapter.open();
			Cursor cur = eDbExpenseAdapter.fetchallCategories();
			mContext.startManagingCursor(cur);
					
			category.clear();
			// The placeholder keeps arr index 0 aligned with "Select All", so database categories
			// start at index 1.
			category.add("Select All");
			if (cur.moveToFirst()) {
			do {
			category.add(cur.getString(cur
				.getColumnIndexOrThrow("expense_category")));

				} while (cur.moveToNext());
		}
		cur.close();
	eDbExpenseAdapter.close();
	
	CategoryDb cdb = CategoryDb.getInstance(mContext);
	ArrayList<Category> al = cdb.getAllValues();
    cdb.close();

	
    // Appended after the first source, so the arr indices cover both sources in this combined
    // order.
    for (Category cat : al){
    	String ss = cat.getCategory();
    	category.add(ss);
      }
    
	// Example: category ["Select All","Food","Rent"] with arr {0,1,0} adds only "Food".
	for(int i =0; i<arr.length;i++) 
	    if (arr[i]==1)
	    {
	    	selectedcategories.add(category.get(i));
		}
	
	// arrpayment is read position by position against payment, so both must have the same order.
	for(int j =0; j<arrpayment.length;j++) 
	    if (arrpayment[j]==1)
	    {
	    selectedMode.add(payment.get(j));
	    }
	    Log.e("select 1 mode size",""+selectedMode.size());
		// Returns as soon as the worker thread starts; the result is reported through a popup
		// activity.
		writeToFile(state,date1,date2);
    	} else {
	    	// No dated data in either table, so no file is written and the failure popup opens
	    	// directly.
	    	Intent i = new Intent(mContext, ExportPopUp.class);
			i.putExtra("changeBg", true);
			i.putExtra("title", mContext.getString(R.string.export_failed));
			i.putExtra("msg", mContext.getString(R.string.no_data_found));
			mContext.startActivity(i);
    	}
		
	}
	
	/**
	 * Reads settings row id 1; with no row the cursor is empty and both fields stay unset.
	 */
	private void initDateFormatAndCurrency() {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		mContext.startManagingCursor(cur);

		if (cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		eDbExpense.close();
	}
	
	/**
	 * Loads expense dates, then one list of Transactions per date. Stored dates split on "-" and
	 * reorder parts [1]-[2]-[0], so a value in year-month-day order becomes month-day-year to
	 * match df.
	 */
	private void dataForExpense() throws ParseException {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchAllDate();
		mContext.startManagingCursor(cur);
		dateListExpense.clear();
		expenseDataList.clear();
		
		if (cur.moveToFirst()) {
			do {
				dateListExpense.add(cur.getString(cur
						.getColumnIndexOrThrow("expense_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		
		// Runs backwards, so expenseDataList.get(0) belongs to the last date in dateListExpense;
		// dataForAll undoes this with size-1-index.
		for(int i=dateListExpense.size()-1;i>=0;i--) {
			Cursor cursor = eDbExpense.fetchDateItem(dateListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("expense_date")).split("-");
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
					Transaction expense = new Transaction(
							cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_description")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_category")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("expense_pay_mode")),
							df.parse(date),
							cursor.getDouble(cursor
									.getColumnIndexOrThrow("expense_cost")));
					
					expense.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("expense_image")));
					expense.setTransactionType("Expense");
					tempList.add(expense);
				} while (cursor.moveToNext());
			}
			cursor.close();
			expenseDataList.add(tempList);
		}
		// Converted only after the query loop, because fetchDateItem needs the date in its stored
		// form.
		for(int i=0;i<dateListExpense.size();i++) {
			String[] dateItems = dateListExpense.get(i).split("-");
			String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
			dateListExpense.set(i, date);
		}
		eDbExpense.close();
	}
	
	/**
	 * Same steps as dataForExpense, applied to the income table and its income_* columns.
	 */
	private void dataForIncome() throws ParseException {
		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllDate();
		mContext.startManagingCursor(cur);
		dateListIncome.clear();
		incomeDataList.clear();
		
		if (cur.moveToFirst()) {
			do {
				dateListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_date")));
			} while (cur.moveToNext());
		}
		cur.close();
		
		for(int i=dateListIncome.size()-1;i>=0;i--) {
			Cursor cursor = eDbIncome.fetchDateItem(dateListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
					Transaction income = new Transaction(
							cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_description")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_category")),
							cursor.getString(cursor
									.getColumnIndexOrThrow("income_pay_mode")),
							df.parse(date),
							cursor.getDouble(cursor
									.getColumnIndexOrThrow("income_cost")));

					income.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("income_image")));
					income.setTransactionType("Income");
					tempList.add(income);
				} while (cursor.moveToNext());
			}
			cursor.close();
			incomeDataList.add(tempList);
		}
		for(int i=0;i<dateListIncome.size();i++) {
			String[] dateItems = dateListIncome.get(i).split("-");
			String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
			dateListIncome.set(i, date);
		}
		eDbIncome.close();
	}	
	
	/**
	 * Merges expense and income dates without duplicates, sorts them by parsing each one as a
	 * Date, then builds allDataList newest date first. Each entry holds that date's expenses
	 * followed by its income.
	 */
	private void dataForAll() {
		allDataList.clear();
		dateListAll.clear();
		for(String date : dateListExpense) {
			dateListAll.add(date);
		}
		for(String date : dateListIncome) {
			if(!dateListAll.contains(date)) {
				dateListAll.add(date);
			}
		}
		ArrayList<Date> tempDateList = new ArrayList<Date>();
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		for(String date : dateListAll) {
			try {
				// A date that fails to parse is logged and left out of the sorted list, so it is
				// dropped from dateListAll.
				tempDateList.add(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(tempDateList, new Comparator<Date>(){
			@Override public int compare(final Date object1, final Date object2) {
		    	return object1.compareTo(object2);
		    }
		} );
		// Formatting back with the same pattern keeps the strings equal to those in the per-type
		// lists, so the indexOf lookups below still match.
		dateListAll.clear();
		for(Date date : tempDateList) {
			dateListAll.add(df.format(date));
		}
		// Walking the ascending list backwards makes allDataList run from the newest date to the
		// oldest.
		for(int i=dateListAll.size()-1;i>=0;i--) {
			String date = dateListAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			// data lists were filled in reverse order of their date lists
			int index = dateListExpense.indexOf(date);
			if(index != -1) {
				// Example: with three expense dates, the date at index 0 is read from
				// expenseDataList.get(2), since that list was filled from the last date back.
				ArrayList<Transaction> expense = expenseDataList.get(dateListExpense.size()-1-index);
				for(Transaction transaction : expense) {
					tempList.add(transaction);
				}
			}
			index = dateListIncome.indexOf(date);
			if(index != -1) {
				ArrayList<Transaction> income = incomeDataList.get(dateListIncome.size()-1-index);
				for(Transaction transaction : income) {
					tempList.add(transaction);
				}
			}
			allDataList.add(tempList);
		}
	}
	
	/**
	 * Collects the distinct years from both tables. Sorting them as strings gives chronological
	 * order for four-digit years.
	 */
	private void getYear() throws ParseException {
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
			eDbExpense.open();
			Cursor cur = eDbExpense.fetchAllYear();
			mContext.startManagingCursor(cur);
			yearList.clear();
			
			if (cur.moveToFirst()) {
				do {
					yearList.add(cur.getString(cur
							.getColumnIndexOrThrow("expense_year")));
				} while (cur.moveToNext());
			}
			cur.close();
			eDbExpense.close();
			
			IncomeDb eDbIncome = new IncomeDb(mContext);
			eDbIncome.open();
			Cursor cur1 = eDbIncome.fetchAllYear();
			mContext.startManagingCursor(cur1);
			
			if (cur1.moveToFirst()) {
				do {
					String year = cur1.getString(cur1
							.getColumnIndexOrThrow("income_year"));
					if(!yearList.contains(year)) {
						yearList.add(year);
					}
				} while (cur1.moveToNext());
			}
			cur1.close();
			eDbIncome.close();
			
			Collections.sort(yearList);
	}
	
	/**
	 * Builds and saves the workbook on a new thread so the progress dialog stays up. If storage
	 * cannot be written, or any step throws, the failure popup is shown instead.
	 */
	private void writeToFile(final int state,final String date1,final String date2) {
		
		dialog = new CustomProgressDialog(mContext, mContext.getString(R.string.exporting_database));	
		dialog.show();
		
		Thread thread = new Thread() {
			public void run() {

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

				try {
					File root = Environment.getExternalStorageDirectory();
					
					if (root.canWrite()) {
						
						// Stored on the activity and reused in the file name below.
						mContext.time = sdf.format(cal.getTime());
						File dirOfImage = new File(
								root.getAbsolutePath() + "/DEM_IMAGES");
						// mkdir creates only the last folder and its result is not checked.
						if (!dirOfImage.isDirectory()) dirOfImage.mkdir();
																		
						Cell c = null;
						int ii = 0;
						Workbook wb = new HSSFWorkbook();
						wb.createSheet("Custom");
						Sheet s = wb.getSheet("Custom");
						// POI widths are in 1/256ths of a character, so 4500 is about 17
						// characters; Expense later sets column 0 to 3000.
						s.setColumnWidth(0, 4500);
						// Any state other than 1, 2 or 3 still saves a file, with an empty sheet.
						// In state 3, Expense returns the row after its last category row and
						// Income places its block below it. Example: two categories put the
						// expense rows at 0..2, the return value is 3, and income goes to header
						// row 5 and rows 6..7.
						if(state == 1)
						{
							//Income Data start here
							Income(wb,s,ii,c,state,date1,date2);
							//Income Data end here
					   }
						else if(state == 2)
						{
							//Expense Data start here
							Expense(wb,s,ii,c,date1,date2);
							//Expense Data end here
						}
						else if(state == 3)
						{
							//Expense Data start here
							int i = Expense(wb,s,ii,c,date1,date2);
							
							//Income Data start here
							Income(wb,s,i,c,state,date1,date2);
							//Income Data end here
						}
						
						  File file = new File(Environment.getExternalStorageDirectory().toString()+"/DEM_PRO_DATA");
				          // The file is named MyProExpense(<time>).xls inside DEM_PRO_DATA on
				          // external storage.
				          File dbfile = new File(file+"/"+"MyProExpense"+"("+mContext.time+")"+".xls");
				          
				          
				          // The folder must exist before FileOutputStream opens the file, or
				          // opening throws FileNotFoundException.
				          if(!file.isDirectory()) {
				         	file.mkdir();
				          }
				          FileOutputStream os = null;

				          try {

				             os = new FileOutputStream(dbfile);
				             wb.write(os);
				             Log.w("FileUtils", "Writing file" + file);
				             Log.e("Excel written successfully..","Excel written successfully..");

				          } catch (FileNotFoundException e) {
						        e.printStackTrace();
						        // Rethrown so the outer catch shows the failure popup instead of
						        // the success one.
						        throw e;
						      } catch (IOException e) {
						        e.printStackTrace();
						        throw e;
						      	}
				          
						
						Intent i = new Intent(mContext, ExportPopUp.class);
						i.putExtra("changeBg", false);
						i.putExtra("title", mContext.getString(R.string.successfully_exported));
						i.putExtra("msg", mContext.getString(R.string.export_msg_pass)+" "+dbfile+"\n\n"+mContext.getString(R.string.send_mail));
						// The dialog is dismissed before the result popup starts; request code 333
						// comes back to the activity's onActivityResult.
						dialog.dismiss();
						mContext.startActivityForResult(i,333);
					} else {
						throw new IOException("External storage is not writable");
					}
				} catch (Exception e) {
					Intent i = new Intent(mContext, ExportPopUp.class);
					i.putExtra("changeBg", true);
					i.putExtra("title", mContext.getString(R.string.export_failed));
					i.putExtra("msg", mContext.getString(R.string.export_msg_fail));
					dialog.dismiss();
					mContext.startActivity(i);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Writes the income block. ii is the row offset used in state 3 and is returned unchanged; the
	 * c argument is overwritten before any read.
	 */
	public int Income(Workbook wb,Sheet s,int ii,Cell c,int state,String date1,String date2)
	{
		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchCustom(date1,date2);
		mContext.startManagingCursor(cur);
		
		ArrayList<Custom> list = new ArrayList<Custom>();
		 if (cur.moveToFirst()) {
			    do {
			    	Custom obj = new Custom();
			    	obj.setDay(cur.getString(0));
			    	obj.setMonth(cur.getString(1));
			    	obj.setYear(cur.getString(2));
			    	list.add(obj);
			    } while (cur.moveToNext());
			  }
		 
		 cur.close();
		 eDbIncome.close();
		 
		 List<Custom> ret = new ArrayList<Custom>();

		  // Removes duplicate day/month/year triples. Only the new triple is trimmed, so it is
		  // compared as-is against kept entries, ignoring case, and the first occurrence wins.
		  for (Custom someObjectsList : list) {

		    String day = someObjectsList.getDay();
		    String month = someObjectsList.getMonth();
		    String year = someObjectsList.getYear();

		    boolean exist = false;
		    for (Custom someObject : ret) {
		      if (day.trim().equalsIgnoreCase(someObject.getDay()) && month.trim().equalsIgnoreCase(someObject.getMonth()) && year.trim().equalsIgnoreCase(someObject.getYear())) {
		        exist = true;
		      }
		    }

		    if (exist == false) {
		      ret.add(someObjectsList);
		    }

		  }

		Cell cell = null;
	    Row row1 = null;
		Row row2 = null;
		 
		 // In state 3 the header goes two rows below the expense block; otherwise it is row 0.
		 if(state == 3) row2 = s.createRow(ii+2);
		 else row2 = s.createRow(0);
		 row2.createCell(0).setCellValue("CATEGORY (Income)");
		 
		//implement day 
		for(int i =0; i<ret.size(); i++)
		{
			// Date k sits in column k+1, and the cost cells below use the same k+1 columns so each
			// total lines up under its date.
			cell=row2.createCell(i+1);
			Custom cus = ret.get(i);
			String day = cus.getDay();
			String month = cus.getMonth();
			String year = cus.getYear();
	  	    s.setColumnWidth(i+1, 3000);
			cell.setCellValue(day+"-"+month+"-"+year);
		}
		
		// The row for category j is ii+j+2 in state 3 and ii+j otherwise, directly under the
		// header in both cases.
		for(int j =1; j<=selectedcategories.size(); j++)
		{
			//implement description
			if(state == 3)row1 = s.createRow(ii+j-1+3);	
			else row1 = s.createRow(ii+j);
			c = row1.createCell(0);
			// When the first selected entry is the "Select All" literal, row 1 gets a blank label,
			// but its totals are still queried with that name.
			if(selectedcategories.get(0) == "Select All" && j==1) c.setCellValue("");
			else c.setCellValue(selectedcategories.get(j-1));
	
			
			//implement price
			for(int k =0; k<ret.size(); k++)
			{
			  Custom cus = ret.get(k);
			  String day = cus.getDay();
			  String month = cus.getMonth();
			  String year = cus.getYear();
			  
			  ArrayList<Double> priceList = new ArrayList<Double>();
			  priceList.clear();
			  
			  // One CustomData query per selected payment mode, each on its own IncomeDb, so a
			  // cell adds up costs across every chosen mode.
			  for(int l=0;l<selectedMode.size();l++) {
			  
					IncomeDb eDbIncome1 = new IncomeDb(mContext);
					eDbIncome1.open();
					Cursor cur2 = eDbIncome1.CustomData(day,month,year,selectedcategories.get(j-1),selectedMode.get(l));
					mContext.startManagingCursor(cur2);
					cur2.getCount();
					if (cur2.moveToFirst()) {
						do {
							priceList.add(Double.parseDouble(cur2.getString(cur2
									.getColumnIndexOrThrow("income_cost"))));
							
						} while (cur2.moveToNext());
					} cur2.close();
					eDbIncome1.close();
			  }
				
				// Example: Cash rows 10.5 and 4 plus Card row 5.5 give 20.0, written as the text
				// "20.0"; a total of zero leaves the cell blank.
				for(int z=0;z<priceList.size();z++) sum = sum+ priceList.get(z);
			  
			  c= row1.createCell(k+1);
				
				if(sum == 0) c.setCellValue("");
				else c.setCellValue("" + sum);
				// Reset here because sum is a field that every cell of both blocks shares.
				sum = 0.0;
			}	
		}
		
		return ii;
	
	}
	
	/**
	 * Writes the expense block starting at row 0 in the same layout as Income and returns
	 * selectedcategories.size()+1, which writeToFile passes to Income in state 3.
	 */
	public int Expense(Workbook wb,Sheet s,int ii,Cell c,String date1,String date2)
	{
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchCustom(date1,date2);
		mContext.startManagingCursor(cur);
		
		ArrayList<Custom> list = new ArrayList<Custom>();
		 if (cur.moveToFirst()) {
			    do {
			    	Custom obj = new Custom();
			    	obj.setDay(cur.getString(0));
			    	obj.setMonth(cur.getString(1));
			    	obj.setYear(cur.getString(2));
			    	list.add(obj);
			    } while (cur.moveToNext());
			  }
		 
		 cur.close();
		 eDbExpense.close();
		 
		 List<Custom> ret = new ArrayList<Custom>();

		  for (Custom someObjectsList : list) {

		    String day = someObjectsList.getDay();
		    String month = someObjectsList.getMonth();
		    String year = someObjectsList.getYear();

		    boolean exist = false;
		    for (Custom someObject : ret) {
		      if (day.trim().equalsIgnoreCase(someObject.getDay()) && month.trim().equalsIgnoreCase(someObject.getMonth()) && year.trim().equalsIgnoreCase(someObject.getYear())) {
		        exist = true;
		      }
		    }

		    if (exist == false) {
		      ret.add(someObjectsList);
		    }

		  }

		Cell cell = null;
	    Row row1 = null;
		Row row2 = null;
		 
		 row2 = s.createRow(0);
		 row2.createCell(0).setCellValue("CATEGORY(Expense)");
		 // Replaces the 4500 width that writeToFile set on column 0.
		 s.setColumnWidth(0, 3000);
		 
		//implement day 
		for(int i =0; i<ret.size(); i++)
		{
			cell=row2.createCell(i+1);
			Custom cus = ret.get(i);
			String day = cus.getDay();
			String month = cus.getMonth();
			String year = cus.getYear();
	  	    // Date columns are 4500 wide here; in state 3, Income later sets columns 1..n to 3000
	  	    // for its own dates.
	  	    s.setColumnWidth(i+1, 4500);
			cell.setCellValue(day+"-"+month+"-"+year);
		}
		
		int j;
		for(j =1; j<=selectedcategories.size(); j++)
		{
			//implement description
					
			row1 = s.createRow(j);
			c = row1.createCell(0);
			if(selectedcategories.get(0) == "Select All" && j==1) c.setCellValue("");
			else c.setCellValue(selectedcategories.get(j-1));
	
			
			//implement price
			for(int k =0; k<ret.size(); k++)
			{
			  Custom cus = ret.get(k);
			  String day = cus.getDay();
			  String month = cus.getMonth();
			  String year = cus.getYear();
			  
			  ArrayList<Double> priceList = new ArrayList<Double>();
			  priceList.clear();
			  
			  // The same per-mode summing as Income, run against the expense table and its
			  // expense_cost column.
			  for(int l=0;l<selectedMode.size();l++) {
			  
					ExpenseDb eDbExpense1 = new ExpenseDb(mContext);
					eDbExpense1.open();
					Cursor cur2 = eDbExpense1.CustomData(day, month, year, selectedcategories.get(j-1), selectedMode.get(l));
					mContext.startManagingCursor(cur2);
					cur2.getCount();
					if (cur2.moveToFirst()) {
						do {
							priceList.add(Double.parseDouble(cur2.getString(cur2
									.getColumnIndexOrThrow("expense_cost"))));
							
						} while (cur2.moveToNext());
					} cur2.close();
					eDbExpense1.close();
			  }
				
				for(int z=0;z<priceList.size();z++) sum = sum+ priceList.get(z);
			  
			  c= row1.createCell(k+1);
				
				if(sum == 0) c.setCellValue("");
				else c.setCellValue("" + sum);
				sum = 0.0;
			}	
		}
		
		// index of the row after the last category row
		return j;
	
	}
	
}

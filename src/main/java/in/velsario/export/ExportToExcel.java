/*
 * Builds an Excel workbook from the expense and income tables and writes it, with any attached
 * images saved as JPEG files, to external storage. export() reads the settings row, loads expense
 * and income transactions grouped by day, merges them into one newest-first day list and collects
 * the years present. It hands off to writeToFile() only when some date was found, and
 * writeToFile() builds the sheets on a background thread. The loaders talk through the instance
 * lists, so they must run in the order export() calls them: dataForAll() relies on both per-type
 * lists already being filled and reformatted. Success or failure is reported by starting
 * ExportPopUp.
 */
package in.velsario.export;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import in.velsario.ExpenseManager.CustomProgressDialog;
import in.velsario.ExpenseManager.NewExpenseDbAdapter;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import com.obbenix.upgradefromdemfree.model.Category;
import in.velsario.model.Transaction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportToExcel {

	/**
	 * The activity driving the export. It is the context for every database helper and string
	 * lookup, receives the timestamp in its time field, and launches the result popups.
	 */
	private ExportDatabase mContext;
	private String pathOfSavedFile= "";
	/**
	 * Timestamp pattern for the output file name. The time part uses a dot, so the stamp contains
	 * no colon once it is part of the name.
	 */
	private static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH.mm";
	CustomProgressDialog dialog = null;
	/**
	 * Expense dates, first in stored year-month-day order and, once dataForExpense finishes,
	 * rewritten in place to MM-dd-yyyy.
	 */
	ArrayList<String> dateListExpense = new ArrayList<String>();
	/**
	 * Per-day expense lists in reverse order of dateListExpense: entry k belongs to the date at
	 * position size-1-k.
	 */
	ArrayList<ArrayList<Transaction>> expenseDataList= new ArrayList<ArrayList<Transaction>>();
	
	/**
	 * Same roles as the expense pair above, for the income table; incomeDataList is likewise
	 * stored in reverse date order.
	 */
	ArrayList<String> dateListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList= new ArrayList<ArrayList<Transaction>>();
	
	/**
	 * Union of expense and income dates in ascending MM-dd-yyyy order. allDataList holds the
	 * merged transactions for these dates newest first, so its entry 0 matches the last date here.
	 */
	ArrayList<String> dateListAll = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> allDataList= new ArrayList<ArrayList<Transaction>>();
	
	
	/**
	 * Distinct years from both tables, sorted as strings; each year gets its own category sheet.
	 */
	ArrayList<String> yearList = new ArrayList<String>();
	/**
	 * Scratch amounts for one category/month cell, cleared before each query.
	 */
	ArrayList<Double> priceList= new ArrayList<Double>();
	ArrayList<String> monthList = new ArrayList<String>();
	ArrayList<String> dayList = new ArrayList<String>();
	/**
	 * Running total for one category-sheet cell. It is reset to 0.0 after each cell is written, so
	 * nothing carries into the next cell.
	 */
	private Double sum=0.0;
	/**
	 * MM-dd-yyyy parser the two loaders use to turn reordered date strings into Transaction dates.
	 */
	private DateFormat df;
	/**
	 * Filled with the twelve month names inside writeToFile; column z+1 of a category sheet holds
	 * month z.
	 */
	ArrayList<String> monthNameList= new ArrayList<String>();
	/**
	 * Read from settings row 1 and left null when that row is absent; it is appended to the
	 * AllInfo cost heading.
	 */
	private String currency;
	/**
	 * Also read from settings row 1; it controls getDateString's output order and is written
	 * verbatim into AllInfo column 2.
	 */
	private String date_format;

	public ExportToExcel() {
		
	}
	
	/**
	 * A ParseException from any loader is only printed and skips the loaders after it, so the data
	 * checked below may be incomplete.
	 */
	public void export(ExportDatabase export_database) {
		
		mContext= export_database;
		
		initDateFormatAndCurrency();
		

		// Must be assigned before the loaders run, since they parse their reordered dates with it.
		df = new SimpleDateFormat("MM-dd-yyyy");
		try {
			dataForExpense();
			dataForIncome();
			dataForAll();
			getYear();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// allDataList gets one entry per distinct date, so it is empty only when neither table
		// returned a date; then the no-data popup is shown and no file is created.
		if(allDataList.size() > 0) 
			writeToFile();
		else{
			Intent i= new Intent(mContext, ExportPopUp.class);
		     i.putExtra("changeBg", true);
		     i.putExtra("title", mContext.getString(R.string.export_failed));
		     i.putExtra("msg", mContext.getString(R.string.no_data_found));
		     mContext.startActivity(i);
		}
	}
	
	/**
	 * get date format , currency
	 */
	private void initDateFormatAndCurrency() {
		ExpenseDb eDbExpense= new ExpenseDb(mContext);
		 eDbExpense.open();
		
		 // Settings live in the row with id 1, and only the cursor's first row is read.
		 Cursor cur=eDbExpense.fetchSettingsData(new Long(1));
		 mContext.startManagingCursor(cur);
	     if(cur.moveToFirst())
	       {
	    	 date_format= cur.getString(cur.getColumnIndexOrThrow("date_format"));
	    	 
	    	 currency= cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
	       }
	     
			cur.close();
	     	eDbExpense.close();
	}

	/***
	 * Fetch Date item of day Wise Expense
	 * @throws ParseException
	 */
	private void dataForExpense() throws ParseException {
		
		ExpenseDb eDbExpense = new ExpenseDb(mContext);
		eDbExpense.open();
		 Cursor cur=eDbExpense.fetchAllDate();
		 mContext.startManagingCursor(cur);
		 dateListExpense.clear();
		 expenseDataList.clear();
	     if(cur.moveToFirst())
	       {
	          do{
	        	dateListExpense.add(cur.getString(cur.getColumnIndexOrThrow("expense_date")));
	         }while(cur.moveToNext());
	       }
	     cur.close();
	     
	     // Walks the dates backwards, so expenseDataList is filled last date first; dataForAll
	     // maps positions back with size-1-index.
	     for(int i= dateListExpense.size()-1; i >= 0 ; i--)
    	 {
	    	 Cursor cursor=eDbExpense.fetchDateItem(dateListExpense.get(i));
	    	 ArrayList<Transaction> tempList= new ArrayList<Transaction>();
	    	  if(cursor.moveToFirst())
	    	  {
	    		  do{
	    			  
	    			  // Reorders stored year-month-day parts to month-day-year to match df: parts
	    			  // Y, M, D become "M-D-Y". A value without two dashes throws
	    			  // ArrayIndexOutOfBoundsException.
	    			  String[] dateItems= cursor.getString(cursor.getColumnIndexOrThrow("expense_date")).split("-");
	    			  String date= dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
	    			  
	    			  Transaction expense= new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("expense_description")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("expense_category")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("expense_pay_mode")),
	    					  df.parse(date),
	    					  cursor.getDouble(cursor.getColumnIndexOrThrow("expense_cost")));
	    			  // The blob may be null; getImageBitmap_From_ByteArray turns null into no
	    			  // image.
	    			  expense.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("expense_image")));
	    			  // This string appears as-is in the Transaction Type column of AllInfo.
	    			  expense.setTransactionType("Expense");
	    			  tempList.add(expense);
	    		  }while(cursor.moveToNext());
	    		  
	    	  }
	    	  cursor.close();
	    	  // A list is added even when the query returns no rows, keeping positions aligned
	    	  // with dateListExpense.
	    	  expenseDataList.add(tempList);
    	 }
	     
	     // The date list is converted only after all per-day queries, because fetchDateItem is
	     // called with the stored form.
	     for(int i= 0; i < dateListExpense.size(); i++)
    	 {
	    	    String[] dateItems= dateListExpense.get(i).split("-");
    			String date= dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
    			dateListExpense.set(i, date);
    	 }
	     
	     
	     eDbExpense.close();
		
	}

	/**
	 * fetch Gorup Wise Data for day wise income.
	 * @throws ParseException
	 */
	private void dataForIncome() throws ParseException {
		
		IncomeDb eDbIncome = new IncomeDb(mContext);
		eDbIncome.open();
		 Cursor cur=eDbIncome.fetchAllDate();
		 mContext.startManagingCursor(cur);
		 dateListIncome.clear();
		 incomeDataList.clear();
	     if(cur.moveToFirst())
	       {
	          do{
	        	  dateListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_date")));
	         }while(cur.moveToNext());
	       }
	     cur.close();
	     
	     // Same reversed fill as the expense loader, so incomeDataList entry k belongs to
	     // dateListIncome position size-1-k.
	     for(int i= dateListIncome.size()-1; i >= 0 ; i--)
    	 {
	    	 Cursor cursor=eDbIncome.fetchDateItem(dateListIncome.get(i));
	    	 ArrayList<Transaction> tempList= new ArrayList<Transaction>();
	    	  if(cursor.moveToFirst())
	    	  {
	    		  do{
	    			  
	    			  // Same year-month-day to month-day-year reordering as for expenses, parsed
	    			  // with df.
	    			  String[] dateItems= cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
	    			  String date= dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
	    			  
	    			  Transaction income= new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("income_description")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("income_category")),
	    					  cursor.getString(cursor.getColumnIndexOrThrow("income_pay_mode")),
	    					  df.parse(date),
	    					  cursor.getDouble(cursor.getColumnIndexOrThrow("income_cost")));
	    			  
	    			  income.setImage(cursor.getBlob(cursor.getColumnIndexOrThrow("income_image")));
	    			  income.setTransactionType("Income");
	    			  tempList.add(income);
	    			 
	    		  }while(cursor.moveToNext());
	    		  
	    	  }
	    	  cursor.close();
	    	  incomeDataList.add(tempList);
    	 }
	     
	     // Converted after the per-day queries for the same reason as the expense dates.
	     for(int i= 0; i < dateListIncome.size(); i++)
    	 {
	    	    String[] dateItems= dateListIncome.get(i).split("-");
    			String date= dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
    			dateListIncome.set(i, date);
    	 }
	     
	     
	     eDbIncome.close();
		
	}

	private void dataForAll() {
		
		allDataList.clear();
		dateListAll.clear();
		
		for(String date : dateListExpense)
		{
			dateListAll.add(date);
		}
		
		for(String date : dateListIncome)
		{
			// Dates already added from expenses are skipped, so each day appears once and its
			// expense and income rows are merged below.
			if(!dateListAll.contains(date))
			{
				dateListAll.add(date);
			}
		}
		
		
		
		/*sorting dateList By Ascending Order*/
		
		ArrayList<Date> tempDateList= new ArrayList<Date>();
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		for(String date: dateListAll)
		{
			try {
				// A date that fails to parse is printed and dropped, so its transactions never
				// reach allDataList.
				tempDateList.add(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Date.compareTo sorts chronologically; sorting the MM-dd-yyyy strings directly would
		// order by month before year.
		Collections.sort(tempDateList, new Comparator<Date>() {

		    @Override
		    public int compare(final Date m1, final Date m2) {
		    	
		    	return m1.compareTo(m2);
		    }
		});
		
		dateListAll.clear();
		
		for(Date date: tempDateList)
		{
			// Formatting with the same pattern gives strings equal to those in the per-type lists,
			// which the indexOf lookups below rely on.
			dateListAll.add(df.format(date));
		}
		
		/** Sorting completed **/
	
		
		
		/*Fetching data in one Arraylist for both income and expense, dateListAll is in ASCending Order so getting data in descending order*/
		
		for(int i= dateListAll.size()-1; i>=0; i--)
		{
			String date= dateListAll.get(i);
			
			ArrayList<Transaction> tempList= new ArrayList<Transaction>();
			
			//for expense
			int index= dateListExpense.indexOf(date);
			if(index != -1)
			{
				// Maps back through the reversed storage: with expense dates [A, B, C] the list
				// holds [C, B, A], so B at index 1 reads position 3-1-1 = 1.
				ArrayList<Transaction> expense= expenseDataList.get(dateListExpense.size()-1 - index);
				for(Transaction transaction : expense)
				{
					tempList.add(transaction);
				}
			}
			
			//for income
			
			index= dateListIncome.indexOf(date);
			if(index != -1)
			{
				ArrayList<Transaction> income= incomeDataList.get(dateListIncome.size()-1 - index);
				for(Transaction transaction : income)
				{
					tempList.add(transaction);
				}
			}
			
			
			// Within a merged day, expense transactions come before income ones.
			allDataList.add(tempList);
			
		}

	}
	   
	    /**fetch all year data for Income and Expense**/
	    private void getYear() throws ParseException
		{
		 ExpenseDb eDbExpense= new ExpenseDb(mContext);
		 eDbExpense.open();
		 Cursor cur=eDbExpense.fetchAllYear();
		 mContext.startManagingCursor(cur);
		 yearList.clear();
	     if(cur.moveToFirst())
	       {
	          do{
	        	yearList.add(cur.getString(cur.getColumnIndexOrThrow("expense_year")));
	         }while(cur.moveToNext());
	       }
	     
	     cur.close();
	      	eDbExpense.close();
	      	
		
		 IncomeDb eDbIncome= new IncomeDb(mContext); 
		 eDbIncome.open();
					 
	     Cursor curIncome=eDbIncome.fetchAllYear();
	     mContext.startManagingCursor(curIncome);
	     if(curIncome.moveToFirst())
	       {
	          do{
	          String year= curIncome.getString(curIncome.getColumnIndexOrThrow("income_year"));
	         
	          // Income years are added only if expenses did not already supply them, keeping
	          // yearList distinct.
	          if(!yearList.contains(year))
	          {
	        	  yearList.add(year);
	          }
	        	
	         }while(curIncome.moveToNext());
	       }
	     
	     curIncome.close();
	      	eDbIncome.close();
	      	
	      	
	      	// String sort matches numeric order for four-digit years.
	      	Collections.sort(yearList);
		}
	    
	/**
	 * Write the database to an Excel file
	 */
	private void writeToFile() {

		// The dialog is shown on the calling thread before the worker starts; both outcome
		// branches dismiss it.
		dialog = new CustomProgressDialog(mContext,mContext.getString(R.string.exporting_database));
		dialog.show();

		Thread thread = new Thread() {
			public void run() {
				
				// Serial number for AllInfo column 0, starting at 1 and increasing across all
				// days.
				int total = 1;
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

				try {
					File root = Environment.getExternalStorageDirectory();
					// When external storage cannot be written nothing is exported and the failure
					// popup is shown.
					if (root.canWrite()) {
						// Stored in the activity's time field and used below to name the workbook
						// file.
						mContext.time= sdf.format(cal.getTime());
						
						File dirOfImage = new File(root.getAbsolutePath()
								+ "/DEM_IMAGES");
						
						// mkdir creates only this last level; the storage root already exists.
						if(!dirOfImage.isDirectory() )
			      	     {
			      		   dirOfImage.mkdir();
			      	     }
						
						
						/** Obtaining all expense categories */
						NewExpenseDbAdapter eDbExpenseAdapter= new NewExpenseDbAdapter(mContext);
						eDbExpenseAdapter.open();
						 // Category names come from two sources, appended one after the other
						 // without de-duplication; their order fixes the row order on every
						 // category sheet.
						 Cursor cur=eDbExpenseAdapter.fetchallCategories();
						 
						 mContext.startManagingCursor(cur);
						 ArrayList<String> category= new ArrayList<String>();
						 category.clear();
					     if(cur.moveToFirst())
					       {
					          do{
					        	  category.add(cur.getString(cur.getColumnIndexOrThrow("expense_category")));
					         }while(cur.moveToNext());
					       }
					     cur.close();
					     eDbExpenseAdapter.close();
					     
					    /** Add in category array*/
					     CategoryDb cdb= CategoryDb.getInstance(mContext);
							   ArrayList<Category> categoryArrayList= new ArrayList<Category>();
							   
							      categoryArrayList=  cdb.getAllValues();
							     for(Category category1 :categoryArrayList)
							     {
							    	 String categoryName= category1.getCategory();
							    	 category.add(categoryName);
								     }
							     Log.e("Size",""+category.size());
					     
					     //month names for the column headings
					     monthNameList.add("January");
					     monthNameList.add("February");
					     monthNameList.add("March");
					     monthNameList.add("April");
					     monthNameList.add("May");
					     monthNameList.add("June");
					     monthNameList.add("July");
					     monthNameList.add("August");
					     monthNameList.add("September");
					     monthNameList.add("October");
					     monthNameList.add("November");
					     monthNameList.add("December");
					   
					     
					    
					     // count walks allDataList from index 0 (newest day); j is the next
					     // AllInfo row, starting just below the heading.
					     int count=0;
					    int j= 1;
					     
						Workbook wb = new HSSFWorkbook();
						
						 for(int i= 0; i< yearList.size(); i++)
						 {
							 // Sheet category Wise 
							 if(wb.getSheet(yearList.get(i)) == null)
					  		 {
								 // One sheet per year, named "Category Wise(<year>)"; since
								 // yearList is distinct, each name is created once.
								 wb.createSheet("Category Wise("+ yearList.get(i)+ ")");
					  		
					  			Sheet s= wb.getSheet("Category Wise("+ yearList.get(i)+ ")");
					  				
					  				//Heading for Expense Money
					  				// Create the heading row
					  				s.setColumnWidth(0, 4500);
					  				// Row 0 is the expense heading: the label in column 0 and the
					  				// twelve month names in columns 1 to 12.
					  				Row r= s.createRow(0);
					  				Cell c = r.createCell(0);
					  				c.setCellValue("CATEGORY(Expense)");
					  				
					  				//Heading for months
					  				
					  				for(int dateIndex=0;dateIndex < monthNameList.size() ; dateIndex++)
					  				{
					  					c= r.createCell(dateIndex +1);
					  					c.setCellValue(monthNameList.get(dateIndex));

					  				}
					  				
					  				//add all data 
					  				
					  				
					  				int k=1;
					  				// Expense rows fill rows 1 to n for n categories; after the
					  				// loop k equals n+1, which positions the income block below.
					  				for(k=1; k<=category.size(); k++)
					  				{
					  					Row row = s.createRow(k);
					  				// write Category
					  					c= row.createCell(0);
					  					c.setCellValue(category.get(k-1));
					  					
					  					
					  					for(int z=0;z<monthNameList.size();z++)
						  				{
					  					 
					  					  
					  					// A new ExpenseDb is opened and closed for every cell, so
					  					// each year costs 12 × n expense queries plus as many
					  					// income queries.
					  					ExpenseDb eDbExpenseMonth= new ExpenseDb(mContext);
					  					eDbExpenseMonth.open();
					    					
					    			              
					    			     Cursor cur1=eDbExpenseMonth.fetchMonthDatePrice(yearList.get(i),category.get(k-1),monthNameList.get(z));

					    			             mContext.startManagingCursor(cur1);
					    			             cur1.getCount();
					    			             
					    	                      priceList.clear();
					    	                      
					    	                      if(cur1.moveToFirst()) 
					    							{
					    							do{	
					    								// Amounts are read as strings and parsed; a value
					    								// Double.parseDouble rejects throws
					    								// NumberFormatException, which the outer catch turns
					    								// into the failure popup.
					    								priceList.add(Double.parseDouble(cur1.getString(cur1.getColumnIndexOrThrow("expense_cost"))));
					    	                      }while(cur1.moveToNext());
					    							}
					    						
					    						
					    				            cur1.close();
					    			           
					    			           eDbExpenseMonth.close();
					    			           
					    	                         for(int data=0;data<priceList.size();data++)
						    	                      {
						    	                    	  
						    	            	      	sum = sum + priceList.get(data);
						    	                      }	
					  					
					  					//add here month wise data
					  					c= row.createCell(z+1);
					  					// A cell with no matching rows, or amounts summing to
					  					// exactly 0.0, gets an empty string. Otherwise the total
					  					// is written as text: amounts 10.0 and 2.5 give "12.5".
					  					if(sum==0.0){
					  						c.setCellValue("");
					  					}else{
					  						c.setCellValue(""+String.valueOf(sum));
					  					}
					  					
					  					sum=0.0;
					    	                      
						  				}
					  				}
					  				
					  				
					  				//for income data
					  				
					  				Row r1 = s.createRow(k+2);
					  				// The income heading goes at row k+2, leaving two blank rows.
					  				// With n = 5 categories, expense rows are 1 to 5, rows 6 and 7
					  				// stay empty and the heading is row 8.
					  				c=r1.createCell(0);
					  				
					  				c.setCellValue("CATEGORY (Income)");
					  				
					  				for(int incomeCount=0;incomeCount < monthNameList.size(); incomeCount++)
					  				{
					  				c= r1.createCell(incomeCount+1);
					  				c.setCellValue(monthNameList.get(incomeCount));

					  				}
					  				
					  				for(int i1=1; i1<=category.size();i1++)
					  				{
					  					// Income category i1 lands on row k+i1+2: with n = 5, k is
					  					// 6, so rows 9 to 13.
					  					Row row = s.createRow(k+i1-1 +3); 
					  				// write Category
					  					c= row.createCell(0);
					  					c.setCellValue(category.get(i1-1));
					  	
					  	               for(int z=0;z<monthNameList.size();z++)
					  				{
						    			  
		   					    	             IncomeDb eDbIncomeMonth= new IncomeDb(mContext);
		   					    			     eDbIncomeMonth.open();
		   					    			     // Same category/month lookup as the expense block,
		   					    			     // but against the income table and its income_cost
		   					    			     // column.
		   					    			     Cursor cur1=eDbIncomeMonth.fetchMonthDatePrice(yearList.get(i),category.get(i1-1),monthNameList.get(z));
		   					    			     mContext.startManagingCursor(cur1);
		   					    			     cur1.getCount();
		   					    	              priceList.clear();
		   					    			     if(cur1.moveToFirst()) 
		   										{
		   										do{	
		   											priceList.add(Double.parseDouble(cur1.getString(cur1.getColumnIndexOrThrow("income_cost"))));
		   											
		   					    	            	}while(cur1.moveToNext());
		   										}
		   											
		   											
		   											cur1.close();   											
		   											eDbIncomeMonth.close();
		   											
		   					    							
		   					    				    for(int data=0;data<priceList.size();data++)
		   					    	                    {
		   					    	            	        sum = sum + priceList.get(data);		
		   					    	                    }
					  					
					  					
					  					c= row.createCell(z+1);
					
					  					if(sum==0.0){
					  						c.setCellValue("");
					  					}else{
					  						c.setCellValue(""+String.valueOf(sum));
					  					}
					  					
					  					sum=0.0;
					  				}
					  				}
							 
					  		 }
							
							
							
						 }
						
						//Sheet for all info

						Sheet sheet1 = wb.createSheet("AllInfo");
						
						// AllInfo heading row with nine columns. The cost label includes the
						// currency, which prints as "null" when no settings row existed.
						Row row0 = sheet1.createRow(0);
						
						Cell c = row0.createCell(0);
						c.setCellValue("SNo");
						
						c = row0.createCell(1);
						c.setCellValue("Date");
						
						c = row0.createCell(2);
						c.setCellValue("Date Format");
						
						c = row0.createCell(3);
						c.setCellValue("Category");
					
						c = row0.createCell(4);
						c.setCellValue("Description");
						
						c = row0.createCell(5);
						c.setCellValue("Cost" + " ("+ currency + ")");
						
						c = row0.createCell(6);
						c.setCellValue("Payment Mode");
						
						c = row0.createCell(7);
						c.setCellValue("Transaction Type");
						
						c = row0.createCell(8);
						c.setCellValue("Image");
						
						// Widths are in 1/256ths of a character, so 1500 is about six characters
						// and 22500 about 88, room for an image path.
						sheet1.setColumnWidth(0, 1500);
						sheet1.setColumnWidth(1, 3000);
						sheet1.setColumnWidth(2, 3000);
						sheet1.setColumnWidth(3, 4500);
						sheet1.setColumnWidth(4, 7500);
						sheet1.setColumnWidth(5, 4500);
						sheet1.setColumnWidth(6, 3000);
						sheet1.setColumnWidth(7, 3000);
						sheet1.setColumnWidth(8, 22500);
						
						// day only counts iterations; rows come from allDataList through count
						// starting at 0, newest day first, and both lists have the same length.
						for(int day=dateListAll.size()-1; day>=0; day--)
						{
							
							DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
							 ArrayList<Transaction> transactionList= allDataList.get(count);
							 count++;
							 // Image numbering restarts at 1 for each day; the date inside the
							 // file name keeps different days apart.
							 int imageCount=1;
							 for(Transaction transaction : transactionList)
							 {
								   
								 Row row = sheet1.createRow(j);
								 
								 c = row.createCell(0);
								 c.setCellValue(total);

								 c = row.createCell(1);
								 // The Date is formatted back to MM-dd-yyyy, then reordered by
								 // getDateString to match the user's setting.
								 c.setCellValue(getDateString(df.format(transaction.getDate())));

								 c = row.createCell(2);
								 c.setCellValue(date_format);

								 c = row.createCell(3);
								 c.setCellValue(transaction.getCategory());

								 c = row.createCell(4);
								 c.setCellValue(transaction.getDescription());
								 
								 c = row.createCell(5);
								 // Cost is written as text with two decimals, for example 7.5
								 // becomes "7.50"; getTotalText returns it unchanged.
								 c.setCellValue(getTotalText(largeNum(transaction.getPrice())));
			                           
								 c = row.createCell(6);
								 c.setCellValue(transaction.getPaymentMode());

								 c = row.createCell(7);
								 c.setCellValue(transaction.getTransactionType());
								 
								
								 
	                             // A null blob and bytes BitmapFactory cannot decode both give
	                             // null, leaving "No Image".
	                             Bitmap mImageBitmap = getImageBitmap_From_ByteArray(transaction.getImage());
	                             String imageName= "No Image";

	                                if (mImageBitmap != null) {

		                            // Gives names such as "/dem2_<date>.jpeg" for a day's second
		                            // image, with the date in the user's order; the leading slash
		                            // joins it to dirOfImage.
		                            imageName =  "/dem"+ imageCount + "_" + getDateString(df.format(transaction.getDate())) + ".jpeg";
                                   
	                                    // Written as JPEG at quality 100 straight into the
	                                    // DEM_IMAGES directory.
	                                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
		                           new FileOutputStream(dirOfImage + imageName));
	                               imageCount++;
	                                 }
	                                
	                             if(imageName.equalsIgnoreCase("No Image")) {
	                            	 
	                            	 c = row.createCell(8);
									 c.setCellValue(imageName);
	                            	
						         } else {
						       
						        	 c = row.createCell(8);
									 // Column 8 holds either the absolute path of the saved image
									 // or the literal text "No Image".
									 c.setCellValue(dirOfImage.getAbsolutePath()+imageName);
									 
						           }
	                             
	                             total++;
	                             j++;
							 }
							
							
						}
						

						/* Write file */
						File file = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/DEM_PRO_DATA");
						// The name looks like "MyProExpense(<dd-MM-yyyy HH.mm>).xls"; two exports
						// in the same minute get the same name, and FileOutputStream overwrites
						// the earlier file.
						File dbfile = new File(file
								+ "/MyProExpense("
								+ mContext.time + ").xls");
						
						
						if(!file.isDirectory() )
			      	     {
			      		   file.mkdir();
			      	     }
						try {
							FileOutputStream os = new FileOutputStream(
									dbfile);
							wb.write(os);
							Log.w("FileUtils", "Writing file" + dbfile);
							Log.e("Excel written successfully..",
									"Excel written successfully..");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Rethrown so the outer catch shows the failure popup instead of the
							// success one.
							throw e;
						} catch (IOException e) {
							e.printStackTrace();
							throw e;
						}
						

						 Intent success_intent = new Intent(mContext, ExportPopUp.class);
					     success_intent.putExtra("changeBg", false);
					     success_intent.putExtra("title", mContext.getString(R.string.successfully_exported));
					     success_intent.putExtra("msg", mContext.getString(R.string.export_msg_pass) + " " + dbfile +"\n\n" + mContext.getString(R.string.send_mail));
					     
					     dialog.dismiss();
					     // Started for result with request code 444; the message includes the full
					     // path of the written workbook.
					     mContext.startActivityForResult(success_intent, 444);
					} else {
						throw new IOException("External storage is not writable");
					}
				} catch (Exception e) {

					 // Any exception in the worker ends here, including the unwritable-storage
					 // case and the NumberFormatException from amount parsing.
					 Intent fail_intent = new Intent(mContext, ExportPopUp.class);
						 fail_intent.putExtra("changeBg", true);
					     fail_intent.putExtra("title", mContext.getString(R.string.export_failed));
					     fail_intent.putExtra("msg", mContext.getString(R.string.export_msg_fail));
					     
					     dialog.dismiss();
					     mContext.startActivity(fail_intent);
				}				
			}
		};
		thread.start();
	}
	
	
	
	 /**
	  * Expects MM-dd-yyyy input and needs date_format already set. Any setting other than
	  * "MM-dd-yyyy" (compared case-insensitively) gives day-month-year, so parts "M-D-Y" become
	  * "D-M-Y"; a matching setting returns the text unchanged.
	  */
	 private String getDateString(String dateText)
	   {
		String[] date= dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		
			
		 if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
	       {
	          dateText= dateString + "-" + monthString + "-" + yearString;
	       }
	       else
	       {
	          dateText= monthString + "-" + dateString + "-" + yearString;
	       }
		 
		 return dateText;
	   }
	 
	 /**
	  * Returns its argument unchanged.
	  */
	 private String getTotalText(String totalTransaction)
	 {
	    String total= totalTransaction;
	     
	    
	     	return total;
	     
	 }
	 
	 /**
	  * Formats with pattern "0.00": 1234.5 gives "1234.50" and 0.004 gives "0.00". DecimalFormat
	  * rounds half-even by default and uses the default locale's decimal separator.
	  */
	 private String largeNum(double cost)
	    {
	    	String amt = "0.00";
	    	DecimalFormat df = new DecimalFormat("0.00");
	    	amt = df.format(cost);
			return amt;
	    	
	    }
	 
	/**
	 * Returns null for null input; BitmapFactory.decodeByteArray also returns null when the bytes
	 * are not a decodable image.
	 */
	private Bitmap getImageBitmap_From_ByteArray(byte[] imageBytes) {

		
		if (imageBytes == null) {

			return null;
		}
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	}
}

/*
 * Shows transactions grouped by category on three flipper pages (expense, income and a merged
 * view), each group with a header and a total in the user's currency. onCreate reads the date
 * format and currency from settings row 1, adds a draggable slider, and calls
 * handleProgressThread. That method loads both databases on a background thread into six lists
 * that run in pairs: category names and the matching transaction lists. It then builds the rows on
 * the UI thread and clears the lists. Dragging the slider or tapping a button switches pages;
 * tapping a row opens its detail screen, and an OK result reloads everything.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.model.Transaction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CategoryWiseList extends Activity {
	
	/**
	 * Containers that receive one inflated category block per list entry; they are emptied before
	 * each rebuild.
	 */
	private LinearLayout layoutExpense, layoutIncome, layoutAll;
	private String currency, transactionType;
	private ExpenseDb eDbExpense;
	private IncomeDb eDbIncome;
	/**
	 * Display order chosen in settings, used only by getDateString to decide whether day and month
	 * swap places.
	 */
	private String date_format = null;
	/**
	 * Fixed month-day-year pattern used both to parse the reordered database dates and to format
	 * them back, so parsing never depends on the settings format.
	 */
	private DateFormat df;
	private ViewFlipper viewFlipper = null;
	private Slider slider;
	private RelativeLayout sliderLayout;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Request code that links onActivityResult to the detail screen opened by handleItemClick.
	 */
	private static final int ACTIVITY_CATEGORY = 121;
	
	/**
	 * Set by handleSlider once layout has run; it stays zero until then.
	 */
	private int sliderLayoutWidth;
	
	/**
	 * Entry i of the name list and entry i of the data list describe the same category, so both
	 * are always cleared and filled together.
	 */
	ArrayList<String> categoryListExpense = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();
	
	ArrayList<String> categoryListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();
	
	/**
	 * Union of expense and income categories, filled by dataForAll from the two lists above.
	 */
	ArrayList<String> categoryListAll = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_categorywise_transaction);
		
		layoutExpense = (LinearLayout)findViewById(R.id.viewExpense);
		layoutIncome = (LinearLayout)findViewById(R.id.viewIncome);
		layoutAll = (LinearLayout)findViewById(R.id.viewAll);
		viewFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper01);

		eDbExpense = new ExpenseDb(this);
		eDbIncome = new IncomeDb(this);
		
		// The expense database is opened here and left open for dataForExpense, which closes it
		// when it finishes.
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		
		// Only the first settings row is read; with no row, date_format and currency keep their
		// defaults.
		if(cur.moveToFirst())
		{
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		
		df = new SimpleDateFormat("MM-dd-yyyy");
		
		//Slides handling tasks
		sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);
		slider = new Slider(this);
		
		slider.setBackgroundResource(R.drawable.transparent_slider);
		
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The slider starts centred, the same position the middle drop zone restores.
		sliderLayout.addView(slider, slider_LP);
		
		handleSlider();
		handleProgressThread();
	}

	private void handleProgressThread()
	{
		// The dialog is shown before the worker starts and is dismissed on the UI thread once the
		// merged page is built.
		progressDialog = new CustomProgressDialog(this, "Retrieving Transactions");
		progressDialog.show();
		
		// Database reads run off the UI thread. The lists they fill are read again only inside the
		// runOnUiThread block, after loading ends.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		
				try {
					dataForExpense();
					dataForIncome();
					// dataForAll must come last, since it merges the two lists filled by the calls
					// before it. A ParseException stops the loading partway, so all lists are
					// emptied together and the views are built with no entries.
					dataForAll();
				} catch (ParseException e) {
					e.printStackTrace();
					categoryListExpense.clear();
					expenseDataList.clear();
					categoryListIncome.clear();
					incomeDataList.clear();
					categoryListAll.clear();
					allDataList.clear();
				}
				
				// Views may only be changed on the UI thread, so row building is posted back here.
				runOnUiThread (new Runnable() {
                    public void run() {
                        // Old blocks are removed first, so a reload after an edit replaces the
                        // pages rather than appending to them.
                        layoutAll.removeAllViews();
                        layoutExpense.removeAllViews();
                        layoutIncome.removeAllViews();                 
                        createAll();  
                        // The dialog closes once the merged page exists; the income and expense
                        // pages are filled right after.
                        progressDialog.dismiss();
                        createIncome();    
                        createExpense();
                                            
                        freeMemory();

                    }	
                    
                    // Each row has already copied its values into text views, so the lists are no
                    // longer needed; the next load refills them from scratch.
                    private void freeMemory() {
                    	 categoryListExpense.clear();
                 		 expenseDataList.clear();
                 		 categoryListIncome.clear();
                 		 incomeDataList.clear();      
                 		 categoryListAll.clear();
                 		 allDataList.clear();
	                                
                    }
			    });
				
			}
		}).start();
	}
	
	/**
	 * Builds one block per merged category, with a row per transaction and a balance of income
	 * minus expense in the header.
	 */
	private void createAll() {
		
		for(int i =0; i< categoryListAll.size(); i++) {
			
			LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.date_list_row_all, null);
			TextView header = (TextView) view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
			header.setText(categoryListAll.get(i));
			double totalBalance, totalIncome, totalExpense;
			
			final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
			 // Remove all rows from the linear layout
			linearLayout.removeAllViews();
			 
			ArrayList<Transaction> transaction = allDataList.get(i);
			// Both totals restart at zero for each category, so balances never carry over between
			// blocks.
			totalIncome = totalExpense =0;
			
			for (Transaction obj : transaction) {
				
				 RelativeLayout list_row = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.date_row, null);
				 linearLayout.addView(list_row);

				 TextView desc = (TextView) list_row.findViewById(R.id.TextView01);
				 TextView cost = (TextView) list_row.findViewById(R.id.TextView02);
				 TextView date = (TextView) list_row.findViewById(R.id.TextView03);
				 TextView idRow = (TextView) list_row.findViewById(R.id.rowId);
				 TextView transactionTypeView = (TextView) list_row.findViewById(R.id.transactionType);
				 
				 String tranType = obj.getTransactionType();
				 desc.setText(obj.getDescription());
				 cost.setText(largeNum(obj.getPrice()));
				 date.setText(getDateString(df.format(obj.getDate())));
				 idRow.setText(""+obj.getId());
				 transactionTypeView.setText(tranType);
				 
				 // Any type other than EXPENSE counts as income, both in colour and in the total.
				 if (tranType.equals("EXPENSE"))
				 {
					 cost.setTextColor(getResources().getColor(R.color.dark_red));
					 totalExpense += obj.getPrice();
				 }
				 else
				 {
					 cost.setTextColor(getResources().getColor(R.color.green));
					 totalIncome += obj.getPrice();
				 }
			}
			
			// Example: income 100 and expense 30.5 give 69.5, which largeNum shows as 69.50.
			totalBalance = totalIncome - totalExpense;
			
			// The four listed symbols are placed after the amount; any other currency goes before
			// it, for example "$ 12.00".
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
			{
				totalValue.setText(largeNum(totalBalance) + " " + currency);
			}
			else
			{
				totalValue.setText(currency + " " + largeNum(totalBalance));
			}
			
			layoutAll.addView(view);
		}
	}

	
	/**
	 * Builds the expense page from categoryListExpense and expenseDataList, one block per
	 * category, with the sum of its rows as the header total.
	 */
	private void createExpense() {
		
		for(int i =0; i< categoryListExpense.size(); i++) {
			
			LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.date_list_row_expense, null);
			TextView header = (TextView) view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
			header.setText(categoryListExpense.get(i));
			double totalExpense;
			
			final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
			 // Remove all rows from the linear layout
			linearLayout.removeAllViews();
			 
			ArrayList<Transaction> transaction = expenseDataList.get(i);
			totalExpense = 0;
			
			for (Transaction obj : transaction) {
				
				 RelativeLayout list_row = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.date_row, null);
				 linearLayout.addView(list_row);

				 TextView desc = (TextView) list_row.findViewById(R.id.TextView01);
				 TextView cost = (TextView) list_row.findViewById(R.id.TextView02);
				 TextView date = (TextView) list_row.findViewById(R.id.TextView03);
				 TextView idRow = (TextView) list_row.findViewById(R.id.rowId);
				 TextView transactionTypeView = (TextView) list_row.findViewById(R.id.transactionType);
				 
				 String tranType = obj.getTransactionType();
				 desc.setText(obj.getDescription());
				 cost.setText(largeNum(obj.getPrice()));
				 date.setText(getDateString(df.format(obj.getDate())));
				 idRow.setText(""+obj.getId());
				 transactionTypeView.setText(tranType);
				 
				 if (tranType.equals("EXPENSE"))
					 cost.setTextColor(getResources().getColor(R.color.dark_red));
				 else
					 cost.setTextColor(getResources().getColor(R.color.green));
				 
				 // Every row adds to the total whatever its type; dataForExpense tags all these
				 // entries EXPENSE.
				 totalExpense += obj.getPrice();
			}
			
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
			{
				totalValue.setText(largeNum(totalExpense) + " " + currency);
			}
			else
			{
				totalValue.setText(currency + " " + largeNum(totalExpense));
			}

			layoutExpense.addView(view);
		}

		
	}

	
	/**
	 * Builds the income page the same way, from categoryListIncome and incomeDataList.
	 */
	private void createIncome(){
		
		for(int i =0; i < categoryListIncome.size(); i++) {
		
			LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.date_list_row_income, null);
			TextView header = (TextView) view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
			header.setText(categoryListIncome.get(i));
			double totalIncome;
			
			final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
			 // Remove all rows from the linear layout
			linearLayout.removeAllViews();
			 
			ArrayList<Transaction> transaction = incomeDataList.get(i);
			totalIncome = 0;
			
			for (Transaction obj : transaction) {
				
				 RelativeLayout list_row = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.date_row, null);
				 linearLayout.addView(list_row);

				 TextView desc = (TextView) list_row.findViewById(R.id.TextView01);
				 TextView cost = (TextView) list_row.findViewById(R.id.TextView02);
				 TextView date = (TextView) list_row.findViewById(R.id.TextView03);
				 TextView idRow = (TextView) list_row.findViewById(R.id.rowId);
				 TextView transactionTypeView = (TextView) list_row.findViewById(R.id.transactionType);
				 
				 String tranType = obj.getTransactionType();
				 desc.setText(obj.getDescription());
				 cost.setText(largeNum(obj.getPrice()));
				 date.setText(getDateString(df.format(obj.getDate())));
				 idRow.setText(""+obj.getId());
				 transactionTypeView.setText(tranType);
				 
				 if (tranType.equals("EXPENSE"))
					 cost.setTextColor(getResources().getColor(R.color.dark_red));
				 else
					 cost.setTextColor(getResources().getColor(R.color.green));
				 
				 totalIncome += obj.getPrice();
			}
			
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
			{
				totalValue.setText(largeNum(totalIncome) + " " + currency);
			}
			else
			{
				totalValue.setText(currency + " " + largeNum(totalIncome));
			}

			layoutIncome.addView(view);
		}
		
	}

	/**
	 * Precondition: eDbExpense must already be open. It reads every category name, then runs one
	 * search per name, turning each row into an EXPENSE Transaction.
	 */
	private void dataForExpense() throws ParseException {
		 
		Cursor cur;
		
		cur = eDbExpense.fetchAllCatagory();
		
		// Clearing first keeps a second load from appending to the first load's entries.
		categoryListExpense.clear();
		expenseDataList.clear();
		
		if( cur.moveToFirst() ) {
            do{
            	categoryListExpense.add(cur.getString(cur.getColumnIndexOrThrow("expense_category")));
            } while(cur.moveToNext());
          }
		
		cur.close();
		
		// A category with no rows still gets an empty list, so the data list stays index-aligned
		// with the name list.
		for(int i=0; i< categoryListExpense.size(); i++) {
			cur =  eDbExpense.searchByCategory(categoryListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			
			if( cur.moveToFirst() ) 
			{
	            	do{
	            		// Create a new expense object to store the data from the cursor.
					    String[] dateItems = cur.getString(cur.getColumnIndexOrThrow("expense_date")).split("-");
					    String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
						Transaction expense=new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
															cur.getString(cur.getColumnIndexOrThrow("expense_description")),
															cur.getString(cur.getColumnIndexOrThrow("expense_category")),
															cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")),
															df.parse(date),
															cur.getDouble(cur.getColumnIndexOrThrow("expense_cost")));

						expense.setTransactionType ("EXPENSE");
						tempList.add(expense);

	            		} while(cur.moveToNext());
	            	}
			cur.close();
			
			expenseDataList.add(tempList);
		}
		
		// Closing here means any later reload must reopen eDbExpense first, as onActivityResult
		// does.
		eDbExpense.close();
	}

	/**
	 * Unlike dataForExpense, this opens its own database and closes it at the end; each entry is
	 * tagged INCOME.
	 */
	private void dataForIncome() throws ParseException {
		Cursor cur;
		
		eDbIncome.open();
		cur = eDbIncome.fetchAllCatagory();
		categoryListIncome.clear();
		incomeDataList.clear();
		
		if( cur.moveToFirst() ) {
            do{
            	categoryListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_category")));
            } while(cur.moveToNext());
          }
		cur.close();
		
		for(int i=0; i< categoryListIncome.size(); i++) {
			cur =  eDbIncome.searchByCategory(categoryListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			
			if( cur.moveToFirst() ) {
	            	do{					
	            		// Create a new income object to store the data from the cursor.
					      String[] dateItems = cur.getString(cur.getColumnIndexOrThrow("income_date")).split("-");
						    String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
						Transaction income=new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
															cur.getString(cur.getColumnIndexOrThrow("income_description")),
															cur.getString(cur.getColumnIndexOrThrow("income_category")),
															cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")),
															df.parse(date),
															cur.getDouble(cur.getColumnIndexOrThrow("income_cost")));
						income.setTransactionType ("INCOME");
						tempList.add(income);
	            		} while(cur.moveToNext());
	            	}
			
			cur.close();
			incomeDataList.add(tempList);
		}
		eDbIncome.close();

	}
	
	/**
	 * Merges the two category lists: expense names keep their order, and income-only names are
	 * appended. Example: expense [Food, Rent] and income [Salary, Food] give [Food, Rent, Salary],
	 * and Food holds its expense entries followed by its income entries.
	 */
	private void dataForAll() {
		allDataList.clear();
		categoryListAll.clear();
		
		for (String string: categoryListExpense) {
			categoryListAll.add(string);
		}
		
		for (String string : categoryListIncome) {
			// The contains check stops a category present in both lists from getting two blocks.
			if (!categoryListAll.contains(string)) {
				categoryListAll.add(string);
			}
		}
		
		for (int i=0; i< categoryListAll.size(); i++ ) {
			
			String category = categoryListAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			
			// indexOf returns -1 when the category exists on only one side, and that side is then
			// skipped.
			int index = categoryListExpense.indexOf(category);
			
			if(index != -1) {
				ArrayList<Transaction> expense = expenseDataList.get(index);
				
				for (Transaction transaction : expense) { 
					tempList.add(transaction);
				}
			}
			
			index = categoryListIncome.indexOf(category);
			
			if (index != -1) {
				ArrayList<Transaction> income = incomeDataList.get(index);
				
				for (Transaction transaction : income) {
					tempList.add(transaction);
				}
			}
			
			allDataList.add(tempList);
			
		}
		
	}
	
	private void handleSlider() {
		// The post runs after the first layout pass, when getWidth returns the measured width
		// rather than zero.
		sliderLayout.post(new Runnable() {
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();
			}
		});

		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				int x = (int) event.getX();
				int maxX;
				RelativeLayout.LayoutParams slider_LP;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:

					// Moves apply only while the slider's touched flag is set; this listener
					// clears it on release.
					if (slider.touched) {
						// The slider is clamped inside the bar. Example: bar 300, slider 60 and
						// part_X 20 give maxX 260. A touch at 150 places the left edge at 130, one
						// at 10 snaps it to 0, and one at 280 pins it at 240.
						maxX = sliderLayoutWidth
								- (slider.getWidth() - slider.part_X);

						if (x >= slider.part_X && x <= maxX) {
							x = x - slider.part_X;
							slider.layout(x, 0, x + slider.getWidth(),
									slider.getHeight());
						} else if (x < slider.part_X) {
							slider.layout(0, 0, slider.getWidth(),
									slider.getHeight());
						} else if(x > maxX) {
							x = sliderLayoutWidth - slider.getWidth();
							slider.layout(x, 0, x + slider.getWidth(),
									slider.getHeight());
						}

					}
					break;
					//On release, switch to the view matching the slider position
				case MotionEvent.ACTION_UP:
					
					if(slider.touched) {
						
						// Drop zones are thirds of the bar width. With width 300: x up to 100
						// shows income, x above 100 and below 200 shows child 0, and x from 200
						// shows expense.
						int index = viewFlipper.getDisplayedChild();
						//Changing the display to the income transactions view and done animation also
						if (x <= sliderLayoutWidth / 3) {							
							displayIncome(index);
						} else if (x > sliderLayoutWidth / 3 && x < (sliderLayoutWidth/ 3 * 2)) {
							
							slider_LP = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);

							slider.setLayoutParams(slider_LP);
							
							sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);
							
							 // From the income page (1) the merged page slides in from the right,
							 // and from the expense page (2) it slides in from the left; if child
							 // 0 is already shown, nothing changes.
							 if (index == 1) {
								 viewFlipper.setInAnimation(CategoryWiseList.this, R.anim.in_from_right);
									viewFlipper.setOutAnimation(CategoryWiseList.this, R.anim.out_to_left);
									viewFlipper.setDisplayedChild(0);	
							 } else if(index == 2){
								 viewFlipper.setInAnimation(CategoryWiseList.this, R.anim.in_from_left);
									viewFlipper.setOutAnimation(CategoryWiseList.this, R.anim.out_to_right);
									viewFlipper.setDisplayedChild(0);	
							 }
							
						} else if (x >= (sliderLayoutWidth - (sliderLayoutWidth / 3))) {
								displayExpense(index);
						}
					
					}
					
					// Reset on every release, so a later drag must set the flag again before moves
					// take effect.
					slider.touched = false;
				}
				// Returning true consumes the down event, so the listener keeps getting the move
				// and up events of the same gesture.
				return true;
			}
		});
	}
	
	/**
	 * Takes the tapped row, reads the id and type it stored in hidden text views during row
	 * building, and opens TransactionItemShow with them under the keys "id" and "TRANSACTION
	 * TYPE".
	 */
	public void handleItemClick(View v)
	{
		  TextView id = (TextView)v.findViewById(R.id.rowId);
		  TextView transactionTypeView = (TextView)v.findViewById(R.id.transactionType);
		  transactionType = transactionTypeView.getText().toString();
		  Intent i = new Intent(this, TransactionItemShow.class);

		  i.putExtra("id", id.getText().toString());
		  i.putExtra("TRANSACTION TYPE", transactionType);
		  startActivityForResult(i, ACTIVITY_CATEGORY);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the detail screen triggers a full reload; other results leave the
		// pages as they are.
		if (requestCode == ACTIVITY_CATEGORY) {
			if (resultCode == RESULT_OK) {
				// The database is reopened because dataForExpense closed it at the end of the
				// previous load and does not open it itself.
				eDbExpense.open();
				handleProgressThread();
			}
		}
	}
	
	/**
	 * Formats with exactly two decimals and no grouping, for example 1234.5 becomes "1234.50".
	 */
	private String largeNum(double cost)
	{
		String formattedNum = null;
		
		// This local df hides the date format field of the same name within this method.
		DecimalFormat df=new DecimalFormat("0.00");
		formattedNum = df.format(cost);
		return formattedNum;
	}
	
	/**
	 * Takes text in month-day-year form from df. If the settings format is anything other than
	 * MM-dd-yyyy, it returns day-month-year; otherwise it returns the text unchanged.
	 */
	private String getDateString(String dateText)
	{
		String monthString, dateString, yearString;
		String[] date = dateText.split("-");
		monthString = date[0];
		dateString = date[1];
		yearString = date[2];

		if (!date_format.equalsIgnoreCase("MM-dd-yyyy"))
			return dateString + "-" + monthString + "-" + yearString;
		else
			return dateText;
	}

	/**
	 * Button taps share the slider's page switching; ids other than the two buttons are ignored.
	 */
	public void  handleClick(View v)
	{
		int index = viewFlipper.getDisplayedChild();
		
		switch (v.getId()) {
		case R.id.incomeButton:
			displayIncome(index);
			break;
		case R.id.expenseButton:
			displayExpense(index);
			break;
		}
	}	
	
	/**
	 * Moves the slider to the right edge, turns the bar red and shows page 2.
	 */
	private void displayExpense(int index) {
		RelativeLayout.LayoutParams slider_LP;
		slider_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		slider.setLayoutParams(slider_LP);

		sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);
		
		//Changing the display to the expense transactions view and done animation also
		if (index != 2) {
			viewFlipper.setInAnimation(this, R.anim.in_from_right);
			viewFlipper.setOutAnimation(this, R.anim.out_to_left);
			viewFlipper.setDisplayedChild(2);
		}
	}

	/**
	 * Moves the slider to the left edge, turns the bar green and shows page 1, skipping the switch
	 * if that page is already shown.
	 */
	private void displayIncome(int index) {
		RelativeLayout.LayoutParams slider_LP;
		// Chaning the position of slider to left most
		slider_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		slider.setLayoutParams(slider_LP);

		sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);

		if (index != 1) {
			viewFlipper.setInAnimation(this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(this, R.anim.out_to_right);
			viewFlipper.setDisplayedChild(1);
		}
	}
	
	@Override 
	protected void onStop() {
		
		super.onStop();
		
		// The dialog is closed when the screen stops, so it does not outlive the visible activity.
		progressDialog.dismiss();
	}	
}

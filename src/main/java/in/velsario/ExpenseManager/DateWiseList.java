/*
 * Shows expense, income and combined transactions grouped by date on three pages of a ViewFlipper.
 * The user switches pages with the income and expense buttons or by dragging a slider into the
 * left, middle or right third of its bar. On creation it reads the date format and currency from
 * settings row 1. handleProgressThread then loads both tables on a background thread into paired
 * date and transaction lists and hands off to the UI thread, which inflates one header per date
 * with one row per transaction and then clears the lists. Tapping a row opens TransactionItemShow,
 * and an OK result reruns the whole load.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DateWiseList extends Activity {
	
	/**
	 * Request code for TransactionItemShow; onActivityResult reloads only when a result returns
	 * with this code and RESULT_OK.
	 */
	private final static int ACTIVITY_DATE = 111;
	/**
	 * Stays null if settings row 1 is absent; getDateString compares it with "MM-dd-yyyy" to
	 * choose the header order.
	 */
	private String date_format = null;
	private ViewFlipper viewFlipper = null;
	private LinearLayout layoutExpense, layoutIncome, layoutAll;
	private ExpenseDb eDbExpense;
	private IncomeDb eDbIncome;
	private String currency;
	private String transactionType;
	private Slider slider;
	private RelativeLayout sliderLayout;
	/**
	 * Width of sliderLayout in pixels, 0 until the runnable posted in handleSlider runs; used to
	 * clamp drags and to split the bar into thirds.
	 */
	private int sliderLayoutWidth;
	/**
	 * Parses the reordered month-day-year strings into Dates for each Transaction.
	 */
	private DateFormat df;
	private CustomProgressDialog progressDialog;
	/**
	 * Holds dates as read from the expense table, rewritten to MM-dd-yyyy at the end of
	 * dataForExpense. The list below is filled in reverse, so its entry k holds the transactions
	 * for the date at size-1-k here.
	 */
	ArrayList<String> dateListExpense = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();
	/**
	 * Same pairing as the expense lists, for the income table.
	 */
	ArrayList<String> dateListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();
	/**
	 * Union of both date lists, sorted oldest to newest. allDataList entry k holds that day's
	 * expense and then income transactions for the date at size-1-k, so entry 0 is the newest day.
	 */
	ArrayList<String> dateListAll = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_datewise_transaction);
		
		layoutExpense = (LinearLayout) findViewById(R.id.viewExpense); 
		layoutIncome = (LinearLayout) findViewById(R.id.viewIncome); 
		layoutAll = (LinearLayout) findViewById(R.id.viewAll); 
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		
		eDbExpense = new ExpenseDb(this);
		eDbIncome = new IncomeDb(this);
		
		eDbExpense.open();
		// Reads the settings row with id 1 for the date display format and currency symbol; if the
		// cursor is empty, both fields stay null.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		if(cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		eDbExpense.close();
		
		// Matches the string built from a database date by moving its first dash-separated part to
		// the end.
		df =  new SimpleDateFormat("MM-dd-yyyy");

		sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);
		// Starts centred, which matches the All page that ViewFlipper shows first as child 0.
		slider = new Slider(this);
		slider.setBackgroundResource(R.drawable.transparent_slider);
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
		sliderLayout.addView(slider, slider_LP);
		
		handleSlider();
		
		// Loading starts at once and shows the progress dialog that onStop dismisses.
		handleProgressThread();
		
	}

	/**
     * This method creates the progress dialog, different thread to retrieve the data
     * and ui thread to display the data after retrieval
     */	
	private void handleProgressThread() {
		progressDialog = new CustomProgressDialog(this, "Retrieving Transactions");
		progressDialog.show();
		
		final Thread progThread = new Thread(){
			public void run() {
		    	try {
		    		// The three loads must run in this order, because dataForAll reads the lists
		    		// built by the other two. If one load throws a ParseException, the later loads
		    		// are skipped, so all lists are emptied together and the UI is built with no entries.
		    		dataForExpense();
		    		dataForIncome();
		    		dataForAll();
				} catch (ParseException e) {
					e.printStackTrace();
					dateListExpense.clear();
					expenseDataList.clear();
					dateListIncome.clear();
					incomeDataList.clear();
					dateListAll.clear();
					allDataList.clear();
				}
		    	// Views may only be changed on the UI thread, so inflating is posted there after
		    	// the loads finish or fail.
		    	runOnUiThread(new Runnable() 
		    	{
		    		public void run() 
		    		{	
		    			// Clearing the three containers first lets a reload from onActivityResult
		    			// replace the old rows instead of appending to them.
		    			layoutAll.removeAllViews();
		    			layoutExpense.removeAllViews();
		    			layoutIncome.removeAllViews();
		    			// The All page is child 0 and is visible first, so it is built before the
		    			// dialog is dismissed; the income and expense pages are filled afterwards.
		    			createAll();
		    			progressDialog.dismiss();
		    			createIncome();
		    			createExpense();
		    			// Runs last because the create methods read these lists; the inflated
		    			// views keep their own text, and the next load refills the lists.
		    			freeMemory();
		    		}
					private void freeMemory() {
						dateListExpense.clear();
						expenseDataList.clear();
				    	dateListIncome.clear();
				    	incomeDataList.clear();
				    	allDataList.clear();
				    	dateListAll.clear();
					}
		    	});
	    	}
		};
		progThread.start();
	}
    
    /**
     * This method displays the expense lists
     */
	private void createExpense() {
		// Header i takes the date at size-1-i while the transactions come from entry i, matching
		// the reversed fill in dataForExpense. Groups therefore appear in the reverse of the order
		// fetchAllDate returned.
		for(int i=0; i<dateListExpense.size(); i++) {
    		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_expense, null);
            TextView header = (TextView) view.findViewById(R.id.list_header_title);
            TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
            header.setText(getDateString(dateListExpense.get(dateListExpense.size()-1-i)));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            
            ArrayList<Transaction> transaction = expenseDataList.get(i);
            double totalprice = 0; 
            for (Transaction obj : transaction) {
            	RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
            	linearLayout.addView(layout);
                TextView description = (TextView) layout.findViewById(R.id.TextView01);
                TextView price = (TextView) layout.findViewById(R.id.TextView02);
                TextView category = (TextView) layout.findViewById(R.id.TextView03);
                // The row id and type are written into the row's own TextViews so handleItemClick
                // can read them back from the clicked view.
                TextView id = (TextView) layout.findViewById(R.id.rowId);
                TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);
                
                String tranType = obj.getTransactionType();
                description.setText(obj.getDescription());
                price.setText(largeNum(obj.getPrice()));
                category.setText(obj.getCategory());
                id.setText(obj.getId()+"");
                transactionType.setText(tranType);
                
                // dataForExpense tags every transaction in this list EXPENSE, so prices here are
                // red; the green branch covers any other type.
                if(tranType.equals("EXPENSE"))
                	price.setTextColor(getResources().getColor(R.color.dark_red)); // Red Color
                else
                	price.setTextColor(getResources().getColor(R.color.green)); // Green Color
                
                // Sum of every transaction on the date, e.g. 10 and 2.5 show as 12.50 in the
                // header.
                totalprice += obj.getPrice();
            }
            // For these four symbols the amount comes first, so 12.5 shows as "12.50" then a space
            // and the symbol; any other currency is written in front of the amount.
            if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || 
            		currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫")) {
            	totalValue.setText(largeNum(totalprice)+" "+currency);
            } else {
            	totalValue.setText(currency+" "+largeNum(totalprice));
            }
    		 layoutExpense.addView(view);
    	}
	}
    
    /**
     * This method displays the income lists
     */
	private void createIncome() {
		// Same pairing and layout as createExpense, using the income lists; dataForIncome tags
		// every entry INCOME, so these prices are green.
		for(int i=0; i<dateListIncome.size(); i++) {
    		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_income, null);
            TextView header = (TextView) view.findViewById(R.id.list_header_title);
            TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
            header.setText(getDateString(dateListIncome.get(dateListIncome.size()-1-i)));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            
            ArrayList<Transaction> transaction = incomeDataList.get(i);
            double totalprice = 0; 
            for (Transaction obj : transaction) {
            	RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
            	linearLayout.addView(layout);
                TextView description = (TextView) layout.findViewById(R.id.TextView01);
                TextView price = (TextView) layout.findViewById(R.id.TextView02);
                TextView category = (TextView) layout.findViewById(R.id.TextView03);
                TextView id = (TextView) layout.findViewById(R.id.rowId);
                TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);
                
                String tranType = obj.getTransactionType();
                description.setText(obj.getDescription());
                price.setText(largeNum(obj.getPrice()));
                category.setText(obj.getCategory());
                id.setText(obj.getId()+"");
                transactionType.setText(tranType);
                
                if(tranType.equals("EXPENSE"))
                	price.setTextColor(getResources().getColor(R.color.dark_red)); // Red Color
                else
                	price.setTextColor(getResources().getColor(R.color.green)); // Green Color
                
                totalprice += obj.getPrice();
            }
            if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || 
            		currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫")) {
            	totalValue.setText(largeNum(totalprice)+" "+currency);
            } else {
            	totalValue.setText(currency+" "+largeNum(totalprice));
            }
            layoutIncome.addView(view);
    	}
	}
	
    /**
     * This method displays the combined lists for both expense and income
     */
	private void createAll() {
		// Pairs with dataForAll's reversed fill, so header i shows the date at size-1-i and the
		// newest day comes first.
		for(int i=0; i<dateListAll.size(); i++) {
    		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.date_list_row_all, null);
            TextView header = (TextView) view.findViewById(R.id.list_header_title);
            TextView totalValue = (TextView) view.findViewById(R.id.totalPrice);
            header.setText(getDateString(dateListAll.get(dateListAll.size()-1-i)));
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            linearLayout.removeAllViews();
            
            ArrayList<Transaction> transaction = allDataList.get(i);
            double totalExpense = 0;
            double totalIncome = 0;
            for (Transaction obj : transaction) {
            	RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_row, null);
            	linearLayout.addView(layout);
                TextView description = (TextView) layout.findViewById(R.id.TextView01);
                TextView price = (TextView) layout.findViewById(R.id.TextView02);
                TextView category = (TextView) layout.findViewById(R.id.TextView03);
                TextView id = (TextView) layout.findViewById(R.id.rowId);
                TextView transactionType = (TextView) layout.findViewById(R.id.transactionType);
                
                String tranType = obj.getTransactionType();
                description.setText(obj.getDescription());
                price.setText(largeNum(obj.getPrice()));
                category.setText(obj.getCategory());
                id.setText(obj.getId()+"");
                transactionType.setText(tranType);
                
                // Splits the day's total by type so the header can show a balance rather than a
                // plain sum.
                if(tranType.equals("EXPENSE")) {
                	price.setTextColor(getResources().getColor(R.color.dark_red)); // Red Color
                	totalExpense += obj.getPrice();
                }
                else { 
                	price.setTextColor(getResources().getColor(R.color.green)); // Green Color
                	totalIncome += obj.getPrice();
                }
            }
            // Income minus expense, e.g. income 100 and expense 30.5 give 69.50; a day with only a
            // 30.5 expense shows -30.50.
            double totalBalance = totalIncome - totalExpense;
            if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || 
            		currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫")) {
            	totalValue.setText(largeNum(totalBalance)+" "+currency);
            } else {
            	totalValue.setText(currency+" "+largeNum(totalBalance));
            }
            layoutAll.addView(view);
    	}
	}
    
    /**
     * This method retrieves the data for expense
     */
	private void dataForExpense() throws ParseException {
		// The table stays open for the whole method and is closed after the last date rewrite.
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchAllDate();
		dateListExpense.clear();
		expenseDataList.clear();
		if (cur.moveToFirst()) {
			do {
				// Kept in the stored form, because fetchDateItem below is queried with this raw
				// value.
				dateListExpense.add(cur.getString(cur.getColumnIndexOrThrow("expense_date")));
			} while (cur.moveToNext());
        }
		cur.close();
		// Walks the dates backwards, so expenseDataList ends up in the reverse of dateListExpense
		// order; createExpense and dataForAll both depend on that.
		for(int i=dateListExpense.size()-1; i>=0; i--) {
			Cursor cursor = eDbExpense.fetchDateItem(dateListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					// Moves the first part to the end, turning year-month-day text into the
					// month-day-year form that df parses.
					String dateItems [] = cursor.getString(cursor.getColumnIndexOrThrow("expense_date")).split("-");
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
					
					Transaction expense = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), 
			                 					cursor.getString(cursor.getColumnIndexOrThrow("expense_description")),
			                 					cursor.getString(cursor.getColumnIndexOrThrow("expense_category")),
			                 					cursor.getString(cursor.getColumnIndexOrThrow("expense_pay_mode")),
			                 					df.parse(date),
			                 					cursor.getDouble(cursor.getColumnIndexOrThrow("expense_cost")));
					expense.setTransactionType("EXPENSE");
					tempList.add(expense);
				} while (cursor.moveToNext());
			}
			cursor.close();
			expenseDataList.add(tempList);
		}
		// Rewritten only after the per-date queries, which need the stored form; afterwards the
		// list holds the MM-dd-yyyy strings that dataForAll and getDateString expect.
		for(int i=0; i<dateListExpense.size(); i++) {
			String dateItems [] = dateListExpense.get(i).split("-");
			String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
			dateListExpense.set(i, date);
		}
		eDbExpense.close();
	}
    
    /**
     * This method retrieves the data for income
     */
	private void dataForIncome() throws ParseException {
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllDate();
		dateListIncome.clear();
		incomeDataList.clear();
		if (cur.moveToFirst()) {
			do {
				dateListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_date")));
			} while (cur.moveToNext());
        }
		cur.close();
		// Reversed fill as in dataForExpense, so incomeDataList entry k belongs to the date at
		// size-1-k.
		for(int i=dateListIncome.size()-1; i>=0; i--) {
			Cursor cursor = eDbIncome.fetchDateItem(dateListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			if (cursor.moveToFirst()) {
				do {
					String dateItems [] = cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
					
					Transaction income = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), 
			                 					cursor.getString(cursor.getColumnIndexOrThrow("income_description")),
			                 					cursor.getString(cursor.getColumnIndexOrThrow("income_category")),
			                 					cursor.getString(cursor.getColumnIndexOrThrow("income_pay_mode")),
			                 					df.parse(date),
			                 					cursor.getDouble(cursor.getColumnIndexOrThrow("income_cost")));
					income.setTransactionType("INCOME");
					tempList.add(income);
				} while (cursor.moveToNext());
			}
			cursor.close();
			incomeDataList.add(tempList);
		}
		// Converted last for the same reason as the expense dates.
		for(int i=0; i<dateListIncome.size(); i++) {
			String dateItems [] = dateListIncome.get(i).split("-");
			String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];
			dateListIncome.set(i, date);
		}
		eDbIncome.close();
	}
    
    /**
     * This method retrieves the combined data of expense and income
     */
	private void dataForAll() {
		allDataList.clear();
		dateListAll.clear();
		// Expense dates are copied as they are, then each income date is added unless already
		// present, so a day with both kinds gets one entry.
		for(String date : dateListExpense)
			dateListAll.add(date);
		for(String date : dateListIncome)
			if(!dateListAll.contains(date))
				dateListAll.add(date);
		ArrayList<Date> tempDateList = new ArrayList<Date>();
		// A separate formatter with the same pattern as the field, used to sort and re-format the
		// merged dates.
		DateFormat df =  new SimpleDateFormat("MM-dd-yyyy");
		for(String date : dateListAll){
			try {
				// A date that fails to parse is printed and left out of the sorted list.
				tempDateList.add(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Compares Dates rather than strings, because MM-dd-yyyy text would order by month before
		// year.
		Collections.sort(tempDateList, new Comparator<Date>() {
            public int compare(Date m1, Date m2) {
                return m1.compareTo(m2);
            }
        });
		dateListAll.clear();
		for(Date date : tempDateList){
            dateListAll.add(df.format(date));
        }
		// Walks from newest to oldest, so allDataList entry 0 is the newest day.
		for(int i=dateListAll.size()-1; i>=0; i--) {
			String date = dateListAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			int index = dateListExpense.indexOf(date);
			if(index != -1){
				// Undoes the reversed fill: a date at index j in dateListExpense has its
				// transactions at size-1-j, so with three dates index 0 maps to entry 2.
				ArrayList<Transaction> expense = expenseDataList.get(dateListExpense.size()-1-index);
	            for(Transaction transaction : expense) {
	            	tempList.add(transaction);
	            }
			}
			// Income rows are appended after the expense rows of the same day.
			index = dateListIncome.indexOf(date);
			if(index != -1){
				ArrayList<Transaction> income = incomeDataList.get(dateListIncome.size()-1-index);
	            for(Transaction transaction : income) {
	            	tempList.add(transaction);
	            }
			}
			allDataList.add(tempList);
		}
	}
	
    /**
     * Handle each side Of slider
     */
	private void handleSlider() {
		// getWidth returns 0 before layout, so the width is read in a runnable that runs after the
		// layout pass.
		sliderLayout.post(new Runnable() {
			@Override
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();
			}			
		});
		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Position relative to sliderLayout, since the listener is attached to it.
				int x = (int) event.getX();
				switch(event.getAction()) {
				
				case MotionEvent.ACTION_MOVE:
/*We need to make sure that the "actual touched point" of the 
image is what we have to move along with the finger.*/
					if(slider.touched) {
						// part_X is where the finger grabbed the slider, so the left edge is x
						// minus part_X, and maxX is the finger position that puts the right edge
						// at the bar's end. With a bar 300 wide, a slider 100 wide and part_X 40,
						// maxX is 240. Then x 150 gives a left edge of 110, x 20 pins it at 0 and
						// x 260 pins it at 200.
						int maxX = sliderLayoutWidth - (slider.getWidth() - slider.part_X);
						if(x >= slider.part_X && x <= maxX) {
							x = x-slider.part_X;
							slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
						} else if(x < slider.part_X) {
							slider.layout(0, 0, slider.getWidth(), slider.getHeight());
						}else if(x > maxX) {
							x = sliderLayoutWidth-slider.getWidth();
							slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
						}
					}
					break;
					
				case MotionEvent.ACTION_UP:
					if(slider.touched) {
					// Flipper children are 0 for All, 1 for Income and 2 for Expense.
					int index = viewFlipper.getDisplayedChild();
					// The release point picks a third of the bar: with width 300, x up to 100
					// shows Income, 101 to 199 returns to All, and 200 or more shows Expense.
					if(x <= sliderLayoutWidth/3) {
						displayIncome(index);
					} else if(x > sliderLayoutWidth/3 && x < (sliderLayoutWidth/3*2)) {
						RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
						slider.setLayoutParams(slider_LP);
						sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);
						// Income sits to the left, so leaving it brings All in from the right;
						// leaving Expense brings it in from the left; already on All, nothing
						// flips.
						if(index==1) {
							viewFlipper.setInAnimation(DateWiseList.this, R.anim.in_from_right);
							viewFlipper.setOutAnimation(DateWiseList.this, R.anim.out_to_left);
							viewFlipper.setDisplayedChild(0);
						}else if (index==2) {
							viewFlipper.setInAnimation(DateWiseList.this, R.anim.in_from_left);
							viewFlipper.setOutAnimation(DateWiseList.this, R.anim.out_to_right);
							viewFlipper.setDisplayedChild(0);
						}
						
					}else if(x >= (sliderLayoutWidth - (sliderLayoutWidth/3))) {
						displayExpense(index);
					}
					}
					// Cleared on every release, so later moves are ignored until touched is set
					// again.
					slider.touched = false;
					break;
					
				default:
					break;
				}
				// Consuming every event, ACTION_DOWN included, keeps the later move and up events
				// coming to this listener.
				return true;
			}
		});
	}
	
    /**
     * When the item is pressed of any list then this method will be called
     */
	public void handleItemClick(View v) {
		// Public with a single View parameter, the form an android:onClick attribute needs. It
		// reads back the id and type the create methods stored in the row and sends the id as a
		// String.
		TextView id = (TextView) v.findViewById(R.id.rowId);
		TextView transactionTypeView = (TextView) v.findViewById(R.id.transactionType);
		transactionType = transactionTypeView.getText().toString();
		
		Intent i = new Intent(this, TransactionItemShow.class);
		i.putExtra("id", id.getText().toString());
		i.putExtra("TRANSACTION TYPE", transactionType);
		startActivityForResult(i, ACTIVITY_DATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from TransactionItemShow reloads; the reload shows the dialog again
		// and rebuilds all three pages.
		if(requestCode == ACTIVITY_DATE && resultCode == RESULT_OK) {
			eDbExpense.open();
			handleProgressThread();
    	}
	}
	
    /**
     * This method returns the double value in required formatted string
     */
	private String largeNum(double cost) {
        // Two fixed decimals without grouping, so 1234.5 gives 1234.50 and 3 gives 3.00; the
        // decimal mark follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(cost);
    }
	
	private String getDateString(String dateText) {
		String date[] = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		// Input is always month-day-year from the data methods; any setting other than
		// "MM-dd-yyyy" (ignoring case) swaps the first two parts, so the day comes first.
		if(!(date_format.equalsIgnoreCase("MM-dd-yyyy")))
			return (dateString+"-"+monthString+"-"+yearString);
		else
			return dateText;
	}
	
    /**
     * Handle each method for particular view
     * @param v view to determine which 
     * fragment to be displayed
     */
	public void handleClick(View v) {
		// Only the income and expense buttons are handled; the All page is reached through the
		// slider's middle third.
		int index = viewFlipper.getDisplayedChild();
		switch(v.getId()) {
		
		case R.id.incomeButton: 
			displayIncome(index);
			break;
			
		case R.id.expenseButton:
			displayExpense(index);
			break;
			
		default:
			break;
		}
	}

    /**
     * Display expense fragment
     * @param index position currently at
     */
	private void displayExpense(int index) {
		// Pins the slider to the right end with the red bar, then flips to child 2 unless it is
		// already shown.
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slider.setLayoutParams(slider_LP);
        sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);
		if(index != 2) {
			viewFlipper.setInAnimation(this, R.anim.in_from_right);
			viewFlipper.setOutAnimation(this, R.anim.out_to_left);
			viewFlipper.setDisplayedChild(2);
		}
	}

    /**
     * Display income fragment
     * @param index position currently at
     * 
     */
	private void displayIncome(int index) {
		// Pins the slider to the left end with the green bar, then flips to child 1 unless it is
		// already shown.
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slider.setLayoutParams(slider_LP);
        sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);
		if(index != 1) {
			viewFlipper.setInAnimation(this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(this, R.anim.out_to_right);
			viewFlipper.setDisplayedChild(1);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is created by the first load in onCreate; dismissing it here keeps it from
		// staying up once the activity is no longer visible.
		progressDialog.dismiss();
	}	
}

/*
 * Shows expense, income and combined transactions in three list views inside a view flipper,
 * switched by a draggable slider or two buttons, where child 0 is the balance list, 1 income and 2
 * expense. onCreate reads the date format and currency from settings row 1, wires the listeners,
 * then handleProgressThread loads on a background thread, calling dataForExpense, dataForIncome
 * and dataForAll in that order because dataForAll reads the two lists and total strings the others
 * fill. The UI thread then attaches adapters and shows the total for the displayed child. A
 * RESULT_OK return from the detail screen reopens the database and reloads everything.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.model.Transaction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllTransactionList extends Activity {

	/**
	 * Parses the rearranged month-day-year row dates and formats them again for display, so both
	 * directions use one pattern.
	 */
	private DateFormat df;
	private ListView listViewExpense;
	private ListView listViewIncome;
	private ListView listViewAll;
	/**
	 * Read from the settings row; getDateString compares it with "MM-dd-yyyy" to decide whether
	 * row dates are reordered.
	 */
	private String date_format = null;
	private ExpenseDb eDb;
	private Adapter expenseAdapter ;
	private Adapter incomeAdapter;
	private Adapter allTransactionAdapter = null;
	private List<Transaction> expenseList = new ArrayList<Transaction>();
	private List<Transaction> incomeList = new ArrayList<Transaction>();
	private List<Transaction> alltransactionList = new ArrayList<Transaction>();
	private String currency;

	/**
	 * Running sum reused by dataForExpense and then dataForIncome, each resetting it to zero
	 * before summing its own rows.
	 */
	private double total;

	/**
	 * Row count of the cursor read last; it decides whether a list is sorted or its total text is
	 * set to "0.0".
	 */
	private int count;

	/**
	 * Totals formatted to two decimals by largeNum; totalTextAll is the income total minus the
	 * expense total.
	 */
	private String totalTextExpense;
	private String totalTextIncome;

	private String totalTextAll;

	private ViewFlipper viewFlipper = null;
	
	/**
	 * Request code for the detail screen, so onActivityResult reloads only for results from it.
	 */
	private static final int ACTIVITY_ALLDATA = 101; 

	private String transactionType;

	private CustomProgressDialog progressDialog;

	private TextView totalView;
	private TextView totalValue;
	
	private RelativeLayout sliderLayout;
	private Slider slider;
	/**
	 * Measured after layout in handleSlider and zero until then; the touch handler splits it into
	 * thirds.
	 */
	private int sliderLayoutWidth;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.display_all_transaction);
		
		totalView = (TextView) findViewById(R.id.TextView05);
		totalValue = (TextView) findViewById(R.id.TextView06);
		listViewExpense = (ListView) findViewById(R.id.viewExpense);
		listViewIncome = (ListView) findViewById(R.id.viewIncome);
		listViewAll = (ListView) findViewById(R.id.viewAll);
		
		viewFlipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);
		// Initialize database
		eDb = new ExpenseDb(this);
		eDb.open();

		// Only settings row 1 is read; if it is absent, date_format and currency keep their prior
		// values.
		Cursor cur = eDb.fetchSettingsData(new Long(1));

		if (cur.moveToFirst()) {
			date_format = cur.getString(cur
					.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur
					.getColumnIndexOrThrow("expense_currency"));
		}

		// Pattern matches the strings built from stored dates in the load methods, not the user's
		// display setting.
		df = new SimpleDateFormat("MM-dd-yyyy");
		setItemClickListener();
		
		sliderLayout = (RelativeLayout)findViewById(R.id.sliderLayout);
        slider = new Slider(this);
        slider.setBackgroundResource(R.drawable.transparent_slider);
        RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
        sliderLayout.addView(slider, slider_LP);
        handleSlider();
        
        handleProgressThread();
	}

	private void handleProgressThread() {
		// The dialog stays up until the UI-thread runnable below dismisses it after all three
		// loads.
		progressDialog= new CustomProgressDialog(this,"Retrieving Transactions");
		progressDialog.show();
		
		// The lists are refilled off the UI thread, so no list view may show them meanwhile.
		listViewExpense.setAdapter(null);
		listViewIncome.setAdapter(null);
		listViewAll.setAdapter(null);
		expenseAdapter = null;
		incomeAdapter = null;
		allTransactionAdapter = null;
		
		// Using the thread to avoid UI hang.
		Thread thread = new Thread(new Runnable(){
            public void run() {
            	try {
					dataForExpense();
					dataForIncome();
					dataForAll();
				} catch (ParseException e) {
					e.printStackTrace();
				}
            	
            	// The adapters were detached before the load, so they are created again here once
            	// the lists are filled.
            	runOnUiThread(new Runnable() {
					
					public void run() {
						int shown = viewFlipper.getDisplayedChild();
						// The total shown matches the current child: 1 gives income, 2 expense,
						// anything else the balance.
						totalValue.setText(getTotalText(shown == 1 ? totalTextIncome : shown == 2 ? totalTextExpense : totalTextAll));
						
						// Each adapter wraps the activity's own list object, so it shows the lists
						// just filled.
						if(expenseAdapter == null)
						{
							expenseAdapter = new Adapter(AllTransactionList.this, R.layout.all_row, expenseList);
							listViewExpense.setAdapter(expenseAdapter);
						}
						else  
							expenseAdapter.notifyDataSetChanged();
						if(incomeAdapter == null)
						{
							incomeAdapter = new Adapter(AllTransactionList.this, R.layout.all_row, incomeList);
							listViewIncome.setAdapter(incomeAdapter);
						}
						else 
							incomeAdapter.notifyDataSetChanged();
						if(allTransactionAdapter == null)
						{
						allTransactionAdapter = new Adapter(AllTransactionList.this, R.layout.all_row, alltransactionList);
						listViewAll.setAdapter(allTransactionAdapter);
						}
						else
							allTransactionAdapter.notifyDataSetChanged();
						
						progressDialog.dismiss();
						     
					}
				});
            }
          });

          thread.start();
	}	
	
	private void setItemClickListener() {
		listViewExpense.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Intent i = new Intent(getBaseContext(), TransactionItemShow.class);
				// Position indexes the same list backing this view's adapter; the id travels as a
				// string.
				i.putExtra("id", Integer.toString((expenseList.get(position)).getId()));
				transactionType = "EXPENSE";
				i.putExtra("TRANSACTION TYPE", transactionType);
				
				startActivityForResult(i, ACTIVITY_ALLDATA);
			}

		});
		listViewIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Intent i = new Intent(getBaseContext(), TransactionItemShow.class);
				i.putExtra("id", Integer.toString((incomeList.get(position)).getId()));
				transactionType = "INCOME";
				i.putExtra("TRANSACTION TYPE", transactionType);
				startActivityForResult(i, ACTIVITY_ALLDATA);
				
			}

		});
		listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Intent i = new Intent(getBaseContext(), TransactionItemShow.class);
				i.putExtra("id", Integer.toString((alltransactionList.get(position)).getId()));
				// The combined list mixes both kinds, so the stored type of the entry decides
				// which kind the detail screen is told.
				if(alltransactionList.get(position).getTransactionType().equalsIgnoreCase("INCOME"))
					transactionType = "INCOME";
				else 
					transactionType = "EXPENSE";
				i.putExtra("TRANSACTION TYPE", transactionType);
				startActivityForResult(i, ACTIVITY_ALLDATA);
			}
		});
	}

	private void dataForExpense() throws ParseException  {
		// Reset so the expense sum does not include a previous load's value.
		total = 0;
		
		Cursor cur = eDb.fetchForAll();
		count = cur.getCount();
		expenseList.clear();
				
		if (cur.moveToFirst()) {
			do {
				total = total
						+ cur.getDouble(cur
								.getColumnIndexOrThrow("expense_cost"));
				String expenseDate = cur.getString(cur
						.getColumnIndexOrThrow("expense_date"));
				// Stored dates are year-month-day; they are reordered to month-day-year for df,
				// e.g. "2012-03-15" becomes "03-15-2012".
				String[] items = expenseDate.split("-");
				expenseDate = items[1] + "-" + items[2] + "-" + items[0];
				Transaction expense = new Transaction(
						cur.getInt(cur
								.getColumnIndexOrThrow("_id")),
						cur
								.getString(cur
										.getColumnIndexOrThrow("expense_description")),
						cur
								.getString(cur
										.getColumnIndexOrThrow("expense_category")),
						cur.getString(cur
								.getColumnIndexOrThrow("expense_pay_mode")),
						df.parse(expenseDate),
						cur.getDouble(cur
								.getColumnIndexOrThrow("expense_cost")));
				expense.setTransactionType("EXPENSE");
				expenseList.add(expense);
			} while (cur.moveToNext());

			// Set only when at least one row exists; the empty case is handled by the count check
			// below.
			totalTextExpense = largeNum(total);
					
		}

		// Newest first by date; a single row needs no sort.
		if (count > 1){
			Collections.sort(expenseList, new Comparator<Transaction>() {
				public int compare(Transaction m1, Transaction m2) {
					return m2.getDate().compareTo(m1.getDate());
				}
			});
		}
		else if(count == 0){
			totalTextExpense = "0.0";
		}
		
		cur.close();
		// Closes the activity's shared database handle, which is why onActivityResult opens it
		// again before reloading.
		eDb.close();
	}
	
	private void dataForIncome() throws ParseException  {
		
		// A local handle for income rows, opened and closed within this method; it hides the
		// expense field of the same name.
		IncomeDb eDb = new IncomeDb(this);
		eDb.open();
		total = 0;
		Cursor cur = eDb.fetchForAll();
		count = cur.getCount();
		incomeList.clear();
		
		if (cur.moveToFirst()) {
			do {
				total = total
						+ cur.getDouble(cur
								.getColumnIndexOrThrow("income_cost"));

				String incomeDate = cur.getString(cur
						.getColumnIndexOrThrow("income_date"));
				String[] items = incomeDate.split("-");
				// Same year-month-day to month-day-year reordering as for expenses.
				incomeDate = items[1] + "-" + items[2] + "-" + items[0];

				Transaction income = new Transaction(
						cur
								.getInt(cur
										.getColumnIndexOrThrow("_id")),
						cur
								.getString(cur
										.getColumnIndexOrThrow("income_description")),
						cur
								.getString(cur
										.getColumnIndexOrThrow("income_category")),
						cur
								.getString(cur
										.getColumnIndexOrThrow("income_pay_mode")),
						df.parse(incomeDate),
						cur
								.getDouble(cur
										.getColumnIndexOrThrow("income_cost")));
				income.setTransactionType("INCOME");
				incomeList.add(income);
			} while(cur.moveToNext());

			// Only set when rows exist, like the expense total.
			totalTextIncome = largeNum(total);
			
		}
		
		// Same newest-first ordering as the expense list.
		if (count > 1){
			Collections.sort(incomeList, new Comparator<Transaction>() {
				public int compare(Transaction m1, Transaction m2) {
					return m2.getDate().compareTo(m1.getDate());
				}
			});
		}
		else if(count == 0){
			totalTextIncome = "0.0";
		}
		
		cur.close();
		eDb.close();
	}
	
	private void dataForAll(){
		
		alltransactionList.clear();
		int noOfExpenses = expenseList.size();
		int noOfincomes = incomeList.size();
		
		// Alternate expense and income entries, then append the rest of the longer list.
		int n = noOfExpenses <= noOfincomes? noOfExpenses : noOfincomes;
		int i;
		for(i = 0; i< n ;  i++){
			alltransactionList.add(expenseList.get(i));
			alltransactionList.add(incomeList.get(i));
		}
		
		if(noOfExpenses < noOfincomes)
		{
			for(i=expenseList.size(); i < incomeList.size(); i++){
				alltransactionList.add(incomeList.get(i));
			}
		}else{
			for(i=incomeList.size(); i < expenseList.size(); i++){
				alltransactionList.add(expenseList.get(i));
				
			}
		}
		
		// The balance is recomputed from the two-decimal total strings, e.g. income "150.50" minus
		// expense "40.25" gives "110.25".
		DecimalFormat format = new DecimalFormat("0.00");
		totalTextAll  = largeNum(format.parse(totalTextIncome, new ParsePosition(0)).doubleValue() - format.parse(totalTextExpense, new ParsePosition(0)).doubleValue());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a RESULT_OK from the detail screen triggers a reload.
		if(requestCode == ACTIVITY_ALLDATA && resultCode == RESULT_OK)
		{
			// dataForExpense closed this handle at the end of the last load, so it must be
			// reopened first.
			eDb.open();
			handleProgressThread();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	private String largeNum(double cost){
		
		// Always two decimal places and no grouping separators, e.g. 1234.5 gives "1234.50"; the
		// default rounding of DecimalFormat applies.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);
	
	}
	
	private void handleSlider(){
        
        // The width is only known once the layout has been measured, so it is read in a posted
        // runnable.
        sliderLayout.post(new Runnable() {
            public void run() {
                sliderLayoutWidth = sliderLayout.getWidth();
            }
        });
        
        sliderLayout.setOnTouchListener(new View.OnTouchListener() {
                            
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A release only switches views while slider.touched is set; the flag is
                    // cleared on every release below.
                    if(slider.touched == true){
                        
                        int index = viewFlipper.getDisplayedChild();
                        
                        // The bar is split into thirds; with width 300, x up to 100 selects
                        // income, 101 to 199 balance, 200 and up expense.
                        if(x<=sliderLayoutWidth/3){
                            displayIncome(index);
                        }else if( x>sliderLayoutWidth/3 && x<(sliderLayoutWidth/3)*2 ){
                            // Snaps the slider back to the centre and shows the yellow bar for the
                            // balance view.
                            RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
                            slider.setLayoutParams(slider_LP);
                            sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);
                            
                            //If previous view displayed was Income, change to Balance
                            if(index == 1){
                            	viewFlipper.setInAnimation(AllTransactionList.this, R.anim.in_from_right);
                            	viewFlipper.setOutAnimation(AllTransactionList.this, R.anim.out_to_left);
                            	viewFlipper.setDisplayedChild(0);
                            }
                            //If previous view displayed was Expense, change to Balance
                            else if(index == 2){
                            	viewFlipper.setInAnimation(AllTransactionList.this, R.anim.in_from_left);
                            	viewFlipper.setOutAnimation(AllTransactionList.this, R.anim.out_to_right);
                            	viewFlipper.setDisplayedChild(0);
                            }
                            
                            totalView.setText(getString(R.string.totalBalance));
                    		totalView.setTextColor(getResources().getColor(R.color.yellow_ex));
                    		totalValue.setTextColor(getResources().getColor(R.color.yellow_ex));
                    		totalValue.setText(getTotalText(totalTextAll));
                    		
                        }else if(x>=sliderLayoutWidth-sliderLayoutWidth/3 ){
                            displayExpense(index);
                        }
                    }
                    slider.touched = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    
                    if(slider.touched == true){
                        
                        // right_edge is the largest touch x at which the slider still fits; with
                        // width 300, slider width 60 and part_X 20 it is 260.
                        int right_edge = sliderLayoutWidth-(slider.getWidth()-slider.part_X);
                        if(x>=slider.part_X && x<=right_edge ){
                            // Subtracting part_X turns the touch x into the slider's left edge,
                            // e.g. x 100 puts it at 80.
                            x = x-slider.part_X;
                            
                            // The slider is moved by layout only; on release, new layout params
                            // snap it to left, centre or right.
                            slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
                        }else if(x<slider.part_X){
                            // Touches past either end pin the slider to that edge of the bar.
                            slider.layout(0, 0, slider.getWidth(), slider.getHeight());
                        }else if(x>right_edge){
                            x = sliderLayoutWidth-slider.getWidth();
                            slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
                        }
                    }
                    break;
                }
                return true;
            }
        });
        
    }
	
	protected void displayExpense(int index) {
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Snaps the slider right and shows the red bar for the expense view.
        slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slider.setLayoutParams(slider_LP);
        sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);

        //Switch to the Expense view unless it is already displayed
        if (index != 2){
	        viewFlipper.setInAnimation(this, R.anim.in_from_right);
	        viewFlipper.setOutAnimation(this, R.anim.out_to_left);
	        viewFlipper.setDisplayedChild(2);        
        }
        
        totalView.setTextColor(getResources().getColor(R.color.dark_red));
        totalView.setText(getString(R.string.totalExpense));
		totalValue.setTextColor(getResources().getColor(R.color.dark_red));
		totalValue.setText(getTotalText(totalTextExpense));
		
	}

	protected void displayIncome(int index) {
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Snaps the slider left and shows the green bar for the income view.
        slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        slider.setLayoutParams(slider_LP);
        sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);

        //Display of Income View based on index 
        if (index != 1){
	        viewFlipper.setInAnimation(this, R.anim.in_from_left);
	        viewFlipper.setOutAnimation(this, R.anim.out_to_right);
	        viewFlipper.setDisplayedChild(1);
        }
        
        totalView.setTextColor(getResources().getColor(R.color.green));
        totalView.setText(getString(R.string.totalIncome));
		totalValue.setTextColor(getResources().getColor(R.color.green));
		totalValue.setText(getTotalText(totalTextIncome));
	}
	
	private String getTotalText(String totalTransaction) {
		String total;
		// For the four listed symbols the amount comes first, then a space and the symbol; any
		// other currency goes before the amount.
		if(currency.equalsIgnoreCase("\u20a8") || currency.equalsIgnoreCase("\u20ae") || currency.equalsIgnoreCase("\u20ad") || currency.equalsIgnoreCase("\u20ab"))
			total = totalTransaction + " " + currency;
		else 
			total = currency + " " +  totalTransaction;
		return total;
	}

	/**
	 * Input is df output in month-day-year order; it is returned as is for "MM-dd-yyyy", otherwise
	 * swapped to day-month-year, e.g. "03-15-2012" becomes "15-03-2012".
	 */
	private String getDateString(String dateText) {
		String[] date = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		
		
		if(date_format.equalsIgnoreCase("MM-dd-yyyy"))
			return dateText;
		else
			return dateString + "-" + monthString + "-" + yearString;
	}

	public void handleClick(View v){
		
		int index = viewFlipper.getDisplayedChild();
		// Ids other than the two buttons do nothing.
		switch(v.getId()){
		case R.id.incomeButton:
			displayIncome(index);
			break;
		case R.id.expenseButton:
			displayExpense(index);
			break;
		}
	}
	/**
	 * One adapter type serves all three lists; it keeps the list reference passed in, so getView
	 * reads the same list the loads refill.
	 */
	public class Adapter extends ArrayAdapter<Transaction> {

		
		int resource;
		List<Transaction> transactionList;
		Context context;

		public Adapter(Context _context, int _resource, List<Transaction> _items) {
			super(_context, _resource, _items);
			resource = _resource;
			transactionList = _items;
			this.context = _context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout alertView;

			// New rows wrap the inflated layout in a RelativeLayout, so the cast of a reused view
			// below holds.
			if (convertView == null) {
				alertView = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi;
				vi = (LayoutInflater) getContext().getSystemService(inflater);
				vi.inflate(resource, alertView, true);
			} else {
				alertView = (RelativeLayout) convertView;
			}

			TextView alertCategory = (TextView) alertView.findViewById(R.id.TextView02);
			TextView alertDate = (TextView) alertView.findViewById(R.id.TextView03);
			TextView alertCost = (TextView) alertView.findViewById(R.id.TextView04);

			alertCategory.setText(transactionList.get(position).getCategory());
			String costText = largeNum(transactionList.get(position).getPrice());

			// The date goes through df to month-day-year and is then reordered by the display
			// setting.
			alertDate.setText(getDateString(df.format(transactionList.get(position).getDate())));
			alertCost.setText(costText);
			
			// Expense amounts are red; every other type is green.
			if(transactionList.get(position).getTransactionType().equalsIgnoreCase("EXPENSE"))
				alertCost.setTextColor(context.getResources().getColor(R.color.dark_red));
			else
				alertCost.setTextColor(context.getResources().getColor(R.color.green));
			return alertView;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// progressDialog is set because onCreate always calls handleProgressThread; stopping the
		// activity dismisses it even if a load is still running.
		progressDialog.dismiss();
	}

	
}

/*
 * Shows pending transactions as three lists in a view flipper: the combined list as child 0,
 * incomes as child 1 and expenses as child 2. onCreate reads the date format and currency from
 * settings row 1. dataForExpense and dataForIncome then fill their lists and totals from the
 * pending table. dataForAll interleaves both lists and derives the balance from their totals, so
 * it must run after the other two. A draggable slider or the income and expense buttons choose the
 * page and the total shown. Tapping a row opens PendingExpenseItemShow for a result, and an OK
 * result reloads the tapped list and the combined one.
 */
package in.velsario.ExpenseManager.pending;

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

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.Slider;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.PendingDbAdapter;
import in.velsario.model.Transaction;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllPendingTransactionList extends Activity {
	
	private TextView totalView;
	private TextView totalValue;
	
	private ListView listViewExpense;
	private ListView listViewIncome;
	private ListView listViewAll;
	
	private ViewFlipper viewFlipper;
	
	private Slider slider;
	private RelativeLayout sliderLayout;
	/**
	 * Width of sliderLayout, filled in after layout by handleSlider and used to clamp drags and to
	 * split the bar into thirds.
	 */
	private int sliderLayoutWidth;
	
	/**
	 * Request code used for every detail screen started from the three lists.
	 */
	private static final int ACTIVITY_ALLDATA = 101; 
	
	private ExpenseDb eDb;
	
	private DateFormat df;
	private String date_format;
	
	private String currency;
	
	/**
	 * Running sum shared by dataForExpense and dataForIncome; each resets it before summing, so it
	 * only holds the total of the last list loaded.
	 */
	private double total;
	
	private Adapter expenseAdapter;
	private Adapter incomeAdapter;
	private Adapter allTransactionAdapter;
	
	private List<Transaction> expenseList;
	private List<Transaction> incomeList;
	private List<Transaction> alltransactionList;
	
	/**
	 * Row count of the last cursor read, which picks between the sort, empty and single-row
	 * branches.
	 */
	private int count;
	
	/**
	 * Formatted totals per page; totalTextAll is income minus expense and is rebuilt by dataForAll
	 * from the other two.
	 */
	private String totalTextExpense;
	private String totalTextIncome;
	private String totalTextAll;
	
	/**
	 * Type of the row last tapped, EXPENSE or INCOME, which onActivityResult uses to reload only
	 * that list.
	 */
	private String transactionType;
	
	/**
	 * Creates the three backing lists once; the data methods clear and refill them instead of
	 * replacing them, because each adapter keeps a reference to its list and notifyDataSetChanged
	 * only reflects changes to that same object.
	 */
	public AllPendingTransactionList()
	{
		date_format=null;
		allTransactionAdapter=null;
		expenseList = new ArrayList<Transaction>();
		incomeList = new ArrayList<Transaction>();
		alltransactionList = new ArrayList<Transaction>();
		viewFlipper=null;
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);        

		setContentView(R.layout.display_all_transaction);        
		
		((TextView)findViewById(R.id.transactionLabel)).setText(getText(R.string.all_pending_transactions));
		// Caption and amount of the total bar; the data methods and the display methods all write
		// to them.
		totalView = (TextView) findViewById(R.id.TextView05);
		totalValue = (TextView) findViewById(R.id.TextView06);
		
		listViewExpense = (ListView) findViewById(R.id.viewExpense);
		listViewIncome = (ListView) findViewById(R.id.viewIncome);
		listViewAll = (ListView) findViewById(R.id.viewAll);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		
		eDb = new ExpenseDb(this);
		eDb.open();
		// Settings row 1 supplies the display date format and the currency symbol; if the cursor
		// has no rows, both stay unset.
		Cursor cur=eDb.fetchSettingsData(1L);
		eDb.close();

		if(cur.moveToFirst())
		{
			date_format=cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency=cur.getString(cur.getColumnIndexOrThrow("expense_currency"));

		}
		cur.close();

		// Pending dates are parsed and formatted with this fixed pattern; getDateString reorders
		// the formatted text for display when the settings ask for another order.
		df = new SimpleDateFormat("MM-dd-yyyy");

		// The three loads share one try, so a date that fails to parse in the expense rows also
		// skips the income and combined loads; dataForAll reads both totals, so it comes last.
		try {
			dataForExpense();
			dataForIncome();
			dataForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		setItemClickListener();	

		sliderLayout = (RelativeLayout)findViewById(R.id.sliderLayout);

		// The slider starts centred, matching the combined page that the flipper shows first.
		slider = new Slider(this);
		slider.setBackgroundResource(R.drawable.transparent_slider);

		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);

		sliderLayout.addView(slider, slider_LP);

		handleSlider();

	}

	/**
	 * set on item click listeners for the list items.
	 */
	private void setItemClickListener() {
		// Each handler passes the tapped row's id as a string plus its type, and records the type
		// in transactionType for onActivityResult.
		listViewExpense.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			public void onItemClick(AdapterView<?> parent, View arg1,int position, long id) {

				Intent i = new Intent(getBaseContext(), PendingExpenseItemShow.class);
				i.putExtra("id", Integer.toString(expenseList.get(position).getId()));
				transactionType="EXPENSE";
				i.putExtra("TRANSACTION TYPE",transactionType);
				startActivityForResult(i,ACTIVITY_ALLDATA);
			}
		});

		listViewIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Intent i = new Intent(getBaseContext(), PendingExpenseItemShow.class);
				i.putExtra("id", Integer.toString(incomeList.get(position).getId()));
				transactionType="INCOME";
				i.putExtra("TRANSACTION TYPE",transactionType);
				startActivityForResult(i,ACTIVITY_ALLDATA);
			}       
		});

		listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Intent i = new Intent(getBaseContext(), PendingExpenseItemShow.class);
				i.putExtra("id", Integer.toString(alltransactionList.get(position).getId()));
				
				// Rows in the combined list carry their own type; anything other than INCOME opens
				// as an expense.
				if(alltransactionList.get(position).getTransactionType().equalsIgnoreCase("INCOME"))
				{
					transactionType="INCOME";
				}
				else
				{
					transactionType="EXPENSE";
				}
				
				i.putExtra("TRANSACTION TYPE",transactionType);
				startActivityForResult(i,ACTIVITY_ALLDATA);
			}       
		});
	}

	/**
	 * Render the whole expense list from the database to the listview.
	 * @throws ParseException If any parsing error occurred while parsing the date from the database.
	 */
	private void dataForExpense() throws ParseException
	{
		// Reset the shared running sum; dataForIncome uses the same field.
		total=0;

		PendingDbAdapter pendingDb = new PendingDbAdapter(this);
		pendingDb.open();
		// Rows from argument 0 are tagged EXPENSE below, and those from argument 1 are tagged
		// INCOME in dataForIncome.
		Cursor cur = pendingDb.fetchForAll(0);
		pendingDb.close();
		
		count = cur.getCount();
		
		expenseList.clear();

		if (cur.moveToFirst()) { 
			do {
				total+=cur.getDouble(cur.getColumnIndexOrThrow("pending_cost"));
				// A pending_date not in MM-dd-yyyy form throws ParseException out of the method
				// and leaves the list partly filled.
				Transaction expense = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),cur.getString(cur.getColumnIndexOrThrow("pending_description")),cur.getString(cur.getColumnIndexOrThrow("pending_category")),cur.getString(cur.getColumnIndexOrThrow("pending_pay_mode")),df.parse(cur.getString(cur.getColumnIndexOrThrow("pending_date"))),cur.getDouble(cur.getColumnIndexOrThrow("pending_cost")));
				expense.setTransactionType("EXPENSE");
				expenseList.add(expense);
			} while (cur.moveToNext());

			// Rounds to two decimals by scaling: 10.006 becomes 1000.6, rounds to 1001, then
			// divides back to 10.01.
			total*=100;
			total=Math.round(total);
			total/=100;

			totalTextExpense=Double.toString(total);

			// Double.toString switches to exponent form for large sums, so largeNum rewrites it as
			// plain digits.
			totalTextExpense=largeNum(totalTextExpense);

		}

		// With more than one row the list is sorted newest first; with none, the total text is
		// forced to 0.0 because the loop never set it; a single row needs no sort.
		if(count>1)
		{
			totalValue.setText(getTotalText(totalTextExpense));
			Collections.sort(expenseList,new Comparator<Transaction>() {
				public int compare(Transaction m1, Transaction m2) {
					return m2.getDate().compareTo(m1.getDate());
				}
			});
		}
		else if (count==0)
		{
			totalTextExpense="0.0";
			totalValue.setText(getTotalText(totalTextExpense));
		}
		else
		{
			totalValue.setText(getTotalText(totalTextExpense));
		}

		// The adapter is created on the first load; later loads reuse it and only signal that the
		// shared list changed.
		if(expenseAdapter==null)
		{
			expenseAdapter = new Adapter(this,R.layout.all_row,expenseList);
			listViewExpense.setAdapter(expenseAdapter);
		}
		else
		{
			expenseAdapter.notifyDataSetChanged();
		}
		cur.close();
	}

	/**
	 * Render the whole income list from the database to the listview.
	 * @throws ParseException If any parsing error occurred while parsing the date from the database.
	 */
	private void dataForIncome() throws ParseException
	{
		PendingDbAdapter pendingDb = new PendingDbAdapter(this);
		pendingDb.open();
		// Same steps as dataForExpense, applied to incomes; the shared total and count fields are
		// overwritten here.
		Cursor cur = pendingDb.fetchForAll(1);
		total=0;
		pendingDb.close();

		count = cur.getCount();

		incomeList.clear();

		if (cur.moveToFirst()) 
		{
			do 
			{
				total+=cur.getDouble(cur.getColumnIndexOrThrow("pending_cost"));
				Transaction income = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),cur.getString(cur.getColumnIndexOrThrow("pending_description")),cur.getString(cur.getColumnIndexOrThrow("pending_category")),cur.getString(cur.getColumnIndexOrThrow("pending_pay_mode")),df.parse(cur.getString(cur.getColumnIndexOrThrow("pending_date"))),cur.getDouble(cur.getColumnIndexOrThrow("pending_cost")));
				income.setTransactionType("INCOME");
				incomeList.add(income);
			} while (cur.moveToNext());

			total*=100;
			total=Math.round(total);
			total/=100;

			totalTextIncome=Double.toString(total);

			totalTextIncome=largeNum(totalTextIncome);

		}

		// The total bar is set here too, but dataForAll then overwrites it with the total of the
		// page on display.
		if(count>1)
		{
			totalValue.setText(getTotalText(totalTextIncome));
			Collections.sort(incomeList,new Comparator<Transaction>() {
				public int compare(Transaction m1, Transaction m2) {
					return m2.getDate().compareTo(m1.getDate());
				}
			});
		}
		else if (count==0)
		{
			totalTextIncome="0.0";
			totalValue.setText(getTotalText(totalTextIncome));
		}
		else
		{
			totalValue.setText(getTotalText(totalTextIncome));
		}

		if(incomeAdapter==null)
		{
			incomeAdapter = new Adapter(this,R.layout.all_row,incomeList);
			listViewIncome.setAdapter(incomeAdapter);
		}
		else
		{
			incomeAdapter.notifyDataSetChanged();
		}
		cur.close();
	}

	/**
	 * Merge the expense and income lists alternately and render them to the listview.
	 */
	private void dataForAll()
	{
		// Interleaves the two sorted lists as expense 0, income 0, expense 1, income 1 and so on,
		// then appends the longer list's leftovers; with 3 expenses and 1 income the order is E0,
		// I0, E1, E2.
		alltransactionList.clear();
		
		int noOfExpenses = expenseList.size();
		int noOfincomes = incomeList.size();
		int n;
		int i;
		
		if (noOfExpenses <= noOfincomes)
			n = noOfExpenses;
		else
			n = noOfincomes;

		for (i = 0; i < n; i++) 
		{
			alltransactionList.add(expenseList.get(i));
			alltransactionList.add(incomeList.get(i));
		}
		
		// When the sizes are equal, the else loop starts at the end of the expense list and adds
		// nothing.
		if (noOfExpenses < noOfincomes)
		{
			for(i = expenseList.size();i < incomeList.size();i++)
				alltransactionList.add(incomeList.get(i));
		}
		else
		{
			for(i = incomeList.size();i < expenseList.size();i++)
				alltransactionList.add(expenseList.get(i));
		}
		
		if(allTransactionAdapter == null)
		{
			allTransactionAdapter = new Adapter(this,R.layout.all_row,alltransactionList);
			listViewAll.setAdapter(allTransactionAdapter);
		}
		
		else
		{
			allTransactionAdapter.notifyDataSetChanged();
		}
		
		// The balance is income minus expense, parsed from their formatted texts, so both data
		// methods must have set them first; 150.5 income and 40.25 expense give 110.25.
		totalTextAll = ((Double.parseDouble(totalTextIncome))-(Double.parseDouble(totalTextExpense))) + "";
		
		// Shows the total for the displayed child: 1 gives income, 2 gives expense, and any other
		// value gives the balance.
		int shown = viewFlipper.getDisplayedChild();
		totalValue.setText(getTotalText(shown == 1 ? totalTextIncome : shown == 2 ? totalTextExpense : totalTextAll));
	}
	
	/**
	 * This function is a custom array adapter
	 * 
	 *
	 */
	public class Adapter extends ArrayAdapter<Transaction>
	{
		List<Transaction> transactionList ;
		int resource;
		Context context ;

		/**
		 * @param context The application context.
		 * @param resource The resource of the row layout file.
		 * @param items The list of transactions.
		 */
		public Adapter(Context context, int resource, List<Transaction> items) {
			super(context, resource, items);
			this.resource = resource;
			transactionList = items;
			this.context = context;
		}

		/**
		 * Inflates the row layout into a new RelativeLayout only when no recycled view is offered;
		 * a recycled row is cast back to RelativeLayout.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RelativeLayout alertView;

			if (convertView == null) 
			{
				alertView = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(inflater);
				vi.inflate(resource, alertView, true);
			} 
			else 
			{
				alertView = (RelativeLayout) convertView;
			}

			TextView alertCategory = (TextView) alertView.findViewById(R.id.TextView02);
			TextView alertDate = (TextView) alertView.findViewById(R.id.TextView03);
			TextView alertCost = (TextView) alertView.findViewById(R.id.TextView04);

			alertCategory.setText(transactionList.get(position).getCategory());

			// The cost goes through largeNum so that large prices do not show in exponent form.
			String costText = Double.toString(transactionList.get(position).getPrice());

			costText = largeNum(costText);
			// The date is formatted with the fixed MM-dd-yyyy pattern and then reordered according
			// to the settings.
			alertDate.setText(getDateString(df.format(transactionList.get(position).getDate())));
			alertCost.setText(costText);
			
			// Expense amounts are shown in dark red; incomes, and any other type, in green.
			if(transactionList.get(position).getTransactionType().equalsIgnoreCase("EXPENSE"))
			{	
				alertCost.setTextColor(context.getResources().getColor(R.color.dark_red));
				
			}
			else
			{
				alertCost.setTextColor(context.getResources().getColor(R.color.green));	
			}

			alertView.setTag(transactionList.get(position).getId());

			return alertView;
		}        


	}
	/**
	 * Call Activity Override function which is called after an activity is completed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result reloads. The list reloaded follows transactionType from the last tap,
		// and dataForAll then rebuilds the combined list, reusing the unchanged total of the other
		// list.
		if(resultCode==Activity.RESULT_OK)
		{
			try {

				if(transactionType.equalsIgnoreCase("INCOME"))
				{
					dataForIncome();
				}
				else
				{
					dataForExpense();
				}
				
				
				dataForAll();
				
			} catch (ParseException e) {
				e.printStackTrace();
			} 

		}

		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Converts the exponential cost to large number and then return the string.
	 * @param costText The cost in string format.
	 * @return The large valued cost.
	 */
	private String largeNum(String costText) {
		// Only text containing E is rewritten. For 1.23456789E7 the mantissa is 1.23456789 with
		// its point at index 1, the digits become 123456789, and the new point index is 1 + 7 = 8.
		// Since the 9 digits run past index 8, the point is put back before index 8, giving
		// 12345678.9.
		if(costText.contains("E"))
		{
			String a;
			String[] tem=costText.split("E");
			costText = tem[0];
			int x = costText.indexOf(".");
			costText = costText.replace(".", "");
			x = x+Integer.parseInt(tem[1]);
			if(costText.length()>x)
			{
				a = "";
				for(int i=0;i<costText.length();i++)
				{
					if(i==x)
					{
						a = a +"."+costText.charAt(i);
					}
					else
					{
						a = a +costText.charAt(i);
					}
				}
				costText = a;
			}
		}
		return costText;
	}

	/**
	 * Find the width of the slider layout.
	 * Set the touch listener of the pointer with its functionality.
	 */
	private void handleSlider(){
		
		// The width is read in a posted runnable because the layout has no size until it has been
		// measured and laid out.
		sliderLayout.post(new Runnable() {
			
			@Override
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();				
			}
		});
		
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this listener.
		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int)event.getX();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
				
					// While dragging, the slider's left edge follows the finger minus part_X and
					// is clamped between 0 and the layout width minus the slider width. With a
					// layout 300 wide, a slider 60 wide and part_X 20, maxX is 260; a touch at 100
					// puts the left edge at 80, and any touch past 260 pins it at 240.
					if(slider.touched){
						
						int maxX = sliderLayoutWidth- (slider.getWidth()-slider.part_X);
						
						if(x>=slider.part_X && x<=maxX){
							
							x -= slider.part_X;
							
							slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
						}else if(x<slider.part_X){
							slider.layout(0, 0, slider.getWidth(), slider.getHeight());
						}else if(x>maxX){
							
							x = sliderLayoutWidth - slider.getWidth();
							slider.layout(x, 0, x+slider.getWidth(), slider.getHeight());
						}
						
					}
					
					break;
				case MotionEvent.ACTION_UP:
					// On release the layout is split into thirds: with width 300, x up to 100
					// shows incomes, 101 to 199 shows the combined list, and 200 or more shows
					// expenses.
					if(slider.touched){
						int index = viewFlipper.getDisplayedChild(); 
						
						if(x<=sliderLayoutWidth/3){
							displayIncome(index);
						}else if(x>(sliderLayoutWidth/3) && x<(sliderLayoutWidth/3)*2){
							// Recentres the slider and flips to child 0, choosing the slide
							// direction from the page being left; no flip happens when child 0 is
							// already shown.
							RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
							slider.setLayoutParams(slider_LP);
							sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);
							if(index == 1){
								viewFlipper.setInAnimation(AllPendingTransactionList.this,R.anim.in_from_right); 
								viewFlipper.setOutAnimation(AllPendingTransactionList.this,R.anim.out_to_left); 
								viewFlipper.setDisplayedChild(0); 
							}else if(index == 2){
								viewFlipper.setInAnimation(AllPendingTransactionList.this,R.anim.in_from_left); 
								viewFlipper.setOutAnimation(AllPendingTransactionList.this,R.anim.out_to_right); 
								viewFlipper.setDisplayedChild(0);
							}
							
							totalView.setText(getString(R.string.totalBalance));
							totalView.setTextColor(getResources().getColor(R.color.yellow_ex));
							totalValue.setTextColor(getResources().getColor(R.color.yellow_ex));
							totalValue.setText(getTotalText(totalTextAll));
						}else if(x>=sliderLayoutWidth-(sliderLayoutWidth/3)){
							displayExpense(index);
						}
					}
					// touched is cleared on every release, whether or not a page was chosen.
					slider.touched = false;
					
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Display the Expense List.
	 */
	protected void displayExpense(int index) {			
		// Pins the slider to the right edge of the bar, the end that selects expenses on release.
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slider.setLayoutParams(slider_LP);
		
		sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);
		// The flip and its animation run only when another page is on display, so choosing the
		// current page only refreshes the total bar.
		if(index != 2){
			viewFlipper.setInAnimation(AllPendingTransactionList.this,R.anim.in_from_right); 
			viewFlipper.setOutAnimation(AllPendingTransactionList.this,R.anim.out_to_left); 
			viewFlipper.setDisplayedChild(2);
		}
		
		totalView.setTextColor(getResources().getColor(R.color.dark_red));
		totalView.setText(getString(R.string.totalExpense));
		totalValue.setTextColor(getResources().getColor(R.color.dark_red));
		totalValue.setText(getTotalText(totalTextExpense));
	
	}

	/**
	 * Display the Income List.
	 */
	protected void displayIncome(int index) {
		
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the slider to the left edge of the bar, the end that selects incomes on release.
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slider.setLayoutParams(slider_LP);
		
		sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);
		if(index != 1){
			viewFlipper.setInAnimation(AllPendingTransactionList.this,R.anim.in_from_left); 
			viewFlipper.setOutAnimation(AllPendingTransactionList.this,R.anim.out_to_right); 
			viewFlipper.setDisplayedChild(1);
		}
		
		totalView.setTextColor(getResources().getColor(R.color.green));
		totalView.setText(getString(R.string.totalIncome));
		totalValue.setTextColor(getResources().getColor(R.color.green));
		totalValue.setText(getTotalText(totalTextIncome));
	}
	
	/**
	 * Join the currency and the total; some currency symbols go after the total, the others before it.
	 * @param totalTransaction The total to be converted into total text.
	 * @return The total text in the form of {CURRENCY} {TOTAL} or {TOTAL} {CURRENCY}
	 */
	private String getTotalText(String totalTransaction)
	{
		String total;
		
		// For the four symbols listed here, the total is written before the symbol; any other
		// currency goes before the total, with one space between them.
		if(currency.equalsIgnoreCase("\u20A8") || currency.equalsIgnoreCase("\u20AE") || currency.equalsIgnoreCase("\u20AD") || currency.equalsIgnoreCase("\u20AB"))
			total = totalTransaction+" "+currency;
		else	
			total = currency+" "+totalTransaction;
		
		return total;
	}
	
	/**
	 * This function formats the date as per the date format set in the settings.
	 * @param dateText The datetext in default date format.
	 * @return The date in changed format.
	 */
	private String getDateString(String dateText)
	{
		// Expects the MM-dd-yyyy text produced by df; any other date_format setting swaps the
		// month and day parts to give day-month-year.
		String[] date = dateText.split("-");
		String monthString=date[0];
		String dateString= date[1];
		String yearString=date[2];
		
		if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
				dateText = dateString+"-"+monthString+"-"+yearString;
		
		return dateText;
	}
	
	/**
	 * Dispatches the income and expense buttons by view id to the matching display method, passing
	 * the current child so no flip happens when that page is already shown; other views are
	 * ignored.
	 */
	public void handleClick(View v)
	{
		int index = viewFlipper.getDisplayedChild();
		switch (v.getId()) {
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
}

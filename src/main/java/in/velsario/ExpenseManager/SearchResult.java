/*
 * Shows the transactions that match a filter handed over in the launching intent's extras: two
 * flags choosing expenses, income or both, index arrays for categories and payment modes, and a
 * date range. onCreate first reads the date display setting, then turns the index arrays into name
 * lists, then runs the queries that fill transactionList, which backs the inner Adapter. Tapping a
 * row opens a detail screen. When that screen returns, the list is cleared and the same search
 * runs again.
 */
package in.velsario.ExpenseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.db.CategoryDb;
import in.velsario.ExpenseManager.db.ExpenseDb;
import in.velsario.ExpenseManager.db.IncomeDb;
import in.velsario.ExpenseManager.db.PaymentModeDb;
import com.obbenix.upgradefromdemfree.model.Category;
import in.velsario.model.PaymentMode;
import in.velsario.model.Transaction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchResult extends Activity {
	
	ListView listView;

	private boolean cb1;
	private boolean cb2;

	String dateFrom;
	String dateTo;
	/**
	 * Shared result list. The search methods only append to it, so it must be cleared before a
	 * search is rerun.
	 */
	ArrayList<Transaction> transactionList = new ArrayList<Transaction>();
	String category;
	String payment_mode;
	Bundle bundle=null;
	/**
	 * Replaced in onCreate by the arrays from the extras. A 1 at position i marks the entry at
	 * position i of the name list built in getCategoryAndMode.
	 */
	int [] categoryarray = new int[30];
	int [] paymentarray = new int[30];
	ArrayList<String> category1 = new ArrayList<String>();
	ArrayList<String>selectedcategories = new ArrayList<String>();
	ArrayList<String> paymentmodelist = new ArrayList<String>();
	ArrayList<String> selectedmodes = new ArrayList<String>();
	private final String[] items = {"Cash", "Check", "Debit Card", "Credit Card"}; //String array for payment modes
	private ArrayList<String> paymentModeItems = new ArrayList<String>();
	String date_format;
	/**
	 * Request code for the detail screen, checked in onActivityResult.
	 */
	protected static final int ACTIVITY_ALLDATA = 11;
	DateFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("come to search result","come to search result");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		listView = (ListView) findViewById(R.id.viewAll);
		// Read before the searches so that getView can choose day-first or month-first display.
		date_format=getDateFormat();
		bundle=getIntent().getExtras();
		cb1=bundle.getBoolean("cb1" );
		cb2=bundle.getBoolean("cb2");
		categoryarray=bundle.getIntArray("category");
		paymentarray=bundle.getIntArray("paymode");
		paymentmodelist=bundle.getStringArrayList("paymentitems");
		dateFrom=bundle.getString("date1");
		dateTo=bundle.getString("date2");
		// Month-first pattern. Both searches use it to parse the rearranged stored dates, and
		// getView uses it to format them again.
		df = new SimpleDateFormat("MM-dd-yyyy");
		
		getCategoryAndMode();
		
		handleSearch();

		initListViewListener();
	}

	/**
	 * Rebuilds the category and payment-mode name lists in a fixed order: a "Select All" entry at
	 * position 0, then built-in entries, then stored entries. The selection arrays are read
	 * against this order, so a name's position must match the one the filter screen used. An array
	 * longer than its list throws IndexOutOfBoundsException.
	 */
	private void getCategoryAndMode() {
		NewExpenseDbAdapter	eDbExpenseAdapter = new NewExpenseDbAdapter(this);
		eDbExpenseAdapter.open();
		Cursor cur = eDbExpenseAdapter.fetchallCategories();
		category1.clear();
		category1.add("Select All");
		if (cur.moveToFirst()) {
			do {
				category1.add(cur.getString(cur
						.getColumnIndexOrThrow("expense_category")));
			} while (cur.moveToNext());
		}
		cur.close();
		eDbExpenseAdapter.close();
		CategoryDb cdb = CategoryDb.getInstance(this);
		ArrayList<String> categoryItems = new ArrayList<String>();
		ArrayList<Category> CategoryList= cdb.getAllValues();
		for(Category category : CategoryList)
		{
			String ss=category.getCategory();
			category1.add(ss);
		}
	// For example, categoryarray {0,1,0,1} adds the names at positions 1 and 3 of category1.
	for (int i = 0; i < categoryarray.length; i++) {
			if (categoryarray[i] == 1)
				selectedcategories.add(category1.get(i));
		}
	
		paymentModeItems.add("Select All");
		for (int i = 0; i < items.length; i++)
			paymentModeItems.add(items[i]);
		final PaymentModeDb db = PaymentModeDb.getInstance(this);
		ArrayList<PaymentMode> list = db.getAllValues();
		db.close();
		for (PaymentMode paymentMode : list) 
			paymentModeItems.add(paymentMode.getpaymentMode());
		
		for (int i = 0; i < paymentarray.length; i++) {
			if (paymentarray[i] == 1)
				selectedmodes.add(paymentModeItems.get(i));
		}
	
	}

	/**
	 * If cb1 and cb2 are both set, expenses and income are searched. If only cb1 is set, income
	 * alone is searched. If cb1 is clear, expenses alone are searched, whatever cb2 holds.
	 */
	private void handleSearch() {
		if (cb1) {
			if (cb2) {
				searchByAll();
			} else {
				searchByIncome();
				listView.setAdapter(new Adapter(this, R.layout.all_row,
						transactionList));
			}
		} else {
			searchByExpense();
			listView.setAdapter(new Adapter(this, R.layout.all_row,
					transactionList));
		}
	}

	private void searchByAll() {
		// Expenses are added before income, so the list is grouped by type rather than sorted by
		// date across both.
		searchByExpense();
		searchByIncome();
		listView.setAdapter(new Adapter(this, R.layout.all_row,
				transactionList));
	}

	/**
	 * Runs one query for each category and payment-mode pair, for example 2 categories × 3 modes =
	 * 6 queries, and appends every matching row as an EXPENSE transaction. Rows are sorted by date
	 * descending within each query only.
	 */
	private void searchByExpense() {
	ExpenseDb db = new ExpenseDb(this);
		db.open();
		
		SQLiteDatabase sql = db.getSQLiteDatabase();
			for(int i=0;i<selectedcategories.size();i++){
				for(int j=0;j<selectedmodes.size();j++){
		            String table = "expenseTable";

		            String[] columns = {"_id","expense_description","expense_cost", "expense_date","expense_category",
		            		"expense_day","expense_month","expense_year","expense_month_name","expense_month_year","expense_pay_mode"};

		            // The date bounds are compared as text, so dateFrom and dateTo must use the
		            // same layout as the stored dates for the range to hold.
		            String selection = "expense_date>=? AND expense_date<=? AND expense_category=? AND expense_pay_mode=?";
		            String[] selectionArgs = {dateFrom,dateTo,selectedcategories.get(i),selectedmodes.get(j)};

		            String orderBy = "expense_date desc";
		            
		            Cursor cur = sql.query(table, columns, selection, selectionArgs, null, null, orderBy);

	            if (cur.moveToFirst()) {
	                do {
	                    String date = cur.getString(cur.getColumnIndexOrThrow("expense_date"));
	                    String[] items = date.split("-");
	                    // Stored dates split on "-" into year, month and day. They are rearranged
	                    // to month-day-year so that df can parse them.
	                    date = items[1] + "-" + items[2] + "-" + items[0];

                        Transaction expense = null;
                        try {
                            expense = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
                                    cur.getString(cur.getColumnIndexOrThrow("expense_description")),
                                    cur.getString(cur.getColumnIndexOrThrow("expense_category")),
                                    cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")),
                                    df.parse(date),
                                    cur.getDouble(cur.getColumnIndexOrThrow("expense_cost")));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        expense.setTransactionType("EXPENSE");
                        transactionList.add(expense);
	                } while (cur.moveToNext());
	            }
	            cur.close();
				}
	      }
			db.close();
	}

	/**
	 * Mirrors searchByExpense on the income table and tags each row as INCOME.
	 */
	private void searchByIncome() {
		IncomeDb db = new IncomeDb(this);
		db.open();
		
		SQLiteDatabase sql = db.getSQLiteDatabase();
			for(int i=0;i<selectedcategories.size();i++){
				for(int j=0;j<selectedmodes.size();j++){
		            String table = "incomeTable";

		            String[] columns = {"_id","income_description","income_cost", "income_date","income_category",
		            		"income_day","income_month","income_year","income_month_name","income_month_year","income_pay_mode"};

		            String selection = "income_date>=? AND income_date<=? AND income_category=? AND income_pay_mode=?";
		            String[] selectionArgs = {dateFrom,dateTo,selectedcategories.get(i),selectedmodes.get(j)};

		            String orderBy = "income_date desc";
		            
		            Cursor cur = sql.query(table, columns, selection, selectionArgs, null, null, orderBy);

	            if (cur.moveToFirst()) {
	                do {
	                    String date = cur.getString(cur.getColumnIndexOrThrow("income_date"));
	                    String[] items = date.split("-");
	                    date = items[1] + "-" + items[2] + "-" + items[0];

	                    Transaction income = null;
	                    try {
                            income = new Transaction(cur.getInt(cur.getColumnIndexOrThrow("_id")),
                                    cur.getString(cur.getColumnIndexOrThrow("income_description")),
                                    cur.getString(cur.getColumnIndexOrThrow("income_category")),
                                    cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")),
                                    df.parse(date),
                                    cur.getDouble(cur.getColumnIndexOrThrow("income_cost")));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        income.setTransactionType("INCOME");
                        transactionList.add(income);

	                } while (cur.moveToNext());
	            }
	            cur.close();
				}
	      }
			db.close();
	}

	/**
	 * Formats a cost with two decimal places.
	 * @param cost
	 */
	private String largeNum(double cost) 
	{	
		// Plain two-decimal pattern without grouping, so 1234.5 becomes "1234.50".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);
	}

	/**
	 * Binds each transaction to a row that shows its category, date and cost.
	 */
	public class Adapter extends ArrayAdapter<Transaction> {

		int resource;
		List<Transaction> transactionList;
		Context context;

		public Adapter(Context context, int resource, List<Transaction> items) {
			super(context, resource, items);
			this.resource = resource;
			transactionList = items;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			RelativeLayout alertView;

			// With no recycled view, the row layout is inflated into a new RelativeLayout wrapper.
			// A recycled view is cast back to RelativeLayout.
			if (convertView == null) {

				alertView = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
				vi.inflate(resource, alertView, true);
			}

			else {
				alertView = (RelativeLayout) convertView;
			}

			TextView alertCategory = (TextView) alertView.findViewById(R.id.TextView02);
		
			TextView alertDate = (TextView) alertView.findViewById(R.id.TextView03);
			TextView alertCost = (TextView) alertView.findViewById(R.id.TextView04);

			alertCategory.setText(transactionList.get(position).getCategory());

			String costText = largeNum(transactionList.get(position).getPrice());
			// The date is formatted month-first first, then reordered by getDateString to match
			// the user's setting.
			alertDate.setText(getDateString(df.format(transactionList.get(position).getDate())));

			alertCost.setText(costText);

			// Only EXPENSE (any case) is shown in red. Every other type is shown in green.
			if (transactionList.get(position).getTransactionType().equalsIgnoreCase("EXPENSE")) {
				alertCost.setTextColor(context.getResources().getColor(R.color.dark_red));
			} else {
				alertCost.setTextColor(context.getResources().getColor(R.color.green));
			}

			return alertView;
		}
	}

	
	/**
	 * Expects "MM-dd-yyyy" text. Any stored setting other than that pattern, or no setting at all,
	 * swaps the first two parts so the date shows day first.
	 */
	private String getDateString(String dateText) {
		String date[] = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];

			if (!date_format.equalsIgnoreCase("MM-dd-yyyy")) {
				return dateString + "-" + monthString + "-" + yearString;
			} else {
				return dateText;
			}
	}

	/**
	 * Reads the date_format column from the settings row with id 1. Returns an empty string when
	 * that row is absent.
	 */
	private String getDateFormat() {
		 String date_format = "";
		ExpenseDb eDbExpense = new ExpenseDb(this);
		eDbExpense.open();
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));

		// The cursor is still closed explicitly below, because the override of startManagingCursor
		// does nothing from Honeycomb on.
		startManagingCursor(cur);

		if (cur.moveToFirst()) {
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
		}

		cur.close();
		eDbExpense.close();

		return date_format;
		
	}

	private void initListViewListener()
	{
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(getBaseContext(), TransactionItemShow.class);
				// The detail screen receives the row id as a string together with the transaction
				// type. Any type other than INCOME is sent as EXPENSE.
				i.putExtra("id", Integer.toString(transactionList.get(pos).getId()));
				String transactionType;
				if(transactionList.get(pos).getTransactionType().equalsIgnoreCase("INCOME")) {
					transactionType = "INCOME";
				} else {
					transactionType = "EXPENSE";
				}
				i.putExtra("TRANSACTION TYPE", transactionType);
				startActivityForResult(i, ACTIVITY_ALLDATA);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the original extras into the saved state so that onRestoreInstanceState can read
		// the same keys back.
		outState.putAll(bundle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, which has already read the intent extras. Here the flags and
		// date range are read again from the saved copy.
		bundle = savedInstanceState;
		cb1 = bundle.getBoolean("cb1");
		cb2 = bundle.getBoolean("cb2");
		category = bundle.getString("category");
		payment_mode = bundle.getString("paymode");
		dateFrom = bundle.getString("date1");
		dateTo = bundle.getString("date2");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result code from the detail screen triggers a reload, so edits or deletions made
		// there show up in the list.
		if (requestCode == ACTIVITY_ALLDATA) {
			transactionList.clear();
			handleSearch();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * to support backward compatibility
	 */
	@Override
	public void startManagingCursor(Cursor c){
		  // Only versions before Honeycomb hand the cursor to the activity for managing. Newer
		  // versions leave cursor lifetime to the caller.
		  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			  super.startManagingCursor(c);
		  }
		  }
	
	
	

}

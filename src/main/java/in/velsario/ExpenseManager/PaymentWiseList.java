/*
 * Shows saved transactions grouped by payment mode on three pages of a ViewFlipper: a combined
 * page, an income page and an expense page. onCreate reads the date format and currency from
 * settings row 1, adds a draggable slider, and starts a background load. The load reads expense
 * groups and then income groups from their databases, merges them into combined groups, and then
 * builds every page on the UI thread. Each mode-name list is paired by index with a data list, so
 * the name at position i heads the transactions at position i. Slider releases and the two buttons
 * switch pages, and a row tap opens the detail screen, which reruns the whole load when it returns
 * RESULT_OK.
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

public class PaymentWiseList extends Activity {
	/**
	 * Stays null if settings row 1 is missing, and getDateString calls equalsIgnoreCase on it, so
	 * the row must exist before any page is built.
	 */
	private String date_format=null;
	private LinearLayout layoutExpense;
	private LinearLayout layoutIncome;
	private LinearLayout layoutAll;
	/**
	 * A fixed month-first pattern is used both to parse the reordered database dates and to format
	 * them for display, so getDateString can always split its input as month, day, year.
	 */
	private DateFormat df;
	private ExpenseDb eDbExpense;
	private IncomeDb eDbIncome;
	private ViewFlipper viewFlipper = null;
	private RelativeLayout sliderLayout; 
	/**
	 * Stays 0 until the posted runnable in handleSlider runs after the first layout pass, so
	 * thirds computed before then are all 0.
	 */
	private int sliderLayoutWidth;
	private Slider slider;
	private String transactionType;
	/**
	 * Request code that onActivityResult checks to recognise a return from the detail screen.
	 */
	private static final int ACTIVITY_PAYMENT_MODE = 121;
	private CustomProgressDialog progressDialog;
	private String currency;

	/**
	 * Paired lists: payModeListExpense.get(i) names the group whose rows are
	 * expenseDataList.get(i), and the same pairing holds for income and for the combined lists.
	 */
	ArrayList<String> payModeListExpense = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> expenseDataList = new ArrayList<ArrayList<Transaction>>();
	ArrayList<String> payModeListIncome = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> incomeDataList = new ArrayList<ArrayList<Transaction>>();
	ArrayList<String> payModeAll = new ArrayList<String>();
	ArrayList<ArrayList<Transaction>> allDataList = new ArrayList<ArrayList<Transaction>>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_paymentwise_transaction);
		
		layoutExpense = (LinearLayout) findViewById(R.id.viewExpense);
		layoutIncome = (LinearLayout) findViewById(R.id.viewIncome);
		layoutAll = (LinearLayout) findViewById(R.id.viewAll);

		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);

		eDbExpense = new ExpenseDb(this);
		eDbIncome = new IncomeDb(this);
		// Only the expense database is opened here, because the settings query runs on it.
		// dataForExpense closes it at the end of the load, and onActivityResult opens it again
		// before reloading.
		eDbExpense.open();
		
		// Settings are kept in the row with id 1, and only its date format and currency columns
		// are read.
		Cursor cur = eDbExpense.fetchSettingsData(new Long(1));
		if(cur.moveToFirst()){
			date_format = cur.getString(cur.getColumnIndexOrThrow("date_format"));
			currency = cur.getString(cur.getColumnIndexOrThrow("expense_currency"));
		}
		cur.close();
		
		df = new SimpleDateFormat("MM-dd-yyyy");

		sliderLayout = (RelativeLayout) findViewById(R.id.sliderLayout);		
		slider = new Slider(this);
		slider.setBackgroundResource(R.drawable.transparent_slider);
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
		sliderLayout.addView(slider, slider_LP);

		// Slider handling is set up before the load starts, so page switching works while the
		// progress dialog is up.
		handleSlider();
		handleProgressThread();
	}

	/**
	 * Shows a progress dialog while a worker thread fills the six lists, then builds the views on
	 * the UI thread. dataForAll must run after the other two loaders because it reads their lists.
	 * If a date fails to parse, every list is cleared, so all pages come out empty instead of half
	 * filled.
	 */
	private void handleProgressThread(){
		progressDialog = new CustomProgressDialog(this, "Retrieving Transactions");
		progressDialog.show();
		
		new Thread(new Runnable() {
			public void run() {
				try {
					dataForExpense();
					dataForIncome();
					dataForAll();
				} catch (ParseException e) {
					e.printStackTrace();
					payModeListExpense.clear();
					expenseDataList.clear();
					payModeListIncome.clear();
					incomeDataList.clear();
					payModeAll.clear();
					allDataList.clear();
				}
				// View changes are posted to the main thread because the loaders ran on the worker
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Clearing the pages first keeps a reload from stacking a second copy of
						// every group under the first.
						layoutAll.removeAllViews();
						layoutExpense.removeAllViews();
						layoutIncome.removeAllViews();

						createAll();
						// The dialog is dismissed once the combined page exists. The income and
						// expense pages are built afterwards in the same UI-thread call.
						progressDialog.dismiss();
						createIncome();
						createExpense();
						freeMemory();
					}
					// The lists are emptied after the views are built, because the rows keep only
					// their own text and no longer need the lists.
					private void freeMemory() {
						payModeListExpense.clear();
						expenseDataList.clear();
						payModeListIncome.clear();
						incomeDataList.clear();
						allDataList.clear();
						payModeAll.clear();
					}
				});
			}    	                
		}).start();
	}

	/**
	 * Builds one header block per combined payment mode, with one row per transaction and a net
	 * total of income minus expense. For example, a group with a 30.00 expense and a 100.00 income
	 * shows 70.00 next to the currency.
	 */
	private void createAll(){
		for(int i=0;i<payModeAll.size();i++){
			LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.date_list_row_all, null);
			TextView header = (TextView)view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView)view.findViewById(R.id.totalPrice);
			header.setText(payModeAll.get(i));
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
			linearLayout.removeAllViews();
			ArrayList<Transaction> transaction = allDataList.get(i);
			double totalIncome = 0;
			double totalExpense = 0;
			for(Transaction obj : transaction){
				RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.date_row, null);
				linearLayout.addView(layout);
				TextView description = (TextView)layout.findViewById(R.id.TextView01);
				TextView price = (TextView)layout.findViewById(R.id.TextView02);
				TextView date = (TextView)layout.findViewById(R.id.TextView03);
				TextView id = (TextView)layout.findViewById(R.id.rowId);
				TextView transactionType = (TextView)layout.findViewById(R.id.transactionType);
				String tranType = obj.getTransactionType();
				description.setText(obj.getDescription());
				price.setText(largeNum(obj.getPrice()));
				date.setText(getDateString(df.format(obj.getDate())));
				id.setText(""+obj.getId());
				transactionType.setText(tranType);
				// Only the exact tag "EXPENSE" counts as spending. Any other tag is coloured green
				// and added to income.
				if(tranType.equals("EXPENSE")){
					price.setTextColor(getResources().getColor(R.color.dark_red));
					totalExpense = totalExpense + obj.getPrice();
				}
				else{
					price.setTextColor(getResources().getColor(R.color.green));
					totalIncome = totalIncome + obj.getPrice();
				}
			}
			double totalBalance = totalIncome - totalExpense;
			// these currency symbols are shown after the amount
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
				totalValue.setText(largeNum(totalBalance)+" "+currency);
			else
				totalValue.setText(currency+" "+largeNum(totalBalance));
			layoutAll.addView(view);
		}		
	}

	/**
	 * Builds the income page. Every row in a group adds to the group total, whatever colour its
	 * type tag gives it.
	 */
	private void createIncome(){
		for(int i=0;i<payModeListIncome.size();i++){
			LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.date_list_row_income, null);
			TextView header = (TextView)view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView)view.findViewById(R.id.totalPrice);
			header.setText(payModeListIncome.get(i));
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
			linearLayout.removeAllViews();
			ArrayList<Transaction> transaction = incomeDataList.get(i);
			double totalIncome = 0;
			for(Transaction obj : transaction){
				RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.date_row, null,false);
				linearLayout.addView(layout);
				TextView description = (TextView)layout.findViewById(R.id.TextView01);
				TextView price = (TextView)layout.findViewById(R.id.TextView02);
				TextView date = (TextView)layout.findViewById(R.id.TextView03);
				TextView id = (TextView)layout.findViewById(R.id.rowId);
				TextView transactionType = (TextView)layout.findViewById(R.id.transactionType);
				String tranType = obj.getTransactionType();
				description.setText(obj.getDescription());
				price.setText(largeNum(obj.getPrice()));
				date.setText(getDateString(df.format(obj.getDate())));
				id.setText(""+obj.getId());
				transactionType.setText(tranType);
				if(tranType.equals("EXPENSE"))
					price.setTextColor(getResources().getColor(R.color.dark_red));
				else
					price.setTextColor(getResources().getColor(R.color.green));

				totalIncome = totalIncome + obj.getPrice();
			}
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
				totalValue.setText(largeNum(totalIncome)+" "+currency);
			else
			totalValue.setText(currency+" "+largeNum(totalIncome));
			layoutIncome.addView(view);
		}		
	}

	/**
	 * Builds the expense page the same way, with the total being the plain sum of all rows in the
	 * group.
	 */
	private void createExpense(){
		for(int i=0;i<payModeListExpense.size();i++){
			LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.date_list_row_expense, null);
			TextView header = (TextView)view.findViewById(R.id.list_header_title);
			TextView totalValue = (TextView)view.findViewById(R.id.totalPrice);
			header.setText(payModeListExpense.get(i));
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
			linearLayout.removeAllViews();
			ArrayList<Transaction> transaction = expenseDataList.get(i);
			double totalExpense = 0;
			for(Transaction obj : transaction){
				RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.date_row, null,false);
				linearLayout.addView(layout);
				TextView description = (TextView)layout.findViewById(R.id.TextView01);
				TextView price = (TextView)layout.findViewById(R.id.TextView02);
				TextView date = (TextView)layout.findViewById(R.id.TextView03);
				TextView id = (TextView)layout.findViewById(R.id.rowId);
				TextView transactionType = (TextView)layout.findViewById(R.id.transactionType);
				String tranType = obj.getTransactionType();
				description.setText(obj.getDescription());
				price.setText(largeNum(obj.getPrice()));
				date.setText(getDateString(df.format(obj.getDate())));
				id.setText(""+obj.getId());
				transactionType.setText(tranType);
				if(tranType.equals("EXPENSE"))
					price.setTextColor(getResources().getColor(R.color.dark_red));
				else
					price.setTextColor(getResources().getColor(R.color.green));
				totalExpense = totalExpense + obj.getPrice();
			}
			if(currency.equalsIgnoreCase("₨") || currency.equalsIgnoreCase("₮") || currency.equalsIgnoreCase("₭") || currency.equalsIgnoreCase("₫"))
				totalValue.setText(largeNum(totalExpense)+" "+currency);
			else
				totalValue.setText(currency+" "+largeNum(totalExpense));
			layoutExpense.addView(view);
		}		
	}

	/**
	 * Queries the distinct payment modes first, then runs one query per mode and appends each
	 * result list in the same order, so the two lists stay paired by index. A mode that returns no
	 * rows still gets an empty list, and so still gets a header with a 0.00 total.
	 */
	private void dataForExpense() throws ParseException{
		Cursor cur = eDbExpense.fetchAllPaymentMode();
		payModeListExpense.clear();
		expenseDataList.clear();

		if (cur.moveToFirst() ){
			do {
				payModeListExpense.add(cur.getString(cur.getColumnIndexOrThrow("expense_pay_mode")));				
			}while (cur.moveToNext());
		}
		cur.close();

		for(int i=0;i<payModeListExpense.size();i++){
			Cursor cursor = eDbExpense.searchByPayMode(payModeListExpense.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			Transaction expense;
			if (cursor.moveToFirst() ){
				do {
					// stored as yyyy-MM-dd, reordered to MM-dd-yyyy for parsing
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("expense_date")).split("-");
					// The first split part is moved to the end, which gives the month-first text
					// that df parses.
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];

					expense = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor.getColumnIndexOrThrow("expense_description")),
							cursor.getString(cursor.getColumnIndexOrThrow("expense_category")),
							cursor.getString(cursor.getColumnIndexOrThrow("expense_pay_mode")),
							df.parse(date),
							cursor.getDouble(cursor.getColumnIndexOrThrow("expense_cost")));
					// This tag decides the row colour on every page and decides which side of the
					// net total in createAll the row counts toward.
					expense.setTransactionType("EXPENSE");
					tempList.add(expense);
				}while (cursor.moveToNext());
			}
			cursor.close();
			expenseDataList.add(tempList);
		}
		// The expense database is closed here, after its last query, which is why later reloads
		// must reopen it.
		eDbExpense.close();
	}

	/**
	 * Mirrors dataForExpense for income. It opens its own database handle because onCreate opens
	 * only the expense one.
	 */
	private void dataForIncome() throws ParseException{
		eDbIncome.open();
		Cursor cur = eDbIncome.fetchAllPaymentMode();
		payModeListIncome.clear();
		incomeDataList.clear();

		if (cur.moveToFirst() ){
			do {
				payModeListIncome.add(cur.getString(cur.getColumnIndexOrThrow("income_pay_mode")));				
			}while (cur.moveToNext());
		}
		cur.close();
		for(int i=0;i<payModeListIncome.size();i++){
			Cursor cursor = eDbIncome.searchByPayMode(payModeListIncome.get(i));
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			Transaction income;
			if (cursor.moveToFirst() ){
				do {
					String[] dateItems = cursor.getString(cursor.getColumnIndexOrThrow("income_date")).split("-");
					String date = dateItems[1]+"-"+dateItems[2]+"-"+dateItems[0];

					income = new Transaction(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
							cursor.getString(cursor.getColumnIndexOrThrow("income_description")),
							cursor.getString(cursor.getColumnIndexOrThrow("income_category")),
							cursor.getString(cursor.getColumnIndexOrThrow("income_pay_mode")),
							df.parse(date),
							cursor.getDouble(cursor.getColumnIndexOrThrow("income_cost")));
					income.setTransactionType("INCOME");
					tempList.add(income);
				}while (cursor.moveToNext());
			}
			cursor.close();
			incomeDataList.add(tempList);
		}
		eDbIncome.close();
	}

	/**
	 * Merges the two groupings by mode name. Expense names come first, income names are added only
	 * if unseen, and the result is sorted by String order, so the match is case-sensitive and
	 * "Cash" sorts before "card". For example, expense modes [Cash, Card] and income modes [Cash,
	 * Bank] give [Bank, Card, Cash], with Cash holding its expense rows followed by its income
	 * rows.
	 */
	private void dataForAll(){
		allDataList.clear();
		payModeAll.clear();

		for(String category : payModeListExpense){
			payModeAll.add(category);
		}

		for(String category : payModeListIncome){
			if(!payModeAll.contains(category))
				payModeAll.add(category);
		}

		Collections.sort(payModeAll);

		for(int i=0;i<payModeAll.size();i++){
			String category = payModeAll.get(i);
			ArrayList<Transaction> tempList = new ArrayList<Transaction>();
			// indexOf finds the group's position in the paired name list, and -1 means that side
			// has no group with this name.
			int index = payModeListExpense.indexOf(category);
			if(index != -1){
				ArrayList<Transaction> expense = expenseDataList.get(index);
				for(Transaction transaction : expense){
					tempList.add(transaction);
				}
			}
			index = payModeListIncome.indexOf(category);
			if(index != -1){
				ArrayList<Transaction> income = incomeDataList.get(index);
				for(Transaction transaction : income){
					tempList.add(transaction);
				}
			}
			allDataList.add(tempList);
		}
	}

	/**
	 * Captures the layout width once the view has been laid out, then treats a release as a choice
	 * among thirds of that width. For a width of 300, a release at x up to 100 shows income, a
	 * release between 100 and 200 centres the slider and shows child 0, and a release at 200 or
	 * more shows expense.
	 */
	private void handleSlider() {
		sliderLayout.post(new Runnable() {
			public void run() {
				sliderLayoutWidth = sliderLayout.getWidth();            
			}
		});

		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();

				switch(event.getAction()){
				case MotionEvent.ACTION_UP : {
					// Moves and releases act only while the slider reports it is being held, so
					// touches on the bare bar do not switch pages.
					if(slider.touched){
						int index = viewFlipper.getDisplayedChild();
						if(x <= sliderLayoutWidth/3){
							displayIncome(index);
						}
						else if(x > sliderLayoutWidth/3 && x < (sliderLayoutWidth/3)*2 ) {
							RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							slider_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
							slider.setLayoutParams(slider_LP);  
							sliderLayout.setBackgroundResource(R.drawable.dot_yellow_slider_bar);

							// The middle zone picks the slide direction from the current page:
							// from child 1 the new page enters from the right, and from child 2 it
							// enters from the left. On child 0 nothing changes.
							if(index == 1){
								viewFlipper.setInAnimation(PaymentWiseList.this, R.anim.in_from_right);
								viewFlipper.setOutAnimation(PaymentWiseList.this, R.anim.out_to_left);
								viewFlipper.setDisplayedChild(0);
							}
							else if(index == 2){
								viewFlipper.setInAnimation(PaymentWiseList.this, R.anim.in_from_left);
								viewFlipper.setOutAnimation(PaymentWiseList.this, R.anim.out_to_right);
								viewFlipper.setDisplayedChild(0);
							}
						}	
						else if(x >= sliderLayoutWidth - (sliderLayoutWidth/3) ){
							displayExpense(index);
						}
					}
					// Reset on every release, so later moves are ignored until the slider is
					// grabbed again.
					slider.touched = false;
					break;
				}

				case MotionEvent.ACTION_MOVE : {
					if(slider.touched) {
						// part_X is the offset of the finger inside the slider, so max_X is the
						// furthest touch x that keeps the slider's right edge inside the bar. With
						// a bar of 300, a slider of 60 and part_X of 20, max_X is 260 and a touch
						// at 150 puts the left edge at 130.
						int max_X = sliderLayoutWidth - (slider.getWidth() - slider.part_X);
						if(x>=slider.part_X && x<=max_X){
							x = x - slider.part_X;
							slider.layout(x, 0, x + slider.getWidth(), slider.getHeight());                   
						}
						else if(x < slider.part_X){
							// Touches left of part_X pin the slider to the left edge, and touches
							// past max_X pin it to the right edge, so it never leaves the bar.
							slider.layout(0, 0, slider.getWidth(), slider.getHeight());                   
						}
						else if(x > max_X){
							x = sliderLayoutWidth - slider.getWidth();
							slider.layout(x, 0, x + slider.getWidth(), slider.getHeight());
						}
					}   
					break;
				}
				}
				// Returning true keeps this listener receiving the move and release events of the
				// same gesture.
				return true;
			}
		});
	}

	/**
	 * Reads the id and type that createAll, createIncome or createExpense stored in the clicked
	 * row's views, and passes them as strings to the detail screen.
	 */
	public void handleItemClick(View v) {
		TextView id = (TextView)v.findViewById(R.id.rowId);
		TextView transactionTypeView = (TextView)v.findViewById(R.id.transactionType);
		transactionType = transactionTypeView.getText().toString();
		Intent i = new Intent(PaymentWiseList.this, TransactionItemShow.class);
		i.putExtra("id", id.getText().toString());
		i.putExtra("TRANSACTION TYPE", transactionType);
		startActivityForResult(i, ACTIVITY_PAYMENT_MODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen reports RESULT_OK. The expense database is reopened
		// first because the previous load closed it.
		if(requestCode == ACTIVITY_PAYMENT_MODE ){
			if(resultCode == RESULT_OK){
				eDbExpense.open();
				handleProgressThread();
			}
		}
	}		

	/**
	 * Always gives two decimals with no grouping, so 1234.5 becomes "1234.50". DecimalFormat
	 * rounds the third decimal half-even and uses the default locale's decimal symbol.
	 */
	private String largeNum(double cost) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(cost);
	}

	/**
	 * Expects month-first text from df. Unless the setting equals MM-dd-yyyy ignoring case, the
	 * first two fields are swapped to give day-first text, so any other stored format is shown as
	 * dd-MM-yyyy.
	 */
	private String getDateString( String dateText) {
		String[] date = dateText.split("-");
		String monthString = date[0];
		String dateString = date[1];
		String yearString = date[2];
		String formatedDate = null;

		if(!date_format.equalsIgnoreCase("MM-dd-yyyy"))
			formatedDate = dateString+"-"+monthString+"-"+yearString;
		else
			formatedDate = dateText;

		return formatedDate;
	}

	/**
	 * Button ids other than the income and expense buttons fall through the switch and do nothing.
	 */
	public void handleClick(View v) {
		int index = viewFlipper.getDisplayedChild();

		switch(v.getId()){
		case R.id.incomeButton : {
			displayIncome(index);
			break;
		}
		case R.id.expenseButton : {
			displayExpense(index);
			break;
		}
		}
	}

	/**
	 * Pins the slider to the right with the red bar, and animates only when child 2 is not already
	 * showing, so repeated taps do not replay the transition.
	 */
	private void displayExpense(int index) {
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slider.setLayoutParams(slider_LP);  
		sliderLayout.setBackgroundResource(R.drawable.dot_red_slider_bar);

		if(index != 2){
			viewFlipper.setInAnimation(PaymentWiseList.this, R.anim.in_from_right);
			viewFlipper.setOutAnimation(PaymentWiseList.this, R.anim.out_to_left);
			viewFlipper.setDisplayedChild(2);
		}
	}

	/**
	 * Pins the slider to the left with the green bar, and animates to child 1 only when another
	 * page is showing.
	 */
	private void displayIncome(int index) {
		RelativeLayout.LayoutParams slider_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		slider_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		slider.setLayoutParams(slider_LP);
		sliderLayout.setBackgroundResource(R.drawable.dot_green_slider_bar);

		if(index != 1){	
			viewFlipper.setInAnimation(PaymentWiseList.this, R.anim.in_from_left);
			viewFlipper.setOutAnimation(PaymentWiseList.this, R.anim.out_to_right);
			viewFlipper.setDisplayedChild(1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// progressDialog is set by the load that onCreate starts, so it exists by the time the
		// activity stops.
		progressDialog.dismiss();
	}
}

/*
 * Loads a filtered set of transactions for the history screen and shows them either as a paged
 * list with income, expense and balance totals or as a line chart of per-filter-value totals,
 * chosen by showVal. showAllData resets the paging state, prepares the layouts and starts an
 * AsyncTaskRunner, whose background thread runs loadData. loadData picks showList, showLineChart
 * or showPieChart; the list and chart paths query AccessDatabaseTables off the UI thread and post
 * view changes with runOnUiThread. The runnables in showList and showLineChart compare the task
 * captured through runningTask with myTask, so results from a load replaced by a newer showAllData
 * call are dropped. The list view, its adapter, the full result and the paging counter are static,
 * so every instance shares them and loadListData can page them without an instance.
 */
package com.obbenix.historyscreen_helperclasses;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.TransactionView;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.helper.DefaultValues;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PageSwipeHistoryScreenWithFilters implements
		AdapterView.OnItemClickListener {

	/**
	 * Series labels; the constructor fills the two slots with the localized income and expense
	 * strings, and initializeCodeDistribution_PieChart replaces the array with one slot per filter
	 * value.
	 */
	private String[] code = new String[2];
	/**
	 * Amounts matched to code by index; initializeCodeDistribution_PieChart swaps this for a
	 * zero-filled array as long as the filter list.
	 */
	double[] distribution = { 0.0, 0.0 };
	double[] distributionExpense = { 0.0, 0.0 };
	private GraphicalView mChart;
	
	/**
	 * Gates loadListData: while false, calls neither grow endLimit nor touch the adapter. It is
	 * public and static, so setting it pauses paging for every instance.
	 */
	public static boolean loading = true;

	private View mainView;
	private static ListView historyListView;
	private static TransactionView transactionViews;
	/**
	 * Full result of the last list load, which loadListData pages over. showAllData clears it and
	 * showList replaces the reference with its own result.
	 */
	private static Vector<AddTransactionBean> historyMain=new Vector<AddTransactionBean>();
	private ShowAllTransactions transactionFragment;
	/**
	 * Static, so each constructor call replaces the activity used by every instance.
	 */
	private  static HistoryScreen baseActivity;
	/**
	 * Number of rows handed to the adapter so far; set to zero by showAllData and again by
	 * showList before the first page, then raised by ten per loadListData call.
	 */
	private static int endLimit=0;
	/**
	 * Newest task started by showAllData. Posted runnables compare their own task with it, so only
	 * the latest load may change the views.
	 */
	public AsyncTaskRunner myTask;
	/**
	 * Holds the task running on the current background thread, so show methods called from
	 * doInBackground can capture it without a parameter.
	 */
	private final ThreadLocal<AsyncTaskRunner> runningTask = new ThreadLocal<AsyncTaskRunner>();

	int[] colors = { Color.parseColor("#8bc156"),
			Color.parseColor("#e43512"), Color.BLUE, Color.RED, Color.MAGENTA };
	private String filterType = "";
	private String viewType = "";
	private int showVal = 0;
	private Vector<String> multiFilterVal = new Vector<String>();
	private String orderingType;
	private RefrenceWrapper refrenceWrapper;

	/**
	 * Stores the filter settings that the background load reads and fills code with the localized
	 * income and expense labels; nothing is loaded until showAllData is called.
	 */
	public PageSwipeHistoryScreenWithFilters(HistoryScreen ac,
			ShowAllTransactions transactions, String tokenId, int show,
			String filterTYpe, String filterValue, String viewTypeVal,
			String orderingTyp, long startTimeMills, long endTimeMills, Vector<String> multiFilterVal) {

		baseActivity = ac;
		transactionFragment=transactions;
		filterType = filterTYpe;
		viewType = viewTypeVal;
		orderingType = orderingTyp;
		showVal = show;
		this.multiFilterVal=multiFilterVal;
		code[0] = baseActivity.getResources().getString(R.string.income);
		code[1] = baseActivity.getResources().getString(R.string.expense);
		
		refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(baseActivity);
	}
	/**
	 * Replaces the filter settings that loadData reads, then calls the fragment's
	 * loadCurrentDataAgain; the fields are set first so they are in place when that call runs.
	 */
	public void updateDataSet(String tokenId, int show, String filterTYpe,
			String filterValue, String viewTypeVal, String orderingTyp,
			long startTimeMills, long endTimeMills, Vector<String> multiFilterVal){
		
		filterType = filterTYpe;
		viewType = viewTypeVal;
		orderingType = orderingTyp;
		showVal = show;
		this.multiFilterVal=multiFilterVal;
		transactionFragment.loadCurrentDataAgain();
		
	}

	/**
	 * Builds the income/expense line chart and adds it to the chart container.
	 */
	private void openLineChart(View v, String viewType, int legandCount,
			double[] incomeAmount, double[] expenseAmount, String[] month) {
		// incomeSeries is the first series in every mode. In expense-only mode it carries expense
		// amounts under the expense label, and a viewType matching none of the three strings keeps
		// this income-labelled series with no second one.
		XYSeries incomeSeries = new XYSeries(baseActivity.getResources().getString(R.string.income));
		XYSeries expenseSeries = null;

		if (viewType.equals(baseActivity.getResources().getString(R.string.income))) {
			incomeSeries = new XYSeries(baseActivity.getResources().getString(R.string.income));
		} else if (viewType.equals(baseActivity.getResources().getString(R.string.expense))) {
			incomeSeries = new XYSeries(baseActivity.getResources().getString(R.string.expense));
		} else if (viewType.equals(baseActivity.getResources().getString(R.string.both))) {
			incomeSeries = new XYSeries(baseActivity.getResources().getString(R.string.income));
			expenseSeries = new XYSeries(baseActivity.getResources().getString(R.string.expense));
		}

		// Point i sits at x = i, so the x value doubles as the index into month for the labels
		// below and for the click handler. incomeAmount and month need at least legandCount
		// entries, and expenseAmount does too when both series exist.
		for (int i = 0; i < legandCount; i++) {
			incomeSeries.add(i, incomeAmount[i]);
			if (expenseSeries != null) {
				expenseSeries.add(i, expenseAmount[i]);
			}
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(incomeSeries);
		if (expenseSeries != null) {
			dataset.addSeries(expenseSeries);
		}

		XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
		// Series 0 takes the expense colour in expense-only mode because it then carries expense
		// amounts.
		if (viewType.equals(baseActivity.getResources().getString(R.string.expense) )) {
			incomeRenderer.setColor(baseActivity.getResources().getColor(R.color.expenseColor));
		} else {
			incomeRenderer.setColor(baseActivity.getResources().getColor(R.color.incomeColor));
		}

		incomeRenderer.setPointStyle(PointStyle.CIRCLE);
		incomeRenderer.setFillPoints(true);
		incomeRenderer.setChartValuesTextSize(Converter.pxTodpConvert(baseActivity, 12));
		incomeRenderer.setLineWidth(Converter.pxTodpConvert(baseActivity, 2));
		incomeRenderer.setDisplayChartValues(true);

		// Added to the chart only when a second series exists, which is only for the both view.
		XYSeriesRenderer expenseRenderer = new XYSeriesRenderer();
		expenseRenderer.setColor(baseActivity.getResources().getColor(R.color.expenseColor));

		expenseRenderer.setPointStyle(PointStyle.CIRCLE);
		expenseRenderer.setFillPoints(true);
		expenseRenderer.setLineWidth(Converter.pxTodpConvert(baseActivity, 2));
		expenseRenderer.setChartValuesTextSize(Converter.pxTodpConvert(baseActivity, 12));
		expenseRenderer.setDisplayChartValues(true);

		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric x labels, so only the text labels added below appear on the x axis.
		multiRenderer.setXLabels(0);
		multiRenderer.setXLabelsColor(baseActivity.getResources().getColor(R.color.black));
		multiRenderer.setYLabelsColor(0, baseActivity.getResources().getColor(R.color.black));
		multiRenderer.setYLabelsAngle(270);

		// Margins follow achartengine's top, left, bottom, right order; for x = 15 this gives {22,
		// 30, 30, 0}, since x/2 is integer division.
		int x=Converter.pxTodpConvert(baseActivity, 15);
		multiRenderer.setMargins(new int[] { x+(x/2), x+x,x+x,0 });
		multiRenderer.setLabelsColor(baseActivity.getResources().getColor(R.color.blue));
		multiRenderer.setLabelsTextSize(Converter.pxTodpConvert(baseActivity, 15));
		multiRenderer.setLegendTextSize(Converter.pxTodpConvert(baseActivity, 12));
		multiRenderer.setZoomButtonsVisible(false);
		multiRenderer.setInScroll(true);
		multiRenderer.setGridColor(baseActivity.getResources().getColor(R.color.white));

		multiRenderer.setShowGridY(false);
		multiRenderer.setShowGridX(false);
		multiRenderer.setAxesColor(baseActivity.getResources().getColor(R.color.black));
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
		multiRenderer.setMarginsColor(baseActivity.getResources().getColor(R.color.white));
		// Labels x positions 0 to legandCount-1 with the matching month or filter-value text.
		for (int i = 0; i < legandCount; i++) {
			multiRenderer.addXTextLabel(i, month[i]);
		}

		multiRenderer.setScale(0.75f);
		multiRenderer.addSeriesRenderer(incomeRenderer);
		if (expenseSeries != null) {
			multiRenderer.addSeriesRenderer(expenseRenderer);
		}

		LinearLayout chartContainer = (LinearLayout) v
				.findViewById(R.id.chart_container);

		mChart = ChartFactory.getLineChartView(baseActivity, dataset,
				multiRenderer);

		// Lets the chart keep its own drags instead of the enclosing views taking them.
		setOnTouchView(mChart);

		// Full width and half the screen height reported by ScreenConstants.
		mChart.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ScreenConstants.getInstance(baseActivity).screenHeight / 2));
		mChart.setBackgroundColor(Color.BLACK);
		multiRenderer.setClickEnabled(false);
		mChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the series and point nearest the last touch; when it is null the tap hit
				// no point and no toast is shown.
				SeriesSelection seriesSelection = mChart
						.getCurrentSeriesAndPoint();
				if (seriesSelection != null) {
					int seriesIndex = seriesSelection.getSeriesIndex();
					String selectedSeries = baseActivity.getResources().getString(R.string.income);
					// In expense-only mode series 0 holds the expense amounts.
					if (seriesIndex == 0 && !viewType.equals(baseActivity.getResources().getString(R.string.expense))) {
						selectedSeries = baseActivity.getResources().getString(R.string.income);
					} else {
						selectedSeries = baseActivity.getResources().getString(R.string.expense);
					}
					// Getting the clicked label
					String clickedMonth = month[(int) seriesSelection.getXValue()];
					// Getting the y value
					int amount = (int) seriesSelection.getValue();

					// The y value is cast to int, so 1234.75 shows as 1234; the x value indexes
					// month because points were added at x = i.
					Toast.makeText(baseActivity,
							selectedSeries + " in " + clickedMonth + " : " + amount,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Appended after whatever the container already holds; showAllData empties it first with
		// removeAllViews.
		chartContainer.addView(mChart);
	}
	/**
	 * Starts a fresh load for view: clears the paging state and shared result, shows the
	 * no-transactions panel and progress bar, and hides the list until the background task posts
	 * its results. viewType "Income" or "Expense" shows only that summary block; any other value
	 * shows income, expense and balance.
	 */
	public void showAllData(View view){
		mainView=view;
		endLimit=0;
		historyMain.clear();
		// Registers a new layout listener on each call.
		setPopupPosition(mainView);
		
		LinearLayout incomeLayout=(LinearLayout)view.findViewById(R.id.incomeLayout);
		LinearLayout expenseLayout=(LinearLayout)view.findViewById(R.id.expenseLayout);
		LinearLayout balanceLayout=(LinearLayout)view.findViewById(R.id.balanceLayout);
		
		LinearLayout incomeLayout1=(LinearLayout)view.findViewById(R.id.incomeLayout1);
		LinearLayout expenseLayout1=(LinearLayout)view.findViewById(R.id.expenseLayout1);
		LinearLayout balanceLayout1=(LinearLayout)view.findViewById(R.id.balanceLayout1);
		
		if (viewType.equals("Income")) {
			expenseLayout.setVisibility(View.GONE);
			balanceLayout.setVisibility(View.GONE);
			
			expenseLayout1.setVisibility(View.GONE);
			balanceLayout1.setVisibility(View.GONE);
			
			incomeLayout.setVisibility(View.VISIBLE);
			incomeLayout1.setVisibility(View.VISIBLE);
		} else if (viewType.equals("Expense")) {
			incomeLayout.setVisibility(View.GONE);
			balanceLayout.setVisibility(View.GONE);

			incomeLayout1.setVisibility(View.GONE);
			balanceLayout1.setVisibility(View.GONE);
			
			expenseLayout.setVisibility(View.VISIBLE);
			expenseLayout1.setVisibility(View.VISIBLE);
		} else {
			incomeLayout.setVisibility(View.VISIBLE);
			balanceLayout.setVisibility(View.VISIBLE);
			expenseLayout.setVisibility(View.VISIBLE);
			
			incomeLayout1.setVisibility(View.VISIBLE);
			balanceLayout1.setVisibility(View.VISIBLE);
			expenseLayout1.setVisibility(View.VISIBLE);

		}
		
		((TextView) view.findViewById(R.id.incomeAmount)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.expenseAmount)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.balanceAmount)).setTypeface(refrenceWrapper.getTypeface());
		
		((TextView) view.findViewById(R.id.incomeAmountTexView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.expenseAmountTextView)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.balanceAmountTextView)).setTypeface(refrenceWrapper.getTypeface());
		
		((TextView) view.findViewById(R.id.incomeAmount1)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.expenseAmount1)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.balanceAmount1)).setTypeface(refrenceWrapper.getTypeface());
		
		((TextView) view.findViewById(R.id.incomeAmountTexView1)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.expenseAmountTextView1)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.balanceAmountTextView1)).setTypeface(refrenceWrapper.getTypeface());
		
		((TextView) view.findViewById(R.id.summaryTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.noTransactionTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		((TextView) view.findViewById(R.id.noTransactionTextView)).setText(baseActivity.getResources().getString(R.string.notransactions_initial));
		
		LinearLayout containerLayout=(LinearLayout)mainView.findViewById(R.id.chart_container);
		((LinearLayout) mainView.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.VISIBLE);
		// Drops the chart added by an earlier line-chart load so openLineChart does not stack a
		// second one below it.
		containerLayout.removeAllViews();
		((RelativeLayout) view.findViewById(R.id.listViewLayout)).setVisibility(View.GONE);
		((ProgressBar) mainView.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
		
		// Cancels any load still running so two background loads do not both write to this screen.
		// cancel(true) only interrupts the thread; loadData does not check for cancellation, so
		// the older task can still finish its database work, but its posted UI updates are skipped.
		if(myTask!=null)
			myTask.cancel(true);
		// Assigned before the task runs, so its runnables find themselves equal to myTask while an
		// earlier task's runnables find a newer one and return.
		myTask=new AsyncTaskRunner();
		// From API 11 plain execute runs tasks one after another on a single background thread;
		// the thread pool lets this load start without waiting for a cancelled one to finish its
		// queries.
		if (Build.VERSION.SDK_INT >= 11) {
			    myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { });
			} else {
			    myTask.execute(new String[] {});
			}
		
	}

	/**
	 * Stretches the no-transactions panel down to the bottom of the screen, less 20 pixels, once
	 * layout has placed it.
	 */
	private void setPopupPosition(View view) {
		final LinearLayout noTransactionFoundLayout=(LinearLayout) view.findViewById(R.id.noTransactionFoundLayout);
		ViewTreeObserver observer = noTransactionFoundLayout.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
		@Override
		public void onGlobalLayout() {
		    // Stretch the layout to fill the remaining screen height, then
		    // stop listening once that has been done
			int[] xyA=new int[2];
			noTransactionFoundLayout.getLocationInWindow(xyA);
			int height=xyA[1];
			
			int screenHeight=ScreenConstants.getInstance(baseActivity).screenHeight;
			// Example: a screenHeight of 1920 and a panel top of 600 give dif 1320, so a panel 400
			// tall is set to 1300.
			int dif=screenHeight-height;
			
			int actualheight=noTransactionFoundLayout.getHeight();
			
			// The listener is removed only after a resize; while the panel is already at least dif
			// tall it stays registered and runs on each layout pass.
			if(actualheight<dif){
				LinearLayout.LayoutParams    newParams = new LinearLayout.LayoutParams( 
				                                              LinearLayout.LayoutParams.MATCH_PARENT, 
				                                              dif-20 );
			    noTransactionFoundLayout.setLayoutParams( newParams );
			    
			    noTransactionFoundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			  }
		    	}
		});
	}

	/**
	 * Runs on the task's background thread. showVal 0 lists transactions, 1 only sets up labels
	 * and 2 draws the line chart; any other value loads nothing and the progress bar set by
	 * showAllData stays visible.
	 */
	private void loadData() {
		LinearLayout containerLayout = (LinearLayout) mainView
				.findViewById(R.id.chart_container);

		ListView historyListview = (ListView) mainView
				.findViewById(R.id.historyListview);

		if (showVal == 1) {
			showPieChart(historyListview, containerLayout, mainView);
		} else if (showVal == 2) {
			showLineChart(historyListview, containerLayout, mainView);
		} else if (showVal == 0) {
			showList(historyListview, containerLayout, mainView);
		}
	}
	
	/**
	 * On touch down the view three levels up is told not to intercept, so it cannot take the drag
	 * from the chart, and on touch up interception is allowed again. Each event is passed straight
	 * to the chart's own onTouchEvent and reported as consumed.
	 */
	private void setOnTouchView(View view){
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().getParent().getParent()
							.requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().getParent().getParent()
							.requestDisallowInterceptTouchEvent(false);

				}
				v.onTouchEvent(event);
				return true;
			}
			
		});
	}

	/**
	 * Does not draw a chart. It only rebuilds the labels from multiFilterVal and hides the list,
	 * and it posts those view changes to the UI thread.
	 */
	private void showPieChart(final ListView historyListview,
			final LinearLayout containerLayout, final View view) {

		
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				historyListview.setVisibility(View.GONE);
				containerLayout.setVisibility(View.VISIBLE);
			}
		});

		// Runs on the background thread, so the code and distribution fields are written there
		// rather than in the posted runnable.
		initializeCodeDistribution_PieChart(transactionFragment.currentTokenId);
	}

	/**
	 * Totals each filter value off the UI thread, then, if this task is still the newest, fills
	 * the second summary block and draws the line chart. With a null or empty multiFilterVal only
	 * the first visibility runnable is posted.
	 */
	private void showLineChart(final ListView historyListview,
			final LinearLayout containerLayout, final View view) {
		// Set by doInBackground on this thread; the runnables compare it with myTask when they
		// run.
		final AsyncTaskRunner task = runningTask.get();
		// A local reference, so a later updateDataSet that replaces the field cannot change the
		// list being looped over.
		final Vector<String> multiFilterVal = this.multiFilterVal;
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (task != myTask)
					return;
				((LinearLayout) historyListview.getParent())
						.setVisibility(View.GONE);
				((LinearLayout) containerLayout.getParent())
						.setVisibility(View.VISIBLE);

			}
		});

		double totalIncomeCalculated = 0.0, totalExpenseCalculated = 0.0;

		if (multiFilterVal != null && multiFilterVal.size() > 0) {

			// Builds local arrays with one slot per filter value, which the posted runnable reads
			// later, so the shared two-slot fields are left as they are.
			final String[] code = new String[multiFilterVal.size()];
			final double[] distribution = new double[multiFilterVal.size()];
			final double[] distributionExpense = new double[multiFilterVal.size()];

			double totalIncome = 0.0, totalExpense = 0.0;

			for (int i = 0; i < multiFilterVal.size(); i++) {
				code[i] = multiFilterVal.get(i);
				// The both view queries each filter value twice. Example: values A and B, with A
				// at 100 income and 40 expense and B at 0 and 60, give totals of 100 and 100 and a
				// balance of 0.
				if (viewType.equals("Both")) {
					distribution[i] = new AccessDatabaseTables()
							.getTotalIncome_ExpensewithFilterAndViewTypeGraph(
									baseActivity, transactionFragment.currentTokenId,
									filterType, "Income", code[i], orderingType,
									transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);

					totalIncome = totalIncome + distribution[i];
					distributionExpense[i] = new AccessDatabaseTables()

					.getTotalIncome_ExpensewithFilterAndViewTypeGraph(
							baseActivity, transactionFragment.currentTokenId, filterType, "Expense",
							code[i], orderingType, transactionFragment.startTimeinMillis,
							transactionFragment.endTimeInMillis);

					totalExpense = totalExpense + distributionExpense[i];

				} else {
					// One query using viewType; its amount counts as income only for "Income" and
					// otherwise as expense, and distributionExpense stays all zero.
					distribution[i] = new AccessDatabaseTables()
					.getTotalIncome_ExpensewithFilterAndViewTypeGraph(
							baseActivity, transactionFragment.currentTokenId, filterType, viewType,
							code[i], orderingType, transactionFragment.startTimeinMillis,
							transactionFragment.endTimeInMillis);

					if (viewType.equals("Income"))
						totalIncome = totalIncome + distribution[i];

					else
						totalExpense = totalExpense + distribution[i];

				}

				totalIncomeCalculated = totalIncome;
				totalExpenseCalculated = totalExpense;
			}

			// Copied into finals so the posted runnable can read them.
			final double totalIncomeValCalc = totalIncomeCalculated;
			final double totalExpenseValCalc = totalExpenseCalculated;

			baseActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (task != myTask)
						return;

					DefaultValues defaultVal=new DefaultValues(baseActivity);
					((TextView) view.findViewById(R.id.incomeAmount1))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalIncomeValCalc,true));
					((TextView) view.findViewById(R.id.expenseAmount1))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " "+refrenceWrapper.getConvertedTextFromDecimalFormat(totalExpenseValCalc,true));
					((TextView) view.findViewById(R.id.balanceAmount1))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " "+refrenceWrapper.getConvertedTextFromDecimalFormat(
											(totalIncomeValCalc - totalExpenseValCalc),true));

					((ProgressBar) view.findViewById(R.id.progressBar1))
							.setVisibility(View.GONE);

					// The number of legend entries equals the length of the local arrays built
					// above.
					openLineChart(view, viewType, code.length,
							distribution, distributionExpense, code);

					((LinearLayout) view.findViewById(R.id.noTransactionFoundLayout))
							.setVisibility(View.GONE);
					((RelativeLayout) view.findViewById(R.id.listViewLayout))
							.setVisibility(View.VISIBLE);

					containerLayout.setVisibility(View.VISIBLE);
					historyListview.setVisibility(View.GONE);

				}
			});

		}

	}

	/**
	 * Loads every matching transaction off the UI thread, sums income and expense, and posts a
	 * runnable that shows either the empty state or the first ten rows in a new adapter.
	 */
	private void showList(final ListView historyListview,
			final LinearLayout containerLayout, final View view) {
		final AsyncTaskRunner task = runningTask.get();
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (task != myTask)
					return;
				((LinearLayout) historyListview.getParent())
						.setVisibility(View.VISIBLE);
				((LinearLayout) containerLayout.getParent())
						.setVisibility(View.GONE);

			}
		});

		// Also filtered by the fragment's selected categories and payment types, which the chart
		// path does not pass.
		final Vector<AddTransactionBean> history = new AccessDatabaseTables()
				.getAllTransactionswithFilterAndViewType(baseActivity,
						transactionFragment.currentTokenId, filterType, viewType,
						transactionFragment.selectedCategList, transactionFragment.selectedPaymentList,
						orderingType, transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);

		double totalIncome = 0, totalExpense = 0;
		for (int i = 0; i < history.size(); i++) {
			AddTransactionBean bean = history.get(i);
			// Type 1 counts as income and every other type as expense. Example: a type 1 of 500
			// and others of 200 and 50 give 500 income and 250 expense.
			if (bean.getTransactionType() == 1)
				totalIncome += bean.getAmount();
			else
				totalExpense += bean.getAmount();
		}
		// Uses a local two-slot array, so a field shrunk by another view mode is not written.
		final double[] distribution = new double[2];
		distribution[0] = totalIncome;
		distribution[1] = totalExpense;
		
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (task != myTask)
					return;

				DefaultValues defaultVal=new DefaultValues(baseActivity);
				
				// Empty result: zero totals, and the list is swapped for the no-transactions panel
				// with the none-recorded message.
				if (history == null || history.size() == 0) {

					((TextView) view.findViewById(R.id.incomeAmount))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " " + 0.0);
					((TextView) view.findViewById(R.id.expenseAmount))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " " + 0.0);
					((TextView) view.findViewById(R.id.balanceAmount))
							.setText(defaultVal.getDefaultCurrency(transactionFragment.currentTokenId)
									+ " " + 0.0);

					((LinearLayout) view
							.findViewById(R.id.noTransactionFoundLayout))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) view.findViewById(R.id.listViewLayout))
							.setVisibility(View.GONE);
					((TextView) view.findViewById(R.id.noTransactionTextView))
							.setText(baseActivity.getResources().getString(R.string.notransactionsrecorded));

				} else {

					// Publishes the list and result through the static fields that loadListData
					// pages over; this happens on the UI thread, after the newest-task check.
					PageSwipeHistoryScreenWithFilters.historyListView=historyListview;
					PageSwipeHistoryScreenWithFilters.historyMain=history;

					// Built with the selected duration label and given the totals before any rows
					// are set.
					transactionViews=new TransactionView(history, baseActivity,
							(String) transactionFragment.durationTimeSpinner.getSelectedItem());
					transactionViews.setAmounts(distribution[0],
							distribution[1], transactionFragment.currentTokenId);

					
					// The first page must be set on the adapter before setAdapter is called, so
					// the list opens showing ten rows, also when an earlier load posted here too.
					endLimit=0;
					loadListData(false);
					historyListView.setAdapter(transactionViews);
					historyListView.setOnItemClickListener(PageSwipeHistoryScreenWithFilters.this);
					historyListView.setVisibility(View.VISIBLE);
					((LinearLayout) view
							.findViewById(R.id.noTransactionFoundLayout))
							.setVisibility(View.GONE);
					((RelativeLayout) view.findViewById(R.id.listViewLayout))
							.setVisibility(View.VISIBLE);
					
					

				}

				((ProgressBar) view.findViewById(R.id.progressBar1))
						.setVisibility(View.GONE);

				((TextView) view.findViewById(R.id.incomeAmount))
						.setTypeface(refrenceWrapper.getTypeface());
				((TextView) view.findViewById(R.id.expenseAmount))
						.setTypeface(refrenceWrapper.getTypeface());
				((TextView) view.findViewById(R.id.balanceAmount))
						.setTypeface(refrenceWrapper.getTypeface());

				((TextView) view.findViewById(R.id.incomeAmountTexView))
						.setTypeface(refrenceWrapper.getTypeface());
				((TextView) view.findViewById(R.id.expenseAmountTextView))
						.setTypeface(refrenceWrapper.getTypeface());
				((TextView) view.findViewById(R.id.balanceAmountTextView))
						.setTypeface(refrenceWrapper.getTypeface());

				((TextView) view.findViewById(R.id.summaryTextView))
						.setTypeface(refrenceWrapper.getTypefaceBold());

				((LinearLayout) historyListview.getParent()).getChildAt(0)
						.setVisibility(View.GONE);

			}

		});

	}
	
	/**
	 * Shows the next page of ten rows from historyMain; transactionViews must already exist, so it
	 * works only after a non-empty showList result. Example with 25 rows: endLimit goes 10, 20,
	 * 30, and the third call hands over the whole list because 30 is not below 25.
	 * notifyDataSetChanged runs only when addFooter is true; the first page relies on setAdapter
	 * instead.
	 */
	public static void loadListData(boolean addFooter){
		if(loading){
			endLimit=endLimit+10;
			Vector<AddTransactionBean> list=new Vector<AddTransactionBean>();
			if(endLimit<historyMain.size()){
				for(int i=0;i<endLimit;i++){
					list.add(historyMain.get(i));
					
				}
			} else{
				// At or past the end the shared vector itself is handed to the adapter rather than
				// a copy of its rows.
				list=historyMain;
			}
			transactionViews.setList(list);
			if(addFooter)
			transactionViews.notifyDataSetChanged();

	}
	}

	/**
	 * Replaces code and distribution with arrays sized to the filter list: code receives the
	 * filter values and distribution stays all zero. A null or empty list leaves both fields as
	 * they were.
	 */
	private void initializeCodeDistribution_PieChart(String tokenId) {

		if (multiFilterVal != null && multiFilterVal.size() > 0) {

			code = new String[multiFilterVal.size()];
			distribution = new double[multiFilterVal.size()];

			for (int i = 0; i < multiFilterVal.size(); i++) {
				code[i] = multiFilterVal.get(i);
			}

		}
	}

	/**
	 * Hands the clicked row's view to the fragment's onItemclickListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		transactionFragment.onItemclickListener(arg1);

	}
	/**
	 * Runs one load in the background. UI work is posted from the show methods with runOnUiThread,
	 * so the pre, post and progress callbacks are left empty.
	 */
	public class AsyncTaskRunner extends AsyncTask<String, String, String>{
		
		private String resp;

		@Override
		protected String doInBackground(String... params) {
			// Set before loadData so the show methods, running on this same thread, capture this
			// task, and removed afterwards so the pooled thread does not carry it into a later
			// task.
			runningTask.set(this);
			loadData();
			runningTask.remove();
			
			return resp;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			
			
		}
		@Override
		protected void onProgressUpdate(String... text) {
			
			
		}
		
	}

}

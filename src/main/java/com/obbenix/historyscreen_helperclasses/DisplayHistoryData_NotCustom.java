/*
 * Builds the history screen's expandable list of transactions, grouped by year, month, week, day,
 * category or payment mode, or as one "all" group. initialiseHashMapFromDatabase gets the group
 * headers for the fragment's viewDuration from the database. For each header,
 * createTransactionListHeaderWise turns the header into a date range or filter, loads the matching
 * transactions and stores a totals bean in the fragment's map under the header's index. loadData
 * later starts a background task that builds the adapter from that map, filtered to income or
 * expense when type asks for it, and installs it on the UI thread. The static dataLoaded flag ties
 * the two together: loadData starts the task only after some instance has filled the map once.
 */
package com.obbenix.historyscreen_helperclasses;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.adapters.ExpandableAdapteronHistoryScreen;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.DataBeanForHistoryScreen;
import com.obbenix.fragments.ShowAllTransactions;

import in.velsario.ExpenseManager.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Vector;

public class DisplayHistoryData_NotCustom {
    /**
     * Holds the most recent background task, so a new loadData call can cancel it before starting
     * another.
     */
    private AsyncTaskRunner myTask;
    private Context ctx;
    private RefrenceWrapper refrenceWrapper;
    private View pagerView;
    /**
     * Static, so it is shared by every instance. initialiseHashMapFromDatabase sets it to true,
     * and loadData only starts building the list once it is true.
     */
    public static boolean dataLoaded = false;
    /**
     * Income-only or expense-only copy of the fragment's map, keyed 0, 1, 2 in the order the kept
     * headers appear.
     */
    public  LinkedHashMap<Integer, DataBeanForHistoryScreen> hashMapSet = new LinkedHashMap<Integer, DataBeanForHistoryScreen>();
    private ExpandableAdapteronHistoryScreen exAdapter;
    private ExpandableListView mExpandableListView;
    public ShowAllTransactions transactionFragment;
    /**
     * Selects the list contents: "Both" uses the fragment's data as it is, "Income" keeps income,
     * and any other value is treated as expense.
     */
    private String type = "Both";
    /**
     * Stores the view and the mode, then calls loadData straight away, so the progress state shows
     * as soon as the object exists.
     */
    public DisplayHistoryData_NotCustom(Context ctx, View fragView, ShowAllTransactions transactionFragment, String type) {
        this.ctx = ctx;
        pagerView = fragView;
        this.transactionFragment = transactionFragment;
        this.type = type;
        loadData(fragView);
    }

    /**
     * Leaves pagerView unset and type at "Both"; loadData must be called with a view before any
     * list code touches pagerView.
     */
    public DisplayHistoryData_NotCustom(Context context,
                                        ShowAllTransactions transactionFragment) {
        this.ctx = context;
        this.transactionFragment = transactionFragment;
    }

    /**
     * Resets the screen to its loading state first: the empty-message layout shown, the list
     * hidden and the progress bar visible. setExpandableListAdapter replaces this state once the
     * adapter exists.
     */
    public void loadData(View view) {
        pagerView = view;
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        ((LinearLayout)view.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.noTransactionTextView)).setTypeface(refrenceWrapper.getTypeface());
        ((RelativeLayout)view.findViewById(R.id.expandablelistViewLayout)).setVisibility(View.GONE);
        ((ProgressBar)view.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);

        // Until the map has been filled once, no task starts and the progress bar stays visible.
        if(dataLoaded){
            if(myTask != null){
                // cancel(true) asks the earlier task to stop, interrupting its thread if it is
                // running, so two builds are not started from the same call path.
                myTask.cancel(true);
            }
            myTask = new AsyncTaskRunner();
            // From Honeycomb on, execute() runs tasks one after another, so the thread-pool
            // executor lets this task run in parallel with other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                myTask.execute(new String[0]);
            }
        }
    }

    /**
     * Builds the list adapter off the UI thread.
     */
    public class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        /**
         * Runs showList off the UI thread; every view change inside it goes through runOnUiThread
         * in setExpandableListAdapter.
         */
        @Override
        protected String doInBackground(String... params) {
            showList();
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * In "Both" mode the fragment's own header list and map go straight to the adapter. In the
     * other modes a filtered header list and hashMapSet are built first.
     */
    private void showList() {
        if(type.equals("Both")){
            setExpandableListAdapter(transactionFragment.headerList, transactionFragment.hashMapAll);
        }else {
            Vector<String> list = new Vector<>();
            initialiseDataForIncomeandExpense(list);
            if(hashMapSet != null)
            setExpandableListAdapter(list, hashMapSet);
        }
    }

    /**
     * Copies each group that has a nonzero total of the chosen kind into hashMapSet, keeping only
     * that kind's transactions and zeroing the other total. Example: with type "Income", a group
     * with totalIncome 0 is dropped, and a group with income 200 and expense 50 becomes a bean
     * with income 200, expense 0 and only its type-1 transactions.
     */
    private void initialiseDataForIncomeandExpense(Vector<String> list){
        list.clear();
        int posNew = 0;
        // Reads the fragment's map by the integer keys 0 to size-1. This matches how
        // initialiseHashMapFromDatabase numbers its entries by header index.
        for(int i = 0; i < transactionFragment.hashMapAll.size(); i++){

                DataBeanForHistoryScreen bean = transactionFragment.hashMapAll.get(i);
                // A position can be missing when the header parsing for it failed; such a position
                // is skipped.
                if(bean != null) {

                    DataBeanForHistoryScreen beanNew = new DataBeanForHistoryScreen();
                    Vector<AddTransactionBean> transactionList = new Vector<AddTransactionBean>();
                    // posNew advances only when a group is kept, so the keys of hashMapSet stay
                    // dense and in the same order as list.
                    if(type.equals("Income")){
                        if(bean.getTotalIncome() > 0){
                            list.add(bean.getHeaderName());
                            for(int j = 0; j < bean.getTransactionList().size(); j++){
                                // Transaction type 1 is the income kind, matching createBean's
                                // totals.
                                if(bean.getTransactionList().get(j).getTransactionType() == 1){
                                    transactionList.add(bean.getTransactionList().get(j));
                                }
                            }
                            beanNew.setHeaderName(bean.getHeaderName());
                            beanNew.setTotalExpense(0);
                            beanNew.setTotalIncome(bean.getTotalIncome());
                            beanNew.setTransactionList(transactionList);
                            hashMapSet.put(posNew, beanNew);
                            posNew++;
                        }
                    } else {
                        if(bean.getTotalExpense() > 0){
                            list.add(bean.getHeaderName());
                            for(int j = 0; j < bean.getTransactionList().size(); j++){
                                // Only type 0 is kept here, although createBean counts every non-1
                                // type as expense.
                                if(bean.getTransactionList().get(j).getTransactionType() == 0){
                                    transactionList.add(bean.getTransactionList().get(j));
                                }
                            }
                            beanNew.setHeaderName(bean.getHeaderName());
                            beanNew.setTotalExpense(bean.getTotalExpense());
                            beanNew.setTotalIncome(0);
                            beanNew.setTransactionList(transactionList);
                            hashMapSet.put(posNew, beanNew);
                            posNew++;
                        }
                    }
                }
        }
    }


    /**
     * Runs the database queries synchronously and casts ctx to Activity, so ctx must be an
     * Activity. Each viewDuration value selects a different header query. Every header then gets a
     * bean at key i through createTransactionListHeaderWise. If viewDuration matches no branch,
     * the list stays empty, but dataLoaded is still set and the pager is still refreshed.
     */
    public Vector<String> initialiseHashMapFromDatabase(final LinkedHashMap<Integer, DataBeanForHistoryScreen> hashMapAll) {
        Vector<String> list = new Vector<String>();
        AppDb dbHandler = AppDb.getInstance(ctx);
        if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.yearly)))
            list = new AccessDatabaseTables().getAllYearsContainingTransactions(ctx, transactionFragment.currentTokenId, transactionFragment.representationType, "Both", transactionFragment.filterType, transactionFragment.selectedCategList, transactionFragment.selectedPaymentList, transactionFragment.filterVal_categories_or_payment, false);
        else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.monthly)))
            list = new AccessDatabaseTables().getAllMonthsYearsContainingTransactions(ctx, transactionFragment.currentTokenId, transactionFragment.representationType, "Both", transactionFragment.filterType, transactionFragment.selectedCategList, transactionFragment.selectedPaymentList, transactionFragment.filterVal_categories_or_payment, false);
        else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.weekly)))
            list = new AccessDatabaseTables().getAllWeeksContainingTransactions(ctx, transactionFragment.currentTokenId, transactionFragment.representationType, "Both", transactionFragment.filterType, transactionFragment.selectedCategList, transactionFragment.selectedPaymentList, transactionFragment.filterVal_categories_or_payment, false);
            else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.daily)))
            list = new AccessDatabaseTables().getAllDateMonthsYearsContainingTransactions(ctx, transactionFragment.currentTokenId, transactionFragment.representationType, "Both", transactionFragment.filterType, transactionFragment.selectedCategList, transactionFragment.selectedPaymentList, transactionFragment.filterVal_categories_or_payment, false);
            else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.all))){
            // The "all" view has exactly one header, the viewDuration text itself.
            // createTransactionListHeaderWise recognises that text and skips date parsing for it.
            list.clear();
            list.add(transactionFragment.viewDuration);
        }
            else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.category))){
            // Category and payment-mode headers come from the transactions table as distinct
            // values for the current token.
            TransactionTable tablehandler = (TransactionTable) dbHandler.getTableObject("Transactions");
            list = tablehandler.getAllDistinctCategoriesUserTokenWise(ctx, transactionFragment.currentTokenId, "Both");
        }
            else if(transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.paymentMode))){
            TransactionTable tablehandler = (TransactionTable) dbHandler.getTableObject("Transactions");
            list = tablehandler.getAllDistinctPaymentModeUserTokenWise(ctx, transactionFragment.currentTokenId, "Both");
        }
            // The header index becomes the map key, which keeps the map's order aligned with the
            // returned list.
            for (int i = 0; i < list.size(); i++) {
                createTransactionListHeaderWise(i, list.get(i), hashMapAll);
            }
        // Marks the data as ready for loadData, then refreshes the fragment's pager slider on the
        // UI thread, because this method may run off that thread.
        dataLoaded = true;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transactionFragment.initialisePagerSlider(false);
            }
        });
        return list;
    }

    /**
     * Posts all view work to the UI thread. The adapter is rebuilt on each call, and the list and
     * hashMap it is given must not be changed afterwards by another thread.
     */
    private void setExpandableListAdapter(final Vector<String> list, final LinkedHashMap<Integer, DataBeanForHistoryScreen> hashMap) {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                exAdapter = new ExpandableAdapteronHistoryScreen(list, hashMap, (Activity) ctx, transactionFragment, type);
                mExpandableListView = (ExpandableListView) pagerView.findViewById(R.id.historyexpandableListview);
                mExpandableListView.setAdapter(exAdapter);
                // Listeners are attached after the adapter is set; each call replaces the earlier
                // listeners on the same view.
                expendableListSelectors();
                // A null or empty header list shows the "no transactions recorded" message instead
                // of the list; the progress bar is hidden in both cases.
                if (list != null && list.size() > 0) {
                    ((LinearLayout) pagerView.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.GONE);
                    ((RelativeLayout) pagerView.findViewById(R.id.expandablelistViewLayout)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) pagerView.findViewById(R.id.noTransactionFoundLayout)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) pagerView.findViewById(R.id.expandablelistViewLayout)).setVisibility(View.GONE);
                    ((TextView) pagerView.findViewById(R.id.noTransactionTextView)).setText(ctx.getResources().getString(R.string.notransactionsrecorded));
                }
                ((ProgressBar) pagerView.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
            }
        });
    }
    //////On Click Listeners of the xpandable listview Starts////

    private void expendableListSelectors() {
        ((ExpandableListView) pagerView.findViewById(R.id.historyexpandableListview)).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // The fragment handles the tapped child row view. Returning false does not claim
                // the click as handled.
                transactionFragment.onItemclickListener(view);
                return false;
            }
        });
        ((ExpandableListView) pagerView.findViewById(R.id.historyexpandableListview)).setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // The check runs before the list toggles the group, so a group that is expanded
                // now is about to collapse and gets the down arrow.
                if (mExpandableListView.isGroupExpanded(groupPosition)) {
                    ((ImageView) view.findViewById(R.id.arrow)).setBackgroundResource(R.drawable.historyarrow_down);
                } else {
                    ((ImageView) view.findViewById(R.id.arrow)).setBackgroundResource(R.drawable.historyarrow_up);
                }

                // Returning false lets ExpandableListView perform its default expand or collapse.
                return false;
            }
        });
    }

    /////// Ends here

    private void createTransactionListHeaderWise(int pos, String headerName, LinkedHashMap<Integer, DataBeanForHistoryScreen> hashMap) {
        // Fields that a header format does not supply stay 0. For example, a year-only header
        // leaves the month and day at 0, and the yearly branch never reads them.
        int startDay = 0, endDay = 0, startMonth = 0, endMonth = 0, startYear = 0, endYear = 0;

        try {

            Vector<String> dateRangeArray = new Vector<String>();
            String selectedText = headerName.trim();
            // Category and payment-mode headers are names, not dates, so they bypass parsing and
            // are used as filters further down.
            if(!transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.category)) &&
                    !transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.paymentMode))) {
                // A header containing spaces but no " to " is a single date. For example, "5 Mar
                // 2021" gives three tokens, so startDay is 5, startYear is 2021 and startMonth is
                // whatever getMonthNumber returns for "Mar". "Mar 2021" gives two tokens and sets
                // only the month and the year.
                if (selectedText.contains(" ") && !selectedText.contains(" to ")) {
                    dateRangeArray = new Vector<String>(Arrays.asList(selectedText.split(" ")));
                    if (dateRangeArray.size() > 2) {
                        startDay = Integer.parseInt(dateRangeArray.elementAt(0));
                        startMonth = transactionFragment.refrenceWrapper.getMonthNumber(ctx, dateRangeArray.elementAt(1));
                        startYear = Integer.parseInt(dateRangeArray.elementAt(2));
                    } else {
                        startMonth = transactionFragment.refrenceWrapper.getMonthNumber(ctx, dateRangeArray.elementAt(0));
                        startYear = Integer.parseInt(dateRangeArray.elementAt(1));
                    }
                } else if (selectedText.contains(" to ")) {
                    // A range header such as "1 Mar 2021 to 7 Mar 2021" is split into two
                    // three-token dates: the start fields take 1, Mar and 2021, and the end fields
                    // take 7, Mar and 2021.
                    Vector<String> rangeParts = new Vector<String>(Arrays.asList(selectedText.split(" to ")));

                    //First Map Element start date in this range
                    dateRangeArray = new Vector<String>(Arrays.asList(rangeParts.elementAt(0).trim().split(" ")));
                    startDay = Integer.parseInt(dateRangeArray.elementAt(0));
                    startMonth = transactionFragment.refrenceWrapper.getMonthNumber(ctx, dateRangeArray.elementAt(1));
                    startYear = Integer.parseInt(dateRangeArray.elementAt(2));

                    //last element of date in map
                    dateRangeArray = new Vector<String>(Arrays.asList(rangeParts.elementAt(1).trim().split(" ")));
                    endDay = Integer.parseInt(dateRangeArray.elementAt(0));
                    endMonth = transactionFragment.refrenceWrapper.getMonthNumber(ctx, dateRangeArray.elementAt(1));
                    endYear = Integer.parseInt(dateRangeArray.elementAt(2));
                } else if (!selectedText.equals(ctx.getResources().getString(R.string.all))) {
                    // Any other header except the "all" text must be a bare year such as "2021".
                    // Anything else throws NumberFormatException, which the outer catch absorbs.
                    startYear = Integer.parseInt(selectedText);
                }
            }

            String startDate, endDate;
            if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.yearly))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.yearly);
                // Spans the whole year. For example, 2021 gives "2021-01-01 00:00:00" to
                // "2021-12-31 23:59:59". The millisecond bounds are written into the fragment's
                // shared fields before the query reads them.
                startDate = startYear + "-01-01" + " 00:00:00";
                endDate = startYear + "-12-31" + " 23:59:59";
                transactionFragment.startTimeinMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startDate);
                transactionFragment.endTimeInMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endDate);

                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null,null, transactionFragment.orderingType, transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);
                hashMap.put(pos, createBean(selectedText, transactionList));
            } else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.monthly))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.monthly);
                // Month and day are not zero-padded here. For example, March 2021 gives "2021-3-01
                // 00:00:00", so getGMT_MillisFromYYYY_MM_DD_HH_SS_Date has to accept single-digit
                // months.
                startDate = startYear + "-" + startMonth + "-01" + " 00:00:00";
                transactionFragment.startTimeinMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startDate);
                Calendar cal = transactionFragment.refrenceWrapper.getCalenderInstance();
                int maxDays = 31;
                try {
                    // The day is set to 1 before the month, so a calendar sitting on day 31 does
                    // not roll into the next month when the month changes to a shorter one.
                    // maxDays keeps 31 if this block throws.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, startMonth - 1);
                    cal.set(Calendar.YEAR, startYear);
                    maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the month's real last day. For example, February 2020 gives maxDays 29 and
                // an end of "2020-2-29 23:59:59".
                endDate = startYear + "-" + startMonth + "-" + maxDays + " 23:59:59";
                transactionFragment.endTimeInMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endDate);

                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null, null, transactionFragment.orderingType, transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);
                hashMap.put(pos, createBean(selectedText, transactionList));

            } else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.weekly))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.weekly);
                // Needs the " to " header form; otherwise the end fields stay 0 and the end date
                // becomes "0-0-0 23:59:59".
                startDate = startYear + "-" + startMonth + "-" + startDay + " 00:00:00";
                endDate = endYear + "-" + endMonth + "-" + endDay + " 23:59:59";
                transactionFragment.startTimeinMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startDate);
                transactionFragment.endTimeInMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endDate);
                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null,null,  transactionFragment.orderingType, transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);
                hashMap.put(pos, createBean(selectedText, transactionList));
            } else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.daily))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.daily);
                // Start and end use the same parsed day, spanning 00:00:00 to 23:59:59 of that
                // date.
                startDate = startYear + "-" + startMonth + "-" + startDay + " 00:00:00";
                endDate = startYear + "-" + startMonth + "-" + startDay + " 23:59:59";
                transactionFragment.startTimeinMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(startDate);
                transactionFragment.endTimeInMillis = transactionFragment.refrenceWrapper.getGMT_MillisFromYYYY_MM_DD_HH_SS_Date(endDate);
                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null, null,  transactionFragment.orderingType, transactionFragment.startTimeinMillis, transactionFragment.endTimeInMillis);
                hashMap.put(pos, createBean(selectedText, transactionList));
            } else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.all))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.all);
                // Passes 0 for both time bounds instead of a computed range.
                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null,null, transactionFragment.orderingType, 0,
                        0);
                hashMap.put(pos, createBean(selectedText, transactionList));
            }else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.category))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.category);
                // The header text itself is passed as a one-element category filter, placed in the
                // argument slot before the payment-mode filter.
                Vector<String> categFilter = new Vector<>();
                categFilter.add(selectedText);
                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        categFilter, null,  transactionFragment.orderingType, 0,
                        0);
                hashMap.put(pos, createBean(selectedText, transactionList));
            }else if (transactionFragment.viewDuration.equals(ctx.getResources().getString(R.string.paymentMode))) {
                transactionFragment.viewDuration = ctx.getResources().getString(R.string.paymentMode);
                // The header text is passed as a one-element payment-mode filter, with the
                // category slot left null.
                Vector<String> apymentModeFilter = new Vector<>();
                apymentModeFilter.add(selectedText);
                Vector<AddTransactionBean> transactionList = new AccessDatabaseTables().getAllTransactionswithFilterAndViewType((Activity) ctx, transactionFragment.currentTokenId, "", "Both",
                        null, apymentModeFilter,  transactionFragment.orderingType, 0,
                        0);
                hashMap.put(pos, createBean(selectedText, transactionList));
            }

        } catch (Exception e) {
            // Any parse or query failure is printed and leaves this position without a map entry.
            // The rest of the headers are still processed by the caller's loop.
            e.printStackTrace();
        }
    }

    /**
     * Sums the amounts in one pass: type 1 adds to income, and every other type adds to expense.
     * For example, amounts 100 (type 1), 40 (type 0) and 10 (type 2) give income 100 and expense
     * 50. An empty list gives both totals 0.
     */
    private DataBeanForHistoryScreen createBean(String headerName, Vector<AddTransactionBean> transactionList) {
        DataBeanForHistoryScreen bean = new DataBeanForHistoryScreen();
        double totalIncome = 0;
        double totalExpense = 0;
        AddTransactionBean addBean;
        for (int i = 0; i < transactionList.size(); i++) {
            addBean = transactionList.get(i);
            if (addBean.getTransactionType() == 1) {
                totalIncome = totalIncome + addBean.getAmount();
            } else {
                totalExpense = totalExpense + addBean.getAmount();
            }
        }
        bean.setHeaderName(headerName);
        bean.setTransactionList(transactionList);
        bean.setTotalIncome(totalIncome);
        bean.setTotalExpense(totalExpense);

        return bean;
    }
}

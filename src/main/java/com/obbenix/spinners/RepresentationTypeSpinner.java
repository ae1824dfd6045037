/*
 * Builds a two-entry spinner (list and graph) for choosing how transactions are shown. When the
 * user selects an entry, it rewrites the representation, view and filter fields of the
 * ShowAllTransactions fragment, installs a new PageSwipeHistoryScreenWithFilters and asks the
 * fragment to refresh its current page. The constructor sizes the spinner from its labels,
 * attaches the inner adapter and registers itself as listener. The branch taken depends on the
 * selected label string compared with localized resources, not on its position.
 */
package com.obbenix.spinners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.fragments.ShowAllTransactions;
import com.obbenix.historyscreen_helperclasses.PageSwipeHistoryScreenWithFilters;

import in.velsario.ExpenseManager.R;

public class RepresentationTypeSpinner implements AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private Context ctx;
    private ShowAllTransactions fragment;
    private RefrenceWrapper refrenceWrapper;
    /**
     * True until the first onItemSelected call finishes; that call only styles the closed
     * spinner's text and leaves the fragment's fields and pager untouched.
     */
    private boolean firstTime=true;

    public RepresentationTypeSpinner(Context ctx, Spinner spinner, ShowAllTransactions fragemnt) {
        this.ctx = ctx;
        this.spinner = spinner;
        this.fragment = fragemnt;
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);

        String[] representationtypeArray = {ctx.getResources().getString(R.string.list),
                ctx.getResources().getString(R.string.graph)};

        int spinnerWidth = RefrenceWrapper.getRefrenceWrapper(ctx).getSpinnerWidth(representationtypeArray, ctx);
        this.spinner.setLayoutParams(new RelativeLayout.LayoutParams(spinnerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RepresenationTypeSpinnerAdapter adapter = new RepresenationTypeSpinnerAdapter(ctx, R.layout.spinner_custom_layout, representationtypeArray);

        // The adapter's getDropDownView override builds drop-down rows through getCustomView with
        // the custom row layout instead.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        this.spinner.setAdapter(adapter);
        setListener();


    }

    public void setListener() {
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
        try {
            // Emptied on every callback, including the first, so each branch below starts from an
            // empty category/payment list; the graph branch then swaps in a different list object.
            fragment.filterVal_categories_or_payment.clear();
            ((TextView) parent.getChildAt(0)).setTextColor(ctx.getResources().getColor(R.color.grey));
            spinner.setSelection(arg2);

            if (!firstTime) {
                // List resets filterType and filterVal to the none string and viewType to "Both",
                // and builds the pager with index 0; threeButtonLayout is set to true only in this
                // branch.
                if (((String) (spinner.getSelectedItem())).equals(ctx.getResources().getString(R.string.list))) {
                    fragment.threeButtonLayout = true;
                    fragment.representationType = ctx.getResources().getString(R.string.all);
                    fragment.viewType = "Both";
                    fragment.filterType = ctx.getResources().getString(R.string.none);
                    fragment.filterVal = ctx.getResources().getString(R.string.none);
                    // The pager is built from the fragment's token, ordering and time range; the
                    // branches differ only in the index (0, 1 or 2) and the filter values passed.
                    fragment.pgSwipeNew = new PageSwipeHistoryScreenWithFilters((HistoryScreen) ctx, fragment, fragment.currentTokenId, 0, fragment.filterType, fragment.filterVal,
                            fragment.viewType, fragment.orderingType, fragment.startTimeinMillis, fragment.endTimeInMillis, fragment.filterVal_categories_or_payment
                    );
                    fragment.setPageSwipeWithFilterCurrentPosition();
                } else if (((String) (spinner.getSelectedItem())).equals(ctx.getResources().getString(R.string.piechart))) {
                    fragment.representationType = ctx.getResources().getString(R.string.piechart);
                    fragment.viewType = "Income";
                    fragment.filterType = "Category";
                    // Pie chart adds two fixed categories to the list cleared above, so the list
                    // ends with exactly those two entries, and the pager gets index 1.
                    fragment.filterVal_categories_or_payment.add(
                            ctx.getResources().getString(R.string.Entertainment));
                    fragment.filterVal_categories_or_payment.add(
                            ctx.getResources().getString(R.string.Clothing));
                    fragment.pgSwipeNew = new PageSwipeHistoryScreenWithFilters((HistoryScreen) ctx, fragment, fragment.currentTokenId, 1, fragment.filterType, fragment.filterVal,
                            fragment.viewType, fragment.orderingType, fragment.startTimeinMillis, fragment.endTimeInMillis, fragment.filterVal_categories_or_payment
                    );
                    fragment.setPageSwipeWithFilterCurrentPosition();
                } else if (((String) (spinner.getSelectedItem())).equals(ctx.getResources().getString(R.string.graph))) {
                    fragment.representationType = ctx.getResources().getString(R.string.graph);
                    fragment.viewType = "Both";
                    fragment.filterType = "Category";
                    fragment.filterVal_categories_or_payment.clear();
                    // Replaced by a new list from RefrenceWrapper for the current token; the clear
                    // on the previous line acts on the old list object.
                    fragment.filterVal_categories_or_payment = refrenceWrapper.getDefaultCategoryOnSelectingGraph(fragment.currentTokenId, fragment, ctx);
                    fragment.pgSwipeNew = new PageSwipeHistoryScreenWithFilters((HistoryScreen) ctx, fragment, fragment.currentTokenId, 2, fragment.filterType, fragment.filterVal,
                            fragment.viewType, fragment.orderingType, fragment.startTimeinMillis, fragment.endTimeInMillis, fragment.filterVal_categories_or_payment
                    );
                    fragment.setPageSwipeWithFilterCurrentPosition();
                }
            }

            // Cleared only when the try block gets this far; if anything above throws, the catch
            // skips this line and the next callback is again treated as the first.
            firstTime = false;
            ((TextView) parent.getChildAt(0)).setTypeface(RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface());
        } catch (Exception e) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    class RepresenationTypeSpinnerAdapter extends ArrayAdapter<String> {
        String[] items;
        int resourceId;

        public RepresenationTypeSpinnerAdapter(Context context, int textViewResourceId,
                                               String[] objects) {
            super(context, textViewResourceId, objects);
            // Assigns the enclosing listener's ctx field, which both view methods use for
            // inflating and for resources.
            ctx = context;
            resourceId = textViewResourceId;
            items = objects;

        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            View convertView = cnvtView;
            View view = null;
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(resourceId, null);
            } else {
                view = convertView;
            }
            TextView accountName = (TextView) view.findViewById(R.id.textView1);

            accountName.setText(items[pos]);
            accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
            accountName.setTypeface(refrenceWrapper.getTypeface());
            // The filled TextView is passed to ArrayAdapter's getDropDownView as the view to
            // reuse; with no field id given in the constructor, ArrayAdapter treats that view as
            // the TextView, sets the same item text and returns it.
            return super.getDropDownView(pos, accountName, prnt);
        }

        /**
         * Reuses the recycled row when one is given, otherwise inflates resourceId with no parent,
         * and returns the whole row with textView1 set to the label at pos.
         */
        public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
            View convertView = cnvtView;
            View view = null;
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(resourceId, null);
            } else {
                view = convertView;
            }
            TextView accountName = (TextView) view.findViewById(R.id.textView1);

            accountName.setText(items[pos]);
            accountName.setTextColor(ctx.getResources().getColor(R.color.grey));
            accountName.setTypeface(refrenceWrapper.getTypeface());
            return view;
        }

    }


}

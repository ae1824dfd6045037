/*
 * Supplies the views for a horizontal strip of numbered days, where each cell shows its position
 * plus one and one cell is drawn larger in the highlight colour. The string list only sets how
 * many cells there are, because the label is built from the position. The selected index is kept
 * in a field that each getView call reads, so a caller must call setSelectedIndex and then refresh
 * the host view before a change shows.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * The Class GalleryAdapter is the custom adapter for the days gallery
 */
public class GalleryAdapter extends BaseAdapter {

    // days List
    private Vector<String> daysList;

    /**
     * Taken from the activity once and reused to inflate every new cell.
     */
    private LayoutInflater inflater;

    private Activity baseActivity;

    private RefrenceWrapper refrenceWrapper;

    private int currentSelection = 0;

    private int activeColor = 0;

    private int normalColor;

    /**
     * Instantiates a new gallery adapter.
     *
     * @param list   the list of days
     * @param screenHandler the screen handler
     */
    public GalleryAdapter(Vector<String> list, Activity screenHandler) {
        daysList = list;
        baseActivity = screenHandler;

        // Gives the shared typeface that is applied to each cell's label.
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);

        inflater = screenHandler.getLayoutInflater();

        // Both colours are resolved once here, so getView does no colour lookups.
        normalColor = screenHandler.getResources().getColor(R.color.black);

        activeColor = screenHandler.getResources().getColor(R.color.blueHeader);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the strip shows no cells instead of failing.
        if (daysList != null)
            return daysList.size();
        else
            return 0;
    }

    /**
     * Only swaps the reference and does not notify observers, so the caller must trigger a refresh
     * itself.
     */
    public void setCategoryList(Vector<String> categoryList) {
        daysList = categoryList;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View arg1, ViewGroup arg2) {
        // view object for the gallery item
        LinearLayout view;

        // A recycled cell is reused as it is, so every property set below must be set again on
        // each call, or it would keep the values from its last position.
        if (arg1 == null)
            view = (LinearLayout) inflater.inflate(R.layout.gallerylayout, null);
        else
            view = (LinearLayout) arg1;

        TextView tv = (TextView) view.findViewById(R.id.textView);
        // Labels are one-based, so position 0 shows "1" and position 6 shows "7".
        tv.setText("" + (pos + 1));

        // The same cell may have been the selected one before it was recycled, so both branches
        // reset the colour and the size.
        if (pos == currentSelection) {
            tv.setTextColor(activeColor);
            // getDimension returns pixels, so the size is applied in pixel units.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseActivity.getResources().getDimension(R.dimen.textsize));

        } else {
            tv.setTextColor(normalColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseActivity.getResources().getDimension(R.dimen.textsizeSmall));
        }

        tv.setTypeface(refrenceWrapper.getTypeface());

        return view;
    }

    /**
     * Stores the index only, and nothing is redrawn until the adapter's views are rebuilt.
     */
    public void setSelectedIndex(int pos) {
        currentSelection = pos;
    }
}

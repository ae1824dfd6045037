package com.obbenix.adapters;

import android.app.Activity;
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
 * The Class MainCategoryAdapter is the custom adapter for the main category list
 */
public class MainCategoryAdapter extends BaseAdapter {

    // main category List
    private Vector<String> mainCategoryList;

    private LayoutInflater inflater;

    private RefrenceWrapper refrenceWrapper;

    /**
     * Instantiates a new main category adapter.
     *
     * @param list   the list for category
     * @param screenHandler the screen handler
     */
    public MainCategoryAdapter(Vector<String> list, Activity screenHandler) {
        mainCategoryList = list;

        inflater = screenHandler.getLayoutInflater();

        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(screenHandler);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (mainCategoryList != null)
            return mainCategoryList.size();
        else
            return 0;
    }

    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards.
     */
    public void setCategoryList(Vector<String> categoryList) {
        mainCategoryList = categoryList;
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
        // view object for the row
        LinearLayout view;

        // Recycled rows are reused as they are, so every field must be rewritten below.
        if (arg1 == null)
            view = (LinearLayout) inflater.inflate(R.layout.maincategorylayout, null);
        else
            view = (LinearLayout) arg1;

        TextView tv = (TextView) view.findViewById(R.id.textView);
        // A null list would fail here, but getCount returns 0 then, so getView is not called.
        tv.setText(mainCategoryList.get(pos));
        tv.setTypeface(refrenceWrapper.getTypeface());

        return view;
    }
}

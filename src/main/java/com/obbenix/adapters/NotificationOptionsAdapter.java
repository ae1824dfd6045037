package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * The Class NotificationOptionsAdapter is the adapter class for the list of
 * notification options.
 */
public class NotificationOptionsAdapter extends BaseAdapter {

    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * The list.
     */
    private Vector<String> list;

    /**
     * The view holder.
     */
    private TransactionViewHolder viewHolder;

    /**
     * The refrence wrapper.
     */
    private RefrenceWrapper refrenceWrapper;

    /**
     * Constructor for NotificationOptionsAdapter.
     *
     * @param bean         the vector
     * @param baseActiviy the base activiy
     */
    public NotificationOptionsAdapter(Vector<String> bean, Activity baseActiviy) {
        inflater = baseActiviy.getLayoutInflater();
        list = bean;
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        // The holder is a shared field, reset on each call; it is only valid within a single
        // getView.
        viewHolder = null;
        View view;

        // A recycled view carries its holder in the tag, set when it was first inflated.
        if (convertView != null) {
            view = convertView;
            viewHolder = (TransactionViewHolder) view.getTag();
        } else {
            view = inflater
                    .inflate(R.layout.notification_options_layout, null);
            viewHolder = new TransactionViewHolder();
            // Reuses TransactionViewHolder and its account field to hold the option label.
            viewHolder.account = (TextView) view.findViewById(R.id.textView);
            view.setTag(viewHolder);
        }

        // Text and typeface are set on every call because the view may have been recycled.
        viewHolder.account.setText(list.get(pos));
        viewHolder.account.setTypeface(refrenceWrapper.getTypeface());

        // hide the separator line on the last row
        if (pos == getCount() - 1)
            ((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
                    .setVisibility(View.GONE);
        else
            ((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line))
                    .setVisibility(View.VISIBLE);
        return view;
    }
}

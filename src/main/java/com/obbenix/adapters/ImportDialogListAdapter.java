/*
 * Fills the rows of a dialog that lists files, where each row has a file name and, below it, a
 * path with a leading asterisk. The type field picks the icon: 0 gives the import icon and any
 * other value gives the report icon. When type is 0, filetype picks which static path list is
 * read, and the else branch always reads ImportData's list. The names array and the chosen path
 * list are both read at the same position, so they must be the same length and in the same order.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velsario.import_export_data.ImportData;
import com.velsario.import_export_data.ImportProData;
import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

/**
 * The Class ImportDialogListAdapter is the adapter class for the list of
 * importable files shown in a dialog.
 */
public class ImportDialogListAdapter extends ArrayAdapter<String> {

    private final Context context;

    private final String[] values;

    /**
     * These two values are fixed at construction and choose the icon and the path source used in
     * getView.
     */
    private int type = 0;
    private int filetype = 0;

    /**
     * Constructor for ImportDialogListAdapter.
     *
     * @param context the context
     * @param values  the values
     */
    public ImportDialogListAdapter(Context context, String[] values, int type, int filetype) {
        super(context, R.layout.import_list_adapter, values);
        this.context = context;
        this.values = values;
        this.type = type;
        this.filetype = filetype;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.import_list_adapter, parent, false);
        TextView textView1 = (TextView) rowView
                .findViewById(R.id.import_file_name);

        TextView textView2 = (TextView) rowView
                .findViewById(R.id.import_file_path);

        // The context is cast to Activity, so the adapter must be built with an Activity or this
        // line throws.
        Typeface typeface = RefrenceWrapper.getRefrenceWrapper(
                (Activity) context).getTypeface();

        textView1.setTypeface(typeface);
        textView2.setVisibility(View.VISIBLE);
        textView2.setTypeface(typeface);


        // When filetype is neither 1 nor 2, both labels keep the text from the layout and only the
        // icon is set.
        if (type == 0) {
            textView1
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.import_small_icon, 0);
            if (filetype == 2) {
                textView1.setText(values[position]);
                // The path at the same index as the name is shown, so a path list shorter than the
                // values array throws for the extra rows.
                textView2.setText("*" + ImportData.csvFilesPath.get(position));
            } else if (filetype == 1) {
                textView1.setText(values[position]);
                textView2.setText("*" + ImportProData.csvFilesPath.get(position));
            }

        } else {
            // Any type other than 0 gets the report icon.
            textView1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.viewreport_small_icon, 0);
            textView1.setText(values[position]);
            textView2.setText("*" + ImportData.csvFilesPath.get(position));
        }
        return rowView;
    }
}

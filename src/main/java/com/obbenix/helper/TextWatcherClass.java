/*
 * Keeps a TextView showing a base date shifted by the number typed into an EditText, counted in
 * years, months or days. The base date is a yyyy-MM-dd string. afterTextChanged parses the number
 * and calls setUpdatedDate. For empty or non-numeric text it calls setDateWhenWarrantyBacktoZero
 * instead, which shows the base date unchanged. Both methods read preferences on every call: the
 * unit comes from DATE_PERIOD, and the display order is MM-dd-yyyy, or dd-MM-yyyy when DATE_FORMAT
 * is true.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TextWatcherClass implements TextWatcher {

    private TextView viewToBeUpdated;
    private Context ctx;
    /**
     * setUpdatedDate overwrites this with the DATE_PERIOD preference, so the stored preference
     * decides the unit.
     */
    private String period;
    private EditText numText;
    private RefrenceWrapper refrenceWrapper;
    private String dateInYYY_MM_DD;

    public TextWatcherClass(Context ctx, TextView updatedView, String period, boolean val, EditText numText, String dateInYYYY_MM_DD) {
        this.viewToBeUpdated = updatedView;
        this.ctx = ctx;
        this.period = period;
        this.numText = numText;
        this.refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        this.dateInYYY_MM_DD = dateInYYYY_MM_DD;
        // When val is true, the view is filled straight away from numText. This parse is not
        // inside a try, so the text must hold digits only here.
        if (val) {
            if (numText != null && !numText.getText().toString().equals("") && numText.getText().toString().length() > 0) {
                int number = Integer.parseInt(numText.getText().toString());
                setUpdatedDate(number);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (s != null && !s.equals("") && s.length() > 0) {
                // Non-numeric text, or a number outside the int range, throws
                // NumberFormatException; the catch below then shows the base date.
                int number = Integer.parseInt(s.toString());
                setUpdatedDate(number);
            } else {
                setDateWhenWarrantyBacktoZero();
            }
        } catch (Exception e) {
            setDateWhenWarrantyBacktoZero();
            e.printStackTrace();
        }
    }

    private void setUpdatedDate(int number) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = refrenceWrapper.getCalenderInstance();
        try {
            // If the base date fails to parse, the error is only printed and the calendar keeps
            // the time getCalenderInstance gave it.
            c.setTime(sdf.parse(dateInYYY_MM_DD));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        period = AppSharedPreferences.getInstance(ctx).getStringValue(AppSharedPreferences.DATE_PERIOD, ctx.getResources().getString(R.string.years));
        // A period matching none of the three units adds nothing, so the base date is shown.
        if (period.equals(ctx.getResources().getString(R.string.years))) {
            c.add(c.YEAR, number);
        } else if (period.equals(ctx.getResources().getString(R.string.months))) {
            c.add(c.MONTH, number);
        } else if (period.equals(ctx.getResources().getString(R.string.days))) {
            // Days are capped at the length of the base date's month, and a toast names the limit.
            // For example, in a 30-day month, typing 45 adds 30. The cast requires ctx to be an
            // Activity.
            int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (number > maxDays) {
                c.add(c.DATE, maxDays);
                ExceptionToastHandler.printToast_ForValidation((Activity) ctx, ctx.getResources().getString(R.string.numberofdays) + " " + maxDays);
            } else {
                c.add(c.DATE, number);
            }
        }
        SimpleDateFormat sdf1;
        if (!AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
            sdf1 = new SimpleDateFormat("MM-dd-yyyy");
        else
            sdf1 = new SimpleDateFormat("dd-MM-yyyy");

        Date resultdate = new Date(c.getTimeInMillis());
        String dateInString = sdf1.format(resultdate);
        if (dateInString != null && dateInString.length() > 0) {
            viewToBeUpdated.setText(dateInString);
        } else {
            setDateWhenWarrantyBacktoZero();
        }
    }

    private void setDateWhenWarrantyBacktoZero() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = refrenceWrapper.getCalenderInstance();
        try {
            c.setTime(sdf.parse(dateInYYY_MM_DD));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1;
        if (!AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.DATE_FORMAT, false))
            sdf1 = new SimpleDateFormat("MM-dd-yyyy");
        else
            sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        Date resultdate = new Date(c.getTimeInMillis());
        String dateInString = sdf1.format(resultdate);
        viewToBeUpdated.setText(dateInString);
    }

}

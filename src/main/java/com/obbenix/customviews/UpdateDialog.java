/*
 * Shows an update prompt with an optional custom message and two choices. Update now opens the
 * given URL with an ACTION_VIEW intent and, if that starts, sets the UPDATE_AVAILABLE preference
 * to false. Later does nothing else. Every click ends by cancelling the dialog, and so does back.
 * The context must be an Activity because it is cast for ScreenConstants and for the error toast.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private LinearLayout updatenow,updatelater;
    private Context ctx;
    private TextView textview;
    private String url;
    private String msg;
    public UpdateDialog(Context context,String url,String msg) {
        super(context, R.style.Theme_CustomDialog);
        this.url=url;
        this.msg=msg;
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.update_popup);
        int width = ScreenConstants.getInstance((Activity) ctx).screenWidth;
        LinearLayout dialoglayout = (LinearLayout) findViewById(R.id.dialogBox);
        int dialogWidth = (int) (width * 0.8f);
        dialoglayout.setMinimumWidth(dialogWidth);
        updatenow=(LinearLayout)findViewById(R.id.updatepopup_now);
        updatelater=(LinearLayout)findViewById(R.id.updatepopup_later);
        textview=(TextView)findViewById(R.id.update_popup_textview);
        // A null or empty message keeps the text from the layout.
        if(msg!=null && msg.length()>0) {
                textview.setText(msg);
        }
        ((TextView)findViewById(R.id.header)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
        ((TextView)findViewById(R.id.cancel)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
        ((TextView)findViewById(R.id.continu)).setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypefaceBold());
        textview.setTypeface(RefrenceWrapper.getRefrenceWrapper(ctx).getTypeface());
        updatenow.setOnClickListener(this);
        updatelater.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        cancel();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updatepopup_now:
                // A null or empty URL launches nothing and leaves the preference unchanged, but
                // the dialog still closes below.
                if(url!=null && url.length()>0) {
                    try{
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        ctx.startActivity(browserIntent);
                        // The flag is cleared only after startActivity returns normally. If no app
                        // can handle the intent, the exception skips this line, the toast appears
                        // and UPDATE_AVAILABLE keeps its value.
                        AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE,false);
                    }catch(Exception e){
                        ExceptionToastHandler.printToast_ForValidation((Activity)ctx,ctx.getResources().getString(R.string.browser_not_found));
                    }
                }

                break;
            case R.id.updatepopup_later:
                break;
        }
        // Runs after both branches and after the catch, so each click on either option closes the
        // dialog.
        cancel();
    }
}

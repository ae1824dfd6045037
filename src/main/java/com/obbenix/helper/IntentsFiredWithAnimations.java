/*
 * Opens the app's screens with the same slide-in-left and slide-out-right animation. Each method
 * builds an explicit Intent for one target activity and starts it. It then calls
 * overridePendingTransition straight after the start call so the animation applies to that
 * transition. When the caller is a BaseActivity, most methods then call its toggle(). Most targets
 * start through startActivityForResult with request code 0, while ObbeNix, FirstTimeLoginActivity,
 * HelpContentActivity and UserProfileActivity use plain startActivity. Callers reach the methods
 * through getInstance, a lazily created instance with no fields of its own.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.content.Intent;

import com.obbenix.AccountSetting;
import com.obbenix.AddTransaction;
import com.obbenix.BaseActivity;
import com.obbenix.BudgetScreen;
import com.obbenix.ObbeNix;
import com.obbenix.FirstTimeLoginActivity;
import com.obbenix.HelpContentActivity;
import com.obbenix.HistoryScreen;
import com.obbenix.ReminderScreen;
import com.obbenix.SettingScreen;
import com.obbenix.TransferScreen;
import com.obbenix.UserProfileActivity;
import com.obbenix.WarrantyScreen;

public class IntentsFiredWithAnimations {
    /**
     * Created on the first getInstance call and reused for all later calls.
     */
    static IntentsFiredWithAnimations instance;

    public static IntentsFiredWithAnimations getInstance() {
        if (instance == null)
            instance = new IntentsFiredWithAnimations();

        return instance;
    }

    /**
     * Replaces the caller: finish() runs after the start, so the calling activity leaves the back
     * stack, and no toggle is made.
     */
    public void ObbeNixScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, ObbeNix.class);
        ctx.startActivity(i);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        ctx.finish();
    }

    /**
     * All result-based screens here use request code 0, so a caller's onActivityResult cannot tell
     * them apart by code alone.
     */
    public void BudgetScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, BudgetScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    public void TransferScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, TransferScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    public void SettingScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, SettingScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    public void ReminderScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, ReminderScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    public void AccountScreenIntent(Activity ctx) {
        Intent i = new Intent(ctx, AccountSetting.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    /**
     * val lets a caller skip toggle even when it is a BaseActivity; with val false only the start
     * and the animation happen.
     */
    public void ViewHistoryIntent(Activity ctx, boolean val) {
        Intent i = new Intent(ctx, HistoryScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity && val)
            ((BaseActivity) ctx).toggle();
    }

    /**
     * Unlike the other for-result screens, this one never calls toggle, whatever the caller's
     * type.
     */
    public void AddTransactionScreen(Activity ctx) {
        Intent i = new Intent(ctx, AddTransaction.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * A BaseActivity caller is toggled and stays open; any other caller is finished so login
     * replaces it. Both never happen together.
     */
    public void FirstTimeLoginScreen(Activity ctx) {
        Intent i = new Intent(ctx, FirstTimeLoginActivity.class);
        ctx.startActivity(i);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
        else
            ctx.finish();
    }

    public void WarrantyScreen(Activity ctx) {
        Intent i = new Intent(ctx, WarrantyScreen.class);
        ctx.startActivityForResult(i, 0);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }

    /**
     * Started without a result request, so the caller gets no onActivityResult when help closes.
     */
    public void HelpScreen(Activity ctx) {
        Intent i = new Intent(ctx, HelpContentActivity.class);
        ctx.startActivity(i);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }


    /**
     * Opens the user profile with plain startActivity; no result comes back to the caller.
     */
    public void UserImageClick(Activity ctx) {
        Intent i = new Intent(ctx, UserProfileActivity.class);
        ctx.startActivity(i);
        ctx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (ctx instanceof BaseActivity)
            ((BaseActivity) ctx).toggle();
    }
}

/*
 * Builds the rows of a payment-mode list from beans that the payment-mode handler loads once at
 * construction. A mode value of 1 adds a leading "all" row, and a value of 2 loads the hidden
 * modes as well. Each row gets an icon chosen by its displayed name, is greyed when its hide
 * status is 0, and has a click area wired to the listener the caller supplies. The displayed name
 * and the transaction id are stored as view tags for the click handling.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * The Class PaymentModeAdapter is the custom adapter for the payment mode list
 */
public class PaymentModeAdapter extends BaseAdapter {

    // PaymentMode List
    private Vector<PaymentModeBean> ps = new Vector<PaymentModeBean>();

    private LayoutInflater inflater;

    /**
     * 0 is a plain list, 1 puts an "all" row before the modes, and 2 also loads the hidden modes;
     * only 1 shifts the positions in getView.
     */
    private int includeOverall = 0;

    private RefrenceWrapper refrenceWrapper;

    private Activity baseActivity;

    /**
     * One listener is shared by every row's click area, so rows are told apart only by the tag set
     * on that area.
     */
    private View.OnClickListener onclick;

    /**
     * Instantiates a new payment mode adapter.
     *
     * @param activity   the base activity
     * @param onclick       handler for click on a payment mode
     * @param includeOverall 1 to include an overall entry, 2 to include hidden payment modes
     */
    public PaymentModeAdapter(Activity activity, View.OnClickListener onclick,
                              int includeOverall) {
        baseActivity = activity;

        this.inflater = baseActivity.getLayoutInflater();
        this.onclick = onclick;

        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(activity);

        this.includeOverall = includeOverall;

        PaymentModeHandler hanlder = PaymentModeHandler
                .getPaymentModeHandler(baseActivity);

        // The list is read only once, so changes made later in the handler do not show until a new
        // adapter is made.
        if (includeOverall == 2)
            ps = hanlder.getPaymentModeBeansHiddenAlso();
        else
            ps = hanlder.getPaymentModeBeans();

    }

    @Override
    public int getCount() {
        // Starts at 1 so that with mode 1 and a null list the "all" row still shows alone.
        int i = 1;

        // With mode 1 the count is one more than the list size, for example 4 modes give 5 rows.
        if (includeOverall == 1) {
            if (ps != null)
                i = ps.size() + 1;
        } else {
            if (ps != null)
                i = ps.size();
            else
                i = 0;
        }
        return i;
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
    public View getView(int pos, View convertView, ViewGroup arg2) {

        // view object for the row
        View view;

        // A new row is inflated on every call and convertView is ignored, so no earlier state
        // carries over.
        view = inflater.inflate(R.layout.paymentmode_heading, null);
        TextView name = (TextView) view.findViewById(R.id.paymentModeName);

        name.setTypeface(refrenceWrapper.getTypeface());
        ImageView c = (ImageView) view.findViewById(R.id.paymentModeIcon);

        LinearLayout paymentMoreOptions = (LinearLayout) view.findViewById(R.id.paymentModeMoreOptions);

        // Shifts past the "all" row, so with mode 1 position 0 becomes -1 and position 3 reads
        // bean 2.
        if (includeOverall == 1)
            pos = pos - 1;

        // Only the "all" row takes this branch, and its more-options area is hidden because it has
        // no bean to act on.
        if (includeOverall == 1 && pos == -1) {
            name.setText(baseActivity.getResources().getString(R.string.all));
            c.setBackgroundResource(R.drawable.overall_icon);
            paymentMoreOptions.setVisibility(View.GONE);

        } else {

            PaymentModeBean bean = ps.get(pos);
            name.setText(bean.getpaymentMode());

            // A hide status of 0 draws the name in grey, and any other value uses the default
            // colour.
            if (bean.getHideStatus() == 0) {
                name.setTextColor(baseActivity.getResources().getColor(R.color.grey));
            } else
                name.setTextColor(baseActivity.getResources().getColor(R.color.textColorDefault));

            String paymentModename = name.getText().toString();

            // The icon is matched against the localized names of the built-in modes, so a custom
            // mode with one of these names gets that icon, and any other name gets the generic
            // icon.
            if (paymentModename.equals(baseActivity.getResources().getString(
                    R.string.Cash))) {
                c.setBackgroundResource(R.drawable.cash_icon);
            } else if (paymentModename.equals(baseActivity.getResources()
                    .getString(R.string.Cheque))) {
                c.setBackgroundResource(R.drawable.cheque_icon);
            } else if (paymentModename.equals(baseActivity.getResources()
                    .getString(R.string.CreditCard))) {
                c.setBackgroundResource(R.drawable.credit_icon);
            } else if (paymentModename.equals(baseActivity.getResources()
                    .getString(R.string.DebitCard))) {
                c.setBackgroundResource(R.drawable.debit_icon);
            } else {
                c.setBackgroundResource(R.drawable.paymentmode_icon);
            }

            // The transaction id goes on the more-options area so a handler can tell which bean
            // that area belongs to.
            paymentMoreOptions.setTag(bean.getTransactionId());
        }
        ((LinearLayout) view.findViewById(R.id.groupClick)).setTag(name
                .getText().toString());
        ((LinearLayout) view.findViewById(R.id.groupClick))
                .setOnClickListener(onclick);
        return view;
    }
}

/*
 * Turns a vector of transfer beans into list rows, each showing the amount with a currency prefix,
 * a description or placeholder, the category name and icon, the day and month, and a "from -> to"
 * account label. getView inflates transfer_view only when no recycled row is passed in, caches its
 * widgets in a TransactionViewHolder stored as the view's tag, then refills every widget from the
 * bean at that position. Account names come from UserRegisterHandler first, falling back to
 * RefrenceWrapper's hidden-account lookup over a list loaded once when the adapter is built.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.viewholders.TransactionViewHolder;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class TransferView extends BaseAdapter {

	private LayoutInflater inflater;
	private Vector<TransferBean> list;
	private Activity baseActiviy;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Reassigned at the start of every getView call, so it only describes the row being bound
	 * during that call.
	 */
	private TransactionViewHolder viewHolder;
	private Vector<UserRegisterBean> hiddenAccounts = new Vector<UserRegisterBean>();

	public TransferView(Vector<TransferBean> bean, Activity baseActiviy) {
		this.inflater = baseActiviy.getLayoutInflater();
		this.list = bean;
		this.baseActiviy = baseActiviy;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActiviy);
		// Loaded once here, so accounts hidden after the adapter is built are missing from the
		// fallback lookup until a new adapter is made.
		hiddenAccounts= new AccessDatabaseTables().getAllHiddenAccountsData(baseActiviy);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked to bind a position.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No row object is exposed through this method; getView puts the transaction id on
		// categoryName's tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		viewHolder = null;
		View view = null;
		// A recycled row already carries its holder as a tag, so only a fresh inflate needs the
		// findViewById lookups.
		if (convertView != null) {
			view = convertView;
			viewHolder = (TransactionViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.transfer_view, null);
			viewHolder = new TransactionViewHolder();
			viewHolder.amount = (TextView) view.findViewById(R.id.amount);
			viewHolder.heading = (TextView) view.findViewById(R.id.heading);
			viewHolder.categoryName = (TextView) view.findViewById(R.id.categoryName);
			viewHolder.dateReminder = (TextView) view.findViewById(R.id.transferDate);
			viewHolder.fromAccount = (TextView) view.findViewById(R.id.fromaccount);
			viewHolder.categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);

			view.setTag(viewHolder);
		}

		// Reads the vector directly by position, so it must still hold at least pos + 1 beans when
		// the list asks for this row.
		final TransferBean bean = list.get(pos);

		// The currency prefix is chosen by the source account id, not the destination's.
		viewHolder.amount.setText(new DefaultValues(baseActiviy).getDefaultCurrency(bean.getAccountFromId())
				+ " " + refrenceWrapper.getConvertedTextFromDecimalFormat(bean.getAmount(),true));

		viewHolder.amount.setTypeface(refrenceWrapper.getTypeface());

		// A null or empty description both fall back to the nodescription string.
		if(bean.getDescription() != null && !bean.getDescription().equals("")){
			viewHolder.heading.setText(bean.getDescription());
		} else
			viewHolder.heading.setText(baseActiviy.getResources().getString(R.string.nodescription));
		viewHolder.heading.setTypeface(refrenceWrapper.getTypeface());

		viewHolder.categoryName.setText(bean.getCategory());
		viewHolder.categoryName.setTypeface(refrenceWrapper.getTypeface());
		refrenceWrapper.setCategoryIconAccordingString(baseActiviy, bean.getCategory(), viewHolder.categoryIcon);

		String date = refrenceWrapper.getDate(bean.getDate().getTime());
		String month_year = refrenceWrapper
				.getMonthAccordingMillis(baseActiviy, bean.getDate().getTime());
		refrenceWrapper.getHours_Minutes(bean.getDate().getTime());
		refrenceWrapper.getAM_PM(bean.getDate().getTime());

		viewHolder.dateReminder.setText(date + " " + month_year);
		viewHolder.dateReminder.setTypeface(refrenceWrapper.getTypefaceBold());

		UserRegisterHandler registerHandler = UserRegisterHandler
				.getUserRegisterHandler(baseActiviy);

		// Every transfer amount gets the expense color, whatever the accounts involved.
		viewHolder.amount.setTextColor(baseActiviy.getResources().getColor(R.color.expenseColor));

		viewHolder.amount.setTypeface(refrenceWrapper.getTypefaceBold());

		String trasferString = "";
		// The from name is only set on the holder's text view later, so anything the
		// hidden-account helper writes to fromAccount is read back into trasferString before the
		// setText below.
		if(registerHandler.getUser(bean.getAccountFromId())!= null)
		trasferString=registerHandler.getUser(bean.getAccountFromId()).getUserName();
		else {
			// Cleared first so that text left on a recycled row is not read back as the source
			// name if the helper writes nothing.
			viewHolder.fromAccount.setText("");
			refrenceWrapper.setAccountNameIfHidden(baseActiviy,bean.getAccountFromId(),viewHolder.fromAccount,hiddenAccounts);
			trasferString = viewHolder.fromAccount.getText().toString();
		}
		if(registerHandler.getUser(bean.getAccountToId()) != null)
		trasferString = trasferString+" -> "+registerHandler.getUser(bean.getAccountToId()).getUserName();
		else {
			// A throwaway, unattached TextView receives the destination name; unlike the source
			// path, the whole bean is passed rather than an id.
			TextView toView = new TextView(baseActiviy);
	        refrenceWrapper.setAccountNameIfHidden(baseActiviy,bean,toView,hiddenAccounts);
			trasferString = trasferString+" -> "+toView.getText().toString();
		}

		// For example "Cash" and "Bank" give "Cash -> Bank"; an unresolved side leaves an empty
		// name around the arrow.
		viewHolder.fromAccount.setText(trasferString);
		viewHolder.fromAccount.setTypeface(refrenceWrapper.getTypeface());

		viewHolder.categoryName.setTag(bean.getTransactionId());

		// For a 3-row list only pos 2 hides the divider; both branches are needed because a
		// recycled last row would otherwise keep it hidden.
		if (pos == list.size() - 1) {
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.GONE);
		} else {
			((RelativeLayout) view.findViewById(com.android.datetimepicker.R.id.line)).setVisibility(View.VISIBLE);
		}

		return view;
	}
}

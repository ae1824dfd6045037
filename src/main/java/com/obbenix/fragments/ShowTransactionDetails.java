/*
 * Shows one stored transaction read-only inside whichever activity hosts it, and adjusts that
 * host's heading and edit/delete buttons according to the host's concrete type. onCreateView binds
 * the views, changes the host's toolbar, then fills every field from the bean through
 * setValuesandImagesOfAdd. onClick handles three taps: edit opens an AddTransactionFragment,
 * delete opens a confirmation dialog, and the image opens an ImageViewFragment. The deletion
 * itself runs in onAlertPopupClick. refrenceWrapper is assigned only in onCreateView, so onClick
 * and onAlertPopupClick work only after the view has been created.
 */
package com.obbenix.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.HistoryScreen;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.WarrantyScreen;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomImageView;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.SavingImageInSdCard;
import com.obbenix.reminders.ReminderItemShow;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;

public class ShowTransactionDetails extends Fragment implements
		View.OnClickListener {

	/**
	 * Filled by setValuesandImagesOfAdd; setTypefaces gives each of them the wrapper's regular
	 * typeface.
	 */
	private TextView amount, category, paymentMode, location, warranyDate, time,
			date, description, withPerson, account;
	private RefrenceWrapper refrenceWrapper;
	private ImageView categoyIcon, paymentModeIcon;
	/**
	 * Comes from the two-argument constructor, or from getActivity() in onCreateView; its concrete
	 * type decides which fragment container is used and which toolbar changes are made.
	 */
	private FragmentActivity baseActivity;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Stays null when the no-argument constructor is used; then no field is filled and the delete
	 * branch of onAlertPopupClick is skipped.
	 */
	public AddTransactionBean bean;
	/**
	 * Set only when the bean carries a bitmap; while it is null, tapping the image does nothing.
	 */
	private Bitmap transactionBitmap;
	private CustomImageView transactionImage;
	private String transaction_id = "";

	/**
	 * Leaves baseActivity and bean null; onCreateView recovers baseActivity but not bean.
	 */
	public ShowTransactionDetails() {
	}

	/**
	 * this fragment represents the transaction details of given expense.
	 * 
	 * @param baseActivity
	 * @param bean
	 */
	public ShowTransactionDetails(FragmentActivity baseActivity,
			AddTransactionBean bean) {
		this.baseActivity = baseActivity;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.editTransaction:
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// A WarrantyScreen host gets the editor with flag true in warranty_fragments; every
			// other host gets flag false in history_fragments.
			if (baseActivity instanceof WarrantyScreen)
			{
				AddTransactionFragment fragment= new AddTransactionFragment(baseActivity, bean, true);
				fragmentTransaction.add(R.id.warranty_fragments, fragment,
						"1");
				
			}
				
			else
			{
				AddTransactionFragment fragment= new AddTransactionFragment(baseActivity, bean, false);
				fragmentTransaction.add(R.id.history_fragments, fragment,
						"1");
			}
				
			// Adding to the back stack lets Back remove the editor and return to these details.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		case R.id.deleteTransaction:
			// Only shows the dialog, with code 1; nothing is deleted here.
			refrenceWrapper.showAlertDialog(baseActivity.getResources()
					.getString(R.string.areyousuretodeletetransaction),
					baseActivity, 1);

			break;

		case R.id.transactionImage:
			// transactionBitmap is null when the transaction has no picture, so the tap is
			// ignored.
			if (transactionBitmap != null)
			{
				fragmentManager = baseActivity.getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				ImageViewFragment fragment= new	ImageViewFragment(baseActivity, transactionBitmap);
				// The container follows the host type; any host that is not History, Warranty or
				// Home falls through to reminderItem.
				if (baseActivity instanceof HistoryScreen)
					fragmentTransaction.add(R.id.history_fragments,fragment,"27");
				else if (baseActivity instanceof WarrantyScreen)
					fragmentTransaction.add(R.id.warranty_fragments,fragment,"27");
				else if(baseActivity instanceof HomeScreen)
					fragmentTransaction.add(R.id.activity_main_content_fragment,fragment,"27");
				else
					fragmentTransaction.add(R.id.reminderItem, fragment, "27");
				
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * delete the transaction from database when confirmed
	 * 
	 * @param view
	 */
	public void onAlertPopupClick(View view) {
		int id = view.getId();
		// Only the continue button deletes, and only when a transaction is loaded. Any other
		// case falls through and just closes the dialog on the last line.
		if (id == R.id.continu && bean != null) {
			// Type 1 is logged as income and every other type as expense, e.g. type 0 gives
			// "Expense ; <category> ; <payment mode>".
			if (bean.getTransactionType() == 1)
				LoggingWrapper.eventTransaction(LoggingConstants.TRANSACTION_TYPE_DELETE,
						"Income ; " + bean.getCategory() + " ; "
								+ bean.getPaymentmode());
			else
				LoggingWrapper.eventTransaction(LoggingConstants.TRANSACTION_TYPE_DELETE,"Expense"
						+ " ; " + bean.getCategory() + " ; "
								+ bean.getPaymentmode());

			// editingDone on the history host is set before the row is deleted.
			if (baseActivity instanceof HistoryScreen) {
				HistoryScreen viewHistory = (HistoryScreen) baseActivity;
				viewHistory.editingDone = true;
			}
			new AccessDatabaseTables().deleteTransactionFrom_Income_Expense(
					baseActivity, bean.getTransactionId(), true, true);
		}
		// Runs for every button, so the dialog closes on cancel and also after a deletion.
		refrenceWrapper.cancelAlertDialog(baseActivity);

	}

	private void setTypefaces() {
		account.setTypeface(refrenceWrapper.getTypeface());
		amount.setTypeface(refrenceWrapper.getTypeface());
		category.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		description.setTypeface(refrenceWrapper.getTypeface());
		location.setTypeface(refrenceWrapper.getTypeface());
		paymentMode.setTypeface(refrenceWrapper.getTypeface());
		time.setTypeface(refrenceWrapper.getTypeface());
		warranyDate.setTypeface(refrenceWrapper.getTypeface());
		withPerson.setTypeface(refrenceWrapper.getTypeface());

	}

	/**
	 * The layout must contain all ten tags showTransactionTextView0 to showTransactionTextView9,
	 * because each result is used without a null check.
	 */
	private void setTypefacesLeft(View view) {
		for (int i = 0; i < 10; i++) {
			TextView textView = (TextView) view
					.findViewWithTag("showTransactionTextView" + i);
			textView.setTypeface(refrenceWrapper.getTypeface());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transaction_details_fragment,
				null);

		// baseActivity is null after the no-argument constructor, so the attached activity is used
		// instead.
		if (baseActivity == null)
			baseActivity = getActivity();
		// A history host hides its bottom layout, shows edit and delete, and routes both to this
		// fragment's onClick.
		if (baseActivity instanceof HistoryScreen) {
			HistoryScreen viewHistory = (HistoryScreen) baseActivity;
			viewHistory.historyBottomLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, Converter.pxTodpConvert(
							baseActivity, 50));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.mainLayout);
			viewHistory.editTransaction.setVisibility(View.VISIBLE);
			viewHistory.deleteTransaction.setVisibility(View.VISIBLE);
			viewHistory.editTransaction.setOnClickListener(this);
			viewHistory.deleteTransaction.setOnClickListener(this);
			viewHistory.heading.setText(getResources().getString(
					R.string.details));
		} else if (baseActivity instanceof WarrantyScreen) {
			WarrantyScreen viewHistory = (WarrantyScreen) baseActivity;
			viewHistory.addTransaction.setVisibility(View.GONE);
			viewHistory.editTransaction.setVisibility(View.VISIBLE);
			viewHistory.editTransaction.setOnClickListener(this);
			viewHistory.deleteTransaction.setVisibility(View.VISIBLE);
			viewHistory.deleteTransaction.setOnClickListener(this);
			viewHistory.heading.setText(getResources().getString(
					R.string.warrantydetails));
		}else if (baseActivity instanceof ReminderItemShow) {
			ReminderItemShow viewHistory = (ReminderItemShow) baseActivity;
			viewHistory.heading.setText(getResources().getString(
					R.string.transactiondetails));
		}
			
		// Must be assigned before setTypefaces and setValuesandImagesOfAdd, because both use it.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		amount = (TextView) view.findViewById(R.id.amount);
		categoyIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		account = (TextView) view.findViewById(R.id.account);
		paymentMode = (TextView) view.findViewById(R.id.paymentMode);
		category = (TextView) view.findViewById(R.id.category);
		date = (TextView) view.findViewById(R.id.date);
		time = (TextView) view.findViewById(R.id.time);
		description = (TextView) view.findViewById(R.id.description);
		description.setMovementMethod(new ScrollingMovementMethod());
		location = (TextView) view.findViewById(R.id.location);
		withPerson = (TextView) view.findViewById(R.id.withPerson);
		warranyDate = (TextView) view.findViewById(R.id.warrantyDate);
		transactionImage = (CustomImageView) view
				.findViewById(R.id.transactionImage);
		transactionImage.setOnClickListener(this);
		setTypefaces();
		setValuesandImagesOfAdd(bean);

		// For a transaction whose inserted-from code is 4, a history host hides edit and delete
		// again after they were shown above, and a toast is displayed.
		if (bean != null
				&& bean.getTransaction_inserted_from() == 4
				&& baseActivity instanceof HistoryScreen) {
			HistoryScreen viewHistory = (HistoryScreen) baseActivity;
			viewHistory.deleteTransaction.setVisibility(View.GONE);
			viewHistory.editTransaction.setVisibility(View.GONE);
			ExceptionToastHandler.printToast_ForValidation(baseActivity,
					getResources().getString(R.string.tranfer_related_transactions));
		}
		setTypefacesLeft(view);
		return view;
	}

	/**
	 * set values according to retrieved row
	 * 
	 * @param bean
	 */
	private void setValuesandImagesOfAdd(AddTransactionBean bean) {

		// With a null bean every field keeps its layout default.
		if (bean != null) {
			this.transaction_id = bean.getTransactionId();
			// The stored image, looked up by transaction id, only decides below whether the bean's
			// bitmap must be written out.
			SavingImageInSdCard sd = new SavingImageInSdCard();
			Bitmap savedBitmap = sd.getImageFromExternalStorage(transaction_id,
					baseActivity);
			// A bean without a date skips all filling and shows only the error toast.
			if (bean.getDate() != null) {

				time.setText(refrenceWrapper.getHours_Minutes(bean.getDate()
						.getTime())
						+ refrenceWrapper.getAM_PM(bean.getDate().getTime()));

				date.setText(refrenceWrapper.getDate(bean.getDate().getTime())
						+ " "
						+ refrenceWrapper.getMonthAccordingMillis(
								baseActivity, bean.getDate().getTime()));
				// A subcategory is shown in brackets when it is non-empty and the category is not
				// the literal text "null", e.g. "Food (Lunch)"; otherwise only the category is
				// shown.
				if (bean.getSubCategory() != null
						&& !bean.getSubCategory().equals("")
						&& !bean.getCategory().trim().equals("null")) {
					category.setText(bean.getCategory() + " ("
							+ bean.getSubCategory() + ")");
				} else {
					category.setText(bean.getCategory());
				}
				refrenceWrapper.setCategoryIconAccordingString(baseActivity,
						bean.getCategory(), categoyIcon);
				// Type 0 uses the expense colour and any other type uses the income colour.
				if (bean.getTransactionType() == 0)
					amount.setTextColor(baseActivity.getResources().getColor(
							R.color.expenseColor));
				else
					amount.setTextColor(baseActivity.getResources().getColor(
							R.color.incomeColor));
				refrenceWrapper.setPaymentModeIconAccordingString(baseActivity,
						bean.getPaymentmode(), paymentModeIcon);

				if (bean.getPicDescription() != null
						&& !bean.getPicDescription().equals("")) {
					description.setText(bean.getPicDescription());
				} else
					description.setText(baseActivity.getResources().getString(
							R.string.nodescription));
				// The text is the currency for the bean's token, a space, then the formatted
				// amount.
				amount.setText(new DefaultValues(baseActivity)
						.getDefaultCurrency(bean.getTokenID())
						+ " "
						+ refrenceWrapper.getConvertedTextFromDecimalFormat(
								bean.getAmount(), true));

				paymentMode.setText(bean.getPaymentmode());
				UserRegisterHandler registerHandler = UserRegisterHandler
						.getUserRegisterHandler(baseActivity);
				UserRegisterBean registerBean = registerHandler.getUser(bean
						.getTokenID());
				// When no registered user matches the bean's token, the account shows the guest
				// label.
				if (registerBean != null)
					account.setText(registerBean.getUserName());
				else
					account.setText(baseActivity.getResources().getString(
							R.string.guest));

				// The bitmap is written as "<id>.png" only when none was found for this id, and it
				// is drawn at screen width minus 20 converted units, at the height given by
				// ScreenConstants.
				if (bean.getB() != null) {
					// and already saved image is not available
					if( savedBitmap== null)
					sd.saveImage(bean.getB(),transaction_id+".png", baseActivity);
					transactionBitmap=bean.getB();
					ScreenConstants screenCost=ScreenConstants.getInstance(baseActivity);
					int width=screenCost.screenWidth-Converter.pxTodpConvert(baseActivity, 20);
					int height=screenCost.getImageHeight(baseActivity);
					transactionImage.setBitmap(bean.getB(),width,height);
					transactionImage.setVisibility(View.VISIBLE);
				} else {
					((LinearLayout)transactionImage.getParent()).setVisibility(View.GONE);
				}

				if (bean.getLocation() != null
						&& !bean.getLocation().equals(""))
					location.setText(bean.getLocation());
				else
					location.setText(baseActivity.getResources().getString(
							R.string.noLocation));

				if (bean.getWithperson() != null
						&& !bean.getWithperson().equals(""))
					withPerson.setText(bean.getWithperson());
				else
					withPerson.setText(baseActivity.getResources().getString(
							R.string.noTag));

				// The calendar starts at the current time and takes the warranty time only when
				// one exists. A warranty whose year is not above 1970 shows "no warranties", e.g.
				// 0 ms gives 1970, or 1969 west of UTC.
				Calendar cal = Calendar.getInstance();
				if (bean.getWarranty() != null) {
					cal.setTimeInMillis(bean.getWarranty().getTime());
				}
				if (bean.getWarranty() != null
						&& !bean.getWarranty().equals("")
						&& cal.get(Calendar.YEAR) > 1970)
					warranyDate
							.setText(refrenceWrapper.getDate(bean.getWarranty()
									.getTime())
									+ " "
									+ refrenceWrapper
											.getMonthAccordingMillis(
													baseActivity,
													bean.getWarranty()
															.getTime()));
				else
					warranyDate.setText(baseActivity.getResources().getString(
							R.string.nowarranties));

			} else
				ExceptionToastHandler.printToast_ForValidation(baseActivity,
						getResources().getString(R.string.error));
		}
	}

}

/*
 * Shows the full details of one reminder and lets the user edit it, delete it or open its attached
 * image. onCreateView inflates the layout, adapts the host activity's header to the host type,
 * binds the views and fills them from the ReminderBean through setValuesandImagesOfAdd. onClick
 * opens AddReminderFragment or ImageViewFragment on top of this fragment, or raises a confirmation
 * dialog for deletion. onAlertPopupClick deletes the reminder when continue is pressed.
 * onCreateView must run before onClick or onAlertPopupClick, because it assigns refrenceWrapper
 * and the views they use.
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
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.constants.Converter;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomImageView;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.SavingImageInSdCard;
import com.obbenix.reminders.ReminderItemShow;
import com.rallelin.ExpenseManager.analytics.LoggingConstants;
import com.rallelin.ExpenseManager.analytics.LoggingWrapper;

import in.velsario.ExpenseManager.R;

public class ShowReminderDetails extends Fragment implements View.OnClickListener{
	private TextView time,date,paymentMode,account,category,amount,description,alert,recurring,heading;
	private ImageView paymentModeIcon,categoyIcon;
	private CustomImageView transactionImage;
	/**
	 * Set only when the bean carries an image, so a tap on the image opens the viewer only in that
	 * case.
	 */
	private Bitmap transactionBitmap;
	/**
	 * Assigned in onCreateView; the delete branch of onClick and onAlertPopupClick call it, so
	 * they need the view to have been created first.
	 */
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Stays null when the fragment is built through the no-argument constructor until onCreateView
	 * falls back to getActivity().
	 */
	private FragmentActivity baseActivity;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ReminderBean bean;
	/**
	 * Taken from the bean and used as the image file name key, so the stored picture is
	 * "<id>.png".
	 */
	private String transaction_id="";
	
	/**
	 * With this constructor bean stays null, so the details screen shows the reminder-not-found
	 * toast instead of values.
	 */
	public ShowReminderDetails() {
	}
	
	public ShowReminderDetails(FragmentActivity baseActivity,ReminderBean bean) {
		this.baseActivity=baseActivity;
		this.bean	= bean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editTransaction:
			Bundle bundle=new Bundle();
			bundle.putSerializable("TransactionBean", bean);
			
			fragmentManager=baseActivity.getSupportFragmentManager();
			fragmentTransaction=fragmentManager.beginTransaction();
			// The editor is added over this fragment with tag "5" and put on the back stack, so
			// pressing back returns to these details.
			AddReminderFragment fragment=new AddReminderFragment((ReminderScreen)baseActivity,bean);
			fragmentTransaction.add(R.id.reminder_fragments,fragment, "5");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		case R.id.deleteTransaction:
			// Only shows the confirmation; the actual deletion happens in onAlertPopupClick when
			// the user presses continue.
			refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.areyousuretodeletereminder), baseActivity, 3);
			break;
			
		case R.id.transactionImage:
			if(transactionBitmap!=null){
				fragmentManager=baseActivity.getSupportFragmentManager();
				fragmentTransaction=fragmentManager.beginTransaction();
				ImageViewFragment fragment1=new ImageViewFragment(baseActivity,transactionBitmap);
				// The container depends on the host: ReminderScreen hosts fragments in
				// reminder_fragments, any other activity in reminderItem.
				if(baseActivity instanceof ReminderScreen){
					fragmentTransaction.add(R.id.reminder_fragments,fragment1, "27");
				}else{
					fragmentTransaction.add(R.id.reminderItem,fragment1, "27");
				}
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Applies the shared typeface to every field view; the views must already be looked up, so it
	 * is called after the findViewById calls.
	 */
	private void setTypefaces(){
		account.setTypeface(refrenceWrapper.getTypeface());
		amount.setTypeface(refrenceWrapper.getTypeface());
		category.setTypeface(refrenceWrapper.getTypeface());
		date.setTypeface(refrenceWrapper.getTypeface());
		description.setTypeface(refrenceWrapper.getTypeface());
		alert.setTypeface(refrenceWrapper.getTypeface());
		paymentMode.setTypeface(refrenceWrapper.getTypeface());
		time.setTypeface(refrenceWrapper.getTypeface());
		recurring.setTypeface(refrenceWrapper.getTypeface());
		heading.setTypeface(refrenceWrapper.getTypeface());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reminder_details_fragment, null);
		// Covers recreation through the no-argument constructor, where no activity was passed in.
		if(baseActivity==null){
			baseActivity=this.getActivity();
		}
		// Under ReminderScreen the activity's add button is hidden and its edit and delete buttons
		// are shown and routed to this fragment's onClick; under ReminderItemShow only the heading
		// text changes.
		if(baseActivity instanceof ReminderScreen){
			ReminderScreen viewHistory=(ReminderScreen)baseActivity;
			viewHistory.addReminder.setVisibility(View.GONE);
			viewHistory.heading.setText(this.getResources().getString(R.string.details));
			viewHistory.editTransaction.setVisibility(View.VISIBLE);
			viewHistory.deleteTransaction.setVisibility(View.VISIBLE);
			viewHistory.editTransaction.setOnClickListener(this);
			viewHistory.deleteTransaction.setOnClickListener(this);
		}else if(baseActivity instanceof ReminderItemShow){
			ReminderItemShow viewHistory=(ReminderItemShow)baseActivity;
			viewHistory.heading.setText(this.getResources().getString(R.string.reminderdetails));
		}
	
		// Needed before setTypefaces and the value binding below, which both read from it.
		refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(baseActivity);
		
		amount = (TextView) view.findViewById(R.id.amount);
		categoyIcon = (ImageView) view.findViewById(R.id.categoryIcon);
		paymentModeIcon = (ImageView) view.findViewById(R.id.paymentModeIcon);
		account = (TextView) view.findViewById(R.id.account);
		paymentMode = (TextView) view.findViewById(R.id.paymentMode);
		category = (TextView) view.findViewById(R.id.category);
		date = (TextView) view.findViewById(R.id.date);
		time = (TextView) view.findViewById(R.id.time);
		
		description=(TextView) view.findViewById(R.id.description);
		// Lets a long description scroll inside its own TextView instead of growing the layout.
		description.setMovementMethod(new ScrollingMovementMethod());
		
		alert=(TextView) view.findViewById(R.id.alertNotification);
		recurring=(TextView) view.findViewById(R.id.recurring);
		heading=(TextView) view.findViewById(R.id.heading);
		heading.setMovementMethod(new ScrollingMovementMethod());
		transactionImage = (CustomImageView) view.findViewById(R.id.transactionImage);
		transactionImage.setOnClickListener(this);
		setTypefaces();
		// Runs after all views are found, since it writes into each of them.
		setValuesandImagesOfAdd(bean);
		// Styles the static labels tagged reminderTextView0 to reminderTextView9; each tag must
		// exist in the layout, otherwise findViewWithTag gives null and setTypeface throws.
		for(int i=0;i<10;i++){
			TextView textView=	 (TextView)view.findViewWithTag("reminderTextView"+i);
			textView.setTypeface(refrenceWrapper.getTypeface());
		}
		
		return view;
	}
	
	/**
	 * Any button other than continue, or continue with no reminder loaded, just dismisses the
	 * dialog; the dialog is cancelled in both cases.
	 */
	public void onAlertPopupClick(View view) {
		// Deletion needs both the continue button and a loaded reminder; the logged event text is
		// type, category and payment mode joined by " ; ".
		if (view.getId()== R.id.continu && bean != null) {
			AccessDatabaseTables accessDatabaseTables=new AccessDatabaseTables();
			accessDatabaseTables.deleteTransactionFrom_Reminder(baseActivity,bean,true);
			LoggingWrapper.eventReminder(LoggingConstants.REMINDER_TYPE_DELETE,bean.getReminderTransactionType()+" ; "+bean.getReminderCategory()+" ; " +bean.getReminderPaymentMode());
		}
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}
	
	/**
	 * Fills every field from the bean, stores its image on external storage if it is not already
	 * there, and hides the image area when there is none.
	 */
	private void setValuesandImagesOfAdd(ReminderBean bean){
		if(bean!=null){
			transaction_id = bean.getTransactionId();
			SavingImageInSdCard sd = new SavingImageInSdCard();
			// The stored copy is looked up first so the image is written only when no file exists
			// for this transaction id yet.
			Bitmap existingImage = sd.getImageFromExternalStorage(transaction_id,baseActivity);
			// Time is hours and minutes followed directly by the AM/PM marker; the date line is
			// the day, a space, then the month name.
			time.setText(refrenceWrapper.getHours_Minutes(bean.getReminderDate().getTime())+refrenceWrapper.getAM_PM(bean.getReminderDate().getTime()));
			date.setText(refrenceWrapper.getDate(bean.getReminderDate().getTime())+" "+refrenceWrapper.getMonthAccordingMillis(baseActivity,bean.getReminderDate().getTime()));
			// The subcategory is appended in parentheses, as in "Food (Lunch)", only when it is
			// non-null, non-empty and not the text "null" after trimming.
			if(bean.getRemindersubCategory()!=null && !bean.getRemindersubCategory().equals("") && !bean.getRemindersubCategory().trim().equals("null")){
				category.setText(bean.getReminderCategory()+" ("+bean.getRemindersubCategory()+")");
			}else{
				category.setText(bean.getReminderCategory());
			}
			refrenceWrapper.setCategoryIconAccordingString(baseActivity, bean.getReminderCategory(), categoyIcon);
			// Expense is matched against the localized string but income against the literal
			// "Income"; any other type gets the blue header colour.
			if (bean.getReminderTransactionType().equals(baseActivity.getResources().getString(R.string.expense))) {
				amount.setTextColor(baseActivity.getResources().getColor(R.color.expenseColor));
			}else if(bean.getReminderTransactionType().equals("Income")){
				amount.setTextColor(baseActivity.getResources().getColor(R.color.incomeColor));
			}else{
				amount.setTextColor(baseActivity.getResources().getColor(R.color.blueHeader));
			}
			refrenceWrapper.setPaymentModeIconAccordingString(baseActivity, bean.getReminderPaymentMode(), paymentModeIcon);
			if (bean.getReminderDescription() != null && !bean.getReminderDescription().equals("")) {
				description.setText(bean.getReminderDescription());
			}else{
				description.setText(baseActivity.getResources().getString(R.string.nodescription));
			}
			
			if (bean.getReminderHeading() != null && !bean.getReminderHeading().equals("")) {
				heading.setText(bean.getReminderHeading());
			}else{
				heading.setText(baseActivity.getResources().getString(R.string.noHeading));
			}
			// The price string is parsed as a double, so a non-numeric price throws
			// NumberFormatException; the currency comes from the reminder's token id.
			amount.setText(new DefaultValues(baseActivity).getDefaultCurrency(bean.getTokenId())+" "+refrenceWrapper.getConvertedTextFromDecimalFormat(Double.parseDouble(bean.getReminderPrice()), true));
			paymentMode.setText(bean.getReminderPaymentMode());
			
			// The account shown is the user registered under the reminder's token id, or the guest
			// label when no user is found.
			UserRegisterHandler registerHandler = UserRegisterHandler
					.getUserRegisterHandler(baseActivity);
			UserRegisterBean registerBean = registerHandler.getUser(bean
					.getTokenId());

			if (registerBean != null) {
				account.setText(registerBean.getUserName());
			} else {
				account.setText(baseActivity.getResources().getString(R.string.guest));
			}
			// With an image, it is saved as transaction_id + ".png" if missing and drawn at nearly
			// full screen width; without one, the image's parent layout is hidden.
			if(bean.getReminderImage()!=null){
				if(existingImage==null){
					sd.saveImage(bean.getReminderImage(), transaction_id+".png",baseActivity);
				}
				this.transactionBitmap=bean.getReminderImage();
				ScreenConstants screenCost = ScreenConstants.getInstance(baseActivity);
				// Width is the screen width less 20 passed through Converter.pxTodpConvert; height
				// comes from ScreenConstants.
				int width = screenCost.screenWidth- Converter.pxTodpConvert(baseActivity, 20);
				int height = screenCost.getImageHeight(baseActivity);
				transactionImage.setBitmap(bean.getReminderImage(), width, height);
				transactionImage.setVisibility(View.VISIBLE);
			}else{
				((LinearLayout)transactionImage.getParent()).setVisibility(View.GONE);
			}
			recurring.setText(bean.getReminderRecurringType());
			// The alert row shows the localized yes or no depending on whether the reminder's
			// alert is on.
			if(bean.isReminderAlertOn()){
				alert.setText(baseActivity.getResources().getString(R.string.yes));
			}else{
				alert.setText(baseActivity.getResources().getString(R.string.no));
			}
		}else{
			// Without a bean only a toast is shown, and the views keep whatever the layout
			// defines.
			ExceptionToastHandler.printToast_ForValidation(baseActivity, this.getResources().getString(R.string.reminderNotFound));
		}
	}
}

/*
 * Shows the stored reminders for the account picked in a spinner, with edit, delete and add
 * actions. showDetailsOf reads the saved account choice, moves the spinner and avatar to it, then
 * loads reminders on a worker thread and binds them to the list back on the UI thread. With more
 * than one account, spinner entry 0 means every account and entry n maps to userBean entry n-1. A
 * row's options button records that row in moreOptionsView and places a popup near it. The popup's
 * edit and delete, and the later delete confirmation, use that row's tag as the reminder id.
 */
package com.obbenix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.adapters.ReminderView;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.ReminderTable;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.SendTransactionToServer;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.reminders.ReminderManager;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.obbenix.spinners.AccountsSpinnerReminderScreen;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/**
 * One instance listens for clicks, spinner touches and list item taps.
 */
public class ShowAllReminders extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	private ReminderScreen baseActivity;
	private ImageView userImage;
	private View moreOptionsView;
	private Spinner selectAccount;
	private RelativeLayout selectorAccount;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	public RelativeLayout moreOptionpopupVisibility_Relative;
	/**
	 * Spinner position last chosen in showDetailsOf; the loading thread reads this field when it
	 * runs rather than a captured copy.
	 */
	int loadPosition = 0;

	/**
	 * Every registered account, reloaded in onCreateView and after an account add or delete; its
	 * order follows the spinner entries, offset by one when there are several accounts.
	 */
	private Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();
	/**
	 * Replaced as a whole by loadData on a worker thread, then read on the UI thread to build the
	 * adapter.
	 */
	public Vector<ReminderBean> reminders = new Vector<ReminderBean>();
	private RefrenceWrapper refrenceWrapper;

	/**
	 * Root view kept so the UI-thread runnable in loadData can find the list and empty-state
	 * views.
	 */
	private View v;

	/**
	 * Used when the framework re-creates the fragment; baseActivity is then filled from
	 * getActivity in onCreateView.
	 */
	public ShowAllReminders() {
	}

	public ShowAllReminders(ReminderScreen baseActivity) {
		this.baseActivity = baseActivity;
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reminders_all_data_fragment,
				null);
		// Covers the no-argument constructor, where no activity was passed in.
		if (baseActivity == null)
			baseActivity = (ReminderScreen) getActivity();
		v = view;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		moreOptionpopupVisibility_Relative = (RelativeLayout) view
				.findViewById(R.id.moreOptionPopup);
		// Edit and delete in the popup and the continu and cancel views all report to this
		// fragment's onClick.
		moreOptionpopupVisibility_Relative.findViewById(R.id.edit)
				.setOnClickListener(this);
		moreOptionpopupVisibility_Relative.findViewById(R.id.delete)
				.setOnClickListener(this);
		view.findViewById(R.id.continu).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		userImage = (ImageView) view.findViewById(R.id.userImage);

		// account spinner
		selectorAccount = (RelativeLayout) view
				.findViewById(R.id.selectorAccount);
		selectAccount = (Spinner) view.findViewById(R.id.selectAccount);
		new AccountsSpinnerReminderScreen(baseActivity, selectAccount, this);
		selectorAccount.setOnClickListener(this);
		// The touch listener only flashes the selector background and returns false, so the
		// spinner still opens.
		selectAccount.setOnTouchListener(this);
		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler(baseActivity);
		// Accounts must be loaded before showDetailsOf or showAccountPc index into them.
		userBean = handler.getAllUserBean();

		refrenceWrapper.setPlusButtonOnScreen(
				(TextView) view.findViewById(R.id.textPlus), baseActivity,
				this, false);

		((TextView) view.findViewById(R.id.textPlus)).setTypeface(refrenceWrapper.getTypeface());
		((TextView) view.findViewById(R.id.noreminerTextView)).setTypeface(refrenceWrapper.getTypefaceBold());
		
		((TextView) view.findViewById(R.id.noreminerTextView)).setText(baseActivity.getResources().getString(R.string.noreminders_initial));

		return view;
	}

	/**
	 * A non-empty token shows that user's picture, or the default picture when the user or picture
	 * is absent. An empty or null token, as for the all-accounts entry, looks up the current token
	 * in preferences, using "0_GUEST" when none is stored.
	 */
	private void setUserImageAccordingToKenid(String tokenId) {

		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler(baseActivity);
		UserRegisterBean bean = null;
			if (tokenId != null
					&& !tokenId.equals("")) {
				bean = handler.getUser(tokenId);
				if (bean != null) {
					if (bean.getB() != null) {
						userImage
								.setImageBitmap(refrenceWrapper.getCicularBitmap(
										baseActivity, bean.getB(), userImage));
					} else {
						userImage.setImageBitmap(new DefaultValues(baseActivity)
								.getDefaultUserPic());
					}
				} else {
					userImage.setImageBitmap(new DefaultValues(baseActivity)
							.getDefaultUserPic());
				}
			} else {
				AppSharedPreferences prefs = AppSharedPreferences.getInstance(baseActivity);
				bean = handler.getUser(prefs.getStringValue(
						AppSharedPreferences.CURRENT_TOKEN_ID, "0_GUEST"));
				if (bean != null)
				refrenceWrapper.getCicularBitmap(baseActivity, bean.getB(),
						userImage);
			}

			// Applied after every branch, so the image never keeps an opaque background.
			userImage.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * The position argument is ignored and replaced by the stored selection. Example: stored 1
	 * with three accounts gives spinner position 2, which showAccountPc maps back to userBean
	 * entry 1. With one account the stored value is used unchanged.
	 */
	public void showDetailsOf(int position) {
		AppSharedPreferences prefs = AppSharedPreferences.getInstance(baseActivity);
		position = prefs.getIntValue(
				AppSharedPreferences.CURRENT_TOKEN_ID_SELECTED_INSIDE, 0);

		if (userBean != null
				&& userBean.size() > 1)
			position++;

		// Clamps a negative stored value to the first entry.
		if (position < 0)
			position = 0;
		selectAccount.setSelection(position);
		loadPosition = position;
		showAccountPc(position);
		// The database read runs off the UI thread; loadData posts its view changes back itself.
		new Thread(new Runnable() {
			public void run() {

				loadData(loadPosition);
			}
		}).start();

	}

	/**
	 * With one account or fewer, position indexes userBean directly, as both branches do the same
	 * thing. With several, position 0 keeps a fresh bean with no token, meaning all accounts.
	 * Example: three accounts, position 2 gives userBean entry 1.
	 */
	public void showAccountPc(int position) {
		UserRegisterBean currentBeanDisplayed = new UserRegisterBean();
		if (userBean == null
				|| userBean.size() <= 1) {
			if (position == 0) {
				currentBeanDisplayed = userBean.get(position);
			} else {
				currentBeanDisplayed = userBean.get(position);
			}
		} else {
			// with several accounts, position 0 is the "all accounts" entry
			if (position != 0) {
				currentBeanDisplayed = userBean.get(position - 1);
			}
		}

		final UserRegisterBean currentBeanDisplayedIn = currentBeanDisplayed;
		// The image is set through runOnUiThread, so this works from either thread.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				setUserImageAccordingToKenid(currentBeanDisplayedIn.getTokenId());
			}
		});
	}

	/**
	 * Uses the same position mapping as showAccountPc. A selected account filters the query by its
	 * token, while the all-accounts entry passes an empty token.
	 */
	public void loadData(int position) {

		UserRegisterBean currentBeanDisplayed = new UserRegisterBean();
		if (userBean == null
				|| userBean.size() <= 1) {
			if (position == 0) {
				currentBeanDisplayed = userBean.get(position);
			} else {
				currentBeanDisplayed = userBean.get(position);
			}
		} else {
			// with several accounts, position 0 is the "all accounts" entry
			if (position != 0) {
				currentBeanDisplayed = userBean.get(position - 1);
			}
		}

		if (currentBeanDisplayed.getTokenId() != null
				&& !currentBeanDisplayed.getTokenId().equals("")) {
			reminders = new AccessDatabaseTables().getAllReminders(
					baseActivity, currentBeanDisplayed.getTokenId(), true);
		} else {
			reminders = new AccessDatabaseTables().getAllReminders(
					baseActivity, "", true);
		}
		// Views may only be changed on the UI thread, so binding waits for the query to finish.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				ListView historyListview = (ListView) v
						.findViewById(R.id.reminderListview);

				// Scrolling closes the options popup and any open dialog, since the popup's
				// placement is tied to a row's screen position.
				setOnScrollListeners(historyListview);

				// A non-empty result shows the list and the otherreminder section and hides the
				// empty-state layout; otherwise the reverse.
				if (reminders != null && reminders.size() > 0) {
					historyListview.setVisibility(View.VISIBLE);
					ReminderView transactionViews = new ReminderView(
							reminders, baseActivity);
					((LinearLayout) v.findViewById(R.id.otherreminder))
							.setVisibility(View.VISIBLE);
					historyListview.setAdapter(transactionViews);
					historyListview.setOnItemClickListener(ShowAllReminders.this);
					((LinearLayout) v.findViewById(R.id.noreminders))
							.setVisibility(View.GONE);
					
				} else {
					((LinearLayout) v.findViewById(R.id.noreminders))
							.setVisibility(View.VISIBLE);
					((LinearLayout) v.findViewById(R.id.otherreminder))
							.setVisibility(View.GONE);
				}

				((TextView) v.findViewById(R.id.noreminerTextView)).setText(baseActivity.getResources().getString(R.string.noreminders));
				((ProgressBar) v.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
			}
		});

	}

	/**
	 * True reloads the accounts and rebuilds the spinner adapter only. False closes the popup and
	 * dialog and reloads the list from the stored selection. The spinner then ends on entry 0,
	 * although showDetailsOf first moved it.
	 */
	public void updatingFragmentDataFromActivity(boolean addDeleteOperation) {
		if (addDeleteOperation) {
			UserRegisterHandler handler = UserRegisterHandler
					.getUserRegisterHandler(baseActivity);
			userBean = handler.getAllUserBean();
			new AccountsSpinnerReminderScreen(baseActivity, selectAccount, this);
		} else {
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			refrenceWrapper.cancelAlertDialog(baseActivity);
			showDetailsOf(0);
			selectAccount.setSelection(0);
		}
	}

	/**
	 * Ignored while the options popup is open. The reminder id comes from the categoryName view's
	 * tag. The details fragment is added over this list with a back-stack entry, so Back returns
	 * here.
	 */
	public void onItemclickListener(View clicked) {

		if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE) {
			String transactionId = clicked.findViewById(R.id.categoryName)
					.getTag().toString();
			ReminderBean bean = new AccessDatabaseTables()
					.getReminderTransaction(baseActivity, transactionId);
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			ShowReminderDetails fragment = new ShowReminderDetails(baseActivity,
					bean);
			fragmentTransaction.add(
					R.id.reminder_fragments, fragment, "16");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}
	/**
	 * Shows the textBG colour as pressed feedback, then restores the text_bg drawable after 200
	 * ms.
	 */
	private void changeBackgroudManually_On_RelativeLayout(
			final RelativeLayout view) {
		view.setBackgroundColor(baseActivity.getResources().getColor(
				R.color.textBG));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				view.setBackgroundResource(R.drawable.text_bg);
			}
		}, 200);
	}

	/**
	 * Reacts only to ACTION_DOWN on the account spinner; the false return lets the spinner handle
	 * the touch itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.selectAccount:
				changeBackgroudManually_On_RelativeLayout(selectorAccount);
				break;
			}
			break;
		}
		return false;
	}

	private void setOnScrollListeners(ListView view) {
		view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				refrenceWrapper.cancelAlertDialog(baseActivity);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		onItemclickListener(arg1);
	}

	/**
	 * Runs after a 10 ms delay and reads the options view's screen position. A row in the lower
	 * half of the screen moves the popup up by the popup-height margin so it opens above the row.
	 * Example: on a 1920-pixel screen, y 1200 passes 960 and is shifted. The x position is moved
	 * left by the width margin.
	 */
	private void setPopupPosition() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				int xyA[] = new int[2];
				moreOptionsView.getLocationOnScreen(xyA);
				RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ScreenConstants constants = ScreenConstants
						.getInstance(baseActivity);
				int height = constants.screenHeight;
				if (xyA[1] > height / 2) {
					xyA[1] = xyA[1]
							- constants
									.editDeleteMergePopupHeightMargin(baseActivity);
				}
				newParams
						.setMargins(xyA[0]
								- constants
										.editDeletePopupWidthMargin(baseActivity),
								xyA[1], 0, 0);
				moreOptionpopupVisibility_Relative.setLayoutParams(newParams);
				moreOptionpopupVisibility_Relative.setVisibility(View.VISIBLE);
			}
		}, 10);
	}

	/**
	 * Opens only while the popup is hidden, and records the tapped view so edit and delete know
	 * which reminder to use.
	 */
	public void moreReminderOptions(View v) {
		if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE) {
			moreOptionsView = v;
			if (moreOptionpopupVisibility_Relative.getVisibility() == View.GONE) {
				setPopupPosition();
			} else {
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Once the delete chosen in a row's options popup is confirmed (ReminderScreen.deleteReminder,
	 * off the UI thread): removes that reminder and its alarm, then reloads the list.
	 */
	public void onAlertPopupClick(View view) {
		// The bean is read before the local delete so the server request still has the reminder's
		// data. The steps run in order: database row, server copy, scheduled alarm, then a list
		// refresh on the UI thread. The dialog closes whichever button was pressed.
		if (view.getId() == R.id.continu) {
			String rowId = moreOptionsView.getTag().toString();
			ReminderBean bean = new AccessDatabaseTables().getReminderTransaction(baseActivity, rowId);
			((ReminderTable) AppDb.getInstance(baseActivity).getTableObject("Reminder")).deleteReminder(rowId, baseActivity);
			new SendTransactionToServer().deleteReminderonServer(bean, baseActivity);
			new ReminderManager(baseActivity).cancelReminder(rowId);
			baseActivity.runOnUiThread(new Runnable() {
				public void run() {
					baseActivity.updateShowAllRemindersFragment(false);
				}
			});
		}
		refrenceWrapper.cancelAlertDialog(baseActivity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// A tap anywhere on the selector opens the spinner, but only while the spinner is
		// clickable.
		case R.id.selectorAccount:
			if (selectAccount.isClickable()) {
				selectAccount.performClick();
			}

			break;
		// A null bean opens AddReminderFragment to create a new reminder; edit below passes the
		// stored one.
		case R.id.textPlus:
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			AddReminderFragment fragment = new AddReminderFragment(
					baseActivity, null);
			fragmentTransaction.add(
					R.id.reminder_fragments, fragment, "5");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		// The reminder id is the tag of the row recorded by moreReminderOptions.
		case R.id.edit:
			ReminderBean bean = new AccessDatabaseTables()
					.getReminderTransaction(baseActivity, moreOptionsView
							.getTag().toString());
			fragmentManager = baseActivity.getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			AddReminderFragment fragment2 = new AddReminderFragment(
					baseActivity, bean);
			fragmentTransaction.add(
					R.id.reminder_fragments, fragment2, "5");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		// Only asks for confirmation, with dialog code 3, and hides the popup; the delete itself
		// happens in onAlertPopupClick.
		case R.id.delete:
			refrenceWrapper.showAlertDialog(baseActivity.getResources().getString(R.string.areyousuretodeletereminder), baseActivity, 3);
			moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
			break;
		}
	}
}

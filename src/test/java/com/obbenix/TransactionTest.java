package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AppDb;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.fragments.AddTransactionFragment;
import com.obbenix.helper.SavingImageInSdCard;
import com.obbenix.notifications.DelayInAddingTransactionNotification;

import in.velsario.ExpenseManager.R;

/**
 * Adding (expense, income, warranty item, quick add from the notification), viewing, editing and
 * deleting transactions, as a user does it from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionTest extends AppTestBase {


	@Before
	public void freshPhone() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void addsAnExpenseWithEveryFieldAndHomeShowsIt() throws Exception {
		HomeScreen home = startAsGuest();
		home.findViewById(R.id.addTransaction).performClick();
		AddTransaction add = follow(home);
		type(add, R.id.enterAmount, "12.5");
		add.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		tap(add, R.id.childClick, "Bill Payments@@Phone Bill");
		add.findViewById(R.id.selectModeLayout).performClick();
		idle();
		tap(add, R.id.groupClick, "Cheque");
		add.findViewById(R.id.selectDateLayout).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) dialog(add, "datePicker");
		date.getDatePicker().updateDate(2024, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.selectTimeLayout).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) dialog(add, "timePicker");
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		add.findViewById(R.id.moreOptionClick).performClick();
		// The address book offers the names that start with what is typed; the user picks one.
		type(add, R.id.autoComplete1, "al");
		AddTransactionFragment form = (AddTransactionFragment) add.getSupportFragmentManager().findFragmentByTag("1");
		assertEquals(2, form.withPerson.getAdapter().getCount());
		form.withPerson.getOnItemClickListener().onItemClick(null, form.withPerson.getAdapter().getView(1, null, null), 1, 1);
		type(add, R.id.enterLocation, "Market");
		type(add, R.id.addDescription, "phone bill");
		type(add, R.id.warrantyAmount, "1");
		takePhoto(add);
		add.findViewById(R.id.transactionImage).performClick();
		idle();
		assertEquals("27", top(add, R.id.activity_button_fragment));
		assertNotNull(((BitmapDrawable) ((ImageView) add.findViewById(R.id.fullImageView)).getDrawable()).getBitmap());
		add.onBackPressed();
		idle();
		add.findViewById(R.id.saveTransaction).performClick();
		idle();

		assertTrue(add.isFinishing());
		AddTransactionBean row = rows(add).get(0);
		assertEquals(12.5, row.getAmount(), 0);
		assertEquals(0, row.getTransactionType());
		assertEquals("Bill Payments/Phone Bill/Cheque", row.getCategory() + "/" + row.getSubCategory() + "/" + row.getPaymentmode());
		assertEquals(Timestamp.valueOf("2024-03-05 14:30:00"), row.getDate());
		assertEquals("Albert/Market/phone bill", row.getWithperson() + "/" + row.getLocation() + "/" + row.getPicDescription());
		assertEquals(Timestamp.valueOf("2025-03-05 23:59:59"), row.getWarranty());
		assertEquals(300, row.getB().getWidth());
		home.onActivityResult(0, Activity.RESULT_CANCELED, null);
		final LinearLayout list = (LinearLayout) home.findViewById(R.id.transactionListLayout);
		assertTrue(waitFor(() -> list.getChildCount() == 1
				&& "phone bill".equals(((TextView) list.getChildAt(0).findViewById(R.id.heading)).getText().toString())));
	}

	@Test
	public void addsAnIncomeFromTheLeftPanelWithAGalleryPicture() throws Exception {
		HomeScreen home = startAsGuest();
		AddTransaction add = leftPanel(home, R.id.addTransaction);
		add.findViewById(R.id.addIncome).performClick();
		type(add, R.id.enterAmount, "1000");
		add.findViewById(R.id.moreOptionClick).performClick();
		add.findViewById(R.id.gallery).performClick();
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(add, "pick.png"))));
		idle();
		add.findViewById(R.id.saveTransaction).performClick();
		idle();

		assertEquals(add.getString(R.string.incomeaddedSuccessfully), ShadowToast.getTextOfLatestToast());
		AddTransactionBean row = rows(add).get(0);
		assertEquals(1, row.getTransactionType());
		assertEquals(1000, row.getAmount(), 0);
		assertEquals(0, row.getTransaction_inserted_from());
		assertEquals(300, row.getB().getHeight());
	}

	@Test
	public void addsAWarrantyItemOnlyWithItsLength() throws Exception {
		HomeScreen home = startAsGuest();
		WarrantyScreen warranties = leftPanel(home, R.id.warranty);
		warranties.findViewById(R.id.addTransaction).performClick();
		AddTransaction add = follow(warranties);
		type(add, R.id.enterAmount, "300");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.enterwarranty), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(add).isEmpty());

		type(add, R.id.warrantyAmount, "2");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.warrantyAddedSuccessfully), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		AddTransactionBean row = rows(add).get(0);
		assertEquals(12, row.getTransaction_inserted_from());
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(row.getDate());
		c.add(java.util.Calendar.YEAR, 2);
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 23:59:59.0", row.getWarranty().toString());
	}

	/** A category added on the way (mended: that closed the screen) does not close it; the save does. */
	@Test
	public void quickAddFromTheNotificationClosesAfterTheSave() throws Exception {
		HomeScreen home = startAsGuest();
		new DelayInAddingTransactionNotification().onReceive(home, new Intent().putExtra(ParameterConstants.ROW_ID_REMINDER, 10));
		Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent[] stack = shadowOf(shown.actions[0].actionIntent).getSavedIntents();
		AddTransaction add = Robolectric.buildActivity(AddTransaction.class, stack[stack.length - 1]).setup().get();
		idle();
		type(add, R.id.enterAmount, "7");
		add.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		add.findViewById(R.id.addCategory).performClick();
		idle();
		View category = add.getSupportFragmentManager().findFragmentByTag("3").getView();
		((TextView) category.findViewById(R.id.categoryName)).setText("Snacks");
		category.findViewById(R.id.buttonExpense).performClick();
		add.findViewById(R.id.saveCategory).performClick();
		idle();
		assertFalse(add.isFinishing());
		assertEquals("2", top(add, R.id.activity_button_fragment));

		tap(add, R.id.groupClick, "Snacks");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertTrue(add.isFinishing());
		assertEquals("Snacks", rows(add).get(0).getCategory());
	}

	/**
	 * History: a reminder's transaction, its details, its full-screen picture, an edit (mended: that
	 * lost the reminder origin) and the delete after the confirmation.
	 */
	@Test
	public void showsEditsAndDeletesATransactionFromHistory() throws Exception {
		HomeScreen home = startAsGuest();
		AddTransactionBean bean = bean(home, "Auto", "Cash");
		bean.setPicDescription("fuel");
		bean.setTransaction_inserted_from(3);
		bean.setB(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		String id = insert(home, bean);
		HistoryScreen history = leftPanel(home, R.id.viewHistory);
		history.findViewById(R.id.all).performClick();
		idle();
		openRow(history, id);
		assertEquals("16", top(history, R.id.history_fragments));
		assertEquals("fuel", text(history, R.id.description));
		// the picture saved as "<id>.png" is found again under the id
		assertNotNull(new SavingImageInSdCard().getImageFromExternalStorage(id, history));
		history.findViewById(R.id.transactionImage).performClick();
		idle();
		assertEquals("27", top(history, R.id.history_fragments));
		assertEquals(50, ((BitmapDrawable) ((ImageView) history.findViewById(R.id.fullImageView)).getDrawable()).getBitmap().getWidth());
		history.onBackPressed();
		idle();

		history.findViewById(R.id.editTransaction).performClick();
		idle();
		assertEquals("40", text(history, R.id.enterAmount));
		type(history, R.id.enterAmount, "55");
		history.findViewById(R.id.editHistoryTransaction).performClick();
		idle();
		AddTransactionBean row = rows(history).get(0);
		assertEquals(55, row.getAmount(), 0);
		assertEquals(3, row.getTransaction_inserted_from());
		assertEquals("14", top(history, R.id.history_fragments));

		openRow(history, id);
		history.findViewById(R.id.deleteTransaction).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.continu).performClick();
		assertTrue(waitFor(() -> rows(history).isEmpty()));
	}

	@Test
	public void refusesAnEmptyAmountAndSpecialCharacters() throws Exception {
		HomeScreen home = startAsGuest();
		AddTransaction add = leftPanel(home, R.id.addTransaction);
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.entersomeamount), ShadowToast.getTextOfLatestToast());
		type(add, R.id.enterAmount, "5");
		type(add, R.id.enterLocation, "a#b");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.specialCharactersNotAllowed), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(add).isEmpty());
		assertFalse(add.isFinishing());
	}

	/** The camera takes the picture into the file it is given; without a crop app the app crops it. */
	private static void takePhoto(AddTransaction add) throws Exception {
		add.findViewById(R.id.camera).performClick();
		idle();
		ShadowActivity.IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(1, shot.requestCode);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(add, out.getPath());
		shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	private static File picture(Activity a, String path) throws Exception {
		File file = path.startsWith("/") ? new File(path) : new File(a.getCacheDir(), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** In the history list, opens the groups and taps the transaction's row. */
	private static void openRow(HistoryScreen history, String id) throws Exception {
		ViewPager pager = (ViewPager) history.findViewById(R.id.viewPagerLayout);
		assertTrue(waitFor(() -> listWithRows(pager) != null));
		ExpandableListView list = listWithRows(pager);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (!list.isGroupExpanded(g)) {
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
				list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, g);
				idle();
			}
		}
		View row = find(history, R.id.category, id);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int at = list.getPositionForView(row);
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		idle();
	}

	private static ExpandableListView listWithRows(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ExpandableListView list = (ExpandableListView) pager.getChildAt(i).findViewById(R.id.historyexpandableListview);
			if (list != null && list.getCount() > 0) {
				return list;
			}
		}
		return null;
	}

	private static android.app.Dialog dialog(FragmentActivity a, String tag) {
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static String top(FragmentActivity a, int container) {
		return a.getSupportFragmentManager().findFragmentById(container).getTag();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id, String tag) {
		find(a, id, tag).performClick();
		idle();
	}

	/** The shown view with the id whose tag starts with the text, scrolling the lists on screen to it. */
	static View find(Activity a, int id, String tag) {
		View root = a.getWindow().getDecorView();
		View v = find(root, id, tag);
		List<AbsListView> lists = new ArrayList<AbsListView>();
		lists(root, lists);
		for (int i = 0; i < lists.size() && v == null; i++) {
			for (int p = 0; p < lists.get(i).getCount() && v == null; p++) {
				lists.get(i).setSelection(p);
				idle();
				v = find(root, id, tag);
			}
		}
		assertNotNull("no view tagged " + tag, v);
		return v;
	}

	private static View find(View v, int id, String tag) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id && v.getTag() != null && v.getTag().toString().startsWith(tag)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id, tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void lists(View v, List<AbsListView> out) {
		if (v instanceof AbsListView && v.isShown()) {
			out.add((AbsListView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lists(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** A 40 expense of the guest on 10 January 2024, as the app's own code makes one (a reminder, a sync). */
	static AddTransactionBean bean(Activity a, String category, String mode) {
		AddTransactionBean bean = new AddTransactionBean();
		bean.setTokenID(RefrenceWrapper.getRefrenceWrapper(a).getAccountTokenId(a, 0));
		bean.setAmount(40);
		bean.setCategory(category);
		bean.setPaymentmode(mode);
		bean.setDate(Timestamp.valueOf("2024-01-10 10:00:00"));
		return bean;
	}

	static String insert(Activity a, AddTransactionBean bean) {
		return ((TransactionTable) AppDb.getInstance(a).getTableObject("Transactions")).insertData(bean, a, 0);
	}

	/** Every transaction of the signed-in user, from the app's own table. */
	static Vector<AddTransactionBean> rows(Activity a) {
		TransactionTable table = (TransactionTable) AppDb.getInstance(a).getTableObject("Transactions");
		return table.getAllTransactionsForID("", a, false);
	}

	/** The phone's media scanner: a file handed to the camera keeps its file address. */
	public static class Media extends EmptyProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** The phone's address book, one name per number. */
	public static class Contacts extends EmptyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor names = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			names.addRow(new Object[] { "Alice" });
			names.addRow(new Object[] { "Albert" });
			names.addRow(new Object[] { "Bob" });
			return names;
		}
	}

	public static class EmptyProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}

/*
 * Drives the add-transaction form end to end under Robolectric: each test starts from the guest
 * home screen and then reads the saved rows back through transactions(). Each test fills the form
 * through its real views and dialogs and saves. It then checks the toast, whether the form
 * finished, and the stored bean field by field. The before-hook gives every test a media scanner
 * and a fake address book, which the camera, gallery and with-person steps rely on. takePhoto
 * plays the camera app's side of the exchange, and Contacts stands in for the phone's contacts
 * provider.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.fragments.AddTransactionFragment;
import com.obbenix.notifications.DelayInAddingTransactionNotification;

import in.velsario.ExpenseManager.R;

/**
 * Adding transactions (expense, income, warranty item, quick add from the notification), as a user does it
 * from the app's start; viewing, editing and deleting one is HistoryTest's, from the history screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionTest extends AppTestBase {

	/**
	 * Runs before each test; Contacts is registered under the real contacts authority so the
	 * form's name lookup reaches it.
	 */
	@Before
	public void freshPhone() throws Exception {
		mediaScanner();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void addsAnExpenseWithEveryFieldAndHomeShowsIt() throws Exception {
		// Every optional field is filled in one pass so the saved row can be checked against each
		// input; the last steps check that home then lists the new row.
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
		// DatePicker months count from zero, so month 2 is March: the saved date below is
		// 2024-03-05, joined with the 14:30 picked next.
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
		// Contacts answers every query with all three names, so the count of 2 (Alice and Albert,
		// not Bob) shows that the narrowing to the typed prefix happens after the query; position
		// 1 is Albert, as the saved row confirms.
		assertEquals(2, form.withPerson.getAdapter().getCount());
		form.withPerson.getOnItemClickListener().onItemClick(null, form.withPerson.getAdapter().getView(1, null, null), 1, 1);
		type(add, R.id.enterLocation, "Market");
		type(add, R.id.addDescription, "phone bill");
		// A warranty length of 1 becomes a warranty ending one year after the transaction date, at
		// the day's last second: 2024-03-05 gives 2025-03-05 23:59:59.
		type(add, R.id.warrantyAmount, "1");
		takePhoto(add);
		// Tapping the thumbnail puts the fragment tagged "27" on top, and its image view must hold
		// a real bitmap; back returns to the form before the save.
		add.findViewById(R.id.transactionImage).performClick();
		idle();
		assertEquals("27", top(add, R.id.activity_button_fragment));
		assertNotNull(((BitmapDrawable) ((ImageView) add.findViewById(R.id.fullImageView)).getDrawable()).getBitmap());
		add.onBackPressed();
		idle();
		add.findViewById(R.id.saveTransaction).performClick();
		idle();

		assertTrue(add.isFinishing());
		AddTransactionBean row = transactions(add).get(0);
		assertEquals(12.5, row.getAmount(), 0);
		// An expense is stored with type 0; the income test below expects 1.
		assertEquals(0, row.getTransactionType());
		assertEquals("Bill Payments/Phone Bill/Cheque", row.getCategory() + "/" + row.getSubCategory() + "/" + row.getPaymentmode());
		assertEquals(Timestamp.valueOf("2024-03-05 14:30:00"), row.getDate());
		assertEquals("Albert/Market/phone bill", row.getWithperson() + "/" + row.getLocation() + "/" + row.getPicDescription());
		assertEquals(Timestamp.valueOf("2025-03-05 23:59:59"), row.getWarranty());
		// The photo written by takePhoto is stored 300 pixels wide.
		assertEquals(300, row.getB().getWidth());
		// Calling home's result callback by hand stands for the return from the form; waitFor then
		// polls until the list holds exactly the new row, headed by its description.
		home.onActivityResult(0, Activity.RESULT_CANCELED, null);
		final LinearLayout list = (LinearLayout) home.findViewById(R.id.transactionListLayout);
		assertTrue(waitFor(() -> list.getChildCount() == 1
				&& "phone bill".equals(((TextView) list.getChildAt(0).findViewById(R.id.heading)).getText().toString())));
	}

	@Test
	public void addsAnIncomeFromTheLeftPanelWithAGalleryPicture() throws Exception {
		HomeScreen home = startAsGuest();
		// Entered from the left panel rather than the home button; addIncome switches the form to
		// income before any field is filled.
		AddTransaction add = leftPanel(home, R.id.addTransaction);
		add.findViewById(R.id.addIncome).performClick();
		type(add, R.id.enterAmount, "1000");
		add.findViewById(R.id.moreOptionClick).performClick();
		add.findViewById(R.id.gallery).performClick();
		idle();
		// The gallery pick is the request with code 3, answered with an image Uri as a picker app
		// would.
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(add)));
		idle();
		// The picked image must end up as face.png in the app's files directory.
		assertTrue("the picked picture stays", new File(add.getFilesDir(), "face.png").exists());
		add.findViewById(R.id.saveTransaction).performClick();
		idle();

		assertEquals(add.getString(R.string.incomeaddedSuccessfully), ShadowToast.getTextOfLatestToast());
		AddTransactionBean row = transactions(add).get(0);
		assertEquals(1, row.getTransactionType());
		assertEquals(1000, row.getAmount(), 0);
		// An income added this way is stored with inserted-from 0, where the warranty item below
		// gets 12.
		assertEquals(0, row.getTransaction_inserted_from());
		assertEquals(300, row.getB().getHeight());
	}

	@Test
	public void addsAWarrantyItemOnlyWithItsLength() throws Exception {
		HomeScreen home = startAsGuest();
		WarrantyScreen warranties = leftPanel(home, R.id.warranty);
		// the header's add button: the form in warranty mode, which needs the warranty's length
		warranties.findViewById(R.id.addTransaction).performClick();
		// The warranty screen starts the form with request code 0, and the form comes up in
		// warranty mode.
		assertEquals(0, shadowOf(warranties).peekNextStartedActivityForResult().requestCode);
		AddTransaction add = follow(warranties);
		assertTrue(add.fromWarranty);
		type(add, R.id.enterAmount, "300");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		// Without a warranty length the save is refused with a toast, the form stays open and
		// nothing is written.
		assertEquals(add.getString(R.string.enterwarranty), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(transactions(add).isEmpty());

		// With length 2 the same form saves; the expected end is rebuilt from the stored date plus
		// two years at 23:59:59, so the check holds whatever today is.
		type(add, R.id.warrantyAmount, "2");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.warrantyAddedSuccessfully), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		AddTransactionBean row = transactions(add).get(0);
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
		// Receiving the reminder with row id 10 posts the notification; its first action's
		// PendingIntent holds a stack of intents whose last one opens the form, started here
		// directly.
		new DelayInAddingTransactionNotification().onReceive(home, new Intent().putExtra(ParameterConstants.ROW_ID_REMINDER, 10));
		Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent[] stack = shadowOf(shown.actions[0].actionIntent).getSavedIntents();
		AddTransaction add = start(stack[stack.length - 1]);
		type(add, R.id.enterAmount, "7");
		add.findViewById(R.id.selectCategoryLayout).performClick();
		idle();
		// addCategory opens the new-category form (tag "3") from inside the category picker;
		// saving it must leave the form open with the picker, tag "2", back on top.
		add.findViewById(R.id.addCategory).performClick();
		idle();
		View category = fragmentView(add, "3");
		((TextView) category.findViewById(R.id.categoryName)).setText("Snacks");
		category.findViewById(R.id.buttonExpense).performClick();
		add.findViewById(R.id.saveCategory).performClick();
		idle();
		assertFalse(add.isFinishing());
		assertEquals("2", top(add, R.id.activity_button_fragment));

		// The new category is then offered as a group and chosen; only the transaction save
		// finishes the form.
		tap(add, R.id.groupClick, "Snacks");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertTrue(add.isFinishing());
		assertEquals("Snacks", transactions(add).get(0).getCategory());
	}

	@Test
	public void refusesAnEmptyAmountAndSpecialCharacters() throws Exception {
		HomeScreen home = startAsGuest();
		AddTransaction add = leftPanel(home, R.id.addTransaction);
		// An empty amount is checked first; the next save has a valid amount but "#" in the
		// location, and neither attempt writes a row or closes the form.
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.entersomeamount), ShadowToast.getTextOfLatestToast());
		type(add, R.id.enterAmount, "5");
		type(add, R.id.enterLocation, "a#b");
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		assertEquals(add.getString(R.string.specialCharactersNotAllowed), ShadowToast.getTextOfLatestToast());
		assertTrue(transactions(add).isEmpty());
		assertFalse(add.isFinishing());
	}

	/** The camera takes the picture into the file it is given; without a crop app the app crops it. */
	private static void takePhoto(AddTransaction add) throws Exception {
		// The camera intent goes out with request code 1 and an EXTRA_OUTPUT Uri; picture() writes
		// an image to that file, and the OK result carries no data, so the form must read the
		// picture from the file.
		add.findViewById(R.id.camera).performClick();
		idle();
		ShadowActivity.IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(1, shot.requestCode);
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** The phone's address book, one name per number. */
	public static class Contacts extends EmptyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The Uri, projection, selection, arguments and order are all ignored: every query
			// gets the same three display names in this order.
			MatrixCursor names = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			names.addRow(new Object[] { "Alice" });
			names.addRow(new Object[] { "Albert" });
			names.addRow(new Object[] { "Bob" });
			return names;
		}
	}
}

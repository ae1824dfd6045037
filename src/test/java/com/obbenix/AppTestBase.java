package com.obbenix;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.db.AppDb;
import com.obbenix.db.TransactionTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.fragments.ShowAllTransactions;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/** Shared set-up of the app's tests: the replacement server on a free port, and small steps a user takes. */
public abstract class AppTestBase {

	/**
	 * The port the replacement server bound for the current test.
	 */
	protected int port;

	static {
		// A spinner tells its listener only of a changed selection, as on a phone (by default Robolectric
		// calls it on every setSelection, and AccountSpinner selects again inside its listener).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Each test starts on a fresh install, on a phone with free space inside and on its SD card, with the
	 * replacement server on a free port.
	 */
	@Before
	public void startServer() throws Exception {
		// Cleared before anything starts, so no screen reads an earlier test's data.
		clearAppData();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks in all, 50000 free and 50000 available, for both internal storage and the
		// SD card.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Port 0 lets the server pick a free port. Its address is published as the "dem.server"
		// system property.
		port = DemServer.start(0);
		System.setProperty("dem.server", "http://127.0.0.1:" + port);
	}

	@After
	public void stopServer() {
		DemServer.stop();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (running the main looper) until the condition holds, for up to ten seconds. */
	protected static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// 200 rounds with a 50 ms sleep each: about ten seconds, plus the time idle and the
		// condition take.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return true;
			}
			// The main looper is not held while sleeping, so background threads can post to it.
			Thread.sleep(50);
		}
		return false;
	}

	/** Starts the activity the given one started last, as Android would, and returns it. */
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		// This consumes the started intent, so a second call on the same activity sees the next
		// one or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing was started by " + from);
		}
		return start(next);
	}

	/** Starts the activity the intent names, as Android would, and returns it once the app has settled. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent next) throws Exception {
		// The class comes from the intent's component, so an intent naming only an action cannot
		// be started here.
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		// setup takes the activity through create, start and resume until it is visible.
		T activity = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return activity;
	}

	/** The alarm the system holds for a receiver and (reminder or report) id, one that can still be delivered. */
	protected static ScheduledAlarm alarm(String receiver, Object id) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			// A cancelled operation can still be listed, so it is skipped. The id is compared with
			// equals, so its type must match the extra's: an Integer never equals a Long.
			if (!shadowOf(a.operation).isCanceled() && i.getComponent().getClassName().endsWith(receiver)
					&& id.equals(i.getExtras().get(ParameterConstants.ROW_ID_REMINDER))) {
				return a;
			}
		}
		return null;
	}

	/** Starts the manifest's launcher activity as Android does when the user taps the app's icon. */
	protected static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity start = Robolectric.buildActivity(type, main).setup().get();
		settle();
		return start;
	}

	/** From the launcher, "skip": the guest's HomeScreen. */
	protected static HomeScreen startAsGuest() throws Exception {
		Activity start = launch();
		start.findViewById(R.id.skiplogin).performClick();
		return follow(start);
	}

	/** Taps a row of the home screen's left panel and starts the screen it opens. */
	protected static <T extends Activity> T leftPanel(HomeScreen home, int rowId) throws Exception {
		home.findViewById(R.id.menu_frame).findViewById(rowId).performClick();
		idle();
		return follow(home);
	}

	/** Types into a text field as the user would. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The view of the fragment the screen holds under the tag. */
	protected static View fragmentView(FragmentActivity a, String tag) {
		// There is no null check: a missing tag ends in a NullPointerException.
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The tag of the fragment shown in the container. */
	protected static String top(FragmentActivity a, int container) {
		return a.getSupportFragmentManager().findFragmentById(container).getTag();
	}

	/** The dialog of the dialog fragment (a date or time picker) the screen holds under the tag. */
	protected static Dialog dialog(FragmentActivity a, String tag) {
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Sets the date in the date picker just opened and confirms it. */
	protected static void pickDate(int year, int month0, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month0 counts from zero, as Calendar does: January is 0.
		d.updateDate(year, month0, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sets the time in the time picker just opened and confirms it. */
	protected static void pickTime(int hour, int minute) {
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Continue on the delete confirmation. */
	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.continu).performClick();
		idle();
	}

	/** Picks an item of the popup menu just opened: edit (one), delete (two), merge (three). */
	protected static void popupMenu(int item) {
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly; the menu itself is never shown.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
		idle();
	}

	/**
	 * A user takes a moment over each form: the records' ids are the save time to the second, so the
	 * clock moves on to the next second (running what falls due meanwhile).
	 */
	protected static void later() throws Exception {
		// The current second, e.g. 1700000000123 ms gives 1700000000.
		long second = System.currentTimeMillis() / 1000;
		// First the looper clock moves a second, running what falls due. The wait then goes on
		// until currentTimeMillis itself is in a later second, so the next save gets a new id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(waitFor(() -> System.currentTimeMillis() / 1000 != second));
	}

	/** Opens the spinner's drop-down, as the user does, and picks an entry. */
	protected static void choose(Spinner s, int position) {
		// The drop-down opens first, as for a user. With real spinner selection, setSelection
		// tells the listener only when the position changes.
		s.performClick();
		idle();
		s.setSelection(position);
		idle();
	}

	/** Picks the spinner's last entry, "Add account", names the account and saves it. */
	protected static void addAccountFromSpinner(Activity screen, String name, int saveId) {
		Spinner s = (Spinner) screen.findViewById(R.id.selectAccount);
		// The last entry is "Add account"; selecting it opens the naming form on the same screen.
		s.setSelection(s.getCount() - 1);
		idle();
		type(screen, R.id.accountName, name);
		screen.findViewById(saveId).performClick();
		idle();
	}

	/** The list's row at the position, laid out. */
	protected static View row(ListView list, int position) {
		// populateItems lays the adapter's rows out as children. The child index counts from the
		// first row laid out.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** The home "+" → AddTransaction: amount, income or expense, save; then back on home. */
	protected static void addTransaction(HomeScreen home, String amount, boolean income) throws Exception {
		home.findViewById(R.id.homeHeader).findViewById(R.id.addTransaction).performClick();
		AddTransaction add = follow(home);
		type(add, R.id.enterAmount, amount);
		add.findViewById(income ? R.id.addIncome : R.id.addExpense).performClick();
		add.findViewById(R.id.saveTransaction).performClick();
		idle();
		// The form must close on save. Home then gets RESULT_CANCELED by hand, as after back, so
		// it reloads.
		assertTrue(add.isFinishing());
		shadowOf(home).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
	}

	/** History's "Custom" grouping, then "Custom" in its view spinner: the range of all transactions, loaded. */
	protected static ShowAllTransactions customRange(HistoryScreen hist) throws Exception {
		hist.findViewById(R.id.custom).performClick();
		idle();
		// The custom grouping's fragment is held under tag "14".
		final ShowAllTransactions f = (ShowAllTransactions) hist.getSupportFragmentManager().findFragmentByTag("14");
		// Waits for the fragment to fill its spinners before picking position 4, "Custom", in the
		// view spinner.
		assertTrue(waitFor(() -> f.durationTimeSpinner.getAdapter() != null));
		f.spinnerViewType.setSelection(4);
		assertTrue(waitFor(() -> ((ListView) f.mainView.findViewById(R.id.historyListview)).getAdapter() != null));
		loaded(f);
		return f;
	}

	/** Taps a date field of the custom range and sets the date in its picker; the range reloads. */
	protected static void pickDate(ShowAllTransactions f, int field, int year, int month0, int day) throws Exception {
		f.mainView.findViewById(field).performClick();
		idle();
		pickDate(year, month0, day);
		loaded(f);
	}

	/** Waits until the custom range's load has been shown. */
	protected static void loaded(final ShowAllTransactions f) throws Exception {
		// progressBar1 going to GONE marks the end of a load.
		assertTrue(waitFor(() -> f.mainView.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		idle();
	}

	/** A 40 expense of the guest on 10 January 2024, as the app's own code makes one (a reminder, a sync). */
	protected static AddTransactionBean bean(Activity a, String category, String mode) {
		// Account 0's token is the guest's; type 0 is an expense.
		AddTransactionBean bean = new AddTransactionBean();
		bean.setTokenID(RefrenceWrapper.getRefrenceWrapper(a).getAccountTokenId(a, 0));
		bean.setTransactionType(0);
		bean.setAmount(40);
		bean.setCategory(category);
		bean.setPaymentmode(mode);
		// Timestamp.valueOf reads the text as local time.
		bean.setDate(Timestamp.valueOf("2024-01-10 10:00:00"));
		return bean;
	}

	/** Writes the transaction to the app's table; its id. */
	protected static String insert(Activity a, AddTransactionBean bean) {
		return ((TransactionTable) AppDb.getInstance(a).getTableObject("Transactions")).insertData(bean, a, 0);
	}

	/** Every transaction of the signed-in user, from the app's own table. */
	protected static Vector<AddTransactionBean> transactions(Activity a) {
		TransactionTable table = (TransactionTable) AppDb.getInstance(a).getTableObject("Transactions");
		return table.getAllTransactionsForID("", a, false);
	}

	protected static void tap(Activity a, int id, String tag) {
		find(a, id, tag).performClick();
		idle();
	}

	/** The shown view with the id whose tag starts with the text, scrolling the lists on screen to it. */
	protected static View find(Activity a, int id, String tag) {
		View root = a.getWindow().getDecorView();
		View v = find(root, id, tag);
		List<AbsListView> lists = new ArrayList<AbsListView>();
		lists(root, lists);
		// The screen as it stands is searched first. Only when the view is not found is each shown
		// list scrolled row by row, stopping at the first match.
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
		// A hidden view and everything under it are skipped, so a hidden fragment's view is never
		// tapped.
		if (!v.isShown()) {
			return null;
		}
		// The tag matches by prefix: "food" also finds a view tagged "food court". The first match
		// in tree order wins.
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
		// isShown checks the ancestors too, so a list inside a hidden parent is left out.
		if (v instanceof AbsListView && v.isShown()) {
			out.add((AbsListView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lists(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Writes a 60 x 40 picture to the file, as a camera or the gallery would. */
	protected static File picture(File file) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		// Creates the parent folders so the stream can open in a fresh directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A picture in the app's files, as the gallery hands it over. */
	protected static Uri picture(Activity a) throws Exception {
		return Uri.fromFile(picture(new File(a.getFilesDir(), "face.png")));
	}

	/** The phone's media scanner, which the camera screens ask for the file address of their picture. */
	protected static void mediaScanner() {
		// Registered under MediaStore.AUTHORITY, so calls to the media store reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The phone's media scanner: a file handed to the camera keeps its file address. */
	public static class Media extends EmptyProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever the method, the arg path comes back as a file URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/**
	 * A provider with no content: queries return a null cursor, and writes change nothing and
	 * count 0 rows.
	 */
	public static class EmptyProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A user the server knows, as if registered from another phone, with the password "abc123". */
	protected static DemServer.User serverUser(String email, String name) {
		// Reading and bumping the token counter and adding the user happen together under the lock
		// on DemServer.class.
		synchronized (DemServer.class) {
			DemServer.User u = new DemServer.User();
			u.email = email;
			u.password = "abc123";
			u.name = name;
			// Token ids are handed out in turn. The account id is "token_name": token 7 and "home"
			// give "7_home".
			u.tokenId = String.valueOf(DemServer.store().nextTokenId++);
			u.accountId = u.tokenId + "_" + name;
			u.currency = ParameterConstants.items[107];
			DemServer.store().users.put(email, u);
			return u;
		}
	}

	/**
	 * From the launcher: e-mail, password, sign in; while another phone holds the session the button
	 * turns into the forced sign-in, which the user taps too. Returns the HomeScreen it opens.
	 */
	protected static HomeScreen signIn(DemServer.User u) throws Exception {
		Activity start = launch();
		type(start, R.id.emailAddressText, u.email);
		type(start, R.id.passText, u.password);
		start.findViewById(R.id.signInRel).performClick();
		String force = start.getString(R.string.forcefulllogin);
		TextView label = (TextView) start.findViewById(R.id.signin);
		// Waits for either outcome: a started activity (signed in), or the label turned into the
		// forced sign-in text.
		assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivity() != null || force.equals(label.getText().toString())));
		if (force.equals(label.getText().toString())) {
			// The second tap is the forced sign-in, which takes the session from the other phone.
			start.findViewById(R.id.signInRel).performClick();
			assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
		}
		return follow(start);
	}

	/** Saves the activity's window as target/screens/NAME.png. */
	protected static void saveScreen(Activity activity, String name) throws Exception {
		View v = activity.getWindow().getDecorView();
		// The window has to be laid out: createBitmap throws for a width or height of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The path is relative to the working directory the tests run in.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A fresh install (or another phone): deletes the app's databases, clears its preference files and
	 * drops the singletons of both versions and the process's static flags, which otherwise keep the
	 * database, preferences and state of an earlier test.
	 */
	protected static void clearAppData() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (String name : app.databaseList()) {
			app.deleteDatabase(name);
		}
		String[] prefs = new File(app.getDataDir(), "shared_prefs").list();
		// list() returns null when the folder does not exist, e.g. before any preferences were
		// written.
		for (String file : prefs == null ? new String[0] : prefs) {
			// "x.xml" becomes "x". Clearing goes through the app so that preferences already
			// loaded in memory are emptied too, not only the file.
			app.getSharedPreferences(file.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
		}
		// Cleared by name as well, in case its file has not been written yet.
		app.getSharedPreferences(com.obbenix.sharedpreferences.AppSharedPreferences.NAME, 0).edit().clear().commit();
		for (String name : new String[] { "sharedpreferences.AppSharedPreferences", "db.AppDb", "RefrenceWrapper",
				"ds.CategoryHandler", "ds.PaymentModeHandler", "ds.UserRegisterHandler", "loader.BitmapCacher",
				"constants.ScreenConstants", "constants.DeviceTextConstants", "constants.ThemeColorConstantsandComponents",
				"upgradefromdemfree.databaseconverter.SyncHandler", "upgradefromdemfree.db.CategoryDb",
				"upgradefromdemfree.db.ExpenseDb", "upgradefromdemfree.db.IncomeDb", "upgradefromdemfree.db.PaymentModeDb",
				"upgradefromdemfree.db.PendingDbAdapter", "upgradefromdemfree.db.ReminderDb",
				"/helper.CategoryHandler", "/helper.TransactionType", "/db.CategoryDb", "/db.PaymentModeDb", "/db.ReminderDb" }) {
			// A leading "/" marks a class under in.velsario.ExpenseManager, e.g.
			// "/helper.TransactionType"; all the others are under com.obbenix.
			Class<?> type = Class.forName(name.startsWith("/") ? "in.velsario.ExpenseManager." + name.substring(1)
					: "com.obbenix." + name);
			for (java.lang.reflect.Field f : type.getDeclaredFields()) {
				// Only static fields of the class's own type, the singleton, are set to null.
				// Other statics keep their values, so the flags below are reset by hand.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		com.obbenix.constants.ParameterConstants.lockscreen_shown = false;
		ObbeNix.isLockScreenBackPressed = false;
		NewUserLoginActivity.photo = null;
		com.obbenix.fragments.FragmentLogin.personPhotoUrl = null;
	}

	/**
	 * Lets the work still on its way (requests on NetworkConnection threads, AsyncTasks) end, for up to ten
	 * seconds, within the test that started it: it writes through the program's singletons, and done
	 * during the next test it would bring back the earlier test's database. What it posts to the main
	 * looper is left there.
	 */
	@After
	public void letRequestsEnd() throws Exception {
		// At most 500 × 20 ms, ten seconds; after that the test ends anyway.
		for (int i = 0; i < 500 && busy(); i++) {
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the app's work on other threads end and runs what it posts to the main looper, as a user who
	 * waits for the screen to settle: the program's lists (accounts, categories) are refilled on those
	 * threads and read on the main one.
	 */
	protected static void settle() throws Exception {
		// Quiet has to hold across two idles in a row, because something just posted to the main
		// looper may start a new thread. Gives up after about ten seconds without failing.
		for (int i = 0; i < 500; i++) {
			idle();
			if (!busy()) {
				idle();
				if (!busy()) {
					return;
				}
			}
			Thread.sleep(20);
		}
	}

	/** Whether a thread other than this one is running the app's code (requests, AsyncTasks, loaders). */
	private static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() != Thread.currentThread() && java.util.Arrays.toString(t.getValue()).matches(
					"(?s).*\\b(com\\.obbenix|com\\.velsario|in\\.velsario)\\..*")) {
				return true;
			}
		}
		return false;
	}
}

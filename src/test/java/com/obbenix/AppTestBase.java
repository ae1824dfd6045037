package com.obbenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/** Shared set-up of the app's tests: the replacement server on a free port, and small steps a user takes. */
public abstract class AppTestBase {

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
		clearAppData();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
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
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Starts the activity the given one started last, as Android would, and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing was started by " + from);
		}
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		settle();
		return controller.get();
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

	/** Saves the activity's window as target/screens/NAME.png. */
	protected static void saveScreen(Activity activity, String name) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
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
		for (String file : prefs == null ? new String[0] : prefs) {
			app.getSharedPreferences(file.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
		}
		app.getSharedPreferences(com.obbenix.sharedpreferences.AppSharedPreferences.NAME, 0).edit().clear().commit();
		for (String name : new String[] { "sharedpreferences.AppSharedPreferences", "db.AppDb", "RefrenceWrapper",
				"ds.CategoryHandler", "ds.PaymentModeHandler", "ds.UserRegisterHandler", "loader.BitmapCacher",
				"constants.ScreenConstants", "constants.DeviceTextConstants", "constants.ThemeColorConstantsandComponents",
				"upgradefromdemfree.databaseconverter.SyncHandler", "upgradefromdemfree.db.CategoryDb",
				"upgradefromdemfree.db.ExpenseDb", "upgradefromdemfree.db.IncomeDb", "upgradefromdemfree.db.PaymentModeDb",
				"upgradefromdemfree.db.PendingDbAdapter", "upgradefromdemfree.db.ReminderDb",
				"/helper.CategoryHandler", "/helper.TransactionType", "/db.CategoryDb", "/db.PaymentModeDb", "/db.ReminderDb" }) {
			Class<?> type = Class.forName(name.startsWith("/") ? "in.velsario.ExpenseManager." + name.substring(1)
					: "com.obbenix." + name);
			for (java.lang.reflect.Field f : type.getDeclaredFields()) {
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

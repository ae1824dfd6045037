package com.obbenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import demserver.DemServer;

/** Shared set-up of the app's tests: the replacement server on a free port, and small steps a user takes. */
public abstract class AppTestBase {

	protected int port;

	@Before
	public void startServer() throws Exception {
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
		idle();
		return controller.get();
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
}

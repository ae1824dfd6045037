package com.obbenix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import in.velsario.ExpenseManager.R;

/**
 * The start runner: starts the replacement server, resolves the manifest's MAIN/LAUNCHER activity, starts it
 * as Android would and saves its screen to target/screens/start.png; then "skip" and HomeScreen's screen to
 * target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest extends AppTestBase {

	@Test
	public void startsTheLauncherThenSkipsToHome() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull(launcher);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity start = Robolectric.buildActivity(type, main).setup().get();
		idle();
		saveScreen(start, "start");

		start.findViewById(R.id.skiplogin).performClick();
		Activity home = follow(start);
		assertTrue(home instanceof HomeScreen);
		idle();
		saveScreen(home, "home");
	}
}

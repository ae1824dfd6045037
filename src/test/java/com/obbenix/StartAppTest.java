package com.obbenix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import in.velsario.ExpenseManager.R;

/**
 * The start runner: starts the replacement server, resolves the manifest's MAIN/LAUNCHER activity, starts it
 * as Android would and saves its screen to target/screens/start.png; then "skip" and HomeScreen's screen to
 * target/screens/home.png, then the panel's Settings (settings.png) and its accounts row (accounts.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest extends AppTestBase {

	@Test
	public void startsTheLauncherThenSkipsToHome() throws Exception {
		Activity start = launch();
		// The manifest's MAIN/LAUNCHER activity is ObbeNix.
		assertTrue(start instanceof ObbeNix);
		saveScreen(start, "start");

		start.findViewById(R.id.skiplogin).performClick();
		Activity home = follow(start);
		assertTrue(home instanceof HomeScreen);
		saveScreen(home, "home");

		Activity settings = leftPanel((HomeScreen) home, R.id.setting);
		saveScreen(settings, "settings");
		settings.findViewById(R.id.newaccount).performClick();
		// Lets the row's click start the accounts screen before follow() looks for it.
		idle();
		Activity accounts = follow(settings);
		saveScreen(accounts, "accounts");
		// A width above 0 shows that the title was really laid out under native graphics.
		assertTrue(accounts.findViewById(R.id.activity_main_content_title).getWidth() > 0);
	}
}

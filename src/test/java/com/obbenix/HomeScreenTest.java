/*
 * Drives the home screen under Robolectric at a fixed 360×640dp size with native drawing, checking
 * its summary figures, doughnut chart and recent list, the account spinner, the once-only currency
 * dialog, the left panel's rows, the double-back exit and rebuilding after rotation. Most tests
 * start from guestHome, which enters as guest through the inherited startAsGuest and answers the
 * first-run currency dialog with the yen, so amounts read "¥ …". Background loads are awaited with
 * waitFor, idle or settle from AppTestBase before anything is read. Screens that other screens
 * open are mostly checked through the intent they start, without running them.
 */
package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.customviews.SelectCurrencyDialog;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.appdirectory.DemDirectoryOtherProducts;

import in.velsario.ExpenseManager.R;

/**
 * The home screen: its figures, chart and list, the account spinner, the currency choice, the left panel and exit.
 * The exceeded-budget and expiring-warranty cards are BudgetWarrantyTest's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreenTest extends AppTestBase {

	@Test
	public void dashboardShowsTotalsDoughnutAndTheLastTenTransactions() throws Exception {
		HomeScreen home = guestHome();
		// One income of 300 and ten expenses of 10 give income 300, expense 100 and balance 200;
		// the eleventh transaction shows that the list keeps only the last ten.
		addTransaction(home, "300", true);
		for (int i = 0; i < 10; i++) {
			addTransaction(home, "10", false);
		}
		// a load fills the figures (of all eleven), then the chart, then the list (of the last ten)
		assertFigures(home, "¥ 300", "¥ 100", "¥ 200");
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.transactionListLayout);
		// The rows appear only after the load finishes, so this waits instead of counting at once.
		assertTrue(waitFor(() -> rows.getChildCount() == 10));
		assertEquals(View.GONE, home.findViewById(R.id.noTransactionFoundLayout).getVisibility());

		View chart = ((ViewGroup) home.findViewById(R.id.chart_container)).getChildAt(0);
		// Counting pixels of exactly the two theme colours estimates the slice areas: 300 against
		// 100 should give about three to one, and the 2.5 to 3.5 band allows for edge pixels that
		// miss the exact colour.
		int income = pixels(chart, home.getResources().getColor(R.color.incomeColor));
		int expense = pixels(chart, home.getResources().getColor(R.color.expenseColor));
		assertTrue("income slice " + income + " vs expense " + expense, income > 2.5 * expense && income < 3.5 * expense);
	}

	@Test
	public void spinnerAddsAnAccountAndSwitchesTheFigures() throws Exception {
		HomeScreen home = guestHome();
		Spinner accounts = (Spinner) home.findViewById(R.id.selectAccount);
		// With one account the spinner holds that account at 0 and the "Add account" entry at 1.
		assertEquals(2, accounts.getCount());

		// "Add account" is the last entry; while its form is up, the menu button goes back
		pick(accounts, 1);
		// The form's fragment tag is "18" and the home content's is "32"; top reads the tag of the
		// fragment on top of the container.
		assertEquals("18", top(home, R.id.activity_main_content_fragment));
		assertEquals(View.GONE, home.addAccount.getVisibility());
		assertEquals("Back", text(home, R.id.menuWord));
		home.findViewById(R.id.activity_main_content_button_menu).performClick();
		idle();
		assertEquals("32", top(home, R.id.activity_main_content_fragment));
		assertEquals(View.VISIBLE, home.addAccount.getVisibility());
		assertEquals("Menu", text(home, R.id.menuWord));
		// The same button normally toggles the sliding menu, so going back from the form must not
		// also open it.
		assertFalse(home.getSlidingMenu().isMenuShowing());

		pick(accounts, 1);
		type(home, R.id.accountName, "Bank");
		home.findViewById(R.id.saveButton).performClick();
		idle();
		assertEquals("32", top(home, R.id.activity_main_content_fragment));
		// The account is stored with its name upper-cased under a key prefixed "0_", and the
		// spinner shows that upper-cased name.
		assertNotNull(UserRegisterHandler.getUserRegisterHandler(home).getUser("0_BANK"));
		assertEquals(4, accounts.getCount());
		assertEquals("BANK", accounts.getAdapter().getItem(2));

		// With two accounts, 0 sums all accounts, 1 is the first account, 2 is BANK and 3 adds an
		// account; so the expense of 100 lands in the first account and the income of 300 in BANK.
		pick(accounts, 1);
		addTransaction(home, "100", false);
		pick(accounts, 2);
		addTransaction(home, "300", true);
		assertFigures(home, "¥ 300", "¥ 0", "¥ 300");
		pick(accounts, 1);
		assertFigures(home, "¥ 0", "¥ 100", "¥ -100");
		pick(accounts, 0);
		// Position 0 totals both: income 300 from BANK, expense 100 from the first account,
		// balance 200.
		assertFigures(home, "¥ 300", "¥ 100", "¥ 200");
	}

	@Test
	public void currencyIsChosenOnceAndShownInTheAmounts() throws Exception {
		HomeScreen home = startAsGuest();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectCurrencyDialog && dialog.isShowing());
		chooseCurrency(dialog, "Japan");
		assertFalse(dialog.isShowing());
		// The chosen currency is stored per account, under the key plus "@@@@" and the token, here
		// 0.
		assertEquals("JPY - ¥", pref(home).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@0", ""));
		assertFigures(home, "¥ 0", "¥ 0", "¥ 0");

		// once only: no dialog on the next start, but a newly registered main account gets its own
		Robolectric.buildActivity(HomeScreen.class).setup();
		idle();
		// A plain restart shows no new dialog, so the latest dialog is still the first one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// With main token 7 and the "Register" extra, a new dialog opens, its choice is stored
		// under 7, and the value under 0 is left untouched.
		pref(home).commitStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "7");
		Robolectric.buildActivity(HomeScreen.class, new Intent().putExtra("Register", "Register")).setup();
		idle();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		chooseCurrency(ShadowDialog.getLatestDialog(), "India");
		assertEquals("INR - ₹", pref(home).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@7", ""));
		assertEquals("JPY - ¥", pref(home).getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@0", ""));
	}

	@Test
	public void leftPanelOpensOnceByItselfAndEachRowOpensItsScreen() throws Exception {
		AppSharedPreferences prefs = pref(RuntimeEnvironment.getApplication());
		// These preferences are set before the screen is built so that the directory and update
		// rows act on them.
		prefs.commitStringValue(AppSharedPreferences.IsDemDirectoryVisible, "true");
		prefs.commitBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, true);
		prefs.commitStringValue(AppSharedPreferences.UPDATE_URL, "https://example.com/update");
		HomeScreen home = guestHome();
		// Idling the clock for a second lets the panel's automatic opening run before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(home.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, home.darkLayout.getVisibility());
		View menuButton = home.findViewById(R.id.activity_main_content_button_menu);
		menuButton.performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals(View.GONE, home.darkLayout.getVisibility());
		menuButton.performClick();
		// The home row only closes the panel and starts nothing.
		home.findViewById(R.id.menu_frame).findViewById(R.id.home).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());

		int[] rows = { R.id.addTransaction, R.id.viewHistory, R.id.reminders, R.id.transfer, R.id.budget2, R.id.warranty,
				R.id.setting, R.id.help, R.id.SignIn, R.id.directory };
		Class<?>[] screens = { AddTransaction.class, HistoryScreen.class, ReminderScreen.class, TransferScreen.class,
				BudgetScreen.class, WarrantyScreen.class, SettingScreen.class, HelpContentActivity.class,
				FirstTimeLoginActivity.class, DemDirectorySelectCity.class };
		for (int i = 0; i < rows.length; i++) {
			openMenu(home);
			Activity screen = leftPanel(home, rows[i]);
			assertEquals(screens[i], screen.getClass());
			// Sign-in opened from the panel carries "from" so that screen can tell where it was
			// reached from.
			if (rows[i] == R.id.SignIn) {
				assertEquals("leftpanelfragment", screen.getIntent().getStringExtra("from"));
			}
		}

		// Once a city is chosen, the directory row goes to another screen instead of the city
		// choice.
		prefs.commitStringValue(AppSharedPreferences.CITY_SELECTED, "Pune");
		assertEquals(DemDirectoryOtherProducts.class.getName(), rowIntent(home, R.id.directory).getComponent().getClassName());
		assertEquals(StoreType.getReviewUrlForPro(), rowIntent(home, R.id.rate).getDataString());
		assertEquals("https://www.facebook.com/examplepage", rowIntent(home, R.id.like).getDataString());
		assertEquals("https://example.com/update", rowIntent(home, R.id.update).getDataString());
		// Reading with a default of true means false can only come from a stored false, written by
		// tapping the update row.
		assertFalse(prefs.getBooleanValue(AppSharedPreferences.UPDATE_AVAILABLE, true));

		// the panel opens by itself on the first start only
		HomeScreen again = Robolectric.buildActivity(HomeScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(again.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void twoBackPressesWithinThreeSecondsExit() throws Exception {
		HomeScreen home = guestHome();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.press_the_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		// a second press more than three seconds later only starts over
		home.firstpress -= 3500;
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aPictureResultWhileAddingAnAccountIsNoHomeVisit() throws Exception {
		HomeScreen home = guestHome();
		pick((Spinner) home.findViewById(R.id.selectAccount), 1);
		// The account form's picture button offers a camera choice, which starts an image-capture
		// intent.
		fragmentView(home, "18").findViewById(R.id.userImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// HOMESCREEN_COUNTER counts home visits; a cancelled camera result must neither raise it
		// nor replace the form on top.
		int visits = pref(home).getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0);
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(visits, pref(home).getIntValue(AppSharedPreferences.HOMESCREEN_COUNTER, 0));
		assertEquals("18", top(home, R.id.activity_main_content_fragment));
	}

	// ---- steps ----

	@Test
	public void screensRebuiltAfterARotationKeepOneCopyOfTheirFragments() throws Exception {
		HomeScreen home = guestHome();
		int[][] rowAndContainer = { { R.id.setting, R.id.settingsFragment }, { R.id.viewHistory, R.id.history_fragments },
				{ R.id.reminders, R.id.reminder_fragments }, { R.id.transfer, R.id.transfer_fragments },
				{ R.id.budget2, R.id.budget_fragments }, { R.id.warranty, R.id.warranty_fragments } };
		for (int[] row : rowAndContainer) {
			// Each screen is built, its container's children counted, then recreated; an equal
			// count shows that no fragment is added a second time on rebuild.
			assertRebuiltWithTheSameFragments(rowIntent(home, row[0]), row[1]);
		}
		assertRebuiltWithTheSameFragments(new Intent(home, AccountSetting.class), R.id.account_fragments);
		assertRebuiltWithTheSameFragments(new Intent(home, UserProfileActivity.class), R.id.UserImageClickFrag);
		assertRebuiltWithTheSameFragments(new Intent(home, FirstTimeLoginActivity.class), R.id.loginRelatedFragments);
		assertRebuiltWithTheSameFragments(new Intent(home, HomeScreen.class), R.id.activity_main_content_fragment);
	}

	/** Rotates the screen the intent opens: Android rebuilds it from its saved state, fragments included. */
	@SuppressWarnings("unchecked")
	private static void assertRebuiltWithTheSameFragments(Intent intent, int container) throws Exception {
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
		// settle lets pending work end before the count, so a late fragment is not missed.
		settle();
		int shown = ((ViewGroup) screen.get().findViewById(container)).getChildCount();
		screen.recreate();
		settle();
		assertEquals(type.getSimpleName(), shown, ((ViewGroup) screen.get().findViewById(container)).getChildCount());
	}

	private static AppSharedPreferences pref(android.content.Context context) {
		return AppSharedPreferences.getInstance(context);
	}

	/** Skips sign-in and picks the yen in the first-time currency dialog. */
	private static HomeScreen guestHome() throws Exception {
		HomeScreen home = startAsGuest();
		// Searching "Japan" leaves the yen as the first row, which is what the figure assertions
		// expect.
		chooseCurrency(ShadowDialog.getLatestDialog(), "Japan");
		return home;
	}

	/** Searches the currency dialog by country and taps the first currency found. */
	private static void chooseCurrency(Dialog dialog, String country) {
		((EditText) dialog.findViewById(R.id.search_edittext)).setText(country);
		// The first row after filtering is tapped, so the search text must narrow the list to the
		// wanted currency.
		shadowOf((ListView) dialog.findViewById(R.id.currencyList)).performItemClick(0);
		idle();
	}

	/** Opens the spinner's list and taps a row, as the user does. */
	private static void pick(Spinner spinner, int position) {
		spinner.performClick();
		idle();
		// The spinner's popup is read as the latest dialog; the row is passed as a child view, so
		// the position must be a row already laid out.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static void openMenu(HomeScreen home) {
		// The button toggles the panel, so it is pressed only while the panel is closed.
		if (!home.getSlidingMenu().isMenuShowing()) {
			home.findViewById(R.id.activity_main_content_button_menu).performClick();
		}
	}

	/** Opens the panel, taps a row and returns what it started. */
	private static Intent rowIntent(HomeScreen home, int row) {
		openMenu(home);
		home.findViewById(R.id.menu_frame).findViewById(row).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call returns what this
		// row started.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Waits for the summary to show these income, expense and balance texts. */
	private static void assertFigures(HomeScreen home, String income, String expense, String balance) throws Exception {
		String want = income + "|" + expense + "|" + balance;
		// The result of waitFor is ignored so that, on timeout, assertEquals reports the text
		// actually shown.
		waitFor(() -> want.equals(figures(home)));
		assertEquals(want, figures(home));
	}

	private static String figures(HomeScreen home) {
		View box = home.findViewById(R.id.layoutsmallAmounts);
		// Only one of the two summary boxes is visible at a time; the figures are read from that
		// one.
		if (box.getVisibility() != View.VISIBLE) {
			box = home.findViewById(R.id.layoutlargeAmounts);
		}
		return ((TextView) box.findViewById(R.id.incomeAmount)).getText() + "|"
				+ ((TextView) box.findViewById(R.id.expenseAmount)).getText() + "|"
				+ ((TextView) box.findViewById(R.id.totalAmount)).getText();
	}

	/** How many pixels of the view, as drawn, have this colour. */
	private static int pixels(View view, int color) {
		// The view is drawn into an offscreen bitmap of its own size, so it must already be laid
		// out with a non-zero width and height.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				// Only an exact ARGB match counts, so blended pixels of either colour are left
				// out.
				if (b.getPixel(x, y) == color) {
					n++;
				}
			}
		}
		return n;
	}
}

package com.obbenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.appdirectory.DemDirectoryCab;
import com.velsario.appdirectory.DemDirectoryOtherProducts;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/**
 * The app directory (issue 13): the left panel's row that the server switches on, the city asked
 * the first time, and the cab, food, entertainment, recharge, travel and shopping lists read from
 * OtherAppsDb, whose rows call or open the entry's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DirectoryTest extends AppTestBase {

	@Before
	public void fresh() throws Exception {
		// Every test starts on a device with telephony, so call buttons show unless a test turns
		// the feature off.
		telephony(true);
	}

	/** The server's store outlives the test: its switch goes back to off. */
	@After
	public void switchOff() {
		directorySwitch(false);
	}

	private static void telephony(boolean present) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
	}

	/** The server's directory switch, as its session-start message (smaas) tells it. */
	private static void directorySwitch(boolean on) {
		// The store is shared with the running server, so it is changed under the DemServer class
		// lock.
		synchronized (DemServer.class) {
			DemServer.store().serviceMessage.put("demDirectory", on);
		}
	}

	/** The guest's home screen once the session-start message has been answered. */
	private HomeScreen home() throws Exception {
		final HomeScreen home = startAsGuest();
		// The preference stays empty until the session-start reply is stored. Waiting for any
		// value, "true" or "false", keeps the menu from being read too early.
		assertTrue(waitFor(() -> !AppSharedPreferences.getInstance(home)
				.getStringValue(AppSharedPreferences.IsDemDirectoryVisible, "").equals("")));
		idle();
		return home;
	}

	private static View directoryRow(HomeScreen home) {
		return home.findViewById(R.id.menu_frame).findViewById(R.id.directory);
	}

	/** The directory opened the first time: the city picker, then the other-products screen. */
	private DemDirectoryOtherProducts directoryIn(String city) throws Exception {
		// The switch is set before the guest session starts, because it is read from that
		// session's start reply.
		directorySwitch(true);
		HomeScreen home = home();
		DemDirectorySelectCity select = leftPanel(home, R.id.directory);
		pick(select, city);
		return follow(select);
	}

	/** Taps a city on the city picker. */
	private static void pick(DemDirectorySelectCity select, String city) {
		LinearLayout cities = (LinearLayout) select.findViewById(R.id.list);
		for (int i = 0; i < cities.getChildCount(); i++) {
			if (city.equals(((TextView) cities.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				cities.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no city " + city);
	}

	/** Taps a row of the other-products screen and starts the list it opens. */
	private static <T extends Activity> T open(Activity other, int id) throws Exception {
		other.findViewById(id).performClick();
		idle();
		return follow(other);
	}

	private static LinearLayout rows(Activity list) {
		return (LinearLayout) list.findViewById(R.id.list);
	}

	/** The names of the list's entries, once each entry's icon has been settled. */
	private static List<String> names(Activity list) throws Exception {
		final LinearLayout rows = rows(list);
		// Each icon's loader reports back; the row then hides its progress bar.
		assertTrue(waitFor(() -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				ImageView icon = (ImageView) rows.getChildAt(i).findViewById(R.id.iconImage);
				// The progress bar is the icon's sibling at index 1. It is GONE once the icon's
				// loader has reported back.
				if (((ViewGroup) icon.getParent()).getChildAt(1).getVisibility() != View.GONE) {
					return false;
				}
			}
			return true;
		}));
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			ImageView icon = (ImageView) row.findViewById(R.id.iconImage);
			// Every settled icon is expected to show unload_icon.
			assertEquals(R.drawable.unload_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
			out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return out;
	}

	/** Taps a view of the list and returns what it started: action and address. */
	private static String tap(Activity list, View v) {
		v.performClick();
		// Robolectric hands out each started intent once, so a tap sees only what it started. Null
		// means nothing was started.
		Intent next = shadowOf(list).getNextStartedActivity();
		return next == null ? null : next.getAction() + " " + next.getData();
	}

	@Test
	public void theServerShowsTheDirectoryWhichAsksForACityTheFirstTime() throws Exception {
		directorySwitch(true);
		HomeScreen home = home();
		assertEquals("true", AppSharedPreferences.getInstance(home).getStringValue(AppSharedPreferences.IsDemDirectoryVisible, ""));
		assertEquals(View.VISIBLE, directoryRow(home).getVisibility());

		DemDirectorySelectCity select = leftPanel(home, R.id.directory);
		LinearLayout cities = (LinearLayout) select.findViewById(R.id.list);
		assertEquals(3, cities.getChildCount());
		assertEquals("Lakeside", ((TextView) cities.getChildAt(0).findViewById(R.id.name)).getText().toString());
		pick(select, "Riverton");
		assertEquals("Riverton", AppSharedPreferences.getInstance(home).getStringValue(AppSharedPreferences.CITY_SELECTED, ""));
		// Picking a city saves it and closes the picker, and the picker starts the other-products
		// screen.
		assertTrue(select.isFinishing());
		DemDirectoryOtherProducts other = follow(select);
		assertEquals("Riverton", ((TextView) other.findViewById(R.id.location)).getText().toString());

		// From then on the row opens the directory itself.
		Activity again = leftPanel(home, R.id.directory);
		assertTrue(again instanceof DemDirectoryOtherProducts);
	}

	@Test
	public void listsTheCityCabsAndFoodAndCallsOrOpensThem() throws Exception {
		DemDirectoryOtherProducts other = directoryIn("Riverton");

		DemDirectoryCab cab = open(other, R.id.cab);
		assertEquals(Arrays.asList("Green Line Taxi", "Northway Cabs"), names(cab));
		View green = rows(cab).getChildAt(0);
		View northway = rows(cab).getChildAt(1);
		// One number is called at once; of two the user picks one.
		assertEquals(Intent.ACTION_CALL + " tel:555-0107", tap(cab, northway.findViewById(R.id.call)));
		// Green has two numbers, so nothing is called at once. The popup appears instead.
		assertNull(tap(cab, green.findViewById(R.id.call)));
		assertEquals(View.VISIBLE, cab.findViewById(R.id.moreOptionPopup).getVisibility());
		assertEquals(Intent.ACTION_CALL + " tel:555-0109", tap(cab, cab.findViewById(R.id.callNumber2)));
		// Calling from the popup also closes it.
		assertEquals(View.GONE, cab.findViewById(R.id.moreOptionPopup).getVisibility());
		// The app link, or the web link where there is none.
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/northway-cabs/app",
				tap(cab, northway.findViewById(R.id.downloadApp)));
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/green-line-taxi",
				tap(cab, green.findViewById(R.id.downloadApp)));
		// The list is closed so the next open follows the food screen, not the cab screen.
		cab.finish();

		Activity food = open(other, R.id.food);
		assertEquals(Arrays.asList("Corner Pizza House", "Spice Garden Meals"), names(food));
		assertEquals(Intent.ACTION_CALL + " tel:555-0128", tap(food, rows(food).getChildAt(1).findViewById(R.id.call)));
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/corner-pizza/app",
				tap(food, rows(food).getChildAt(0).findViewById(R.id.downloadApp)));
	}

	@Test
	public void listsEntertainmentRechargeTravelAndShoppingAndOpensTheirLinks() throws Exception {
		DemDirectoryOtherProducts other = directoryIn("Springfield");
		// Each list: its entries, the first one's web link, and the one entry with an app link.
		Object[][] lists = {
				{ R.id.entertainment, Arrays.asList("City Theatre Tickets", "Open Air Shows", "Starlight Cinema"),
						"https://www.example.com/city-theatre", 2, "https://www.example.com/starlight-cinema/app" },
				{ R.id.recharge, Arrays.asList("Easy Balance", "Quick Recharge Desk", "Top Up Point"),
						"https://www.example.com/easy-balance", 2, "https://www.example.com/top-up-point/app" },
				{ R.id.travel, Arrays.asList("Harbour Rail Trips", "Lakeside Holidays", "Sunrise Bus Lines"),
						"https://www.example.com/harbour-rail", 2, "https://www.example.com/sunrise-bus/app" },
				{ R.id.shopping, Arrays.asList("Home Goods Corner", "Market Lane", "Style Street"),
						"https://www.example.com/home-goods", 1, "https://www.example.com/market-lane/app" } };
		for (Object[] l : lists) {
			Activity list = open(other, (Integer) l[0]);
			assertEquals(l[1], names(list));
			assertEquals(Intent.ACTION_VIEW + " " + l[2], tap(list, rows(list).getChildAt(0).findViewById(R.id.downloadApp)));
			View app = rows(list).getChildAt((Integer) l[3]);
			assertEquals(Intent.ACTION_VIEW + " " + l[4], tap(list, app.findViewById(R.id.downloadApp)));
			list.finish();
		}
	}

	@Test
	public void theRowStaysHiddenWhenTheServerSaysNoOrTheStoreIsGetjar() throws Exception {
		HomeScreen home = home();
		assertEquals("false", AppSharedPreferences.getInstance(home).getStringValue(AppSharedPreferences.IsDemDirectoryVisible, ""));
		assertEquals(View.GONE, directoryRow(home).getVisibility());

		clearAppData();
		directorySwitch(true);
		// Clearing the app data and launching again gives a first-run guest. The store-type flag
		// is set before skipping login.
		Activity start = launch();
		StoreType.GETJAR = true;
		start.findViewById(R.id.skiplogin).performClick();
		try {
			final HomeScreen getjar = follow(start);
			// Waiting for "true" shows that the row stays hidden because of the store type, not
			// because the reply is missing.
			assertTrue(waitFor(() -> "true".equals(AppSharedPreferences.getInstance(getjar)
					.getStringValue(AppSharedPreferences.IsDemDirectoryVisible, ""))));
			idle();
			assertEquals(View.GONE, directoryRow(getjar).getVisibility());
		} finally {
			// The flag is static and outlives the test, so it is reset even when an assertion
			// fails.
			StoreType.GETJAR = false;
		}
	}

	@Test
	public void anotherCityReloadsTheCityListsAndAPhonelessDeviceOffersNoCalls() throws Exception {
		DemDirectoryOtherProducts other = directoryIn("Riverton");
		other.findViewById(R.id.cab).performClick();
		// The cab screen is built by hand so its controller can pause and resume it around the
		// city pick.
		ActivityController<DemDirectoryCab> controller = Robolectric.buildActivity(DemDirectoryCab.class,
				shadowOf(other).getNextStartedActivity()).setup();
		DemDirectoryCab cab = controller.get();

		// The city is changed from the list; later picks do not open the directory again.
		cab.findViewById(R.id.selectcity).performClick();
		controller.pause();
		DemDirectorySelectCity select = follow(cab);
		pick(select, "Lakeside");
		assertTrue(select.isFinishing());
		// Picking from the list only closes the picker; the directory is not opened again.
		assertNull(shadowOf(select).getNextStartedActivity());
		// Resuming reloads the cab list for the newly saved city.
		controller.resume();
		assertEquals(Arrays.asList("Bluebird Taxi", "Lakeside Rides"), names(cab));
		assertEquals("Lakeside", ((TextView) cab.findViewById(R.id.location)).getText().toString());

		// An entry without a number says so, and its call does nothing.
		View rides = rows(cab).getChildAt(1);
		assertEquals(cab.getString(R.string.categoryUnavailable),
				((TextView) rides.findViewById(R.id.phoneNumber_1)).getText().toString());
		assertNull(tap(cab, rides.findViewById(R.id.call)));
		cab.finish();

		// Telephony is turned off before the food list is built, so its rows offer no call button.
		telephony(false);
		Activity food = open(other, R.id.food);
		assertEquals(Arrays.asList("Harbour Grill"), names(food));
		assertEquals(View.GONE, rows(food).getChildAt(0).findViewById(R.id.call).getVisibility());
	}
}

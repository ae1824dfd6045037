/*
 * Drives sign-in, registration, password reset and the app lock through the app's own activities
 * under Robolectric, against DemServer, whose store() the tests seed with users, read back, and
 * adjust through fields such as activeDevice. Screens are driven by typing and clicking. next and
 * started read the activity a screen asked to start: next takes it off the queue, started only
 * peeks, and follow brings the started screen up. Results are checked in three places: the server
 * store, AppSharedPreferences, and the local tables reached through AppDb.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbenix.constants.ParameterConstants;
import com.obbenix.customviews.SelectCurrencyDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.fragments.FragmentLogin;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import demserver.DemServer;
import in.velsario.ExpenseManager.R;

/**
 * Start, sign-in, registration, password reset and the app lock, from the launcher, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignInTest extends AppTestBase {

	/** serverUser's password. */
	private static final String PASSWORD = "abc123";

	// ---- the jobs

	@Test
	public void firstStartMakesTheGuestAndSkipOpensHome() throws Exception {
		// Both store flags are set to the opposite of what the launch should leave, so the later
		// check proves that startup set them.
		StoreType.GOOGLE = false;
		StoreType.GETJAR = true;
		Activity start = launch();
		AppSharedPreferences pref = AppSharedPreferences.getInstance(start);
		// A first start with no prior data creates only the guest account, with main token "0".
		assertEquals(Arrays.asList("0_GUEST"), new AccessDatabaseTables().getAllTokenId(start));
		assertEquals("0", pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, null));
		// The guest's currency key is CURRENT_CURRENCY plus "@@@@" plus its token; the expected
		// value is read from ParameterConstants.items[107].
		assertEquals(ParameterConstants.items[107], pref.getStringValue(AppSharedPreferences.CURRENT_CURRENCY + "@@@@0", null));
		assertTrue(StoreType.GOOGLE && !StoreType.GETJAR); // storetype.txt says "google"

		// Skip leads to HomeScreen, and the launcher finishes.
		start.findViewById(R.id.skiplogin).performClick();
		assertTrue(follow(start) instanceof HomeScreen);
		assertTrue(start.isFinishing());
		assertEquals("0_GUEST", pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, null));
		// The guest report is sent asynchronously: the flag, read with a default of true, flips to
		// false once it is sent, after which the server's guest map holds this device's id.
		assertTrue(waitFor(() -> !pref.getBooleanValue(AppSharedPreferences.GUEST_EMAIL_SEND, true)));
		assertTrue(DemServer.store().guests.containsKey(GetIMEINO.getIMEINO(start)));
	}

	@Test
	public void signsInFromTheLauncher() throws Exception {
		DemServer.User u = serverUser("ann@example.com", "ANN");
		// Two sub-accounts are seeded: CAR is visible (hide status 0) and OLDFLAT is hidden (1).
		String car = subAccount(u, "CAR", 0), flat = subAccount(u, "OLDFLAT", 1);
		Activity start = launch();
		signIn(start, "ann@example.com", PASSWORD);
		assertEquals(HomeScreen.class.getName(), next(start));
		assertTrue(start.isFinishing());
		AppSharedPreferences pref = AppSharedPreferences.getInstance(start);
		assertEquals(u.tokenId, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, null));
		assertEquals(u.accountId, pref.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, null));
		assertTrue(pref.getBooleanValue(AppSharedPreferences.LOGIN_DONE, false));
		assertEquals("ann@example.com", users(start).getUserBean(u.accountId, start).getEmailAddress());
		// getAllTokenId lists only the main account and the visible CAR; the hidden one is still
		// stored, with hide status 1.
		assertEquals(Arrays.asList(u.accountId, car), new AccessDatabaseTables().getAllTokenId(start));
		assertEquals(1, users(start).getUserBean(flat, start).getHidestatus()); // a hidden sub-account stays hidden
		// Signing in records this device as the account's active device on the server.
		assertEquals(GetIMEINO.getIMEINO(start), u.activeDevice);
	}

	@Test
	public void signsInFromTheLeftPanel() throws Exception {
		DemServer.User u = serverUser("bob@example.com", "BOB");
		HomeScreen guestHome = startAsGuest();
		FirstTimeLoginActivity login = leftPanel(guestHome, R.id.SignIn);
		// Opened from the left panel, the login screen shows its login fragment tagged "20".
		assertTrue(login.fragmentManager.findFragmentByTag("20") instanceof FragmentLogin);
		signIn(login, "bob@example.com", PASSWORD);
		assertEquals(HomeScreen.class.getName(), next(login));
		assertTrue(login.isFinishing() && guestHome.isFinishing());
		assertEquals(u.accountId, AppSharedPreferences.getInstance(login).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, null));
	}

	@Test
	public void forcedSignInWhenSignedInOnAnotherPhone() throws Exception {
		DemServer.User u = serverUser("cat@example.com", "CAT");
		// Any activeDevice other than this device's id makes the server report a sign-in
		// elsewhere.
		u.activeDevice = "another-phone";
		ObbeNix start = (ObbeNix) launch();
		signIn(start, "cat@example.com", PASSWORD);
		// The button's text turns into the force-sign-in label and no screen starts; pressing it
		// then takes the account over, and the server's active device becomes this one.
		assertTrue(waitFor(() -> text(start, R.id.signin).equals(start.getString(R.string.forcefulllogin))));
		assertEquals("This account is signed in on another device", text(start, R.id.correctionText));
		assertNull(started(start));

		start.findViewById(R.id.signInRel).performClick();
		assertEquals(HomeScreen.class.getName(), next(start));
		assertEquals(GetIMEINO.getIMEINO(start), u.activeDevice);
	}

	@Test
	public void registersANewUserWithAPhotoFromTheGallery() throws Exception {
		HomeScreen guestHome = startAsGuest();
		// The category count is taken while still a guest, to compare after registration.
		int categories = categories(guestHome).getCategoryCount(guestHome);
		FirstTimeLoginActivity login = leftPanel(guestHome, R.id.SignIn);
		login.findViewById(R.id.registerNow).performClick();
		NewUserLoginActivity register = follow(login);
		register.findViewById(R.id.userPic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		// startActivityForResult also queues the pick as a plain started activity; it is taken off
		// here so that the later started(register) check only sees the screen started after
		// submit.
		shadowOf(register).getNextStartedActivity();
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(register)));
		idle(); // CropImage hands back the cropped square
		assertTrue("the picked picture stays", new File(register.getFilesDir(), "face.png").exists());
		// The crop leaves a photo 300 pixels wide in NewUserLoginActivity.photo.
		assertEquals(300, NewUserLoginActivity.photo.getWidth());

		fill(register, "dan", "dan@example.com", PASSWORD, PASSWORD);
		register.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(() -> started(register) != null));

		DemServer.User u = DemServer.store().users.get("dan@example.com");
		// The stored name reads DAN for the typed dan, and the photo is kept under user_pics/ plus
		// the account id.
		assertEquals("DAN", u.name);
		assertTrue(DemServer.store().pictures.containsKey("user_pics/" + u.accountId));
		AppSharedPreferences pref = AppSharedPreferences.getInstance(register);
		assertEquals(u.tokenId, pref.getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, null));
		assertEquals(Arrays.asList(u.accountId), new AccessDatabaseTables().getAllTokenId(register));
		assertEquals("dan@example.com", users(register).getUserBean(u.accountId, register).getEmailAddress());
		// LOGIN_DONE is kept per main token, under a key suffixed with "@@@@" and the token.
		assertTrue(pref.getBooleanValue(AppSharedPreferences.LOGIN_DONE + "@@@@" + u.tokenId, false));
		assertTrue(categories > 0);
		assertEquals(categories, categories(register).getCategoryCount(register)); // the guest's, now the account's
		assertTrue(register.isFinishing());
		// The screen that follows registration opens with the currency picker dialog.
		follow(register);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SelectCurrencyDialog);
	}

	@Test
	public void resetsAForgottenPasswordAndSignsIn() throws Exception {
		DemServer.User u = serverUser("eve@example.com", "EVE");
		// A hidden sub-account checks that signing in after the reset keeps its hide status.
		String hidden = subAccount(u, "SHOP", 1);
		Activity start = launch();
		start.findViewById(R.id.forgotPass).performClick();
		FirstTimeLoginActivity reset = follow(start);
		throughTheMailedCode(reset, "eve@example.com");

		// The new password is typed twice and submitted; the app goes on to HomeScreen, and the
		// server now holds the new password.
		type(reset, R.id.passText, "new456");
		type(reset, R.id.reEnterText, "new456");
		reset.findViewById(R.id.updatePass).performClick();
		assertEquals(HomeScreen.class.getName(), next(reset));
		assertEquals("new456", u.password);
		assertEquals(u.accountId, AppSharedPreferences.getInstance(reset).getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID, null));
		assertEquals(1, users(reset).getUserBean(hidden, reset).getHidestatus());
	}

	@Test
	public void googleSignInFailsAndTheScreenStaysUsable() throws Exception {
		Activity start = launch();
		Dialog error = ShadowDialog.getLatestDialog(); // the stand-in reports no Play services
		assertTrue(error.isShowing());
		((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Trying Google sign-in again only toasts the Play services message; skip still reaches
		// HomeScreen.
		start.findViewById(R.id.signingplusLayout).performClick();
		idle();
		assertEquals(start.getString(R.string.googleplayservices), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the "connecting" progress is gone
		start.findViewById(R.id.skiplogin).performClick();
		assertTrue(follow(start) instanceof HomeScreen);
	}

	@Test
	public void lockAsksForThePinAtStart() throws Exception {
		DemServer.User u = serverUser("fay@example.com", "FAY");
		ActivityController<ObbeNix> app = lockedAppSignedIn(u);
		LockActivity lock = follow(app.get());
		// 1235 is wrong against PIN 1234: a toast appears and the lock stays.
		pin(lock, "1235");
		lock.findViewById(R.id.submit).performClick();
		assertEquals(lock.getString(R.string.entered_wrong_password), ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());

		lock.findViewById(R.id.back_button).performClick(); // deletes the 5
		// The 4 completes 1234, which finishes the lock.
		pin(lock, "4");
		lock.findViewById(R.id.submit).performClick();
		assertTrue(lock.isFinishing());
		app.pause().resume(); // back on the launcher, which routes on
		assertEquals(HomeScreen.class.getName(), next(app.get()));
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void forgottenPinIsResetByTheMailedCode() throws Exception {
		ActivityController<ObbeNix> app = lockedAppSignedIn(serverUser("gus@example.com", "GUS"));
		// the security e-mail that Settings registered (ApplockRegister) when the lock was turned on
		DemServer.store().applockEmails.put(GetIMEINO.getIMEINO(app.get()), "gus@example.com");
		LockActivity lock = follow(app.get());
		lock.findViewById(R.id.forget_password).performClick();
		idle();
		throughTheMailedCode(lock, "gus@example.com");

		// Mismatched PINs and then a three-digit PIN are each refused with their own toast; 5678
		// typed twice is saved, and the lock hands back to the launcher.
		newPin(lock, "5678", "5679");
		assertEquals(lock.getString(R.string.matching_password_warning), ShadowToast.getTextOfLatestToast());
		newPin(lock, "567", "567");
		assertEquals(lock.getString(R.string.minimum_password_warning), ShadowToast.getTextOfLatestToast());
		newPin(lock, "5678", "5678");
		assertEquals("5678", AppSharedPreferences.getInstance(lock).getStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, null));
		assertEquals(ObbeNix.class.getName(), next(lock));
		assertTrue(lock.isFinishing() && ObbeNix.isLockScreenBackPressed);
	}

	// ---- the rules and error paths these rest on

	@Test
	public void signInRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		serverUser("hal@example.com", "HAL");
		Activity start = launch();
		start.findViewById(R.id.signInRel).performClick();
		// With both fields empty, the form asks for a valid e-mail first; with only the e-mail
		// filled, it asks for the password.
		assertEquals(start.getString(R.string.enterValidEmail), text(start, R.id.correctionText));
		type(start, R.id.emailAddressText, "hal@example.com");
		start.findViewById(R.id.signInRel).performClick();
		assertEquals(start.getString(R.string.passwordfeildempty), text(start, R.id.correctionText));

		// A wrong password reaches the server, and the server's refusal text shows both in the
		// form and as a toast.
		signIn(start, "hal@example.com", "wrong789");
		assertTrue(waitFor(() -> text(start, R.id.correctionText).equals("Wrong e-mail or password")));
		assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
		assertNull(started(start));
	}

	@Test
	public void registrationRefusesEachBadField() throws Exception {
		Activity start = launch();
		start.findViewById(R.id.registerNow).performClick();
		NewUserLoginActivity register = follow(start);
		// Each row holds a name, e-mail, password, repeat and the string resource name of the
		// expected message, with exactly one bad field; the last name is 51 characters, five runs
		// of d123456789 plus a final d.
		String[][] cases = {
				{ " ", "dee@example.com", PASSWORD, PASSWORD, "vaidaccountname" },
				{ "dee", "dee@example", PASSWORD, PASSWORD, "enterValidEmail" },
				{ "dee", "dee@example.com", "abcdef", "abcdef", "passWordCondition" },
				{ "dee", "dee@example.com", PASSWORD, "abc124", "matching_password_warning" },
				{ "guest", "dee@example.com", PASSWORD, PASSWORD, "accountNameExits" },
				{ "d&n", "dee@example.com", PASSWORD, PASSWORD, "specialCharactersNotAllowed" },
				{ "d123456789d123456789d123456789d123456789d123456789d", "dee@example.com", PASSWORD, PASSWORD, "morethan50notallowed" } };
		for (String[] c : cases) {
			// The form is refilled in full for each row, so a value left over from the previous
			// row never masks the field under test.
			fill(register, c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.submit).performClick();
			// The message id is looked up by resource name at run time, and c[0] labels a failing
			// assertion.
			int message = register.getResources().getIdentifier(c[4], "string", register.getPackageName());
			assertEquals(c[0], register.getString(message), text(register, R.id.correctionText));
		}
		register.findViewById(R.id.checkBoxSelected).performClick(); // terms not accepted
		fill(register, "dee", "dee@example.com", PASSWORD, PASSWORD);
		register.findViewById(R.id.submit).performClick();
		assertEquals(register.getString(R.string.acceptprivacypolicy), text(register, R.id.correctionText));
		// None of the refused attempts reached the server's user map.
		assertFalse(DemServer.store().users.containsKey("dee@example.com"));
	}

	@Test
	public void passwordResetRefusesBadInput() throws Exception {
		serverUser("ida@example.com", "IDA");
		Activity start = launch();
		start.findViewById(R.id.forgotPass).performClick();
		FirstTimeLoginActivity reset = follow(start);
		// A malformed e-mail is refused at once; an unknown one comes back with the server's
		// message.
		type(reset, R.id.emailAddressText, "ida@example");
		reset.findViewById(R.id.changePass).performClick();
		assertEquals(reset.getString(R.string.enterValidEmail), text(reset, R.id.correctionText));
		type(reset, R.id.emailAddressText, "nobody@example.com");
		reset.findViewById(R.id.changePass).performClick();
		assertTrue(waitFor(() -> text(reset, R.id.correctionText).equals("No account has this e-mail")));

		type(reset, R.id.emailAddressText, "ida@example.com");
		reset.findViewById(R.id.changePass).performClick();
		assertTrue(waitFor(() -> reset.findViewById(R.id.retreiveCodeText) != null));
		reset.findViewById(R.id.ok).performClick();
		assertEquals(reset.getString(R.string.entervalidcode), text(reset, R.id.correctionText));
		// The mailed code with a 9 appended is wrong, so the password form never appears.
		type(reset, R.id.retreiveCodeText, DemServer.lastSecurityCode("ida@example.com") + "9");
		reset.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> text(reset, R.id.correctionText).equals("Wrong security code")));
		assertNull(reset.findViewById(R.id.updatePass));
	}

	@Test
	public void passwordResetIsForcedWhenSignedInOnAnotherPhone() throws Exception {
		// The account is active on another phone, so the reset first offers the forced-reset label
		// and sends no code.
		serverUser("jon@example.com", "JON").activeDevice = "another-phone";
		Activity start = launch();
		start.findViewById(R.id.forgotPass).performClick();
		// The controller is kept, not just the activity, so the screen can be recreated later in
		// the test.
		ActivityController<FirstTimeLoginActivity> screen = Robolectric.buildActivity(FirstTimeLoginActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		FirstTimeLoginActivity reset = screen.get();
		type(reset, R.id.emailAddressText, "jon@example.com");
		reset.findViewById(R.id.changePass).performClick();
		assertTrue(waitFor(() -> text(reset, R.id.changePass).equals(reset.getString(R.string.forcefulllReset))));
		assertNull(DemServer.lastSecurityCode("jon@example.com"));

		reset.findViewById(R.id.changePass).performClick();
		assertTrue(waitFor(() -> reset.findViewById(R.id.retreiveCodeText) != null));
		assertTrue(DemServer.lastSecurityCode("jon@example.com") != null);
		// Taking the forced path is recorded in the FORCEFULL_FORGOT_PASSWORD preference.
		assertTrue(AppSharedPreferences.getInstance(reset).getBooleanValue(AppSharedPreferences.FORCEFULL_FORGOT_PASSWORD, false));

		// the phone turned while the code is asked: the rebuilt form still sends the reset token with the code
		screen.recreate();
		// settle lets the recreation finish; a wrong code is still refused by the server, and the
		// right one opens the password form.
		settle();
		FirstTimeLoginActivity turned = screen.get();
		type(turned, R.id.retreiveCodeText, DemServer.lastSecurityCode("jon@example.com") + "9");
		turned.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> text(turned, R.id.correctionText).equals("Wrong security code")));
		type(turned, R.id.retreiveCodeText, DemServer.lastSecurityCode("jon@example.com"));
		turned.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> turned.findViewById(R.id.updatePass) != null));
	}

	@Test
	public void aSignedInUserIsTakenHomeAtTheNextStart() throws Exception {
		int next = DemServer.store().nextTokenId;
		DemServer.store().nextTokenId = 7; // one of the server's first accounts: a one-digit token
		serverUser("kim@example.com", "KIM");
		// The counter is put back, so later users get their tokens as before.
		DemServer.store().nextTokenId = next;
		Activity first = launch();
		signIn(first, "kim@example.com", PASSWORD);
		assertEquals(HomeScreen.class.getName(), next(first));

		// A second launch with the sign-in saved goes straight to HomeScreen and finishes itself.
		Activity again = launch();
		assertEquals(HomeScreen.class.getName(), started(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void backOnTheLockLeavesTheApp() throws Exception {
		ActivityController<ObbeNix> app = lockedAppSignedIn(serverUser("lea@example.com", "LEA"));
		LockActivity lock = follow(app.get());
		// Back finishes the lock; when the launcher resumes, it finishes too and starts nothing.
		lock.onBackPressed();
		assertTrue(lock.isFinishing());
		app.pause().resume();
		assertTrue(app.get().isFinishing());
		assertNull(started(app.get()));
	}

	// ---- steps

	private static String subAccount(DemServer.User u, String name, int hideStatus) {
		DemServer.Account a = new DemServer.Account();
		// The id is the owner's token, an underscore and the name, e.g. CAR under token 7 gives
		// 7_CAR; the account is stored in a map keyed by that id, so reusing a name replaces the
		// earlier entry.
		a.accountId = u.tokenId + "_" + name;
		a.name = name;
		a.hideStatus = hideStatus;
		a.currency = u.currency;
		u.subAccounts.put(a.accountId, a);
		return a.accountId;
	}

	/** Signs the user in from the launcher, then turns the lock on (PIN 1234) and starts the app again. */
	private static ActivityController<ObbeNix> lockedAppSignedIn(DemServer.User u) throws Exception {
		Activity first = launch();
		signIn(first, u.email, PASSWORD);
		assertEquals(HomeScreen.class.getName(), next(first));
		AppSharedPreferences pref = AppSharedPreferences.getInstance(first);
		// The lock is turned on directly in preferences: the check box flag and the PIN.
		pref.commitBooleanValue(AppSharedPreferences.PasswordProtectionCheckBox, true);
		pref.commitStringValue(AppSharedPreferences.LOCK_SCREEN_PASSWORD, "1234");
		ParameterConstants.lockscreen_shown = false; // a new process
		// A fresh launcher is built with the MAIN/LAUNCHER intent; peek leaves the LockActivity
		// start queued, so the caller's follow can take it.
		ActivityController<ObbeNix> app = Robolectric.buildActivity(ObbeNix.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		assertEquals(LockActivity.class.getName(), shadowOf(app.get()).peekNextStartedActivity().getComponent().getClassName());
		return app;
	}

	private static void signIn(Activity screen, String email, String password) {
		type(screen, R.id.emailAddressText, email);
		type(screen, R.id.passText, password);
		// The launcher's sign-in button has the id signInRel; the other login screens use signin.
		screen.findViewById(screen instanceof ObbeNix ? R.id.signInRel : R.id.signin).performClick();
	}

	private static void fill(Activity register, String name, String email, String password, String again) {
		type(register, R.id.enterNameText, name);
		type(register, R.id.emailAddressText, email);
		type(register, R.id.passText, password);
		type(register, R.id.reEnterText, again);
	}

	/** The e-mail, the security code the server mailed to it, then the form for the new password. */
	private static void throughTheMailedCode(Activity screen, String email) throws Exception {
		type(screen, R.id.emailAddressText, email);
		screen.findViewById(R.id.changePass).performClick();
		// Each step waits for the next field to appear because the server's answers arrive
		// asynchronously; DemServer.lastSecurityCode supplies the code mailed to that address.
		assertTrue(waitFor(() -> screen.findViewById(R.id.retreiveCodeText) != null));
		type(screen, R.id.retreiveCodeText, DemServer.lastSecurityCode(email));
		screen.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> screen.findViewById(R.id.updatePass) != null));
	}

	private static void pin(LockActivity lock, String digits) {
		int[] keys = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine };
		for (char c : digits.toCharArray()) {
			// keys is indexed by digit value through c - '0', so only the characters 0 to 9 are
			// valid; any other character throws ArrayIndexOutOfBoundsException.
			lock.findViewById(keys[c - '0']).performClick();
		}
	}

	private static void newPin(LockActivity lock, String pin, String again) {
		type(lock, R.id.passText, pin);
		type(lock, R.id.reEnterText, again);
		lock.findViewById(R.id.updatePass).performClick();
	}

	/** Waits for the screen to start the next one, and takes its class name (null if none came). */
	private static String next(Activity from) throws Exception {
		// The wait's result is ignored, so a missing start returns null instead of failing;
		// getNextStartedActivity then removes the intent, unlike started, which only peeks.
		waitFor(() -> started(from) != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The class name of the activity started last and not yet taken, or null. */
	private static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		// Also null when the intent names no component.
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	private static CategoryTable categories(Activity a) {
		return (CategoryTable) AppDb.getInstance(a).getTableObject("Category");
	}

	private static UserProfileRegisterTable users(Activity a) {
		return (UserProfileRegisterTable) AppDb.getInstance(a).getTableObject("UserInfo");
	}
}

/*
 * Runs the sign-up screen: it collects an account name, email, password with confirmation and an
 * optional avatar, checks them, and posts a multipart "Register" request. onCreate styles the
 * panels and wires listeners, and leaves the POLICY_AND_TERMS preference true. A submit click
 * hides the button, shows the progress bar and runs validateNewUserDetails, which shows any error
 * through setTextandVisibility. Avatar picking goes from the pic dialog to the camera or gallery,
 * through CropImage, and back into onActivityResult. That code rounds the bitmap and stores it in
 * the static photo field, which the submit path encodes as Base64.
 */
package com.obbenix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsario.networkconnection.ServiceRequestSent;
import com.crittercism.app.Crittercism;
import com.obbenix.adapters.CropImage;
import com.obbenix.constants.ThemeColorConstantsandComponents;
import com.obbenix.customviews.CustomPrivacyPopupDialog;
import com.obbenix.customviews.SelectPicDialog;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.GetIMEINO;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.analytics.tracking.android.EasyTracker;

import in.velsario.ExpenseManager.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Serves as its own touch and click listener: touches on the text fields switch the red hint line,
 * and clicks on back, checkbox and submit go through buttonClicks_if_PopupNotVisible.
 */
public class NewUserLoginActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	private EditText nameView;
	private EditText emailView;
	private EditText passView;
	private EditText reEnteredPassView;
	public Button submit;
	public ProgressBar progressBar;
	/**
	 * Shared helper instance that supplies typefaces, keyboard hiding, account name checks and
	 * device data for the request.
	 */
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Reset to empty at the start of each pick; the camera sets it to the temp file path and the
	 * gallery result sets it to the queried DATA column.
	 */
	private String imagePath = "";
	/**
	 * Static, so the last chosen avatar outlives this activity instance; it is read when the
	 * request is built and stays null if no image was chosen.
	 */
	public static Bitmap photo;
	private String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
	/**
	 * The lookaheads require at least one lowercase letter and one digit, and matches() applies
	 * the 6 to 40 length to the whole string: "abc123" passes, "ABC123" and "abcdef" fail.
	 */
	private String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d).{6,40})";
	private Pattern pattern1;
	private Pattern pattern2;
	/**
	 * Shared by validateEmail and validatePass; each call replaces it, so it only holds the last
	 * checked string.
	 */
	private Matcher matcher;
	private TextView correctionTextview;
	private ImageView mImageView;
	private SelectPicDialog picDialog;
	private CustomPrivacyPopupDialog privacyPopup;
	/**
	 * Built by createPopup() and shared by the privacy text and the avatar image, which it tells
	 * apart by view id.
	 */
	private View.OnClickListener createPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newuser_login_screen_activity);

		// create our manager instance after the content view is set
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(true);
		int visibleColor = getResources().getColor(R.color.blueHeader);
		tintManager.setStatusBarTintColor(visibleColor);

		Crittercism.initialize(getApplicationContext(), getResources().getString(R.string.crittercism));
		// Must be assigned before setTypeFacesOfView runs, because that method reads typefaces
		// from it.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
		mImageView = (ImageView) findViewById(R.id.userPic);

		// ----------background color of privacy policy panel-------
		int opacity = 170;
		int red = 0;
		int blue = 0;
		int green = 0;
		// Alpha 170 of 255 (about 67%) over pure black gives a see-through dark panel behind the
		// policy text.
		int intColor = Color.argb(opacity, red, green, blue);

		LinearLayout myPolicyLayout = (LinearLayout) findViewById(R.id.policyLayout);
		myPolicyLayout.setBackgroundColor(intColor);
		// -------------------------------------------------------------------
		// ----------background color of submit panel-------
		int opacity1 = 210;
		red = 255;
		blue = 0;
		green = 152;
		// Alpha 210 of 255 (about 82%) with red 255, green 152, blue 0; note the argb order is
		// alpha, red, green, blue.
		int intColor1 = Color.argb(opacity1, red, green, blue);

		RelativeLayout submitLayout = (RelativeLayout) findViewById(R.id.submitLayout);
		submitLayout.setBackgroundColor(intColor1);
		// ----------------------------------------------------------

		createPopup();

		LinearLayout back_button_panel = (LinearLayout) findViewById(R.id.backButton);
		back_button_panel.setOnClickListener(this);

		correctionTextview = (TextView) findViewById(R.id.correctionText);

		TextView privacyPolicyor = (TextView) findViewById(R.id.privacyPolicyText);
		// createPopup was assigned by the createPopup() call above; registering it earlier would
		// pass null, and clicks would do nothing.
		privacyPolicyor.setOnClickListener(createPopup);

		ImageView picCameraOrGallery = (ImageView) findViewById(R.id.userPic);
		picCameraOrGallery.setOnClickListener(createPopup);

		// Compiled once here; validateEmail and validatePass would throw NullPointerException if
		// they ran before this.
		pattern1 = Pattern.compile(EMAIL_PATTERN);
		pattern2 = Pattern.compile(PASSWORD_PATTERN);
		setThemeColorandComponents();
		setTypeFacesOfView();

		// Each onCreate leaves the flag true, so the checkbox logic and the submit check start
		// from accepted terms.
		AppSharedPreferences shared = AppSharedPreferences.getInstance(NewUserLoginActivity.this);
		boolean val = shared.getBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, false);
		if (!val)
			shared.commitBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Builds the dialog on first use and reuses it later; the isFinishing check avoids showing a
	 * window for an activity being torn down.
	 */
	public void showpicClickDialog() {
		if (picDialog == null)
			picDialog = new SelectPicDialog(this);
		if (!isFinishing())
			picDialog.show();
	}

	public void cancelPicDialog() {
		if (picDialog != null)
			picDialog.cancel();
	}

	/**
	 * Same lazy creation and isFinishing guard as the pic dialog; onBackPressed cancels this popup
	 * while it is showing.
	 */
	private void callPrivacyPopup() {
		if (privacyPopup == null)
			privacyPopup = new CustomPrivacyPopupDialog(this);
		if (!isFinishing())
			privacyPopup.show();

	}



	/**
	 * Finds the privacy and terms resource strings inside the policy text and paints each with a
	 * bold span and the theme's mainScreenSignMeColor. The layout text must contain both strings,
	 * or indexOf returns -1 and setSpan gets an invalid range.
	 */
	private void setThemeColorandComponents() {
		ThemeColorConstantsandComponents themeCoandCo = ThemeColorConstantsandComponents.getInstance(NewUserLoginActivity.this);
		TextView privacyPolicy = (TextView) findViewById(R.id.privacyPolicyText);
		String option1 = privacyPolicy.getText().toString();
		String diffColorText = getResources().getString(R.string.privacy);
		Log.e("sljdf", "=!!!" + option1 + " " + diffColorText);
		// The search runs on the trimmed text but the spans go on the untrimmed option1, so
		// positions line up only when the text has no leading whitespace.
		int firstPosition = option1.trim().indexOf(diffColorText.trim());
		SpannableString spanString = new SpannableString(option1);
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

		// make the privacy text bold
		spanString.setSpan(bss, firstPosition, firstPosition + diffColorText.length(), 1);
		ForegroundColorSpan fcsRed = new ForegroundColorSpan(themeCoandCo.mainScreenSignMeColor);

		spanString.setSpan(fcsRed, firstPosition, firstPosition + diffColorText.length(), 1);
		diffColorText = getResources().getString(R.string.terms);
		// Only the first occurrence of the terms string is styled.
		firstPosition = option1.indexOf(diffColorText);
		bss = new StyleSpan(android.graphics.Typeface.BOLD);

		// make the terms text bold
		spanString.setSpan(bss, firstPosition, firstPosition + diffColorText.length(), 1);
		fcsRed = new ForegroundColorSpan(themeCoandCo.mainScreenSignMeColor);

		spanString.setSpan(fcsRed, firstPosition, firstPosition + diffColorText.length(), 1);

		privacyPolicy.setText(spanString);

	}

	/**
	 * Looks up the input fields, submit button and progress bar and stores them in fields, so it
	 * must run before any validation or click handling.
	 */
	private void setTypeFacesOfView() {
		nameView = (EditText) findViewById(R.id.enterNameText);
		emailView = (EditText) findViewById(R.id.emailAddressText);
		passView = (EditText) findViewById(R.id.passText);
		passView.setOnTouchListener(this);
		reEnteredPassView = (EditText) findViewById(R.id.reEnterText);
		reEnteredPassView.setOnTouchListener(this);
		submit = (Button) findViewById(R.id.submit);
		progressBar = (ProgressBar) findViewById(R.id.pp);
		// Focus starts on the name field, the first field checked in validateNewUserDetails.
		nameView.requestFocus();

		nameView.setTypeface(refrenceWrapper.getTypeface());
		emailView.setTypeface(refrenceWrapper.getTypeface());
		passView.setTypeface(refrenceWrapper.getTypeface());
		reEnteredPassView.setTypeface(refrenceWrapper.getTypeface());

		nameView.setOnTouchListener(this);
		emailView.setOnTouchListener(this);

		TextView signUpHeader = (TextView) findViewById(R.id.signupHeader);
		signUpHeader.setTypeface(refrenceWrapper.getTypefaceBold());

		TextView textView1 = (TextView) findViewById(R.id.privacyPolicyText);
		textView1.setTypeface(refrenceWrapper.getTypeface());

		submit.setTypeface(refrenceWrapper.getTypeface());
		correctionTextview.setTypeface(refrenceWrapper.getTypeface());

	}

	/**
	 * Returns false for null. On a mismatch it also clears the email field and turns its hint red,
	 * so the bad text is gone once the message appears.
	 */
	public boolean validateEmail(String hex) {
		boolean value = false;
		if (hex != null) {

			matcher = pattern1.matcher(hex);
			if (!matcher.matches() && emailView != null) {
				emailView.setText("");
				emailView.setHintTextColor(Color.RED);
			}
			// matches() runs a second time here; the result is the same, so the returned value
			// agrees with the check above.
			value = matcher.matches();
		}
		return value;
	}

	/**
	 * Returns false for null. Any failing password clears both password fields, so checking just
	 * the confirmation still wipes the first entry too.
	 */
	public boolean validatePass(String pass) {
		boolean value = false;
		if (pass != null) {
			matcher = pattern2.matcher(pass);
			if (!matcher.matches() && passView != null) {
				passView.setText("");
				passView.setHintTextColor(Color.RED);
				reEnteredPassView.setText("");
				reEnteredPassView.setHintTextColor(Color.RED);
			}
			value = matcher.matches();
		}
		return value;
	}

	/**
	 * Keyboards are hidden before either dialog opens so it isn't drawn under the soft input.
	 */
	public void createPopup() {
		createPopup = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.privacyPolicyText) {
					hideKeyboard();
					callPrivacyPopup();
				} else if (v.getId() == R.id.userPic) {
					hideKeyboard();
					showpicClickDialog();
				}

			}
		};

	}

	/**
	 * Every click registered with this activity (back panel and any views bound to it) goes
	 * through the id dispatch below.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		buttonClicks_if_PopupNotVisible(id);

	}

	/**
	 * Dispatches the dialog's camera and gallery ids; any other id does nothing.
	 */
	public void picClick(View v) {
		int id = v.getId();
		if (id == R.id.camera)
			openCamera();
		else if (id == R.id.gallery)
			openGallery();

	}

	private void openGallery() {
		imagePath = "";
		Intent galleryPicIntent = new Intent();
		// sets the select file to all types of images
		galleryPicIntent.setType("image/*");
		// allows to select data and return it
		galleryPicIntent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 3 is what the case 3 branch in onActivityResult matches to read the gallery
		// result.
		int PICK_IMAGE_GALRY = 3;
		// starts new activity to select file and return data
		startActivityForResult(Intent.createChooser(galleryPicIntent, "Complete action using"), PICK_IMAGE_GALRY);

		cancelPicDialog();
	}

	/**
	 * Points the camera at a new external storage file named tmp_avatar_ plus the current
	 * millisecond count, so each capture gets its own name. mImageCaptureUri holds that file for
	 * the crop step on the camera result.
	 */
	private void openCamera() {
		imagePath = "";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		String filename = "";
		filename = "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
		imagePath = mImageCaptureUri.getPath();

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			cameraIntent.putExtra("return-data", true);
			// Only a missing camera app is caught; in that case no result comes back and the pic
			// dialog is still cancelled below.
			startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		cancelPicDialog();
	}

	/**
	 * Back leaves the screen, the checkbox flips the stored terms flag and its image, and submit
	 * starts validation.
	 */
	private void buttonClicks_if_PopupNotVisible(int id) {
		if (id == R.id.backButton)
			fireIntent();
		else if (id == R.id.checkBoxSelected) {
			hideKeyboard();

			AppSharedPreferences shared = AppSharedPreferences.getInstance(NewUserLoginActivity.this);
			boolean val = shared.getBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, false);

			// The stored preference, not the image, is the source of truth; the drawable is set to
			// match the new value.
			if (!val) {
				ImageView img = (ImageView) findViewById(R.id.checkBoxSelected);
				img.setBackgroundResource(R.drawable.check_box_active);
				shared.commitBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, true);
			} else {
				ImageView img = (ImageView) findViewById(R.id.checkBoxSelected);
				img.setBackgroundResource(R.drawable.check_box);
				shared.commitBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, false);
			}

		} else if (id == R.id.submit) {
			// Hiding submit and showing the progress bar also blocks fireIntent, which only acts
			// while the bar is GONE; every failure path below switches them back.
			submit.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);

			validateNewUserDetails();

		}
	}

	private void hideKeyboard() {
		refrenceWrapper.hideKeyboard(emailView, this);
		refrenceWrapper.hideKeyboard(passView, this);
		refrenceWrapper.hideKeyboard(nameView, this);
		refrenceWrapper.hideKeyboard(reEnteredPassView, this);
	}

	/**
	 * Two chains run in order. The first checks name, email, both passwords, their match and the
	 * terms flag, and sets validationDone. The second always runs and checks the name against
	 * existing, hidden and special-character rules before anything is sent, so its message can
	 * replace one from the first.
	 */
	private void validateNewUserDetails() {
		setTextandVisibility(getResources().getString(R.string.vaidaccountname), 1);
		boolean validationDone = false;
		AppSharedPreferences shared = AppSharedPreferences.getInstance(NewUserLoginActivity.this);
		boolean val = shared.getBooleanValue(AppSharedPreferences.POLICY_AND_TERMS, false);
		// Upper-casing happens before all checks and before sending, so "bob" and "BOB" count as
		// the same account name.
		String accountname = nameView.getText().toString().toUpperCase();
		String emailText = emailView.getText().toString();
		String passText = passView.getText().toString();
		String reEnteredPass = reEnteredPassView.getText().toString();
		boolean emailValidity = validateEmail(emailText);
		boolean passValidity = validatePass(passText);
		boolean reEnteredpassValidity = validatePass(reEnteredPass);
		// Email and passwords were already validated above, so their fields may have been cleared
		// even when the name is the reported error.
		if (accountname.trim().equals("")) {
			nameView.setText("");
			nameView.setHintTextColor(Color.RED);
			setTextandVisibility(getResources().getString(R.string.vaidaccountname), 0);
		} else if (!emailValidity) {
			setTextandVisibility(getResources().getString(R.string.enterValidEmail), 0);
		} else if (!passValidity || !reEnteredpassValidity) {
			setTextandVisibility(getResources().getString(R.string.passWordCondition), 0);
		} else if (!passText.equals(reEnteredPass)) {
			setTextandVisibility(getResources().getString(R.string.matching_password_warning), 0);
		} else if (!val) {
			setTextandVisibility(getResources().getString(R.string.acceptprivacypolicy), 0);
		} else {
			setTextandVisibility(getResources().getString(R.string.vaidaccountname), 1);
			validationDone = true;
		}
		boolean accountExist = refrenceWrapper.checkAccountNameExistence(accountname, NewUserLoginActivity.this);
		if (accountExist) {
			setTextandVisibility(getResources().getString(R.string.accountNameExits), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (refrenceWrapper.checkHiddenAccountNameExistence(accountname, NewUserLoginActivity.this)) {
			setTextandVisibility(getResources().getString(R.string.accountNameExitsHidden), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (refrenceWrapper.checkForSpecialCharacterOccurence(accountname)) {
			setTextandVisibility(getResources().getString(R.string.specialCharactersNotAllowed), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (accountname.trim().length() > 50) {
			nameView.setText("");
			nameView.setHintTextColor(Color.RED);
			setTextandVisibility(getResources().getString(R.string.morethan50notallowed), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (validationDone && val) {
			if (NetworkConnectivityCheck.checkNetConnectivity(this, true)) {
				RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(this);
				try {
					// Each field is a form part named as the server expects, with "cn" set to
					// "Register" and the date format fixed as MM-dd-yyyy.
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					StringBody callname = new StringBody("Register");
					StringBody name = new StringBody(accountname);
					StringBody email = new StringBody(emailText);
					StringBody password = new StringBody(passText);
					StringBody date_format = new StringBody("MM-dd-yyyy");
					StringBody deviceid = new StringBody(GetIMEINO.getIMEINO(this).toString());
					StringBody timeZone = new StringBody(refrenceWrapper.timeZone);
					StringBody device_name = new StringBody(refrenceWrapper.device_name);
					StringBody currency = new StringBody(new DefaultValues(this).getCompleteDefaultCurrency("0_GUEST"));
					StringBody versionbody = new StringBody(refrenceWrapper.getApplicationVersion(this));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 100 is the highest JPEG setting; with no photo the stream stays
					// empty and the avatar part carries zero encoded bytes.
					if (photo != null)
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] b = baos.toByteArray();
					String encodedfile = Base64.encodeToString(b, Base64.DEFAULT);
					StringBody file = new StringBody(encodedfile);
					reqEntity.addPart("cn", callname);
					reqEntity.addPart("name", name);
					reqEntity.addPart("email", email);
					reqEntity.addPart("password", password);
					reqEntity.addPart("date_format", date_format);
					reqEntity.addPart("deviceid", deviceid);
					reqEntity.addPart("timezone", timeZone);
					reqEntity.addPart("device_name", device_name);
					reqEntity.addPart("avatar", file);
					reqEntity.addPart("currency", currency);
					reqEntity.addPart("app_version", versionbody);
					// The request is handed off by constructing ServiceRequestSent with this
					// activity and the entity; the object itself is never used again.
					@SuppressWarnings("unused")
					ServiceRequestSent senRequest = new ServiceRequestSent(this, reqEntity);
				} catch (Exception e) {
					// Any failure while building parts brings the submit button back so the user
					// can retry.
					submit.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);

					e.printStackTrace();
				}

			} else {
				setTextandVisibility(getResources().getString(R.string.checknetwork), 0);
				submit.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}

		} else {

			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Request codes: 1 is sent by openCamera, 2 is handled as a result carrying a bitmap in its
	 * "data" extra, and 3 is the literal used by openGallery.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	private Uri mImageCaptureUri;

	/**
	 * Results other than RESULT_OK, including a cancelled camera or gallery, are ignored and leave
	 * photo unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				CropImage cropImageCam = new CropImage(NewUserLoginActivity.this, mImageCaptureUri);
				cropImageCam.doCrop();
				break;
			case PICK_FROM_FILE:
				// With no extras, photo keeps its old value and the image view is not updated.
				Bundle extras = data.getExtras();
				if (extras != null) {
					photo = extras.getParcelable("data");
					Bitmap dstBmp = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
					BitmapShader shader;
					shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setShader(shader);
					Canvas c = new Canvas(dstBmp);
					// The shader draws photo only inside a circle centered on the bitmap with
					// radius half its width; the rest of the ARGB_8888 bitmap stays transparent.
					// For 200x300 the circle has center (100,150) and radius 100.
					c.drawCircle(photo.getWidth() / 2, photo.getHeight() / 2, photo.getWidth() / 2, paint);
					mImageView.setImageBitmap(dstBmp);
				}
				// Deletes the camera's temp file once its cropped bitmap has been read; after a
				// gallery pick mImageCaptureUri was set to null, so the user's original is left in
				// place.
				if (mImageCaptureUri != null) {
					File f = new File(mImageCaptureUri.getPath());
					if (f.exists()) {
						f.delete();

					}
				}
				break;
			case 3:
				mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					// Looks up the file path of the chosen content URI through its DATA column; a
					// null cursor or no rows leaves imagePath empty.
					Cursor cursor = getContentResolver().query(mImageCaptureUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						// Link to the image
						if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
							imagePath = cursor.getString(0);

						System.out.println("$$$$$$$$$$path of gallery" + imagePath);

						cursor.close();
					}
				}
				CropImage cropImageFile = new CropImage(NewUserLoginActivity.this, mImageCaptureUri);
				cropImageFile.doCrop();
				// Cleared after the crop starts so the later result handling doesn't treat the
				// gallery URI as a temp file to delete.
				mImageCaptureUri = null;

				break;
			}
		}
	}

	/**
	 * Back first dismisses an open privacy popup, and leaves the screen only on the next press.
	 */
	@Override
	public void onBackPressed() {
		if (privacyPopup != null && privacyPopup.isShowing())
			privacyPopup.cancel();
		else
			fireIntent();
	}

	private void fireIntent() {
		// A visible progress bar means a submission is running, so leaving is ignored until it is
		// hidden again.
		if (progressBar.getVisibility() == View.GONE) {
			Intent intent = getIntent();
			boolean moveTOExpenseManager = false;
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Any "from" extra, whatever its value, sends the user back to
					// FirstTimeLoginActivity; with no extras at all the user goes to
					// ObbeNix.
					String from = intent.getExtras().getString("from");
					if (from != null) {

						Intent in = new Intent(this, FirstTimeLoginActivity.class);
						in.putExtra("from", "leftpanelfragment");

						startActivity(in);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						finish();
					} else {
						moveTOExpenseManager = true;
					}
				} else {
					moveTOExpenseManager = true;
				}
			} else {
				moveTOExpenseManager = true;
			}
			if (moveTOExpenseManager) {

				Intent i = new Intent(this, ObbeNix.class);

				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				finish();
			}
		}
	}

	/**
	 * Touching the first password field shows its format rule in red; touching any other
	 * registered field hides the message line.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == passView.getId()) {
			setTextandVisibility(getResources().getString(R.string.passWordCondition), 0);
		} else
			setTextandVisibility("", 1);

		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		return false;
	}

	/**
	 * Visibility 0 shows msg in red; any other value hides the line and leaves msg unused. Posting
	 * through runOnUiThread lets callers use it from any thread.
	 */
	public void setTextandVisibility(final String msg, final int visibility) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (visibility == 0) {
					correctionTextview.setVisibility(View.VISIBLE);
					correctionTextview.setText(msg);
					correctionTextview.setTextColor(Color.RED);
				} else
					correctionTextview.setVisibility(View.GONE);
			}
		});

	}
}

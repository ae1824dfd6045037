/*
 * Edits the signed-in user's account name, password and profile picture, then saves them to the
 * local user table. onCreateView loads the current user by the token in shared preferences and
 * fills the form, and the submit click runs updateUserProfile, which validates the input and then
 * writes an updated bean. Picture changes go through the hosting activity's picker dialog, which
 * calls picClick; camera or gallery intents are started on that activity. The results come back
 * through onActivityResult into a crop step, with mImageCaptureUri and imagePath shared between
 * those calls. Errors are shown in one correction text view through setTextandVisibility.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.UserProfileActivity;
import com.obbenix.adapters.CropImage;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.NetworkConnectivityCheck;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ProfileFragment extends Fragment implements OnClickListener,
		OnTouchListener {
	private TextView correctionTextview;
	private Button submit;
	private EditText newpassword_edittext;
	private EditText newreenter_password_edittext;
	/**
	 * Reassigned on each validatePass call; only the last match is kept.
	 */
	private Matcher matcher;
	private Pattern pattern;
	/**
	 * Picture that a submit saves: the stored one, the default, or the latest cropped result.
	 */
	public Bitmap userPic;
	private ImageView userIcon;
	private TextView email_address;
	private EditText name_edittext;
	private RefrenceWrapper refrenceWrapper;
	private UserRegisterBean currentBean;
	/**
	 * Shared between openCamera/openGallery and onActivityResult; it names the temp camera file
	 * that case 2 deletes.
	 */
	private Uri mImageCaptureUri;
	public ProgressBar progressBar;
	private String imagePath = "";
	/**
	 * Needs at least one lowercase letter and one digit, and 6 to 40 characters overall: "abc123"
	 * matches, but "abcdef" (no digit) and "ab12" (too short) fail.
	 */
	private String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d).{6,40})";
	private FragmentActivity baseActivity;

	/**
	 * Keeps the host activity so it is known before onCreateView runs.
	 */
	public ProfileFragment(FragmentActivity a) {
		baseActivity = a;
	}

	/**
	 * Used when the framework re-creates the fragment; baseActivity is then taken from
	 * getActivity() in onCreateView.
	 */
	public ProfileFragment() {
	}

	@Override
	public void onClick(View v) {

		// The photo layout and the submit button are the only views registered for clicks, so any
		// other id here is the submit button.
		if (v.getId() == R.id.profilePhotoLayout) {

			if (baseActivity instanceof SettingScreen)
				((SettingScreen) baseActivity).showpicClickDialog();
			else if (baseActivity instanceof UserProfileActivity)
				((UserProfileActivity) baseActivity).showpicClickDialog();

		} else {
			// submitting values

			progressBar.setVisibility(View.VISIBLE);
			updateUserProfile();
		}
	}

	@SuppressWarnings("unused")
	public boolean validatePass(final String hex) {
		boolean flagcheck = false;
		if (hex != null) {
			matcher = pattern.matcher(hex);
			if (!matcher.matches()) {
				if (newpassword_edittext != null) {
					newpassword_edittext.setText("");
					newpassword_edittext.setHintTextColor(Color.RED);
					newreenter_password_edittext.setText("");
					newreenter_password_edittext.setHintTextColor(Color.RED);
				}
			}
			flagcheck = matcher.matches();
		}
		return flagcheck;
	}

	private void SetTypeFace() {
		name_edittext.setTypeface(refrenceWrapper.getTypeface());
		newreenter_password_edittext
				.setTypeface(refrenceWrapper.getTypeface());
		newpassword_edittext.setTypeface(refrenceWrapper.getTypeface());
		email_address.setTypeface(refrenceWrapper.getTypeface());
		submit.setTypeface(refrenceWrapper.getTypeface());
	}

	/**
	 * Empty-name and password checks decide validationDone. The name-existence and
	 * special-character checks below run either way, and only the first failing one shows its
	 * message. The database write happens only when all of them pass and the network check
	 * succeeds. Every failure branch restores the submit button and hides the progress bar. The
	 * success branch leaves both as they are.
	 */
	private void updateUserProfile() {
		// checking the values
		String name = name_edittext.getText().toString();
		String pass = newpassword_edittext.getText().toString();
		String reEnter = newreenter_password_edittext.getText().toString();
		// Both calls run before the name check, so a bad password clears the fields even when the
		// name is also empty.
		boolean passCorrect = validatePass(pass);
		boolean reEnterpassCorrect = validatePass(reEnter);
		boolean validationDone = false;

		if (name.trim().equals("")) {
			name_edittext.setText("");
			name_edittext.setHintTextColor(Color.RED);
			setTextandVisibility(getResources().getString(
					R.string.vaidaccountname), 0);
		} else {

			if (passCorrect && reEnterpassCorrect) {
				if (!pass.equals(reEnter)) {
					setTextandVisibility(
							getResources().getString(
									R.string.matching_password_warning), 0);
				} else {
					// Visibility 1 hides the correction text; the message string is ignored.
					setTextandVisibility(getResources().getString(
							R.string.vaidaccountname), 1);
					validationDone = true;
				}
			} else {

				setTextandVisibility(
						getResources().getString(R.string.passWordCondition), 0);
			}
		}
		// check existence of account Name
		if (!currentBean.getUserName().equals(name)
				&& refrenceWrapper.checkAccountNameExistence(name,
						baseActivity)) {
			setTextandVisibility(
					getResources().getString(R.string.accountNameExits), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			// check existence of hidden account Name
		} else if (refrenceWrapper.checkHiddenAccountNameExistence(name,
				baseActivity)) {
			setTextandVisibility(
					getResources().getString(
							R.string.accountNameExitsHidden), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

		} else if (refrenceWrapper.checkForSpecialCharacterOccurence(name)) {
			setTextandVisibility(
					getResources().getString(
							R.string.specialCharactersNotAllowed), 0);
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

		} else if (validationDone) {
			if (NetworkConnectivityCheck.checkNetConnectivity(baseActivity,
					true)) {
				// update the details to database
				try {
					// The new bean copies token, save-location status, email, address and hide
					// status from the loaded user; only name, picture and password come from the
					// form.
					UserRegisterBean bean = new UserRegisterBean();
					bean.setUserName(name);
					bean.setTokenId(currentBean.getTokenId());
					bean.setB(userPic);
					bean.setPassword(pass);
					bean.setSavelocationStatus(currentBean
							.getSavelocationStatus());
					bean.setEmailAddress(currentBean.getEmailAddress());
					bean.setAddress(currentBean.getAddress());
					bean.setHidestatus(currentBean.getHidestatus());
					AccessDatabaseTables access = new AccessDatabaseTables();
					access.updateUserToUserRegisterTable(baseActivity,
							bean, true, true);
				} catch (Exception e) {
					submit.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
			} else {
				setTextandVisibility(
						getResources().getString(R.string.checknetwork), 0);
				submit.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		} else {
			submit.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates without a parent, so layout params from the container are not applied.
		View view = inflater.inflate(R.layout.profile_change_fragment, null);
		if (baseActivity == null)
			baseActivity = getActivity();
		// Any host that is not a SettingScreen is cast to UserProfileActivity, so only these two
		// activities can host this fragment.
		if (baseActivity instanceof SettingScreen) {
			SettingScreen baseAcivityAdd = ((SettingScreen) baseActivity);
			baseAcivityAdd.heading.setText(baseActivity.getResources()
					.getString(R.string.changeProfile));
		} else {
			UserProfileActivity baseAcivityAdd = ((UserProfileActivity) baseActivity);
			baseAcivityAdd.heading.setText(baseActivity.getResources()
					.getString(R.string.changeProfile));
		}
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		name_edittext = (EditText) view.findViewById(R.id.accountName);
		email_address = (TextView) view
				.findViewById(R.id.user_account_screen_emailAddressText);
		userIcon = (ImageView) view.findViewById(R.id.userImage);
		newpassword_edittext = (EditText) view
				.findViewById(R.id.user_account_screen_passwordtext);
		newreenter_password_edittext = (EditText) view
				.findViewById(R.id.user_account_screen_reenterpasswordtext);
		correctionTextview = (TextView) view
				.findViewById(R.id.correctionText);
		pattern = Pattern.compile(PASSWORD_PATTERN);

		// initialze progress bar
		progressBar = (ProgressBar) view.findViewById(R.id.pp);
		newpassword_edittext.setOnTouchListener(this);
		name_edittext.setOnTouchListener(this);
		email_address.setOnTouchListener(this);
		// profile Photo
		LinearLayout userIconLayout = (LinearLayout) view
				.findViewById(R.id.profilePhotoLayout);
		userIconLayout.setOnClickListener(this);
		newreenter_password_edittext.setOnTouchListener(this);
		// setting values

		UserRegisterHandler handler = UserRegisterHandler
				.getUserRegisterHandler(baseActivity);
		// Looks up the current user by the token saved in preferences, or "0_GUEST" when none is
		// stored.
		currentBean = handler
				.getUser(AppSharedPreferences
						.getInstance(baseActivity)
						.getStringValue(AppSharedPreferences.CURRENT_TOKEN_ID,
								"0_GUEST"));
		name_edittext.setText(currentBean.getUserName());
		email_address.setText(currentBean.getEmailAddress());
		// Both password fields start with the stored password, so submitting without changes
		// passes the match check if it fits PASSWORD_PATTERN.
		newpassword_edittext.setText(currentBean.getPassword());
		newreenter_password_edittext.setText(currentBean.getPassword());

		if (currentBean.getB() != null) {
			userPic = currentBean.getB();
			userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(
					baseActivity, userPic, userIcon));

		} else {
			DefaultValues def = new DefaultValues(baseActivity);
			userPic = def.getDefaultUserPic();
			userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(
					baseActivity, userPic, userIcon));

		}
		userIcon.setBackgroundColor(Color.WHITE);
		submit = (Button) view.findViewById(R.id.user_account_screen_submit);
		submit.setOnClickListener(this);
		SetTypeFace();
		TextView profilePhoto = ((TextView) view.findViewById(R.id.profilePhoto));
		profilePhoto.setTypeface(refrenceWrapper.getTypeface());
		return view;
	}

	/**
	 * Called with the camera or gallery button of the picker dialog; any other id does nothing.
	 */
	public void picClick(View v) {
		int id = v.getId();
		if (id == R.id.camera) {
			openCamera();

		} else if (id == R.id.gallery) {
			openGallery();

		}
	}

	@SuppressLint("NewApi")
	private void openGallery() {
		imagePath = "";
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			// Starts with request code 3. The result goes to the activity, so it reaches this
			// fragment's onActivityResult only if the activity passes it on.
			baseActivity.startActivityForResult(
					Intent.createChooser(intent, "Complete action using"), 3);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The picker dialog is closed even when starting the chooser threw.
		if (baseActivity instanceof SettingScreen)
			((SettingScreen) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof UserProfileActivity)
			((UserProfileActivity) baseActivity).cancelPicDialog();
	}

	private void openCamera() {
		imagePath = "";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name carries the current time in milliseconds, e.g. "tmp_avatar_1000.jpg" at
		// 1000 ms. It sits in the external storage root, and imagePath then becomes that full
		// path.
		imagePath = "tmp_avatar_" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";

		mImageCaptureUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), imagePath));
		imagePath = mImageCaptureUri.getPath();

		// The camera writes the full image to this file, and case 1 crops from that same URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			// Request code 1 marks a camera capture.
			baseActivity.startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (baseActivity instanceof SettingScreen)
			((SettingScreen) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof UserProfileActivity)
			((UserProfileActivity) baseActivity).cancelPicDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 1 and 3 send the image to CropImage. Code 2 is not started in this class, and its
		// result carries the chosen bitmap in the "data" extra.
		switch (requestCode) {
		case 1:
			CropImage cropImageCam = new CropImage(baseActivity,
					mImageCaptureUri);
			cropImageCam.doCrop();
			break;
		case 2:
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Replaces the picture that the next submit will save and shows it as a circle.
				userPic = (Bitmap) extras.getParcelable("data");
				userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(
						baseActivity, userPic, userIcon));
			}
			// Removes the temp camera file once its bitmap has been read.
			if (mImageCaptureUri != null) {
				File f = new File(mImageCaptureUri.getPath());
				if (f.exists()) {
					f.delete();
				}
			}

			break;

		case 3:
			// Asks the media store for the file path column of the picked content URI; imagePath
			// keeps it only if a row with a column comes back.
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				Cursor cursor = baseActivity.getContentResolver().query(
						mImageCaptureUri, projection, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
						imagePath = cursor.getString(0);
					System.out.println("$$$$$$$$$$path of gallery"
							+ imagePath);
					cursor.close();
				}
			}

			// Cropping uses the content URI, not imagePath, and a null URI is still passed on.
			CropImage cropImageFile = new CropImage(baseActivity,
					mImageCaptureUri);
			cropImageFile.doCrop();
			// Clearing the URI keeps a later case 2 from deleting the user's original gallery
			// file.
			mImageCaptureUri = null;
			break;

		default:
			break;
		}
	}

	/**
	 * Visibility 0 shows msg, and any other value hides the text. The work is posted to the UI
	 * thread, so it may run after this method returns.
	 */
	public void setTextandVisibility(final String msg, final int visibility) {
		baseActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (visibility == 0) {
					correctionTextview.setVisibility(View.VISIBLE);
					correctionTextview.setText(msg);
				} else {
					correctionTextview.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touching the new-password field shows the password rule; touching the name, email or
		// re-enter field hides the message.
		if (v.getId() == newpassword_edittext.getId())
			setTextandVisibility(
					getResources().getString(R.string.passWordCondition), 0);
		else
			setTextandVisibility("", 1);
		// Returning false lets the view still handle the touch itself, such as focus and cursor
		// placement.
		return false;
	}
}

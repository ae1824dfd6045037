/*
 * Shows a form for adding a new account or editing an existing one: a name, a picture, and two
 * on/off toggles for hide status and save location. It can sit inside any of seven host screens.
 * onCreateView changes the host's header and buttons and registers this fragment as the listener
 * for the host's save button. A picture comes from the camera (request 1) or the gallery (request
 * 3), is cropped, and arrives back as request 2, which fills userPic. On save, onClick chooses
 * update or add; both build a UserRegisterBean, run it through checkWhenAdding_UpdatingAccount,
 * and only then hand it to AccessDatabaseTables.
 */
package com.obbenix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.AccountSetting;
import com.obbenix.BudgetScreen;
import com.obbenix.HistoryScreen;
import com.obbenix.HomeScreen;
import com.obbenix.RefrenceWrapper;
import com.obbenix.ReminderScreen;
import com.obbenix.TransferScreen;
import com.obbenix.WarrantyScreen;
import com.obbenix.adapters.CropImage;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.io.File;

public class AddAccountFragment extends Fragment implements View.OnClickListener{

	private LinearLayout hideStatusLinear;
	private ImageView userImage,hideStatus,saveLocation;
	public EditText userName_Edittext;
	/**
	 * imagePath holds the file path of the picture source, either the camera temp file or the
	 * gallery file's DATA column. userAddress starts empty and is copied into the bean only when
	 * it is non-empty.
	 */
	private String imagePath="",userAddress="";
	/**
	 * Kept as a field because a camera or gallery result arrives in a later callback. The crop
	 * step (request 2) reads it again to decide whether a temp file should be deleted.
	 */
	private Uri mImageCaptureUri;
	private Activity baseActivity;
	/**
	 * Latest picture bitmap. In edit mode it is first set to the circular version of the stored
	 * picture, and later replaced by a cropped result. When it is null, no picture is put on the
	 * saved bean.
	 */
	private Bitmap userPic;
	private RefrenceWrapper refrenceWrapper;
	/**
	 * Set to true only in setValuesandImagesTobeEddited. Together with a non-null beanTobeEditted,
	 * it makes a save click update the account instead of adding one.
	 */
	private boolean edittingTransaction=false;
	private UserRegisterBean beanTobeEditted= null;
	/**
	 * Toggle states shown by the notif_on/notif_off backgrounds. They are written to the bean as 1
	 * for on and 0 for off when saving.
	 */
	private boolean hideStatusVal=false,saveLocationVal=false;


	/**
	 * With this constructor both baseActivity and beanTobeEditted are null. onCreateView then
	 * takes the host activity, and the form opens in add mode.
	 */
	public AddAccountFragment(){
		
	}
	
	/**
	 * A non-null bean opens the form in edit mode, pre-filled from that bean. A null bean gives
	 * add mode.
	 */
	public AddAccountFragment(Activity activitiy,UserRegisterBean bean)
	{
		baseActivity= (Activity)activitiy;
		beanTobeEditted=bean;
	}
	
	/**
	 * Same effect as the Activity overload, for callers that hold an AccountSetting.
	 */
	public AddAccountFragment(AccountSetting activity,UserRegisterBean bean)
	{
		baseActivity= (Activity)activity;
		beanTobeEditted=bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent view, so layout parameters from a container are not applied.
		View view = inflater.inflate(R.layout.add_account_fragment, null);
		
		// With the no-argument constructor baseActivity is null, so the host activity is taken
		// as it is.
		if(baseActivity==null)
		{
			baseActivity=this.getActivity();	
		}
			// Each host type exposes its own header and button fields, so each branch hides that
			// host's add button, shows its save button and sets the heading. Any host type not
			// listed gets no header changes.
			if(baseActivity instanceof AccountSetting)
			{
				((AccountSetting)baseActivity).addAccount.setVisibility(View.GONE);
				((AccountSetting)baseActivity).saveAccount.setVisibility(View.VISIBLE);
				((AccountSetting)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
				}
			else if(baseActivity instanceof HomeScreen)
			{
				((HomeScreen)baseActivity).addAccount.setVisibility(View.GONE);
				((HomeScreen)baseActivity).saveButton.setVisibility(View.VISIBLE);
				((HomeScreen)baseActivity).saveButton.setOnClickListener(this);
				((HomeScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
				((HomeScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
				((HomeScreen)baseActivity).menuicon.setBackgroundResource(R.drawable.back_button);
				((TextView) baseActivity.findViewById(R.id.menuWord)).setText(R.string.back);

			}
			else if(baseActivity instanceof HistoryScreen)
			{
				((HistoryScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
				((HistoryScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
				((HistoryScreen)baseActivity).saveCategory.setVisibility(View.VISIBLE);
				((HistoryScreen)baseActivity).saveCategory.setOnClickListener(this);
				((HistoryScreen)baseActivity).addCategory.setVisibility(View.GONE);
				((HistoryScreen)baseActivity).historyBottomLayout.setVisibility(View.GONE);
			}
			else if(baseActivity instanceof ReminderScreen)
			{
			((ReminderScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
			((ReminderScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
			((ReminderScreen)baseActivity).saveReminder.setVisibility(View.VISIBLE);
			((ReminderScreen)baseActivity).saveReminder.setOnClickListener(this);
			((ReminderScreen)baseActivity).addReminder.setVisibility(View.GONE);
			}
			else if(baseActivity instanceof BudgetScreen)
			{
			((BudgetScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
			((BudgetScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
			((BudgetScreen)baseActivity).saveCategory.setVisibility(View.VISIBLE);
			((BudgetScreen)baseActivity).saveCategory.setOnClickListener(this);
			((BudgetScreen)baseActivity).addBudget.setVisibility(View.GONE);
			}
			else if(baseActivity instanceof WarrantyScreen)
			{
				((WarrantyScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
				((WarrantyScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
				((WarrantyScreen)baseActivity).addTransaction.setVisibility(View.GONE);
				((WarrantyScreen)baseActivity).saveTransaction.setVisibility(View.VISIBLE);
				((WarrantyScreen)baseActivity).saveTransaction.setOnClickListener(this);
				
			}
			else if(baseActivity instanceof TransferScreen)
			{
				((TransferScreen)baseActivity).icon.setBackgroundResource(R.drawable.account_white_icon);
				((TransferScreen)baseActivity).heading.setText(getResources().getString(R.string.addAccount));
				((TransferScreen)baseActivity).addTransfer.setVisibility(View.GONE);
				((TransferScreen)baseActivity).saveTransfer.setVisibility(View.VISIBLE);
				((TransferScreen)baseActivity).saveTransfer.setOnClickListener(this);
				
			}
		// Every view lookup below must happen before getPriveousFragmentData. That method writes
		// into userName_Edittext, userImage and the toggle views, and it would fail on null fields
		// if it ran first.
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		userName_Edittext = (EditText) view.findViewById(R.id.accountName);
		userName_Edittext.setTypeface(refrenceWrapper.getTypeface());
		userName_Edittext.requestFocus();
		userImage = (ImageView) view.findViewById(R.id.userImage);
		userImage.setOnClickListener(this);
		// Only AccountSetting and HomeScreen get their save listener here. The other hosts had
		// theirs set in the branches above.
		if(baseActivity instanceof AccountSetting)
		((AccountSetting)baseActivity).saveAccount.setOnClickListener(this);
		else if(baseActivity instanceof HomeScreen)
			((HomeScreen)baseActivity).saveButton.setOnClickListener(this);
		hideStatus= (ImageView) view.findViewById(R.id.hideStatus);
		hideStatusLinear=(LinearLayout)view.findViewById(R.id.hidestatus);
		hideStatusLinear.setOnClickListener(this);
		saveLocation=(ImageView)view.findViewById(R.id.saveLocation);
		saveLocation.setOnClickListener(this);
		// In edit mode this overwrites the default toggle states and the heading.
		getPriveousFragmentData();
		setTypefaces(view);
		// Runs after requestFocus so the keyboard opens for the name field.
		refrenceWrapper.openKeyBoard(baseActivity, userName_Edittext);
		return view;
	}

 

	public void setTypefaces(View view)
	{
		((TextView)view.findViewById(R.id.saveLocationText)).setTypeface(refrenceWrapper.getTypeface());
		((TextView)view.findViewById(R.id.hideStatusText)).setTypeface(refrenceWrapper.getTypeface());
	}
	/**
	 * Picks the picture source from the clicked view's id. Any id other than camera or gallery is
	 * ignored.
	 */
	public void picClick(View v) {

		switch (v.getId()) {
		case R.id.camera:
			openCamera();
			break;

		case R.id.gallery:
			openGallery();
			break;
		}
	}

	private void getPriveousFragmentData()
	{
		if(beanTobeEditted!=null)
		{
			setValuesandImagesTobeEddited(beanTobeEditted);
		}	
		}
	/**
	 * Loads the bean into the form. The hide status and save location are on for any nonzero
	 * stored value. For example, a bean with hidestatus 1 and savelocationStatus 0 sets
	 * hideStatusVal to true and leaves saveLocationVal false.
	 */
	private void setValuesandImagesTobeEddited(UserRegisterBean bean)
	{
		if(bean!=null)
		{
			if(baseActivity instanceof AccountSetting)
			((AccountSetting)baseActivity).heading.setText(getResources().getString(R.string.editAccount));
			
			// From here on a save click goes to updateUserDB instead of addUserToDb.
			edittingTransaction=true;
		
			userName_Edittext.setText(bean.getUserName());
			
			userPic=refrenceWrapper.getCicularBitmap(baseActivity, bean.getB(),userImage);
			userImage.setImageBitmap(userPic);
			// A color value of 0 is fully transparent, so only the circular bitmap is visible.
			userImage.setBackgroundColor(0);
			
			if(bean.getHidestatus()==0)
				hideStatus.setBackgroundResource(R.drawable.notif_off);
			else 
			{
				hideStatusVal=true;
				hideStatus.setBackgroundResource(R.drawable.notif_on);
			}
		
			if(bean.getSavelocationStatus()==0)
				saveLocation.setBackgroundResource(R.drawable.notif_off);
			else{
			saveLocationVal=true;
			saveLocation.setBackgroundResource(R.drawable.notif_on);
				
			}
			
			if((bean.getTokenId().equals("0_GUEST"))||(bean.getEmailAddress() != null && !bean.getEmailAddress().equals(""))) // It means we are using guest account or registered to netwrok so dont show
				hideStatusLinear.setVisibility(View.GONE);
		}
	
	}
	
	private void openGallery() {

		Intent startGallryIntent;

		// Reset so a path from an earlier pick does not remain if this pick returns nothing.
		imagePath = "";
		startGallryIntent = new Intent();
		startGallryIntent.setType("image/*");
		startGallryIntent.setAction(Intent.ACTION_GET_CONTENT);

		try {
			// request code 3: gallery image
			baseActivity.startActivityForResult(Intent.createChooser(
					startGallryIntent, "Complete action using"),
					3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The host's picture dialog is closed whether or not the chooser started. An exception
		// above is only printed.
		if(baseActivity instanceof AccountSetting)
			((AccountSetting)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof HomeScreen)
			((HomeScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof HistoryScreen)
			((HistoryScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof ReminderScreen)
			((ReminderScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof BudgetScreen)
			((BudgetScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof WarrantyScreen)
			((WarrantyScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof TransferScreen)
			((TransferScreen)baseActivity).cancelPicDialog();
	}

	/**
	 * The camera is told to write its image to a file named tmp_avatar_<current millis>.jpg at the
	 * root of external storage. The name is unique for each call, and the prefix is what the crop
	 * step later checks before deleting the file.
	 */
	private void openCamera() {

		Intent cameraIntent;
		imagePath = "";
		cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePath = "tmp_avatar_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageCaptureUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), imagePath));
		// Replaces the bare file name with the absolute path taken from the file URI.
		imagePath = mImageCaptureUri.getPath();
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

		try {
			cameraIntent.putExtra("return-data", true);
			// request code 1: camera capture
			baseActivity.startActivityForResult(cameraIntent,
					1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (baseActivity instanceof AccountSetting)
			((AccountSetting) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof HomeScreen)
			((HomeScreen) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof HistoryScreen)
			((HistoryScreen) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof ReminderScreen)
			((ReminderScreen) baseActivity).cancelPicDialog();
		else if (baseActivity instanceof BudgetScreen)
			((BudgetScreen) baseActivity).cancelPicDialog();
		else if(baseActivity instanceof WarrantyScreen)
			((WarrantyScreen)baseActivity).cancelPicDialog();
		else if(baseActivity instanceof TransferScreen)
			((TransferScreen) baseActivity).cancelPicDialog();
	}
 
	/**
	 * The request codes match those passed to startActivityForResult in openCamera (1) and
	 * openGallery (3). Code 2 is handled as the cropped result.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		switch (reqCode) {
		case 3: // gallery image

			// The gallery URI replaces the camera URI, so the later crop step sees a gallery
			// source. The tmp_avatar_ name check then keeps that file from being deleted.
			mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				// Looks up the on-disk path through the MediaStore DATA column. imagePath keeps
				// its previous value when the cursor is null or has no row.
				Cursor cursor = baseActivity.getContentResolver().query(
						mImageCaptureUri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && cursor.getColumnCount() > 0)
						imagePath = cursor.getString(0);
					System.out.println("$$$$$$$$$$path of gallery"+imagePath);
					cursor.close();
				}
			}
			// Cropping uses the URI itself, not imagePath, so it goes ahead even when the path
			// lookup found nothing.
			CropImage cropImageFile =  new CropImage(
					baseActivity, mImageCaptureUri);
			cropImageFile.doCrop();

			break;

		case 1: // camera capture

			CropImage cropImageCam = new CropImage(
					baseActivity, mImageCaptureUri);
			cropImageCam.doCrop();

			break;

		case 2: // cropped image

			// The cropped picture is read from the "data" parcelable extra. When there are no
			// extras, userPic and the image view keep their previous contents.
			Bundle extras = data.getExtras();

			if (extras != null) {
				userPic = (Bitmap) extras.getParcelable("data");
				userImage.setImageBitmap(refrenceWrapper
						.getCicularBitmap(baseActivity, userPic, userImage));
			}
			// After cropping, the source file behind mImageCaptureUri is deleted if it is a camera
			// temp file on disk, so it does not linger; the bitmap kept in userPic is what
			// gets saved.
			if (mImageCaptureUri != null) {
				File imageFile = new File(mImageCaptureUri.getPath());
				if (imageFile.exists() && imageFile.getName().startsWith("tmp_avatar_")) {
					imageFile.delete();
				}
			}
			break;
		}
	}

	/**
	 * The six save ids cover the save buttons of the different hosts, so one branch handles saving
	 * whatever screen is hosting the form.
	 */
	@Override
	public void onClick(View v) {

		int id= v.getId();
		switch (id) {

		 case R.id.saveAccount:
			case R.id.saveCategory:
			case R.id.saveButton:
			case R.id.saveReminder:
			case R.id.saveTransaction:
			case R.id.saveTransfer: 
		{
			
			// Both conditions are needed: edittingTransaction alone is not enough if
			// beanTobeEditted is null.
			if(edittingTransaction&&beanTobeEditted!=null)
			{
				
			updateUserDB();	
				 
			}
			else
			addUserToDb();
			
			
			break;		
		
		}
		case R.id.userImage: 
		{
			// The keyboard is hidden before the host shows its camera/gallery dialog. The choice
			// made in that dialog reaches picClick.
			refrenceWrapper.hideKeyboard(userName_Edittext,baseActivity);
			if(baseActivity instanceof AccountSetting)
				((AccountSetting)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof HomeScreen)
				((HomeScreen)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof HistoryScreen)
				((HistoryScreen)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof ReminderScreen)
				((ReminderScreen)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof BudgetScreen)
				((BudgetScreen)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof WarrantyScreen)
				((WarrantyScreen)baseActivity).showpicClickDialog();
			else if(baseActivity instanceof TransferScreen)
				((TransferScreen)baseActivity).showpicClickDialog();
			break;
			
		}
		// Toggles change only the field and its icon. Nothing is stored until a save click.
		case R.id.saveLocation:
			if(saveLocationVal)
			{
				saveLocationVal=false;
				
				saveLocation.setBackgroundResource(R.drawable.notif_off);
			}
			else 
			{
				
				saveLocationVal=true;
				
				saveLocation.setBackgroundResource(R.drawable.notif_on);
			}
			break;
		
		// A confirmation dialog is shown only when hiding is switched on, not when it is switched
		// off.
		case R.id.hidestatus:
			if(hideStatusVal)
			{
				hideStatusVal=false;
				hideStatus.setBackgroundResource(R.drawable.notif_off);
			}
			else 
			{
				hideStatusVal=true;				
				refrenceWrapper.showRespectiveDialogs(baseActivity.getResources().getString(R.string.hidingAccount),baseActivity,true);
				hideStatus.setBackgroundResource(R.drawable.notif_on);
			}
			break;
		
		default:
			break;
		
			}
	}

	/**
	 * Builds a fresh bean instead of changing beanTobeEditted. Token id, email and date of birth
	 * are copied from the edited bean so they stay the same. The name is trimmed but not
	 * upper-cased, unlike in addUserToDb.
	 */
	private void updateUserDB()
	{
	
		refrenceWrapper.hideKeyboard(userName_Edittext,baseActivity);
		
		
		if(userName_Edittext!=null&&userName_Edittext.getText()!=null)
		{
			String userName = userName_Edittext.getText().toString();
			userName=userName.trim();
										
			
				UserRegisterBean bean = new UserRegisterBean();
				
				if(userAddress!=null&&!userAddress.equals(""))
					bean.setAddress(userAddress);
				
				bean.setTokenId(beanTobeEditted.getTokenId());
				bean.setUserName(userName);
				if(hideStatusVal)
					bean.setHidestatus(1);   //1 means on
				else 
					bean.setHidestatus(0); 
				bean.setEmailAddress(beanTobeEditted.getEmailAddress());
				bean.setDob(beanTobeEditted.getDob());
				// In edit mode userPic already holds the stored picture, so the existing image is
				// normally written back unless a new crop replaced it.
				if(userPic!=null) //only when an image is chosen
				{
					bean.setB(userPic);
				}
				if(saveLocationVal)
					bean.setSavelocationStatus(1);   //1 means on
				else
					bean.setSavelocationStatus(0); 
					
				// Validation runs with updatingAccount true, so keeping the account's own current
				// name is not counted as a duplicate.
				if(checkWhenAdding_UpdatingAccount(bean.getUserName(),true))
				{
			
				if(beanTobeEditted.getEmailAddress() != null && !beanTobeEditted.getEmailAddress().equals("")) // It means we are connected to netwrok so condition to hidestatus and savelocation
				{	
					// The fourth argument is true only when the edited bean has a non-empty email
					// address. The other arguments are the same in both branches.
					new AccessDatabaseTables().updateUserToUserRegisterTable(baseActivity, bean,true,true);
				
				}
				else
				{
				new AccessDatabaseTables().updateUserToUserRegisterTable(baseActivity, bean,true,false);
				}
				
				
				
				}
		}
	}

	/**
	 * Name handling example: "  my bank " becomes "MY BANK" after trim and upper-case. Removing
	 * spaces gives "MYBANK", and with a stored main token "7" the token id is "7_MYBANK". If no
	 * main token is stored, the default "0" gives "0_MYBANK".
	 */
	private void  addUserToDb()
	{
		refrenceWrapper.hideKeyboard(userName_Edittext,baseActivity);
	
		if(userName_Edittext!=null&&userName_Edittext.getText()!=null)
		{
				
				String userName = userName_Edittext.getText().toString();
				userName=userName.trim().toUpperCase();
				String mainTokenId=AppSharedPreferences.getInstance(baseActivity).getStringValue(AppSharedPreferences.MAIN_TOKEN_ID, "0");
				
				UserRegisterBean bean =new UserRegisterBean();
				
				if(userAddress!=null&&!userAddress.equals(""))
					bean.setAddress(userAddress);
				
				// Spaces are removed only for the token id and the guest check. The stored user
				// name keeps its spaces.
				String userName_without_space = userName.replace(" ", "");
				
				// The comparison ignores case and is done after spaces are removed, so spaced or
				// mixed-case forms of the guest string are refused too.
				if(!userName_without_space.equalsIgnoreCase(getResources().getString(R.string.guest))) //guest not allowed
				{
					
					bean.setTokenId(mainTokenId+"_"+userName_without_space);   //for local users
			
					bean.setUserName(userName);
					
					if(hideStatusVal)
						bean.setHidestatus(1);   //1 means on
					else
						bean.setHidestatus(0);  
					
					if(userPic!=null) //only when an image is chosen
					{
						bean.setB(userPic);
					}
					if(saveLocationVal)
						bean.setSavelocationStatus(1);   //1 means on
					else
						bean.setSavelocationStatus(0); 
		
					// Nothing is written when validation fails. The validation method has already
					// shown the reason as a toast.
					if(checkWhenAdding_UpdatingAccount(bean.getUserName(),false))
						new AccessDatabaseTables().addUserToUserRegisterTable(baseActivity, bean,true);
				}
				else
					ExceptionToastHandler.printToast_ForValidation(baseActivity, baseActivity.getResources().getString(R.string.guestusernamenotaloowed));
		
		
		}
	}
	 
	/**
	 * Returns true only for a non-empty name that passes the checks in order, and the first
	 * failure returns false. The checks are: no clash with an existing account, no clash with a
	 * hidden account, no special characters, and at most 50 characters. When updating, a clash is
	 * allowed only if the name equals the edited bean's current name exactly, case included.
	 */
	private boolean checkWhenAdding_UpdatingAccount(String username, boolean updatingAccount) {
		boolean isValid = false;
		if (username != null && !username.equals(""))     //not null
		{
			if (refrenceWrapper.checkAccountNameExistence(username,baseActivity))
			{
				// When adding, any existing name is a clash. When updating with a null
				// beanTobeEditted, the clash is let through to the later checks.
				if (!updatingAccount) 
				{
					ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.accountNameExits));
					return isValid;
				} 
				else if (beanTobeEditted != null) 
				{
					if (!beanTobeEditted.getUserName().equals(username))
					{
						ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.accountNameExits));
						return isValid;
					}
				}
			}
			
			// The same rule applied to hidden account names. In the update case the toast text is
			// the general name-exists message.
			if (refrenceWrapper.checkHiddenAccountNameExistence(username,baseActivity))
			{
				if (!updatingAccount) 
				{
					ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.accountNameExitsHidden));
					return isValid;
				} 
				else if (beanTobeEditted != null) 
				{
					if (!beanTobeEditted.getUserName().equals(username))
					{
						ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.accountNameExits));
						return isValid;
					}
				}
			}

			// Failing either format check clears the field and turns its hint red so the user
			// starts again. For example, a 51-character name fails and a 50-character one passes.
			if (refrenceWrapper.checkForSpecialCharacterOccurence(username)) 
			{
				userName_Edittext.setText("");
				userName_Edittext.setHintTextColor(Color.RED);
				ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.specialCharactersNotAllowed));
			}
			else if(username.length()>50)
			{
				userName_Edittext.setText("");
				userName_Edittext.setHintTextColor(Color.RED);
				ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.morethan50notallowed));	
			}
			else 
			{
				isValid = true;
			}
		}
		else
		{
			ExceptionToastHandler.printToast_ForValidation(baseActivity,baseActivity.getResources().getString(R.string.accountNameNull));
		}
		return isValid;
	}
}

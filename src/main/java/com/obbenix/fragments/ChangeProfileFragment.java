/*
 * Shows the current user's name, email, password and picture inside either SettingScreen or
 * UserProfileActivity, and opens ProfileFragment for editing. onCreateView binds the views, then
 * updateFragmentData loads the user record keyed by the stored current token id. A Gmail-login
 * flag in shared preferences blanks the password, hides the three-dots menu and makes onClick
 * ignore every click. Tapping the three-dots layout shows a PopupMenu whose item runs editClick.
 * That method adds ProfileFragment over the host's container and pushes it on the back stack.
 */
package com.obbenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.UserProfileActivity;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class ChangeProfileFragment extends Fragment implements View.OnClickListener{
	private ImageView userIcon;
	private TextView email_address,name,password;
	private RefrenceWrapper refrenceWrapper;
	private FragmentActivity baseActivity;
	private View moreOptionView;
	public RelativeLayout moreOptionpopupVisibility_Relative;
	private LinearLayout threedotslayout;
	/**
	 * The no-argument constructor leaves baseActivity null, so onCreateView then falls back to
	 * getActivity().
	 */
	public ChangeProfileFragment(FragmentActivity activity) {
		this.baseActivity=activity;
	}

	public ChangeProfileFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_profile_fragment, null);
		if(baseActivity==null)
			baseActivity=getActivity();
		// Any host that is not a SettingScreen is cast to UserProfileActivity, so a third host
		// type would throw ClassCastException here.
		if(baseActivity instanceof SettingScreen){
			SettingScreen baseAcivityAdd = (SettingScreen) baseActivity;
			baseAcivityAdd.heading.setText(baseActivity.getResources().getString(R.string.UserProfile));
		}else{
			UserProfileActivity baseAcivityAdd = (UserProfileActivity) baseActivity;
			baseAcivityAdd.heading.setText(baseActivity.getResources().getString(R.string.UserProfile));
		} 
		// onClick reads this layout's visibility to choose between clickswithoutPopups and
		// clickswithPopup.
		moreOptionpopupVisibility_Relative=(RelativeLayout)view.findViewById(R.id.moreOptionPopup);
		
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		email_address=(TextView)view.findViewById(R.id.user_profile_email);
		password=(TextView)view.findViewById(R.id.user_profile_Pass);
		name=(TextView)view.findViewById(R.id.user_profile_userName);
		userIcon=(ImageView)view.findViewById(R.id.userImage);
		threedotslayout=(LinearLayout)view.findViewById(R.id.accountMoreOptions);
		threedotslayout.setOnClickListener(this);
		// Must run after threedotslayout, name, email_address, password and userIcon are assigned,
		// since updateFragmentData writes to all of them.
		updateFragmentData();
		name.setTypeface(refrenceWrapper.getTypeface());
		email_address.setTypeface(refrenceWrapper.getTypeface());
		password.setTypeface(refrenceWrapper.getTypeface());
		
		view.findViewById(R.id.edit).setOnClickListener(this);
		/**
		 * if user has login with Gmail then show him a message
		 */
		if (AppSharedPreferences.getInstance(baseActivity).getBooleanValue(
				AppSharedPreferences.GMAIL_LOGIN_DONE, false))
		{
			((TextView)view.findViewById(R.id.loginwithgoogle)).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.loginwithgoogle)).setTypeface(refrenceWrapper.getTypeface());
		}
		
		return view;
	}

	
	/**
	 * it puts the user Image , 
	 * Bean containing Registration related Details
	 */
	public void updateFragmentData() {
		UserRegisterHandler handler=UserRegisterHandler.getUserRegisterHandler(baseActivity);
			// When no current token id is stored, the lookup key is "0" + "_GUEST", which
			// evaluates to "0_GUEST".
			UserRegisterBean bean=handler
					.getUser(AppSharedPreferences.getInstance(baseActivity)
							.getStringValue(
									AppSharedPreferences.CURRENT_TOKEN_ID,
									"0" + "_GUEST"));

			name.setText(bean.getUserName());
			email_address.setText(bean.getEmailAddress());
			
			/**
			 * if user has login with Gmail then user would not be able to
			 * change password in that case the password is left empty and
			 * the more options are hidden
			 */
			if (AppSharedPreferences.getInstance(baseActivity).getBooleanValue(
					AppSharedPreferences.GMAIL_LOGIN_DONE, false))
			{
				password.setText("");
				threedotslayout.setVisibility(View.GONE);
			}
			else
			{
				password.setText(bean.getPassword());
				threedotslayout.setVisibility(View.VISIBLE);
			}

			// A stored bitmap is used when present, otherwise the default user picture; either one
			// goes through refrenceWrapper.getCicularBitmap with userIcon passed in.
			if (bean.getB() != null) {
				userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(
						baseActivity, bean.getB(), userIcon));

			} else {
				// default picture is set
				userIcon.setImageBitmap(refrenceWrapper.getCicularBitmap(
						baseActivity, new DefaultValues(baseActivity)
								.getDefaultUserPic(), userIcon));
			}
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		
		/**
		 * User with Gmail login won't be able to edit SignInDetails, so popup
		 * would'nt be visible to him
		 **/
		if (!AppSharedPreferences.getInstance(baseActivity).getBooleanValue(
				AppSharedPreferences.GMAIL_LOGIN_DONE, false))
		{

			/**
			 * check if any popup is visible then we only want clicks of popup not any
			 * other click
			 */
			if(moreOptionpopupVisibility_Relative.getVisibility()==View.GONE)
				clickswithoutPopups(id,v);	
			else
			{
				// The popup layout is hidden before dispatch, so any click while it is visible
				// also dismisses it.
				moreOptionpopupVisibility_Relative.setVisibility(View.GONE);
				clickswithPopup(id);	
			}
		}
		
		
	}
	 /**
     * These listeners contains clicks with popup visible
     * @param id
     */
	private void clickswithPopup(int id) {
		// Only R.id.edit is handled; other ids just leave the popup layout hidden.
		switch (id) {
		case R.id.edit:			
			FragmentManager fm = baseActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ProfileFragment accountfragment = new ProfileFragment(baseActivity);
			// The container depends on the host type. If the host is neither type, nothing is
			// added, yet the empty transaction is still committed.
			if(baseActivity instanceof SettingScreen){
				ft.add(R.id.settingsFragment, accountfragment,
						"34");
			}else if(baseActivity instanceof UserProfileActivity){
				ft.add(R.id.UserImageClickFrag, accountfragment,
						"34");
			}
			
			// ProfileFragment is added over this fragment rather than replacing it, under tag
			// "34"; the back-stack entry lets Back remove it.
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}
	/**
     * These listeners are without popup
     * @param id viewId
     * @param v view
     */
	
	private void clickswithoutPopups(int id, View v) {
		switch (id) {
		case R.id.accountMoreOptions:
			moreOptionView = v;
			setPopupPosition();
			break;
		

		}
	}
	/**
	 * This is the path the PopupMenu item takes; it mirrors the R.id.edit case in clickswithPopup.
	 */
	private void editClick() {
		FragmentManager fm = baseActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ProfileFragment accountfragment = new ProfileFragment(baseActivity);
		if(baseActivity instanceof SettingScreen){
			ft.add(R.id.settingsFragment, accountfragment, "34");
		}else if(baseActivity instanceof UserProfileActivity){
			ft.add(R.id.UserImageClickFrag, accountfragment,
					"34");
		}
		
		ft.addToBackStack(null);
		ft.commit();
		
	}
	/**
	 * Initializes popup and its position
	 */
	private void setPopupPosition() {
		// The popup is anchored to the three-dots view that clickswithoutPopups stored in
		// moreOptionView.
		PopupMenu popMenu = new PopupMenu(baseActivity, moreOptionView);

		popMenu.getMenuInflater().inflate(R.menu.edit_main,
				popMenu.getMenu());
		popMenu.show();
		// The listener is attached right after show(). Item R.id.one opens the edit screen, and
		// every item returns true, so the click is treated as consumed.
		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.one:
					editClick();
					break;

				}
				return true;
			}
		});

	}

	
}

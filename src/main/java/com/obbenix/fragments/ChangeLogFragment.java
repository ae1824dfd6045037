/*
 * Builds the change-log settings page. It sets the host SettingScreen's heading and inflates a
 * fixed layout. It then applies the shared bold typeface to two header TextViews and the regular
 * typeface to six body TextViews, finding each by tag.
 */
package com.obbenix.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;

import in.velsario.ExpenseManager.R;

public class ChangeLogFragment extends Fragment {
	private FragmentActivity baseActivity;
	private RefrenceWrapper refrenceWrapper;
	private LayoutInflater inflator;
	@SuppressLint("ValidFragment")
	ChangeLogFragment(FragmentActivity fact){
		this.baseActivity=fact;
	}
	public ChangeLogFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host comes from the constructor or falls back to getActivity(). A host other than
		// SettingScreen makes these casts throw ClassCastException.
		if (baseActivity == null)
			baseActivity = (SettingScreen) getActivity();
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(baseActivity);
		SettingScreen baseAcivityAdd = (SettingScreen) baseActivity;
		baseAcivityAdd.heading.setText(baseActivity.getResources().getString(
				R.string.changeLog));
		inflator = baseActivity.getLayoutInflater();
		
		View view = inflator.inflate(R.layout.setting_screen_change_log_fragment, null);
		
		// Tags "textviewheader0" and "textviewheader1" must exist: findViewWithTag returns null
		// for a missing tag, and setTypeface would then throw NullPointerException.
		for (int i = 0; i< 2; i++)
		{
			TextView txtView=(TextView)view.findViewWithTag("textviewheader"+i);
			txtView.setTypeface(refrenceWrapper.getTypefaceBold());
		}
		
		// Covers tags "textview0" through "textview5".
		for (int i = 0; i < 6; i++)
		{
			TextView txtView=(TextView)view.findViewWithTag("textview"+i);
			txtView.setTypeface(refrenceWrapper.getTypeface());
		}
		
		return view;
	}
}

/*
 * Shows a given bitmap in an ImageView and hides the host activity's action buttons while it does.
 * The host comes from the constructor or else from getActivity(), and it decides which buttons are
 * hidden: edit, delete and history edit for HistoryScreen; save for AddTransaction and
 * WarrantyScreen; save, edit and delete for ReminderScreen.
 */
package com.obbenix.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbenix.AddTransaction;
import com.obbenix.HistoryScreen;
import com.obbenix.ReminderScreen;
import com.obbenix.WarrantyScreen;

import in.velsario.ExpenseManager.R;

public class ImageViewFragment extends Fragment{
	private FragmentActivity fragmentActivity;
	private Bitmap bitmap;

	public ImageViewFragment(FragmentActivity activity, Bitmap bitmap) {
		this.fragmentActivity = activity;
		this.bitmap=bitmap;
	}

	public ImageViewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.imageview_fragment, null);
		// The no-argument constructor leaves both fields null, so the host comes from
		// getActivity() and no image is set.
		if (fragmentActivity == null) {
			fragmentActivity = getActivity();
		}
		if (fragmentActivity instanceof HistoryScreen) {
			HistoryScreen viewHistory = (HistoryScreen) fragmentActivity;
			viewHistory.editTransaction.setVisibility(View.GONE);
			viewHistory.deleteTransaction.setVisibility(View.GONE);
			viewHistory.editHistoryTransaction.setVisibility(View.GONE);
		} else if (fragmentActivity instanceof AddTransaction) {
			AddTransaction viewHistory = (AddTransaction) fragmentActivity;
			viewHistory.saveTransaction.setVisibility(View.GONE);
		} else if (fragmentActivity instanceof ReminderScreen) {
			ReminderScreen viewHistory = (ReminderScreen) fragmentActivity;
			viewHistory.saveReminder.setVisibility(View.GONE);
			viewHistory.editTransaction.setVisibility(View.GONE);
			viewHistory.deleteTransaction.setVisibility(View.GONE);
		} else if (fragmentActivity instanceof WarrantyScreen) {
			WarrantyScreen viewHistory = (WarrantyScreen) fragmentActivity;
			viewHistory.saveTransaction.setVisibility(View.GONE);
		}
		// With a null bitmap the layout is returned with no image set, though the host's buttons
		// are still hidden.
		if(bitmap!=null){
			ImageView fullImageview=(ImageView)view.findViewById(R.id.fullImageView);
			fullImageview.setImageBitmap(bitmap);
		}
		return view;
	}
	
}

/*
 * Runs as a popup activity that hosts a +1 button for the app's store listing. It stores a flag in
 * shared preferences when the user taps the confirm control. A PlusClient is built in onCreate,
 * connected in onStart and disconnected in onStop. The +1 button is initialized with the listing
 * URL on every onResume and is hidden when StoreType.GOOGLE is false. The connection callbacks
 * take no action.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.StoreType;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

import in.velsario.ExpenseManager.R;

/**
 * Activity hosting a +1 button; onCreate assigns ctx to this activity before casting it to
 * Activity.
 */
public class GooglePlusPopup extends Activity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	private LinearLayout ok_gplus;
	private Typeface typeface;
	private Context ctx;
	// Google plus
	private PlusOneButton mPlusOneStandardButton;
	private PlusClient mPlusClient;
	/**
	 * Request code the +1 button uses when it starts its own activity; this class overrides no
	 * result handler for it.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ctx = this;
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.googleplus_popup);
		int widthOfScreen = ScreenConstants.getInstance((Activity) ctx).screenWidth;
		((LinearLayout) findViewById(R.id.dialogBox)).setMinimumWidth((int) (widthOfScreen * .80f));

		setTypeFace();
		ok_gplus = (LinearLayout) findViewById(R.id.ok_googleplus);
		ok_gplus.setOnClickListener(this);
		googlePlusData();
	}

	private void setTypeFace()
	{
		typeface = RefrenceWrapper.getRefrenceWrapper((Activity) ctx).getTypeface();
		((TextView) findViewById(R.id.googleplus_text)).setTypeface(typeface);
	}

	private void googlePlusData()
	{
		// This activity acts as both the connection listener and the failure listener; clearScopes
		// builds the client with no scopes requested.
		mPlusClient = new PlusClient.Builder(this, this, this).clearScopes().build();
		mPlusOneStandardButton = (PlusOneButton) findViewById(R.id.plus_one_standard_button);
		if (!StoreType.GOOGLE)
		{
			mPlusOneStandardButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mPlusClient.connect();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, after googlePlusData has set both fields in onCreate; the null
		// check guards against a button missing from the layout.
		if (mPlusOneStandardButton != null && mPlusClient != null)
		{
			mPlusOneStandardButton.initialize("https://play.google.com/store/apps/details?id=in.velsario.ExpenseManager&hl=en", PLUS_ONE_REQUEST_CODE);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mPlusClient.disconnect();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ok_googleplus:
				// Only the flag is stored here; the activity stays open until the user presses
				// back.
				AppSharedPreferences.getInstance(ctx).commitBooleanValue(AppSharedPreferences.GOOGLE_LIKE, true);
				break;
			default:
				break;
		}
	}

	/**
	 * The interfaces require these callbacks, but all three do nothing.
	 */
	@Override
	public void onConnected(Bundle connectionHint)
	{}

	@Override
	public void onDisconnected()
	{}

	@Override
	public void onConnectionFailed(ConnectionResult status)
	{}
}

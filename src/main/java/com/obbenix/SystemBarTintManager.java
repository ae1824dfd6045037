package com.obbenix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system status bar behind an activity to match its header. Only Android 5.0 and
 * later let an app colour its system bars; on older versions the bars keep their own colour.
 */
public class SystemBarTintManager {

	private Activity activity;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	/** Whether setStatusBarTintColor colours the status bar. Off by default. */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	/**
	 * Whether the navigation bar takes part in the tint. No caller gives it a colour of its own,
	 * so the platform's navigation bar colour is kept.
	 */
	public void setNavigationBarTintEnabled(boolean enabled) {
	}

	/** Colours the status bar, if its tint is enabled and the platform allows it. */
	@TargetApi(21)
	public void setStatusBarTintColor(int color) {
		// Window.setStatusBarColor exists only from API 21, so older devices return here before
		// touching the window.
		if (!statusBarTintEnabled || Build.VERSION.SDK_INT < 21) {
			return;
		}
		Window window = activity.getWindow();
		// The colour shows only if the window draws the bar background itself and the bar is not
		// translucent, so both flags change first.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}

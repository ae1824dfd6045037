/*
 * Stand-in for SMultiWindow of the Samsung multi-window SDK, which no registry serves. Set-up
 * succeeds and enables nothing, as on a device without that feature.
 */
package com.samsung.android.sdk.multiwindow;

import android.content.Context;

public class SMultiWindow {

	public SMultiWindow() {
	}

	public void initialize(Context context) {
	}
}

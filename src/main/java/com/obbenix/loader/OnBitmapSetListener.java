/*
 * Callback interface that receives a loaded Bitmap together with its View.
 */
package com.obbenix.loader;

import android.graphics.Bitmap;
import android.view.View;

public interface OnBitmapSetListener {
	void onBitmapLoaded(View view,Bitmap bitmap);
}

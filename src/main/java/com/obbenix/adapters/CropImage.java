package com.obbenix.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Lets the user crop a picked or captured picture. The result reaches the activity's
 * onActivityResult with request code 2 and the cropped Bitmap in the "data" extra, as the
 * callers expect.
 */
public class CropImage {

	/* Request code of the crop result; the callers' onActivityResult handle it as 2. */
	private static final int CROP_FROM_CAMERA = 2;
	/* Side of the square picture handed back. */
	private static final int OUTPUT_SIZE = 300;

	private Activity activity;
	private Uri imageUri;

	public CropImage(Activity activity, Uri imageUri) {
		this.activity = activity;
		this.imageUri = imageUri;
	}

	/**
	 * Starts the system crop screen on the picture. Where the device has no crop screen, the
	 * middle square of the picture is handed back instead, the same way.
	 */
	public void doCrop() {
		if (imageUri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		// The crop screen runs in another app, which needs this grant to read a content uri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		// Asks for the Bitmap in the "data" extra rather than in a file; cropWithoutCropScreen
		// puts its result in the same place.
		intent.putExtra("return-data", true);

		// Checking first avoids the exception on most devices. The catch still covers a crop
		// screen that cannot be started after all; both cases fall through to the local crop.
		if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			try {
				activity.startActivityForResult(intent, CROP_FROM_CAMERA);
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		cropWithoutCropScreen();
	}

	/**
	 * Decodes the picture, cuts its middle square at OUTPUT_SIZE and gives it to the activity's
	 * onActivityResult as the crop screen would have. onActivityResult is protected, so it is
	 * reached by reflection; the call is posted so that it does not run inside the
	 * onActivityResult that called doCrop.
	 */
	private void cropWithoutCropScreen() {
		final Bitmap cropped = decodeSquare();
		// An unreadable picture gives no result at all; onActivityResult is not called.
		if (cropped == null) {
			return;
		}
		// Posted to the main thread, where onActivityResult normally runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent result = new Intent();
				result.putExtra("data", cropped);
				try {
					// Looked up on Activity itself, but invoke dispatches to the activity's own
					// override, so the caller's onActivityResult receives the result.
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, CROP_FROM_CAMERA, Activity.RESULT_OK, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The middle square of the picture at OUTPUT_SIZE, or null if it cannot be read. */
	private Bitmap decodeSquare() {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = activity.getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(in, null, bounds);
			// The first decode reads only the size but uses up the stream, so a fresh one is
			// opened for the real decode.
			in.close();
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// Halves while the short side would stay at least OUTPUT_SIZE. For a 2000x1500
			// picture: 1500/2 = 750 and 1500/4 = 375 pass, 1500/8 = 187 fails, so sampleSize is 4
			// and the decode is about 500x375.
			while (Math.min(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= OUTPUT_SIZE) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(imageUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				return null;
			}
			// Middle square: 500x375 gives side 375, cut from x 62, y 0.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			return Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * A View draws a bitmap either stretched over its whole area or, after the three-argument
 * setBitmap, scaled to cover a given box and centered so the overflow is cropped. The thumbnail
 * flag chooses the mode: once set, onDraw keeps the precomputed destination instead of resetting
 * it to the view's size.
 */
package com.obbenix.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CustomImageView extends View {

	private Bitmap bitmap;
	private Rect src = new Rect();
	RectF dest = new RectF();
	boolean thumbnail = false;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In stretch mode the destination is recomputed on every draw, so it follows size changes.
		if (!thumbnail)
			dest.set(0, 0, getWidth() - 1, getHeight() - 1);

		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawColor(Color.parseColor("#e5e5e5"));
			canvas.drawBitmap(bitmap, src, dest, null);
		} else if (bitmap != null) {
			// A recycled bitmap draws nothing.
			Log.e("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz", "Bitmap Recycled");
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		if (bitmap != null) {
			src.left = 0;
			src.right = bitmap.getWidth() - 1;
			src.bottom = bitmap.getHeight() - 1;
			src.top = 0;
		}
	}
	
	/**
	 * Example: a 200x100 bitmap (ratio 2) into a 100x100 box gives nheight 50, raised to 100 with
	 * nwidth 200; dx is 50, so dest is (-50,0,150,100) and both sides are cropped equally.
	 */
	public void setBitmap(Bitmap bitmap, int width, int height) {
		// A zero size only redraws and keeps the previous bitmap and mode.
		if (width == 0 || height == 0) {
			invalidate();
			return;
		}
		
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		thumbnail = true;
		int nwidth = width, nheight = height;
		float ratio = (float) bmpWidth / bmpHeight;

		if (height > width)
			nwidth = (int) (height * ratio);
		else
			nheight = (int) (width / ratio);

		if (nheight < height) {
			nheight = height;
			nwidth = (int) (height * ratio);
		}
		if (nwidth < width) {
			nwidth = width;
			nheight = (int) (width / ratio);
		}

		float dx = 0, x = 0, dy = 0, y = 0;
		dx = Math.abs(width - nwidth);
		dx = dx / 2;
		x = -dx;

		dy = Math.abs(height - nheight);
		dy = dy / 2;
		y = -dy;

		this.bitmap = bitmap;
		dest = new RectF(x, y, x + nwidth, y + nheight);
		src = new Rect(0, 0, this.bitmap.getWidth() - 1,
				this.bitmap.getHeight() - 1);
		invalidate();
		
	}
	
}

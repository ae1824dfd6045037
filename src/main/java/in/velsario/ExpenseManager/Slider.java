/*
 * An ImageView that records the touch's starting x position and whether a finger is currently
 * down, exposing both in public fields for other code, and still passes events to normal ImageView
 * handling.
 */
package in.velsario.ExpenseManager;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class Slider extends ImageView {

	public int xPos = 0, yPos = 0;
	public int part_X = 0;
	public boolean touched = false;


	public Slider(Context con) {
		super(con);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			part_X = (int) event.getX();
			touched = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touched = false;
		}
		return super.onTouchEvent(event);
	}
}

package com.obbenix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbenix.fragments.LeftPanelFragment;

import in.velsario.ExpenseManager.R;

/**
 * Base of the screens that carry the left panel. The SlidingMenu becomes the window's content: it
 * holds the menu frame (R.id.menu_frame, with the LeftPanelFragment in it) behind, and the
 * subclass's own layout in front.
 */
public class BaseActivity extends FragmentActivity {

	private int mTitleRes;
	private SlidingMenu slidingMenu;

	/**
	 * The title resource is only kept here; it is applied in onCreate.
	 */
	public BaseActivity(int titleRes) {
		// The system creates activities through a no-argument constructor, so each subclass
		// supplies one that calls this with its title.
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// The menu frame is made in code, so every subclass gets it whatever its own layout holds.
		FrameLayout menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.menu_frame);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(menuFrame);
		// super is called here, since setContentView below is redirected into the SlidingMenu.
		super.setContentView(slidingMenu);

		// LeftPanelFragment's constructor registers its listeners on getSlidingMenu(), so it is
		// created only now. Replace is used so a panel restored after re-creation, which has no
		// listeners, gives way to a new one.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.menu_frame, new LeftPanelFragment(this));
		fragmentTransaction.commit();
	}

	/**
	 * The subclass's layout goes in front of the menu, as the SlidingMenu's content.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so layout parameters on its root are not applied.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		// This works only after onCreate has built slidingMenu; before that slidingMenu is null.
		slidingMenu.setContent(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	// opens the left panel when it is closed and closes it when it is open
	public void toggle() {
		slidingMenu.toggle();
	}
}

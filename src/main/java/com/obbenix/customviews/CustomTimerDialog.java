/*
 * Shows a full-screen, dimmed picker with an hour column and a minute column of fixed-height text
 * rows, and writes the chosen time as "HH:MM" plus "AM"/"PM" into the two TextViews handed to the
 * constructor. onCreate sets up the layout and listeners, then posts a task that measures the
 * grid, fixes the row height, builds the rows and divider lines, and scrolls both columns to the
 * time read from the wrapper's calendar. Releasing a drag snaps a column to the nearest row, and
 * the arrow buttons move it one row. Both paths keep mhourOfDay and mMinsofDay current, and Set
 * formats those two fields. The row height and the built rows must exist before any touch or click
 * handler reads or indexes them.
 */
package com.obbenix.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

import java.util.Calendar;

/**
 * The column in view is three rows tall, and the middle row is the selection: scrolling a column
 * to scrollY = (k-1)*childHeight puts child k in that middle row.
 */
public class CustomTimerDialog extends Dialog implements View.OnTouchListener,View.OnClickListener{
	
	
	private Context mContext;
	/**
	 * Height in pixels of one row, equal to a third of the grid's height, and used for every
	 * scroll offset; it stays 0 until the posted layout task runs.
	 */
	private int childHeight;
	/**
	 * Hour that Set writes out, from 1 to 24, where 24 stands for midnight.
	 */
	private int mhourOfDay;
	/**
	 * Minute that Set writes out, from 0 to 59.
	 */
	private int mMinsofDay;
	private TextView selectTime ;
	/**
	 * Child index in the hour column left by the last snap; because child 0 is blank, the index
	 * equals the hour shown.
	 */
	private int hourselectValue;
	private int minsselectValue;
	private TextView am_pm;
	private RefrenceWrapper referRefrenceWrapper;
	
	public CustomTimerDialog(Activity context,TextView selectTime ,TextView am_pm)
	{
		
		// The translucent full-screen theme lets the dimmed "main" layout cover the whole screen
		// behind the picker.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.selectTime = selectTime ;
		this.am_pm = am_pm;
		referRefrenceWrapper =  RefrenceWrapper.getRefrenceWrapper(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_picker_custom_dialog);
		setCanceledOnTouchOutside(false);
		// An alpha of 170 out of 255 gives a mostly opaque black backdrop.
		int alpha=170;
		int color=Color.argb(alpha, 0, 0, 0);
		((LinearLayout)findViewById(R.id.main)).setBackgroundColor(color);
		setClickListener();
        
        // Before layout the grid's height reads 0, so building the rows is posted to run after the
        // grid has been measured; the rows must exist before the initial scroll indexes them.
        findViewById(R.id.grid).post(new Runnable() {   
            @Override
            public void run() {  
            	int heigh =  ((LinearLayout)findViewById(R.id.grid)).getHeight();       
                // Three rows fit the grid, so a 300px grid gives 100px rows.
                childHeight = heigh/3;
            	setMins();
            	sethours();
            	setDividerForHours();
            	setDividerforMins();
            	minsselectValue = referRefrenceWrapper.getCalenderInstance().get(Calendar.MINUTE);
            	hourselectValue = referRefrenceWrapper.getCalenderInstance().get(Calendar.HOUR_OF_DAY);
            	// Midnight is shown as the 24 row.
            	if(hourselectValue == 0)
            		hourselectValue = 24;
            	// A snap or an arrow tap overwrites these starting values, so pressing Set without
            	// touching the picker writes the calendar's time.
            	mhourOfDay = hourselectValue;
            	mMinsofDay = minsselectValue;
            	try {
            	setHourScrollInitial(hourselectValue, childHeight);
                setMinScrollInitial(minsselectValue, childHeight);
            	}catch (Exception e) {
				// the initial scroll position is optional; failures are ignored
            	}
        }});
        ((ScrollView)findViewById(R.id.scroll)).setOnTouchListener(this);
        ((ScrollView)findViewById(R.id.scroll_1)).setOnTouchListener(this);
        ((TextView)findViewById(R.id.Time_header)).setTypeface(referRefrenceWrapper.getTypefaceBold());
        ((Button)findViewById(R.id.cancel)).setTypeface(referRefrenceWrapper.getTypefaceBold());
        ((Button)findViewById(R.id.set)).setTypeface(referRefrenceWrapper.getTypefaceBold());
	}
	
	
	/**
	 * ACTION_DOWN turns every row in the touched column grey, and ACTION_UP snaps it and colours
	 * the chosen row with the header blue.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(v.getId()==R.id.scroll)
			{
				int value = ((ScrollView)findViewById(R.id.scroll)).getScrollY();
				// This rounds the scroll offset to the nearest row, with +1 because of the leading
				// blank row. Example: scrollY 240 with 100px rows gives (240+50)/100+1 = 3.
				hourselectValue = (value+childHeight/2)/childHeight+1;
				((ScrollView)findViewById(R.id.scroll)).scrollTo(0, (hourselectValue-1)*childHeight);
				((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt(hourselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
				// Because of the leading blank row, the snapped child index is also the hour, so
				// child 13 is "13".
				mhourOfDay = hourselectValue;
				if(hourselectValue == 24)
				{
					((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt(hourselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
					mhourOfDay = 24;
				}
				// At the top row the column is scrolled to 0 and the highlights are cleared before
				// row 1 is coloured again.
				if(hourselectValue == 1)
				{
					((ScrollView)findViewById(R.id.scroll)).scrollTo(0, 0);
					setScrollHighlight();
					((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt(hourselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
					mhourOfDay = 1;
				}
				// Returning true consumes the release, so the ScrollView does not handle it itself
				// (for example by flinging), and the snapped position stays.
				return true;
			}else if (v.getId()==R.id.scroll_1) {
				int value = ((ScrollView)findViewById(R.id.scroll_1)).getScrollY();
				// The same rounding as for hours: scrollY 0 gives child 1, which is the minute
				// "00".
				minsselectValue = (value+childHeight/2)/childHeight+1;
				((ScrollView)findViewById(R.id.scroll_1)).scrollTo(0, (minsselectValue-1)*childHeight);
				((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt(minsselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
				// Child k in the minute column shows minute k-1, so the minute is the index minus
				// one: child 8 gives minute 7.
				mMinsofDay = minsselectValue-1;
				if(minsselectValue == 60)
				{
					((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt(minsselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
					mMinsofDay = 59;
				}
				if(minsselectValue == 1)
				{
					((ScrollView)findViewById(R.id.scroll_1)).scrollTo(0, 0);
					setScroll_1Highlight();
					((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt(minsselectValue)).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
					mMinsofDay = 0;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			if(v.getId()==R.id.scroll)
				setScrollHighlight();
			if(v.getId()==R.id.scroll_1)
				setScroll_1Highlight();
			break;
		}
		// Moves and other touches are not consumed, so the ScrollView still scrolls with the
		// finger.
		return false;
	}
	
	/**
	 * Adds 26 rows in all: blank rows at 0 and 25 pad the ends so that hours 1 and 24 can sit in
	 * the middle row. The hour i goes in row i, and values under 10 get a leading zero, so 7 shows
	 * as "07".
	 */
	public void sethours()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, childHeight);
	
			for(int i=0;i<=25;i++)
			{
				final TextView v = new TextView(mContext);
				v.setGravity(Gravity.CENTER);
				if(i==0 || i==25)
				{
					v.setText("");
				}else if (i>=0 && i<10)
				{
					v.setText("0"+i);
				}else{
					v.setText(""+i);
				}
				v.setTextColor(mContext.getResources().getColor(R.color.grey));
				v.setTypeface(referRefrenceWrapper.getTypeface());
				((LinearLayout)findViewById(R.id.sub_grid)).addView(v,params);
			}
	}
	
	/**
	 * Two 5px lines at one and two row heights from the top frame the middle row. The TextView
	 * added after them is two rows tall and has no text set.
	 */
	public void setDividerForHours()
	{
		RelativeLayout.LayoutParams dividerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 5);
		dividerparams.topMargin = childHeight;
		ImageView divide = new ImageView(mContext);
		divide.setBackgroundResource(R.drawable.straight_line);
		((RelativeLayout)findViewById(R.id.divider)).addView(divide,dividerparams);
		ImageView divide1 = new ImageView(mContext);
		divide1.setBackgroundResource(R.drawable.straight_line);
		dividerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 5);
		dividerparams.topMargin = childHeight*2;
		((RelativeLayout)findViewById(R.id.divider)).addView(divide1,dividerparams);
		
		RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, childHeight*2);
		TextView setValue = new TextView(mContext);
		setValue.setGravity(Gravity.CENTER);
		setValue.setTextColor(mContext.getResources().getColor(R.color.grey));
		((RelativeLayout)findViewById(R.id.divider)).addView(setValue,textparams);
		
	}
	
	/**
	 * Adds 62 rows, from i = -1 to 60, with blank rows at both ends. Minute m goes in child m+1,
	 * which is what the initial scroll and the snap rely on.
	 */
	public void setMins()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, childHeight);
		for(int i=-1;i<=60;i++)
		{
			TextView v = new TextView(mContext);
			v.setGravity(Gravity.CENTER);
			if(i==-1 || i==60)
			{
				v.setText("");
			}else if (i>=0 && i<10)
			{
				v.setText("0"+i);
			}else{
				v.setText(""+i);
			}
			v.setTypeface(referRefrenceWrapper.getTypeface());
			v.setTextColor(mContext.getResources().getColor(R.color.grey));
			((LinearLayout)findViewById(R.id.sub_grid_1)).addView(v,params);
		}
	}
	
	/**
	 * Draws the same pair of lines over the minute column, in the divider_1 overlay.
	 */
	public void setDividerforMins()
	{
		RelativeLayout.LayoutParams dividerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 5);
		dividerparams.topMargin = childHeight;
		ImageView divide = new ImageView(mContext);
		divide.setBackgroundResource(R.drawable.straight_line);
		((RelativeLayout)findViewById(R.id.divider_1)).addView(divide,dividerparams);
		ImageView divide1 = new ImageView(mContext);
		divide1.setBackgroundResource(R.drawable.straight_line);
		dividerparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 5);
		dividerparams.topMargin = childHeight*2;
		((RelativeLayout)findViewById(R.id.divider_1)).addView(divide1,dividerparams);
	}
	
	

	/**
	 * Arrow buttons move a column one row from its current offset, rounded down by integer
	 * division. They update the stored value directly, without the touch snap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scroll_up:
			{
				int value = ((ScrollView)findViewById(R.id.scroll)).getScrollY();
				int count = value/childHeight;
				// count is the index of the top visible row. Moving down one row puts child
				// count+2 in the middle, so an offset of 4 rows (hour 5) becomes hour 6; count 22
				// is the last step and reaches 24.
				if(count<23)
				{
					setScrollHighlight();
					((ScrollView)findViewById(R.id.scroll)).scrollTo(0, (count+1)*childHeight);
					((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt((count+2))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
					mhourOfDay = count+2;
				}
			}
			break;
		case R.id.scroll_down:
			{
				int value = ((ScrollView)findViewById(R.id.scroll)).getScrollY();
				int count = value/childHeight;
		    	// Moving back one row puts child count in the middle, so at hour 5 (count 4) this
		    	// gives hour 4. At offset 0 nothing changes.
		    	if(value>0)
				{
		    		setScrollHighlight();
		    		((ScrollView)findViewById(R.id.scroll)).scrollTo(0, (count-1)*childHeight);
		    		((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt((count))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
		    		mhourOfDay = count;
				}
			}
			break;
		case R.id.scroll_1_up:
				{
					int value = ((ScrollView)findViewById(R.id.scroll_1)).getScrollY();
					int count = value/childHeight;
			    	// Child count+2 shows minute count+1, so count 58 is the last step and reaches
			    	// minute 59.
			    	if(count<59)
					{
			    		setScroll_1Highlight();
			    		((ScrollView)findViewById(R.id.scroll_1)).scrollTo(0, (count+1)*childHeight);
			    		((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt((count+2))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
			    		mMinsofDay = count+1;
					}
				}
				break;
		case R.id.scroll_1_down:
				{
					int value = ((ScrollView)findViewById(R.id.scroll_1)).getScrollY();
					int count = value/childHeight;
			    	// Child count shows minute count-1, so going back from minute 5 (count 5)
			    	// gives 4. At offset 0 the minute is set to 0.
			    	if(value>0)
					{
			    		setScroll_1Highlight();
			    		((ScrollView)findViewById(R.id.scroll_1)).scrollTo(0, (count-1)*childHeight);
			    		((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt((count))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
			    		mMinsofDay = count-1;
					}else{
						mMinsofDay = 0;
					}
				}
				break;
		case R.id.cancel:
			cancel();
			break;
		case R.id.set:
			// The TextViews are written before the dialog closes. Cancel closes without writing
			// anything.
			updateTimeDisplay();
			cancel();
			break;
		}
	}
	
	/**
	 * All six buttons share this class's onClick, which tells them apart by view id.
	 */
	public void setClickListener()
	{
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.scroll_down).setOnClickListener(this);
		findViewById(R.id.scroll_up).setOnClickListener(this);
		findViewById(R.id.scroll_1_down).setOnClickListener(this);
		findViewById(R.id.scroll_1_up).setOnClickListener(this);
	}
	
	/**
	 * The scroll is put off until a global layout has happened and is then posted, so the minute
	 * rows exist and have their height. Minute m scrolls to m*childHeight and colours child m+1.
	 */
	public void setMinScrollInitial(final int mins, final int viewHeight) {
    	final ScrollView scroll = (ScrollView)findViewById(R.id.scroll_1);
    	scroll.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	scroll.post (new Runnable() {
                    @Override
                    public void run() {
                    	((ScrollView)findViewById(R.id.scroll_1)).scrollTo(0, mins*childHeight);
                    	((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt((mins+1))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
                    }
                });
            }
        });
    }
	
	/**
	 * The same as the minute version, but hour h scrolls to (h-1)*childHeight and colours child h,
	 * because the hour column has one fewer leading offset.
	 */
	public void setHourScrollInitial(final int hour, final int viewHeight) {
    	final ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
    	scroll.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	scroll.post (new Runnable() {
                    @Override
                    public void run() {
                    	((ScrollView)findViewById(R.id.scroll)).scrollTo(0, (hour-1)*childHeight);
                    	((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt((hour))).setTextColor(mContext.getResources().getColor(R.color.blueHeader));
                    }
                });
            }
        });
    }
	
	/**
	 * Turns hour rows 0 to 25 grey so that only the row coloured next stays blue.
	 */
	public void setScrollHighlight()
	{
		for (int i=0;i<=25;i++)
		{
			 ((TextView)((LinearLayout)findViewById(R.id.sub_grid)).getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.grey));
		}
	}

	/**
	 * Turns minute children 0 to 60 grey before one row is coloured blue again.
	 */
	public void setScroll_1Highlight()
	{
		for (int i=0;i<=60;i++)
		{
			 ((TextView)((LinearLayout)findViewById(R.id.sub_grid_1)).getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.grey));
		}
	}
	/**
	 * Converts the 1 to 24 hour to 12-hour form. For example, 15 becomes 3 PM, 12 stays 12 PM, 24
	 * becomes 0 AM and 9 stays 9 AM.
	 */
	private void updateTimeDisplay() {
		int hour = mhourOfDay;
		String AM_PM ;
		if(mhourOfDay>12)
		{
			if(mhourOfDay == 24)
			{
				hour = 0;
			}else{
				hour = mhourOfDay - 12;
			}
		}else{
			hour = mhourOfDay;
		}
		// PM covers 12..23, so 24 (midnight) shows as "00" AM, as the app writes midnight elsewhere.
		if(mhourOfDay>11 && mhourOfDay<24)
		{
			AM_PM = "PM";
		}else{
			AM_PM ="AM";
		}
		String hourStr=""+hour;
		String minStr=""+mMinsofDay;
		
		
		// Both parts are padded to two digits, so hour 3 and minute 7 give "03:07".
		if(hour<10)
			hourStr="0"+hour;
		
		if(mMinsofDay<10)
			minStr="0"+mMinsofDay;
		
		selectTime.setText(hourStr+ ":"+minStr);
		am_pm.setText(AM_PM);
    }
}

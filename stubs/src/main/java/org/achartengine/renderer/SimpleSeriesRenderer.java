/*
 * Stand-in for SimpleSeriesRenderer of the AChartEngine charting library, which no registry
 * serves: how one series (or one doughnut slice) is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private float chartValuesTextSize = 10;
	private boolean displayChartValues;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		chartValuesTextSize = textSize;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** Whether each point's value is written beside it. */
	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}

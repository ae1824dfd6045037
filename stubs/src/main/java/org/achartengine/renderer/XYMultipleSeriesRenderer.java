/*
 * Stand-in for XYMultipleSeriesRenderer of the AChartEngine charting library, which no registry
 * serves: the look of a line chart, with its margins, label colours, y-label angle and x-axis text
 * labels. The x label count, grid colour and y grid are taken and ignored: only the text labels
 * are written under the x axis, and no grid is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private float yLabelsAngle;

	/** Margins around the plot: top, left, bottom, right. */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** There is one y scale; the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	/** Text written under the x axis at the given x value. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXLabels(int count) {
	}

	public float getYLabelsAngle() {
		return yLabelsAngle;
	}

	/** Angle the y-axis values are turned by, in degrees clockwise. */
	public void setYLabelsAngle(float angle) {
		yLabelsAngle = angle;
	}

	public void setGridColor(int color) {
	}

	public void setShowGridY(boolean show) {
	}
}

/*
 * Stand-in for XYSeriesRenderer of the AChartEngine charting library, which no registry serves:
 * how one line of a line chart is drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth = 1;

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	/** With no style set, no marks are drawn at the points. */
	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}

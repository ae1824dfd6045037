/*
 * Stand-in for SeriesSelection of the AChartEngine charting library, which no registry serves: the
 * series and point a tap on a chart chose.
 */
package org.achartengine.model;

public class SeriesSelection {

	private final int seriesIndex;
	private final double xValue;
	private final double value;

	/**
	 * No point index is kept, unlike the library's selection.
	 */
	public SeriesSelection(int seriesIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.xValue = xValue;
		this.value = value;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}

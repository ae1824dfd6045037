/*
 * Stand-in for PointStyle of the AChartEngine charting library, which no registry serves. Only the
 * style the app uses: a circle drawn at each point.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}

/*
 * Stand-in for ChartFactory of the AChartEngine charting library, which no registry serves. It
 * makes the chart views the app shows: a doughnut chart and a line chart.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset,
			DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}

	/**
	 * The stand-in has no chart activity to open, so this is a plain Intent with nothing to start;
	 * the app only passes it back to its caller, which does not use it.
	 */
	public static Intent getDoughnutChartIntent(Context context, MultipleCategorySeries dataset,
			DefaultRenderer renderer, String activityTitle) {
		return new Intent();
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}

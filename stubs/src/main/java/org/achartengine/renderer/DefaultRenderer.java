/*
 * Stand-in for DefaultRenderer of the AChartEngine charting library, which no registry serves: the
 * series renderers and the look of a whole chart. The settings for panning, zooming, scale, legend,
 * grid and clicks are taken and ignored: the stand-in draws no legend, grid or zoom buttons and
 * does not pan or zoom.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLabels = true;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private int axesColor = Color.LTGRAY;
	private float startAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	/** Whether the chart fills its area with the background colour. */
	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public float getStartAngle() {
		return startAngle;
	}

	/** Angle of the first slice's start, in degrees clockwise from three o'clock. */
	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setInScroll(boolean scroll) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setScale(float scale) {
	}
}

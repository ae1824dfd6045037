/*
 * Stand-in for GraphicalView of the AChartEngine charting library, which no registry serves. A
 * small working version that draws the two charts the app uses: a doughnut (one ring per category,
 * slices by value in the series renderers' colours) and a line chart (a line per series through its
 * points, scaled to the view, with x text labels and y values). It remembers where it was last
 * touched, so getCurrentSeriesAndPoint can answer the point nearest a tap.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

	/** Number of values written along the y axis. */
	private static final int Y_LABELS = 5;

	private final MultipleCategorySeries categories;
	private final XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float density;

	private boolean touched;
	private float touchX;
	private float touchY;

	// The line chart's plot area and value ranges, worked out by lineBounds().
	private float plotLeft, plotTop, plotRight, plotBottom;
	private double minX, maxX, minY, maxY;

	GraphicalView(Context context, MultipleCategorySeries categories, DefaultRenderer renderer) {
		super(context);
		this.categories = categories;
		this.dataset = null;
		this.renderer = renderer;
		density = context.getResources().getDisplayMetrics().density;
	}

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.categories = null;
		this.dataset = dataset;
		this.renderer = renderer;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The series and point nearest the last touch, or null when the view has not been touched or
	 * is not a line chart.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!touched || dataset == null || !lineBounds()) {
			return null;
		}
		// Gives the nearest point however far it is from the touch; the library gives null unless
		// a point lies within its selectable buffer.
		SeriesSelection nearest = null;
		double best = Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double dx = screenX(series.getX(i)) - touchX;
				double dy = screenY(series.getY(i)) - touchY;
				double distance = dx * dx + dy * dy;
				if (distance < best) {
					best = distance;
					nearest = new SeriesSelection(s, series.getX(i), series.getY(i));
				}
			}
		}
		return nearest;
	}

	/** Records where a touch went down and came up, then lets the view handle clicks as usual. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			touched = true;
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		if (dataset != null) {
			drawLineChart(canvas, (XYMultipleSeriesRenderer) renderer);
		} else {
			drawDoughnut(canvas);
		}
	}

	private void drawDoughnut(Canvas canvas) {
		int count = categories.getCategoriesCount();
		if (count == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) * 0.45f;
		// The rings fill the outer half of the radius, the first category outermost.
		float ring = radius * 0.5f / count;
		for (int c = 0; c < count; c++) {
			double[] values = categories.getValues(c);
			String[] titles = categories.getTitles(c);
			double total = 0;
			for (double v : values) {
				total += v;
			}
			if (total <= 0) {
				continue;
			}
			float r = radius - ring * (c + 0.5f);
			oval.set(cx - r, cy - r, cx + r, cy + r);
			float angle = renderer.getStartAngle();
			for (int i = 0; i < values.length; i++) {
				float sweep = (float) (360 * values[i] / total);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(ring);
				paint.setColor(seriesRenderer(i).getColor());
				canvas.drawArc(oval, angle, sweep, false, paint);
				if (renderer.isShowLabels() && titles != null && i < titles.length && sweep > 0) {
					double middle = Math.toRadians(angle + sweep / 2);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(renderer.getLabelsColor());
					paint.setTextSize(renderer.getLabelsTextSize());
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(titles[i], cx + (float) (r * Math.cos(middle)),
							cy + (float) (r * Math.sin(middle)) + renderer.getLabelsTextSize() / 3, paint);
				}
				angle += sweep;
			}
		}
	}

	private void drawLineChart(Canvas canvas, XYMultipleSeriesRenderer xyRenderer) {
		boolean hasPoints = lineBounds();

		// Margins around the plot area
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(xyRenderer.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), plotTop, paint);
		canvas.drawRect(0, plotBottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, plotTop, plotLeft, plotBottom, paint);
		canvas.drawRect(plotRight, plotTop, getWidth(), plotBottom, paint);

		// Axes
		paint.setStrokeWidth(density);
		paint.setColor(xyRenderer.getAxesColor());
		canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
		canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);
		if (!hasPoints) {
			return;
		}

		float textSize = xyRenderer.getLabelsTextSize();
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		// Text labels under the x axis
		paint.setColor(xyRenderer.getXLabelsColor());
		for (Map.Entry<Double, String> label : xyRenderer.getXTextLabels().entrySet()) {
			if (label.getKey() >= minX && label.getKey() <= maxX && label.getValue() != null) {
				canvas.drawText(label.getValue(), screenX(label.getKey()), plotBottom + textSize + 2 * density,
						paint);
			}
		}

		// Values along the y axis, turned by the y labels angle
		paint.setColor(xyRenderer.getYLabelsColor());
		for (int i = 0; i < Y_LABELS; i++) {
			double value = minY + (maxY - minY) * i / (Y_LABELS - 1);
			float x = plotLeft - 3 * density;
			float y = screenY(value);
			canvas.save();
			canvas.rotate(xyRenderer.getYLabelsAngle(), x, y);
			canvas.drawText(format(value), x, y, paint);
			canvas.restore();
		}

		float pointRadius = 3 * density;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer seriesRenderer = seriesRenderer(s);
			XYSeriesRenderer lineRenderer = seriesRenderer instanceof XYSeriesRenderer
					? (XYSeriesRenderer) seriesRenderer : new XYSeriesRenderer();
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(lineRenderer.getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(screenX(series.getX(i - 1)), screenY(series.getY(i - 1)),
						screenX(series.getX(i)), screenY(series.getY(i)), paint);
			}
			paint.setTextSize(seriesRenderer.getChartValuesTextSize());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = screenX(series.getX(i));
				float y = screenY(series.getY(i));
				if (lineRenderer.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(lineRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, pointRadius, paint);
				}
				if (seriesRenderer.isDisplayChartValues()) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(format(series.getY(i)), x, y - pointRadius - 2 * density, paint);
				}
			}
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Works out the plot area from the margins and the value ranges from the points. The y range
	 * starts at zero or below. Returns false when there are no points.
	 */
	private boolean lineBounds() {
		int[] margins = ((XYMultipleSeriesRenderer) renderer).getMargins();
		plotTop = margins[0];
		plotLeft = margins[1];
		plotBottom = getHeight() - margins[2];
		plotRight = getWidth() - margins[3];

		boolean any = false;
		minX = Double.MAX_VALUE;
		maxX = -Double.MAX_VALUE;
		// Starting at zero keeps zero on the y axis; the library takes the lower end from the data
		// unless setYAxisMin is called.
		minY = 0;
		maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				any = true;
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (!any) {
			return false;
		}
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
		return true;
	}

	/** Points stay a little inside the plot area, so the marks and values at its edges show. */
	private float inset() {
		return 12 * density;
	}

	private float screenX(double x) {
		float left = plotLeft + inset();
		float right = plotRight - inset();
		return left + (float) ((x - minX) / (maxX - minX)) * (right - left);
	}

	private float screenY(double y) {
		float top = plotTop + inset() + 2 * density;
		float bottom = plotBottom;
		return bottom - (float) ((y - minY) / (maxY - minY)) * (bottom - top);
	}

	private SimpleSeriesRenderer seriesRenderer(int index) {
		int count = renderer.getSeriesRendererCount();
		return count == 0 ? new SimpleSeriesRenderer() : renderer.getSeriesRendererAt(index % count);
	}

	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
	}
}

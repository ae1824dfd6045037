/*
 * Stand-in for MultipleCategorySeries of the AChartEngine charting library, which no registry
 * serves. Each add() is one category: one ring of the doughnut, with a slice per value. The
 * stand-in shows no chart title, so the title is not kept.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
	}

	/** Adds a category with one slice per value; titles[i] names values[i]. */
	public void add(String[] titles, double[] values) {
		this.titles.add(titles);
		this.values.add(values);
	}

	public int getCategoriesCount() {
		return values.size();
	}

	public String[] getTitles(int category) {
		return titles.get(category);
	}

	public double[] getValues(int category) {
		return values.get(category);
	}
}

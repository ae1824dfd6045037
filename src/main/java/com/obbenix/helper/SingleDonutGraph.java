/*
 * Draws an income/expense doughnut chart with achartengine into the given layout and returns an
 * Intent that shows the same chart. execute picks slice colors and builds the renderer through
 * buildCategoryRenderer. It then turns the titles into percentage labels and adds the view. It
 * changes the caller's arrays and the Mycolors field in place.
 */
package com.obbenix.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.obbenix.RefrenceWrapper;

import in.velsario.ExpenseManager.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SingleDonutGraph {

	private GraphicalView mChartView2;
	private RefrenceWrapper wrapper;
	private int count=2;
	int[] Mycolors=new int[]{Color.parseColor("#F2846B"),Color.parseColor("#A01115")};
	int[] MycolorsCategories=new int[]{Color.parseColor("#F2846B"),Color.parseColor("#A01115"),Color.parseColor("#F2846B"),Color.parseColor("#A01115")
			,Color.parseColor("#F2846B"),Color.parseColor("#A01115")};
/**
 * Both arrays need at least two entries, because indexes 0 and 1 are read and written. When the
 * first title is the income string, there can be at most two titles, since Mycolors has only two
 * entries; otherwise there can be at most six.
 */
public Intent execute(Context context,LinearLayout linearLayoutDounutGraph1,String[] categoryTitle,double[] categoryValues){

	wrapper=RefrenceWrapper.getRefrenceWrapper(context);
	linearLayoutDounutGraph1.removeAllViews();
	
	count=categoryTitle.length; 
	
	
	// Giving the first slice a value of 1 leaves something to draw. Both colors become the
	// background color, so the ring looks plain and is labelled 100% and 0%.
	if(categoryValues[0]==0 &&  categoryValues[1]==0)
	{
		categoryValues[0]=1;//Giving a value to 1 if both are of 0 value
		Mycolors[0]=context.getResources().getColor(R.color.homescreenbg);
		Mycolors[1]=context.getResources().getColor(R.color.homescreenbg);
	}
	else{
		Mycolors[0]=context.getResources().getColor(R.color.incomeColor);
		Mycolors[1]=context.getResources().getColor(R.color.expenseColor);
			
	}
	
	
	
	
	int[] colors1 = new int[count];
	for (int i = 0; i < count; i++) {
		// This compares the original first title, which is only replaced by a label further down.
		if(categoryTitle[0].equals(context.getResources().getString(R.string.income)))
		{
			colors1[i] = Mycolors[i];
		
		}
		else{
			colors1[i] = MycolorsCategories[i];	
		}
	}
	DefaultRenderer renderer1 = buildCategoryRenderer(colors1);
	renderer1.setShowLabels(false);
	renderer1.setLabelsTextSize(context.getResources().getDimension(R.dimen.textsizeSmall));
	renderer1.setLabelsColor(context.getResources().getColor(R.color.blueHeader));
	renderer1.setBackgroundColor(context.getResources().getColor(R.color.white));
	renderer1.setPanEnabled(false);
	renderer1.setScale(1.4f);
	renderer1.setInScroll(false);
	renderer1.setStartAngle(90);
	renderer1.setShowLegend(false);
	renderer1.setZoomEnabled(false);
	
	double total=0;
	for(int i=0;i<categoryValues.length;i++)
	{
		total+=categoryValues[i];
	}
	
	// The total covers every value. Example: 300 and 100 give a total of 400, so incomep is 75 and
	// expensep is 25, which the wrapper formats into the "In" and "Ex" labels.
	double incomep=(categoryValues[0]/total)*100;
	double expensep=(categoryValues[1]/total)*100;
	
	wrapper=RefrenceWrapper.getRefrenceWrapper(context);
	categoryTitle[0]="In"+" ("+wrapper.getConvertedTextFromDecimalFormat(incomep, true)+"%)";
	categoryTitle[1]="Ex"+" ("+wrapper.getConvertedTextFromDecimalFormat(expensep, true)+"%)";
	
	
	MultipleCategorySeries series1 = new MultipleCategorySeries("Punch Graph");
	series1.add(categoryTitle, categoryValues);
	
	mChartView2 = ChartFactory.getDoughnutChartView(context, series1, renderer1); 
	linearLayoutDounutGraph1.addView(mChartView2);
	Intent it=ChartFactory.getDoughnutChartIntent(context,series1,renderer1,null);
	return it;
	 
}

/**
 * Creates one SimpleSeriesRenderer per color, in array order, so slice i is drawn in colors[i].
 */
protected DefaultRenderer buildCategoryRenderer(int[] colors) {
	DefaultRenderer renderer = new DefaultRenderer();
	
	for (int color : colors) {
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(color);
		renderer.addSeriesRenderer(r);
	}
	return renderer;
}

}

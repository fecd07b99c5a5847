/*
 * The constructor only stores the dataset; init must run before the frame is shown to build the
 * chart and set it as content, and c_y_axis_label can be changed before then because init reads
 * it. Legend and tooltips are on.
 */
package org.welteza.genome;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.ApplicationFrame;

/**
 * A line for each series of the transition report, by read position.
 */
public class XYLineChartTransitionReport extends ApplicationFrame {
	public String c_y_axis_label = "fraction";
	protected XYDataset f_data;
	
	public XYLineChartTransitionReport(String title, XYDataset data){
		super(title);
		f_data = data;
	}
	
	public void init(){
		JFreeChart chart = ChartFactory.createXYLineChart(getTitle(), "read position", c_y_axis_label,
			f_data, PlotOrientation.VERTICAL, true, true, false);
		setContentPane(new ChartPanel(chart));
	}
}

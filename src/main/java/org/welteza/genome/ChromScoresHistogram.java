/*
 * Opens a JFreeChart window with a vertical histogram of series split into bins equal-width bins,
 * using name as title, series key and x-axis label, with tooltips and no legend.
 */
package org.welteza.genome;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.ui.ApplicationFrame;

public class ChromScoresHistogram extends ApplicationFrame {
	public ChromScoresHistogram(String name, double series[], int bins){
		super(name);
		HistogramDataset data = new HistogramDataset();
		data.addSeries(name, series, bins);
		setContentPane(new ChartPanel(ChartFactory.createHistogram(name, name, "count", data,
			PlotOrientation.VERTICAL, false, true, false)));
	}
}

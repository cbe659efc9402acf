// Stand-in for the AChartEngine multi-series dataset, which cannot be had here: a list of series.
package org.achartengine.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new CopyOnWriteArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}

	public void clear() {
		series.clear();
	}
}

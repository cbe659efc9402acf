// Stand-in for the AChartEngine single-series renderer, which cannot be had here: it only keeps
// its settings.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Stores one series' style settings; only point style and color can be read back.
 */
public class XYSeriesRenderer {

	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean displayChartValues;
	private int displayChartValuesDistance;
	private int color = Color.BLUE;

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public int getColor() {
		return color;
	}
}

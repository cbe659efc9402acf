// Stand-in for the AChartEngine point style enum, which cannot be had here.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}

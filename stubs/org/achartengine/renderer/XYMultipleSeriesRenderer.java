// Stand-in for the AChartEngine multi-series renderer, which cannot be had here: it only keeps
// its settings and the series renderers (paired with the dataset's series by index).
package org.achartengine.renderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores chart settings and per-series renderers without drawing anything. Most setters have no
 * matching getter here, so those values cannot be read back. Series renderers pair with the
 * dataset's series by list index, in the order they were added.
 */
public class XYMultipleSeriesRenderer {

	private boolean applyBackgroundColor;
	private int backgroundColor;
	private float axisTitleTextSize;
	private float chartTitleTextSize;
	private float labelsTextSize;
	private float legendTextSize;
	private int[] margins;
	private int marginsColor;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private float pointSize;
	private boolean clickEnabled;
	private int selectableBuffer;
	private int xLabelsColor;
	private final Map<Integer, Integer> yLabelsColors = new ConcurrentHashMap<Integer, Integer>();
	private final List<XYSeriesRenderer> seriesRenderers = new CopyOnWriteArrayList<XYSeriesRenderer>();

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		this.zoomXEnabled = x;
		this.zoomYEnabled = y;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void setSelectableBuffer(int buffer) {
		this.selectableBuffer = buffer;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public void setYLabelsColor(int axis, int color) {
		yLabelsColors.put(axis, color);
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int[] getMargins() {
		return margins;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public float getPointSize() {
		return pointSize;
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}

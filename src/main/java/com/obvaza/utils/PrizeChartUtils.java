/*
 * Builds AChartEngine chart settings and data: weekRenderer returns a renderer with fixed text
 * sizes, margins and black labels, with zoom and clicks turned off, and weekDataset returns a
 * dataset holding one empty series. Each call creates new objects.
 */
package com.obvaza.utils;

import android.graphics.Color;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class PrizeChartUtils {
	
	public static XYMultipleSeriesRenderer weekRenderer(){
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		
		mRenderer.setApplyBackgroundColor(false);
		// Alpha 100 of 255 gives translucent white, but the background is not painted because
		// applying it is switched off above.
		mRenderer.setBackgroundColor(Color.argb(100, 255, 255, 255));
		
		mRenderer.setAxisTitleTextSize(16);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLegendTextSize(15);
		// AChartEngine reads these as top, left, bottom, right, so the right margin is zero.
		mRenderer.setMargins(new int[] { 20, 30, 15, 0 });
		mRenderer.setMarginsColor(Color.argb(100, 255, 255, 255));
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setPointSize(5);
		mRenderer.setClickEnabled(false);
		mRenderer.setSelectableBuffer(10);
		mRenderer.setXLabelsColor(Color.BLACK);
		// Scale 0 is the only Y scale this renderer configures.
		mRenderer.setYLabelsColor(0, Color.BLACK);
		
		return mRenderer;
		
	}
	
	public static XYMultipleSeriesDataset weekDataset(){
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		
		// The series starts with no points; callers add them before drawing.
		XYSeries series = new XYSeries("本月");
		mDataset.addSeries(series);
		
		return mDataset;
	}

}

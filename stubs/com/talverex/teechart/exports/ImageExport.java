// Stand-in for the chart library used by the app: renders the chart into a picture.
package com.talverex.teechart.exports;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Image;

public class ImageExport {

	private final TChart chart;

	public ImageExport(TChart chart) {
		this.chart = chart;
	}

	/** The chart drawn at width x height pixels. */
	public Image image(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		chart.drawChart(new Canvas(bitmap), width, height);
		return new Image(bitmap);
	}
}

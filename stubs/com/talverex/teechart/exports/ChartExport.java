// Stand-in for the chart library used by the app: the export options of a TChart.
package com.talverex.teechart.exports;

import com.talverex.teechart.TChart;

public class ChartExport {

	private final ImageExport image;

	public ChartExport(TChart chart) {
		image = new ImageExport(chart);
	}

	public ImageExport getImage() {
		return image;
	}
}

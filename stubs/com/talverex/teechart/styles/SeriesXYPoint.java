// Stand-in for the chart library used by the app: one point of a series.
package com.talverex.teechart.styles;

public class SeriesXYPoint {

	private final double x;
	private final double y;

	public SeriesXYPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getY() {
		return y;
	}
}

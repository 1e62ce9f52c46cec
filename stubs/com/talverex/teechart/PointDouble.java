// Stand-in for the chart library used by the app: a plain point with double coordinates.
package com.talverex.teechart;

public class PointDouble {

	public double x;
	public double y;

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}
}

// Stand-in for the chart library used by the app: a plain mutable integer point.
package com.talverex.teechart.drawing;

public class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

// Stand-in for the chart library used by the app: a plain rectangle (x, y, width, height).
package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle copy() {
		return new Rectangle(x, y, width, height);
	}

	public void offset(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getLeft() {
		return x;
	}

	public int getTop() {
		return y;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public boolean contains(Point p) {
		return p.x >= x && p.x < x + width && p.y >= y && p.y < y + height;
	}
}

// Stand-in for the chart library used by the app: the chart's axes (left, top, right, bottom, depth).
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;

public class Axes {

	private final Axis[] axes;

	public Axes(IBaseChart c) {
		axes = new Axis[] { new Axis(c, false), new Axis(c, false), new Axis(c, false), new Axis(c, false), new Axis(c, true) };
	}

	/** 0 left, 1 top, 2 right, 3 bottom, 4 depth. */
	public Axis getAxis(int index) {
		return axes[index];
	}

	public Axis getLeft() {
		return axes[0];
	}

	public Axis getTop() {
		return axes[1];
	}

	public Axis getRight() {
		return axes[2];
	}

	public Axis getBottom() {
		return axes[3];
	}

	public Axis getDepth() {
		return axes[4];
	}
}

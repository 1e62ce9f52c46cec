// Stand-in for the chart library used by the app: one wall (back, bottom, left, right) of the chart box.
package com.talverex.teechart;

import com.talverex.teechart.drawing.Gradient;

public class Wall extends TeeBase {

	private static final long serialVersionUID = 1L;

	private Gradient gradient;
	private int transparency;

	public Wall(IBaseChart c) {
		super(c);
		gradient = new Gradient(c);
	}

	public Gradient getGradient() {
		return gradient;
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}
}

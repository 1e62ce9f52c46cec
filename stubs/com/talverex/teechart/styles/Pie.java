// Stand-in for the chart library used by the app: pie series (drawn as points), with its rotation angle.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Pie extends Series {

	private static final long serialVersionUID = 1L;

	private int rotationAngle;

	public Pie(IBaseChart c) {
		super(c);
	}

	public int getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(int value) {
		rotationAngle = setIntegerProperty(rotationAngle, value);
	}
}

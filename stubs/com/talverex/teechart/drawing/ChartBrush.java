// Stand-in for the chart library used by the app: fill colour and transparency.
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class ChartBrush extends TeeBase {

	private static final long serialVersionUID = 1L;

	private Color color;
	private int transparency;

	public ChartBrush(IBaseChart c, Color color) {
		super(c);
		this.color = color;
	}

	public void assign(ChartBrush b) {
		color = b.color;
		transparency = b.transparency;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value;
		invalidate();
	}

	/** Percent, 0 = opaque. */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}
}

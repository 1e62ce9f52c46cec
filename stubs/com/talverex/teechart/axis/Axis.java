// Stand-in for the chart library used by the app: one axis; keeps its settings and maps values
// between its minimum and maximum to pixels (plot height, or the 3D depth for the depth axis).
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TeeBase;

public class Axis extends TeeBase {

	private static final long serialVersionUID = 1L;

	private final boolean depth;
	private final AxisLabels labels;
	private final AxisTitle title;
	private double minimum, maximum, increment;
	private boolean automatic = true, automaticMaximum = true, visible = true;
	private int minimumOffset, titleSize;

	public Axis(IBaseChart c, boolean depth) {
		super(c);
		this.depth = depth;
		labels = new AxisLabels(c);
		title = new AxisTitle(c);
	}

	public void setMaximum(double value) {
		maximum = setDoubleProperty(maximum, value);
	}

	public void setAutomaticMaximum(boolean value) {
		automaticMaximum = setBooleanProperty(automaticMaximum, value);
	}

	public void setAutomatic(boolean value) {
		automatic = setBooleanProperty(automatic, value);
	}

	public void setIncrement(double value) {
		increment = setDoubleProperty(increment, value);
	}

	public void setMinMax(double min, double max) {
		minimum = min;
		maximum = max;
		automatic = false;
		invalidate();
	}

	public void setMinimumOffset(int value) {
		minimumOffset = setIntegerProperty(minimumOffset, value);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public AxisLabels getLabels() {
		return labels;
	}

	public AxisTitle getTitle() {
		return title;
	}

	public void setTitleSize(int value) {
		titleSize = setIntegerProperty(titleSize, value);
	}

	/** Pixel of value: up the plot rectangle, or 0..width3D along the depth axis. */
	public int calcYPosValue(double value) {
		double f = maximum > minimum ? (value - minimum) / (maximum - minimum) : 0.5;
		if (depth)
			return (int) Math.round(f * chart.getAspect().getWidth3D());
		Rectangle r = chart.getChartRect();
		return r.getBottom() - (int) Math.round(f * (r.getBottom() - r.getTop()));
	}
}

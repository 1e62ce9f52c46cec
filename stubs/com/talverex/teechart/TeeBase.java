// Stand-in for the chart library used by the app: base of chart parts, keeps the owning chart and
// repaints it when a property changes.
package com.talverex.teechart;

import java.io.Serializable;

public class TeeBase implements Serializable {

	private static final long serialVersionUID = 1L;

	protected IBaseChart chart;

	public TeeBase(IBaseChart c) {
		chart = c;
	}

	public void setChart(IBaseChart c) {
		chart = c;
	}

	public void invalidate() {
		if (chart != null)
			chart.invalidate();
	}

	protected int setIntegerProperty(int oldValue, int newValue) {
		if (oldValue != newValue)
			invalidate();
		return newValue;
	}

	protected boolean setBooleanProperty(boolean oldValue, boolean newValue) {
		if (oldValue != newValue)
			invalidate();
		return newValue;
	}

	protected double setDoubleProperty(double oldValue, double newValue) {
		if (oldValue != newValue)
			invalidate();
		return newValue;
	}
}

// Stand-in for the chart library used by the app: a gauge; its value is the one point, drawn as a bar from 0.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

public class Gauge extends Series {

	private static final long serialVersionUID = 1L;

	private double redLineStartValue, redLineEndValue, greenLineStartValue, greenLineEndValue;

	public Gauge(IBaseChart c) {
		super(c);
	}

	public void setValue(double value) {
		if (getCount() == 0)
			add(value, Color.EMPTY);
		else {
			getYValues().value[0] = value;
			invalidate();
		}
	}

	public void setRedLineStartValue(double value) {
		redLineStartValue = value;
	}

	public void setRedLineEndValue(double value) {
		redLineEndValue = value;
	}

	public void setGreenLineStartValue(double value) {
		greenLineStartValue = value;
	}

	public void setGreenLineEndValue(double value) {
		greenLineEndValue = value;
	}

	/** The scale runs from 0 over the red and green zones. */
	@Override
	public double getMinYValue() {
		return Math.min(0, Math.min(super.getMinYValue(), Math.min(redLineStartValue, greenLineStartValue)));
	}

	@Override
	public double getMaxYValue() {
		return Math.max(super.getMaxYValue(), Math.max(redLineEndValue, greenLineEndValue));
	}
}

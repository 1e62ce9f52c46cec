// Stand-in for the chart library used by the app: circular gauge; its value is the one point, drawn as a bar from 0.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;

public class CircularGauge extends Gauge {

	private static final long serialVersionUID = 1L;

	private final ColorList colors = new ColorList();
	private final NumericGauge numericGauge = new NumericGauge();
	private Color circleBackColor = Color.BLACK;

	public CircularGauge(IBaseChart c) {
		super(c);
	}

	public Color getCircleBackColor() {
		return circleBackColor;
	}

	public ColorList getColors() {
		return colors;
	}

	public NumericGauge getNumericGauge() {
		return numericGauge;
	}
}

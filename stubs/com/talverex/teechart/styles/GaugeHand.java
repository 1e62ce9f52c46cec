// Stand-in for the chart library used by the app: the hand of a linear gauge.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;

public class GaugeHand {

	private final Gradient gradient;
	private Color color = Color.BLUE;

	public GaugeHand(IBaseChart c) {
		gradient = new Gradient(c);
	}

	public Color getColor() {
		return color;
	}

	public Gradient getGradient() {
		return gradient;
	}
}

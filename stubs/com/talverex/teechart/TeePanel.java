// Stand-in for the chart library used by the app: the chart background panel.
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;

public class TeePanel extends TeeBase {

	private static final long serialVersionUID = 1L;

	private Color color = Color.WHITE;
	private Gradient gradient;

	public TeePanel(IBaseChart c) {
		super(c);
		gradient = new Gradient(c);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value;
		invalidate();
	}

	public Gradient getGradient() {
		return gradient;
	}
}

// Stand-in for the chart library used by the app: gradient fill settings (kept, not drawn).
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class Gradient extends TeeBase {

	private static final long serialVersionUID = 1L;

	private boolean visible;
	private Color startColor = Color.WHITE;
	private Color middleColor = Color.EMPTY;
	private Color endColor = Color.BLACK;
	private GradientDirection direction = GradientDirection.VERTICAL;

	public Gradient(IBaseChart c) {
		super(c);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public Color getStartColor() {
		return startColor;
	}

	public void setStartColor(Color value) {
		startColor = value;
	}

	public void setMiddleColor(Color value) {
		middleColor = value;
	}

	public Color getEndColor() {
		return endColor;
	}

	public void setEndColor(Color value) {
		endColor = value;
	}

	public GradientDirection getDirection() {
		return direction;
	}

	public void setDirection(GradientDirection value) {
		direction = value;
	}
}

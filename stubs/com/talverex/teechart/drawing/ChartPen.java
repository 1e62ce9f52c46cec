// Stand-in for the chart library used by the app: line colour and visibility.
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class ChartPen extends TeeBase {

	private static final long serialVersionUID = 1L;

	private Color color = Color.BLACK;
	private boolean visible = true;

	public ChartPen(IBaseChart c, boolean visible) {
		super(c);
		this.visible = visible;
	}

	public ChartPen(IBaseChart c, Color color, boolean visible) {
		this(c, visible);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value;
		invalidate();
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public void assign(ChartPen p) {
		assign(p, p.color);
	}

	/** Copies the pen with another colour. */
	public void assign(ChartPen p, Color color) {
		this.color = color;
		visible = p.visible;
	}
}

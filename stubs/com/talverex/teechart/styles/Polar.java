// Stand-in for the chart library used by the app: polar series, points at (angle X in degrees, radius Y).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;

public class Polar extends Series {

	private static final long serialVersionUID = 1L;

	private final ChartFont circleLabelsFont;
	private boolean circleLabels;
	private boolean circled;
	private boolean clockWiseLabels;
	private Color circleBackColor = Color.EMPTY;

	public Polar(IBaseChart c) {
		super(c);
		circleLabelsFont = new ChartFont(c);
	}

	public ChartFont getCircleLabelsFont() {
		return circleLabelsFont;
	}

	public void setCircleLabels(boolean value) {
		circleLabels = setBooleanProperty(circleLabels, value);
	}

	public void setCircled(boolean value) {
		circled = setBooleanProperty(circled, value);
	}

	public void setClockWiseLabels(boolean value) {
		clockWiseLabels = setBooleanProperty(clockWiseLabels, value);
	}

	public void setCircleBackColor(Color value) {
		circleBackColor = value;
	}
}

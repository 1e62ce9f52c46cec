// Stand-in for the chart library used by the app: axis label settings.
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartFont;

public class AxisLabels extends TeeBase {

	private static final long serialVersionUID = 1L;

	private final ChartFont font;
	private String dateTimeFormat = "";

	public AxisLabels(IBaseChart c) {
		super(c);
		font = new ChartFont(c);
	}

	public ChartFont getFont() {
		return font;
	}

	public void setDateTimeFormat(String value) {
		dateTimeFormat = value;
	}
}

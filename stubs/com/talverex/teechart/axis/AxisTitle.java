// Stand-in for the chart library used by the app: an axis title.
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Title;

public class AxisTitle extends Title {

	private static final long serialVersionUID = 1L;

	private int customSize;

	public AxisTitle(IBaseChart c) {
		super(c);
	}

	public void setCustomSize(int value) {
		customSize = setIntegerProperty(customSize, value);
	}
}

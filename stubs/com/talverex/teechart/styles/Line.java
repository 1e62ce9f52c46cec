// Stand-in for the chart library used by the app: line series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Line extends Series {

	private static final long serialVersionUID = 1L;

	public Line(IBaseChart c) {
		super(c);
	}
}

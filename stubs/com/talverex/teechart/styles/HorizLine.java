// Stand-in for the chart library used by the app: horizontal line series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class HorizLine extends Line {

	private static final long serialVersionUID = 1L;

	public HorizLine(IBaseChart c) {
		super(c);
	}
}

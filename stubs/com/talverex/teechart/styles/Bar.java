// Stand-in for the chart library used by the app: vertical bar series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Bar extends Series {

	private static final long serialVersionUID = 1L;

	public Bar(IBaseChart c) {
		super(c);
	}
}

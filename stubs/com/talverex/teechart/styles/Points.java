// Stand-in for the chart library used by the app: point series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Points extends Series {

	private static final long serialVersionUID = 1L;

	public Points(IBaseChart c) {
		super(c);
	}
}

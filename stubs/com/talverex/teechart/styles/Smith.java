// Stand-in for the chart library used by the app: Smith series (drawn as points of resistance and reactance).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Smith extends Series {

	private static final long serialVersionUID = 1L;

	public Smith(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: horizontal area series (drawn as points).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class HorizArea extends Series {

	private static final long serialVersionUID = 1L;

	public HorizArea(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: area series (drawn as points).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Area extends Series {

	private static final long serialVersionUID = 1L;

	public Area(IBaseChart c) {
		super(c);
	}
}

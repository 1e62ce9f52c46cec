// Stand-in for the chart library used by the app: horizontal bar series (drawn as bars).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class HorizBar extends Bar {

	private static final long serialVersionUID = 1L;

	public HorizBar(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: bubble series (drawn as points).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Bubble extends Series {

	private static final long serialVersionUID = 1L;

	public Bubble(IBaseChart c) {
		super(c);
	}
}

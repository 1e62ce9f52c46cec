// Stand-in for the chart library used by the app: donut series (drawn as points).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Donut extends Pie {

	private static final long serialVersionUID = 1L;

	public Donut(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: fast line series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class FastLine extends Series {

	private static final long serialVersionUID = 1L;

	public FastLine(IBaseChart c) {
		super(c);
	}
}

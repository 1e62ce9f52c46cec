// Stand-in for the chart library used by the app: candle series (drawn as points).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Candle extends Series {

	private static final long serialVersionUID = 1L;

	public Candle(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: the series of a chart, in order.
package com.talverex.teechart.styles;

import java.util.ArrayList;

public class SeriesCollection extends ArrayList<Series> {

	private static final long serialVersionUID = 1L;

	public Series getSeries(int index) {
		return get(index);
	}
}

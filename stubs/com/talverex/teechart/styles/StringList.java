// Stand-in for the chart library used by the app: the point labels of a series.
package com.talverex.teechart.styles;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public String getString(int index) {
		return get(index);
	}
}

// Stand-in for the chart library used by the app: custom positions of series marks; none are ever set here.
package com.talverex.teechart.styles;

public class MarkPositions {

	public boolean existCustom() {
		return false;
	}
}

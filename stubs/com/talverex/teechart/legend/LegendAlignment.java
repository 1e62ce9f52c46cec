// Stand-in for the chart library used by the app: where the legend sits.
package com.talverex.teechart.legend;

public enum LegendAlignment {
	LEFT, RIGHT, TOP, BOTTOM
}

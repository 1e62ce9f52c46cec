// Stand-in for the chart library used by the app: what the legend lists.
package com.talverex.teechart.legend;

public enum LegendStyle {
	AUTO, SERIES
}

// Stand-in for the chart library used by the app: direction of a gradient fill.
package com.talverex.teechart.drawing;

public enum GradientDirection {
	VERTICAL, HORIZONTAL, FORWARDDIAGONAL, BACKDIAGONAL
}

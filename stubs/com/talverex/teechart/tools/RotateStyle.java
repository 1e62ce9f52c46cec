// Stand-in for the chart library used by the app: which angles a rotate tool changes.
package com.talverex.teechart.tools;

public enum RotateStyle {
	ALL, ROTATION, ELEVATION
}

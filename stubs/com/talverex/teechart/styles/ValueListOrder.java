// Stand-in for the chart library used by the app: sort order of a value list.
package com.talverex.teechart.styles;

public enum ValueListOrder {
	NONE, ASCENDING, DESCENDING
}

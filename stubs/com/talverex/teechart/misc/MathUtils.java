// Stand-in for the chart library used by the app: maths helpers.
package com.talverex.teechart.misc;

public class MathUtils {

	public static int round(double value) {
		return (int) Math.round(value);
	}
}

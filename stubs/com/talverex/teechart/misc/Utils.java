// Stand-in for the chart library used by the app: small helpers.
package com.talverex.teechart.misc;

import com.talverex.teechart.drawing.Color;

public class Utils {

	/** "RRGGBB", with the alpha first ("AARRGGBB") when withAlpha. */
	public static String colorToHex(Color c, boolean withAlpha) {
		return withAlpha ? String.format("%08X", c.getRGB()) : String.format("%06X", c.getRGB() & 0xFFFFFF);
	}

	public static int round(double value) {
		return (int) Math.round(value);
	}

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}
}

package com.altenor;

import android.graphics.Color;

/**
 * This class is used for handling colors persisted as hex strings.
 * It converts them into Android color values.
 *
 */
public class BT_color {
	
	/**
	 * Convert the hex string into an Android color value.
	 * The values "clear" and "stripes" are not parsed and return 0.
	 * @param hexString
	 * @return int
	 */
	public static int getColorFromHexString(String hexString)
	{
		int result = 0;
		// Both keywords match in any letter case. Any other string goes to parseColor, which
		// throws if it cannot parse it.
		if(!hexString.equalsIgnoreCase("clear") && !hexString.equalsIgnoreCase("stripes"))
			result = Color.parseColor(hexString);
		return result;
	}
	
	
}

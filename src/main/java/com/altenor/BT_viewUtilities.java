package com.altenor;

import android.app.Activity;

/**
 * Static view helpers for screens.
 */
public class BT_viewUtilities {

	/**
	 * Paints the activity's window with the screen's "backgroundColor" ("#hex" or "clear"); a
	 * screen without that key leaves the window as it is.
	 */
	public static void updateBackgroundColorsForScreen(Activity theActivity, BT_item theScreenData) {
		String backgroundColor = BT_strings.getStyleValueForScreen(theScreenData, "backgroundColor", "");
		if (backgroundColor.length() > 0) {
			theActivity.getWindow().getDecorView().setBackgroundColor(BT_color.getColorFromHexString(backgroundColor));
		}
	}
}

package com.altenor;

import org.json.JSONObject;

/**
 * Static helpers for the text values kept in the screens' JSON.
 */
public class BT_strings {

	/**
	 * The value of key in the JSON object as text, or the default when the object is null or has
	 * no such key.
	 */
	public static String getJsonPropertyValue(JSONObject theJsonObject, String key, String defaultValue) {
		String ret = defaultValue;
		if (theJsonObject != null && theJsonObject.has(key)) {
			try {
				ret = theJsonObject.getString(key);
			}
			catch (Exception ex) {
				ret = defaultValue;
			}
		}
		return ret;
	}

	/**
	 * A style value for a screen. Style keys live in the screen's own JSON.
	 */
	public static String getStyleValueForScreen(BT_item theScreenData, String key, String defaultValue) {
		return getJsonPropertyValue(theScreenData.getJsonObject(), key, defaultValue);
	}

	/**
	 * A byte count with one decimal, as the device screen prints its memory.
	 */
	public static String formatBytes(long bytes, boolean si) {
		return BT_screen_settingsDevice.humanReadableByteCount(bytes, si);
	}
}

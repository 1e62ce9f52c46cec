// Stand-in for the chart library used by the app: the library's English texts by key.
package com.talverex.teechart.languages;

import java.util.HashMap;

public class Language {

	private static final HashMap<String, String> TEXTS = new HashMap<String, String>();

	static {
		TEXTS.put("Save", "Save");
		TEXTS.put("Share", "Share");
		TEXTS.put("RotateTool", "Rotate");
		TEXTS.put("RotateSummary", "Rotates the chart in 3D by dragging");
		TEXTS.put("GalleryVector3DReplay", "Vector 3D Replay");
		TEXTS.put("JScriptNonSupportMsg", "This chart style is not supported by the Javascript export");
	}

	/** The text for the key, or the key itself when there is none. */
	public static String getString(String key) {
		String text = TEXTS.get(key);
		return text == null ? key : text;
	}
}

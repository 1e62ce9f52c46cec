// Stand-in for the chart library used by the app: colours by index (gauge parts).
package com.talverex.teechart.styles;

import com.talverex.teechart.drawing.Color;

import java.util.ArrayList;

public class ColorList extends ArrayList<Color> {

	private static final long serialVersionUID = 1L;

	public void setColor(int index, Color value) {
		while (size() <= index)
			add(Color.EMPTY);
		set(index, value);
	}
}

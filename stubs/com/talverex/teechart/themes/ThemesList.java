// Stand-in for the chart library used by the app: chart themes; 1 is light text on a dark panel,
// any other index dark text on a white panel.
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color;

public class ThemesList {

	public static void applyTheme(IBaseChart c, int theme) {
		Color text = theme == 1 ? Color.WHITE : Color.BLACK;
		c.getPanel().setColor(theme == 1 ? Color.BLACK : Color.WHITE);
		c.getHeader().getFont().setColor(text);
		c.getLegend().getFont().setColor(text);
		for (int t = 0; t < 4; t++) {
			Axis a = c.getAxes().getAxis(t);
			a.getLabels().getFont().setColor(text);
			a.getTitle().getFont().setColor(text);
		}
	}
}

// Stand-in for the chart library used by the app: header, subheader, footer and axis/legend title text.
package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartFont;

public class Title extends TeeBase {

	private static final long serialVersionUID = 1L;

	private String[] lines = new String[0];
	private boolean visible = true;
	private ChartFont font;
	/** Where the text was last drawn; empty until then. */
	private Rectangle shapeBounds = new Rectangle(0, 0, 0, 0);

	public Title(IBaseChart c) {
		super(c);
		font = new ChartFont(c);
	}

	public void setText(String value) {
		lines = value == null ? new String[0] : value.split("\n", -1);
		invalidate();
	}

	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (int t = 0; t < lines.length; t++) {
			if (t > 0)
				sb.append('\n');
			sb.append(lines[t]);
		}
		return sb.toString();
	}

	public String[] getLines() {
		return lines;
	}

	public void setLines(String[] value) {
		lines = value == null ? new String[0] : value;
		invalidate();
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public ChartFont getFont() {
		return font;
	}

	public Rectangle getShapeBounds() {
		return shapeBounds;
	}

	public void setShapeBounds(Rectangle value) {
		shapeBounds = value;
	}
}

// Stand-in for the chart library used by the app: font settings of a chart text.
package com.talverex.teechart.drawing;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class ChartFont extends TeeBase {

	private static final long serialVersionUID = 1L;

	private String name = "Arial";
	private int size = 12;
	private boolean bold;
	private boolean italic;
	private Color color = Color.BLACK;

	public ChartFont(IBaseChart c) {
		super(c);
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIntegerProperty(size, value);
	}

	public boolean getBold() {
		return bold;
	}

	public boolean getItalic() {
		return italic;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value;
		invalidate();
	}
}

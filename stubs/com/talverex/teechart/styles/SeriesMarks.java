// Stand-in for the chart library used by the app: the value marks of a series (visibility kept, not drawn).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;

public class SeriesMarks extends TeeBase {

	private static final long serialVersionUID = 1L;

	private boolean visible = true;
	private final MarkPositions positions = new MarkPositions();

	public SeriesMarks(IBaseChart c) {
		super(c);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public MarkPositions getPositions() {
		return positions;
	}
}

// Stand-in for the chart library used by the app: the legend (series titles with their colours).
package com.talverex.teechart.legend;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.Title;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Gradient;

public class Legend extends TeeBase {

	private static final long serialVersionUID = 1L;

	private final Title title;
	private final ChartFont font;
	private final Gradient gradient;
	private boolean visible = true, checkBoxes, transparent;
	private LegendAlignment alignment = LegendAlignment.RIGHT;
	private LegendStyle legendStyle = LegendStyle.AUTO;
	private int transparency, horizMargin;

	public Legend(IBaseChart c) {
		super(c);
		title = new Title(c);
		font = new ChartFont(c);
		gradient = new Gradient(c);
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public void setCheckBoxes(boolean value) {
		checkBoxes = setBooleanProperty(checkBoxes, value);
	}

	public Title getTitle() {
		return title;
	}

	public LegendAlignment getAlignment() {
		return alignment;
	}

	public void setAlignment(LegendAlignment value) {
		alignment = value;
		invalidate();
	}

	public ChartFont getFont() {
		return font;
	}

	public Gradient getGradient() {
		return gradient;
	}

	public void setLegendStyle(LegendStyle value) {
		legendStyle = value;
	}

	public void setTransparent(boolean value) {
		transparent = setBooleanProperty(transparent, value);
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}

	public void setHorizMargin(int value) {
		horizMargin = setIntegerProperty(horizMargin, value);
	}
}

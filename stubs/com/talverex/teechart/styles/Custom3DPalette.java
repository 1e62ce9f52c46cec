// Stand-in for the chart library used by the app: a series of 3D points (X, Y, Z) coloured along a
// start-middle-end palette by Y, each point placed in the plot by drawValue.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;

public class Custom3DPalette extends Series {

	private static final long serialVersionUID = 1L;

	private final ValueList zValues;
	private Color startColor = Color.NAVY;
	private Color midColor = Color.EMPTY;
	private Color endColor = Color.WHITE;

	public Custom3DPalette(IBaseChart c) {
		super(c);
		zValues = new ValueList(this, "Z");
	}

	public int add(double x, double y, double z) {
		return add(x, y, z, "", Color.EMPTY);
	}

	public int add(double x, double y, double z, String text, Color color) {
		zValues.tempValue = z;
		return add(x, y, text, color);
	}

	protected void addSampleValues(int numValues) {
		for (int t = 0; t < numValues; t++)
			add(t, Math.sin(t * 0.5), t % 5);
	}

	protected int numSampleValues() {
		return 10;
	}

	/** Draws point valueIndex as a small cross in its colour. */
	public void drawValue(int valueIndex) {
		IGraphics3D g = chart.getGraphics3D();
		Point p = g.calc3DPoint(calcXPos(valueIndex), calcYPos(valueIndex), calcZPos(valueIndex));
		g.getPen().assign(getPen(), getValueColor(valueIndex));
		g.moveTo(p.x - 3, p.y);
		g.lineTo(p.x + 3, p.y);
		g.moveTo(p.x, p.y - 3);
		g.lineTo(p.x, p.y + 3);
	}

	public boolean isValidSourceOf(ISeries value) {
		return value instanceof Custom3DPalette;
	}

	public String getDescription() {
		return "3D Palette";
	}

	/** A point's own colour, else the palette colour for its Y between the minimum and maximum. */
	@Override
	public Color getValueColor(int valueIndex) {
		Color c = colors.get(valueIndex);
		if (c != null && !c.isEmpty())
			return c;
		double min = getMinYValue(), max = getMaxYValue();
		double f = max > min ? (getYValues().value[valueIndex] - min) / (max - min) : 0;
		if (midColor.isEmpty())
			return mix(startColor, endColor, f);
		return f < 0.5 ? mix(startColor, midColor, f * 2) : mix(midColor, endColor, f * 2 - 1);
	}

	private static Color mix(Color a, Color b, double f) {
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int ca = a.getRGB() >>> shift & 0xFF, cb = b.getRGB() >>> shift & 0xFF;
			result |= (int) Math.round(ca + (cb - ca) * f) << shift;
		}
		return new Color(result);
	}

	public int calcXPos(int valueIndex) {
		return calcXPosValue(getXValues().value[valueIndex]);
	}

	public int calcYPos(int valueIndex) {
		return calcYPosValue(getYValues().value[valueIndex]);
	}

	/** Depth through the chart's depth axis. */
	public int calcZPos(int valueIndex) {
		return chart.getAxes().getDepth().calcYPosValue(zValues.value[valueIndex]);
	}

	/** Least and greatest X (or Y) of all the chart's series with points, so that they share one scale. */
	private double[] range(boolean x) {
		double[] result = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if (s.getActive() && s.getCount() > 0) {
				result[0] = Math.min(result[0], x ? s.getMinXValue() : s.getMinYValue());
				result[1] = Math.max(result[1], x ? s.getMaxXValue() : s.getMaxYValue());
			}
		}
		return result;
	}

	/** Across the plot rectangle from the chart's least to its greatest X. */
	public int calcXPosValue(double value) {
		Rectangle r = chart.getChartRect();
		double[] range = range(true);
		double min = range[0], max = range[1], w = r.getRight() - r.getLeft();
		return r.getLeft() + (int) Math.round(max > min ? (value - min) * w / (max - min) : w / 2);
	}

	/** Up the plot rectangle from the chart's least to its greatest Y. */
	public int calcYPosValue(double value) {
		Rectangle r = chart.getChartRect();
		double[] range = range(false);
		double min = range[0], max = range[1], h = r.getBottom() - r.getTop();
		return r.getBottom() - (int) Math.round(max > min ? (value - min) * h / (max - min) : h / 2);
	}

	public double getMinZValue() {
		return zValues.getMinimum();
	}

	public double getMaxZValue() {
		return zValues.getMaximum();
	}

	public void setStartColor(Color value) {
		startColor = value;
		invalidate();
	}

	public void setMidColor(Color value) {
		midColor = value;
		invalidate();
	}

	public void setEndColor(Color value) {
		endColor = value;
		invalidate();
	}
}

// Stand-in for the chart library used by the app: a series of points (X, Y and any further value
// lists, label, colour) that registers itself with its chart and hands back what was put in.
package com.talverex.teechart.styles;

import com.talverex.teechart.DateTime;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;

import java.util.ArrayList;

public class Series extends TeeBase implements ISeries {

	private static final long serialVersionUID = 1L;

	/** Colours given to new series in turn. */
	private static final Color[] PALETTE = { Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE, Color.WHITE, Color.FUCHSIA,
			Color.TEAL, Color.NAVY, Color.MAROON, Color.LIME };

	/** Every value list of the series, X and Y first; each point has one entry in each. */
	final ArrayList<ValueList> valueLists = new ArrayList<ValueList>();
	private final ValueList xValues;
	private final ValueList yValues;
	private final StringList labels = new StringList();
	final ArrayList<Color> colors = new ArrayList<Color>();
	private String title = "";
	private Color color;
	private ChartPen pen;
	private SeriesMarks marks;
	private boolean showInLegend = true;
	private boolean active = true;
	private boolean colorEach;
	private int transparency;

	public Series(IBaseChart c) {
		super(c);
		xValues = new ValueList(this, "X");
		yValues = new ValueList(this, "Y");
		pen = new ChartPen(c, Color.BLACK, true);
		marks = new SeriesMarks(c);
		color = PALETTE[(c == null ? 0 : c.getSeriesCount()) % PALETTE.length];
		if (c != null)
			c.addSeries(this);
	}

	/** Creates a series of the given class on the chart (which then holds it). */
	public static Series createNewSeries(IBaseChart c, Class<? extends ISeries> type, Object unused) {
		try {
			return (Series) type.getConstructor(IBaseChart.class).newInstance(c);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create series " + type.getName(), e);
		}
	}

	/** Appends a point: X, Y, every other value list's tempValue, label and colour. */
	public int add(double x, double y, String text, Color color) {
		xValues.tempValue = x;
		yValues.tempValue = y;
		for (int t = 0; t < valueLists.size(); t++)
			valueLists.get(t).append();
		labels.add(text);
		colors.add(color);
		invalidate();
		return getCount() - 1;
	}

	public int add(double x, double y, String text) {
		return add(x, y, text, Color.EMPTY);
	}

	public int add(DateTime x, double y) {
		return add(x.toDouble(), y, "", Color.EMPTY);
	}

	public int add(DateTime x, double y, String text) {
		return add(x.toDouble(), y, text, Color.EMPTY);
	}

	public int add(DateTime x, double y, String text, Color color) {
		return add(x.toDouble(), y, text, color);
	}

	/** The point's X is its index. */
	public int add(double y, String text, Color color) {
		return add(getCount(), y, text, color);
	}

	public int add(double y, Color color) {
		return add(getCount(), y, "", color);
	}

	public void clear() {
		for (int t = 0; t < valueLists.size(); t++)
			valueLists.get(t).clear();
		labels.clear();
		colors.clear();
		invalidate();
	}

	public void delete(int index) {
		for (int t = 0; t < valueLists.size(); t++)
			valueLists.get(t).remove(index);
		labels.remove(index);
		colors.remove(index);
		invalidate();
	}

	/** Reorders all points by the values of one list, in that list's order. */
	void sortBy(ValueList list) {
		int n = getCount();
		Integer[] index = new Integer[n];
		for (int t = 0; t < n; t++)
			index[t] = t;
		final double[] v = list.value;
		final boolean descending = list.getOrder() == ValueListOrder.DESCENDING;
		java.util.Arrays.sort(index, new java.util.Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return descending ? Double.compare(v[b], v[a]) : Double.compare(v[a], v[b]);
			}
		});
		for (int t = 0; t < valueLists.size(); t++) {
			double[] old = valueLists.get(t).value.clone();
			for (int i = 0; i < n; i++)
				valueLists.get(t).value[i] = old[index[i]];
		}
		ArrayList<String> oldLabels = new ArrayList<String>(labels);
		ArrayList<Color> oldColors = new ArrayList<Color>(colors);
		for (int i = 0; i < n; i++) {
			labels.set(i, oldLabels.get(index[i]));
			colors.set(i, oldColors.get(index[i]));
		}
		invalidate();
	}

	public void repaint() {
		invalidate();
	}

	public IBaseChart getChart() {
		return chart;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color value) {
		color = value;
		invalidate();
	}

	public boolean getColorEach() {
		return colorEach;
	}

	public int getCount() {
		return yValues.getCount();
	}

	public int getLastVisible() {
		return getCount() - 1;
	}

	public SeriesXYPoint getPoint(int index) {
		return new SeriesXYPoint(xValues.value[index], yValues.value[index]);
	}

	public Axis getHorizAxis() {
		return chart.getAxes().getBottom();
	}

	public Axis getVertAxis() {
		return chart.getAxes().getLeft();
	}

	public StringList getLabels() {
		return labels;
	}

	public ValueList getXValues() {
		return xValues;
	}

	public ValueList getYValues() {
		return yValues;
	}

	public ValueList getMandatory() {
		return yValues;
	}

	public ValueList getNotMandatory() {
		return xValues;
	}

	public SeriesMarks getMarks() {
		return marks;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = value;
		invalidate();
	}

	@Override
	public String toString() {
		return title;
	}

	/** Point colour, or the series colour when the point has none. */
	public Color getValueColor(int index) {
		Color c = colors.get(index);
		return c == null || c.isEmpty() ? color : c;
	}

	public boolean hasColors() {
		for (int t = 0; t < colors.size(); t++)
			if (colors.get(t) != null && !colors.get(t).isEmpty())
				return true;
		return false;
	}

	public boolean hasLabels() {
		for (int t = 0; t < labels.size(); t++)
			if (labels.get(t) != null && labels.get(t).length() > 0)
				return true;
		return false;
	}

	/** True when the X values are not just the point indices 0, 1, 2, ... */
	public boolean hasNoMandatoryValues() {
		for (int t = 0; t < getCount(); t++)
			if (xValues.value[t] != t)
				return true;
		return false;
	}

	public boolean getShowInLegend() {
		return showInLegend;
	}

	public void setShowInLegend(boolean value) {
		showInLegend = setBooleanProperty(showInLegend, value);
	}

	public boolean getActive() {
		return active;
	}

	public ChartPen getPen() {
		return pen;
	}

	public void setTransparency(int value) {
		transparency = setIntegerProperty(transparency, value);
	}

	public double getMinXValue() {
		return xValues.getMinimum();
	}

	public double getMaxXValue() {
		return xValues.getMaximum();
	}

	public double getMinYValue() {
		return yValues.getMinimum();
	}

	public double getMaxYValue() {
		return yValues.getMaximum();
	}
}

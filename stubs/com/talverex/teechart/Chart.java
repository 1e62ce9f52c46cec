// Stand-in for the chart library used by the app: the chart model behind a TChart (series, tools,
// titles, legend, axes, aspect, page), drawing plainly through TChart.
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;
import com.talverex.teechart.tools.Tool;

import java.util.ArrayList;

public class Chart implements IBaseChart {

	private final TChart parent;
	private final Aspect aspect;
	private final Title header, subHeader, footer;
	private final TeePanel panel;
	private final Walls walls;
	private final Legend legend;
	private final Axes axes;
	private final Graphics3D graphics;
	private final Page page;
	private final SeriesCollection series = new SeriesCollection();
	final ArrayList<Tool> tools = new ArrayList<Tool>();
	private Rectangle chartRect = new Rectangle(0, 0, 0, 0);
	private boolean autoRepaint = true;
	boolean cancelMouse;

	public Chart(TChart parent) {
		this.parent = parent;
		aspect = new Aspect(this);
		header = new Title(this);
		subHeader = new Title(this);
		footer = new Title(this);
		panel = new TeePanel(this);
		walls = new Walls(this);
		legend = new Legend(this);
		axes = new Axes(this);
		graphics = new Graphics3D(this);
		page = new Page(this);
	}

	public Aspect getAspect() {
		return aspect;
	}

	public boolean getAutoRepaint() {
		return autoRepaint;
	}

	public void setAutoRepaint(boolean value) {
		autoRepaint = value;
	}

	/** The plot area of the last drawing. */
	public Rectangle getChartRect() {
		return chartRect;
	}

	void setChartRect(Rectangle value) {
		chartRect = value;
	}

	public IGraphics3D getGraphics3D() {
		return graphics;
	}

	public int getWidth() {
		return parent.getWidth();
	}

	public int getHeight() {
		return parent.getHeight();
	}

	public Page getPage() {
		return page;
	}

	/** Pages of getPage().getMaxPointsPerPage() points that the longest active series fills; 1 without paging. */
	public int getNumPages() {
		int max = page.getMaxPointsPerPage(), most = 0;
		if (max <= 0)
			return 1;
		for (int t = 0; t < series.size(); t++)
			if (series.get(t).getActive())
				most = Math.max(most, series.get(t).getCount());
		return (most + max - 1) / max;
	}

	public IChart getParent() {
		return parent;
	}

	public Series getSeries(int index) {
		return series.getSeries(index);
	}

	public SeriesCollection getSeries() {
		return series;
	}

	public int getSeriesCount() {
		return series.size();
	}

	public int getSeriesIndexOf(Series s) {
		return series.indexOf(s);
	}

	/** A series without a title gets its class name and the first free number, e.g. "fastLine1". */
	public void addSeries(Series s) {
		if (series.contains(s))
			return;
		if (s.getTitle().length() == 0) {
			String name = s.getClass().getSimpleName();
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
			int n = 1;
			while (hasTitle(name + n))
				n++;
			s.setTitle(name + n);
		}
		series.add(s);
		invalidate();
	}

	private boolean hasTitle(String title) {
		for (int t = 0; t < series.size(); t++)
			if (title.equals(series.get(t).getTitle()))
				return true;
		return false;
	}

	void removeAllSeries() {
		series.clear();
		invalidate();
	}

	public void addTool(Tool t) {
		tools.add(t);
	}

	public void invalidate() {
		if (autoRepaint)
			parent.postInvalidate();
	}

	public void setCancelMouse(boolean value) {
		cancelMouse = value;
	}

	/** Chart events (such as a 3D view change) only need a repaint here. */
	public void broadcastEvent(ChartEvent e) {
		invalidate();
	}

	public Title getHeader() {
		return header;
	}

	public Title getSubHeader() {
		return subHeader;
	}

	public Title getFooter() {
		return footer;
	}

	public TeePanel getPanel() {
		return panel;
	}

	public Walls getWalls() {
		return walls;
	}

	public Legend getLegend() {
		return legend;
	}

	public Axes getAxes() {
		return axes;
	}
}

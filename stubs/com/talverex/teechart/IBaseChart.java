// Stand-in for the chart library used by the app: what series, tools and chart parts see of their chart.
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;
import com.talverex.teechart.tools.Tool;

public interface IBaseChart {

	Aspect getAspect();

	boolean getAutoRepaint();

	void setAutoRepaint(boolean value);

	Rectangle getChartRect();

	IGraphics3D getGraphics3D();

	int getWidth();

	int getHeight();

	int getNumPages();

	IChart getParent();

	Series getSeries(int index);

	SeriesCollection getSeries();

	int getSeriesCount();

	int getSeriesIndexOf(Series s);

	/** Adds the series once; a series already in the chart is not added again. */
	void addSeries(Series s);

	void addTool(Tool t);

	void invalidate();

	void setCancelMouse(boolean value);

	void broadcastEvent(ChartEvent e);

	Title getHeader();

	Title getFooter();

	TeePanel getPanel();

	Walls getWalls();

	Legend getLegend();

	Axes getAxes();
}

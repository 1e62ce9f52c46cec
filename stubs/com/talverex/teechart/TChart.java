// Stand-in for the chart library used by the app: the Android view showing a Chart. Draws plainly
// (background, header, legend, axis lines and titles, series as bars, lines or points) and passes
// touches to the chart's tools and to the chart mouse listeners.
package com.talverex.teechart;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Graphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.exports.ChartExport;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.styles.Bar;
import com.talverex.teechart.styles.Gauge;
import com.talverex.teechart.styles.Custom3DPalette;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Line;
import com.talverex.teechart.styles.Polar;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.Tool;

import java.util.ArrayList;

public class TChart extends View implements IChart {

	private static final int MARGIN = 4;
	/** Mouse event ids handed to tools: press, release and drag. */
	private static final int PRESSED = 3, RELEASED = 4, DRAGGED = 29;

	private final Chart chart;
	private final ChartExport export;
	private final ArrayList<ChartMouseListener> mouseListeners = new ArrayList<ChartMouseListener>();
	private Rectangle legendRect = new Rectangle(0, 0, 0, 0);
	private int downX, downY;

	public TChart(Context context) {
		super(context);
		chart = new Chart(this);
		export = new ChartExport(this);
	}

	public Chart getChart() {
		return chart;
	}

	public void setBackground(Color value) {
		chart.getPanel().setColor(value);
	}

	public Aspect getAspect() {
		return chart.getAspect();
	}

	public Axes getAxes() {
		return chart.getAxes();
	}

	public ChartExport getExport() {
		return export;
	}

	public Title getHeader() {
		return chart.getHeader();
	}

	public Title getSubHeader() {
		return chart.getSubHeader();
	}

	public Legend getLegend() {
		return chart.getLegend();
	}

	public Walls getWalls() {
		return chart.getWalls();
	}

	public Series getSeries(int index) {
		return chart.getSeries(index);
	}

	public int getSeriesCount() {
		return chart.getSeriesCount();
	}

	public void addSeries(Series s) {
		chart.addSeries(s);
	}

	public void removeAllSeries() {
		chart.removeAllSeries();
	}

	public void setAutoRepaint(boolean value) {
		chart.setAutoRepaint(value);
	}

	public void addChartMouseListener(ChartMouseListener l) {
		mouseListeners.add(l);
	}

	public void removeChartMouseListener(ChartMouseListener l) {
		mouseListeners.remove(l);
	}

	public void refreshControl() {
		postInvalidate();
	}

	public void copyToClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("chart", text));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawChart(canvas, getWidth(), getHeight());
	}

	/** Draws the whole chart into a canvas of the given size (the view or an exported image). */
	public void drawChart(Canvas canvas, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(chart.getGraphics3D().getSmoothingMode());
		int back = chart.getPanel().getColor().getRGB();
		if ((back >>> 24) != 0)
			canvas.drawColor(back);
		Rectangle r = new Rectangle(getPaddingLeft() + MARGIN, getPaddingTop() + MARGIN, width - getPaddingLeft()
				- getPaddingRight() - 2 * MARGIN, height - getPaddingTop() - getPaddingBottom() - 2 * MARGIN);
		drawTitle(canvas, paint, chart.getHeader(), r);
		drawTitle(canvas, paint, chart.getSubHeader(), r);
		drawLegend(canvas, paint, r);
		drawAxisTitles(canvas, paint, r);
		chart.setChartRect(r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		if (chart.getAxes().getLeft().getVisible()) {
			setFont(paint, chart.getAxes().getLeft().getLabels().getFont());
			canvas.drawLine(r.getLeft(), r.getTop(), r.getLeft(), r.getBottom(), paint);
		}
		if (chart.getAxes().getBottom().getVisible()) {
			setFont(paint, chart.getAxes().getBottom().getLabels().getFont());
			canvas.drawLine(r.getLeft(), r.getBottom(), r.getRight(), r.getBottom(), paint);
		}
		drawSeries(canvas, paint, r);
	}

	private static void setFont(Paint paint, ChartFont font) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(font.getSize());
		paint.setFakeBoldText(font.getBold());
		paint.setColor(font.getColor().getRGB());
	}

	/** Draws the lines centred at the top of r, records their bounds and takes their height off r. */
	private static void drawTitle(Canvas canvas, Paint paint, Title title, Rectangle r) {
		String[] lines = title.getLines();
		title.setShapeBounds(new Rectangle(0, 0, 0, 0));
		if (!title.getVisible() || lines.length == 0)
			return;
		setFont(paint, title.getFont());
		int h = Math.round(paint.getFontSpacing());
		int w = 0;
		for (int t = 0; t < lines.length; t++) {
			w = Math.max(w, Math.round(paint.measureText(lines[t])));
			canvas.drawText(lines[t], r.x + (r.width - paint.measureText(lines[t])) / 2, r.y + (t + 1) * h
					- paint.descent(), paint);
		}
		title.setShapeBounds(new Rectangle(r.x + (r.width - w) / 2, r.y, w, lines.length * h));
		r.y += lines.length * h;
		r.height -= lines.length * h;
	}

	/** Series titles with a colour box, in a column (left, right) or a row (top, bottom). */
	private void drawLegend(Canvas canvas, Paint paint, Rectangle r) {
		Legend legend = chart.getLegend();
		legendRect = new Rectangle(0, 0, 0, 0);
		ArrayList<Series> items = new ArrayList<Series>();
		for (int t = 0; t < chart.getSeriesCount(); t++)
			if (chart.getSeries(t).getShowInLegend())
				items.add(chart.getSeries(t));
		if (!legend.getVisible() || items.isEmpty())
			return;
		setFont(paint, legend.getFont());
		int h = Math.round(paint.getFontSpacing());
		String title = legend.getTitle().getVisible() ? legend.getTitle().getText() : "";
		LegendAlignment align = legend.getAlignment();
		boolean column = align == LegendAlignment.LEFT || align == LegendAlignment.RIGHT;
		int[] widths = new int[items.size()];
		int total = 0, widest = Math.round(paint.measureText(title));
		for (int t = 0; t < items.size(); t++) {
			widths[t] = h / 2 + 3 * MARGIN + Math.round(paint.measureText(items.get(t).getTitle()));
			total += widths[t];
			widest = Math.max(widest, widths[t]);
		}
		int lw = column ? widest : Math.min(r.width, Math.max(total, widest));
		int lh = h * ((column ? items.size() : 1) + (title.length() > 0 ? 1 : 0));
		int x = r.x + (r.width - lw) / 2, y = r.y;
		if (align == LegendAlignment.LEFT) {
			x = r.x;
			r.x += lw + MARGIN;
		} else if (align == LegendAlignment.RIGHT)
			x = r.getRight() - lw;
		else if (align == LegendAlignment.TOP) {
			r.y += lh + MARGIN;
			r.height -= lh + MARGIN;
		} else {
			y = r.getBottom() - lh;
			r.height -= lh + MARGIN;
		}
		if (column)
			r.width -= lw + MARGIN;
		legendRect = new Rectangle(x, y, lw, lh);
		if (title.length() > 0) {
			canvas.drawText(title, x, y + h - paint.descent(), paint);
			y += h;
		}
		for (int t = 0; t < items.size(); t++) {
			paint.setColor(items.get(t).getColor().getRGB());
			canvas.drawRect(x, y + h / 4, x + h / 2, y + h * 3 / 4, paint);
			paint.setColor(legend.getFont().getColor().getRGB());
			canvas.drawText(items.get(t).getTitle(), x + h / 2 + MARGIN, y + h - paint.descent(), paint);
			if (column)
				y += h;
			else
				x += widths[t];
		}
	}

	/** Bottom axis title under the plot, left axis title turned up along its left side. */
	private void drawAxisTitles(Canvas canvas, Paint paint, Rectangle r) {
		Title bottom = chart.getAxes().getBottom().getTitle();
		if (bottom.getVisible() && bottom.getLines().length > 0) {
			setFont(paint, bottom.getFont());
			String text = bottom.getLines()[0];
			canvas.drawText(text, r.x + (r.width - paint.measureText(text)) / 2, r.getBottom() - paint.descent(), paint);
			r.height -= Math.round(paint.getFontSpacing());
		}
		Title left = chart.getAxes().getLeft().getTitle();
		if (left.getVisible() && left.getLines().length > 0) {
			setFont(paint, left.getFont());
			String text = left.getLines()[0];
			int h = Math.round(paint.getFontSpacing());
			canvas.save();
			canvas.rotate(-90, r.x + h, r.y + r.height / 2);
			canvas.drawText(text, r.x + h - paint.measureText(text) / 2, r.y + r.height / 2 - paint.descent(), paint);
			canvas.restore();
			r.x += h;
			r.width -= h;
		}
	}

	private static boolean isBar(Series s) {
		return s instanceof Bar || s instanceof Gauge;
	}

	/**
	 * All 2D series share one scale from the min/max of their values (bars and gauges from 0); 3D
	 * palette series place their own points through Custom3DPalette.drawValue.
	 */
	private void drawSeries(Canvas canvas, Paint paint, Rectangle r) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		int bars = 0, barPoints = 0;
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if (!s.getActive() || s.getCount() == 0 || s instanceof Custom3DPalette)
				continue;
			minX = Math.min(minX, s.getMinXValue());
			maxX = Math.max(maxX, s.getMaxXValue());
			minY = Math.min(minY, s.getMinYValue());
			maxY = Math.max(maxY, s.getMaxYValue());
			if (isBar(s)) {
				bars++;
				barPoints = Math.max(barPoints, s.getCount());
				minY = Math.min(minY, 0);
			}
		}
		double rangeX = maxX > minX ? maxX - minX : 1, rangeY = maxY > minY ? maxY - minY : 1;
		Aspect aspect = chart.getAspect();
		aspect.width3D = aspect.getView3D() ? Math.min(r.width, r.height) * aspect.getChart3DPercent() / 100 : 0;
		Graphics3D g = (Graphics3D) chart.getGraphics3D();
		g.setCanvas(canvas);
		g.calcTrigValues();
		g.calcPerspective(r);
		int bar = 0;
		paint.setStrokeWidth(2);
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series s = chart.getSeries(t);
			if (!s.getActive() || s.getCount() == 0)
				continue;
			if (s instanceof Custom3DPalette) {
				Custom3DPalette p = (Custom3DPalette) s;
				chart.getAxes().getDepth().setMinMax(p.getMinZValue(), p.getMaxZValue());
				for (int i = 0; i < p.getCount(); i++)
					p.drawValue(i);
				continue;
			}
			float lastX = 0, lastY = 0;
			for (int i = 0; i < s.getCount(); i++) {
				double yValue = s.getYValues().value[i];
				float x = (float) (r.x + (s.getXValues().value[i] - minX) * r.width / rangeX);
				float y = (float) (r.getBottom() - (yValue - minY) * r.height / rangeY);
				paint.setColor(s.getValueColor(i).getRGB());
				paint.setStyle(Paint.Style.FILL);
				if (isBar(s)) {
					float w = (float) r.width / (barPoints * bars);
					float left = r.x + (i * bars + bar) * w;
					float zero = (float) (r.getBottom() + minY * r.height / rangeY);
					canvas.drawRect(left + 1, Math.min(y, zero), left + w - 1, Math.max(y, zero), paint);
				} else if (s instanceof Polar) {
					double radius = Math.min(r.width, r.height) / 2 * yValue / Math.max(Math.abs(maxY), Math.abs(minY));
					double angle = Math.toRadians(s.getXValues().value[i]);
					canvas.drawCircle((float) (r.x + r.width / 2 + radius * Math.cos(angle)),
							(float) (r.y + r.height / 2 - radius * Math.sin(angle)), 4, paint);
				} else if (s instanceof FastLine || s instanceof Line) {
					paint.setColor(s.getColor().getRGB());
					if (i > 0)
						canvas.drawLine(lastX, lastY, x, y, paint);
				} else
					canvas.drawCircle(x, y, 4, paint);
				lastX = x;
				lastY = y;
			}
			if (isBar(s))
				bar++;
		}
		g.setCanvas(null);
	}

	/** Press, drag and release go to every tool; an uncancelled tap goes to the mouse listeners. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int id;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			id = PRESSED;
			break;
		case MotionEvent.ACTION_MOVE:
			id = DRAGGED;
			break;
		case MotionEvent.ACTION_UP:
			id = RELEASED;
			break;
		default:
			return super.onTouchEvent(event);
		}
		FrameworkMouseEvent e = new FrameworkMouseEvent(id, (int) event.getX(), (int) event.getY(), 1);
		if (id == PRESSED) {
			chart.cancelMouse = false;
			downX = e.getX();
			downY = e.getY();
		}
		ArrayList<Tool> tools = new ArrayList<Tool>(chart.tools);
		for (int t = 0; t < tools.size(); t++)
			tools.get(t).mouseEvent(e, null);
		if (id == RELEASED && !chart.cancelMouse && Math.abs(e.getX() - downX) < 4 && Math.abs(e.getY() - downY) < 4)
			fireClicked(e);
		return true;
	}

	private void fireClicked(FrameworkMouseEvent e) {
		ChartMouseEvent ce = new ChartMouseEvent(e.getID(), e.getX(), e.getY(), e.getButton());
		Point p = e.getPoint();
		Rectangle r = chart.getChartRect();
		boolean title = chart.getHeader().getShapeBounds().contains(p) || chart.getSubHeader().getShapeBounds().contains(p);
		boolean axes = (Math.abs(p.x - r.getLeft()) <= 10 && p.y >= r.getTop() && p.y <= r.getBottom())
				|| (Math.abs(p.y - r.getBottom()) <= 10 && p.x >= r.getLeft() && p.x <= r.getRight());
		ArrayList<ChartMouseListener> listeners = new ArrayList<ChartMouseListener>(mouseListeners);
		for (int t = 0; t < listeners.size(); t++) {
			if (title)
				listeners.get(t).titleClicked(ce);
			else if (legendRect.contains(p))
				listeners.get(t).legendClicked(ce);
			else if (axes)
				listeners.get(t).axesClicked(ce);
			else
				listeners.get(t).backgroundClicked(ce);
		}
	}
}

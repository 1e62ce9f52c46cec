// Stand-in for the chart library used by the app: IGraphics3D over an Android Canvas, drawing
// plainly. 3D points turn around the plot centre by the aspect's rotation and elevation (or are
// shifted along the ortho angle when orthogonal). Without a canvas (outside drawing) it draws nothing.
package com.talverex.teechart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;

public class Graphics3D implements IGraphics3D {

	private final IBaseChart chart;
	private Canvas canvas;
	private final Paint paint = new Paint();
	private ChartPen pen;
	private ChartBrush brush;
	private boolean textSmooth = true;
	private int penX, penY;
	private double sinRot, cosRot, sinElev, cosElev, zoom = 1;
	private int centerX, centerY;

	public Graphics3D(IBaseChart chart) {
		this.chart = chart;
		pen = new ChartPen(chart, true);
		brush = new ChartBrush(chart, Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
	}

	/** The canvas drawn on while the chart paints; null otherwise. */
	public void setCanvas(Canvas value) {
		canvas = value;
	}

	public Aspect getAspect() {
		return chart.getAspect();
	}

	public void calcTrigValues() {
		Aspect a = getAspect();
		sinRot = Math.sin(Math.toRadians(a.getRotation()));
		cosRot = Math.cos(Math.toRadians(a.getRotation()));
		sinElev = Math.sin(Math.toRadians(a.getElevation()));
		cosElev = Math.cos(Math.toRadians(a.getElevation()));
		zoom = a.getZoom() / 100.0;
	}

	public void calcPerspective(Rectangle r) {
		centerX = r.getLeft() + (r.getRight() - r.getLeft()) / 2;
		centerY = r.getTop() + (r.getBottom() - r.getTop()) / 2;
	}

	public Point calc3DPoint(int x, int y, int z) {
		Aspect a = getAspect();
		if (!a.getView3D())
			return new Point(x, y);
		if (a.getOrthogonal()) {
			double angle = Math.toRadians(a.getOrthoAngle());
			return new Point(x + (int) Math.round(z * Math.cos(angle)), y - (int) Math.round(z * Math.sin(angle)));
		}
		double dx = x - centerX, dy = y - centerY, dz = z - a.getWidth3D() / 2.0;
		double rx = dx * cosRot - dz * sinRot;
		double rz = dx * sinRot + dz * cosRot;
		double ry = dy * cosElev - rz * sinElev;
		return new Point(centerX + (int) Math.round(rx * zoom), centerY + (int) Math.round(ry * zoom));
	}

	public Rectangle calcRect3D(Rectangle r, int z) {
		Point p0 = calc3DPoint(r.getLeft(), r.getTop(), z);
		Point p1 = calc3DPoint(r.getRight(), r.getBottom(), z);
		return new Rectangle(Math.min(p0.x, p1.x), Math.min(p0.y, p1.y), Math.abs(p1.x - p0.x), Math.abs(p1.y - p0.y));
	}

	public boolean getSupportsFullRotation() {
		return true;
	}

	public ChartPen getPen() {
		return pen;
	}

	public void setPen(ChartPen value) {
		pen = value;
	}

	public void setBrush(ChartBrush value) {
		brush = value;
	}

	public boolean getSmoothingMode() {
		return paint.isAntiAlias();
	}

	public void setSmoothingMode(boolean value) {
		paint.setAntiAlias(value);
	}

	public boolean getTextSmooth() {
		return textSmooth;
	}

	public void setTextSmooth(boolean value) {
		textSmooth = value;
	}

	private void stroke(int x0, int y0, int x1, int y1) {
		if (canvas != null && pen.getVisible()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(pen.getColor().getRGB());
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
		penX = x1;
		penY = y1;
	}

	private void fill(Path path) {
		if (canvas == null)
			return;
		paint.setStyle(Paint.Style.FILL);
		int argb = brush.getColor().getRGB();
		int alpha = (argb >>> 24) * (100 - brush.getTransparency()) / 100;
		paint.setColor(alpha << 24 | (argb & 0xFFFFFF));
		canvas.drawPath(path, paint);
		if (pen.getVisible()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(pen.getColor().getRGB());
			canvas.drawPath(path, paint);
		}
	}

	public void line(Point p0, Point p1) {
		stroke(p0.x, p0.y, p1.x, p1.y);
	}

	public void moveTo(int x, int y) {
		penX = x;
		penY = y;
	}

	public void moveTo(Point p, int z) {
		Point q = calc3DPoint(p.x, p.y, z);
		moveTo(q.x, q.y);
	}

	public void lineTo(int x, int y) {
		stroke(penX, penY, x, y);
	}

	public void lineTo(Point p) {
		lineTo(p.x, p.y);
	}

	public void lineTo(int x, int y, int z) {
		Point q = calc3DPoint(x, y, z);
		lineTo(q.x, q.y);
	}

	public void rectangle(Rectangle r) {
		Path path = new Path();
		path.addRect(r.getLeft(), r.getTop(), r.getRight(), r.getBottom(), Path.Direction.CW);
		fill(path);
	}

	public void polygon(PointDouble[] points) {
		Path path = new Path();
		for (int t = 0; t < points.length; t++)
			if (t == 0)
				path.moveTo((float) points[t].x, (float) points[t].y);
			else
				path.lineTo((float) points[t].x, (float) points[t].y);
		path.close();
		fill(path);
	}

	public void polygon(int z, Point[] points) {
		PointDouble[] p = new PointDouble[points.length];
		for (int t = 0; t < points.length; t++) {
			Point q = calc3DPoint(points[t].x, points[t].y, z);
			p[t] = new PointDouble(q.x, q.y);
		}
		polygon(p);
	}

	/** Plain drawing: the shape filled with the brush, without blur. */
	public void drawBlur(PointDouble[] points, int blur) {
		polygon(points);
	}

	public void drawBlur(Rectangle r, int blur, boolean ellipse) {
		if (!ellipse) {
			rectangle(r);
			return;
		}
		Path path = new Path();
		path.addOval(r.getLeft(), r.getTop(), r.getRight(), r.getBottom(), Path.Direction.CW);
		fill(path);
	}

	public PointDouble pointFromEllipse(Rectangle r, int degrees, int z) {
		double a = Math.toRadians(degrees);
		double x = (r.getLeft() + r.getRight()) / 2.0 + (r.getRight() - r.getLeft()) / 2.0 * Math.cos(a);
		double y = (r.getTop() + r.getBottom()) / 2.0 - (r.getBottom() - r.getTop()) / 2.0 * Math.sin(a);
		Point p = calc3DPoint((int) Math.round(x), (int) Math.round(y), z);
		return new PointDouble(p.x, p.y);
	}

	/** The four corners of r turned by the angle around its centre. */
	public Point[] rotateRectangle(Rectangle r, int degrees) {
		double a = Math.toRadians(degrees), s = Math.sin(a), c = Math.cos(a);
		double cx = (r.getLeft() + r.getRight()) / 2.0, cy = (r.getTop() + r.getBottom()) / 2.0;
		int[][] corners = { { r.getLeft(), r.getTop() }, { r.getRight(), r.getTop() }, { r.getRight(), r.getBottom() },
				{ r.getLeft(), r.getBottom() } };
		Point[] result = new Point[4];
		for (int t = 0; t < 4; t++) {
			double dx = corners[t][0] - cx, dy = corners[t][1] - cy;
			result[t] = new Point((int) Math.round(cx + dx * c + dy * s), (int) Math.round(cy - dx * s + dy * c));
		}
		return result;
	}
}

// Stand-in for the chart library used by the app: the 3D drawing surface of a chart.
package com.talverex.teechart.drawing;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;

public interface IGraphics3D {

	Point calc3DPoint(int x, int y, int z);

	Rectangle calcRect3D(Rectangle r, int z);

	void drawBlur(PointDouble[] points, int blur);

	void drawBlur(Rectangle r, int blur, boolean ellipse);

	ChartPen getPen();

	void setPen(ChartPen value);

	void setBrush(ChartBrush value);

	void line(Point p0, Point p1);

	void lineTo(Point p);

	void lineTo(int x, int y);

	void lineTo(int x, int y, int z);

	void moveTo(Point p, int z);

	void moveTo(int x, int y);

	PointDouble pointFromEllipse(Rectangle r, int degrees, int z);

	void polygon(PointDouble[] points);

	void polygon(int z, Point[] points);

	void rectangle(Rectangle r);

	Point[] rotateRectangle(Rectangle r, int degrees);

	boolean getSmoothingMode();

	void setSmoothingMode(boolean value);

	boolean getTextSmooth();

	void setTextSmooth(boolean value);

	boolean getSupportsFullRotation();

	Aspect getAspect();

	void calcTrigValues();

	void calcPerspective(Rectangle r);
}

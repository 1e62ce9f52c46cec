// Stand-in for the chart library used by the app: 3D vectors, each point a line from (X, Y, Z) to
// its end (EndX, EndY, EndZ).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;

public class Vector3D extends Custom3DPalette {

	private static final long serialVersionUID = 1L;

	private final ValueList endXValues;
	private final ValueList endYValues;
	private final ValueList endZValues;

	public Vector3D(IBaseChart c) {
		super(c);
		endXValues = new ValueList(this, "EndXValues");
		endYValues = new ValueList(this, "EndYValues");
		endZValues = new ValueList(this, "EndZValues");
	}

	public int add(double x0, double y0, double z0, double x1, double y1, double z1) {
		endXValues.tempValue = x1;
		endYValues.tempValue = y1;
		endZValues.tempValue = z1;
		return add(x0, y0, z0);
	}

	@Override
	public void drawValue(int valueIndex) {
		IGraphics3D g = chart.getGraphics3D();
		g.getPen().assign(getPen(), getValueColor(valueIndex));
		g.moveTo(new Point(calcXPos(valueIndex), calcYPos(valueIndex)), calcZPos(valueIndex));
		g.lineTo(calcXPosValue(endXValues.value[valueIndex]), calcYPosValue(endYValues.value[valueIndex]), chart
				.getAxes().getDepth().calcYPosValue(endZValues.value[valueIndex]));
	}

	@Override
	public double getMaxXValue() {
		return Math.max(super.getMaxXValue(), endXValues.getMaximum());
	}

	@Override
	public double getMinXValue() {
		return Math.min(super.getMinXValue(), endXValues.getMinimum());
	}

	@Override
	public double getMaxYValue() {
		return Math.max(super.getMaxYValue(), endYValues.getMaximum());
	}

	@Override
	public double getMinYValue() {
		return Math.min(super.getMinYValue(), endYValues.getMinimum());
	}

	@Override
	public double getMaxZValue() {
		return Math.max(super.getMaxZValue(), endZValues.getMaximum());
	}

	@Override
	public double getMinZValue() {
		return Math.min(super.getMinZValue(), endZValues.getMinimum());
	}
}

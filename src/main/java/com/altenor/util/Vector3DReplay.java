/*
 * Draws a chart series of 3D vectors: each point's start coordinates live in the base series'
 * value lists, and its end coordinates live in three extra lists. The add overloads stage the end
 * values before the base add records the point. drawValue then draws each vector as a line from
 * start to end in 3D, with optional V-shaped heads at either end. drawValue works out the head
 * direction and color into transient fields that drawArrow reads, so drawArrow relies on drawValue
 * having run first for the same point.
 */
package com.altenor.util;

import com.altenor.altenor_appDelegate;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.styles.Custom3DPalette;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.ValueList;

public class Vector3DReplay extends Custom3DPalette {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Arrow head pens, created on first request by their getters.
	 */
	private ChartPen endArrow;
	private ChartPen startArrow;
	
	private ValueList endXValues;
	private ValueList endYValues;
	private ValueList endZValues;
	
	/**
	 * For a horizontal vector, arrowWidth sets how far back along the line the head reaches and
	 * arrowHeight how far it spreads to each side, in pixels.
	 */
	private int arrowHeight = 4;
	private int arrowWidth = 4;	
	
	/**
	 * Scratch values set by drawValue for the point being drawn and read by drawArrow; transient,
	 * so they are not serialized with the series.
	 */
	private transient Color tmpColor;
	private transient double tmpSin;
	private transient double tmpCos;
	
	public Vector3DReplay(IBaseChart c) {
		super(c);
		endXValues = new ValueList(this, "EndXValues");
		endYValues = new ValueList(this, "EndYValues");
		endZValues = new ValueList(this, "EndZValues");
	}
	
	public Vector3DReplay() {
		this(null);
	}
	
	public int getArrowHeight() {
		return arrowHeight;
	}
	
	public void setArrowHeight(int value) {
		arrowHeight = setIntegerProperty(arrowHeight, value);
	}
	
	public int getArrowWidth() {
		return arrowWidth;
	}

	public void setArrowWidth(int value) {
		arrowWidth = setIntegerProperty(arrowWidth, value);
	}
	
	public ValueList getEndXValues() {
		return endXValues;
	}

	public ValueList getEndYValues() {
		return endYValues;
	}

	public ValueList getEndZValues() {
		return endZValues;
	}	
		
	public ChartPen getEndArrow() {
		return endArrow == null ? endArrow = new ChartPen(this.chart, true) : endArrow;
	}
	
	public ChartPen getStartArrow() {
		return startArrow == null ? startArrow = new ChartPen(this.chart, false) : startArrow;
	}
	
	protected void addSampleValues(int numValues) {
		// The angle steps by 8π divided by the point count, tracing four turns while counter rises
		// by 1 per point; with 250 points the step is about 0.1 radians.
		double counter = 0;
		double angle = 0 ;
		double tmp = numValues * 0.6;
		double tmpPi = (8*Math.PI)/numValues;
		
		for (int t=1; t<=numValues; t++) {
			double x0 = counter + Math.sin(angle);
			double y0 = counter; 
			double z0 = Math.cos(angle);
			double x1 = x0+Math.sin(angle);
			double y1 = y0+Math.cos(angle)*tmp*Math.sin(angle);
			double z1 = z0+Math.cos(angle)*counter;
			
			add(x0, y0, z0, x1, y1, z1);
			
			counter++;
			angle+= tmpPi;
		}
	}
	
	public int add(double x0, double y0, double z0, double x1, double y1, double z1) {
		// The end coordinates are placed in each list's tempValue before the base add records the
		// point.
		getEndXValues().tempValue = x1;
		getEndYValues().tempValue = y1;
		getEndZValues().tempValue = z1;

		return add(x0, y0, z0); 	
	}
	
	public int add(double x0, double y0, double z0, double x1, double y1, double z1, String text, Color color) {
		getEndXValues().tempValue = x1;
		getEndYValues().tempValue = y1;
		getEndZValues().tempValue = z1;
		return add(x0, y0, z0, text, color);
	}	
	
	private void drawArrow(ChartPen aPen, Point p, int z)
	{
		IGraphics3D g = chart.getGraphics3D();  
		if (g != null)
		{
			// An arrow pen with no color of its own takes the current point's color.
			if (aPen.getColor() == Color.EMPTY)
				g.getPen().assign(aPen, tmpColor);
			else
				g.getPen().assign(aPen);
				
			// Draws a V from one side point to the tip p and on to the other side point. For a
			// vector pointing right (sin 0, cos 1) with both sizes 4, the strokes run from (x-4,
			// y-4) to p to (x-4, y+4).
			g.moveTo(p.x + Utils.round(-arrowWidth*tmpCos - arrowHeight*tmpSin),
						p.y + Utils.round(arrowWidth*tmpSin - arrowHeight*tmpCos));

			g.lineTo(p);

			g.lineTo(p.x + Utils.round(-arrowWidth*tmpCos + arrowHeight*tmpSin),
						p.y + Utils.round(arrowWidth*tmpSin + arrowHeight*tmpCos));
		}
	}
	
	public void drawValue(int valueIndex) {
		try {
			Point startPoint = new Point();
			Point pm = new Point();
			Point endPoint = new Point();
			
			IGraphics3D g = chart.getGraphics3D();  
			if (g != null)
			{
				try {
					// If the point color cannot be read, AQUA is used instead.
					tmpColor = (getValueColor(valueIndex)); 
				} catch (Exception e) {
					tmpColor = Color.AQUA;
				}
					
				// A series pen left at BLACK is drawn in the point's color.
				if (getPen().getColor() == Color.BLACK)
					g.getPen().assign(getPen(), tmpColor);
				else
					g.getPen().assign(getPen());
				
				startPoint.x = calcXPos(valueIndex);
				startPoint.y = calcYPos(valueIndex);
				
				int tmpStartZ = calcZPos(valueIndex);
				
				g.moveTo(startPoint, tmpStartZ);
			
				endPoint.x = calcXPosValue(getEndXValues().value[valueIndex]);
				endPoint.y = calcYPosValue(getEndYValues().value[valueIndex]);
				
				// The end's depth is converted to a position through the depth axis.
				int tmpEndZ = chart.getAxes().getDepth().calcYPosValue(getEndZValues().value[valueIndex]);
				
				if (getPen().getVisible())
					g.lineTo(endPoint.x, endPoint.y, tmpEndZ);
				
				// Arrow heads are drawn in 2D, so both ends are first projected to screen points.
				if ((getStartArrow().getVisible()) || (getEndArrow().getVisible())) {
					Point tmpPoint = g.calc3DPoint(startPoint.x, startPoint.y, tmpStartZ);
					startPoint.x = tmpPoint.x;
					startPoint.y = tmpPoint.y;
					
					tmpPoint = g.calc3DPoint(endPoint.x, endPoint.y, tmpEndZ);
					endPoint.x = tmpPoint.x;
					endPoint.y = tmpPoint.y;
					
					// Screen y grows downward, so start minus end gives a counter-clockwise angle:
					// a vector pointing right has angle 0 and one pointing up has π/2.
					double tmpAngle = Utils.atan2(startPoint.y - endPoint.y, endPoint.x- startPoint.x);
					
					tmpSin = Math.sin(tmpAngle);
					tmpCos = Math.cos(tmpAngle);
	
					// Both heads use the same angle, so each one points in the vector's direction.
					if (getStartArrow().getVisible()) 
						drawArrow(getStartArrow(), startPoint, tmpStartZ);

					if (getEndArrow().getVisible()) 
						drawArrow(getEndArrow(), endPoint, tmpEndZ);	    
				}
			}

		} catch (Exception e) {
			// Any failure while drawing is logged and the point is skipped, with nothing rethrown.
			altenor_appDelegate.writeException(e);
		}		
	}
	
	public boolean isValidSourceOf(ISeries value) {
		// Only another Vector3DReplay can serve as a data source.
		return value instanceof Vector3DReplay;
	}

	protected int numSampleValues() {
		return 250;
	}
	
	public double getMaxXValue() {
		// Each range override takes in the end lists, so the axes span both ends of every vector.
		return Math.max(super.getMaxXValue(), endXValues.getMaximum());
	}
		
	public double getMinXValue() {
		return Math.min(super.getMinXValue(), endXValues.getMinimum());
	}

	public double getMaxYValue() {
		return Math.max(super.getMaxYValue(), endYValues.getMaximum());
	}
		
	public double getMinYValue() {
		return Math.min(super.getMinYValue(), endYValues.getMinimum());
	}
	
	public double getMaxZValue() {
		return Math.max(super.getMaxZValue(), endZValues.getMaximum());
	}
		
	public double getMinZValue() {
		return Math.min(super.getMinZValue(), endZValues.getMinimum());
	}
	
	public String getDescription() {
		return Language.getString("GalleryVector3DReplay");
	}
}

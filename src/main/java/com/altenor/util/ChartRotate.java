/*
 * Rotates a chart's 3D view as the user drags the mouse. mouseEvent starts a drag on a press with
 * the configured button, passes each later move to mouseMove, and ends the drag on release.
 * mouseMove turns the pixel change since the previous event into degrees and applies it to the
 * chart's Aspect, or to the first active pie's angle when the graphics lack full rotation. While
 * the pen is visible, autoRepaint is off for the drag and a cube outline follows the view. A
 * release within 4 pixels of the press goes to the ChartRotateListener as a click.
 */
package com.altenor.util;

import com.talverex.teechart.Aspect;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.ToolMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.misc.MathUtils;
import com.talverex.teechart.styles.ISeries;
import com.talverex.teechart.styles.Pie;
import com.talverex.teechart.tools.RotateStyle;
import com.talverex.teechart.tools.Tool;

public class ChartRotate extends Tool
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pointer position at the previous press or move; each mouseMove measures its delta from here
	 * and then overwrites it.
	 */
	private int iOldX;
	private int iOldY;
	private boolean dragging;
	/**
	 * True from the press until the first mouseMove with a visible pen; it tells release whether
	 * autoRepaint was saved and so must be restored.
	 */
	private boolean iFirstTime;
	/**
	 * autoRepaint value saved by the first mouseMove of a drag, put back on release.
	 */
	private boolean iOldRepaint;
	/**
	 * When true, both the horizontal and the vertical angle deltas are negated.
	 */
	private boolean inverted;
	/**
	 * Mouse button that starts a drag, compared with FrameworkMouseEvent.getButton().
	 */
	private int button = 1;
	/**
	 * Chooses whether dragging changes rotation, elevation or both.
	 */
	private RotateStyle style = RotateStyle.ALL;
	/**
	 * Position of the last press of any button, used on release to tell a click from a drag.
	 */
	private int iOldPressX, iOldPressY;
	
	/**
	 * Receives clicks; being transient, it is not serialized and is null after deserialization.
	 */
	protected transient ChartRotateListener chartListener;
	
	  
	  
	private ChartRotate(IBaseChart c)
	  {
	    super(c);
	  }
	
	public ChartRotate( IBaseChart c , ChartRotateListener listener)
	{
		super(c);		
		chartListener = listener;
	}
	
	public ChartRotate( ChartRotateListener listener)
	{
		this((IBaseChart) null);		
		chartListener = listener;
	}
	
	public boolean getInverted()
	{
	    return inverted;
	}
	 
	public void setInverted(boolean value)
	{
	    inverted = value;
	}
	 
	public RotateStyle getStyle()
	{
	    return style;
	}
	 
	 
	public void setStyle(RotateStyle value)
	{
	    style = value;
	}
	 
	public int getButton()
	{
	    return button;
	}
	 
	 
	public void setButton(int value)
	{
	    button = value;
	}
	  
	 private Point calcPoint(IGraphics3D g, int x, int y, int z)
	 {
	      return g.calc3DPoint(x,y,z);
	 }
	  
	  
	  /**
	   * Projects the chart rectangle as a box: the front face at depth 0, the back face at the
	   * aspect's 3D width, and four edges joining matching corners, all drawn with getPen().
	   */
	  private void drawCubeOutline()
	  {
	      IGraphics3D g;
	      Point frontTopLeft;
	      Point frontBottomLeft;
	      Point frontBottomRight; 
	      Point frontTopRight;
	      Point backTopLeft;
	      Point backBottomLeft;
	      Point backBottomRight; 
	      Point backTopRight;
	      Aspect a;
	      int w;
	      Rectangle r;
	   
	      g = chart.getGraphics3D();
	      g.setPen(getPen());
	      a = chart.getAspect();
	      w = a.getWidth3D(); 
	  
	      r = chart.getChartRect();
	 
	      frontTopLeft = calcPoint(g, r.getLeft(), r.getTop(), 0);
	      frontBottomLeft = calcPoint(g, r.getLeft(), r.getBottom(), 0);
	      frontBottomRight = calcPoint(g, r.getRight(), r.getBottom(), 0);
	      frontTopRight = calcPoint(g, r.getRight(), r.getTop(), 0);
	   
	      backTopLeft = calcPoint(g, r.getLeft(), r.getTop(), w);
	      backBottomLeft = calcPoint(g, r.getLeft(), r.getBottom(), w);
	      backBottomRight = calcPoint(g, r.getRight(), r.getBottom(), w);
	      backTopRight = calcPoint(g, r.getRight(), r.getTop(), w);
	 
	      g.line(frontTopLeft, frontBottomLeft);
	      g.line(frontBottomLeft, frontBottomRight);
	      g.line(frontBottomRight, frontTopRight);
	      g.line(frontTopRight, frontTopLeft);
	 
	      g.line(backTopLeft, backBottomLeft);
	      g.line(backBottomLeft, backBottomRight);
	      g.line(backBottomRight, backTopRight);
	      g.line(backTopRight, backTopLeft);
	 
	      g.line(frontTopLeft, backTopLeft);
	      g.line(frontBottomLeft, backBottomLeft);
	      g.line(frontBottomRight, backBottomRight);
	      g.line(frontTopRight, backTopRight);
	  }
	 
	/**
	 * Wraps by at most one turn: 370 becomes 10 and -20 becomes 340, while values from 0 to 360
	 * inclusive are returned unchanged.
	 */
	private static int correctAngle(int angle)
	{
	    int result = angle;
	    if (result > 360)
	    	result = result - 360;
	    else if (result < 0)
	    	result = result + 360;
	      
	    return result;
	 }
	 
	 
	 /**
	  * Plain sum with no wrapping, used in the limited-rotation branch, so angles there can leave
	  * the 0 to 360 range.
	  */
	 private int calcAngleChange(int angle, int change)
	 {
	      return angle + change;
	 }
	  
	 @Override
	 public String getDescription()
	  {
	    return Language.getString("RotateTool");
	  }
	  
	 @Override
	 public String getSummary()
	  {
	    return Language.getString("RotateSummary");
	  }
	  
	 /**
	  * Scans series in index order and returns the first that is both a Pie and active, or null
	  * when none is.
	  */
	 public static Pie firstSeriesPie(IBaseChart c)
	 {
		 Pie result;
		    for (int t = 0; t < c.getSeriesCount(); t++)
		    {
		      ISeries s = c.getSeries(t);
		      if (s instanceof Pie && s.getActive())
		      {
		         result = (Pie) s;
		         return result;
		      }
		    }
		    result = null;
		    return result;
	 }
	  
	 private void mouseMove(FrameworkMouseEvent e)
	 {
	      int tmpX;
	      int tmpY;
	      Aspect a;
	      Pie tmpSeries;
	   
	      a = chart.getAspect();
	   
	      // The first move saves and disables autoRepaint instead of drawing; later moves draw the
	      // outline at the old angles before they change.
	      if (getPen().getVisible())
	      {
	         if (iFirstTime)
	         {
	            iOldRepaint = chart.getAutoRepaint();
	            chart.setAutoRepaint(false);
	            iFirstTime = false;
	         }
	         else
	           drawCubeOutline();
	      }
	   
	      // Forces a non-orthogonal 3D view so the angle changes below show.
	      a.setView3D(true);
	      a.setOrthogonal(false);
	   
	      // 90 degrees per full chart width. Example: width 800 and a 100 pixel move right gives
	      // round(90*100/800) = round(11.25) = 11.
	      tmpX = MathUtils.round(90.00 * (e.getX() - iOldX) / chart.getWidth());
	      if (inverted)
	         tmpX = -tmpX;
	   
	      // The reversed subtraction makes an upward move, which lowers y, a positive elevation
	      // change; again 90 degrees per full chart height.
	      tmpY = MathUtils.round(90.00 * (iOldY - e.getY()) / chart.getHeight());
	      if (inverted)
	         tmpY = -tmpY;
	   
	      // With full rotation both angles are wrapped by correctAngle; otherwise they are summed
	      // unwrapped, and an active pie takes the horizontal change itself.
	      if (chart.getGraphics3D().getSupportsFullRotation() )
	      {
	         if (style == RotateStyle.ROTATION || style == RotateStyle.ALL)
	             a.setRotation(correctAngle(a.getRotation() + tmpX));
	         if (style == RotateStyle.ELEVATION || style == RotateStyle.ALL)
	             a.setElevation(correctAngle(a.getElevation() + tmpY));
	      }
	      else
	      {
	         if (style == RotateStyle.ROTATION || style == RotateStyle.ALL)
	         {
	            // With an active pie the view rotation is fixed at 360 with perspective 0, and
	            // only the pie's own angle turns, wrapped by correctAngle.
	            tmpSeries = firstSeriesPie(chart); 
	            if (tmpSeries != null)
	            {
	               a.setRotation(360);
	   
	               if (!chart.getGraphics3D().getSupportsFullRotation())
	                   a.setPerspective(0);
	   
	               if (tmpX != 0)
	                  tmpSeries.setRotationAngle(correctAngle(tmpSeries.getRotationAngle() + tmpX)); 
	            }
	            else
	                a.setRotation(calcAngleChange(a.getRotation(), tmpX));
	  
	         }
	   
	         if (style == RotateStyle.ELEVATION || style == RotateStyle.ALL)
	             a.setElevation(calcAngleChange(a.getElevation(), tmpY));
	   
	      }
	   
	      // Stored after applying, so the next move measures only its own motion.
	      iOldX = e.getX();
	      iOldY = e.getY();
	   
	      chart.setCancelMouse(true);
	  
	      // Recomputes the projection from the changed aspect so the outline is drawn at the new
	      // angles.
	      if (getPen().getVisible())
	      {
	    	 chart.getGraphics3D().getAspect().setOrthogonal(false);  
	    	 chart.getGraphics3D().calcTrigValues(); 
	         chart.getGraphics3D().calcPerspective(chart.getChartRect());   
	         drawCubeOutline();
	      }
	      chart.getParent().refreshControl();
	}
	 
	/**
	 * Event ids 3, 4, 5 and 29 are handled; the cursor passed in is always returned unchanged.
	 */
	@Override
	public Cursor mouseEvent( FrameworkMouseEvent e, Cursor c )
	{
		// 4: button released
		if (e.getID() == 4)
		{
			if (dragging)
			{
				dragging = false; 
			
				// iFirstTime is still true when no move with a visible pen happened, so nothing
				// was saved and nothing is restored.
				if (getPen().getVisible() && !iFirstTime)
				{
					chart.setAutoRepaint(iOldRepaint);
					chart.invalidate();
				}  
				
				// Barely moved since the press: treat as a click
				if (Math.abs( e.getX() - iOldPressX) < 4 && Math.abs( e.getY() - iOldPressY) < 4)
				{
					chartListener.chartClicked(e);
				}
			}
		}
		// 5 / 29: pointer moved or dragged
		else if (e.getID() == 5 ||
		                 e.getID() == 29)
		{
			if (dragging)
	           mouseMove(e);
	         
		}
		// 3: button pressed
		else if (e.getID() == 3)
		{
			 // The press position is recorded for every button, but only the configured one starts
			 // a drag.
			 iOldPressX = e.getX();
 		     iOldPressY = e.getY();
	       
			 if (e.getButton() == button)
			 {
				 dragging = true;
		         iOldX = e.getX(); 
		         iOldY = e.getY();
		         // Re-armed on each press so the next move saves autoRepaint afresh.
		         iFirstTime = true;
		         chart.setCancelMouse(true);
			 }
		         
			 if (dragging)
			 {
				boolean stop = true;
			 }
		         
		}
		return c;
	}
	
	/**
	 * Created lazily on the first call, in white; every outline step checks its getVisible().
	 */
	public ChartPen getPen()
	{
		if (pPen == null)
				pPen = new ChartPen(chart, Color.WHITE, false);
		return pPen;
	}
	
	/**
	 * Adds delta to an angle. A positive delta wraps once past 360, so 350 plus 20 gives 10. A
	 * negative delta clamps at 0 when fullRotation is true, so 10 minus 30 gives 0, and otherwise
	 * wraps once, giving 340. A zero delta returns value.
	 */
	public static double rotationChange( final boolean fullRotation, final double value, final double delta)
	{
		double result = value;
		if (delta != 0)
		{    
		   result = value;
		   if (delta > 0)
		   {
		     result +=  delta;
		     if (result > 360)
		        result -= 360;
		   }
		   else
		   {
		      if (fullRotation)
		         result = Math.max(0, value + delta);
		      else
		      {
		         result = value + delta;
		         if (result < 0)
		            result += 360;
		      }
		     
		   }
		}
		 
		return result;
	}
	 
	 
	/**
	 * Clamps instead of wrapping: a positive delta caps at 360, and a negative one stops at 0 with
	 * fullRotation or at 270 without, so 280 minus 20 gives 270 without full rotation.
	 */
	public static double elevationChange( final boolean fullRotation, final double value, final double delta)
	{
		double result = value;
		if (delta != 0)
		{
			if (delta > 0)
		    	result = Math.min(360, value + delta);
		    else
		    {
		    	 final int tmpMinAngle = (fullRotation) ? 0 : 270;
		     result = Math.max(tmpMinAngle, value + delta);
		    }
		}
	 
		return result;
	}
	 
	/**
	 * The listener array alternates a listener class and its listener, so the loop steps back two
	 * at a time from the last pair and calls toolClicked on each ToolMouseListener.
	 */
	@Override
	protected void fireClicked( FrameworkMouseEvent e )
	{
		final Object[] listeners = listenerList.getListenerList();
		
		for ( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			if ( listeners[ i ] == ToolMouseListener.class )
			{
				( (ToolMouseListener) listeners[ i + 1 ] ).toolClicked( e );
			}
		}
	}
}

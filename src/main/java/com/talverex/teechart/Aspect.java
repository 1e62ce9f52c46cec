package com.talverex.teechart;

import com.talverex.teechart.events.View3DEvent;

/*
* Chart dimension and size properties.
* Aspect class is used for many chart size, angle and dimension properties.
* You can use Aspect class to set view and size properties to draw the chart in 2D / 3D view mode.
*/
public final class Aspect extends TeeBase {

	private static final long serialVersionUID = 1L;

	private boolean applyZOrder = true;

	private int chart3D = 15;
	/**
	 * Transient, so this field is 0 after deserialization until the drawing code sets it again.
	 */
	transient int height3D; // used for drawhorizontal3DRectangle;

	private boolean clipPoints = true;
	private int elevation = 345;
	private int horizOffset;  

	private double fontZoom = 100;

	private int orthoAngle = 45;

	private boolean orthogonal = true;

	private int perspective = 100;

	private int rotation = 345;
	private int vertOffset;

	private boolean view3D = true;
	transient int width3D; // used for drawhorizontal3DRectangle;
	
	private int zoom = 100;
	/**
	 * The chart may be null, as with the no-argument constructor. The smoothing and text getters
	 * then return false and their setters do nothing, but setView3D requires a chart.
	 */
	public Aspect(IBaseChart t) {
		super(t);
	}

	/*
	 * Creates a new Aspect instance.
	 */
	public Aspect() {
		this (null);
	}

	/*
	 * Returns the rotation of the chart perspective.
	 * Default value: 345
	 * Returns integer
	 * @see #setRotation setRotation
	 * @see #getElevation getElevation
	 */
	public int getRotation() {
		return rotation;
	}

	/*
	 * Sets the rotation of the chart perspective.
	 * Parameters:
	 * value integer
	 * Argument name: value
	 * Default: 345
	 * @see #getRotation getRotation
	 * @see #getElevation getElevation
	 */
	public void setRotation(int value) {
		// Java % keeps the sign of the dividend, so the result lies in -359..359 and the loop runs
		// at most once. For example, -30 gives 330 and 725 gives 5.
		int i = value % 360;
		while (i < 0)
			i = i + 360;
		rotation = setIntegerProperty(rotation, i);
	}

	/*
	 * Returns the elevation of the chart perspective.
	 * Default value: 345
	 * Returns integer
	 * @see #setElevation setElevation
	 * @see #setRotation setRotation
	 */
	public int getElevation() {
		return elevation;
	}

	/*
	 * Sets the elevation of the chart perspective.
	 * Parameters:
	 * value integer
	 * Argument name: value
	 * Default: 345
	 * @see #getElevation getElevation
	 * @see #getRotation getRotation
	 */
	public void setElevation(int value) {
		// Normalized to 0..359 the same way as rotation. For example, -15 gives 345.
		int i = value % 360;
		while (i < 0)
			i = i + 360;
		elevation = setIntegerProperty(elevation, i);
	}

	/*
	 * Returns the tilt angle used to view the chart.
	 * Default value: 0
	 * Returns integer
	 * @see #setTilt setTilt
	 */
	public int getTilt() {
		return tilt;
	}

	/*
	 * Sets the tilt angle used to view the chart.
	 * Parameters:
	 * value integer.
	 * Argument name: value
	 * Default: 0.
	 * @see #getTilt getTilt
	 */
	public void setTilt(int value) {
		// Unlike rotation and elevation, tilt is stored without wrapping to 0..359.
		tilt = setIntegerProperty(tilt, value);
	}

	/*
	 * Tilt angle used to view the chart.
	 * Default value: 0
	 * @see #setTilt setTilt
	 */
	private int tilt;

	/*
	 * Enables the Z Order action of series in 3D charts.
	 * Default value: true
	 * Returns boolean
	 * @see #setApplyZOrder setApplyZOrder
	 * @see #getClipPoints getClipPoints
	 * @see #getOrthogonal getOrthogonal
	 */
	public boolean getApplyZOrder() {
		return applyZOrder;
	}

	/*
	 * Sets to true to enable the Z Order action of series in 3D charts.
	 * Parameters:
	 * value
	 * Argument name: value
	 * Default: True
	 * @see #getApplyZOrder getApplyZOrder
	 * @see #getClipPoints getClipPoints
	 * @see #getOrthogonal getOrthogonal
	 */
	public void setApplyZOrder(boolean value) {
		applyZOrder = setBooleanProperty(applyZOrder, value);
	}

	/*
	 * Enables clipping of series points in 3-D mode.
	 * Default: True
	 * Useful when chart series contains values that are larger or smaller than the Minimum and Maximum axis values.
	 * @see #setZoom setZoom
	 * @see #getPerspective getPerspective
	 * @see #setSmoothingMode setSmoothingMode
	 */
	public boolean getClipPoints() {
		return clipPoints;
	}

	/*
	 * Sets to True to clip series points in 3-D mode.
	 * Parameters:
	 * value boolean
	 * Argument name: value
	 * Default: True
	 * Useful when chart series contains values that are larger or smaller than the Minimum and Maximum axis values.
	 * @see #setZoom setZoom
	 * @see #setOrthogonal setOrthogonal
	 * @see #setSmoothingMode setSmoothingMode
	 */
	public void setClipPoints(boolean value) {
		clipPoints = setBooleanProperty(clipPoints, value);
	}

	/*
	 * Enables a fixed non-changeable viewing perspective in a 3D chart.
	 * Default: True
	 * Returns True if perspective is disabled.
	 * @see #setPerspective setPerspective
	 * @see #setClipPoints setClipPoints
	 * @see #setSmoothingMode setSmoothingMode
	 * @see #setZoom setZoom 
	 */
	public boolean getOrthogonal() {
		return orthogonal;
	}

	/*
	 * Enables a fixed non-changeable viewing perspective in a 3D chart.
	 * Parameters:
	 * value boolean
	 * Argument name: value
	 * Default: True
	 * @see #setPerspective setPerspective
	 * @see #setClipPoints setClipPoints
	 * @see #setSmoothingMode setSmoothingMode
	 * @see #setZoom setZoom 
	 */
	public void setOrthogonal(boolean value) {
		orthogonal = setBooleanProperty(orthogonal, value);
	}

	/*
	* Returns whether the anti-aliasing algorithm of the chart graphics is enabled.
	* Returns false when there is no chart or graphics.
	* @see #getTextSmooth getTextSmooth
	*/
	public boolean getSmoothingMode() {
		// The graphics object is looked up on every call, so the result follows whatever graphics
		// the chart currently holds.
		return chart!=null && chart.getGraphics3D()!=null ? chart.getGraphics3D().getSmoothingMode()
				: false;
	}

	/*
	 * Enables or disables the anti-aliasing algorithm of the chart graphics.
	 * Does nothing when there is no chart or graphics.
	 * @see #getTextSmooth getTextSmooth
	 */
	public void setSmoothingMode(boolean value) {
		if (chart!=null && chart.getGraphics3D()!=null)
			chart.getGraphics3D().setSmoothingMode(value);
	}

	/*
	 * Returns whether text is drawn in smooth mode.
	 * Returns false when there is no chart or graphics.
	 * @see #setTextSmooth setTextSmooth
	 */
	public boolean getTextSmooth() {
		return chart!=null && chart.getGraphics3D()!=null ? chart.getGraphics3D().getTextSmooth() : false;
	}

	/*
	 * Enables or disables the draw text smooth mode.
	 * Does nothing when there is no chart or graphics.
	 * @see #getTextSmooth getTextSmooth
	 */
	public void setTextSmooth(boolean value) {
		if (chart!=null && chart.getGraphics3D()!=null)
			chart.getGraphics3D().setTextSmooth(value);
	}

	/*
	 * Returns a perspective zoom magnification of the chart.
	 * Default value: 100 (percent).
	 * Returns integer
	 * @see #setZoom setZoom
	 * @see #getClipPoints getClipPoints
	 * @see #getPerspective getPerspective
	 * @see #getSmoothingMode SmoothingMode
	 */
	public int getZoom() {
		return zoom;
	}

	/*
	 * Sets a perspective zoom magnification of the chart.
	 * Parameters:
	 * value integer
	 * Default: 100 (percent).
	 * @see #getZoom getZoom
	 * @see #setClipPoints setClipPoints
	 * @see #setPerspective setPerspective
	 * @see #setSmoothingMode setSmoothingMode
	 */
	public void setZoom(int value) {
		// No range check. The value is stored as given.
		zoom = setIntegerProperty(zoom, value);
	}

	/*
	 * Returns the user-defined viewing perspective of the chart.
	 * Default: 100
	 * @see #setZoom setZoom
	 * @see #setClipPoints setClipPoints
	 * @see #setPerspective setPerspective
	 * @see #getSmoothingMode SmoothingMode
	 */
	public int getPerspective() {
		return perspective;
	}

	/*
	 * This method sets the Perspective of the chart
	 */
	public void setPerspective(int value) {
		perspective = setIntegerProperty(perspective, value);
	}

	/*
	 * Returns the orthogonal angle of the 3D chart.
	 * Returns integer
	 * Default: 45
	 * @see #setOrthoAngle setOrthoAngle
	 * @see #getElevation getElevation
	 * @see #getRotation getRotation
	 */
	public int getOrthoAngle() {
		return orthoAngle;
	}

	/*
	 * This method sets the orthogonal angle of the 3D chart.
	 */
	public void setOrthoAngle(int value) {
		orthoAngle = setIntegerProperty(orthoAngle, value);
	}

	/*
	 * This method returns the size of the 3D chart expressed in percent of Panel size
	 */
	public int getChart3DPercent() {
		return chart3D;
	}

	/*
	 *  This methods sets the size of the 3D chart expressed in percent of Panel size 
	 */
	public void setChart3DPercent(int value) {
		chart3D = setIntegerProperty(chart3D, value);
	}

	/**
	 * No setter here. The package-private field is written directly, so this only reports the last
	 * value stored.
	 */
	public int getWidth3D() {
		return width3D;
	}

	public int getHeight3D() {
		return height3D;
	}

	/*
	 * This method returns Horizontal offset for the 3D view.
	 */
	public int getHorizOffset() {
		return horizOffset;
	}

	public double getFontZoom() {
		return fontZoom;
	}

	/*
	 * The chart zoom magnification for fonts.
	 */
	public void setFontZoom(double value) {
		// Stored as a double, unlike zoom, which is an integer percent.
		fontZoom = setDoubleProperty(fontZoom, value);
	}

	/*
	 * This methods sets Horizontal offset for 3D view.
	 */
	public void setHorizOffset(int value) {
		horizOffset = setIntegerProperty(horizOffset, value);
	}

	/*
	 * This methods returns the Vertical offset for 3D view.
	 */
	public int getVertOffset() {
		return vertOffset;
	}

	/*
	 * This method sets the value of Vertical offset for 3D view.
	 */
	public void setVertOffset(int value) {
		vertOffset = setIntegerProperty(vertOffset, value);
	}

	/*
	* Returns whether 3D view mode is enabled in a chart.
	* Default: True
	*/
	public boolean getView3D() {
		return view3D;
	}

	/*
	 * This methods enables or disables 3D view
	 */
	public void setView3D(boolean value) {
		// The value is stored first so listeners see the new state. View3DEvent is broadcast on
		// every call, even when the value is unchanged.
		view3D = setBooleanProperty(view3D, value);
		chart.broadcastEvent(new View3DEvent());
	}
	
	private boolean zoomText = true;

	/*
	 * Enables or disables scaling fonts on zoom in a 3D chart.
	 * Default value: true
	 * Returns boolean
	 */
	public boolean getZoomText() {
		return zoomText;
	}

	/*
	 * Sets scaling fonts on zoom in a 3D chart.
	 * Parameters:
	 * value property accepts boolean value.
	 * Default: True
	 */
	public void setZoomText(boolean value) {
		zoomText = setBooleanProperty(zoomText, value);
	}

	/**
	 * Copies fields directly, bypassing the setters. Values are therefore not wrapped to 0..359,
	 * and no View3DEvent is sent. The chart reference and the transient sizes are not copied.
	 */
	public void assign(Aspect a) {
		this.applyZOrder = a.applyZOrder;
		this.chart3D = a.chart3D;
		this.clipPoints = a.clipPoints;
		this.elevation = a.elevation;
		this.horizOffset = a.horizOffset;
		this.fontZoom = a.fontZoom;
		this.orthoAngle = a.orthoAngle;
		this.orthogonal = a.orthogonal;
		this.perspective = a.perspective;
		this.rotation = a.rotation;
		this.tilt = a.tilt;
		this.vertOffset = a.vertOffset;
		this.view3D = a.view3D;
		this.zoom = a.zoom;
		this.zoomText = a.zoomText;
	}	
}

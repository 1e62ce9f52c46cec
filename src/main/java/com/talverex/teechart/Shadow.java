package com.talverex.teechart;

import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Point;

public class Shadow extends TeeBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is not saved. shouldSerializeVisible compares against whatever value it
	 * holds after loading.
	 */
	transient protected boolean defaultVisible;
	/*
	 * Shadow visibility. Default value = False
	 */
	public boolean visible;

	private int height = 3;
	private int width = 3;
	private int smoothBlur = 3;
	protected boolean smooth = true;

	protected transient int defaultSize = 3;
	protected ChartBrush brush;
	protected transient Color defaultColor;

	public Shadow(IBaseChart c) {
		super(c);
		// The brush is dark gray until a color is given.
		brush = new ChartBrush(c, Color.DARK_GRAY);
	}

	/**
	 * Sets the default and both dimensions together, so width and height start out not serialized.
	 */
	public Shadow(IBaseChart c, int size) {
		this(c);
		defaultSize = size;
		width = size;
		height = size;
	}

	public Shadow(IBaseChart c, int size, Color color) {
		this(c, size);
		setColor(color);
		// Records the color as the default after applying it to the brush.
		defaultColor = color;
	}

	/**
	 * Copies the current values only. The defaults stay with this instance, and the brush is
	 * updated in place.
	 */
	public void assign(Shadow value) {
		height = value.height;
		width = value.width;
		visible = value.visible;
		brush.assign(value.brush);
		smooth = value.smooth;
		smoothBlur = value.smoothBlur;
	}

	public Color getColor() {
		return brush.getColor();
	}

	public void setColor(Color value) {
		brush.setColor(value);
	}

	/*
	 * This method sets the default shadow width and height property
	 */
	public void setDefaultSize(int value) {
		defaultSize = value;
		height = value;
		width = value;
	}

	/*
	 * This methods sets the default shadow visibility
	 * value property
	 */
	public void setDefaultVisible(boolean value) {
		defaultVisible = value;
		visible = value;
	}

	/**
	 * Height is saved only when it differs from defaultSize.
	 */
	protected boolean shouldSerializeHeight() {
		return height != defaultSize;
	}

	/*
	 * This methods returns the Shadow transparency in percent
	 */
	public int getTransparency() {
		return brush.getTransparency();
	}

	/*
	 * This methods sets the Shadow transparency in percent
	 */
	public void setTransparency(int value) {
		brush.setTransparency(value);
	}

	/*
	 * This methods returns the Shadow height
	 */
	public int getHeight() {
		return height;
	}

	/*
	 * This methods sets the Shadow height
	 */
	public void setHeight(int value) {
		height = setIntegerProperty(height, value);
	}

	/*
	 * This methods returns the Shadow horizontal size
	 */
	public int getHorizSize() {
		return width;
	}

	/*
	 * This methods sets the Shadow horizontal size
	 */
	public void setHorizSize(int value) {
		// Assigned directly, so no invalidation happens here, unlike setWidth.
		width = value;
	}

	/*
	 * This methods returns the Shadow vertical size
	 */
	public int getVertSize() {
		return height;
	}

	/*
	 * This methods sets the Shadow vertical size
	 */
	public void setVertSize(int value) {
		// Assigned directly, so no invalidation happens here, unlike setHeight.
		height = value;
	}

	protected boolean shouldSerializeWidth() {
		return width != defaultSize;
	}

	/*
	 * This methods returns the Shadow width
	 */
	public int getWidth() {
		return width;
	}

	/*
	 * This methods sets the Shadow width
	 */
	public void setWidth(int value) {
		width = setIntegerProperty(width, value);
	}

	/*
	 * This methods returns the Shadow brush properties
	 */
	public ChartBrush getBrush() {
		return brush;
	}

	/*
	 * This methods returns the Shadow size
	 */
	public Dimension getSize() {
		return new Dimension(width, height);
	}

	/*
	 * This methods sets the Shadow size
	 */
	public void setSize(int value) {
		width = value;
		height = value;
		invalidate();
	}

	public void setSize(Dimension value) {
		width = value.width;
		height = value.height;
		invalidate();
	}

	protected boolean shouldSerializeVisible() {
		// XOR is true only when visibility differs from its default.
		return visible ^ defaultVisible;
	}

	/*
	 * This methods returns the Shadow visibility
	 */
	public boolean getVisible() {
		return visible;
	}

	/*
	 * This methods sets the Shadow visibility
	 */
	public void setVisible(boolean value) {
		visible = setBooleanProperty(visible, value);
	}

	public void draw(IGraphics3D g, Rectangle rect) {
		draw(g, rect, 0, 0, false);
	}

	public void draw(IGraphics3D g, Rectangle rect, int angle, int z,
			boolean is3D) {
		// A shadow with zero offsets draws nothing, and the pen and brush are left untouched.
		if ((height == 0) && (width == 0))
			return;

		// This overload hides the pen and does not restore it afterwards.
		g.getPen().setVisible(false);
		g.setBrush(getBrush());
		if (smooth) {
			Rectangle r = rect.copy();
			// Smooth mode blurs a copy of rect shifted by (width, height). For example, with 3 and
			// 3, left 10 and top 10 move to 13 and 13.
			r.offset(width, height);
			if (is3D)
				r = g.calcRect3D(r, z);
			g.drawBlur(r, smoothBlur, false);
		} else {
			// Hard mode draws an L of two strips. The bottom strip starts at (left+width, bottom),
			// spans the rect's width and is height tall. The right strip starts at (right,
			// top+height), is width wide and spans the rect's height minus height.
			Rectangle bottom = new Rectangle(rect.getLeft() + width, rect
					.getBottom(), rect.getRight() - rect.getLeft(), height);

			Rectangle right = new Rectangle(rect.getRight(), rect.getTop()
					+ height, width, rect.getBottom() - rect.getTop() - height);

			// Only a positive angle rotates the strips. Zero or a negative angle draws them
			// axis-aligned.
			if (angle > 0) {
				g.polygon(z, g.rotateRectangle(bottom, angle));
				g.polygon(z, g.rotateRectangle(right, angle));
			} else {
				g.rectangle(bottom);
				g.rectangle(right);
			}
		}
	}

	public void draw(IGraphics3D g, double aWidth, double aHeight,
			Point[] points) {
		if ((aHeight == 0) && (aWidth == 0))
			return;
		// Pen visibility is saved here and restored at the end.
		boolean oldVisible = g.getPen().getVisible();
		g.getPen().setVisible(false);
		g.setBrush(getBrush());
		// Offsets every vertex by the aWidth and aHeight arguments, not by this shadow's own width
		// and height.
		PointDouble[] p = new PointDouble[points.length];

		for (int i = 0; i < points.length; i++)
			p[i] = new PointDouble(points[i].x + aWidth, points[i].y + aHeight);

		if (smooth)
			g.drawBlur(p, smoothBlur);
		else
			g.polygon(p);

		g.getPen().setVisible(oldVisible);
	}

	public void draw(IGraphics3D g, int x1, int y1, int x2, int y2) {
		draw(g, x1, y1, x2, y2, 0);
	}

	public void draw(IGraphics3D g, int x1, int y1, int x2, int y2, int z) {

		if ((height == 0) && (width == 0))
			return;

		boolean oldVisible = g.getPen().getVisible();
		g.getPen().setVisible(false);
		g.setBrush(getBrush());
		Rectangle tmpR = new Rectangle(x1, y1, x2 - x1, y2 - y1);

		tmpR.offset(this.getWidth(), this.getHeight());

		if (!smooth) {
			// Approximates the ellipse with 360 vertices, one per degree.
			PointDouble[] P = new PointDouble[360];
			for (int i = 0; i < 360; i++)
				P[i] = g.pointFromEllipse(tmpR, i, z);
			g.polygon(P);
		} else {
			// Reads the chart's aspect, so this path requires a non-null chart.
			if (chart.getAspect().getView3D())
				tmpR = g.calcRect3D(tmpR, z);
			g.drawBlur(tmpR, smoothBlur, true);
		}
		g.getPen().setVisible(oldVisible);
	}

	@Override
	public void setChart(IBaseChart c) {
		super.setChart(c);
		// The brush is assigned only after super(c) returns, so it can still be null here.
		if (brush != null)
			brush.setChart(chart);

	}

	public boolean getSmooth() {
		return smooth;
	}

	public void setSmooth(boolean value) {
		smooth = setBooleanProperty(smooth, value);
	}
	
	public int getSmoothBlur() {
		return smoothBlur;
	}
	
	public void setSmoothBlur(int value) {
		// Invalidates only when the blur value actually changes.
		if (value!=smoothBlur) {
		  smoothBlur = value;
		  invalidate();
		}
	}
}

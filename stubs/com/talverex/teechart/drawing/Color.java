// Stand-in for the chart library used by the app: an immutable ARGB colour with named instances.
package com.talverex.teechart.drawing;

import java.io.Serializable;

public class Color implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Color EMPTY = new Color(0x00000000);
	public static final Color TRANSPARENT = new Color(0x00FFFFFF);
	public static final Color transparent = new Color(0x00FFFFFF);
	public static final Color AQUA = new Color(0xFF00FFFF);
	public static final Color BISQUE = new Color(0xFFFFE4C4);
	public static final Color BLACK = new Color(0xFF000000);
	public static final Color BLUE = new Color(0xFF0000FF);
	public static final Color CYAN = new Color(0xFF00FFFF);
	public static final Color DARK_GRAY = new Color(0xFF404040);
	public static final Color FUCHSIA = new Color(0xFFFF00FF);
	public static final Color GOLD = new Color(0xFFFFD700);
	public static final Color GREEN = new Color(0xFF008000);
	public static final Color GREEN_YELLOW = new Color(0xFFADFF2F);
	public static final Color INDIGO = new Color(0xFF4B0082);
	public static final Color LIGHT_GRAY = new Color(0xFFD3D3D3);
	public static final Color LIME = new Color(0xFF00FF00);
	public static final Color MAGENTA = new Color(0xFFFF00FF);
	public static final Color MAROON = new Color(0xFF800000);
	public static final Color NAVY = new Color(0xFF000080);
	public static final Color OLIVE = new Color(0xFF808000);
	public static final Color ORANGE = new Color(0xFFFFA500);
	public static final Color PINK = new Color(0xFFFFC0CB);
	public static final Color PURPLE = new Color(0xFF800080);
	public static final Color RED = new Color(0xFFFF0000);
	public static final Color SILVER = new Color(0xFFC0C0C0);
	public static final Color SKY_BLUE = new Color(0xFF87CEEB);
	public static final Color TEAL = new Color(0xFF008080);
	public static final Color WHITE = new Color(0xFFFFFFFF);
	public static final Color WHITE_SMOKE = new Color(0xFFF5F5F5);
	public static final Color YELLOW = new Color(0xFFFFFF00);

	private final int argb;

	public Color(int argb) {
		this.argb = argb;
	}

	/** Opaque colour from red, green and blue. */
	public static Color fromArgb(int r, int g, int b) {
		return new Color(0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
	}

	/** This colour made the given percent transparent. */
	public Color transparentColor(int percent) {
		int alpha = (argb >>> 24) * (100 - percent) / 100;
		return new Color(alpha << 24 | (argb & 0xFFFFFF));
	}

	public boolean isEmpty() {
		return this == EMPTY;
	}

	/** Android ARGB colour int. */
	public int getRGB() {
		return argb;
	}
}

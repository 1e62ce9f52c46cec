// Stand-in for the chart library used by the app: a plain width and height.
package com.talverex.teechart;

public class Dimension {

	public int width;
	public int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

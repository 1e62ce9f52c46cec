// Stand-in for the chart library used by the app: base of the chart export formats that write a file.
package com.talverex.teechart.exports;

import com.talverex.teechart.IBaseChart;

import java.io.IOException;
import java.io.Serializable;

public abstract class ImageExportFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	protected IBaseChart chart;
	public String fileExtension = "";
	private int width;
	private int height;

	public ImageExportFormat(IBaseChart chart) {
		this.chart = chart;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public abstract void save(String fileName) throws IOException;
}

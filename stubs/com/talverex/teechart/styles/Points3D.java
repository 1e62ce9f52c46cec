// Stand-in for the chart library used by the app: 3D point series.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Points3D extends Custom3DPalette {

	private static final long serialVersionUID = 1L;

	public Points3D(IBaseChart c) {
		super(c);
	}
}

// Stand-in for the chart library used by the app: 3D bar series (drawn as plain bars).
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class Bar3D extends Bar {

	private static final long serialVersionUID = 1L;

	public Bar3D(IBaseChart c) {
		super(c);
	}
}

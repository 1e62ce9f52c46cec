// Stand-in for the chart library used by the app: the number shown inside a circular gauge.
package com.talverex.teechart.styles;

public class NumericGauge {

	private double value;

	public void setValue(double value) {
		this.value = value;
	}
}

// Stand-in for the chart library used by the app: linear gauge; its value is the one point, drawn as a bar from 0.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;

public class LinearGauge extends Gauge {

	private static final long serialVersionUID = 1L;

	private final GaugeHand hand;

	public LinearGauge(IBaseChart c) {
		super(c);
		hand = new GaugeHand(c);
	}

	public GaugeHand getHand() {
		return hand;
	}
}

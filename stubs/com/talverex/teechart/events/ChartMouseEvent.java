// Stand-in for the chart library used by the app: a tap on a part of the chart.
package com.talverex.teechart.events;

public class ChartMouseEvent extends FrameworkMouseEvent {

	public ChartMouseEvent(int id, int x, int y, int button) {
		super(id, x, y, button);
	}
}

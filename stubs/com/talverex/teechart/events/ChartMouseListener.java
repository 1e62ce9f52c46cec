// Stand-in for the chart library used by the app: listener for taps on the chart's parts.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ChartMouseListener extends EventListener {

	void titleClicked(ChartMouseEvent e);

	void legendClicked(ChartMouseEvent e);

	void backgroundClicked(ChartMouseEvent e);

	void axesClicked(ChartMouseEvent e);
}

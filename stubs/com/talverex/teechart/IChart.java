// Stand-in for the chart library used by the app: the view that shows a chart (IBaseChart.getParent()).
package com.talverex.teechart;

public interface IChart {

	void refreshControl();

	void copyToClipboard(String text);
}

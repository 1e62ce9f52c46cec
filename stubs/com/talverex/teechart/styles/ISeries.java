// Stand-in for the chart library used by the app: what tools see of a series.
package com.talverex.teechart.styles;

public interface ISeries {

	boolean getActive();
}

// Stand-in for the chart library used by the app: a date-time value for series X values.
package com.talverex.teechart;

import java.text.DateFormat;
import java.util.Date;

public class DateTime {

	private final long millis;

	public DateTime(long millis) {
		this.millis = millis;
	}

	/** The X value a series stores for this date. */
	public double toDouble() {
		return millis;
	}

	public String toShortTimeString() {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(millis));
	}

	@Override
	public String toString() {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(millis));
	}
}

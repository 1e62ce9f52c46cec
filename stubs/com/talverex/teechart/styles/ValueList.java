// Stand-in for the chart library used by the app: one column of doubles of a series.
package com.talverex.teechart.styles;

import java.io.Serializable;

public class ValueList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Values by point index; only the first getCount() entries are points. */
	public double[] value = new double[16];
	/** Value this list gets for the next point the series adds. */
	public double tempValue;

	private final Series owner;
	private final String name;
	private int count;
	private ValueListOrder order = ValueListOrder.NONE;

	public ValueList(ISeries s, String name) {
		owner = (Series) s;
		this.name = name;
		owner.valueLists.add(this);
	}

	int getCount() {
		return count;
	}

	void append() {
		if (count == value.length)
			value = java.util.Arrays.copyOf(value, count * 2);
		value[count++] = tempValue;
	}

	void remove(int index) {
		System.arraycopy(value, index + 1, value, index, count - index - 1);
		count--;
	}

	void clear() {
		count = 0;
	}

	/** The greatest value, leaving out values that are not a number (0 when none is). */
	public double getMaximum() {
		double result = Double.NaN;
		for (int t = 0; t < count; t++)
			if (Double.isNaN(result) || value[t] > result)
				result = value[t];
		return Double.isNaN(result) ? 0 : result;
	}

	/** The least value, leaving out values that are not a number (0 when none is). */
	public double getMinimum() {
		double result = Double.NaN;
		for (int t = 0; t < count; t++)
			if (Double.isNaN(result) || value[t] < result)
				result = value[t];
		return Double.isNaN(result) ? 0 : result;
	}

	public double getFirst() {
		return value[0];
	}

	public double getLast() {
		return value[count - 1];
	}

	public double getValue(int index) {
		return value[index];
	}

	public double[] getValues() {
		return value;
	}

	/** Renumbers the values 0, 1, 2, ... */
	public void fillSequence() {
		for (int t = 0; t < count; t++)
			value[t] = t;
		owner.invalidate();
	}

	ValueListOrder getOrder() {
		return order;
	}

	public void setOrder(ValueListOrder value) {
		order = value;
	}

	/** Reorders the owner's points by this list in its order (none: unchanged). */
	public void sort() {
		if (order != ValueListOrder.NONE)
			owner.sortBy(this);
	}
}

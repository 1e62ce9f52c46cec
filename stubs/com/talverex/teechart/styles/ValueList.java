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

	public double getMaximum() {
		double result = count == 0 ? 0 : value[0];
		for (int t = 1; t < count; t++)
			result = Math.max(result, value[t]);
		return result;
	}

	public double getMinimum() {
		double result = count == 0 ? 0 : value[0];
		for (int t = 1; t < count; t++)
			result = Math.min(result, value[t]);
		return result;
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

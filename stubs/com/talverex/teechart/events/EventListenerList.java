// Stand-in for the chart library used by the app: listeners kept as (listener class, listener) pairs.
package com.talverex.teechart.events;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;

public class EventListenerList {

	/** Flat pairs: class at even index, listener after it. */
	private final ArrayList<Object> list = new ArrayList<Object>();

	public Object[] getListenerList() {
		return list.toArray();
	}

	@SuppressWarnings("unchecked")
	public <T extends EventListener> T[] getListeners(Class<T> type) {
		ArrayList<Object> found = new ArrayList<Object>();
		for (int i = 0; i < list.size(); i += 2)
			if (list.get(i) == type)
				found.add(list.get(i + 1));
		return found.toArray((T[]) Array.newInstance(type, found.size()));
	}

	public <T extends EventListener> void add(Class<T> type, T l) {
		list.add(type);
		list.add(l);
	}

	public <T extends EventListener> void remove(Class<T> type, T l) {
		for (int i = list.size() - 2; i >= 0; i -= 2)
			if (list.get(i) == type && list.get(i + 1) == l) {
				list.remove(i + 1);
				list.remove(i);
				return;
			}
	}
}

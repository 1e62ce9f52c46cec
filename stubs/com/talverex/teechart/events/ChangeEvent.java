// Stand-in for the chart library used by the app: a state change of a chart part.
package com.talverex.teechart.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ChangeEvent(Object source) {
		super(source);
	}
}

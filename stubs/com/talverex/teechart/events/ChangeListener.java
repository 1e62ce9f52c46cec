// Stand-in for the chart library used by the app: listener for ChangeEvent.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ChangeListener extends EventListener {

	void stateChanged(ChangeEvent e);
}

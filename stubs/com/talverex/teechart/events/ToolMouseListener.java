// Stand-in for the chart library used by the app: listener for clicks on a tool.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ToolMouseListener extends EventListener {

	void toolClicked(FrameworkMouseEvent e);
}

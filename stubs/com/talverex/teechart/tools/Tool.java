// Stand-in for the chart library used by the app: a chart tool; one created with a chart joins it
// and gets the chart's touch events through mouseEvent.
package com.talverex.teechart.tools;

import com.talverex.teechart.Cursor;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.TeeBase;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.events.EventListenerList;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.events.ToolMouseListener;

public class Tool extends TeeBase {

	private static final long serialVersionUID = 1L;

	protected ChartPen pPen;
	protected transient EventListenerList listenerList = new EventListenerList();

	public Tool(IBaseChart c) {
		super(c);
		if (c != null)
			c.addTool(this);
	}

	public String getDescription() {
		return "";
	}

	public String getSummary() {
		return "";
	}

	/** Handles a chart mouse event; returns the cursor to show. */
	public Cursor mouseEvent(FrameworkMouseEvent e, Cursor c) {
		return c;
	}

	public ChartPen getPen() {
		return pPen;
	}

	protected void fireClicked(FrameworkMouseEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			if (listeners[i] == ToolMouseListener.class)
				((ToolMouseListener) listeners[i + 1]).toolClicked(e);
	}
}

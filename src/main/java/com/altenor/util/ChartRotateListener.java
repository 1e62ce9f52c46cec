/*
 * Receives a click when a rotate drag ends near its press point.
 */
package com.altenor.util;

import com.talverex.teechart.events.FrameworkMouseEvent;

import java.util.EventListener;

public abstract interface ChartRotateListener extends EventListener
{
	public abstract void chartClicked( FrameworkMouseEvent e );
}

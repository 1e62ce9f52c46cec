// Stand-in for the chart library used by the app: broadcast when the 3D view setting changes.
package com.talverex.teechart.events;

public class View3DEvent extends ChartEvent {
}

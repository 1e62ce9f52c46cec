// Stand-in for the chart library used by the app: an event the chart broadcasts to its parts.
package com.talverex.teechart.events;

public class ChartEvent {
}

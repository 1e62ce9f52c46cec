// Stand-in for the chart library used by the app: mouse cursor token handed through Tool.mouseEvent.
package com.talverex.teechart;

public class Cursor {
}

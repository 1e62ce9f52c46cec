// Stand-in for the chart library used by the app: a touch on the chart as a mouse event (id 3 press, 4 release,
// 5/29 move/drag; button 1), position in view pixels.
package com.talverex.teechart.events;

import com.talverex.teechart.drawing.Point;

public class FrameworkMouseEvent {

	private final int id;
	private final int x;
	private final int y;
	private final int button;

	public FrameworkMouseEvent(int id, int x, int y, int button) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.button = button;
	}

	public int getID() {
		return id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getButton() {
		return button;
	}

	public Point getPoint() {
		return new Point(x, y);
	}
}

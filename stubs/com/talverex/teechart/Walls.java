// Stand-in for the chart library used by the app: the four walls of the chart box.
package com.talverex.teechart;

public class Walls extends TeeBase {

	private static final long serialVersionUID = 1L;

	private Wall back, bottom, left, right;

	public Walls(IBaseChart c) {
		super(c);
		back = new Wall(c);
		bottom = new Wall(c);
		left = new Wall(c);
		right = new Wall(c);
	}

	public Wall getBack() {
		return back;
	}

	public Wall getBottom() {
		return bottom;
	}

	public Wall getLeft() {
		return left;
	}

	public Wall getRight() {
		return right;
	}
}

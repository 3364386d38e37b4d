package com.brarara.eraser;

/**
 * A point in preview-image coordinates, e.g. the median point of an object's outline.
 */
class Point {
	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}

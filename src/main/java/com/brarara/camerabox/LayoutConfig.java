package com.brarara.camerabox;

/** Layout sizes worked out once per launch. */
public class LayoutConfig {
	/** Height of the camera's top bar, in pixels. */
	public static int barHeight;

	public static void init(int barHeightPx) {
		barHeight = barHeightPx;
	}
}

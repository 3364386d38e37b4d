package com.brarara.gallery3d.makeup.ui;

/**
 * MagnifierView's touches: a landmark picked (-1: none) and a release at source-pixel x, y. The
 * implementers spell each callback their own way, so both forward to every spelling.
 */
public interface OnMakeupTouchListener {
	default void onPointSelected(int index) { onProgressTouch(index); onLevelChanged(index); onPreviewProgress(index); }
	default void onTouchAt(int x, int y) { onAdjustTouch(x, y); onPositionUpdate(x, y); onSpotPointUp(x, y); }
	default void onProgressTouch(int index) {}
	default void onLevelChanged(int index) {}
	default void onPreviewProgress(int index) {}
	default void onAdjustTouch(int x, int y) {}
	default void onPositionUpdate(int x, int y) {}
	default void onSpotPointUp(int x, int y) {}
}

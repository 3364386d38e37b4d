/*
 * Scales a laid-out view evenly to fit the screen. Views taller than wide are scaled so their
 * height matches the display height; all others are scaled so their width matches the display
 * width less 100 dp.
 */
package com.brarara.eraser;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

class LayoutChangeListener implements View.OnLayoutChangeListener {

	final PreviewAct activity;

	LayoutChangeListener(PreviewAct previewAct) {
		activity = previewAct;
	}

	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		int viewWidth = right - left;
		int viewHeight = bottom - top;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float scale = metrics.density;
		// E.g. density 2.0 and a width of 1080 give availableWidth = 880.
		int availableWidth = (int) (display.getWidth() - scale * 100.0F);
		int displayHeight = display.getHeight();
		Log.e("PreviewAct", "view (" + viewWidth + ", " + viewHeight
				+ "), display (" + availableWidth + ", " + displayHeight + ")");
		// The scale stays 0, shrinking the view to nothing, when the side that drives it is 0.
		float newScale = 0.0F;
		activity.findClosestPresetIndex(activity.width, activity.height);
		// E.g. a 640x480 view on the 880-pixel width above gets 880 / 640 = 1.375, and a 480x640
		// view on a 1920-pixel-high display gets 3.0.
		if (viewWidth < viewHeight) {
			if (viewHeight != 0)
				newScale = (float) displayHeight / viewHeight;
		} else {
			if (viewWidth != 0){
				newScale = (float) availableWidth / viewWidth;
			}
		}
		Log.e("mLayoutChangeListener", "scale = " + newScale);
		v.setScaleX(newScale);
		v.setScaleY(newScale);
		v.invalidate();
	}
}

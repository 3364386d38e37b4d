package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the skin degree list.
 */
class SkinTouchBlocker implements View.OnTouchListener {
	final FaceAdjustPanel panel;

	SkinTouchBlocker(FaceAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the blusher seek bar layout.
 */
class BlusherTouchBlocker implements View.OnTouchListener {
	final FaceAdjustPanel panel;

	BlusherTouchBlocker(FaceAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

/*
 * Reports every touch on the view it is attached to as handled without acting on it, so those
 * touches stop there.
 */
package com.brarara.gallery3d.makeup.adjust;

import android.view.MotionEvent;
import android.view.View;

class ThinTouchListener implements View.OnTouchListener {
	final FaceSlimPanel panel;

	ThinTouchListener(FaceSlimPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

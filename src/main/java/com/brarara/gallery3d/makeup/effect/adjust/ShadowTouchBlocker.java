/*
 * Consumes every touch that reaches the view it is set on, so the seek bar area does not pass
 * touches to views beneath.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.view.MotionEvent;
import android.view.View;

class ShadowTouchBlocker implements View.OnTouchListener {
	final ShadowAdjustPanel panel;

	ShadowTouchBlocker(ShadowAdjustPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

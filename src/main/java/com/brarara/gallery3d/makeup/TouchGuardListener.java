/*
 * Consumes a touch down when it only hides the guide or the compare guide, or while the current
 * adjuster is busy. Every other event returns false and passes through. hideCompareGuide runs only
 * if hideGuide returned false.
 */
package com.brarara.gallery3d.makeup;

import android.view.MotionEvent;
import android.view.View;

class TouchGuardListener implements View.OnTouchListener {
	final MakeUpActivity activity;

	TouchGuardListener(MakeUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (activity.hideGuide() || activity.hideCompareGuide()
					|| (activity.currentAdjuster != null && activity.currentAdjuster.isBusy())) {
				return true;
			}
			break;
		}
		return false;
	}
}
